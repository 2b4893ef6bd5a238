package org.taldeTra.uekit.swing;

import java.util.Arrays;

import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.me.pim.Contact;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsListener;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.people.CycleAccess;
import org.taldeTra.basickit.people.PeopleAccess;
import org.taldeTra.basickit.people.PeopleUtil;
import org.taldeTra.basickit.swing.icons.CompositeIcon;

/**
 * A cell adapter for lists of {@link Handle}s to contacts or contact lists, which builds up
 * a contact name and fills in the first and second line of text, the icons and the right icons
 * in the default renderer.
 * The adapter can also display presence info.
 * <p>
 * If a {@link CycleAccess} is supplied, the values it cycles through are shown for the selected item.
 */
public class ContactCellAdapter extends CellAdapter {
	/**
	 * Must stay declared above the icon fields: static initializers run in textual order, and
	 * getImage reads this field while leftArrowIcon and rightArrowIcon are built.
	 */
	private static final ThemeService themeService = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
	private CycleAccess ca;
	private boolean firstNameFirst;
	private static final Icon leftArrowIcon = getImage("rocker.left");
	private static final Icon rightArrowIcon = CompositeIcon.getCompositeIcon(EMPTY_ICON, getImage("rocker.right"), CompositeIcon.VERTICAL);

	private static final String settingsKey = "net.taldeTra.people";
	private static SettingsService settingsService;

	private static final String CONTACT_TYPE = "text/x-vcard";
	private static final String CONTACT_LIST_TYPE = "application/vnd.taldetra.collection";
	private boolean showPresence;
	private boolean highlightPreferred;
	/**
	 * Creates a contact cell adapter with optional presence display.
	 * @param showPresence whether to display presence in the icon shown (if available)
	 * @param highlightPreferred  whether to highlight the preferred access value if cycling
	 */
	public ContactCellAdapter(CycleAccess ca, boolean showPresence, boolean highlightPreferred) {
		// Each combination of the three options gets a distinct name, e.g.
		// "org.taldeTra.uekit.swing.ContactCellAdapter_cycle_noPresence_highlight".
		super((ContactCellAdapter.class.getName() + (ca != null ? "_cycle" : "_noCycle") + (showPresence ? "_presence" : "_noPresence") + (highlightPreferred ? "_highlight" : "_noHighlight")));
		this.ca = ca;
		this.showPresence = showPresence;
		this.highlightPreferred = highlightPreferred;

		// The settings service is static and fetched once for all instances.
		if (settingsService == null)
			settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);

