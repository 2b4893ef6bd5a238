/*
 * Builds a display name for a PIM contact by trying sources in a fixed order. It tries the
 * formatted name, then the given and family names ordered by the people settings' name_format,
 * then the organization, then a work email, then a home email, and finally an empty string.
 * composeName drives this cascade and uses getStringByAttr to pick a value from a multi-valued
 * field by its attribute.
 */
package org.taldeTra.basickit.phone;

import javax.microedition.pim.Contact;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.SettingsService;

public class CallerIdUtils
{
    public CallerIdUtils() { super(); }

    //////////////////////////////////////////////////////////////////////

    private static final boolean DEBUG = false;
    public static String composeName( Contact contact )
    {
        String name = null;
        // Only the first formatted-name value is consulted; an empty or missing one falls through
        // to the name parts.
        if( contact.countValues( Contact.FORMATTED_NAME ) > 0 ) {
            name = contact.getString( Contact.FORMATTED_NAME, 0 );
        }
        if( name != null && name.length() != 0 )
            return name;

        /**
        * parse NAME_PREFERENCE item
        * **/
        // The service may be missing. In that case useFirst stays false and names are ordered
        // family name first.
        SettingsService settingsService = (SettingsService) TaldeTraPlatform.getService( SettingsService.class );
        String cls = "net.taldeTra.people";
        boolean useFirst = false;
        if( settingsService != null ) {
            try {
                // Only the exact value "First" selects given-name-first order; a missing property
                // defaults to "Last", and any exception leaves useFirst false.
                useFirst = "First".equals( settingsService.get( cls ).getProperty( "name_format", "Last" ) );                
            } catch (Exception oops) {
                 // could not access settings service
            }
        }
        
        String First = null;
        String Last = null;

        if( contact.countValues( Contact.NAME ) > 0 ) {
            String[] fn = contact.getStringArray( Contact.NAME, 0 );
            if( fn.length > 0 ) {
                /**
                * 0-last name
                * 1-first name
                * 2-middle name
                * 3-prefix
                * 4-suffix
                * **/
                First = fn[Contact.NAME_GIVEN] ;
                if( First != null ) First = First.trim();

                Last = fn[Contact.NAME_FAMILY] ;
                if( Last != null ) Last = Last.trim();
            }
        }

        // Whitespace-only parts become null so they count as absent in the choice below.
        if( First != null && First.trim().length() == 0 ) {
            First = null;
        }
        if( Last != null && Last.trim().length() == 0 ) {
            Last = null;
        }
        // With given "Ann" and family "Lee", useFirst yields "Ann Lee", otherwise "Lee, Ann"; when
        // only one part is present, that part is returned alone.
        if( First != null && Last != null ) {
            if( useFirst ) {
                name = First + " " + Last;                
            } else {
                name = Last + ", " + First;
            }

        } else if( Last != null ) {
            name = Last;
        } else if( First != null ) {
            name = First;
        } else {
            // Only an organization value whose attribute is exactly ATTR_NONE is taken; emails are
            // tried after it, work before home.
            String org = getStringByAttr( contact, Contact.ORG, Contact.ATTR_NONE );
            if( org != null ) org = org.trim(); 

            if( org != null && org.length() != 0 ) {
                name = org;

            } else {
                String workEmail = getStringByAttr( contact, Contact.EMAIL, Contact.ATTR_WORK );
                if( workEmail != null ) workEmail = workEmail.trim(); 
                if( workEmail != null ) {
                    name = workEmail;
                } else {
                    String homeEmail = getStringByAttr( contact, Contact.EMAIL, Contact.ATTR_HOME );
                    if( homeEmail != null ) homeEmail = homeEmail.trim(); 
                    if( homeEmail != null ) {
                        name = homeEmail;
                    } else {
                        name = "";
                    }
                }
            }
        }

        return name;
    }

    /**
     * Scans the field's values in order and returns the string of the first one whose attribute
     * bitmask equals attr exactly, so a value carrying extra attribute bits is skipped; returns
     * null when none match or the field is empty.
     */
    private static String getStringByAttr( Contact contact, int field, int attr )
    {
        int l = contact.countValues( field );
        if( l > 0 ) {
            for( int i = 0; i < l; i++ ) {
                if( contact.getAttributes( field, i ) == attr ) {
                    return contact.getString( field, i );
                }
            }
        }

        return null;
    }
}
