package org.taldeTra.phone.utils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.microedition.pim.Contact;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.drm.oma.Content;
import net.taldeTra.imageio.ScaledImage;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.phone.PhoneBookElement;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneEvent;
import net.taldeTra.svc.phone.SupplementarySvcNotificationEvent;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.drm.DRMRightsHelper;
import org.taldeTra.dialer.utils.PhoneNumberComparison;
import org.taldeTra.phone.home.StartupXlet;

/**
 * Helper class used for calling call manipulation in the PhoneXlet.
 * 
 */
public class CallUtils
{
    private static final boolean DEBUG = false;

    public static final int MOBILE_CALL_LOCATION_TYPE         = 0;
    public static final int HOME_CALL_LOCATION_TYPE           = 1;
    public static final int WORK_CALL_LOCATION_TYPE           = 2;
    public static final int FAX_CALL_LOCATION_TYPE            = 3;
    public static final int PAGER_CALL_LOCATION_TYPE          = 4;
    public static final int OTHER_CALL_LOCATION_TYPE          = 5;
    public static final int UNKNOWN_CALL_LOCATION_TYPE        = 6;

    private static final String MOBILE = "people.mobile";
    private static final String HOME   = "people.home";
    private static final String WORK   = "people.work";
    private static final String FAX    = "people.fax";
    private static final String PAGER  = "people.pager";
    private static final String DEFAULT= "people.number";
    
    protected static ThemeService ourThemeSvc = null;

    protected static InformationService ourInfoSvc = null;

