package org.taldeTra.settings;

import java.util.Properties;

import javax.swing.tree.TreeNode;

/**
 * the node of the tree for menu structure, inherits from {@code javax.swing.tree.TreeNode}.
 *
 */
public interface SettingNode extends TreeNode {

  /**
   * this is the text for this node in the menu tree.
   * @return the label of this node.
   */
  String getLabel();

  /**
   * this is the expository or exploratory text to accompany this node.
   * @return the comment accompanying this node.
   */
  String getComment();

  /**
   * the large icon associated with this node.
   * @return the name of the large icon.
   */
  String getBigIconName();

  /**
   * the small icon associated with this node.
   * @return the name of the small icon.
   */
  String getSmallIconName();

  /**
   * Returns this node's label.
   * @return the current locale's label.
   * @see #getLabel
   */
  String getString();

  /**
   * Returns the localized string for the given key.
   * @param key the resource key.
   * @return the localized string.
   */
  String getString(String key);

  /**
   * Returns the properties associated with this node. Using the properties one
   * can fetch any information stored for this node of the menu tree.
   * @return the properties of this node (resource bundle).
   */
  Properties getResourceProperties();

  /**
   * Returns the key used to identify the <u>value</u> of this node.
   * @return the key of the value of this node.
   */
  String getSettingKey();

  /**
   * For element nodes, a setting key of exactly "UseAsDefault" marks the flag that selects the
   * default profile.
   */
  void setSettingKey(String settingKey);

  /**
   * Returns the key used to identify the node which will hold all child keys
   * that belong at this level of the menu, and their values.
   * @return the the value of bundle root key.
   */
  String getBundleRootKey();

  /**
   * Returns the key used to identify the node which will hold all child keys
   * that belong at this level of the menu, and their values.
   * @param settingNode the node to look up the key for.
   * @return the the value of bundle root key.
   */
  String getBundleRootKey(SettingNode settingNode);

  /**
   * Returns the whole key that relates this node's string value to the
   * resource bundle.
   * @return the full key for this node.
   */
  String getFullKey();

  /**
   * Returns the whole key that relates this node's string value to the
   * resource bundle.
   * @param settingNode the node indicating the tree that the value is in.
   * @return the full key for this node.
   */
  String getFullKey(SettingNode settingNode);

  /**
   * Returns the node of the menu tree that corresponds to the given key.
   * @param key the bundle root key to be compared with in this node.
   * @param msisdn the msisdn postfix of the bundleRootKey.
   * @return the node of the menu tree that corresponds to the given key.
   * @see #getBundleRootKey
   */
  SettingNode findNode(String key, StringBuffer msisdn);

  /**
   * Returns the node of the menu tree that corresponds to the given key.
   * @param sourceNode this indicates the source node
   * @param key the bundle root key to be compared with in this node.
   * @param msisdn the msisdn postfix of the bundleRootKey.
   * @return the node of the menu tree that corresponds to the given key.
   * @see #getBundleRootKey
   */
  SettingNode findNode(SettingNode sourceNode, String key, StringBuffer msisdn);
}
