// Stand-in for the host platform: a theme, an item of the information store of type TYPE. Its content
// holds the theme's values in the form of theme/theme.properties (colours and fonts by key); the
// values it leaves out are the default theme's.
package net.taldeTra.svc.theme;

import net.taldeTra.information.Handle;

public interface Theme extends Handle {
    String TYPE = "application/vnd.taldetra.theme";

    boolean isInstalled() throws ThemeServiceException;

    boolean isReadOnly();

    /** Reads the theme's values, so that it can be made active; returns the installed theme. */
    Handle install() throws ThemeServiceException;

    /** Removes the theme from the store; a read-only theme stays. */
    void delete() throws ThemeServiceException;
}
