/*
 * Holds one GPRS setting entry: its field type, '*'-separated choices, setting and resource keys,
 * default and current values, flags and network and interface numbers. The access screen builds
 * "networks." and "interfaces." property keys from these numbers and moves entries through the
 * shared table. Boolean flags are parsed from strings, and the title comes either from the
 * resource bundle or from the default value.
 */
package org.taldeTra.gprs_settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

class GprsSettingsElementNode {

    // Known field types, indexed by getFieldType()
    private final String []typeList =
            { "string", "numeric", "password", "boolean",
              "enumeration", "url", "date", "infoBrowser",
              "decimal", "ipaddress", "settingsList"
            };

    private String type;
    private String enumTypes;
    private String  settingKey;
    private String resourceKey;
    private String defaultValue;
    private String currentValue;
    private String helpKey = null;
    private boolean isRequired;
    private boolean isHidden;
    private boolean isReadOnly;
    private boolean isProfiled;
    protected ResourceBundle resourceBundle;
    private String networksNumber;
    private String interfacesNumber;

    /**
     * Loads the resource bundle.
     */
    GprsSettingsElementNode() {
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/gprs_settings/resources");
    }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }


    protected String getInterfacesNumber() {
        return interfacesNumber;
    }

    /**
     * Stores the interface number used to build interfaces.M property keys.
     */
    protected void setInterfacesNumber(String networksNumber) {
        this.interfacesNumber = networksNumber;
    }

    protected String getNetworksNumber() {
        return networksNumber;
    }

    protected void setNetworksNumber(String networksNumber) {
        this.networksNumber = networksNumber;
    }


    /**
     * Returns int describing field setting type.
     */
    public int getFieldType() {
        // A null or unlisted type matches nothing and throws ClassCastException instead of
        // returning -1.
        int index = -1;
        for (int i = 0; i < typeList.length; i++)
        {
            if (typeList[i].equals(type)) {
                index = i;
                break;
            }
        }
        if (-1 == index)
            throw new ClassCastException(
                    "ElementNodeImpl#getFieldType(): "+
                    "illegal type of element in settings \".xml\"");
        return index;
    }


    /**
     * Uses referenced resource bundle to retreive a localised description.
     */
    public String getString(String key) {
        return resourceBundle.getString(key);
    }

    public Enumeration getEnumValues() {


        ArrayList listEnums = new ArrayList();
        // Splits on '*', so "A*B" yields "A" and "B" and empty pieces are dropped. The values must
        // be set first, as StringTokenizer rejects null.
        StringTokenizer tokenizer = new StringTokenizer(enumTypes, "*");
        if (tokenizer.countTokens() > 0) {
            while (tokenizer.hasMoreTokens()) {
                String str = tokenizer.nextToken();
                listEnums.add(str);
            }
        }
        return Collections.enumeration(listEnums);

    }


    public void setEnumValues(String values) {

        this.enumTypes = values;
    }

    public String getHelpKey() { return helpKey; }

    public void setHelpKey(String helpKey) { this.helpKey = helpKey;}


    public String getDefaultValue() { return defaultValue; }


    public void setDefaultValue(String value) { this.defaultValue = value; }


    public String getCurrentValue() { return currentValue; }

    public void setCurrentValue(String value) { this.currentValue = value; }

    public boolean isRequired() { return isRequired; }


    /**
     * Only the exact lowercase "true" sets a flag; "True", "yes" or null give false. The same rule
     * holds for the three setters below.
     */
    public void setRequired(String required) { isRequired = ("true").equals(required);}


    public boolean isReadOnly() { return isReadOnly; }

    public void setReadOnly(String readOnly) { isReadOnly = ("true").equals(readOnly);}


    public boolean isHidden() { return isHidden; }

    public void setHidden(String hidden) { isHidden = ("true").equals(hidden);}


    public boolean isProfiled() { return isProfiled; }

    public void setProfiled(String profiled) { isProfiled = ("true").equals(profiled);}

    public String getSettingKey() { return settingKey; }

    public String getResourceKey() { return resourceKey; }

    public void setSettingKey(String key) { this.settingKey = key;  }

    public void setResourceKey(String key) { this.resourceKey = key;  }



    /**
     * Returns the title from the resource bundle, or the default value
     * for a network name entry.
     */
    public String getTitle() {
        String res = resourceKey;
        // This special resource key shows the entry's default value as its title. Any other key
        // must exist in the bundle, and resourceKey must not be null.
        if (res.equals("getDefaultVaueFor_Network"))
            return defaultValue;
        else return resourceBundle.getString(resourceKey);
    }

}
