// Stand-in for the host platform: what the app manager asks and tells the UI while it installs an application.
package net.taldeTra.svc.appmgr;

import java.util.Properties;

public interface InstallCallback {
    boolean warnUser(Properties appProperties, int what);

    void displayJadInfo(Properties appProperties, int what);

    boolean confirmJarDownload(Properties appProperties, int what);

    boolean confirmJarOnlyDownload();

    boolean keepRMS(String appID);

    String[] getUsernameAndPassword(String url);

    void updateProgressForm(String message, int value, String size);

    void statusDownloaded1KofJar();

    boolean displaySuccessOrCancel(String message, boolean isSigned);

    void displayFinishingWithSuccessMessage();

    void displayException(String appID, String exceptionMessage);

    void destroy();
}
