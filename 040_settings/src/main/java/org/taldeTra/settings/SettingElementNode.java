package org.taldeTra.settings;

import java.util.Enumeration;

import javax.swing.ListModel;

/**
 * The tree structure of the settings (apart from the profiles), is composed of
 * {@code SettingMenuNode}, {@code SettingRootNode}, and {@code SettingElementNode}.
 * <p>Element nodes are the leaf settings of the tree.
 */
public interface SettingElementNode extends SettingNode {

  /** String type, the defualt. */
  public static final int STRING = 0;
  /** numeric type. */
  public static final int NUMERIC = 1;
  /** password type.  */
  public static final int PASSWORD = 2;
  /** boolean type.  */
  public static final int BOOLEAN = 3;
  /** set of values, user selects from list.  */
  public static final int ENUMERATION = 4;
  /** url field.  */
  public static final int URL = 5;
  /** date value type.  */
  public static final int DATE = 6;
  /** info browser field.  */
  public static final int INFO_BROWSER = 7;
  /** decimal value field.  */
  public static final int DECIMAL = 8;
  /** a field for IP address entry.  */
  public static final int IP_ADDRESS = 9;
  /** a display of the list of settings objects.  */
  public static final int SETTINGS_LIST = 10;

  /**
   * Returns the type of setting.
   * @return the type of the setting.
   */
  String getType();

  /**
   * Returns an integer that identifies the type of setting.
   * @return the id of the type of the setting.
   */
  int getFieldType();

  /**
   * Sets the list model this element belongs to.
   * @param model the model to set.
   */
  void setSettingsModel(ListModel model);

  /**
   * Resource key of the help text for this element.
   */
  String getHelpKey();

  /**
   * Copied into the model's properties when no value is stored. Null means the element has no
   * default.
   */
  String getDefaultValue();

  String getMinValue();

  String getMaxValue();

  /**
   * Required elements must hold a non-empty value, or validateSettings reports their label.
   */
  boolean isRequired();

  boolean isReadOnly();

  /**
   * Hidden elements are kept out of the displayed list, but their defaults are still loaded.
   */
  boolean isHidden();

  boolean isProfiled();

  /**
   * Returns all the possible values of the enumeration.
   * @return an enumeration of the possible values of this setting.
   * @see #ENUMERATION
   */
  Enumeration getEnumValues();
}
