/*
 * Runs the DRM user interface as an xlet that the platform also calls as a content handler. Each
 * incoming command with a content URI becomes a move through a screen state machine that shows
 * waiting, delayed, ready, no-rights or last-usage screens. handleContent stores the transaction's
 * TID and hands the command to the AWT event thread. commandRequest then dispatches it to the
 * handler for the current screen, which builds the next screen and passes it to ScreenState.
 * Static fields hold the xlet context, container, resource bundle, pending TID and any open delete
 * dialog, so the static helpers and package code share them with the instance. Cancel paths may
 * ask to delete the content through InformationService and then end the xlet.
 */
package org.taldeTra.drm_ui;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * The xlet registers itself as the content handler in initXlet, and every screen it creates is
 * constructed with the command's object and this instance.
 */
public class DRMUIXlet implements Xlet, ScreenOwner, ContentHandler {
    private static final boolean DEBUG = false;
    
    /**
     * Compared with the InformationService type of the URI when the second wait times out; only
     * this type goes back to the rights-delayed screen instead of the long-wait description.
     */
    public static final String MIDLET_TYPE = "application/java-archive";
    
    /**
     * State codes kept by ScreenState, which commandRequest switches on; any value outside 0 to 8
     * raises IllegalStateException. The boot state has no screen of its own.
     */
    public static final int XLET_BOOT_NO_SCREEN = 0;
    public static final int WAIT_FOR_RIGHTS_1_SCREEN = 1;
    public static final int RIGHTS_DELAYED_SCREEN = 2;
    public static final int WAIT_FOR_RIGHTS_2_SCREEN = 3;
    public static final int LONG_WAIT_DESCRIPTION_SCREEN = 4;
    public static final int OBJECT_READY_SCREEN = 5;
    public static final int MIDLET_READY_SCREEN = 6;
    public static final int NO_RIGHTS_SCREEN = 7;
    public static final int LAST_USAGE_SCREEN = 8;
    
    /**
     * Five of these commands can arrive through handleContent. Other commands such as "wait",
     * "open", "delete" or "tell_me" are compared as literals in the handlers below.
     */
    public static final String BOOT_CMD = "boot";
    public static final String WAIT_FOR_RIGHTS_CMD = "waitForRights";
    public static final String RIGHTS_ARRIVED_CMD = "rightsArrived";
    public static final String MIDLET_RIGHTS_ARRIVED_CMD = "midletRightsArrived";
    public static final String NO_RIGHTS_CMD = "noRights";
    public static final String LAST_USAGE_CMD = "lastUsage";
    public static final String CANCEL_CMD = "cancel";
    public static final String TIMEOUT_CMD = "timeout";
    public static final String QUIT_CMD = "quit";
    
    /**
     * Created in initXlet with the boot state, so commandRequest depends on initXlet having run
     * first.
     */
    private ScreenState screenState;
    
    /**
     * Static so the static helpers and the delete dialogs can reach the container and context;
     * both are set in initXlet and set to null in destroyXlet.
     */
    private static Container xletContainer;
    private static XletContext xletContext;
    
    /**
     * Key code treated as cancel, mapped to the Escape key.
     */
    static final int VK_CANCEL = KeyEvent.VK_ESCAPE;
    
    /**
     * The delete confirmation frame that is currently open, or null. It is set by
     * verifyDeleteThenOptionallyExit_impl and disposed by cancelAnyDeleteDialog when a rights
     * event moves to another screen.
     */
    static JInternalFrame deleteInternalFrame;
    
    /**
     * Loaded once in initXlet; the static helpers that read message texts need it to be loaded
     * before they run.
     */
    static ResourceBundle resourceBundle;
    
    /**
     * Icon's font name and char
     */
    static String drmIcon = "security.titlebar";
    
    /**
     * The TID we received on entry
     */
    private static TID tid;
    
