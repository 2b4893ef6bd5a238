/*
 * An abstract internal frame that sends the send, headset and long-send keys to handleKey, and
 * turns headset, record and long-send presses into a voice tag recognition. startScreen and resume
 * attach a key listener to the window that holds the content pane, and pause and clean detach it.
 * Subclasses finish setup and teardown in restOfStartScreen and restOfClean. A recognition shows a
 * VoiceTagPanel inside an internal option pane. propertyChange then takes the result: a recognized
 * tag goes to dialNumberForVoiceTag, and a failure shows a popup. Static helpers start platform
 * applications on a background thread.
 */
package org.taldeTra.dialer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.microedition.media.MediaException;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.dialer.log.CallLogMgr;
import org.taldeTra.dialer.utils.Screenable;

public abstract class MappedSendKeyHandlerScreen
                        extends JInternalFrame
                        implements MappedKeyHandler, PropertyChangeListener, Screenable {

    protected static final boolean DEBUG = false;
    /**
     * Shared by every screen and filled the first time a launch thread runs. If the service lookup
     * returns null, the next launch tries again.
     */
    protected static AppMgr ourAppMngr = null;

    /**
     * Created on first use by getSendHandler and reused afterwards.
     */
    protected SendHandler_filterWhenMenuIsDisplayed mySendHandler_filterWhenMenuIsDisplayed;
    protected MappedKeyListener myMappedSendKeyListener;

    public MappedSendKeyHandlerScreen() {
        super();
    }
    
    /**
     * Returns the same object on every call. So resume after pause passes the same handler, and
     * MappedSendKeyListener.addKeyListener hands back its existing registration if that handler is
     * still in its list.
     */
    protected SendHandler_filterWhenMenuIsDisplayed getSendHandler() {
        if (null == mySendHandler_filterWhenMenuIsDisplayed) {
            mySendHandler_filterWhenMenuIsDisplayed = new SendHandler_filterWhenMenuIsDisplayed();
        }
        return mySendHandler_filterWhenMenuIsDisplayed;
    }
    
    public void startScreen() {
        // The listener watches the Window that holds the content pane, so the frame should already
        // be inside a window when this runs.
        myMappedSendKeyListener = 
                MappedSendKeyListener.addKeyListener(SwingUtilities.getWindowAncestor(getContentPane()),
                                                     getSendHandler());
        restOfStartScreen();
    }
    
    public abstract void restOfStartScreen();
    
    /**
     * The field keeps the removed listener, so calling pause again, or clean, calls
     * removeKeyListener again. That call does nothing once the listener is gone from the list.
     */
    public void pause() {
        if (null != myMappedSendKeyListener) {
            myMappedSendKeyListener.removeKeyListener();
        }
    }
    
    public void resume() {
        myMappedSendKeyListener = 
                MappedSendKeyListener.addKeyListener(SwingUtilities.getWindowAncestor(getContentPane()),
                                                     getSendHandler());
    }
    
    /**
     * MappedSendKeyListener forwards only headset, send and long-send presses, so a send press
     * falls to the default branch and returns false.
     */
    public boolean handleKey(int eventType, int keyCode) {
        switch (keyCode) {
            case MappedSendKeyListener.VK_THAT_REPRESENTS_HEADSET:
            case MappedRecordKeyListener.VK_THAT_REPRESENTS_RECORD:

            case MappedSendKeyListener.VK_THAT_REPRESENTS_LONG_SEND:
                // Failing to create the capture player is logged, but the key still counts as
                // handled.
                try {
                    handleVoiceTagRequest();
                } catch (MediaException me) {
                    System.err.println("MappedSendKeyHandlerScreen#handleRecordKey(): "+me);
                }
                return true;
            default:
                return false;
        }
    }
        
    // Handles the result fired by the VoiceTagPanel
    //
    public void propertyChange( final PropertyChangeEvent event ) {
        // Called once per recognition, on the event dispatch thread. It stops the progress ticker
        // and sets the option pane's value, which closes the internal frame made by
        // createInternalFrame.
        final VoiceTagPanel vtp = (VoiceTagPanel)event.getSource();
        final Object value = event.getNewValue();
        vtp.stop();
        // watcher was set by handleVoiceTagRequest, so this event must come from a panel started
        // there.
        watcher.setValue(null);

        final ResourceBundle res = ResourceBundle.getBundle("org/taldeTra/dialer/resources");
        if (event.getPropertyName().equals(VoiceTagPanel.VOICE_TAG_CMD)) {
            if (null != value) {
                dialNumberForVoiceTag(value);
            } else {
                final String popupText = res.getString("VoiceTagFailed")+":\n"+value;
                new PopupWindow(popupText, 5);
            }
        } else if (event.getPropertyName().equals(VoiceTagPanel.VOICE_TAG_ERR)) {
            // The error text is used as a bundle key. For example "too noisy" selects "Not
            // recognized.  Reduce background noise.", while the "error" sent after a cancel has no
            // entry.
            try {
                // a missing error id falls back to the generic message below
                new PopupWindow(res.getString(String.valueOf(value)), 5);

            } catch (MissingResourceException mre) {
                System.err.println("MappedSendKeyHandlerScreen#propertyChange(): "+mre.getMessage());
               // The generic message is shown with the raw error text appended.
               new PopupWindow(res.getString("VoiceTagError")+":\n"+value, 5);
            }
        }
    }

    public void clean() {
        if (null != myMappedSendKeyListener) {
            myMappedSendKeyListener.removeKeyListener();
        }
        restOfClean();
    }
    
    public abstract void restOfClean();
    
    /**
     * The lookup and launch run off the caller's thread. Nothing happens if the descriptor is
     * missing or marks a component.
     */
    public static void launchApp(final String appsJnlpURI) {
        new Thread("LaunchApp") {
            {
                // This gives 1 + (10 - 1)/2 = 5 under integer division, the middle of the Thread
                // priority range.
                setPriority(MIN_PRIORITY + ((MAX_PRIORITY - MIN_PRIORITY)/2));
            }
            public void run() {
                if (null == ourAppMngr) {
                    ourAppMngr = (AppMgr)TaldeTraPlatform.getService(AppMgr.class);
                }
                if (null != ourAppMngr) {
                    final TaldeTraAppDescriptor desc = ourAppMngr.lookupDesc(appsJnlpURI);
                    if ((null != desc) && (!desc.isComponent())) {
                        ourAppMngr.launch(desc);
                    }
                }
            }
        }.start();
    }
    
    public static void launchTheIdleScreen() {
        launchApp("sb:///org_taldeTra_idle/bundle.jnlp");
    }

    /**
     * This shows the all-calls log and reports the key as consumed.
     */
    public static boolean handleSendKeyInTheDefaultWay() {
        CallLogMgr.displayCallLog("application/vnd.taldetra.all-calls"); // show the all-calls log
        return true;
    }

    /**
     * Does nothing here. A subclass overrides it to act on the recognized tag id.
     */
    protected void dialNumberForVoiceTag(Object cmd) {
    }

    /**
     * Holds the option pane of the latest request. propertyChange closes it by setting its value.
     */
    private JOptionPane watcher = null;
    /**
     * The panel turns this into 3000 ms of recording shown in 12 progress steps.
     */
    public static final int RECORD_TIME = 3; // seconds record time for voice tag service
    protected final void handleVoiceTagRequest() throws MediaException {
        try {
            ResourceBundle res = ResourceBundle.getBundle("org/taldeTra/dialer/resources");
            VoiceTagPanel pane = new VoiceTagPanel(RECORD_TIME);
            watcher = new JOptionPane(pane, JOptionPane.PLAIN_MESSAGE,     // Message type
                                            JOptionPane.DEFAULT_OPTION,    // Option type
                                            null, new Object[] { null, null } );
            // The frame itself is not stored. It is closed through watcher.setValue in
            // propertyChange.
            watcher.createInternalFrame(this, res.getString("RecognizeTag"));
            // The listener is registered before start so that the single result event reaches this
            // screen.
            pane.addPropertyChangeListener(this);
            pane.start();
        } catch( IllegalStateException is ) {
            System.err.println("MappedSendKeyHandlerScreen#actionPerformed(): ["+is.getMessage()+"]");

        } catch (java.io.IOException ioe) {
        }
    }

    /**
     * Wraps the screen's handleKey so that a key press goes to an open menu instead.
     */
    class SendHandler_filterWhenMenuIsDisplayed implements MappedSendKeyHandler {
        public SendHandler_filterWhenMenuIsDisplayed() {
            super();
        }
        public boolean handleKey(int eventType, int keyCode) {
            JMenuBar bar = getJMenuBar();
            // With no menu bar the count is zero, and the key goes straight to the screen.
            int count = ((null == bar) ? 0 : bar.getMenuCount());
            for (int ii = 0; ii < count; ii++) {
                JMenu menu = bar.getMenu(ii);
                if (null != menu) {
                    if (menu.isSelected()) {
                        return false; // an open menu has priority
                    }
                }
            }
            return MappedSendKeyHandlerScreen.this.handleKey(eventType, keyCode);
        }
    }
}
