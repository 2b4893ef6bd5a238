// Stand-in for the host platform: a theme item of the information store as the theme service sees it.
package com.taldeTra.svc.theme;

import net.taldeTra.svc.theme.Theme;

public interface ThemeHandle extends Theme {
    /** The vendor and name, "vendor.name". */
    String getQualifiedThemeName();
}