    /**
     * The order matters here: the container and ScreenState come first, then the bundle, and
     * registration as content handler comes last. That way a handleContent call delivered after
     * registration finds every static field it uses already set.
     */
    public void initXlet (XletContext context) throws XletStateChangeException {
        xletContext = context;
        try {
            xletContainer = xletContext.getContainer();
            screenState =
                    new ScreenState (xletContext, XLET_BOOT_NO_SCREEN,
                    DRMUIXlet.class);
        } catch (UnavailableContainerException e) {
            // A missing container is reported as XletStateChangeException, with the original
            // exception attached as its cause.
            XletStateChangeException xlet_e =
                    new XletStateChangeException ("could not access xlet container");
            xlet_e.initCause (e);
            throw xlet_e;
        }
        // Bundle base name is given as a path. Every key read below, such as delete_msg,
        // title_delete and unknownname, must exist, because ResourceBundle.getString throws
        // MissingResourceException for a missing key.
        resourceBundle = ResourceBundle.getBundle ("org/taldeTra/drm_ui/resources");
        
        /**
         * Register this xlet as a content handler.
         */
        try {
            registerContentHandler();
        } catch (ContentException e) {
            // Only a message string is passed on; the ContentException itself is not attached as a
            // cause.
            throw new XletStateChangeException ("DRMUIXlet: could not " +
                    "register content handler");
        }
    }
    
    /**
     * Looks up the platform HandlerRegistrar service and registers this xlet with it. Any
     * ContentException goes straight up to initXlet.
     */
    private void registerContentHandler() throws ContentException {
        try {
            HandlerRegistrar registrar = (HandlerRegistrar)
            TaldeTraPlatform.getService (HandlerRegistrar.class);
            registrar.register    (this);
        } catch (ContentException e) {
            throw e;
        }
    }
    
    /**
     * Handle an incoming content
     */
    public void handleContent (final TID tid1, final URI uri,
                               final String command,
                               final String contentType)
                               throws ContentException {
        // The TID is held in a single static field: a second handleContent call before the first
        // is finished reports the earlier TID done and replaces it.
        synchronized (DRMUIXlet.class) {
            // This block and both static synchronized helpers lock DRMUIXlet.class, so replacing
            // the TID cannot interleave with the event-thread call to handleContentDone(TID).
            // Example: request A is stored; request B arrives, A is reported done and B is stored;
            // A's queued task later finds tid == B and does nothing.
            handleContentDone();
            this.tid = tid1;
        }
        // The work is posted to the AWT event thread because the screens are Swing components, and
        // each task raises the xlet window before dispatching. For the first three commands the
        // TID is reported done after the screen change. For NO_RIGHTS_CMD and LAST_USAGE_CMD it
        // stays stored until quitXlet, lastUsageTransitions or the next handleContent. Any other
        // command schedules nothing and also leaves the TID stored.
        if (WAIT_FOR_RIGHTS_CMD.equals (command)) {
            EventQueue.invokeLater (new Runnable() {
                public void run() {
                    SwingUtilities.getWindowAncestor (xletContainer).toFront();
                    commandRequest (WAIT_FOR_RIGHTS_CMD, uri);
                    // Passes this task's own TID, so only the transaction that queued the task can
                    // be completed here.
                    handleContentDone (tid1);
                }
            });
        } else if (RIGHTS_ARRIVED_CMD.equals (command)) {
            EventQueue.invokeLater (new Runnable() {
                public void run() {
                    SwingUtilities.getWindowAncestor (xletContainer).toFront();
                    commandRequest (RIGHTS_ARRIVED_CMD, uri);
                    handleContentDone (tid1);
                }
            });
        } else if (MIDLET_RIGHTS_ARRIVED_CMD.equals (command)) {
            EventQueue.invokeLater (new Runnable() {
                public void run() {
                    SwingUtilities.getWindowAncestor (xletContainer).toFront();
                    commandRequest (MIDLET_RIGHTS_ARRIVED_CMD, uri);
                    handleContentDone (tid1);
                }
            });
        } else if (NO_RIGHTS_CMD.equals (command)) {
            EventQueue.invokeLater (new Runnable() {
                public void run() {
                    SwingUtilities.getWindowAncestor (xletContainer).toFront();
                    commandRequest (NO_RIGHTS_CMD, uri);
                }
            });
        } else if (LAST_USAGE_CMD.equals (command)) {
            EventQueue.invokeLater (new Runnable() {
                public void run() {
                    SwingUtilities.getWindowAncestor (xletContainer).toFront();
                    // The TID stays pending; lastUsageTransitions later reports it failed with
                    // whatever command arrives next.
                    commandRequest (LAST_USAGE_CMD, uri);
                }
            });
        }
    }
    
