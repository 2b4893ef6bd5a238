/*
 * Holds one settings element: its type name, setting and resource keys, enumeration choices,
 * default and current value, required flag, and the resource bundle that turns keys into display
 * text. The field type code is the position of the type name in a fixed list, and the adapter
 * compares that code against plain numbers, so the list order is part of the contract. Empty
 * current values are stored as null.
 */
package org.taldeTra.wapSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

class WapSettingsElementNode {
    WapSettingsElementNode() {
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/wapSettings/resources");
    }

    String getType() {
        return type;
    }

    void setType(String type) {
        this.type = type;
    }

    /**
     * A linear search returns the index in typeList, so "password" gives 2 and "enumeration" gives
     * 4; a null or unknown type matches nothing and raises ClassCastException.
     */
    int getFieldType() {
        int type = -1;
        for (int i = 0; i < typeList.length; i++) {
            if (typeList[i].equals(this.type)) {
                type = i;
                break;
            }
        }
        if (-1 == type) {
            throw new ClassCastException("ElementNodeImpl#getFieldType(): illegal type of element in settings \".xml\"");
        }

        return type;
    }

    Enumeration getEnumValues() {
        ArrayList enumList = new ArrayList();

        // The choices are stored as one "*"-separated string, so "On*Off" yields On then Off;
        // StringTokenizer skips empty pieces, so "a**b" yields only a and b.
        StringTokenizer tokenizer = new StringTokenizer(enumTypes, "*");
        if (tokenizer.countTokens() > 0) {
            while (tokenizer.hasMoreTokens()) {
                String enumItem = tokenizer.nextToken();
                enumList.add(enumItem);
            }
        }

        return Collections.enumeration(enumList);
    }

    void setEnumValues(String values) {
        enumTypes = values;
    }

    String getHelpKey() {
        return helpKey;
    }

    void setHelpKey(String key) {
        this.helpKey = key;
    }

    String getDefaultValue() {
        return defaultValue;
    }

    void setDefaultValue(String value) {
        defaultValue = value;
    }

    String getCurrentValue() {
        return currentValue;
    }

    void setCurrentValue(String value) {
        // An empty string is stored as null, so readers need only one null check to detect a
        // missing value.
        if (value != null && value.length() == 0) {
            value = null;
        }
        currentValue = value;
    }

    boolean isRequired() {
        return isRequired;
    }

    void setRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    String getSettingKey() {
        return settingKey;
    }

    String getResourceKey() {
        return resourceKey;
    }

    void setSettingKey(String key) {
        settingKey = key;
    }

    void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public String getPrimaryLine() {
        String localString = "";
        if (resourceKey.equals("getDefaultVaueFor_Gateway")) {
            localString = getDefaultValue();
        } else {
            // Unlike getString below, ResourceBundle.getString throws MissingResourceException
            // when the key is absent.
            localString = resourceBundle.getString(resourceKey);
        }
        return localString;
    }

    /**
     * The order of this list fixes the field type codes that getFieldType returns.
     */
    private final String[] typeList =
    {
        "string", "numeric", "password", "boolean", "enumeration", "url", "date",
        "infoBrowser", "decimal", "ipaddress", "settingsList"
    };

    private String type;

    private String enumTypes;

    private String defaultValue;

    private String helpKey = null;

    private String currentValue;

    private String settingKey;

    private String resourceKey;

    private boolean isRequired;

    private ResourceBundle resourceBundle;

    final Icon getImage(final String code) {
        return (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).
         getThemeObject(code, Icon.class);
    }

    /**
     * Returns null for a null id or one the bundle does not hold.
     */
    public String getString(String stringId) {
        return stringId != null && resourceBundle.containsKey(stringId) ? resourceBundle.getString(stringId) : null;
    }

    public String toString() {
        return "Node: " + settingKey + ": " + currentValue;
    }
}
