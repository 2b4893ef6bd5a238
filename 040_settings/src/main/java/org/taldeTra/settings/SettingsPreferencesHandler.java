/*
 * An xlet that opens a settings tree for one bundle and node named by system properties, and moves
 * between a boot state, a tree screen and an input screen. initXlet builds the ScreenState, looks
 * up the root node and sends BOOT_CMD through commandRequest, which picks a transition method from
 * the current state. The tree screen is kept in cachedTreeScreen and reused each time an input
 * view closes, and prevIndex restores its selection. As a content handler it opens the node named
 * by a received URI and raises its window, and startXlet reselects the last visited menu node.
 */
package org.taldeTra.settings;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.FramePerformanceListener;

public class SettingsPreferencesHandler
    implements Xlet,
    ScreenOwner, ContentHandler {


    protected Container xletContainer;
    public static final int BOOT_STATE_SCREEN = 0;
    public static final int SETTING_TREE_SCREEN = 1;
    public static final int SETTINGS_INPUT_SCREEN = 2;
    protected ScreenState screenState;
    public static final String BOOT_CMD = "settingBootCmd";
    public static final String SETTING_TREE_CMD = "settingSelectCmd";
    public static final String SETTING_INPUT_CMD = "settingInputCmd";
    public static final String SETTING_CANCEL_CMD = "settingCancelCmd";
    protected XletContext xletContext;
    protected JListSettingsScreen cachedTreeScreen;
    protected SettingNode rootNode;
    protected ResourceBundle resourceBundle;
    /** remembers the last selected list index */
    private int prevIndex = 0;

    public SettingsPreferencesHandler() {
    }

    public void initXlet(XletContext xletContext) throws XletStateChangeException {

        // ResourceBundle.getBundle throws MissingResourceException when the bundle is not found,
        // so a missing bundle fails initXlet before the context is stored.
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/settings/resources");

        this.xletContext = xletContext;
        try {
            xletContainer = xletContext.getContainer();
            // Starting at BOOT_STATE_SCREEN means the first commandRequest, sent below, goes to
            // selectedSettingTreeTransitions.
            screenState = new ScreenState(this.xletContext, BOOT_STATE_SCREEN, SettingsPreferencesHandler.class);
        } catch (UnavailableContainerException e) {
            throw new XletStateChangeException("no container for xlet context");
        }

        //read the system properties for the settings bundle id and node label
        String bundleID = System.getProperty("org.taldeTra.settings.bundleID");
        String nodeLabel = System.getProperty("org.taldeTra.settings.nodeLabel");

        Map hTable = SettingsListModel.createCollection(bundleID);
        // The map is keyed by MIME-style strings, so a nodeLabel of Wifi looks up
        // application/vnd.taldetra.bundle-Wifi.
        rootNode = (SettingNode)hTable.get("application/vnd.taldetra.bundle-"+nodeLabel);
        // With no root node no screen is shown and the state stays at BOOT_STATE_SCREEN, but
        // content handling is still registered below.
        if(null != rootNode) {
            commandRequest(SettingsPreferencesHandler.BOOT_CMD, rootNode);
            System.err.println("SPH.initXlet success:");
        } else {
            System.err.println("SPH.initXlet failed");
        }

        //register content handler
        try {
            // A failed registration is only printed, and the xlet keeps running without receiving
            // content.
            registerContentHandler();
        } catch (ContentException e) {
            e.printStackTrace();
        }
    }

    public void startXlet() {
        // cachedTreeScreen stays null until BOOT_CMD builds it, so startXlet does nothing if init
        // found no root node.
        if(this.cachedTreeScreen!=null) {
            final SettingMenuNode parentNode = (SettingMenuNode)cachedTreeScreen.getPrevMenuNode();
            if(parentNode!=null) {
                final int selectedIndex = parentNode.getLastChildIndex();
                final SelectedSettingTreeModel model = (SelectedSettingTreeModel)cachedTreeScreen.getModel();
                // parentNode and selectedIndex are read now on the calling thread; the model
                // refresh and reselection run later on the event dispatch thread.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        model.updateSettings();
                        cachedTreeScreen.actionSelect(parentNode);
                        cachedTreeScreen.setSelectedIndex(selectedIndex);
                        cachedTreeScreen.setVisibleSelectedItem();
                    }
                });

            }
        }
    }
    public void pauseXlet() {
    }
    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
    }
    /**
     * Synchronized so one transition finishes before the next reads the state. Boot and tree
     * states share one handler, so BOOT_CMD is also accepted while the tree is shown and rebuilds
     * the tree screen.
     */
    public synchronized void commandRequest(String cmd, Object data) {

        System.err.println("Command Requested "+cmd+" "+data);
        switch (screenState.getState()) {
            case BOOT_STATE_SCREEN:
                 selectedSettingTreeTransitions(cmd, data);
               break;
            case SETTING_TREE_SCREEN:
                selectedSettingTreeTransitions(cmd, data);
                break;
            case SETTINGS_INPUT_SCREEN:
                 settingsInputTransitions(cmd, data);
                 break;
            default:
                // Reached only if ScreenState reports a state other than the three constants
                // above.
                throw new IllegalStateException("Invalid application state"
                                                + screenState);
        }
    }

    private void selectedSettingTreeTransitions(String cmd, Object data) {
        if ((data != null) &&
            cmd.equals(SettingsPreferencesHandler.BOOT_CMD)) {
            // Replaces any earlier tree screen; later input views return to this instance.
            cachedTreeScreen = new JListSettingsScreen(xletContainer, this, (SettingNode)data);
            screenState.changeState(SETTING_TREE_SCREEN, cachedTreeScreen, cmd, data);
        } else if ((data != null) &&
                   cmd.equals(SettingsPreferencesHandler.SETTING_TREE_CMD)) {
	    // The popped index is restored by settingsInputTransitions when the input view closes.
	    // data must be a Hashtable here, else the cast below throws ClassCastException.
	    prevIndex = cachedTreeScreen.popListSelectionStack();
            screenState.changeState(SETTINGS_INPUT_SCREEN,
                                    new SettingsInputView(this,(Hashtable)data), cmd, data);
        } else if (cmd.equals(SettingsPreferencesHandler.SETTING_CANCEL_CMD)) {
            // Cancel from the tree ends the xlet whatever data it carries.
            xletContext.notifyDestroyed();
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }


    /**
     * Every command from the input screen, cancel included, returns to the cached tree; cmd and
     * data are only passed on to changeState.
     */
    private void settingsInputTransitions(String cmd, Object data) {
        //update the menu if settings need saving, then return to the tree screen
        cachedTreeScreen.updateMenuIfNeedsSave();
	// prevIndex holds the value popped when the input view opened, so the tree shows the same row
	// again.
	cachedTreeScreen.setSelectedIndex(prevIndex);
        screenState.changeState(SETTING_TREE_SCREEN, cachedTreeScreen, cmd, data);
    }

    private void registerContentHandler() throws ContentException {
        // register xlet as content handler.
        HandlerRegistrar registrar = (HandlerRegistrar)TaldeTraPlatform.getService(HandlerRegistrar.class);
        registrar.register(this);
    }


    /**
     * Handles received content by opening the node named by the uri
     * and bringing the window to the front.
     */
    public void handleContent(TID tid, URI uri, String action, String mimeType) {
        // A null uri skips the node lookup, but the window is still raised below.
        if(uri != null) {
            System.out.println("Handle Content Called ");
            // The key is the URI's full string form, passed unchanged to rootNode.findNode.
            final String nodeKey = uri.toString();
            System.out.println("SPH.handleContent: SETTINGS APP HANDLING CONTENT: uri: "+uri + ",\n mimeType: "+mimeType+", action: "+action);

            // invoke the actionSelect on the awt event dispatch thread
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // skip a uri that reads "null"
                    if ((!nodeKey.equalsIgnoreCase("null")) ) {
                        System.out.println("Calling Open To Node");
                        openToNode(nodeKey);
                    }
                }
            });
        }
        try {
            System.err.println("Handle Content in Fore Ground ");
            // This runs on the calling thread and before the queued openToNode, so the window is
            // raised before the node is selected.
            SwingUtilities.getWindowAncestor(xletContext.getContainer()).toFront();
        } catch (UnavailableContainerException e) {
            e.printStackTrace();
        }
    }

    public void openToNode(String nodeKey) {
        System.out.println("Open To Node "+nodeKey);
	// Nothing is selected if the tree screen was never built, for example when init found no root
	// node.
	if (null == nodeKey || null == cachedTreeScreen) {
	    System.err.println("SPH.openToNode failed");
	} else {
	    StringBuffer foundIndex = new StringBuffer();
	    SettingNode node = rootNode.findNode(nodeKey, foundIndex);

	    cachedTreeScreen.actionSelect(node);
	}
    }


    /**
     * Logs timing when the top-level window of comp opens or activates; if comp is not yet in a
     * window only an error is printed.
     */
    protected final void addWindowListener(JComponent comp) {
        Container parentFrame = comp.getTopLevelAncestor();
        if (null != parentFrame) {
            ((Window)parentFrame).addWindowListener(
                new WindowPerformanceListener());
        } else {
            System.err.println("MenuXlet#addWindowListener(): no frame found");
        }
    }

    /**
     * Each event prints the current FramePerformanceListener.showDelta() value to standard error.
     */
    private final class WindowPerformanceListener extends WindowAdapter {
        public void windowOpened(WindowEvent e) {
            System.err.println("MenuXlet#windowOpened()[@"
                               + FramePerformanceListener.showDelta() + "]");
        }

        public void windowActivated(WindowEvent e) {
            System.err.println("MenuXlet#windowActivated()[@"
                               + FramePerformanceListener.showDelta() + "]");
        }
    }
}