    /**
     * Reports the stored TID done and clears it. A ContentException from done() is ignored and the
     * field is still cleared, so each TID is reported at most once; with no TID stored, nothing
     * happens.
     */
    private static synchronized void handleContentDone() {
        if (tid != null) {
            try {
                tid.done();
            } catch (ContentException e) {
            }
            tid = null;
        }
    }
    
    /**
     * Completes the stored TID only when it is the same object as done, compared by identity. This
     * keeps a task queued for an older request from completing a newer one.
     */
    private static synchronized void handleContentDone (TID done) {
        if (tid == done) {
            handleContentDone();
        }
    }
    
    /**
     * Both lifecycle calls leave everything unchanged; screens are created only inside the
     * transition methods, in response to commands.
     */
    public void startXlet() {
    }
    
    public void pauseXlet() {
    }
    
    /**
     * Clears the static context and container whatever the flag says; after this, bringToFront
     * finds a null container and does nothing.
     */
    public void destroyXlet (boolean value) throws XletStateChangeException {
        xletContext =null;
        xletContainer = null;
    }
    
    /**
     * Gives package code the container obtained in initXlet, or null after destroyXlet.
     */
    Container getXletContainer() {
        return xletContainer;
    }
    
    /**
     * Synchronized on this instance, so command handling runs one command at a time. The current
     * screen picks the handler, and the handler picks the next screen from the command. object is
     * passed to the new screen and is cast to URI on the delete paths.
     */
    public synchronized void commandRequest (String command, Object object) {
        // quitXlet does not end this method, so QUIT_CMD is still dispatched to the current
        // state's handler below.
        if (command.equals (QUIT_CMD)) {
            quitXlet();
        }
        
        switch (screenState.getState()) {
            case XLET_BOOT_NO_SCREEN:
                bootTransition (command, object);
                break;
                
            case WAIT_FOR_RIGHTS_1_SCREEN:
                waitForRights1Transitions (command, object);
                break;
                
            case RIGHTS_DELAYED_SCREEN:
                rightsDelayedTransitions (command, object);
                break;
                
            case WAIT_FOR_RIGHTS_2_SCREEN:
                waitForRights2Transitions (command, object);
                break;
                
            case LONG_WAIT_DESCRIPTION_SCREEN:
                longWaitDescriptionTransitions (command, object);
                break;
                
            case OBJECT_READY_SCREEN:
                objectReadyTransitions (command, object);
                break;
                
            case MIDLET_READY_SCREEN:
                midletReadyTransitions (command, object);
                break;
                
            case NO_RIGHTS_SCREEN:
                noRightsTransitions (command, object);
                break;
                
            case LAST_USAGE_SCREEN:
                lastUsageTransitions (command, object);
                break;
                
            // Reached only when ScreenState holds a value outside the nine codes.
            default:
                throw new IllegalStateException ("Invalid application state" + screenState);
        }
    }
    
    /**
     * From boot, each content command opens its matching screen and BOOT_CMD is accepted and
     * ignored; TIMEOUT_CMD, CANCEL_CMD and anything else go to unknownCmd.
     */
    private void bootTransition (String command, Object object) {
        if (BOOT_CMD.equals (command)) {
            //do nothing, we're already there
        } else if (WAIT_FOR_RIGHTS_CMD.equals (command)) {
            // Any open delete confirmation is disposed before a new screen replaces the current
            // one, so the question about earlier content does not outlive its screen.
            cancelAnyDeleteDialog();
            screenState.changeState (
                    WAIT_FOR_RIGHTS_1_SCREEN, new WaitForRightsScreen (object, this),
                    command, object);
        } else if (RIGHTS_ARRIVED_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            screenState.changeState (
                    OBJECT_READY_SCREEN, new ObjectReadyScreen (object, this),
                    command, object);
        } else if (MIDLET_RIGHTS_ARRIVED_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            screenState.changeState (
                    MIDLET_READY_SCREEN, new MidletReadyScreen (object, this),
                    command, object);
        } else if (NO_RIGHTS_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            screenState.changeState (
                    NO_RIGHTS_SCREEN, new NoRightsScreen (object, this),
                    command, object);
        } else if (LAST_USAGE_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            screenState.changeState (
                    LAST_USAGE_SCREEN, new LastUsageWarningScreen (object, this),
                    command, object);
        } else {
            screenState.unknownCmd (command);
        }
    }
    
