/*
 * Builds the list cell icon and text for a gateway node. The label is the gateway's name, or empty
 * when the name is null. A focused cell adds a second line with the bundle's "Toggleactive" text,
 * but only for gateways in the "net.taldeTra.svc.WAP" store. Unfocused cells fill text and icon
 * slots 2 and 3 and focused cells fill slots 0 and 1, all with the same theme icon.
 */
package org.taldeTra.wapSettings;

import java.util.ResourceBundle;

import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.svc.theme.ThemeService;

public class WapSettingsGatewayNodeAdapter extends CellAdapter {
    public WapSettingsGatewayNodeAdapter() {
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/wapSettings/resources");
    }

    public void getIcons(Object object, Icon[] icons, boolean selected, boolean focused) {
        Icon icon =
         (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).
         getThemeObject("preferences.titlebar", Icon.class);
        if (focused) {
            icons[0] = icons[1] = icon;
        } else {
            icons[2] = icons[3] = icon;
        }
    }

    public void getText(Object object, String[] text, boolean selected, boolean focused) {
        if (focused) {
            String line1 = getPrimaryText(object);
            String line2 = getSecondaryText(object);
            // Gateways in other stores get an empty second line, which skips the newline so the
            // cell shows the name alone.
            if (line2 != null && !"".equals(line2)) {
                line1 = line1 + "\n" + line2;
            }
            text[0] = text[1] = line1;
        } else {
            text[2] = text[3] = getPrimaryText(object);
        }
    }

    private String getPrimaryText(Object object) {
        WapSettingsGatewayNode node = (WapSettingsGatewayNode) object;
        String line1 = node.getName();
        if (line1 == null) {
            line1 = "";
        }

        return line1;
    }

    private String getSecondaryText(Object object) {
        String line2 = "";
        WapSettingsGatewayNode node = (WapSettingsGatewayNode) object;
        // Only gateways held in the "net.taldeTra.svc.WAP" store get the "Toggleactive" line. Others
        // show only their name.
        if ("net.taldeTra.svc.WAP".equals(node.getStore())) {
            line2 = resourceBundle.getString("Toggleactive");
        }
        return line2;
    }

    private ResourceBundle resourceBundle;
}
