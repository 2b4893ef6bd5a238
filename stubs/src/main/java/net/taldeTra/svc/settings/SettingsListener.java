// Stand-in for the host platform.
package net.taldeTra.svc.settings;

public interface SettingsListener {
    void settingsChanged(String group);
}