    /**
     * First wait screen. A timeout moves to the rights-delayed screen, cancel asks whether to
     * delete the content, and a repeated WAIT_FOR_RIGHTS_CMD rebuilds this same screen without
     * touching any delete dialog.
     */
    private void waitForRights1Transitions (String command, Object object) {
        if (RIGHTS_ARRIVED_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            screenState.changeState (
                    OBJECT_READY_SCREEN, new ObjectReadyScreen (object, this),
                    command, object);
        } else if (MIDLET_RIGHTS_ARRIVED_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            screenState.changeState (
                    MIDLET_READY_SCREEN, new MidletReadyScreen (object, this),
                    command, object);
        } else if (NO_RIGHTS_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            screenState.changeState (
                    NO_RIGHTS_SCREEN, new NoRightsScreen (object, this),
                    command, object);
        } else if (TIMEOUT_CMD.equals (command)) {
            // The timer is a static field of WaitForRightsScreen shared by the wait screens, so it
            // is stopped before the next screen is built.
            WaitForRightsScreen.timer.stop();
            screenState.changeState (
                    RIGHTS_DELAYED_SCREEN, new RightsDelayedScreen (object, this),
                    command, object);
        } else if (CANCEL_CMD.equals (command)) {
            // object must be a URI here, because any other type fails the cast with
            // ClassCastException; null is logged and ignored by the delete helper.
            verifyDeleteThenOptionallyExit ((URI) object);
        } else if (WAIT_FOR_RIGHTS_CMD.equals (command)) {
            screenState.changeState (
                    WAIT_FOR_RIGHTS_1_SCREEN, new WaitForRightsScreen (object, this),
                    command, object);
        } else if (LAST_USAGE_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            screenState.changeState (
                    LAST_USAGE_SCREEN, new LastUsageWarningScreen (object, this),
                    command, object);
        } else {
            screenState.unknownCmd (command);
        }
    }
    
    /**
     * Rights-delayed screen. "wait" goes to the second wait state, while a TIMEOUT_CMD only stops
     * the timer and keeps this screen.
     */
    private void rightsDelayedTransitions (String command, Object object) {
        if (WAIT_FOR_RIGHTS_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            this.screenState.changeState (
                    WAIT_FOR_RIGHTS_1_SCREEN, new WaitForRightsScreen (object, this),
                    command, object);
        } else if (RIGHTS_ARRIVED_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            this.screenState.changeState (
                    OBJECT_READY_SCREEN, new ObjectReadyScreen (object, this),
                    command, object);
        } else if (MIDLET_RIGHTS_ARRIVED_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            this.screenState.changeState (
                    MIDLET_READY_SCREEN, new MidletReadyScreen (object, this),
                    command, object);
        } else if (NO_RIGHTS_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            this.screenState.changeState (
                    NO_RIGHTS_SCREEN, new NoRightsScreen (object, this),
                    command, object);
        } else if ("wait".equals (command)) {
            // Uses the same screen class as the first wait; only the state code
            // WAIT_FOR_RIGHTS_2_SCREEN makes its timeout go through waitForRights2Transitions.
            this.screenState.changeState (
                    WAIT_FOR_RIGHTS_2_SCREEN, new WaitForRightsScreen (object, this),
                    command, object);
        } else if (CANCEL_CMD.equals (command)) {
            verifyDeleteThenOptionallyExit ((URI) object);
        } else if (TIMEOUT_CMD.equals (command)) {
            WaitForRightsScreen.timer.stop();
        } else if (LAST_USAGE_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            this.screenState.changeState (
                    LAST_USAGE_SCREEN, new LastUsageWarningScreen (object, this),
                    command, object);
        } else {
            screenState.unknownCmd (command);
        }
    }
    
