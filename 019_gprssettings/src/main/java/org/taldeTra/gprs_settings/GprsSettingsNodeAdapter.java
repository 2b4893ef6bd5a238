/*
 * Supplies icons and display text for cells that hold GprsSettingsElementNode values. The renderer
 * passes output arrays, and the methods fill slots 0 and 1 for main-menu cells or slots 2 and 3
 * for the title bar. Main-menu text joins the node's label and its current value on two lines. The
 * value is masked for password fields, resolved through the InformationService for info-browser
 * fields, and localized for boolean and enumeration fields. Icons come from the platform
 * ThemeService.
 */
package org.taldeTra.gprs_settings;

import java.net.URISyntaxException;

import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.svc.theme.ThemeService;

public class GprsSettingsNodeAdapter extends CellAdapter
{

	//-----------------------------------------------------------------------------------------------------------
	// getIcons method.
	//-----------------------------------------------------------------------------------------------------------
	public void getIcons(Object cellValue, Icon[] icons, boolean isCellFocused, boolean isMainMenu)
	{

		// Main-menu cells get two distinct theme icons in slots 0 and 1. Title-bar cells get the
		// same titlebar icon in both slots 2 and 3.
		ThemeService ts = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);

		if (isMainMenu)
		{
			icons[0] = (Icon) ts.getThemeObject("preferences.menu.mf", Icon.class);
			icons[1] = (Icon) ts.getThemeObject("preferences.menu.mu", Icon.class);
		} else
		{
			// Title Bar Icons
			icons[2] = icons[3] = (Icon) ts.getThemeObject("preferences.titlebar", Icon.class);
		}
	}//getIcons


	//-----------------------------------------------------------------------------------------------------------
	// getText method.
	//-----------------------------------------------------------------------------------------------------------
	public void getText(Object cellValue, String[] primarySecondary, boolean isCellFocused, boolean isMainMenu)
	{
		// Slots 0 and 1 both get the combined text. For example, a primary "APN" and a current
		// value "internet" give "APN\ninternet". With no current value, only "APN" is used.
		if (isMainMenu)
		{
			String primaryText = getPrimaryText(cellValue);
			String secondaryText = getSecondaryText(cellValue);

			if (secondaryText != null && !"".equals(secondaryText))
			{
				primaryText += "\n" + secondaryText;
			}
			primarySecondary[0] = primaryText;
			primarySecondary[1] = primaryText;
		} else
		{
			// Title Bar Text
			primarySecondary[2] = primarySecondary[3] = getPrimaryText(cellValue);
		}
	}//getText


	//-----------------------------------------------------------------------------------------------------------
	// getPrimaryText method.
	//-----------------------------------------------------------------------------------------------------------
	private String getPrimaryText(Object cellValue)
	{
		// cellValue must be a GprsSettingsElementNode, or the cast throws.
		GprsSettingsElementNode ps = (GprsSettingsElementNode) cellValue;
		String primaryString = null;
		// This resource key selects the node's default value as the label instead of a localized
		// string. The result is never null, because null becomes "".
		if (ps.getResourceKey().equals("getDefaultVaueFor_Network") == true)
		{
			primaryString = ps.getDefaultValue();
		} else
		{
			primaryString = ps.getString(ps.getResourceKey());
		}
		if (primaryString == null)
			primaryString = "";

		return primaryString;
	}//getPrimaryText


	//-----------------------------------------------------------------------------------------------------------
	// getSecondaryText method.
	//-----------------------------------------------------------------------------------------------------------
	private String getSecondaryText(Object cellValue)
	{
        GprsSettingsElementNode ps = (GprsSettingsElementNode) cellValue;

        String secondaryText = null;

        // A null result leaves the second line off. This happens when the resource key is null or
        // "NoAccess", when there is no current value, or when an info-browser lookup fails.
        String currentValue = ps.getCurrentValue();


        if (ps.getResourceKey() != null)
        {
            if (ps.getResourceKey().equals("NoAccess"))
            {
                secondaryText = null;
            } else
            {

                if (currentValue != null)
                {
                    // Passwords show one asterisk per character, so "abc" shows as "***" and the
                    // real value is never displayed.
                    if (ps.getFieldType() == GprsSettingsInputView.PASSWORD)
                    {
                        // Secondary String will be *'s, one for each character in the password.
                        StringBuffer secondaryString = new StringBuffer();
                        for (int i = 0; i < currentValue.length(); i++)
                        {
                            secondaryString.append("*");
                        }

                        secondaryText = secondaryString.toString();
                    } else if (ps.getFieldType() == GprsSettingsInputView.INFO_BROWSER)
                    {
                        try
                        {
                            InformationService infoService =
                                    (InformationService) TaldeTraPlatform.getService(InformationService.class);
                            // The current value is used as an information handle reference, and
                            // its "name" attribute is shown. On a lookup error the stack trace is
                            // printed and no secondary text is shown.
                            secondaryText = infoService.getHandle(currentValue).getAttribute("name");
                        } catch (URISyntaxException e)
                        {
                            e.printStackTrace();
                        } catch (InformationServiceException e)
                        {
                            e.printStackTrace();
                        }


                    } else if ((ps.getFieldType() == GprsSettingsInputView.BOOLEAN)
                            || (ps.getFieldType() == GprsSettingsInputView.ENUMERATION))
                    {
                        // The localized label is used when the value is non-empty and has a
                        // resource string. Otherwise the raw value is shown, so an empty value
                        // shows as "" and is then dropped by getText.
                        secondaryText = (currentValue.length() > 0 && ps.getString(currentValue) != null) ? ps.getString(currentValue) : currentValue;
                    } else
                    {
                        // Other field types, such as text, numeric and IP address, show the stored
                        // value unchanged.
                        secondaryText = currentValue;
                    }
                }
            }
        }

        return secondaryText;



	}//getSecondaryText

}//GprsSettingsNodeAdapter
