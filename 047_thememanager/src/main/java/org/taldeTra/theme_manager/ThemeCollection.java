package org.taldeTra.theme_manager;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.ResultCollection;
import net.taldeTra.svc.theme.Theme;
import net.taldeTra.svc.theme.ThemeServiceException;

/**
 * This class counts the installed and uninstalled themes it is given.
 */
class ThemeCollection implements ResultCollection {
	
	/** Total number of themes installed. */
	private	int installedSize = 0;
	/** Total number of themes not installed. */
	private int uninstalledSize = 0;

	/**
	 * Returns the total number installed.
	 * 
	 * @return total number installed.
	 */
	protected int getInstalledSize() {
			// The counts only grow with each add call. No method here resets them.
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
	
	/** 
	 * Checks the theme to see if its installed and keeps an account of the number installed and not installed.
	 * 
	 * @see net.taldeTra.information.ResultCollection#add(Handle, String[])
	 */	
	public void add(Handle handle, String[] filterValues) {
		// If the theme lookup fails, neither count changes. Installed plus uninstalled can then be
		// less than the number of handles added.
		try {
			Theme theme = (Theme)handle.getTypedObject(Theme.class) ;
			if(theme.isInstalled())
				installedSize += 1;
			else
				uninstalledSize += 1;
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
	}

}