    /**
     * Second wait screen; unlike the first, its timeout branches on the content type.
     */
    private void waitForRights2Transitions (String command, Object object) {
        if (WAIT_FOR_RIGHTS_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            this.screenState.changeState (
                    WAIT_FOR_RIGHTS_1_SCREEN, new WaitForRightsScreen (object, this),
                    command, object);
        } else if (RIGHTS_ARRIVED_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            this.screenState.changeState (
                    OBJECT_READY_SCREEN, new ObjectReadyScreen (object, this),
                    command, object);
        } else if (MIDLET_RIGHTS_ARRIVED_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            this.screenState.changeState (
                    MIDLET_READY_SCREEN, new MidletReadyScreen (object, this),
                    command, object);
        } else if (NO_RIGHTS_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            this.screenState.changeState (
                    NO_RIGHTS_SCREEN, new NoRightsScreen (object, this),
                    command, object);
        } else if (TIMEOUT_CMD.equals (command)) {
            // Example: a URI whose type is application/java-archive returns to
            // RIGHTS_DELAYED_SCREEN, so a MIDlet can cycle between delayed and second wait. Any
            // other type, including the empty string that getTypeFromURI returns on a lookup
            // failure, moves to LONG_WAIT_DESCRIPTION_SCREEN; a null URI is logged and the screen
            // stays.
            WaitForRightsScreen.timer.stop();
            URI uri = (URI)  object;
            if (uri == null) {
                System.err.println ("uri was null in waitForRights2Transitions...");
            } else if (!MIDLET_TYPE.equals (getTypeFromURI (uri))) {
                screenState.changeState (
                        LONG_WAIT_DESCRIPTION_SCREEN,
                        new LongWaitDescriptionScreen (object, this), command, object);
            } else {
                screenState.changeState (
                        RIGHTS_DELAYED_SCREEN, new RightsDelayedScreen (object, this),
                        command, object);
            }
        } else if (LAST_USAGE_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            this.screenState.changeState (
                    LAST_USAGE_SCREEN, new LastUsageWarningScreen (object, this),
                    command, object);
        } else if (CANCEL_CMD.equals (command)) {
            verifyDeleteThenOptionallyExit ((URI) object);
        } else {
            screenState.unknownCmd (command);
        }
    }
    
    /**
     * Long-wait description screen. "tell_me" ends the xlet with its TID marked done, "delete"
     * asks to delete the content, and a late timeout just stops the timer.
     */
    private void longWaitDescriptionTransitions (String command, Object object) {
        if (WAIT_FOR_RIGHTS_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            screenState.changeState (
                    WAIT_FOR_RIGHTS_1_SCREEN, new WaitForRightsScreen (object, this),
                    command, object);
        } else if (RIGHTS_ARRIVED_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            screenState.changeState (
                    OBJECT_READY_SCREEN, new ObjectReadyScreen (object, this),
                    command, object);
        } else if (MIDLET_RIGHTS_ARRIVED_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            screenState.changeState (
                    MIDLET_READY_SCREEN, new MidletReadyScreen (object, this),
                    command, object);
        } else if (NO_RIGHTS_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            screenState.changeState (
                    NO_RIGHTS_SCREEN, new NoRightsScreen (object, this),
                    command, object);
        } else if ("tell_me".equals (command)) {
            quitXlet();
        } else if ("delete".equals (command)) {
            verifyDeleteThenOptionallyExit ((URI) object);
        } else if (TIMEOUT_CMD.equals (command)) {
            WaitForRightsScreen.timer.stop();
        } else if (LAST_USAGE_CMD.equals (command)) {
            cancelAnyDeleteDialog();
            screenState.changeState (
                    LAST_USAGE_SCREEN, new LastUsageWarningScreen (object, this),
                    command, object);
        } else {
            screenState.unknownCmd (command);
        }
    }
    
