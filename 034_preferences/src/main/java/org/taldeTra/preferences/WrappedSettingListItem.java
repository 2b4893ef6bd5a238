/*
 * Holds a list row's primary text and its active setting, which stays null when no active value is
 * given.
 */
package org.taldeTra.preferences;

public class WrappedSettingListItem {
	String primaryText = null;
	String activeSetting = null;
	public WrappedSettingListItem( String primary, String active ) {
		primaryText = primary;
		if( active != null )
			activeSetting = active;
	}
	public String getPrimaryText() {
		return primaryText;
	}
	public String getActiveSetting() {
		return activeSetting;
	}
}
