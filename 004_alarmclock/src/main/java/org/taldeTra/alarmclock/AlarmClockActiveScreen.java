package org.taldeTra.alarmclock;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.alarmclock.AlarmClock;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.dialer.utils.SoundQueue;

/**
 * Full screen shown while an alarm is ringing. The user can snooze the alarm or turn it off;
 * after a timeout the alarm is snoozed or dismissed automatically.
 */
public class AlarmClockActiveScreen extends JInternalFrame
    implements ActionListener {

    /**
     * Command sent when the snooze button is pushed.
     */
    static final String SNOOZE_CMD = "snooze_cmd";

    /**
     * Command sent when the alarm is turned off (via menu or ESC key).
     */
    static final String CANCEL_CMD = "cancel_cmd";

    /**
     * Key code for the ESC key, which we associate with CANCEL_CMD.
     */
    private static final int VK_CANCEL = KeyEvent.VK_ESCAPE;

    /**
     * Resource bundle.
     */
    private final ResourceBundle resources;

    /**
     * Owner of this dialog.
     */
    private final ScreenOwner commander;

    private final Container xletContainer;

    /**
     * Background image for the alarm dialog.
     */
    private BufferedImage alarmImg;

    /**
     * Timeout for the alarm, one minute.
     */
    private final int TIMEOUT_SECS = 60;

    /**
     * Audio player for making the alarm sound.
     */
    private final SoundQueue player;

    /**
     * Menu for the left hand button.
     */
    private JMenu leftMenu;

    /**
     * Reference to the alarmClockService
     */
    private AlarmClock alarmClock;

    /**
     * URI of the image to be used for the alarm.
     */
    private URI alarmImageURI;

    /**
     * Set once the alarm has been snoozed or turned off, so the timeout does nothing afterwards.
     */
    private boolean alarmEnded = false;

// <editor-fold defaultstate="collapsed" desc="constructor and initialization">
    /**
     * Initializes the screen for displaying an active alarm image.
     * @param commander trap for events from this screen
     * @param xletContainer container whose window is made full screen
     * @param alarmImageURI URI of the image to use as the background for this display
     */
    public AlarmClockActiveScreen(ScreenOwner commander, Container xletContainer, URI alarmImageURI) {
        //register alarm with the volume control
        this.putClientProperty(
            "net.taldetra.volumeControl", "net.taldetra.volume.alert");

        // These fields must be assigned before init() runs, because init() and the methods it
        // calls read the resources, the owner, the container and the image URI.
        this.alarmImageURI = alarmImageURI;
        this.xletContainer = xletContainer;
        this.commander = commander;
        resources = ResourceBundle.getBundle("org/taldeTra/alarmclock/resources");

        //set the timer to the boot time
        GregorianCalendar bootTimeStamp = new GregorianCalendar(TimeZone.getDefault());
        bootTimeStamp.setTime(new Date());
        // The player is created before init() because init() queues the ringtone on it, and
        // pause() may stop it at any time after construction.
        player = new SoundQueue(-1, -1);
        init();
    }

    /**
     * Performs the GUI initialization.
     */
    private void init() {
        // The service is looked up first because the owner's configuration read and the image load
        // below both use it.
        alarmClock = (AlarmClock) TaldeTraPlatform.getService(AlarmClock.class);

        // The menu bar is installed before makeFullScreen(), which hides it. It must also come
        // before useAlternativeUI(), which edits it and depends on leftMenu being set.
        leftMenu = createLeftMenu();
        JMenuBar menuBar = ScreenMenus.createMenuBar(new JMenu[] {leftMenu, createRightMenu()});
        setJMenuBar(menuBar);

        ((AlarmClockXlet) commander).retrieveConfigurationInfo(alarmClock);

        //turn off all the "chrome" on the window and make it full screen
        makeFullScreen();

        //set the user interface elements
        alarmImg = alarmClock.getBufferedImage(alarmImageURI);
        // If no image could be loaded, the screen falls back to a text and icon layout in place of
        // the picture.
        if (alarmImg == null) {
            useAlternativeUI();
        }

        //set up key strokes
        setupKeyStrokes();

        //start a kill-timer
        startTimeoutTimer();

        // activeAlarmSoundURI was filled by retrieveConfigurationInfo above. It stays unchanged
        // when there is no current configuration, and a null value selects the default tone. The
        // owner must be an AlarmClockXlet for this cast.
        playRingtone(((AlarmClockXlet) commander).activeAlarmSoundURI);
    }

    /**
     * Marks the alarm as being back in the foreground.
     */
    public void resume() {
        alarmIsSilencedAndInBackground = false;
    }
    /**
     * Decides what the timeout does: true means snooze, false means dismiss. It is set by pause()
     * and cleared by resume().
     */
    private boolean alarmIsSilencedAndInBackground = false;

    /**
     * Silences the alarm and marks it as being in the background.
     */
    public void pause() {
        alarmIsSilencedAndInBackground = true;

        // Only the sound is stopped here; the timeout thread keeps running.
        player.stop();
    }

    /**
     * Sets the alternate user interface to use when an alarm image couldn't be loaded.
     */
    private void useAlternativeUI() {

        //put an empty menu in the menu bar to the left
        getJMenuBar().add(new JMenu(), 0);

        //take away the snooze menu on the left
        getJMenuBar().remove(leftMenu);

        //show the menu bar again
        getJMenuBar().setVisible(true);

        // The fallback layout is a centered label built from the announcement text and the theme
        // icon.
        JPanel messageScreen = new JPanel();
        messageScreen.setLayout(new BorderLayout());
        JTextArea blurb = new JTextArea(resources.getString("AlarmAnnouncement"), 3, 20);
        blurb.setLineWrap(true);
        blurb.setWrapStyleWord(true);
        blurb.setEditable(false);
        blurb.setFocusable(false);
        blurb.setOpaque(false);

        // The icon comes from the platform theme, so the fallback screen can show an alarm picture
        // without the configured image.
        Object themeService = TaldeTraPlatform.getService(ThemeService.class);
        Icon image = (Icon) ((ThemeService) themeService).getThemeObject("alarmClock.menu.mu", Icon.class);
        JLabel alertLabel = new JLabel(resources.getString("AlarmAnnouncement"), image, SwingConstants.CENTER);

        messageScreen.add(alertLabel, BorderLayout.CENTER);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(messageScreen, BorderLayout.CENTER);
    }

    /**
     * Starts the timer task to handle the screen timeout.
     */
    private void startTimeoutTimer() {
        // This is a one-shot thread started once per screen. It waits out the timeout and then
        // hands the decision to the event thread.
        Thread killTimer = new Thread() {

            public void run() {

                try {
                    // 60 seconds times 1000 gives 60000 ms.
                    Thread.sleep(TIMEOUT_SECS * 1000);

                    // snoozeAlarm() and exitAlarm() drive the owner's screen state machine, so
                    // they run on the event queue.
                    EventQueue.invokeLater(new Runnable() {

                        public void run() {

                            if (alarmEnded) {
                                return;
                            }
                            // A paused, silenced alarm is snoozed. One left in the foreground for
                            // the whole minute is dismissed.
                            if (alarmIsSilencedAndInBackground) {
                                snoozeAlarm();
                            } else {
                                exitAlarm();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    // If the thread is interrupted, neither snooze nor dismiss happens.
                    e.printStackTrace();
                }

            }

        };

        killTimer.start();
    }

    /**
     * Draw alarm on the dialog's canvas.
     *
     * @param g graphics context in use by Swing
     */
    public final void paintComponent(Graphics g) {
        // The background is painted first, so the alarm image drawn at the origin appears on top
        // of it.
        super.paintComponent(g);

        //draw image
        g.drawImage(alarmImg, 0, 0, null);
    }
    // </editor-fold>

    /**
     * Sets up this screen to respond to the key bindings for several events.
     */
    private void setupKeyStrokes() {

        //make ESC cancel the alarm
        registerKeyboardAction(this, CANCEL_CMD,
            KeyStroke.getKeyStroke(VK_CANCEL, 0),
            WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    }

    /**
     * Constructs the AlarmClockActiveScreen menu items for the left hand button.
     * Pushing this button causes the alarm to snooze.
     *
     * @return menu
     */
    private JMenu createLeftMenu() {
        // The left soft key sends SNOOZE_CMD to actionPerformed on this screen.
        JMenu menuBut = ScreenMenus.createSingleMenu(resources.getString("Snooze"),
            SNOOZE_CMD, this);
        return menuBut;
    }

    /**
     * Constructs the AlarmClockActiveScreen menu items for the right hand button.
     * Pushing this button causes the alarm to cancel.
     *
     * @return menu
     */
    private JMenu createRightMenu() {

        // The right soft key sends CANCEL_CMD, which is the same command the ESC binding sends.
        JMenu menuBut = ScreenMenus.createSingleMenu(resources.getString("TurnOff"),
            CANCEL_CMD, this);
        return menuBut;
    }

    /**
     * User interaction happened.
     *
     * @param event event descripion
     */
    public final void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        // Commands other than these two are ignored.
        if (cmd.equals(SNOOZE_CMD)) {
            snoozeAlarm();
        } else if (cmd.equals(CANCEL_CMD)) {
            exitAlarm();
        }
    }

    /**
     * Snooze the alarm.
     */
    private void snoozeAlarm() {
        alarmEnded = true;
        // Stopping the sound and calling the service run on the worker queue, so the event thread
        // never waits on them. The owner's cleanup waits for that queue before destroying the
        // xlet.
        ThreadWorkerProxy.getInstance().add(new Thread() {

            public void run() {
                player.stop();
                alarmClock.snooze();
            }
        });

        // Both snooze and turn-off report CANCEL_CMD, so the owner closes the application in
        // either case.
        commander.commandRequest(CANCEL_CMD, null);
    }

    /**
     * Exits the alarm.
     */
    private void exitAlarm() {
        alarmEnded = true;
        ThreadWorkerProxy.getInstance().add(new Thread() {

            public void run() {
                player.stop();
                alarmClock.dismiss();
            }
        });

        commander.commandRequest(CANCEL_CMD, null);
    }

// <editor-fold defaultstate="collapsed" desc="media and graphics setup">
    /**
     * Turns off all extraneous elements so that this object is the only thing visible
     * on the TV screen.
     */
    private void makeFullScreen() {

        //turn off the menu bar for drawing because we want the screen to be "pristine"
        getJMenuBar().setVisible(false);

        //make window full screen
        Window windowParent = SwingUtilities.getWindowAncestor(xletContainer);

        // The window that holds the xlet container, not this frame, becomes the full-screen window
        // on the default screen device.
        GraphicsEnvironment localGraphicsEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice screenDevice = localGraphicsEnv.getDefaultScreenDevice();
        screenDevice.setFullScreenWindow(windowParent);

        // Focus is needed here because the ESC binding uses WHEN_ANCESTOR_OF_FOCUSED_COMPONENT.
        requestFocusInWindow();
    }

    /**
     * Plays the alarm ring-tone at the given URI. If none is given, the default alarm tone
     * is played.
     * @param ringTone URI of the ringtone
     */
    private void playRingtone(final String ringTone) {
        // Playback is deferred to the event queue, so it starts after construction finishes.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                try {
                    // A null URI means no tone was configured, so the bundled default is used.
                    String ringName = (ringTone != null)
                        ? ringTone
                        : ((AlarmClockXlet) commander).getDefaultAlarmToneURI();

                    player.add(ringName);
                } catch (Exception e) {
                    // A playback failure is only printed, and the screen stays up without sound.
                    e.printStackTrace();
                }
            }
        });
    }
// </editor-fold>
}
