package org.taldeTra.settings;

import javax.swing.ListModel;

/**
 * A menu node of the settings tree; it holds further menu nodes or
 * element nodes.
 */
public interface SettingMenuNode extends SettingNode {

  /**
   * Returns true if this node is the root of the settings menu tree.
   * @return true if this node is the root.
   */
  boolean isRoot();

  /**
   * @return true if this node contains a setting value to be stored.
   */
  boolean definesStoreKey();

  /**
   * Returns a flag indicating if the settings in this node are dynamic.  They
   * are dynamic if the user can assign one of the profiles to be the active
   * selection.
   * @return the flag indicating dynamic nature of the settings stored by this
   * node.
   */
  boolean isDynamic();

  /**
   * Returns a flag indicating if the settings in this node are profiled.
   * @return the flag indicating profiled nature of the settings stored by this
   * node.
   */
  boolean isProfiled();

  /**
   * sets the model that is associated with the tree.
   * @param model the model to set or associate.
   */
  void setSettingsModel(ListModel model);

  /**
   *
   * @return true if the tree is able to launch an application.
   */
  boolean launchApp();

  String getAppName();

  String getHelpKey();

  /**
   * Returns the key used to store setting data for this node.
   * @return the store key for this node.
   */
  String getStoreKey();

  String getEmptyKey();

  /**
   * Key under which the "default" profile stores the name of the active profile. Deleting that
   * profile clears the entry.
   */
  String getActiveSettingKey();

  /**
   * Returns a string for this node for the case where there is no value.
   * @return the appropriate empty string.
   */
  String getEmptyString();

  /**
   * Index of the last child, kept on the node through this setter and getLastChildIndex.
   */
  void setLastChildIndex(int index);

  int getLastChildIndex();
}