    /**
     * Extract the call number from a given call
     * 
     * @param callId
     * @return
     */
    static public String getCallNumber(int callId) {
        PhoneCall call = PhoneServiceUtils.getPhoneService()
            .locateCallById(callId);
        String result = (call == null) ? null : PhoneServiceUtils.getInstance().getCallerID(call);
        // Null caller ID is turned into "" so callers, including PhoneCallData, can rely on a
        // non-null number.
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * Extract the contact associated with a call
     * 
     * @param call
     * @return
     */
    static public String getContactURIFromPhoneService(PhoneCall call) {
        String contactUri = null;

        // The call is looked up again by its id, so the caller ID comes from the phone service's
        // current record for that call. Only the first entry in the people collection is used;
        // null means no caller ID or no linked person.
        PhoneCall current =
            PhoneServiceUtils.getPhoneService()
                .locateCallById(call.callId());
        PhoneBookElement callerID = (current == null) ? null : current.callerID();

        if (callerID != null) {
            Collection people = callerID.getPeople();
            if (people != null) {
                Iterator it = people.iterator();
                if (it.hasNext()) {
                    contactUri = (String) it.next();
                }
            }
        }

        return contactUri;
    }

    /**
     * Return the contact for the given URI.
     * 
     * @return the contact for the given URI.
     */
    static public Contact getContact(String URI) {
        // A null or blank URI returns null without contacting the InformationService.
        if (URI == null || URI.trim().equals("")) {
            return null;
        }

        Contact contact = null;
        try {
            InformationService info =
                (InformationService) TaldeTraPlatform.getService(InformationService.class);
            Handle contactHandle = info.getHandle(URI);

            contact = (Contact) contactHandle.getTypedObject(Contact.class);
        }
        catch (InformationServiceException e) {
            if (StartupXlet.dynamicDebug.getLevel() > 0) {
                System.err.println("CallUtils.getContact:  "
                    + "InformationServiceException: " + e.getMessage());
            }
        }
        catch (URISyntaxException e) {
            if (StartupXlet.dynamicDebug.getLevel() > 0) {
                System.err.println("CallUtils.getContact:  "
                    + "URISyntaxException: " + e.getMessage());
            }
        }
        return contact;
    }

    /**
     * Return the contact associated with the given call.
     * 
     * @return the first contact associated with a call.
     */
    static public Contact getContact(PhoneCall call) {
        Contact contact = null;
        String uri = getContactURIFromPhoneService(call);
        if (uri != null) {
            contact = getContact(uri);
        }

        return contact;
    }

    /**
     * Finds icon corresponding to given telephone number -- it will check
     * whether the number corresponds to contact's mobile, work, home phones, or
     * fax number.
     * 
     * @param contact
     *            the contact containing the telephone number.
     * @param telNumber
     *            the display and dial string of the telephone number whose
     *            location should be determined. This string may be numeric,
     *            consisting of all digits, '-', or similarly formatted, or
     *            alphanumeric (a vanity, pneumonic, or words-based number
     *            string).
     * @return Icon corresponding to contact telephone number of given location.
     */
    static public Icon getContactsLocationTypeIcon(Contact contact,
            String telNumber) {
        String phoneIconKey = null;

        if (contact == null) {
            phoneIconKey = DEFAULT;
        }
        else {
            // OTHER and UNKNOWN both fall back to the generic people.number icon.
            switch (getCallLocationType(contact, telNumber)) {
            case MOBILE_CALL_LOCATION_TYPE:
                phoneIconKey = MOBILE;
                break;
            case HOME_CALL_LOCATION_TYPE:
                phoneIconKey = HOME;
                break;
            case WORK_CALL_LOCATION_TYPE:
                phoneIconKey = WORK;
                break;
            case FAX_CALL_LOCATION_TYPE:
                phoneIconKey = FAX;
                break;
            case PAGER_CALL_LOCATION_TYPE:
                phoneIconKey = PAGER;
                break;
            case OTHER_CALL_LOCATION_TYPE:
                phoneIconKey = DEFAULT;
                break;
            case UNKNOWN_CALL_LOCATION_TYPE:
                phoneIconKey = DEFAULT;
                break;
            }
        }
        return getThemeIcon(phoneIconKey);
    }

    /**
     * Retrieves URL for a contact's photo.
     * 
     * @param contact
     *            from which to retrieve the photo URL.
     * @return the URL for the photo, as a string, or null if no URL is found.
     */
    static public String getUrlOfContactsPhoto(Contact contact) {
        // The count check keeps getString from reading index 0 of an empty PHOTO_URL field. Only
        // the first photo URL is used.
        if (contact == null || contact.countValues(Contact.PHOTO_URL) <= 0) {
            return null;
        }
        return contact.getString(Contact.PHOTO_URL, 0);
    }

    /**
     * Retrieves a contact's photo if available.
     * 
     * @param contact
     *            from which to retrieve the contact's photo.
     * @return the contact's photo, or null if there is no photo available.
     */
    static public Icon getContactsPhoto(Contact contact) {
        Icon icon = null;
        if (contact != null) {
            String url = getUrlOfContactsPhoto(contact);
            icon = getIconFromURL(url);
        }
        return icon;
    }

    /**
     * Returns the photo, or an icon if the photo is unavailable.
     * 
     * @param contact
     *            is the contact object.
     * @param callNumber
     *            is the number being called.
     * @return is an icon corresponding to the photo if it is available, or
     *         another icon corresponding to the number that was dialed if not,
     *         or a default icon (if no number is specified)
     */
    static public Icon getContactsPhotoOrIcon(Contact contact, String callNumber) {
        // Resolution order is a null contact, then the contact's photo, then the icon for the
        // number's location. A null contact returns the same key as DEFAULT.
        if (DEBUG || StartupXlet.dynamicDebug.getLevel() > 0) {
            System.err.println("CallUtils.getContactsIcon (contact "
                + ((contact == null) ? "==" : "!=") + " null, " + "\""
                + callNumber + "\")");
        }
        if (contact == null) {
            if (DEBUG || StartupXlet.dynamicDebug.getLevel() > 0) {
                System.err.println("    returning people.number icon");
            }
            return getThemeIcon("people.number");
        }

        Icon icon = getContactsPhoto(contact);
        if (icon != null) {
            return icon;
        }
        else {
            return getContactsLocationTypeIcon(contact, callNumber);
        }
    }

    /**
     * Returns icon for a <code>PhoneCallData</code>-based representation of a
     * phone call.
     * 
     * @see org.taldeTra.phone.utils.PhoneCallData
     * 
     * @param phoneCallData
     *            is a <code>PhoneCallData</code> object representing some
     *            phone call.
     * @return a Icon associated with the given <code>PhoneCallData</code>
     *         object's phone call.
     */
    static public Icon getActiveIcon(PhoneCallData phoneCallData) {
        Contact contact = null;
        String number = null;
        if (phoneCallData != null) {
            contact = phoneCallData.getContact();
            number = phoneCallData.getNumCalled();
        }

        // Unlike getContactsPhotoOrIcon, this never tries the contact's photo. A null
        // phoneCallData is treated as having no contact.
        if (contact == null) {
            return getThemeIcon("people.number");
        }
        else {
            return CallUtils.getContactsLocationTypeIcon(contact, number);
        }
    }

    /**
     * Retrieves resource corresponding to given uri, and creates corresponding
     * icon.
     * 
     * @param uri
     *            URI of resource to be used for the icon.
     * @return Icon corresponding to the given uri, or null if such
     *         corresponding icon does not exist.
     */
    static public Icon getIconFromURL(String uri) {
        // The icon is scaled to fit a 64 by 64 box with proportions kept, so a 128 by 64 image
        // comes out 64 by 32.
        return getIconFromURL(uri, new Dimension(64, 64));
    }

    /**
     * Retrieves resource corresponding to given uri, and creates icon of size
     * specified.
     * 
     * @param uri
     *            URI of resource to be used for the icon.
     * @param bbox
     *            the bounding box dimension
     * @return Icon corresponding to the given uri, or null if such
     *         corresponding icon does not exist.
     */
    static public Icon getIconFromURL(String uri, Dimension bbox) {
        if (uri == null) {
            return null;
        }
        try {
            boolean constrainProportions = true;
            InformationService informationService =
                (InformationService) TaldeTraPlatform.getService(InformationService.class);

            Handle handle;
            try {
                handle = informationService.getHandle(uri);

                Content content = DRMRightsHelper.getDRMContent(handle);

                // Protected content without usable rights gets no icon
                if ((content != null)
                    && content.requiresRights()
                    && (content.getBestRights(2) == null)
                    && (content.getBestRights(1) == null)) {

                    return null;
                }
            }
            catch (URISyntaxException use) {
            }

            URL url = new URL(uri);
            InputStream in = url.openStream();
            try {
                BufferedImage brutus = ScaledImage.read(in, bbox, constrainProportions);
                if (brutus != null) {
                    return new ImageIcon(brutus);
                }
            }
            finally {
                try {
                    in.close();
                }
                catch (Exception ignore) {
                }
            }
        }
        catch (Exception e) {
            if (StartupXlet.dynamicDebug.getLevel() > 0) {
                System.err.println("CallUtils.getIconFromURL threw " + e);
            }
        }

        return null;
    }

    /**
     * Returns the location of a given telephone number; the location may be one
     * of the following: mobile, home, work, fax, pager, or other.
     * 
     * @param contact
     *            the contact that has the telephone number.
     * @param telNumber
     *            the display and dial string of the telephone number whose
     *            location should be determined. This string may be numeric,
     *            consisting of all digits, '-', or similarly formatted, or
     *            alphanumeric (a vanity, pneumonic, or words-based number
     *            string).
     * @return int designating the type of the telephone number belonging to a
     *         contact or unknown if the contact is null.
     */
    public static int getCallLocationType(Contact contact, String telNumber) {
        int retVal = UNKNOWN_CALL_LOCATION_TYPE;

        if (contact != null) {
            int numValues = contact.countValues(Contact.TEL);

            boolean found = false;

            // The loop stops at the first number that matches and carries a known location
            // attribute. A matching number without one leaves found false, so the scan goes on to
            // later entries.
            for (int counter = 0; counter < numValues && !found; counter++) {
                String contactNumber = contact.getString(Contact.TEL, counter);

                if (PhoneNumberComparison.compare(contactNumber, telNumber)) {
                    int attribute = contact.getAttributes(Contact.TEL, counter);

                    found = true;

                    // Precedence is mobile, then home, work, fax, pager, other. A number flagged
                    // both ATTR_MOBILE and ATTR_WORK is reported as mobile.
                    if ((attribute & Contact.ATTR_MOBILE) == Contact.ATTR_MOBILE) {
                        retVal = MOBILE_CALL_LOCATION_TYPE;
                    }
                    else if ((attribute & Contact.ATTR_HOME) == Contact.ATTR_HOME) {
                        retVal = HOME_CALL_LOCATION_TYPE;
                    }
                    else if ((attribute & Contact.ATTR_WORK) == Contact.ATTR_WORK) {
                        retVal = WORK_CALL_LOCATION_TYPE;
                    }
                    else if ((attribute & Contact.ATTR_FAX) == Contact.ATTR_FAX) {
                        retVal = FAX_CALL_LOCATION_TYPE;
                    }
                    else if ((attribute & Contact.ATTR_PAGER) == Contact.ATTR_PAGER) {
                        retVal = PAGER_CALL_LOCATION_TYPE;
                    }
                    else if ((attribute & Contact.ATTR_OTHER) == Contact.ATTR_OTHER) {
                        retVal = OTHER_CALL_LOCATION_TYPE;
                    }
                    else {
                        // no known location attribute -- keep looking
                        found = false;
                    }
                } // if number match
            } // loop around attributes associated with contact in question

            // If this number wasn't found in the contact -- last ditch effort.
            if (!found) {
                // A non-null contact never yields UNKNOWN_CALL_LOCATION_TYPE. An unmatched number,
                // or an empty TEL field, becomes OTHER. Only a null contact returns UNKNOWN.
                retVal = OTHER_CALL_LOCATION_TYPE;
            }
        } // if contact not null

        return retVal;
    }

    /**
     * Returns a <code>String</code> representing the call location type. This
     * string will be used in FindPeople, making the string appear properly
     * internationalized.
     * 
     * @param contact
     *            the contact object.
     * @param telNumber
     *            tel number for which the location is to found.
     * @param locationBundle
     *            <code>ResourceBundle</code> to use for internationalization
     *            strings.
     * @return location string.
     */
    public static String getCallLocationTypeString(Contact contact,
            String telNumber, ResourceBundle locationBundle) {
        return getCallLocationTypeString(CallUtils.getCallLocationType(contact,
            telNumber), locationBundle);
    }

    /**
     * Returns a string representing call location type.
     * 
     * @param callLocationType
     *            integer indicating location type, for example mobile, home,
     *            work, etc.
     * @param locationBundle
     *            <code>ResourceBundle</code> to use for internationalization
     *            strings.
     * @return java.lang.String corresponding to the call location type.
     */
    public static String getCallLocationTypeString(int callLocationType,
            ResourceBundle locationBundle) {
        // Types outside MOBILE..OTHER, including UNKNOWN, give the empty string. Each listed key
        // must exist in the bundle, since ResourceBundle.getString throws when it is missing.
        String retVal = "";
        switch (callLocationType) {
        case MOBILE_CALL_LOCATION_TYPE:
            retVal = locationBundle.getString("Mobile");
            break;
        case HOME_CALL_LOCATION_TYPE:
            retVal = locationBundle.getString("Home");
            break;
        case WORK_CALL_LOCATION_TYPE:
            retVal = locationBundle.getString("Work");
            break;
        case FAX_CALL_LOCATION_TYPE:
            retVal = locationBundle.getString("Fax");
            break;
        case PAGER_CALL_LOCATION_TYPE:
            retVal = locationBundle.getString("Pager");
            break;
        case OTHER_CALL_LOCATION_TYPE:
            retVal = locationBundle.getString("Other");
            break;
        } // any other type yields an empty string
        return retVal;
    }

    /**
     * Returns integer indicating call location type, for example mobile, home,
     * work, etc. for a given string.
     * 
     * @param callLocationType
     *            java.lang.String that indicates location type, for example
     *            mobile, home, work, etc.
     * @param locationBundle
     *            <code>ResourceBundle</code> to use for internationalization
     *            strings.
     * @return int indicating call location type.
     */
    public static int parseLocationTypeString(String callLocationType,
            ResourceBundle locationBundle) {

        // A null string is UNKNOWN, as is any text matching none of the six bundle entries.
        if (callLocationType == null) {
            return UNKNOWN_CALL_LOCATION_TYPE;
        }

        // Matching is case-insensitive against the localized bundle text, so this inverts
        // getCallLocationTypeString for the same bundle. If two keys share one translation, the
        // earlier test wins, Mobile first.
        if (callLocationType.equalsIgnoreCase(locationBundle.getString("Mobile"))) {
            return MOBILE_CALL_LOCATION_TYPE;
        }
        else if (callLocationType.equalsIgnoreCase(locationBundle.getString("Home"))) {
            return HOME_CALL_LOCATION_TYPE;
        }
        else if (callLocationType.equalsIgnoreCase(locationBundle.getString("Work"))) {
            return WORK_CALL_LOCATION_TYPE;
        }
        else if (callLocationType.equalsIgnoreCase(locationBundle.getString("Fax"))) {
            return FAX_CALL_LOCATION_TYPE;
        }
        else if (callLocationType.equalsIgnoreCase(locationBundle.getString("Pager"))) {
            return PAGER_CALL_LOCATION_TYPE;
        }
        else if (callLocationType.equalsIgnoreCase(locationBundle.getString("Other"))) {
            return OTHER_CALL_LOCATION_TYPE;
        }
        else {
            return UNKNOWN_CALL_LOCATION_TYPE;
        }
    } // parseLocationTypeString

    /**
     * Returns an icon corresponding to the location type given in the
     * <code>locationType</code> parameter.
     * 
     * @param locationType
     *            as a <code>String</code> representing the telephone
     *            number's location (e.g. mobile, home, work, etc.).
     * @param locationBundle
     *            <code>ResourceBundle</code> to use for internationalization
     *            strings.
     * @return an icon associated with the telephone number's location.
     */
    public static Icon locationTypeString_to_Icon(String locationType,
            ResourceBundle locationBundle) {
        // OTHER and UNKNOWN both map to the generic people.number icon, as in
        // getContactsLocationTypeIcon.
        String phoneIconKey = DEFAULT;
        switch (parseLocationTypeString(locationType, locationBundle)) {
        case MOBILE_CALL_LOCATION_TYPE:
            phoneIconKey = MOBILE;
            break;
        case HOME_CALL_LOCATION_TYPE:
            phoneIconKey = HOME;
            break;
        case WORK_CALL_LOCATION_TYPE:
            phoneIconKey = WORK;
            break;
        case FAX_CALL_LOCATION_TYPE:
            phoneIconKey = FAX;
            break;
        case PAGER_CALL_LOCATION_TYPE:
            phoneIconKey = PAGER;
            break;
        case OTHER_CALL_LOCATION_TYPE:
            phoneIconKey = DEFAULT;
            break;
        case UNKNOWN_CALL_LOCATION_TYPE:
            phoneIconKey = DEFAULT;
            break;
        } // switch
        return getThemeIcon(phoneIconKey);
    } // locationTypeString_to_Icon

    /**
     * Get the String representation of the CallerID value. The phoneCallData
     * object will have CallerID displayed in one of three categories:
     * 
     * 1 - listed by the callee 2 - Provided by the caller but not listed 3 -
     * Restricted. name display a peopleText text element with the caller's
     * phone number. If not listed, display "Not Listed". If restricted, display
     * "Restricted".
     * 
     */
    static public String getCallerIDString(PhoneCallData phoneCallData) {
        String result = phoneCallData.getNumCalled();
        if (result == null || "".equals(result)) {
            // 0 = BLOCKED 1 = UNAVAILABLE 2 = DISABLED 3 = AVAILABLE
            int callerIDAvailability =
                phoneCallData.getPhoneCall().callerIdAvailability();

            // With an empty number, availability 3 is reported as 2. A call marked available but
            // carrying no number therefore shows the CALLERID_DISABLED text, never
            // CALLERID_AVAILABLE.
            if (callerIDAvailability == 3) {

                // Caller ID reported as available without a number is shown
                // as disabled.
                callerIDAvailability = 2;
            }
            result = getCallerIDAvailabilityString(callerIDAvailability);
        }
        return result;
    }

    /**
     * Index values follow callerIdAvailability(): 0 blocked, 1 unavailable, 2 disabled, 3
     * available. Any other index gives the UnknownNumber text.
     */
    static public String getCallerIDAvailabilityString(int index) {
        String callerIDAvailabilityString = "";
        ResourceBundle resources =
            ResourceBundle.getBundle("org/taldeTra/phone/resources");
        switch (index) {
        case 0:
            callerIDAvailabilityString =
                resources.getString("CALLERID_BLOCKED");
            break;
        case 1:
            callerIDAvailabilityString =
                resources.getString("CALLERID_UNAVAILABLE");
            break;
        case 2:
            callerIDAvailabilityString =
                resources.getString("CALLERID_DISABLED");
            break;
        case 3:
            callerIDAvailabilityString =
                resources.getString("CALLERID_AVAILABLE");
            break;
        default:
            callerIDAvailabilityString =
                resources.getString("UnknownNumber");
        }
        return callerIDAvailabilityString;
    }

    /**
     * This is the inverse of getCallerIDAvailabilityString. The match is exact and case-sensitive,
     * and any other text, including the UnknownNumber string, gives -1.
     */
    static public int mapCallerIDAvailabilityString_to_index(String aString) {
        ResourceBundle resources =
            ResourceBundle.getBundle("org/taldeTra/phone/resources");
        if (aString.equals(resources.getString("CALLERID_AVAILABLE")))
            return 3;
        if (aString.equals(resources.getString("CALLERID_BLOCKED")))
            return 0;
        if (aString.equals(resources.getString("CALLERID_DISABLED")))
            return 2;
        if (aString.equals(resources.getString("CALLERID_UNAVAILABLE")))
            return 1;
        return -1;
    }

    static public String getEventName(SupplementarySvcNotificationEvent event) {
        Integer notification = event.notification;
        if (notification == null) {
            return "unspecifiedSuppEvent";
        }
        // Codes from 4096 carry MO_ names and codes from 8192 carry MT_ names. Codes outside the
        // listed values, such as 4105, give suppEventUnknown.
        switch (notification.intValue()) {
        case 4096:
            return "MO_UNCONDITIONAL_FORWARD_ACTIVE";
        case 4097:
            return "MO_SOME_CONDITIONAL_FORWARD_ACTIVE";
        case 4098:
            return "MO_CALL_IS_FORWARDED";
        case 4099:
            return "MO_CALL_IS_WAITING";
        case 4100:
            return "MO_CALL_IS_CUG";
        case 4101:
            return "MO_OUTGOING_BARRED";
        case 4102:
            return "MO_INCOMING_BARRED";
        case 4103:
            return "MO_CLIR_SUPPRESS_REJECTED";
        case 4104:
            return "MO_CALL_IS_DEFLECTED";
        case 8192:
            return "MT_CALL_IS_FORWARDED";
        case 8193:
            return "MT_CALL_IS_CUG";
        case 8194:
            return "NT_CALL_ON_HOLD";
        case 8195:
            return "MT_CALL_IS_RETRIEVED";
        case 8196:
            return "MT_MULTIPARTY_ENTERED";
        case 8197:
            return "MT_HELD_CALL_RETRIEVED";
        case 8198:
            return "MT_FORWARD_CHK_SS_MSG_RECVD";
        case 8199:
            return "MT_CALL_TRANSFERRED_ALERTING";
        case 8200:
            return "MT_CALL_TRANSFERRED_CONNECTED";
        case 8201:
            return "MT_CALL_IS_DEFLECTED";
        default:
            return "suppEventUnknown";
        }
    }

    static public String getAttachmentFromPhoneService(PhoneCall call) {
        String attachment = null;
        if (call != null) {
            int callId = call.callId();
            // A call id of -1 is treated as no call. Null is returned whenever the call, its
            // caller ID or its attachment is missing.
            if (callId != -1) {
                PhoneCall theCall =
                    PhoneServiceUtils.getPhoneService().locateCallById(callId);
                if (theCall != null) {
                    PhoneBookElement callerID = theCall.callerID();
                    if (callerID != null) {
                        attachment = callerID.getAttachment();
                    }
                }
            }
        }
        return attachment;
    }

    /**
     * A standalone message, or the final message of a transaction, ends it. Intermediate messages
     * of a transaction return false.
     */
    static public boolean isEndOfTransaction(PhoneEvent phoneEvent) {
        return !phoneEvent.isMsgInTransaction()
            || phoneEvent.isFinalMsgInTransaction();
    }

    /**
     * Looks up the handle for the given URI in the InformationService and
     * returns the icon matching the presence state of the contact.
     * 
     * @param uri
     * @return The icon best representing the found presence state
     */
    static public Icon getPresenceIconForURI(String uri) {
        // A blank URI returns null, as does any exception from the handle lookup.
        if (uri == null || uri.trim().equals("")) {
            return null;
        }

        Handle handle = null;

        try {
            handle = getInfoSvc().getHandle(uri);
        }
        catch (Exception e) {
            if (StartupXlet.dynamicDebug.getLevel() > 0) {
                System.err.println("CallUtils.getPresenceIconForURI:  "
                    + "Exception: " + e);
            }
            return null;
        }

        return getPresenceIconFor(handle);
    }

    /**
     * This method will hit the InformationService for the looked up handle and
     * get the presence state of the contact. This state will be translated and
     * match a corresponding icon for the given state.
     * 
     * @param handle
     * @return The icon best representing the found presence state
     */
    static public Icon getPresenceIconFor(Handle handle) {
        if (handle == null) {
            return null;
        }

        String presenceState = null;
        try {
            presenceState = handle.getAttribute("presence-state");
        }
        catch (InformationServiceException e) {
            if (StartupXlet.dynamicDebug.getLevel() > 0) {
                System.err.println("CallUtils.getPresenceIconFor:  "
                    + "InformationServiceException: " + e.getMessage());
            }
        }
        if (presenceState == null) {
            return null;
        }

        // A presence-state that is not an integer stays 0. Like any value outside 1..4, it gets no
        // key and returns null.
        int state = 0;
        try {
            state = Integer.parseInt(presenceState);
        }
        catch (NumberFormatException e) {
            // do nothing
        }

        String key = null;

        switch (state) {
        case 1:
            key = "presence.unknown";
            break;

        case 2:
            key = "presence.unavailable";
            break;

        case 3:
            key = "presence.busy";
            break;

        case 4:
            key = "presence.available";
            break;

        }

        if (key == null) {
            return null;
        }

        return getThemeIcon(key);
    }

    /**
     * The service is fetched on first use and then kept in the static field for later calls.
     */
    protected static InformationService getInfoSvc() {
        if (ourInfoSvc == null) {
            ourInfoSvc =
                (InformationService) TaldeTraPlatform.getService(InformationService.class);
        }
        return ourInfoSvc;
    }

    /**
     * The service is fetched on first use and then kept in the static field for later calls.
     */
    protected static ThemeService getThemeSvc() {
        if (ourThemeSvc == null) {
            ourThemeSvc =
                (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        }
        return ourThemeSvc;
    }

    /**
     * @return An object from the current theme
     */
    protected static Icon getThemeIcon(String key) {
        return (Icon) getThemeSvc().getThemeObject(key, Icon.class);
    }

}
