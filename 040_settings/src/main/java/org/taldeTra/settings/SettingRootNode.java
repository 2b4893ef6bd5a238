package org.taldeTra.settings;

/**
 * the root node of the settings menu tree.
 * the root node indicates which profile is active.
 *
 */
public interface SettingRootNode extends SettingMenuNode {

  /**
   * returns the active profile name.
   * @return the curent profile
   */
  String getProfile();
}
