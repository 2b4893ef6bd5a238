/*
 * Holds the metadata and current value of one MMS settings element, filled in through its
 * package-level setters, and answers what the list screen and the cell adapter ask about it. The
 * declared type string maps to a numeric field code by its position in a fixed list. Enumerated
 * choices are kept as one star-separated string and split on demand, and a static helper collects
 * network names from the network manager settings. Display text comes from
 * MmsSettingsElementNodeAdapter, and equality and hashing use the setting key, current value and
 * resource key together.
 */
package org.taldeTra.mmsSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Contains aggregated data of each element.
 */
class MmsSettingsElementNode {

    private String type;
    private String enumTypes;
    private String helpKey;
    private String index;
    private ResourceBundle resourceBundle;
    private String defaultValue;
    private String currentValue;
    private boolean isRequired;
    private boolean isHidden;
    private boolean isReadOnly;
    private boolean isProfiled;
    private boolean isUsedForMMSCList;
    private boolean isSelectedMMSC;
    private String settingKey;
    private String resourceKey;
    /**
     * Array position is the code getFieldType returns: string 0, numeric 1, password 2, boolean 3,
     * enumeration 4, through dynamicListChoice 8; the adapter tests for 3 and 4.
     */
    private final String[] typeList = {"string",
            "numeric",
            "password",
            "boolean",
            "enumeration",
            "url",
            "date",
            "infoBrowser",
            "dynamicListChoice",};


    MmsSettingsElementNode() {
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/mmsSettings/resources");

    }

    /**
     * Hashes the same three fields that equals compares, so equal nodes hash alike; with all three
     * null the result is 3 + 7 + 11 = 21. Since currentValue is included, changing it changes the
     * hash.
     */
    public int hashCode() {
        int result = 3;
        result += (null == settingKey ? 0 : settingKey.hashCode());
        result += 7 + (currentValue == null ? 0 : currentValue.hashCode());
        return result + 11 + (resourceKey == null ? 0 : resourceKey.hashCode());
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || obj.getClass() != this.getClass()) return false;
        // object must be MmsSettingsElementNode at this point
        MmsSettingsElementNode member = (MmsSettingsElementNode) obj;
        // Each field matches when both sides are null or both hold equal strings.
        return (((settingKey == member.settingKey)
                || (settingKey != null && settingKey.equals(member.settingKey)))
                && ((currentValue == member.currentValue)
                || (currentValue != null && currentValue.equals(member.currentValue)))
                && ((resourceKey == member.resourceKey)
                || (resourceKey != null && resourceKey.equals(member.resourceKey))));
    }

    String getType() {
        return type;
    }

    void setType(String type) {
        this.type = type;
    }

    /**
     * Linear search of typeList; a type not in the list, including null, throws ClassCastException
     * instead of returning -1.
     */
    int getFieldType() {
        int fieldType = -1;

        for (int i = 0; i < typeList.length; i++) {
            if (typeList[i].equals(type)) {
                fieldType = i;
                break;
            }
        }

        if (-1 == fieldType) {
            throw new ClassCastException("ElementNodeImpl#getFieldType(): illegal type of element in settings \".xml\"");
        }

        return fieldType;
    }

    /**
     * Splits the star-separated choices, so on*off gives on then off; StringTokenizer skips empty
     * parts, so a**b gives only a and b.
     */
    public Enumeration getEnumValues() {

        ArrayList valuesArray = new ArrayList();
        StringTokenizer tokens = new StringTokenizer(enumTypes, "*");


        if (tokens.countTokens() > 0) {
            while (tokens.hasMoreTokens()) {
                valuesArray.add(tokens.nextToken());
            }
        }

        return Collections.enumeration(valuesArray);


    }

    /**
     * Loads the network manager settings and returns the value of every key shaped networks.N.name
     * where N is all digits, such as networks.2.name, in the properties' unsorted key order.
     */
    public static Enumeration getListValues() {
        ArrayList valuesArray = new ArrayList();
        Properties props = null;

        String prefix = "networks.";
        String suffix = ".name";
        int prefixLength = prefix.length();
        int suffixLength = suffix.length();
        String key = null;

        props = MmsSettingsLoader.loadSettings("net.taldeTra.svc.networkmanager.Network");

        for (Enumeration keys = props.keys(); keys.hasMoreElements(); ) {

            key = (String) keys.nextElement();
            if (key.startsWith(prefix) && key.endsWith(suffix)) {
                int keyLength = key.length();

                // Guards the substring: networks.name matches both prefix and suffix through the
                // shared dot but has 13 characters, fewer than the 14 needed, so it is skipped.
                if (keyLength >= prefixLength + suffixLength) {
                    String substr = key.substring(prefixLength, keyLength - suffixLength);
                    boolean isDigit = true;
                    int substrLength = substr.length();
                    for (int k = 0; k < substrLength; k++) {
                        char testChar = substr.charAt(k);
                        if (!(testChar >= '0' && testChar <= '9')) {
                            isDigit = false;
                            break;
                        }
                    }
                    if (isDigit) {
                        valuesArray.add(props.getProperty(key));
                    }

                }
            }

        }

        return Collections.enumeration(valuesArray);


    }

    void setEnumValues(String enumTypes) {
        this.enumTypes = enumTypes;
    }

    /**
     * ResourceBundle.getString throws MissingResourceException for an absent key; it does not
     * return null.
     */
    public String getString(String resourceKey) {
        return resourceBundle.getString(resourceKey);
    }

    String getHelpKey() {
        return helpKey;
    }

    void setHelpKey(String helpKey) {

        this.helpKey = helpKey;
    }

    String getDefaultValue() {
        return defaultValue;
    }

    void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    String getCurrentValue() {
        return currentValue;
    }

    void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    void setSelectedMMSC(boolean isSelectedMMSC) {
        this.isSelectedMMSC = isSelectedMMSC;
    }

    boolean isSelectedMMSC() {
        return isSelectedMMSC;
    }

    boolean isRequired() {
        return isRequired;
    }

    void setRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    boolean isReadOnly() {
        return isReadOnly;
    }

    /**
     * Only the exact lowercase string true sets the flag; null, TRUE or any other text clears it,
     * as in setHidden and setProfiled.
     */
    void setReadOnly(String isReadOnly) {
        this.isReadOnly = "true".equals(isReadOnly);
    }

    boolean isHidden() {
        return isHidden;
    }

    void setHidden(String isHidden) {
        this.isHidden = "true".equals(isHidden);
    }

    boolean isProfiled() {
        return isProfiled;
    }

    void setProfiled(String isProfiled) {
        this.isProfiled = "true".equals(isProfiled);
    }

    public void setUsedForMMSCList(boolean isUsedForMMSCList) {
        this.isUsedForMMSCList = isUsedForMMSCList;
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

    void setResourceKey(String key) {
        resourceKey = key;
    }

    public boolean isUsedForMMSCList() {
        return isUsedForMMSCList;
    }

    void setIndex(String i) {
        index = i;
    }

    String getIndex() {
        return index;
    }

    /**
     * The same text the list shows as its first line; requiredFieldsSet uses it to name missing
     * fields.
     */
    public String getPrimaryLine() {
        return MmsSettingsElementNodeAdapter.getPrimaryLine(this);
    }

    public String toString() {
        return (MmsSettingsElementNodeAdapter.getPrimaryLine(this) + " / "
                + MmsSettingsElementNodeAdapter.getSecondaryLine(this));
    }
}
