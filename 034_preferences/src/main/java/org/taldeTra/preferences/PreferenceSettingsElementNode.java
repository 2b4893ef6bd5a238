/*
 * Holds one preference entry: its label and resource keys, type name, flags, default and current
 * values, enumeration choices and the store for remote values. The type name becomes a numeric
 * field type through its position in typeList, and the adapter's secondary-line logic branches on
 * those numbers. Equality and hashing use only the setting key, current value and resource key.
 * Display text comes from the preferences resource bundle by way of the adapter.
 */
package org.taldeTra.preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

class PreferenceSettingsElementNode {
    private String index;
    private String nodeLabel;
    private String type;
    private boolean isRequired;
    private boolean isReadOnly;
    private String settingKey;
    private String resourceKey;
    private String launchID;
    private String defaultValue;
    private String helpKey=null;
    private String currentValue;
    private boolean isHidden;
    private boolean isProfiled;
    private boolean isStoredRemotely;
    private String storeKey;
    /**
     * Enumeration choices joined with '*'. getEnumValues splits them apart.
     */
    private String enumTypes;
    private ResourceBundle resourceBundle;
    /**
     * Each entry's position here is the value getFieldType returns. For example, "boolean" is 3,
     * "enumeration" 4 and "infoBrowser" 7. Reordering the entries changes these numbers for every
     * caller.
     */
    private final String[] typeList = {  "string", "numeric", "password", "boolean",
            "enumeration", "url", "date", "infoBrowser", "dynamicListChoice", "app" };


    PreferenceSettingsElementNode() {
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/preferences/resources");
    }

    /**
     * Adds three terms, each a fixed offset plus a field's hash (0 for null), over the same fields
     * equals compares, so equal nodes hash alike. Because currentValue can be set, a node's hash
     * changes whenever its value does.
     */
    public int hashCode() {
        return (3 +
                (null == settingKey ? 0 : settingKey.hashCode())) +
                (7 +
                        (null == currentValue ? 0 : currentValue.hashCode())) +
                        (11 +
                                (null == resourceKey ? 0 : resourceKey.hashCode()));
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Requires exactly the same class, and each of the three fields must be null on both sides
        // or equal.
        if (o != null && o.getClass() == getClass()) {
            PreferenceSettingsElementNode pse = (PreferenceSettingsElementNode) o;
            return (settingKey == pse.settingKey || settingKey != null && settingKey.equals(pse.settingKey))
            && (currentValue == pse.currentValue || currentValue != null && currentValue.equals(pse.currentValue))
            && (resourceKey == pse.resourceKey || resourceKey != null && resourceKey.equals(pse.resourceKey));
        } else
            return false;
    }

    String getLabel() {
        return nodeLabel;
    }

    void setLabel(String nodeLabel) {
        this.nodeLabel = nodeLabel;
    }

    String getType() {
        return type;
    }

    void setType(String type) {
        this.type = type;
    }

    void setLaunchID(String launchID){
        this.launchID = launchID;
    }

    String getLaunchID(){
        return(launchID);
    }

    /**
     * Linear search over typeList. A null or unknown type matches nothing and throws
     * ClassCastException instead of returning -1.
     */
    int getFieldType() {
        int idx = -1;
        for (int i = 0; i < typeList.length; i++) {
            if (typeList[i].equals(type)) {
                idx = i;
                break;
            }
        }
        if (idx == -1)
            throw new ClassCastException("ElementNodeImpl#getFieldType(): illegal type of element in settings \".xml\"");
        return idx;
    }

    public Enumeration getEnumValues() {
        ArrayList list = new ArrayList();
        // Consecutive '*' yield no empty token, so "on**off" gives on and off. enumTypes must be
        // set first, because a null string cannot be tokenized.
        StringTokenizer st = new StringTokenizer(enumTypes, "*");
        if (st.countTokens() > 0) {
            while (st.hasMoreTokens()) {
                list.add(st.nextToken());
            }
        }

        return Collections.enumeration(list);
    }

    public Enumeration getListValues() {
        ArrayList list = new ArrayList();
        return Collections.enumeration(list);
    }

    void setEnumValues(String enumTypes) {
        this.enumTypes = enumTypes;
    }

    /**
     * Throws MissingResourceException for a key the bundle lacks. getSecondaryLine catches this
     * only for remote or profiled values.
     */
    public String getString(String key) {
        return resourceBundle.getString(key);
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

    boolean isRequired(){
        return isRequired;
    }

    void setRequired(boolean required){
        this.isRequired = required;
    }

    boolean isReadOnly(){
        return isReadOnly;
    }

    /**
     * Only the exact string "true" sets the flag, while null, "TRUE" or anything else clears it.
     * setHidden and setProfiled behave the same way.
     */
    void setReadOnly(String readOnly) {
        isReadOnly = "true".equals(readOnly);
    }

    boolean isHidden(){
        return isHidden;
    }

    void setHidden(String hidden) {
        isHidden = "true".equals(hidden);
    }

    boolean isProfiled() {
        return isProfiled;
    }

    void setProfiled(String profiled) {
        isProfiled = "true".equals(profiled);
    }

    /**
     * When this or isProfiled is true, the adapter reads the shown value from the store named by
     * storeKey instead of from currentValue.
     */
    boolean isValueStoredRemotely() {
        return isStoredRemotely;
    }

    void setValueStoredRemotely(boolean storedRemotely) {
        isStoredRemotely = storedRemotely;
    }

    String getSettingKey(){
        return(settingKey);
    }

    String getResourceKey(){
        return(resourceKey);
    }

    String getStoreKey(){
        return(storeKey);
    }

    void setSettingKey(String key){
        this.settingKey = key;
    }

    void setResourceKey(String key){
        this.resourceKey = key;
    }

    void setStoreKey(String key){
        this.storeKey = key;
    }

    public String getPrimaryLine() {
        return PreferenceSettingsElementNodeAdapter.getPrimaryLine(this);
    }

    /**
     * A null secondary line appears as "null" after the " / ".
     */
    public String toString() {
        return PreferenceSettingsElementNodeAdapter.getPrimaryLine(this) + " / " + PreferenceSettingsElementNodeAdapter.getSecondaryLine(this);
    }
}
