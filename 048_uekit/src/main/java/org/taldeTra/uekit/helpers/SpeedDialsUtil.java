/*
 * Keeps speed-dial numbers as one Properties set in the settings service, and finds contacts in
 * the information service by phone number or e-mail. Each slot is a key made of the SPEED_DIAL_
 * prefix and the slot number. A read fetches the whole set; a write changes one key and stores the
 * whole set back. Name and icon lookups start from the handle that the contact scan returns.
 */
package org.taldeTra.uekit.helpers;

import java.util.Iterator;
import java.util.Properties;

import javax.microedition.pim.Contact;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

public class SpeedDialsUtil {
    public final static String SPEED_DIAL_SETTING = "org.taldeTra.setup.speeddial";
    public final static String speedDialStr = "SPEED_DIAL_";
    
    private static final String CONTACT_TYPE = "text/x-vcard";

    private static SettingsService getSettingsService() {
        return (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
    }


    /**
     * Returns the stored set, or a new empty Properties when the setting is absent or
     * NoSuchSettingsException is thrown, so callers can change and store the result directly.
     */
    public static Properties getProperties() {
        SettingsService settingsService = getSettingsService();
        Properties properties = new Properties();
        try {
            if(settingsService.get(SPEED_DIAL_SETTING) != null)
                properties = settingsService.get(SPEED_DIAL_SETTING);
        } catch(NoSuchSettingsException nsse) {
            properties = new Properties();
        }
        return properties;
    }
    
    /**
     * Reads key SPEED_DIAL_ plus the number, so slot 3 reads SPEED_DIAL_3. Returns null when that
     * slot has no entry.
     */
    public static String getPhoneNumber(int spedDialNumber) {
        SettingsService settingsService = getSettingsService();
        Properties properties = getProperties();
        
        String speedDialHandleStr = null;
        speedDialHandleStr = (String)properties.get(speedDialStr + spedDialNumber);
        
        return speedDialHandleStr;
    }
    
    /**
     * Reloads the whole set, adds or replaces one key, and stores the full set back, so the other
     * slots are kept.
     */
    public static void saveSpeedDials(int speedDialNumber, String phoneNumber) {
        SettingsService settingsService = getSettingsService();
        Properties properties = getProperties();
        
        properties.put(speedDialStr + speedDialNumber, phoneNumber);
        settingsService.put(SPEED_DIAL_SETTING, properties);
    }

    /**
     * Does the same round trip as saving. Removing an empty slot still writes the unchanged set
     * back.
     */
    public static void deleteSpeedDials(int speedDialNumber) {
        SettingsService settingsService = getSettingsService();
        Properties properties = getProperties();
        
        properties.remove(speedDialStr + speedDialNumber);
        settingsService.put(SPEED_DIAL_SETTING, properties);
    }
    
    
    /**
     * Scans every vCard tuple in result-set order and returns the first handle with a TEL value,
     * then an EMAIL value, exactly equal to access. Returns null if none matches.
     */
    public static Handle getContactByAccess( String access ) throws InformationServiceException {
        InformationService pis = (InformationService)TaldeTraPlatform.getService(InformationService.class);
        Iterator itr = pis.getResultSet(CONTACT_TYPE).iterator();
        Contact cont;
        Tuple tuple;
        Handle h;
        String val;
        int cnt;
        while( itr.hasNext() ) {
            tuple = (Tuple) itr.next();
            h = tuple.getHandle();
            // Entries without a name attribute are skipped before their Contact is fetched.
            if(h.getAttribute("name") == null ) continue;
            cont = (Contact)h.getTypedObject(Contact.class);
            cnt = cont.countValues(Contact.TEL);
            for( int i=0; i<cnt; i++ ) {
                val = cont.getString(Contact.TEL,i);
                if ( val != null && val.equals(access) )
                    return h;
            }
            cnt = cont.countValues(Contact.EMAIL);
            for( int i=0; i<cnt; i++ ) {
                val = cont.getString(Contact.EMAIL,i);
                if ( val != null && val.equals(access) )
                    return h;
            }
       }
       return null;
    }
    
    public static String getNameByAccess( String access ) throws InformationServiceException {
        Handle contact = getContactByAccess( access );
        if ( contact != null ) {
            return contact.getAttribute("name");
        } else
            return null;
    }

    /**
     * A value with no dot gets the people. prefix, with other first renamed to number: mobile
     * becomes people.mobile and other becomes people.number. A dotted value is returned as is. If
     * the read throws, the trace is printed and null is returned.
     */
    public static String getIconName( Handle contact ) {
        String iconName = null;
        try {
            iconName = contact.getAttribute("PREFERRED_ACCESS");
            if ( iconName != null && iconName.indexOf('.') == -1 ) {
                if ( iconName.equals("other") ) iconName = "number";
                iconName = "people."+iconName;
            }
        } catch ( InformationServiceException ise ) {
            ise.printStackTrace();
        }
        return iconName;
    }
    
}