    /**
     * Object ready: rights events move on without cancelling a delete dialog, while "open",
     * CANCEL_CMD and a repeated RIGHTS_ARRIVED_CMD leave the screen as it is.
     */
    private void objectReadyTransitions (String command, Object object) {
        if (WAIT_FOR_RIGHTS_CMD.equals (command)) {
            this.screenState.changeState (
                    WAIT_FOR_RIGHTS_1_SCREEN, new WaitForRightsScreen (object, this),
                    command, object);
        } else if (MIDLET_RIGHTS_ARRIVED_CMD.equals (command)) {
            this.screenState.changeState (
                    MIDLET_READY_SCREEN, new MidletReadyScreen (object, this),
                    command, object);
        } else if (NO_RIGHTS_CMD.equals (command)) {
            this.screenState.changeState (
                    NO_RIGHTS_SCREEN, new NoRightsScreen (object, this),
                    command, object);
        } else if ("open".equals (command)) {
            //nothing to do here
        } else if (CANCEL_CMD.equals (command)) {
            //Do nothing
        } else if (RIGHTS_ARRIVED_CMD.equals (command)) {
            //do nothing; already on this screen
        } else if (LAST_USAGE_CMD.equals (command)) {
            this.screenState.changeState (
                    LAST_USAGE_SCREEN, new LastUsageWarningScreen (object, this),
                    command, object);
        } else {
            screenState.unknownCmd (command);
        }
    }
    
    /**
     * MIDlet ready works the same way as object ready, except that CANCEL_CMD ends the xlet
     * through quitXlet.
     */
    private void midletReadyTransitions (String command, Object object) {
        if (WAIT_FOR_RIGHTS_CMD.equals (command)) {
            this.screenState.changeState (
                    WAIT_FOR_RIGHTS_1_SCREEN, new WaitForRightsScreen (object, this),
                    command, object);
        } else if (RIGHTS_ARRIVED_CMD.equals (command)) {
            this.screenState.changeState (
                    OBJECT_READY_SCREEN, new ObjectReadyScreen (object, this),
                    command, object);
        } else if (NO_RIGHTS_CMD.equals (command)) {
            this.screenState.changeState (
                    NO_RIGHTS_SCREEN, new NoRightsScreen (object, this),
                    command, object);
        } else if (LAST_USAGE_CMD.equals (command)) {
            this.screenState.changeState (
                    LAST_USAGE_SCREEN, new LastUsageWarningScreen (object, this),
                    command, object);
        } else if ("launch".equals (command)) {
            //nothing to do here
        } else if (CANCEL_CMD.equals (command)) {
            quitXlet();
        } else if (MIDLET_RIGHTS_ARRIVED_CMD.equals (command)) {
            //do nothing; already on this screen
        } else {
            screenState.unknownCmd (command);
        }
    }
    
    /**
     * No-rights screen has no LAST_USAGE_CMD branch, so that command goes to unknownCmd. A
     * repeated NO_RIGHTS_CMD only closes any delete dialog and keeps the current screen.
     */
    private void noRightsTransitions (String command, Object object) {
        if (WAIT_FOR_RIGHTS_CMD.equals (command)) {
            this.cancelAnyDeleteDialog();
            this.screenState.changeState (
                    WAIT_FOR_RIGHTS_1_SCREEN, new WaitForRightsScreen (object, this),
                    command, object);
        } else if (RIGHTS_ARRIVED_CMD.equals (command)) {
            this.cancelAnyDeleteDialog();
            this.screenState.changeState (
                    OBJECT_READY_SCREEN, new ObjectReadyScreen (object, this),
                    command, object);
        } else if (MIDLET_RIGHTS_ARRIVED_CMD.equals (command)) {
            this.cancelAnyDeleteDialog();
            this.screenState.changeState (
                    MIDLET_READY_SCREEN, new MidletReadyScreen (object, this),
                    command, object);
        } else if ("gotosite".equals (command)) {
            //nothing to do here
        } else if (CANCEL_CMD.equals (command)) {
            verifyDeleteThenOptionallyExit ((URI) object);
        } else if (NO_RIGHTS_CMD.equals (command)) {
            this.cancelAnyDeleteDialog();
        } else {
            this.screenState.unknownCmd (command);
        }
    }
    /**
     * Last-usage warning: whatever command arrives next reports the stored TID failed, with the
     * command string as the argument, and ends the xlet. It calls notifyDestroyed directly rather
     * than quitXlet, so the TID is reported failed instead of done.
     */
    private void lastUsageTransitions (String command, Object object) {
        if (tid != null) {
            try {
                tid.failed (command);
            } catch (ContentException e) {
                // drop on the floor - we're going away anyway
            }
            // Cleared so that a later quitXlet or handleContent does not report the same TID
            // again.
            tid = null;
        }
        xletContext.notifyDestroyed();
    }
    
