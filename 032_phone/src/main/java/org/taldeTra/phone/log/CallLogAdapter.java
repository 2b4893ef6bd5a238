/*
 * Supplies the icons and text for each row of a call log list. getIcons picks a direction icon
 * from the call type and a location and presence pair from a voicemail match or the entry's
 * contact handle, then nests them in one IconPair. getText joins a name line and a date line. Both
 * methods put the same value in all four slots of the array they are given. The resource bundle
 * passed in supplies the voicemail label and location strings.
 */
package org.taldeTra.phone.log;

import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.phone.NullPhoneReplyException;
import org.taldeTra.basickit.phone.PhoneErrorCodeException;
import org.taldeTra.basickit.phone.VoicemailUtils;
import org.taldeTra.basickit.swing.icons.IconPair;
import org.taldeTra.dialer.log.CallLogEntry;
import org.taldeTra.phone.utils.CallUtils;

public class CallLogAdapter extends CellAdapter {

	public CallLogAdapter(ResourceBundle _b) {
		super();
		resourceBundle = _b;
	}

	public void getIcons(Object _obj, Icon[] _icons, boolean _selected, boolean _hasFocus) {
		CallLogEntry e = (CallLogEntry)_obj;
		
		Icon icon_orientation = null;
		Icon icon_idle = null;
		Icon icon_locationType = null;
		Icon i = null;

		String call_type = e.getCallType();
		String titleKey = "phone.titlebar.dialed";
		
		// The call type picks the theme key for the direction icon; any type other than missed or
		// received, including all-calls and frequent, uses the dialed key.
		if (call_type.equals("application/vnd.taldetra.missed-calls")){
			titleKey = "phone.titlebar.missed";
		}
		else if (call_type.equals("application/vnd.taldetra.received-calls")){
			titleKey = "phone.titlebar.received";
		}
		else {
			titleKey = "phone.titlebar.dialed";
		}
		
		icon_locationType = CallUtils.getContactsLocationTypeIcon(null, null);
		i = null;

		// Frequent-call rows get no direction icon.
		if (call_type.equals("application/vnd.taldetra.frequent-calls")){
			icon_orientation = null;
		}
		else{
			icon_orientation  = (Icon)((ThemeService)TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(titleKey, Icon.class);
		}

		
		try {
			// A row counts as voicemail only when its name equals the localized "Voicemail" label
			// and its number equals the configured voicemail number; then the location slot is
			// cleared and the voicemail icon takes the presence slot. Any exception here leaves
			// the icons chosen so far.
			if ((e.getCallName().equals(resourceBundle.getString("Voicemail")) ) && matchesVoicemailNumber(e.getNumber())) {
				icon_locationType = null;
				icon_idle = getVoicemailIcon();
			}
			else {
				// Without a handle, the default location icon stays and no presence icon is set.
				Handle h = e.getHandle();
				if (h != null) {
					icon_locationType = CallUtils.locationTypeString_to_Icon(e.getLocation(), resourceBundle);
					icon_idle = CallUtils.getPresenceIconFor(h);
				}
			}
		} catch (Exception ex) {
		}
		
		// The outer pair holds the direction icon and an inner pair of location and presence
		// icons.
		IconPair id_presence = new IconPair(icon_locationType, icon_idle, 0);
		i = new IconPair(icon_orientation, id_presence, 0);
		
		// Slots 0 to 3 all receive the same icon, so selection and focus do not change it.
		_icons[0] = i;
		_icons[1] = i;
		_icons[2] = i;
		_icons[3] = i;
	}
	
	/**
	 * Compares the trimmed argument with the trimmed number from VoicemailUtils, so " 123 "
	 * matches "123"; a null or blank argument, or a null voicemail number, gives false.
	 */
	protected static boolean matchesVoicemailNumber(String rawPhoneNumber) throws NullPhoneReplyException, PhoneErrorCodeException {
		boolean matchesVoicemailNumber = false;
		
		if (rawPhoneNumber != null) {
			String rawPhoneNumber_trimmed = rawPhoneNumber.trim();
			boolean argNumberIsEmpty = rawPhoneNumber_trimmed.equals("");
			if (!argNumberIsEmpty) {
				String vmNumber = VoicemailUtils.getNumber();
				
				if (vmNumber != null) {
					vmNumber = vmNumber.trim();
					
					if (rawPhoneNumber_trimmed.equals( vmNumber)) {
						matchesVoicemailNumber = true;
					}
				}
			}
		}
		
		return matchesVoicemailNumber;
		
	}
	
	protected static Icon getVoicemailIcon(){
		ThemeService ts = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
		
		return (Icon)ts.getThemeObject("idle.voiceMail", Icon.class);
	}

	/**
	 * Newlines are stripped from each part first, so the only line break is the one between name
	 * and date; an empty date leaves one line.
	 */
	public void getText(Object _obj, String[] _text, boolean _selected, boolean _hasFocus) {
		CallLogEntry e = (CallLogEntry)_obj;
		String name = removeNewlines(getPrimaryText(e));
		String date = removeNewlines(getSecondaryText(e));
		String txt = name;
		if (date != null && !date.trim().equals("")){
			txt = name + "\n" + date;
		}
		_text[0] = txt;
		_text[1] = txt;
		_text[2] = txt;
		_text[3] = txt;
	}
	
	/**
	 * Uses the name if it is non-empty, else the number; frequent-call rows get a count prefix, so
	 * three calls to "Ann" give "(3) Ann". A null result becomes "".
	 */
	private String getPrimaryText(CallLogEntry e) {
		String name = e.getCallName();
		String s = null;
		if (name != null && name.length() > 0){
			s = name;
		}
		else {
			s = e.getNumber();
		}
		
		if (e.getCallType().equals("application/vnd.taldetra.frequent-calls")){
			int numCalls = e.getNumCalls();
			if (s != null)
				s = "(" + numCalls + ") " + s;
		}
		if (s == null){
			s = "";
		}
		return s;
	}

	/**
	 * Frequent-call rows and entries without a time give "". A repeated call shows the date and
	 * count, such as the date plus " (x4)"; a single call shows the date, " @ " and the time.
	 */
	private String getSecondaryText(CallLogEntry e) {
		String s = "";

		if (e.getCallType().equals("application/vnd.taldetra.frequent-calls")){
			return s;
		}
		
		
		Date d = e.getTime();
		if (d == null){
			return s;
		}
		
		int numCalls = e.getNumCalls();
		if (numCalls > 1) {
			s = e.getDateFormat().format(d) +
			    " (x" + numCalls + ')';

		} else {
			s = e.getDateFormat().format(d) +
			    " @ " +
			    e.getTimeFormat().format(d);
		}
		return s;
	}
	
	/**
	 * Recursively drops every '\n' and joins the pieces, so "a\nb\nc" becomes "abc".
	 */
	private String removeNewlines(String s){
		if (s == null){
			return null;
		}
		
		int i = s.indexOf('\n');
		if (i == -1){
			return s;
		}
		return s.substring(0, i) + removeNewlines(s.substring(i + 1));
	}

	private final ResourceBundle resourceBundle;

}
