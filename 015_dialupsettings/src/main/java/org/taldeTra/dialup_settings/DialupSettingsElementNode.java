package org.taldeTra.dialup_settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Represents an element's values of the dialup settings for use in an adapter class.
 *
 */
class DialupSettingsElementNode {

    private String type;
    
    private String enumTypes;
    
    private String settingKey;
    
    private String resourceKey;

    private String defaultValue;
    
    private String currentValue;

    private String helpKey=null;

    private boolean isRequired;

    private boolean isHidden;

    private boolean isReadOnly;

    private boolean isProfiled;

    protected ResourceBundle resourceBundle;

    /**
     * Kept as strings, but callers parse them with Integer.parseInt, so they must hold decimal
     * digits.
     */
    private String networksNumber;
    
    private String interfacesNumber;

  //supported element types
    private final String typeList[]= {
        "string",
        "numeric",
        "password",
        "boolean",
        "enumeration",
        "url",
        "date",
        "infoBrowser",
        "decimal",
        "ipaddress",
        "settingsList"
    };

    DialupSettingsElementNode(){
        // Each node loads the bundle itself; getTitle and getString depend on it.
        this.resourceBundle = ResourceBundle.getBundle("org/taldeTra/dialup_settings/resources");
    }

//-------------------------------------------------------------------
    public String getType() {
        return type;
    }
//-------------------------------------------------------------------
    public void setType(String type) {
        this.type = type;
    }
//-------------------------------------------------------------------
    protected String getInterfacesNumber() {
        return interfacesNumber;
    }
//-------------------------------------------------------------------
    protected void setInterfacesNumber(String arg) {
        interfacesNumber = arg;
    }
//-------------------------------------------------------------------
    protected String getNetworksNumber() {
        return networksNumber;
    }
//-------------------------------------------------------------------
    protected void setNetworksNumber(String arg) {
        networksNumber = arg;
    }
//-------------------------------------------------------------------
/**
 * Translates supported type defined in dialups document into an integer constant used by the settings screen.
 *
 * @return integer corresponding to the type string
 * @throws ClassCastException if the type is not supported
 */
    public int getFieldType() {
        // The result is the index into typeList, so the order of that array defines the constants:
        // string is 0, boolean 3 and settingsList 10. Reordering or inserting entries changes
        // every later value. A null or unknown type throws ClassCastException instead of returning
        // -1.
        int fieldType=-1;
        for (int i=0;i<typeList.length;i++) {
            if (typeList[i].equals(type)) {
                fieldType=i;
                break;
            }
        }
        
        if (-1==fieldType)
            throw new ClassCastException("ElementNodeImpl#getFieldType(): illegal type of element in settings \".xml\"");
        return fieldType;
    }

/**
 * Sets the enumeration values as one string separated by '*'.
 */
//-------------------------------------------------------------------
    public void setEnumValues(String enumTypes) {

        this.enumTypes=enumTypes;
    }
//-------------------------------------------------------------------
/**
 * Returns the helpkey of this particular element.
 *
 * @return the help key
 */
    public String getHelpKey() {
        return helpKey;
    }

//-------------------------------------------------------------------
/**
 * Returns this string from this screen's resources.
 *
 * @param key String
 */
    public String getString(String key) {
        // An unknown key throws MissingResourceException.
        return resourceBundle.getString(key);
    }
//-------------------------------------------------------------------
    public Enumeration getEnumValues() {

        ArrayList list = new ArrayList();
        
        // Requires setEnumValues to have been called with non-null text. Empty tokens are dropped:
        // "a**b*" gives a and b.
        StringTokenizer st=new StringTokenizer(enumTypes,"*");  
        
        if (st.countTokens()>0) {
                while (st.hasMoreTokens()) {
 
                    list.add(st.nextToken());
                }
        }
        
        return Collections.enumeration(list);
    }
//-------------------------------------------------------------------
/**
 * Sets the helpkey with a particular help key.
 *
 * @param helpKey the help key
 */
    public void setHelpKey(String helpKey) {

        this.helpKey=helpKey;
    }
//-------------------------------------------------------------------
    public String getDefaultValue() {
        return defaultValue;
    }
//-------------------------------------------------------------------
/**
 * Sets the default value
 *
 * @param defaultValue the default value
 */
    public void setDefaultValue(String defaultValue) {

        this.defaultValue=defaultValue;
    }
//-------------------------------------------------------------------
/**
 * Returns the current value
 *
 * @return the current value
 */
    public String getCurrentValue() {

        return currentValue;
    }
//-------------------------------------------------------------------
/**
 * Sets the current value
 *
 * @param currentValue the current value
 */
    public void setCurrentValue(String currentValue) {

        this.currentValue=currentValue;

    }
//-------------------------------------------------------------------
/**
 * Indicates whether the value of the setting must be present.
 * @return boolean present or absent
 */
  //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  public boolean isRequired() {
    return isRequired;
  }
