/*
 * An xlet that edits the theme settings bundle, moving through boot, tree and input states like
 * the preferences handler but without content handling or selection memory. initXlet loads the
 * org_taldeTra_theme_settings collection, takes its Themes root and sends BOOT_CMD with either the
 * root's single element child or the root itself. commandRequest sends each command to one of two
 * transition methods by current state. Whether cachedTreeScreen exists decides if closing the
 * input view returns to the tree or ends the xlet.
 */
package org.taldeTra.settings;

import java.awt.Container;
import java.util.Hashtable;
import java.util.Map;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

public class SettingsThemesHandler
    implements Xlet,
    ScreenOwner {


    private Container xletContainer;
    public static final int BOOT_STATE_SCREEN = 0;
    public static final int SETTING_TREE_SCREEN = 1;
    public static final int SETTINGS_INPUT_SCREEN = 2;
    private ScreenState screenState;
    public static final String BOOT_CMD = "settingBootCmd";
    public static final String SETTING_TREE_CMD = "settingSelectCmd";
    public static final String SETTING_INPUT_CMD = "settingInputCmd";
    public static final String SETTING_CANCEL_CMD = "settingCancelCmd";
    private XletContext xletContext;
    private JListSettingsScreen cachedTreeScreen;

    public SettingsThemesHandler() {
    }

    public void initXlet(XletContext xletContext) throws XletStateChangeException {

        this.xletContext = xletContext;

        try {
            // Both screenState and the container must be set before any command is sent, since
            // commandRequest reads screenState.
            screenState = new ScreenState(this.xletContext, BOOT_STATE_SCREEN, SettingsThemesHandler.class);
            xletContainer = this.xletContext.getContainer();
        } catch (UnavailableContainerException e) {
            throw new XletStateChangeException("no container for xlet context");
        }

        Map hTable = SettingsListModel.createCollection("org_taldeTra_theme_settings");
        // The checks below cast the root further to SettingMenuNode, which throws
        // ClassCastException for any other node type.
        SettingNode mRootNode = (SettingNode)hTable.get("application/vnd.taldetra.bundle-Themes");
        if(null != mRootNode) {
            //a single ELEMENT child opens the input form directly,
            //otherwise the menu tree is shown
            if((((SettingMenuNode)mRootNode).getChildCount()==1) &&
               (((SettingMenuNode)mRootNode).getChildAt(0))instanceof SettingElementNode) {

                // A Themes root with one element child opens the input form at once; two children,
                // or one menu child, show the tree instead.
                commandRequest(SettingsThemesHandler.BOOT_CMD,
                               (SettingElementNode)((SettingMenuNode)mRootNode).getChildAt(0));
            } else {
                commandRequest(SettingsThemesHandler.BOOT_CMD, mRootNode);
            }
        } else {
            // With no root no screen is shown and the state stays at BOOT_STATE_SCREEN.
            System.err.println("failed");
        }

    }

    public void startXlet() {
    }
    public void pauseXlet() {
    }
    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
    }
    /**
     * Synchronized so transitions do not interleave; boot and tree states share
     * selectedSettingTreeTransitions.
     */
    public synchronized void commandRequest(String cmd, Object data) {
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
                throw new IllegalStateException("Invalid application state"
                                                + screenState);
        }
    }


    private void selectedSettingTreeTransitions(String cmd, Object data) {
        if ((data != null) &&
            cmd.equals(SettingsThemesHandler.BOOT_CMD)) {
            // This path never builds cachedTreeScreen, so leaving the input view ends the xlet.
            if(data instanceof SettingElementNode) {
                screenState.changeState(SETTINGS_INPUT_SCREEN,
                                        new SettingsInputView(this,(SettingElementNode)data), cmd, data);
            } else {
                // This is the only place cachedTreeScreen is set, which settingsInputTransitions
                // checks later.
                cachedTreeScreen = new JListSettingsScreen(xletContainer, this, (SettingNode)data);
                screenState.changeState(SETTING_TREE_SCREEN, cachedTreeScreen, cmd, data);
            }
        } else if ((data != null) &&
                   cmd.equals(SettingsThemesHandler.SETTING_TREE_CMD)) {
            // No list index is saved here, so the tree keeps whatever selection it has when shown
            // again.
            screenState.changeState(SETTINGS_INPUT_SCREEN,
                                    new SettingsInputView(this,(Hashtable)data), cmd, data);
        } else if (cmd.equals(SettingsThemesHandler.SETTING_CANCEL_CMD)) {
            // Cancel from the tree ends the xlet whatever data it carries.
            xletContext.notifyDestroyed();
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }


    private void settingsInputTransitions(String cmd, Object data) {
        // Cancel with no data ends the xlet, as does any command when boot opened the input view
        // with no tree. Any other command returns to the tree.
        if(cachedTreeScreen == null || cmd.equals(SettingsThemesHandler.SETTING_CANCEL_CMD) && data==null) {
            xletContext.notifyDestroyed();
        } else {
            //update the menu if settings need saving, then return to the tree screen
            cachedTreeScreen.updateMenuIfNeedsSave();
            screenState.changeState(SETTING_TREE_SCREEN, cachedTreeScreen, cmd, data);
        }
    }
}
