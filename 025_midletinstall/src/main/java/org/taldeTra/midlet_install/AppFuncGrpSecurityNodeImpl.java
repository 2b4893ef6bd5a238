/*
 * A tree node that holds one setting's values as strings, filled in through its setters and read
 * back through the AppFuncGrpSecurityNode methods. The allowed values are kept as one delimited
 * string and are split only when getEnumValues is called, and the read-only flag is parsed from
 * text.
 */
package org.taldeTra.midlet_install;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.ListModel;
import javax.swing.tree.DefaultMutableTreeNode;

//used to model values, these values are set at runtime
class AppFuncGrpSecurityNodeImpl extends DefaultMutableTreeNode implements AppFuncGrpSecurityNode {
    //the type of the Node
    private String type;
    /**
     * Holds the raw allowed-value string, which getEnumValues splits on spaces, commas, tabs or
     * semicolons.
     */
    private String enumTypes;
    //current value that the node represents
    private String currValue;
    private String defaultValue;
    //these don't have to be integers
    private String minValue;
    private String maxValue;
    private String labelKey = null;
    private String helpKey = null;
    private boolean isReadOnly;
    private ListModel settingsModel = null;

    /**
     * No lookup is done here: the key is returned with an underscore in front, so "level" gives
     * "_level" and a null key gives "_null".
     */
    public String getString(String val) {
        String rslt = "_" + val;

        try {
            if (rslt == null) {
                rslt = "_" + val;
            }
        }
        catch (NullPointerException npe) {
            System.err.println("NodeImpl#getString() cannot load property: " + val);
        }
        return rslt;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public void setLabelKey(String s) {
        labelKey = s;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSettingsModel(ListModel model) {
        settingsModel = model;
    }

    public Enumeration getEnumValues() {
        ArrayList list = new ArrayList();
        // For example, "low, high;max" yields low, high and max, and runs of delimiters produce no
        // empty tokens. setEnumValues must be called first, because a null string makes
        // StringTokenizer throw a NullPointerException.
        StringTokenizer st = new StringTokenizer(enumTypes, " ,\t;");

        if (st.countTokens() > 0) {
            while (st.hasMoreTokens()) {
                list.add(st.nextToken());
            }
        }
        return Collections.enumeration(list);
    }

    public void setEnumValues(String enumStr) {
        enumTypes = enumStr;
    }

    public String getHelpKey() {
        return helpKey;
    }

    public void setHelpKey(String key) {
        helpKey = key;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String value) {
        defaultValue = value;
    }

    public String getCurrValue() {
        return currValue;
    }

    public void setCurrValue(String value) {
        currValue = value;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String val) {
        minValue = val;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String val) {
        maxValue = val;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    /**
     * Only "true", in any letter case, sets the flag; null or any other text, such as "yes",
     * clears it.
     */
    public void setReadOnly(String val) {
        isReadOnly = true;
        if (!"true".equalsIgnoreCase(val)) {
            isReadOnly = false;
        }
    }
}
