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

/**
 * Cell adapter for conference parties: every cell slot gets the same icon pair and the same text
 * for a given call.
 */
public final class CallConfAdapter extends CellAdapter {
    public void getIcons(Object element, Icon[] icons, boolean isSelected, boolean cellHasFocus)
    {
        // The Class objects for the theme service and Icon are loaded once and cached in static
        // fields.
        ThemeService themeService = (ThemeService) TaldeTraPlatform.getService(themeServiceClass == null ?
                                                                             themeServiceClass =
                                                                             loadClass("net.taldeTra.svc.theme.ThemeService") :
                                                                             themeServiceClass);
        PhoneCallData phoneCallData = (PhoneCallData) element;
        Icon callIcon = CallUtils.getActiveIcon(phoneCallData);

        // With no active-call icon, the theme's received-call icon is used instead.
        if (callIcon == null)
        {
            callIcon = (Icon) themeService.getThemeObject("phone.titlebar.received", iconClass == null ?
                                                                                       iconClass =
                                                                                       loadClass("javax.swing.Icon") :
                                                                                       iconClass);
        }

        IconPair tempIcons = new IconPair(callIcon,
                                        phoneCallData.getPresenceIcon(),
                                        0);
        // All four slots share one IconPair.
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

    public String getText(PhoneCallData phoneCallData)
    {
        String strung;
        Contact contact = phoneCallData.getContact();

        // A contact's composed name wins; with no contact, the caller ID string is shown.
        if (contact != null)
        {
            strung = CallerIdUtils.composeName(contact);
        }
        else
            strung = CallUtils.getCallerIDString(phoneCallData);

        return strung;
    }

    static Class themeServiceClass, iconClass;
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class is rethrown as NoClassDefFoundError, with the lookup failure as its
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

}
