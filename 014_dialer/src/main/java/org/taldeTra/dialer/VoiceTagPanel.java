package org.taldeTra.dialer;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.microedition.media.MediaException;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import net.taldeTra.media.control.VoiceTagControl;

public class VoiceTagPanel extends JPanel implements ActionListener {

    private static final boolean DEBUG = false;

    public VoiceTagPanel(int recTimeInSeconds) throws MediaException, IOException {
        super(new java.awt.BorderLayout());

        // ticker is static, so this check covers every panel, not just this one.
        if (ticker.isRunning()) {
            throw new IllegalStateException("VoiceTagPanel: already running");
        }

        // One player per panel. The recognizer thread closes it when recognition ends.
        vtp = javax.microedition.media.Manager.createPlayer("capture://voicetag");
        recordTime = recTimeInSeconds * 1000;
        // For 3 seconds: recordTime = 3000 ms and timeStep = 3000 / 12 = 250 ms.
        timeStep = recordTime / STEP;
        // This also replaces the delay any earlier panel set on the shared timer.
        ticker.setDelay(timeStep);

        init(recTimeInSeconds);
    }

    public VoiceTagPanel() throws MediaException, IOException {
        this(DEFAULT_RECORD_TIME);
    }

    public void init(final int recTimeInSeconds) {
        ResourceBundle res = ResourceBundle.getBundle("org/taldeTra/dialer/resources");
        JTextArea say = new JTextArea(res.getString("VoiceTagSay")); // Say Voice Tag to call a person
        say.setRows(2);
        JScrollPane sp = new JScrollPane( say, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                               ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
        sp.setBorder( null );

        say.setWrapStyleWord(true);
        say.setEditable(false);
        say.setLineWrap(true);
        say.setOpaque(false);
        say.setBorder( null );

        add(sp, BorderLayout.CENTER);
        add(pbar=new JProgressBar(), BorderLayout.SOUTH);
        // The maximum is in milliseconds, so 12 ticks of 250 fill the bar.
        pbar.setMaximum(recordTime);

        // Escape sends the cancel command to actionPerformed while focus is inside this panel.
        registerKeyboardAction(this,
                               VOICE_TAG_PANEL_CANCEL_CMD,
                               javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),

                               JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    public void start() {
        if (!ticker.isRunning()) { // ignore start() while a recognition is running
            Thread recog = recogniz();
            Thread notify = waiter(recog);
            // Kept so that a cancel can interrupt the waiter.
            notifier = notify;
            ticker.addActionListener(this);

            recog.start();
            notify.start();
            pbar.setValue(0);
            ticker.start();
        }
    }

    public void stop() {
        // Removing the listener first means a tick already queued cannot advance the bar after
        // stop.
        ticker.removeActionListener(this);
        ticker.stop();
    }

    /**
     * Timer events carry no action command by default, so they fall through to the tick path
     * below.
     */
    public void actionPerformed( ActionEvent ae ) {
        if (VOICE_TAG_PANEL_CANCEL_CMD.equals(ae.getActionCommand())) {
            stop();
            if (null != notifier) {
                notifier.interrupt();
            }
            return;
        }
        int value = pbar.getValue();
        pbar.setValue(value+timeStep);
    }

    private Thread waiter(final Thread runner) {
        return new Thread(new Runnable() {
            public void run() {
                String value = null;
                String name = null;
                final int TIMEOUT = 1800;
                try {
                    // Waits at most 3000 + 1800 = 4800 ms for 3 seconds. If the recognizer is
                    // still running then, tagID is null and the error branch reports errorID.
                    runner.join(recordTime + TIMEOUT);
                    if (null == tagID) { // no tag: report the error
                        name = VoiceTagPanel.VOICE_TAG_ERR;
                        value = errorID;
                    } else {
                        // a tag was recognized
                        //
                        name = VoiceTagPanel.VOICE_TAG_CMD;
                        value = tagID;
                    }
                } catch( InterruptedException ie ) {
                    // Reached when a cancel interrupts the join.
                    name = VoiceTagPanel.VOICE_TAG_ERR;
                    value = "error";
                } finally {
                    // Always cleanup for the next request
                    //
                    tagID = null;
                    errorID = null;
                    // Only stops the timer. This panel stays a listener until stop is called.
                    ticker.stop();
                    // Fires from finally, so the listener hears exactly once per start(), on the
                    // event thread, as its handling changes Swing components.
                    final String firedName = name;
                    final String firedValue = value;
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            firePropertyChange(firedName, null, firedValue );
                        }
                    });
                }
            }
        });
    }

    private Thread recogniz() {
        // Cleared before the new thread starts, so the waiter reads only this run's outcome.
        tagID = null;
        errorID = null;
        return new Thread(new Runnable() {
            public void run() {
                // Converts milliseconds back to whole seconds, e.g. 3000 becomes 3.
                final int seconds = (VoiceTagPanel.this.recordTime / 1000);
                VoiceTagControl vtc = (VoiceTagControl)vtp.getControl("VoiceTagControl");
                try {
                    vtp.start();
                    tagID = vtc.recognize(seconds);
                } catch (javax.microedition.media.MediaException mex ) {
                    // The cause's message is preferred. propertyChange uses it as a resource key.
                    if ( null != mex.getCause() ) {
                        errorID = mex.getCause().getLocalizedMessage();
                    } else {
                        errorID = mex.getLocalizedMessage();
                    }
                } finally {
                    // Runs on success and on failure alike, so the capture player is released
                    // before the waiter reads the result.
                    vtp.close();
                }
            }
        });
    }

    public static final String VOICE_TAG_PANEL_CANCEL_CMD = "voice_tag_cancel";

    public static final String VOICE_TAG_CMD = "cmd_voicetag";
    public static final String VOICE_TAG_ERR = "err_voicetag";

    public static final String VOICE_TAG_SCREEN_CONTINUE_CMD  = "voice_tag_continue";

    private static final int DEFAULT_RECORD_TIME = 3; // seconds
    private static final int STEP = 12;

    private final javax.microedition.media.Player vtp;
    /**
     * Its initial delay of 100 ms is replaced by each constructor. Its running state decides
     * whether a new panel may be built.
     */
    private static final javax.swing.Timer ticker = new javax.swing.Timer(100, null);
    private javax.swing.JProgressBar pbar;
    private Thread notifier;
    private final int timeStep;
    private final int recordTime;
    /**
     * Written by the recognizer thread and read by the waiter after the join.
     */
    private String tagID = null;
    private String errorID = null;
}
