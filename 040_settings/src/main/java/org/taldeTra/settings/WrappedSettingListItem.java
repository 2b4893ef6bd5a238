/*
 * Holds the two strings for one settings list row: its main text and the active setting, which
 * stays null when null is passed.
 */
package org.taldeTra.settings;

public class WrappedSettingListItem {

  String primaryText=null;
  String activeSetting=null;

  public WrappedSettingListItem(String primaryText,String activeSetting) {
    this.primaryText=primaryText;
    if(activeSetting!=null) this.activeSetting=activeSetting;
  }

  public String getPrimaryText() {
    return primaryText;
  }

  public String getActiveSetting() {
    return activeSetting;
  }

}
