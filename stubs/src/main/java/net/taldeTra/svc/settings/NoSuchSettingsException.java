// Stand-in for the host platform.
package net.taldeTra.svc.settings;

public class NoSuchSettingsException extends Exception {
    public NoSuchSettingsException(String group) {
        super(group);
    }
}
