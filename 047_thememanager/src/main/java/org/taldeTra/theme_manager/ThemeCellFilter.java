package org.taldeTra.theme_manager;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellFilter;
import net.taldeTra.svc.theme.Theme;
import net.taldeTra.svc.theme.ThemeServiceException;

/**
 * This class will insure that the information being displayed can be 
 * used and render the theme usable.
 */
class ThemeCellFilter implements CellFilter {
	
	/** Total number of themes installed. */
	protected int installedSize = 0;
	/** Total number of themes not installed. */
	protected int uninstalledSize = 0;
	
	public ThemeCellFilter() {
	}

	/** 
	 * Insures that the object is not null and not hidden, and checks the theme to see if the theme is installed or not.
	 * 
	 * @see net.taldeTra.models.CellFilter#include(Object)
	 * @return true if theme is not null, not hidden and installed else false.
	 */
	public boolean include(Object object) {
		
		// Null entries are excluded before the cast below, and they are counted neither as
		// installed nor as uninstalled.
		if (object == null)
			return false;
		
		// Any other non-null object must be a Handle, or this cast throws ClassCastException.
		Handle handle = (Handle)object;
		
		try {
			String hidden = handle.getAttribute("hidden");
			// The check ignores case and surrounding spaces, so " TRUE " also hides the entry.
			// Hidden entries are never counted.
			if (hidden != null && Boolean.TRUE.toString().equalsIgnoreCase(hidden.trim())) {
				return false;
			}
		} catch(InformationServiceException e) {
			e.printStackTrace();
			return false;
		}
		
		try {
			Theme theme = (Theme)handle.getTypedObject(Theme.class);
			// The counters are never reset, so filtering the same handle twice counts it twice.
			if(theme.isInstalled()) {
				installedSize += 1;
				return true;
			}
			else {
				uninstalledSize += 1;
				return false;
			}
		}
		catch(IllegalArgumentException iae) {
			iae.printStackTrace();
		}
		catch(ThemeServiceException tse) {
			tse.printStackTrace();
		}
		catch(InformationServiceException ise) {
			ise.printStackTrace();
		}
		// This is reached only after a lookup failure, and such an entry leaves both counters
		// unchanged.
		return false;
	}
	
	/**
	 * Returns the total number installed.
	 * 
	 * @return total number installed.
	 */
	protected int getInstalledSize() {
		return installedSize;
	}
	
	/**
	 * Returns the total number of uninstalled themes.
	 * 
	 * @return total number of uninstalled themes.
	 */
	protected int getUnInstalledSize() {
		return uninstalledSize;
	}

}
