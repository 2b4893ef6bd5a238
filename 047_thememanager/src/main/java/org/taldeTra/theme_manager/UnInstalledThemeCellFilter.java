/*
 * Decides which handles a list shows as themes not yet installed: include accepts an element only
 * when it is a Handle whose "hidden" attribute is not "true" and whose Theme reports isInstalled
 * false, and rejects it on any caught lookup error.
 */
package org.taldeTra.theme_manager;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellFilter;
import net.taldeTra.svc.theme.Theme;
import net.taldeTra.svc.theme.ThemeServiceException;

class UnInstalledThemeCellFilter implements CellFilter {


    /** class constructor */
    public UnInstalledThemeCellFilter() {
    }

    public boolean include(Object element) {
        if (element == null) {
            return false;
        }
        // Any element that is not a Handle throws ClassCastException here, which is not caught.
        Handle handle = ((Handle) element);
        String hidden;
        try {
            hidden = handle.getAttribute("hidden");
            // The check trims and ignores case, so " True " or "TRUE" hides the element, while a
            // missing (null) attribute lets it through.
            if (hidden != null && Boolean.TRUE.toString().equalsIgnoreCase(hidden.trim())) {
                return false; // Always filter
            }
        } catch (InformationServiceException e) {
            e.printStackTrace();
            return false;
        }

        try {
            return !((Theme) handle.getTypedObject(Theme.class)).isInstalled();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ThemeServiceException e) {
            e.printStackTrace();
        } catch (InformationServiceException e) {
            e.printStackTrace();
        }
        // This is reached only after one of the caught exceptions, so a failed theme lookup hides
        // the element.
        return false;
    }
}
