package org.taldeTra.midlet_install;

import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.svc.appmgr.FunctionGroup;
import net.taldeTra.svc.theme.ThemeService;

/**
 * Renders a FunctionGroup cell with the group name as the primary line. When the cell is focused,
 * the security level is added on a second line.
 */
public class AppMgrSecurityAdapter extends CellAdapter {
    private static final boolean DEBUG = true;
    private ThemeService themeService = null; //cached ThemeService

    public AppMgrSecurityAdapter() {
        // Looked up once and reused for every cell rendered.
        themeService =
            (ThemeService) TaldeTraPlatform.getService(ThemeService.class);

    }

    /**Return the icons to be used for this cell
     *@param data the object stored in the cell to render
     *@param retVector array of icons, filled in by this method
     */
    public void getIcons(Object data, Icon[] retVector, boolean isSelected, boolean hasFocus) {
        // Every cell gets the same icon. Focused cells fill slots 0 and 1; other cells fill 2 and
        // 3, so the array needs at least four entries.
        Icon img = (Icon) themeService.getThemeObject("preferences.titlebar", Icon.class);

        if (hasFocus) {
            retVector[1] = img;
            retVector[0] = img;
        }
        else {
            retVector[3] = img;
            retVector[2] = img;
        }
    }

    /**return the Text to be displayed.
     *@param data the object stored in the cell to render
     *@param retVector an array of texts, filled in by this method
     *@param hasFocus is this cell in focus
     */
    public void getText(Object data, String[] retVector, boolean isSelected, boolean hasFocus) {
        // Data must be a FunctionGroup, otherwise the cast throws ClassCastException.
        FunctionGroup node = (FunctionGroup) data;

        String primText;
        String secondText;

        if (hasFocus) {
            System.err.println("AppMgrSecAdpter.getText HASFOCUS  gettingPrimary line, data=" + data);

            primText = getPrimaryText(node);

            System.err.println("AppMgrSecAdpter.getText HASFOCUS  gettingSecondaryText prim=" + primText);

            secondText = getSecondaryText(node);
            // The level is appended only when it is non-empty. For example, name "X" with level
            // "L" gives "X\nL".
            if ((secondText != null) && (!"".equals(secondText))) {
                primText = primText + "\n" + secondText;
            }

            retVector[1] = primText;
            retVector[0] = primText;
        }
        else {
            System.err.println("AppMgrSecAdapter.getText NO FOCUS");

            primText = getPrimaryText(node);
            retVector[3] = primText;
            retVector[2] = primText;
        }
    }

    private String getPrimaryText(FunctionGroup node) {
        System.err.println("AppMgrSecAdpter.getPrimText node=" + node);

        String valueString = "";
        String labelKey;

        labelKey = node.getName();

        System.err.println("AppMgrSecAdpter.getPrimText labelKey=" + labelKey);

        valueString = node.getName();

        System.err.println("AppMgrSecAdpter.getPrimText valueString=" + valueString);

        // A null name becomes an empty string, so the caller never concatenates "null".
        return valueString == null ? "" : valueString;
    }

    private String getSecondaryText(FunctionGroup data) {
        String text;

        System.err.println("AppMgrSecAdpter.getSecondaryText data=" + data);

        text = getNodeSecondaryText(data);
        if (text == null) {
            text = "";
        }
        return text;
    }

    //secondary text is the security level of the function group
    private String getNodeSecondaryText(FunctionGroup node) {
        String text = "";
        String labelKey;
        System.err.println("AppMgrSecAdpter.get2ndText node=" + node);
        labelKey = node.getSecurityLevel();

        System.err.println("AppMgrSecAdpter.get2ndText valueString=" + labelKey);

        text = labelKey;
        // A null level becomes an empty string, which getText then leaves off.
        return text == null ? "" : text;
    }
}
