/*
 * Renders conference parties in a list: each element is cast to PhoneCallData, getIcons pairs its
 * call icon with its presence icon, and getText labels it by contact name or caller ID. Both
 * callbacks write one shared value into slots 0 to 3, so the arrays must hold at least four
 * entries.
 */
package org.taldeTra.phone.call.conference;

import javax.microedition.pim.Contact;
import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.phone.CallerIdUtils;
import org.taldeTra.basickit.swing.icons.IconPair;
import org.taldeTra.phone.utils.CallUtils;
import org.taldeTra.phone.utils.PhoneCallData;

public final class CallConfAdapter extends CellAdapter {
    public void getIcons(Object element, Icon[] icons, boolean isSelected, boolean cellHasFocus)
    {
        ThemeService themeService = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        // The cast fails with ClassCastException if the list holds anything other than
        // PhoneCallData.
        PhoneCallData phoneCallData = (PhoneCallData) element;
        Icon callIcon = CallUtils.getActiveIcon(phoneCallData);

        // With no active-call icon, the themed received-call icon stands in so the pair still has
        // a call image.
        if (callIcon == null)
        {
            callIcon = (Icon) themeService.getThemeObject("phone.titlebar.received", Icon.class);
        }

        IconPair tempIcons = new IconPair(callIcon,
                                        phoneCallData.getPresenceIcon(),
                                        0);
        icons[3] = tempIcons;
        icons[1] = tempIcons;
        icons[2] = tempIcons;
        icons[0] = tempIcons;
    }

    public void getText(Object element, String[] text, boolean isSelected, boolean cellHasFocus)
    {
        PhoneCallData phoneCallData = (PhoneCallData) element;
        String tempText = getText(phoneCallData);
        text[3] = tempText;
        text[1] = tempText;
        text[2] = tempText;
        text[0] = tempText;
    }

    /**
     * Uses the composed contact name when the call has a contact, else the caller-ID string.
     */
    public String getText(PhoneCallData phoneCallData)
    {
        String strung;
        Contact contact = phoneCallData.getContact();

        if (contact != null)
        {
            strung = CallerIdUtils.composeName(contact);
        }
        else
            strung = CallUtils.getCallerIDString(phoneCallData);

        return strung;
    }

}