		// Read the format before registering the listener so firstNameFirst is set from the start;
		// each adapter adds its own listener.
		setNameFormat();
		settingsService.addSettingsListener(settingsKey, new SettingsListener() {
			public void settingsChanged(String settingsName) {
				if (settingsKey.equals(settingsName))
					setNameFormat();
			}
		});
	}

	public ContactCellAdapter(boolean showPresence, boolean highlightPreferred) {
		this(null, showPresence, highlightPreferred);
	}

	/**
	 * Fills in the text fields with the contact name and, for the selected item, a second line
	 * with the access value cycled (if available) or the preferred access value.
	 * @see CellAdapter#getText(Object, String[], boolean, boolean)
	 */
	public void getText(Object itemData, String[] maskText, boolean selected, boolean hasFocus) {
		String t1 = null;
		String t2 = null;
		Handle h = (Handle) itemData;
		if (h != null) {
			String type = h.getType();
			// a handle to a Contact
			if (CONTACT_TYPE.equals(type)) {
				Contact c = getContact(h);

				if (c != null) {
					t1 = getPrimaryText(c, maskText, selected);
					if (selected)
						t2 = getSecondaryText(c);
				}
			}
			// handle to a Contact List
			else if (CONTACT_LIST_TYPE.equals(type))
				try {
					t1 = h.getAttribute("name");
				}
				catch (InformationServiceException e) {
					e.printStackTrace();
				}

		}
		// Null becomes "" so the mask never receives null.
		t1 = t1 == null ? "" : t1.trim();
		t2 = t2 == null ? "" : t2.trim();

		if (selected) {
			// The second line is appended only when non-blank, e.g. "Ann Lee\n555-1234".
			t1 = isValid(t2) ? (t1 + "\n" + t2) : t1;
			// Selected text goes to slots 0 and 2, unselected text to slots 1 and 3.
			maskText[0] = maskText[2] = t1;
		}
		else
			maskText[1] = maskText[3] = t1;
	}

	/**
	 * Fills in icons for the items based on whether they have a Contact assigned
	 * @see CellAdapter#getIcons(Object, Icon[], boolean, boolean)
	 */
	public void getIcons(Object itemData, Icon[] maskIcon, boolean selected, boolean hasFocus) {
		Handle h = (Handle) itemData;
		Icon i = getLeftIcon(h, selected);
		if (selected)
			maskIcon[0] = maskIcon[2] = i;
		else
			maskIcon[1] = maskIcon[3] = i;
	}

	/** If a CycleAccess is set and the selected contact has more than one access value, shows the right arrow icon. */
	public void getRightIcons(Object itemData, Icon[] maskRightIcons, boolean selected, boolean hasFocus) {
		if (ca == null)
			Arrays.fill(maskRightIcons, NO_ICON);
		else {
			Handle h = (Handle) itemData;
			// Only a selected contact handle can get the arrow. Slots 1 and 3 are always NO_ICON.
			if (selected && h != null && CONTACT_TYPE.equals(((Handle) itemData).getType()))
				maskRightIcons[0] = maskRightIcons[2] = getRightIcon(h);
			maskRightIcons[1] = maskRightIcons[3] = NO_ICON;
		}
	}

	public CycleAccess getCycleAccess() {
		return ca;
	}

	private String getPrimaryText(Contact contact, String[] maskText, boolean selected) {
		String primaryText = null;
		if (selected) {
			// Cycling text wins; otherwise the selected row reuses the unselected text in
			// maskText[1], falling back to the name when blank.
			if (ca != null && ca.isCycling())
				primaryText = ca.getPrimaryText();
			else
				primaryText = maskText[1];
		}
		if (!isValid(primaryText))
			primaryText = getPersonName(contact);
		return primaryText;
	}

	private String getSecondaryText(Contact contact) {
		String cycleValue = null;
		String preferredValue = null;
		if (ca != null && ca.isCycling()) {
			cycleValue = ca.getCycleValue();
			preferredValue = ca.getPreferredAccessValue();
		}
		// Precedence: cycled value, then preferred value. The equality test uses the raw text,
		// before any bold markup is added.
		if (!isValid(preferredValue))
			preferredValue = PeopleAccess.getPreferredAccessValue(contact).getValue();
		if (!isValid(cycleValue))
			cycleValue = preferredValue;
		if (highlightPreferred && isValid(cycleValue) && cycleValue.equals(preferredValue))
			cycleValue = "<b>" + cycleValue + "</b>";
		return cycleValue;
	}

	private Icon getLeftIcon(Handle h, boolean selected) {
		Icon i = EMPTY_ICON;
		if (h != null) {
			String type = h.getType();
			// a handle to a Contact List
			if (CONTACT_LIST_TYPE.equals(type))
				i = getImage("people.group");
			else if (CONTACT_TYPE.equals(type)) {
				Contact c = getContact(h);
				if (c != null)
					i = getLeftAccessIcon(c, selected);
			}

		}
		return i;
	}

	private Icon getRightIcon(Handle h) {
		Icon i = NO_ICON;
		if (ca != null) {
			boolean hasMultiple = false;
			if (ca.isCycling())
				hasMultiple = ca.getHasMultipleAccessValues();
			else {
				Contact c = getContact(h);
				if (c != null)
					hasMultiple = PeopleAccess.hasMultipleAccessValues(c);
			}
			if (hasMultiple)
				i = rightArrowIcon;
		}
		return i;
	}

	private String getPersonName(Contact v) {
		String result = null;
		String given = null;
		String family = null;
		// NAME is the structured name field
		if (v.countValues(Contact.NAME) > 0) {
			String n[] = v.getStringArray(Contact.NAME, 0);
			given = n[Contact.NAME_GIVEN];
			family = n[Contact.NAME_FAMILY];
		}
		// Given "Ann", family "Lee" gives "Ann Lee" with first-name-first, otherwise
		// formatChineseName("Lee, Ann"). With one name only, that one is used; with none, the
		// default name.
		if (isValid(given) && isValid(family)) {
			if (firstNameFirst)
				result = given + " " + family;
			else
				result = PeopleUtil.formatChineseName(family + ", " + given);
		}
		else if (!isValid(given) && isValid(family))
			result = family;
		else if (isValid(given) && !isValid(family))
			result = given;
		else
			result = PeopleAccess.getDefaultName(v);

		return result;
	}

	private Icon getLeftAccessIcon(Contact contact, boolean selected) {
		Icon left = EMPTY_ICON;			 
		Icon presence = EMPTY_ICON;
		if (showPresence) {
			// 16777224 is the availability field
			String presenceValue = contact.getString(16777224, 0);
			if (presenceValue != null) {
				// Text that does not parse keeps code 1 and shows the unknown icon. With no value
				// at all the presence stays EMPTY_ICON.
				int presenceCode = 1;
				try {
					presenceCode = Integer.parseInt(presenceValue);
				}
				catch (NumberFormatException e) {
				}
				switch (presenceCode) {
					case 0 :
						presence = null;
						break;
					case 2 :
						presence = getImage("presence.unavailable");
						break;
					case 3 :
						presence = getImage("presence.busy");
						break;
					case 4 :
						presence = getImage("presence.available");
						break;
					default :
						presence = getImage("presence.unknown");
						break;
				}
			}
		}
		Icon result = null;

		if (selected && ca != null) {
			String cycleIconName = null;

			if (ca.isCycling())
				cycleIconName = ca.getCycleIconName();
			if (!isValid(cycleIconName))
				cycleIconName = PeopleAccess.getPreferredAccessType(contact);

			if (cycleIconName != null)
				cycleIconName = adjustIconName(cycleIconName);

			Icon cycleIcon = EMPTY_ICON;
			if (cycleIconName != null)
				cycleIcon = getImage(cycleIconName);

			// The left arrow is added only when an access icon was found and the contact has
			// several access values.
			if (!cycleIcon.equals(EMPTY_ICON)) {
				boolean hasMultiple = false;
				if (ca.isCycling())
					hasMultiple = ca.getHasMultipleAccessValues();
				else
					hasMultiple = PeopleAccess.hasMultipleAccessValues(contact);
				if (hasMultiple)
					result = CompositeIcon.getCompositeIcon(null, presence, leftArrowIcon, cycleIcon);
				else
					result = CompositeIcon.getCompositeIcon(null, presence, EMPTY_ICON, cycleIcon);
			}
			else
				result = CompositeIcon.getCompositeIcon(cycleIcon, presence, CompositeIcon.HORIZONTAL);
		}
		else {
			String preferredName = adjustIconName(PeopleAccess.getPreferredAccessType(contact));

			Icon preferredIcon = EMPTY_ICON;
			if (preferredName != null)
				preferredIcon = getImage(preferredName);
			result = CompositeIcon.getCompositeIcon(presence, preferredIcon, CompositeIcon.HORIZONTAL);
		}
		return result;
	}

	/** Adds people to the front of an icon name, going by the convention that native icons are always dot formatted. */
	private String adjustIconName(String iconName) {
		String name = iconName;
		// Names without a dot get the "people." prefix, e.g. "mobile" becomes "people.mobile", and
		// "other" becomes "people.number". Dotted names and null are returned unchanged.
		if (name != null && name.indexOf('.') == -1) {
			if (name.equals("other"))
				name = "number";
			return "people." + name;
		}
		return name;
	}

	private Contact getContact(Handle h) {
		Contact c = null;
		// Reuse the contact already held by the cycle access when the handle matches; otherwise
		// load it and store contact and handle there so the next call for this handle skips the
		// lookup.
		if (ca != null && h.equals(ca.getHandle()))
			c = ca.getContact();
		if (c == null) {
			try {
				c = (Contact) h.getTypedObject(Contact.class);
				if (ca != null) {
					ca.setContact(c);
					ca.setHandle(h);
				}
			}
			catch (IllegalArgumentException ignore) {
				/* c stays null. */
			}
			catch (InformationServiceException e) {
			}
		}
		return c;
	}
	private void setNameFormat() {
		if (settingsService != null) {
			try {
				// A missing property means "Last", so firstNameFirst is true only for exactly
				// "First". If the settings are missing, the previous value is kept.
				firstNameFirst = "First".equals(settingsService.get(settingsKey).getProperty("name_format", "Last"));
			}
			catch (NoSuchSettingsException e) {
				System.err.println("NameValueIconCellAdapter unable to get name format setting " + e.getMessage());
			}
		}
	}
	private boolean isValid(String a) {
		// Whitespace-only text counts as blank.
		return a != null && a.trim().length() > 0;
	}

	private static final Icon getImage(String name) {
		return (Icon) themeService.getThemeObject(name, Icon.class);
	}
}