//-------------------------------------------------------------------
/**
 * Sets if the value of the setting must be present.
 *
 * @param flag boolean
 */
  //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  public void setRequired(String flag) {
        // Only the exact lowercase string "true" sets the flag; null, "TRUE" or "yes" leave it
        // false. The other flag setters follow the same rule.
        isRequired = "true".equals(flag);
  }
//-------------------------------------------------------------------
/**
 * Indicates whether the value of the setting is mutable.
 *
 * @return boolean editable or uneditable
 */
  //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  public boolean isReadOnly() {
    return isReadOnly;
  }
//-------------------------------------------------------------------
/**
 * Sets if the value of the setting can be changed.
 *
 * @param flag boolean
 */
  //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  public void setReadOnly(String flag) {
        isReadOnly = "true".equals(flag);
  }
//-------------------------------------------------------------------
  //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  public boolean isHidden() {
    return isHidden;
  }
//-------------------------------------------------------------------
/**
 * Sets if the element corresponding to this value is hidden.
 *
 * @param flag boolean
 */
  //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  public void setHidden(String flag) {
        isHidden = "true".equals(flag);
  }
//-------------------------------------------------------------------
/**
 * Indicates whether the setting is stored with the user's profile.
 *
 * @return boolean in user profile or not
 */
  //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  public boolean isProfiled() {
    return isProfiled;
  }
//-------------------------------------------------------------------
/**
 * Sets if the setting will be stored in the user profile.
 *
 * @param flag boolean
 */
  //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  public void setProfiled(String flag) {
    isProfiled = "true".equals(flag);
  }
//-------------------------------------------------------------------
/**
 * Gets the setting key.
 *
 * @return String key
 */
    public String getSettingKey(){
        return settingKey;
    }
//--------------------------------------------------------------------
/**
 * Gets the resource key.
 *
 * @return String key
 */
    public String getResourceKey(){
        return resourceKey;
    }
//--------------------------------------------------------------------
/**
 * Sets the setting key.
 *
 * @param key key
 */
    public void setSettingKey(String key) {
        settingKey=key;
    }
//--------------------------------------------------------------------
/**
 * Sets the resource key.
 *
 * @param key key
 */
    public void setResourceKey(String key) {
        resourceKey=key;
    }
//-------------------------------------------------------------------
/**
 * Returns the title of the element: the default value for the network key, the resource string otherwise.
 *
 * @return the title
 */
  //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    public String getTitle() {

        // resourceKey must be set before this is called. The special key returns the default value
        // as the title; any other key must exist in the bundle.
        if (resourceKey.equals("getDefaultVaueFor_Network"))
          return(defaultValue);
        else
          return resourceBundle.getString(resourceKey);
    }
//-------------------------------------------------------------------
    public String toString() {
        StringBuffer value=new StringBuffer();
        // The text is the adapter's primary line and secondary line joined by " / ".
        value.append(DialupSettingsNodeAdapter.getPrimaryLine(this));
        value.append(" / ");
        value.append(DialupSettingsNodeAdapter.getSecondaryLine(this));
        
        return value.toString();
    }
}
