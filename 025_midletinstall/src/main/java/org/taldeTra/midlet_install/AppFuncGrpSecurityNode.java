/*
 * Gives read and write access to one setting: its label and help keys, its default, current,
 * minimum and maximum values, a read-only flag, and its allowed enumerated values.
 */
package org.taldeTra.midlet_install;

import java.util.Enumeration;

public interface AppFuncGrpSecurityNode {
    public static final int ENUMERATION = 4;

    public String getString(String aKey);

    public String getLabelKey();

    public void setLabelKey(String aKey);

    public String getHelpKey();

    public String getDefaultValue();

    public String getCurrValue();

    public void setCurrValue(String aValue);

    public String getMinValue();

    public String getMaxValue();

    public boolean isReadOnly();

    public Enumeration getEnumValues();
}
