// Stand-in for the host platform.
package net.taldeTra.svc.settings;

public class NoSuchProfileException extends Exception {
    public NoSuchProfileException(String profile) {
        super(profile);
    }
}
