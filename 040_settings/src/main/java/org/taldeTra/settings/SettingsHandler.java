package org.taldeTra.settings;

import java.awt.Container;
import java.awt.EventQueue;
import java.net.URI;
import java.util.HashMap;
import java.util.Hashtable;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;

import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * a "traffic cop" to route to settings screens.
 * it rotates between tree and input views.
 */
public class SettingsHandler implements Xlet, ScreenOwner, ContentHandler {
    /**
     * Obtained in initXlet. It hosts the tree screen, and its window is brought to the front after
     * each "open" request.
     */
    private Container xletContainer;

    /** Signals the renderer to show the boot-up screen. */
    public static final int BOOT_STATE_SCREEN = 0;
    /** Signals the renderer to show a menu view. */
    public static final int SETTING_TREE_SCREEN = 1;
    /** Signals the renderer to show a set of items for which to enter data view. */
    public static final int SETTINGS_INPUT_SCREEN = 2;

    /** manages the which screen will be the current one. */
    private ScreenState screenState;
    /** Signal command from screen to handler to boot the configurator. */
    public static final String BOOT_CMD = "settingBootCmd";
    /** Signal command from screen to handler to move to the settings view. */
    public static final String SETTING_TREE_CMD = "settingSelectCmd";
    /** Signal command from screen to handler to move to the tree menu. */
    public static final String SETTING_INPUT_CMD = "settingInputCmd";
    /** Signal command from screen to handler to shut down the xlet. */
    public static final String SETTING_CANCEL_CMD = "settingCancelCmd";
    private XletContext xletContext;
    /**
     * Created on each boot command and reused when returning from the input screen. The input
     * state is reached only from the tree state, so this is set before it is dereferenced.
     */
    private JListSettingsScreen cachedTreeScreen;
    
    /**
     * sets up the handler and registers it as a content handler.
     * @param ctx the xlet conxtext
     * @throws XletStateChangeException if there is no container
     */
    public void initXlet(final javax.microedition.xlet.XletContext ctx) 
                    throws XletStateChangeException {
        xletContext = ctx;
        try {
            xletContainer = ctx.getContainer();
        } catch (UnavailableContainerException e) {
            throw new XletStateChangeException("no container for xlet context");
        }

        // The handler starts in the boot state, which shares its transitions with the tree state.
        try {
            screenState = new ScreenState(xletContext, BOOT_STATE_SCREEN, 
                                            SettingsHandler.class);
        } catch (UnavailableContainerException e) {
            throw new XletStateChangeException("no container for xlet context");
        }
        
        // register this handler as a content handler
        try {
            // If registration fails, the xlet still starts but receives no content requests.
            SettingsXlet.registerContentHandler(this);
        } catch (ContentException e1) {
            // ignore
        }
    }
    
    /**
     * does nothing.
     */
    public void pauseXlet() {

    }
    
    /** 
     * does nothing.
     * @param bln unconditional destroy flag, ignored
     * @throws XletStateChangeException refusal
     */
    public void destroyXlet(boolean bln)
                throws XletStateChangeException {

    }
        
    /**
     * does nothing.
     */
    public void startXlet() {

    }

    /**
     * the handle request routine. shows the proper window etc.
     * @throws ContentException if something bad happend
     * @param id the transaction id
     * @param uri the uri of the resource
     * @param action the action to do
     * @param uriParams the key of the setting node to open
     */
    @SuppressWarnings("synthetic-access")
    public void handleContent(TID id, URI uri, String action, String uriParams) 
                throws ContentException {
        
        // Actions other than "open" are ignored without any response.
        if ("open".equals(action)) {
            SettingNode settingNode = null;
            HashMap collection = null;
            // Parameters ending in "PhoneModes" look the node up in the phone modes collection.
            // All others, including null, use the default collection.
            if (uriParams != null && uriParams.endsWith("PhoneModes")) {
                collection = SettingsListModel.createCollection("org_taldeTra_phone_modes_settings");
            } else {
                collection = SettingsListModel.createCollection(null);
            }

            settingNode = (SettingNode) collection.get(uriParams);

            System.err.println("got the handle content call:");
            System.err.println("\t" + uriParams + "[" + action + "]");

            // If no node matches the key, the screen is left unchanged, but the window is still
            // raised below.
            if (null != settingNode) {
                commandRequest(BOOT_CMD, settingNode);
                System.err.println("success:");
            } else {
                System.err.println("failed");
            }

            // wake it up
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    SwingUtilities.getWindowAncestor(xletContainer).toFront();
                }
            });
        }
    }

    /**
     * takes a request (a screen controller event), and performs the curent state
     * transition determined by what the source command is.
     * @param cmd the comand event
     * @param obj any parameter (in this case, probably a setting node or input packet)
     */
    public synchronized void commandRequest(String cmd, Object obj) {
        // Synchronized so that requests from content handling and from the screens run one
        // transition at a time.
        int state = screenState.getState();
        switch (state) {
            case BOOT_STATE_SCREEN :
            case SETTING_TREE_SCREEN :
                selectedSettingTreeTransitions(cmd, obj);
                break;
            case SETTINGS_INPUT_SCREEN :
                settingsInputTransitions(cmd, obj);
                break;
            default :
                throw new IllegalStateException(
                    "Invalid application state" + screenState);

        }
    }

    private void selectedSettingTreeTransitions(String cmd, Object obj) {
        // A boot command always builds a new tree screen and replaces the cached one, including
        // when a tree screen is already showing.
        if (obj != null && (cmd.equals(BOOT_CMD))) {
            cachedTreeScreen = new JListSettingsScreen(xletContainer, this, (SettingNode) obj);
            screenState.changeState(SETTING_TREE_SCREEN,
                                    cachedTreeScreen, cmd, obj);
        } else if (obj != null && (cmd.equals(SETTING_TREE_CMD))) {
            // For this command, obj must be a Hashtable or the cast fails.
            screenState.changeState(SETTINGS_INPUT_SCREEN,
                    new SettingsInputView(this, (Hashtable) obj), cmd, obj);
        } else if (cmd.equals(SETTING_CANCEL_CMD)) {
            // Cancel ends the xlet only from the boot or tree state.
            xletContext.notifyDestroyed();
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    /**
     * In the input state, every command returns to the tree and the command itself is ignored. The
     * cached tree screen is updated before the switch so that it reflects any saved input.
     */
    private void settingsInputTransitions(String cmd, Object obj) {
        cachedTreeScreen.updateMenuIfNeedsSave();
        screenState.changeState(SETTING_TREE_SCREEN, cachedTreeScreen, cmd, obj);
    }

}
