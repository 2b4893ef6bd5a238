// Stand-in for the host platform: a theme that can't be installed, activated or deleted.
package net.taldeTra.svc.theme;

public class ThemeServiceException extends Exception {
    public ThemeServiceException(String message) {
        super(message);
    }
}
