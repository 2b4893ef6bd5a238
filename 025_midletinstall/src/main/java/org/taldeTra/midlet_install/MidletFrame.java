/*
 * Provides a Swing internal frame that also answers every installer callback with a fixed reply,
 * so install screens can extend it and override only the callbacks they handle. Each boolean
 * callback returns true, except keepRMS, which returns false. The void callbacks have empty
 * bodies, apart from a console line in displayJadInfo.
 */
package org.taldeTra.midlet_install;

import java.util.Properties;

import javax.swing.JInternalFrame;

import net.taldeTra.svc.appmgr.InstallCallback;

public class MidletFrame extends JInternalFrame implements InstallCallback {

    /*
     * Does nothing.
     */
    public boolean warnUser(Properties JADAttr, int status) {
        // Returns true without showing the user any warning.
        return true;
    }

    /*
     * Only logs that it was called.
     */
    public void displayJadInfo(Properties JADAttr, int status) {
        System.out.println("MidletFrame jad info called");
    }

    /*
     * Does nothing.
     */
    public boolean confirmJarDownload(Properties JADAttr, int status) {
        return true;
    }

    /*
     * Does nothing.
     */
    public boolean confirmJarOnlyDownload() {
        return true;
    }

    /*
     * Does nothing.
     */
    public boolean keepRMS(String msg) {
        // The only boolean callback here that answers false.
        return false;
    }

    /*
     * Does nothing.
     */
    public String[] getUsernameAndPassword(String realm) {
        // Returns a two-element array of empty strings rather than null.
        String[] uap = {"", ""};
        return uap;
    }

    /*
     * Does nothing.
     */
    public void updateProgressForm(String text, int progressAt, String RMSStorage) {
    }

    /*
     * Does nothing.
     */
    public void statusDownloaded1KofJar() {
    }

    /*
     * Does nothing.
     */
    public boolean displaySuccessOrCancel(String msg, boolean DSuccess) {
        // Returns true whether DSuccess is true or false.
        return true;
    }

    /*
     * Does nothing.
     */
    public void displayFinishingWithSuccessMessage() {
    }

    /*
     * Does nothing.
     */
    public void displayException(String err, String msg) {
    }

    /*
     * Does nothing.
     */
    public void destroy() {
    }

}
