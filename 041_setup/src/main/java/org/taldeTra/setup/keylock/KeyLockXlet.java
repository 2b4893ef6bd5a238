package org.taldeTra.setup.keylock;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * This xlet is responsible for displaying a KeyLock screen.
 */
public class KeyLockXlet implements Xlet, ScreenOwner {
    /** Xlet Context */
    private XletContext xletContext;
    
    /************************
     * Possible xlet states *
     ************************/
    /** Command for initializing itself at startup */
    public static final String BOOT_CMD = "keylock_boot";
    /** The only state */
    public static final int BOOT_SCREEN = 0;
    
    /** Application state */
    private ScreenState screenState;
    
    /** Strings corresponding to current locale */
    private ResourceBundle resources;


    /**
     * Initiate this xlet into keyLock state
     */
    public void initXlet(XletContext xletCtx) throws XletStateChangeException {
        System.err.println("KeyLockXlet.initXlet <add lock call now? here?>");
        
        // Cache xlet context
        xletContext = xletCtx;

        // initialize application strings
        resources = ResourceBundle.getBundle(
            "org/taldeTra/setup/keylock/resources");

        // ScreenState needs the container, so with no container initXlet fails instead of leaving
        // an xlet with no screen.
        try {
            screenState = new ScreenState(xletContext,BOOT_SCREEN,
                KeyLockXlet.class);
        }
        catch (UnavailableContainerException e) {
            throw new XletStateChangeException(
                "No container for xlet context while creating a KeyLock Screen");
        }
        
        // We're in the boot state, post ourselves an event to boot
        EventQueue.invokeLater(new Runnable() {
            // Boot runs later on the event thread, after initXlet has returned, so the notice is
            // built on the Swing thread.
            public void run() {
                commandRequest(BOOT_CMD,null);
            }
        } );
    }

    /**
     * Upon starting, the only thing we do is make sure our app's window is
     * visible at this point.
     */
    public void startXlet() {

        // The enclosing window is raised before the container is made visible, so the notice
        // appears above other windows.
        try {
            SwingUtilities.getWindowAncestor(
                xletContext.getContainer()).toFront();
            xletContext.getContainer().setVisible(true);
        }
        catch (UnavailableContainerException e) {
            System.err.println(
                "UnavailableContainerException "+e.getMessage());
        }
    }
    /**
     * Just stop
     */
    public void pauseXlet() {
    }

    /**
     * Nothing to release.
     */
    public void destroyXlet(boolean forceit) throws XletStateChangeException {
    }



    /* The following structure describes all messages that have been 
     * handled by this xlet through the commandRequest method.  The currently
     * running state is on the left of the vertical bar, possible command
     * received and the resulting action on the right.
     * 
     * STATE                    |   EVENT       ACTION
     * ------------------------------------------------------------------------
     * BOOT_SCREEN              |   BOOT_CMD    show key lock notice
     * 
     */
    /**
     * Received application command.  This method is synchronized
     * since it's called by multiple threads, such as UI thread for user 
     * interaction and the service thread for service commands.
     */
    public synchronized void commandRequest(String command, Object arg) {

        // BOOT_SCREEN is the only state this class ever starts in, so any other value is rejected.
        switch (screenState.getState()) {
        case BOOT_SCREEN:
            bootTransitions(command);
            break;
        default:
            throw new IllegalStateException(
                "Invalid KeyLock state"+screenState);
        }
    }

    /**
     * In BOOT_SCREEN, we can only handle the boot command.
     */
    private void bootTransitions(String command) {
        // Any command other than BOOT_CMD goes to ScreenState.unknownCmd.
        if (BOOT_CMD.equals(command)) {
            showKeyLockInfo();
        }
        else
            ScreenState.unknownCmd(command);
    }
        
    /**
     * Shows the key lock notice in an internal frame; any change on the
     * pane ends the xlet.
     */
    private void showKeyLockInfo() {        

        String cancelstr = resources.getString("Continue");
        String message = resources.getString("keypadislocked");

        // With an explicit options array, the buttons come from the array and not from
        // DEFAULT_OPTION.
        JOptionPane notifyPane = new JOptionPane(message,
            JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
            new Object[] { null, cancelstr });

        // Only the pressed key (the pane's value) ends the xlet.
        notifyPane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getNewValue() != null) {
                    xletContext.notifyDestroyed();
                }
            }
        });

        // If no container is available, the notice is not shown and the xlet is not destroyed.
        try {
            notifyPane.createInternalFrame(
                xletContext.getContainer(), "");
        }
        catch (UnavailableContainerException e) {
            System.err.println(
                "UnavailableContainerException "+e.getMessage());
        }
    }

}
