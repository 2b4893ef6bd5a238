package org.taldeTra.media;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.microedition.xlet.XletContext;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Base class for all screens of the media application.
 *
 */
abstract class BaseScreen extends JInternalFrame {
    public static final String MEDIA_APP_NAME = "MainScreenTitle";
    /**
     * SELECT is bound to F3, not Enter.
     */
    public static final KeyStroke SELECT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
            CANCEL_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            CLEAR_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),
            LEFT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
            RIGHT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
            UP_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
            DOWN_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
    
    protected final XletContext xletContext;
    protected final ScreenOwner screenOwner;
    protected int helpID;

    /**
     * Constructor.
     *
     * @param screenOwner the ScreenOwner who created this Screen and is responsible
     * for handling screen transitions for onscreen command buttons.
     * @param context the XletContext for this media application
     * @param helpID the resource ID for the online help for this screen
     */
    protected BaseScreen(ScreenOwner screenOwner, javax.microedition.xlet.XletContext context, int helpID) {
        this.xletContext = context;
        this.screenOwner = screenOwner;
        this.helpID = helpID;
    }

    /**
     * Put up help dialog related to this screen.
     */
    protected void displayHelp(MediaTheme theme) {
        String topicKey = MediaUtil.getHelpKey(helpID);
        // The help pane is parented to this frame's container, and the help topic key is derived
        // from helpID.
        CommonHelpPane.displayHelp(getParent(), theme.resourceBundle, MEDIA_APP_NAME, topicKey);
    }

    /**
     * A convenience method for registering actions
     *
     * @param listener the ActionListener
     * @param command the String command
     * @param key the KeyStroke
     */
    protected final void registerKey(ActionListener listener, String command, KeyStroke key) {
        // The binding fires only while focus is inside this frame.
        registerKeyboardAction(listener, command, key, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Moves the window containing this screen to the back.
     */
    protected void hideWindow() {
        Window window = SwingUtilities.getWindowAncestor(this);
        // The screen must already be in a window; getWindowAncestor returns null otherwise.
        window.toBack();
    }
}
