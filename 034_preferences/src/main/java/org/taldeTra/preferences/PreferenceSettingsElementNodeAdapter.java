package org.taldeTra.preferences;

import java.net.URISyntaxException;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.svc.theme.ThemeService;

/**
 * Renders a node as a list cell. Selected rows fill slots 0 and 1, unselected rows fill slots 2
 * and 3.
 */
public class PreferenceSettingsElementNodeAdapter extends CellAdapter {

    /**
     * The service and icon classes are looked up on first use and cached in static fields.
     */
    public void getIcons(Object obj, Icon[] icons, boolean hasFocus, boolean isSelected) {
        if (isSelected) {
            icons[0] = icons[1] = (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject("preferences.menu.mf", Icon.class);
        } else {
            icons[2] = icons[3] = (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject("preferences.titlebar", Icon.class);
        }
    }

    /**
     * Selected rows show the primary line plus the secondary line after a newline, when that line
     * is non-empty. Unselected rows show the primary line only.
     */
    public void getText(Object obj, String[] lines, boolean hasFocus, boolean isSelected) {
        if (isSelected) {
            String line1 = getPrimaryText(obj);
            String line2 = getSecondaryLine(obj);
            if (line2 != null && !"".equals(line2)) {
                line1 += "\n" + line2;
            }
            lines[1] = line1;
            lines[0] = line1;
        } else {
            String line1 = getPrimaryText(obj);;
            lines[3] = line1;
            lines[2] = line1;
        }

    }

    private String getPrimaryText(Object obj) {
        String line1 = getPrimaryLine(obj);
        if (line1 == null)
            line1 = "";
        return(line1);
    }

    /**
     * Prefers the resource key and falls back to the label. Either way the result is a bundle
     * lookup, so the key must exist in resources.
     */
    public static String getPrimaryLine(Object obj){
        PreferenceSettingsElementNode node = (PreferenceSettingsElementNode) obj;
        String labelKey = node.getResourceKey();
        if (labelKey == null) {
            labelKey = node.getLabel();
        }
        return(node.getString(labelKey));
    }

    /**
     * Remote or profiled values are read from the node's store. A missing key becomes "?", which
     * is itself looked up in the bundle; a value the bundle lacks is shown as it is. For local
     * values, null or empty gives no second line.
     * Types 3 and 4 are translated through the bundle, and type 7 shows the handle's "name"
     * attribute. An exception there leaves null, except a NullPointerException, which gives "".
     */
    public static String getSecondaryLine(Object obj) {
        PreferenceSettingsElementNode node = (PreferenceSettingsElementNode) obj;
        String line2 = null;

        String currentValue = node.getCurrentValue();
        if(node.isValueStoredRemotely() || node.isProfiled()){
            // If it should be stored remotely
            // We have to retrieve the values
            Properties props = PreferenceSettingsLoader.loadSettings(node.getStoreKey());

            currentValue = props.getProperty(node.getSettingKey(), "?");
            try {
                line2 = node.getString(currentValue);
            } catch (MissingResourceException e) {
                // Free text, such as a profile the user named, has no translation.
                line2 = currentValue;
            }
        }else{
            if (currentValue == null || currentValue .length() <=0) return(null);

            // 3 = boolean, 4 = enumeration, 7 = infoBrowser
            if (node.getFieldType() == 3 || node.getFieldType() == 4) {
                line2 = node.getString(currentValue);
            }else if(node.getFieldType() == 7){
                try {
                    line2 = ((InformationService)TaldeTraPlatform.getService(InformationService.class)).getHandle(currentValue).getAttribute("name");
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (InformationServiceException e) {
                    e.printStackTrace();
                }catch (NullPointerException ne){
                    line2 = "";
                }


            }else{
                line2 = currentValue;
            }
        }
        return(line2);
    }
}
