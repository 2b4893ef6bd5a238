/*
 * Supplies list cells for MMS settings elements: a theme icon and one or two lines of text, chosen
 * by whether the cell has focus. The static line builders cast the object to
 * MmsSettingsElementNode, and that class's getPrimaryLine and toString also use them.
 */
package org.taldeTra.mmsSettings;

import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.svc.theme.ThemeService;

/**
 * Specialized CellAdapter for the MMS settings elements, to be used with
 * the ListCellDataModel.
 *
 */

public class MmsSettingsElementNodeAdapter extends CellAdapter {

    public void getIcons(Object obj,
                         Icon[] icons,
                         boolean isFixed,
                         boolean hasFocus) {

        // Focused cells fill slots 0 and 1, unfocused cells fill slots 2 and 3, all with the same
        // theme icon.
        if (hasFocus) {
            icons[0] =
                    icons[1] = (Icon) ((ThemeService) TaldeTraPlatform.getService(
                            ThemeService.class)).
                            getThemeObject("preferences.titlebar", Icon.class);
        } else {
            icons[2] =
                    icons[3] = (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject("preferences.titlebar", Icon.class);
        }
    }

    public void getText(Object obj,
                        String[] text,
                        boolean isFixed,
                        boolean hasFocus) {
        // Only a focused cell shows the secondary line, added after a newline when it is
        // non-empty.
        if (hasFocus) {
            String primaryText = getPrimaryText(obj);
            String secondaryText = getSecondaryLine(obj);
            if (secondaryText != null && !"".equals(secondaryText)) {
                primaryText += "\n" + secondaryText;
            }
            text[0] = text[1] = primaryText;
        } else {
            text[2] = text[3] = getPrimaryText(obj);
        }
    }

    private String getPrimaryText(Object obj) {
        String primaryText = getPrimaryLine(obj);
        if (primaryText == null) {
            primaryText = "";
        }
        return primaryText;
    }

    public static String getPrimaryLine(Object obj) {
        MmsSettingsElementNode element = (MmsSettingsElementNode) obj;
        String primaryLine;

        // There are three sources: the default value for this one resource key, the current value
        // for MMSC list entries, and otherwise the localized name of the resource key.
        if ("getDefaultVaueFor_Mms".equals(element.getResourceKey())) {
            primaryLine = element.getDefaultValue();
        } else {
            if (element.isUsedForMMSCList()) {
                primaryLine = element.getCurrentValue();
            } else {
                primaryLine = element.getString(element.getResourceKey());
            }
        }

        return primaryLine;
    }

    public static String getSecondaryLine(Object obj) {
        MmsSettingsElementNode element = (MmsSettingsElementNode) obj;
        String secondaryLine = null;
        String currentValue = element.getCurrentValue();


        // No secondary line is given for a missing resource key, the NoMMSC entry, or a null
        // value.
        if (element.getResourceKey() == null || element.getResourceKey().equals("NoMMSC") || currentValue == null) {
            secondaryLine = null;
        } else if (element.getFieldType() == 3 || element.getFieldType() == 4) {
            // boolean or enumeration field
            if (currentValue.length() > 0 && element.getString(currentValue) != null) {
                // For boolean and enumeration fields a non-empty value is itself looked up as a
                // resource key and shown translated; an empty value is shown as it is.
                secondaryLine = element.getString(currentValue);
            } else {
                secondaryLine = currentValue;
            }
        } else {
            // MMSC list entries show the Selected label only when chosen and nothing otherwise;
            // other fields show their raw value.
            if (element.isUsedForMMSCList()) {
                if (element.isSelectedMMSC()) {
                    secondaryLine = element.getString("Selected");
                }
            } else {
                secondaryLine = currentValue;
            }
        }

        return secondaryLine;
    }
}
