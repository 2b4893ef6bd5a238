package org.taldeTra.phone.utils;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.microedition.pim.Contact;
import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.phone.CallerIdUtils;
import org.taldeTra.basickit.phone.NullPhoneReplyException;
import org.taldeTra.basickit.phone.PhoneErrorCodeException;
import org.taldeTra.basickit.phone.VoicemailUtils;
import org.taldeTra.phone.components.ImageLoader;
import org.taldeTra.phone.home.StartupXlet;

/*
 * This class provides general information regarding a phone call. It separates the 
 * PhoneCall from the objects that are derived about a call.  It keeps a reference 
 * to the PhoneCall so that the status can be retrieved or the call can be dropped.
 */
public class PhoneCallData
{
    protected PhoneCall      myPhoneCall        = null;

    protected String         myPhoneNumber      = "";

    protected Contact        myContact          = null;

    protected String         myName             = "";

    protected Icon           myPresenceIcon     = null;

    protected String         myLocation         = "";

    protected ImageLoader    my_64x64_ImageLoader = null;

    public PhoneCallData(PhoneCall call) {
        myPhoneCall = call;

        // The number is read once at construction. update() does not refresh it.
        myPhoneNumber = CallUtils.getCallNumber(call.callId());
    }

    static public PhoneCallData createPhoneCallData(PhoneCall theCall,
            ResourceBundle locationBundle) {
        // The constructor sets only the call and number. update() fills in the contact, name, icon
        // and location.
        PhoneCallData data = new PhoneCallData(theCall);
        data.update(theCall, locationBundle);
        return data;
    }

    /*
     * Update the PhoneCallData when a new events come that will change the data.
     */

    public void update(PhoneCall event, ResourceBundle locationBundle) {
        Contact contact = null;
        String contactUri = CallUtils.getContactURIFromPhoneService(event);
        if (contactUri != null) {
            contact = CallUtils.getContact(contactUri);
        }
        myContact = contact;

        // The 64 by 64 loader is created only for a single-party call with a contact. Otherwise
        // this method clears the field.
        if (contact != null && !event.multiparty()) {
            ImageLoader imageLoader = new ImageLoader();
            my_64x64_ImageLoader = imageLoader;
            imageLoader.setBoundingBox(new Dimension(64, 64));

            imageLoader.setImageUriFromContact(contact);
        }
        else {
            my_64x64_ImageLoader = null;
        }

        boolean usedVoicemail = false;
        String name = null;

        // If there's a contact, compose the name. If not, look for attachment.
        if (contact != null) {
            name = CallerIdUtils.composeName(getContact());
        }
        else {
            name = CallUtils.getAttachmentFromPhoneService(event);
            if (name == null || name.trim().equals("")) {
                name = voicemailName_ifVoicemailNumberMatches(getNumCalled());
                usedVoicemail = (name != null && !name.trim().equals(""));
            }
        }
        myName = (name != null) ? name : "";

        // Icon
        if (usedVoicemail) {
            myPresenceIcon = getVoicemailIcon();
        }
        else {
            myPresenceIcon = CallUtils.getPresenceIconForURI(contactUri);
        }

        // Location text for phone call sources, for example, mobile, fax, work, etc.
        if (contact != null && locationBundle != null) {
            // The contact is non-null here, so getCallLocationType never returns UNKNOWN. The text
            // is always one of the six bundle strings, never the empty string.
            myLocation = CallUtils.getCallLocationTypeString(contact,
                    myPhoneNumber, locationBundle);

        }
        else {
            myLocation = "";
        }
    } // update

    /**
     * Update the name for the PhoneCallData instance. Ensures the name field is
     * equal to <code>""</code> instead of <code>null</code>
     */
    public void updateName(PhoneCall event) {
        // The name rules match update(), but the contact stored by the last update is reused and
        // the icon and location are left unchanged.
        if (myContact != null) {
            myName = CallerIdUtils.composeName(myContact);
        }
        else {
            myName = CallUtils.getAttachmentFromPhoneService(event);
            if (myName == null || myName.trim().equals("")) {
                myName = voicemailName_ifVoicemailNumberMatches(getNumCalled());
            }
        }
        myName = (myName == null) ? "" : myName; // sanity
    }

    /**
     * If the passed-in <code>String</code> matches the voicemail number
     * explicitly, resolve the name to Resources::Voicemail.
     */
    private static String voicemailName_ifVoicemailNumberMatches(String telNumb) {
        try {
            if (!matchesVoicemailNumber(telNumb)) {
                return null;
            }
            else {
                // Resolve to Voicemail name.
                return StartupXlet.getResources().getString("Voicemail");
            }
        }
        catch (NullPhoneReplyException exc) {
            System.err.println("PhoneCallData."
                    + "voicemailName_ifVoicemailNumberMatches: "
                    + "Unexpected NullPhoneReplyException");
        }
        catch (PhoneErrorCodeException exc) {
            System.err.println("PhoneCallData."
                    + "voicemailName_ifVoicemailNumberMatches: "
                    + "Unexpected PhoneReplyException " + "(errorCode = "
                    + exc.errorCode() + ")");
        }
        // In case of any failure, fallback with null.
        return null;
    }

    protected static boolean matchesVoicemailNumber(String telNumb)
            throws NullPhoneReplyException, PhoneErrorCodeException {
        if (telNumb == null)
            return false;
        telNumb = telNumb.trim();
        if (telNumb.equals(""))
            return false;

        // Matches?
        String voicemailNumb = VoicemailUtils.getNumber();
        if (voicemailNumb == null)
            return false;
        return telNumb.equals(voicemailNumb.trim());
    }

    /**
     * This method gets the Voicemail icon defined by the current theme.
     * 
     * @return The voicemail icon of the current theme
     */
    protected static Icon getVoicemailIcon() {
        // The theme service is fetched on every call, unlike the cached lookup in CallUtils.
        ThemeService theme =
            (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        return (Icon) theme.getThemeObject("idle.voiceMail", Icon.class);
    }

    public String toString() {
        String rval;
        if (myPhoneCall == null) {
            rval = "PhoneCallData: { phoneCall = null }";
        }
        else {
            rval = "PhoneCallData: { ID: " + myPhoneCall.callId();
            // The number is omitted when blank, giving "PhoneCallData: { ID: 3 }".
            if (myPhoneNumber != null && myPhoneNumber.trim().length() > 0) {
                rval += ", " + myPhoneNumber;
            }
            rval += " }";
        }
        return rval;
    }

    public PhoneCall getPhoneCall() {
        return myPhoneCall;
    }

    /**
     * Retrieve the phone's number ["numCalled" is a misnomer]
     */

    public String getNumCalled() {
        return myPhoneNumber;
    }

    /**
     * Retrieve the associated Contact's information [full contact list entry].
     */

    public Contact getContact() {
        return myContact;
    }

    /**
     * Retrieve the associated Contact's formatted name.
     */

    public String getName() {
        return myName;
    }

    public ImageLoader get_64x64_ImageLoader() {
        return my_64x64_ImageLoader;
    }

    public Icon getPresenceIcon() {
        return myPresenceIcon;
    }

    public void setPhoneCall(PhoneCall phoneCall) {
        this.myPhoneCall = phoneCall;
    }

    /**
     * Answers text String describing location.
     * 
     * Never null.
     * 
     * @return call location type text, according to the location
     *         ResourceBundle, never null.
     */
    public String getLocation() {
        return myLocation;
    }

}
