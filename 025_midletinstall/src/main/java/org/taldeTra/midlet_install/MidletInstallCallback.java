package org.taldeTra.midlet_install;

import java.util.Properties;

import net.taldeTra.svc.appmgr.InstallCallback;

import org.taldeTra.basickit.screens.ScreenState;

/**
 * Installer callback that forwards installation events to the active
 * install or uninstall screen.
 *
 */
public class MidletInstallCallback implements InstallCallback {

    // MIDLET_INSTALL_SCREEN forwards to the install screen, APP_UNINSTALLER_SCREEN to the
    // uninstaller screen.
    private ScreenState screenState;

    /**
     * Create a callback that checks the given screen state.
     *
     */
    public MidletInstallCallback(ScreenState state) {
        // The state object is queried on every callback, so forwarding follows state changes made
        // after construction.
        screenState = state;
    }


    /**
     * Forwards to the install screen when installing.
     */
    public boolean warnUser(Properties JADAttr, int status) {
        // When not in MIDLET_INSTALL_SCREEN, or when no install screen exists, the default true is
        // returned.
        if ((screenState.getState() == MidletInstallXlet.MIDLET_INSTALL_SCREEN)
                && MidletInstallScreen.getInstance() != null)
            return MidletInstallScreen.getInstance().warnUser(JADAttr, status);
        else
            return true;
    }

    /**
     * Forwards to the install screen when installing.
     */
    public void displayJadInfo(Properties JADAttr, int status) {
        if ((screenState.getState() == MidletInstallXlet.MIDLET_INSTALL_SCREEN)
                && MidletInstallScreen.getInstance() != null)
            MidletInstallScreen.getInstance().displayJadInfo(JADAttr, status);
    }

    /**
     * Forwards to the install screen when installing.
     */
    public boolean confirmJarDownload(Properties JADAttr, int status) {
        if ((screenState.getState() == MidletInstallXlet.MIDLET_INSTALL_SCREEN)
                && MidletInstallScreen.getInstance() != null)
            return MidletInstallScreen.getInstance().confirmJarDownload(JADAttr, status);
        else
            return true;
    }

    /**
     * Does nothing.
     */
    public boolean confirmJarOnlyDownload() {
        // Never forwarded in any state; these fixed answers match the MidletFrame defaults.
        return true;
    }

    /**
     * Does nothing.
     */
    public boolean keepRMS(String msg) {
        return false;
    }

    /**
     * Does nothing.
     */
    public String[] getUsernameAndPassword(String realm) {
        String[] uap = { "", "" };
        return uap;
    }

    /**
     * Forwards to the install screen when installing.
     */
    public void updateProgressForm(String text, int progressAt, String RMSStorage) {
        if ((screenState.getState() == MidletInstallXlet.MIDLET_INSTALL_SCREEN)
                && MidletInstallScreen.getInstance() != null)
            MidletInstallScreen.getInstance().updateProgressForm(text, progressAt, RMSStorage);
    }

    /**
     * Forwards to the install screen when installing.
     */
    public void statusDownloaded1KofJar() {
        if ((screenState.getState() == MidletInstallXlet.MIDLET_INSTALL_SCREEN)
                && MidletInstallScreen.getInstance() != null)
            MidletInstallScreen.getInstance().statusDownloaded1KofJar();
    }

    /**
     * Forwards to the install or uninstaller screen.
     */
    public boolean displaySuccessOrCancel(String msg, boolean DSuccess) {
        // Only this method and displayException also forward in APP_UNINSTALLER_SCREEN. The result
        // is always true, whatever the screen returns.
        if (screenState.getState() == MidletInstallXlet.MIDLET_INSTALL_SCREEN) {
            if (MidletInstallScreen.getInstance() != null)
                MidletInstallScreen.getInstance().displaySuccessOrCancel(msg, DSuccess);
        } else if (screenState.getState() == MidletInstallXlet.APP_UNINSTALLER_SCREEN) {
            if (ApplicationUninstallerScreen.getInstance() != null)
                ApplicationUninstallerScreen.getInstance().displaySuccessOrCancel(msg, DSuccess);
        }
        return true;
    }

    /**
     * Forwards to the install screen when installing.
     */
    public void displayFinishingWithSuccessMessage() {
        if ((screenState.getState() == MidletInstallXlet.MIDLET_INSTALL_SCREEN)
                && MidletInstallScreen.getInstance() != null)
            MidletInstallScreen.getInstance().displayFinishingWithSuccessMessage();
    }

    /**
     * Forwards to the install or uninstaller screen.
     */
    public void displayException(String err, String msg) {
        if (screenState.getState() == MidletInstallXlet.MIDLET_INSTALL_SCREEN) {
            if (MidletInstallScreen.getInstance() != null)
                MidletInstallScreen.getInstance().displayException(err, msg);
        } else if (screenState.getState() == MidletInstallXlet.APP_UNINSTALLER_SCREEN) {
            if (ApplicationUninstallerScreen.getInstance() != null)
                ApplicationUninstallerScreen.getInstance().displayException(err, msg);
        }
    }

    /**
     * Forwards to the install screen when installing.
     */
    public void destroy() {
        // Only the install screen receives destroy; the uninstaller screen never does.
        if ((screenState.getState() == MidletInstallXlet.MIDLET_INSTALL_SCREEN)
                && MidletInstallScreen.getInstance() != null)
            MidletInstallScreen.getInstance().destroy();
    }



}
