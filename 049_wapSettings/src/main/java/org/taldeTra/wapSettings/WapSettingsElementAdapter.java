/*
 * Builds the list cell icon and text for one settings element node. A focused cell shows the
 * element's label and, on a second line, a display form of its current value; an unfocused cell
 * shows the label alone. The value's form depends on the element's field type code from
 * WapSettingsElementNode: boolean and enumeration values are looked up as bundle keys, passwords
 * become stars, and other types show the raw value.
 */
package org.taldeTra.wapSettings;

import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.svc.theme.ThemeService;

public class WapSettingsElementAdapter extends CellAdapter {
    public void getIcons(Object object, Icon[] icons, boolean selected, boolean focused) {
        Icon icon =
         (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).
         getThemeObject("preferences.titlebar", Icon.class);

        if (focused) {
            // Focused cells fill slots 0 and 1 and unfocused cells fill slots 2 and 3, with the
            // same theme icon in both cases.
            icons[0] = icons[1] = icon;
        } else {
            icons[2] = icons[3] = icon;
        }
    }

    public void getText(Object object, String[] text, boolean selected, boolean focused) {
        if (focused) {
            String line1 = getPrimaryText(object);
            String line2 = getSecondaryText(object);
            // The value is appended only when it is non-empty, so a focused cell with no value
            // shows just the label with no trailing newline.
            if (line2 != null && !"".equals(line2)) {
                line1 = line1 + "\n" + line2;
            }
            text[0] = text[1] = line1;
        } else {
            text[2] = text[3] = getPrimaryText(object);
        }
    }

    private String getPrimaryText(Object object) {
        String line1 = "";
        WapSettingsElementNode node = (WapSettingsElementNode) object;
        // For the "getDefaultVaueFor_Gateway" key the label is the node's default value rather
        // than a bundle string; a key the bundle does not hold gives an empty label.
        if (node.getResourceKey().equals("getDefaultVaueFor_Gateway")) {
            line1 = node.getDefaultValue();
        } else {
            line1 = node.getString(node.getResourceKey());
            if (line1 == null) {
                line1 = "";
            }
        }
        return line1;
    }

    private String getSecondaryText(Object object) {
        WapSettingsElementNode node = (WapSettingsElementNode) object;
        String line2 = null;
        String value = node.getCurrentValue();
        if ((node.getResourceKey() != null) &&
            !node.getResourceKey().equals("Nogateways")) {
            // 3 = boolean, 4 = enumeration
            if ((node.getFieldType() == 3) ||
                (node.getFieldType() == 4)) {
                if (node.getResourceKey().equals("pushenabled")) {
                    // For "pushenabled" only "1" counts as on; null or any other value shows the
                    // bundle's "No" text.
                    if (value == null || !value.equals("1")) {
                        line2 = node.getString("No");
                    } else {
                        line2 = node.getString("Yes");
                    }
                } else if (node.getString(value) != null) {
                    line2 = node.getString(value);
                } else {
                    line2 = value;
                }
            } else if (node.getFieldType() == 2) { // password
                // One star per character, so a value of "abc" shows as "***", and a null value
                // shows as an empty line.
                StringBuffer stars = new StringBuffer();
                for (int i = 0; value != null && i < value.length(); i++) {
                    stars.append("*");
                }
                line2 = stars.toString();
            } else {
                line2 = value;
            }
        }
        if (line2 == null) {
            line2 = "";
        }
        return line2;
    }
}