    /**
     * Non-MIDlet variant: declining the deletion shows a follow-up notice before quitting.
     */
    public static void verifyDeleteThenOptionallyExit (URI uri) {
        verifyDeleteThenOptionallyExit_impl (uri, false);
    }
    
    /**
     * MIDlet variant: uses the delete_midlet_msg text, and declining has no further effect.
     */
    public static void verifyDeleteThenOptionallyExit_midletCase (URI uri) {
        verifyDeleteThenOptionallyExit_impl (uri, true);
    }
    
    /**
     * Builds a yes/no warning about deleting the content named by uri and returns at once; the
     * answer is handled later by the listener. Yes removes the item through InformationService and
     * quits. No either shows a notice and quits or, in the MIDlet case, does nothing more.
     */
    private static void verifyDeleteThenOptionallyExit_impl (final URI uri, final boolean isMidletCase) {
        if (uri == null) {
            System.err.println ("DRMUIXlet.verifyDeleteThenOptionallyExit - uri was null");
            return;
        }
        // getNameFromURI substitutes the unknownname text for a missing name, so this return is
        // hit only if that substitute is null too.
        String name =  getNameFromURI (uri);
        if (name == null) return;
        String msg = (!isMidletCase ? resourceBundle.getString ("delete_msg") :
            resourceBundle.getString ("delete_midlet_msg"));
        // MessageFormat fills argument 0 with the name. For a pattern such as "Delete {0}?" and
        // the name "song.mp3", the text becomes "Delete song.mp3?".
        Object [] args = new String[] { name};
        msg = MessageFormat.format (msg, args);

        JOptionPane pane = new JOptionPane (msg, JOptionPane.WARNING_MESSAGE,
                                            JOptionPane.YES_NO_OPTION);
        // Kept in the static field so a later rights event can dispose the question through
        // cancelAnyDeleteDialog.
        deleteInternalFrame = pane.createInternalFrame (xletContainer,
                                                        resourceBundle.getString ("title_delete"));
         
        pane.addPropertyChangeListener (new PropertyChangeListener() {
            public void propertyChange (PropertyChangeEvent evt) {
                // Only the value change is acted on; the pane's other property changes are
                // ignored. A non-Integer new value counts as CLOSED_OPTION and takes the decline
                // path.
                if (JOptionPane.VALUE_PROPERTY.equals (evt.getPropertyName())) {
                    final Object newValue = evt.getNewValue();
                    final int value = newValue instanceof Integer ?
                            ((Integer) newValue).intValue() : JOptionPane.CLOSED_OPTION;
                    if (value == JOptionPane.YES_OPTION) {
                        // first delete the UO in question
                        InformationService ifs = (InformationService) TaldeTraPlatform.getService (InformationService.class);
                        Handle h = null;
                        try {
                            // If the handle cannot be obtained, the error is printed and the
                            // listener returns without quitting, so the xlet stays on its current
                            // screen.
                            h = ifs.getHandle (uri.toString());
                        } catch (InformationServiceException e) {
                            System.err.println ("DRMUIXlet.verifyDeleteThenOptionallyExit: ");
                            e.printStackTrace();
                            return;
                        } catch (URISyntaxException e) {
                            System.err.println ("DRMUIXlet.verifyDeleteThenOptionallyExit: ");
                            e.printStackTrace();
                            return;
                        }
                        try {
                            // A failed removal is printed, but the xlet still quits.
                            h.remove();
                        } catch (InformationServiceException e) {
                            System.err.println ("DRMUIXlet.verifyDeleteThenOptionallyExit: ");
                            e.printStackTrace();
                        }
                        // now exit
                        quitXlet();
                    } else {
                        if (!isMidletCase) {
                            // delete was cancelled
                            String msg = DRMUIXlet.resourceBundle.getString ("on_your_own_msg");
                            String title =DRMUIXlet.resourceBundle.getString ("title_on_your_own");
                            String ok =DRMUIXlet.resourceBundle.getString ("OK");
                            // The options array holds null and the OK label. This frame is not
                            // stored in deleteInternalFrame, so cancelAnyDeleteDialog does not
                            // close it.
                            JOptionPane pane = new JOptionPane (
                                    msg, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
                                    null, new Object [] { null, ok});
                            
                            pane.createInternalFrame (xletContainer, title);
                            
                            // This listener does not check the property name, so the first
                            // property change this pane fires ends the xlet.
                            pane.addPropertyChangeListener (new PropertyChangeListener() {
                                public void propertyChange (PropertyChangeEvent evt) {
                                    quitXlet();
                                }
                            });
                            
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Disposes the open delete question, if there is one, and clears the field so a second call
     * does nothing.
     */
    public static void cancelAnyDeleteDialog () {
        if (deleteInternalFrame != null) {
            deleteInternalFrame.dispose();
            deleteInternalFrame = null;
        }
    }
    
    
    /**
     * Returns the content's name attribute, or the unknownname resource text when the attribute is
     * null or cannot be read.
     */
    public static String getNameFromURI (URI uri) {
        String name = getAttrFromURI (uri, "name");
        if (name == null) {
            name = resourceBundle.getString ("unknownname");
            if (name == null) {
                name = "";
            }
        }
        return name;
    }
    
    
    /**
     * Return the given attribute of the object behind the URI, an empty
     * string for a null URI, or null if the attribute could not be read.
     */
    public static String getAttrFromURI (URI uri, String attr) {
        // A null URI gives an empty string rather than null, so getNameFromURI returns an empty
        // name instead of the substitute text.
        if (uri == null) return "";
        
        InformationService infoService
                = (InformationService) TaldeTraPlatform.getService (InformationService.class);
        String attrValue = null;
        Handle handle;
        try {
            // Failures in both the handle lookup and the attribute read are caught; either one
            // prints the trace and leaves the result null.
            handle = infoService.getHandle (uri.toString());
            attrValue = handle.getAttribute (attr);
        } catch (InformationServiceException e) {
            e.printStackTrace();
            attrValue = null;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            attrValue = null;
        }
        return attrValue;
    }
    
    /**
     * Returns the InformationService type of the content, or an empty string if the lookup fails.
     * uri must not be null because uri.toString() is called; the caller above checks for null
     * first. Each call prints the result to standard error.
     */
    public static String getTypeFromURI (URI uri) {
        final InformationService infoService
                = (InformationService) TaldeTraPlatform.getService (InformationService.class);
        String type = "";
        Handle handle;
        try {
            handle = infoService.getHandle (uri.toString());
            type = handle.getType();
        } catch (InformationServiceException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        System.err.println ("DRMUIXlet.getTypeFromURI type=" + type);
        return type;
    }
    
    /**
     * Marks the pending TID done before asking the platform to destroy the xlet, so the sender
     * gets its completion first. It reads the static context, so it expects initXlet to have run
     * and destroyXlet not to have run yet.
     */
    public static void quitXlet() {
        handleContentDone();
        xletContext.notifyDestroyed();
    }

    /**
     * Raises the window that holds the xlet container; skipped when the container is null.
     */
    public static void bringToFront() {
        if (xletContainer != null) {
            SwingUtilities.getWindowAncestor (xletContainer).toFront();
        }
    }
    
}
