package org.taldeTra.basickit.camera;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.media.Manager;
import javax.microedition.pim.Contact;
import javax.microedition.pim.PIMException;
import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.XletContext;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.swing.PopupWindow;

/**
 * CustomPurpose: Save captured image.
 */
public class SavePictureController {
	private static final boolean DEBUG = false;

	/** Settings section holding the camera name counters */
	private static String PREFERENCES_KEY = "org.taldeTra.camera";

	private static String PHOTO_NAME_KEY = "photo_name_suffix";

	private static final String SEPARATOR = ", ";

	/**
	 * Copy count for the current name. getNextImageName resets it to 0, and makeSavedPhotoName
	 * raises it after every name it builds.
	 */
	private static int PHOTO_COUNTER = 0;
	
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/basickit/camera/resources");

	/**
	 * default constructor
	 */
	public SavePictureController() {
		super();
	}

	/**
	 * Retrieves the next number in the sequence for the composite photo name.
	 * Name is the localized prefix followed by a five digit counter (e.g.
	 * 00001). The counter is kept in the settings service.
	 */
	public static String getNextImageName() {
		int count = 0;
		String suffix = "";

		SettingsService settings = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);

		// Reads, increments and writes back the stored counter, so every call uses up a number
		// even if the name is never used. A stored "41" gives count 42 and suffix "00042". An
		// empty or non-numeric value counts from 0 and gives "00001".
		try {
			Properties props = settings.get(PREFERENCES_KEY);
			String countString = props.getProperty(PHOTO_NAME_KEY);
			if (countString != null && countString.length() > 0) {
				try {
					count = Integer.parseInt(countString);
				} catch (NumberFormatException nfe) {
				}
			}
			count++;
			// The pattern pads to at least five digits; a count of 123456 is written in full as
			// "123456".
			suffix = new DecimalFormat("00000").format(count);

			props.put(PHOTO_NAME_KEY, Integer.toString(count));

			settings.put(PREFERENCES_KEY, props);
		} catch (NoSuchSettingsException nsse) {
			/** No properties yet, default count to 1 */
			count++;
			// First use: the settings section is created holding the counter 1.
			suffix = new DecimalFormat("00000").format(count);
			Properties props = new Properties();
			props.put(PHOTO_NAME_KEY, Integer.toString(count));
			settings.put(PREFERENCES_KEY, props);
		}

		// A fresh name starts copy numbering over, so the next makeSavedPhotoName call returns
		// this name unchanged.
		PHOTO_COUNTER = 0;

		return resourceBundle.getString("NamePrefixDash") + suffix;
	}

	/**
	 * Save the image information to the person handle
	 */
	public static void saveImageToPerson(XletContext xletContext, Handle imageInfo, Handle personHandle, ActionListener actionListener)
			throws InformationServiceException {

		Contact contact = (Contact) personHandle.getTypedObject(Contact.class);
		// The photo URI is only written when imageInfo carries one; otherwise the contact is left
		// as it is and only the message is shown.
		String photoUri = null;
		if (null != imageInfo) {
			photoUri = imageInfo.getURI();
		}
		if (null != photoUri) {
			/**
			 * find the first PHOTO_URL field in the Contact
			 */
			boolean found = false;
			int fields[] = contact.getFields();
			for (int i = 0; i < fields.length; i++) {
				/** PHOTO_URL */
				if (fields[i] == 111) {
					contact.setString(Contact.PHOTO_URL, 0, Contact.ATTR_NONE, photoUri);
					found = true;
					break;
				}
			}
			// No existing field matched, so the URI is added as a new value instead of being set
			// at index 0.
			if (!found) {
				contact.addString(Contact.PHOTO_URL, Contact.ATTR_NONE, photoUri);
			}
			try {
				contact.commit();
			} catch (PIMException e) {
				// A failed commit is only logged. The method returns without the popup and without
				// notifying actionListener.
				e.printStackTrace();
				return;
			}
		}
		/**
		 * Generate string listing of family and given names found, always show
		 * family names first
		 */
		StringBuffer nameFound = new StringBuffer();
		if (contact.countValues(Contact.NAME) > 0) {
			/** family & given names are at index 0 & 1 */
			String[] nameVals = contact.getStringArray(Contact.NAME, 0);
			String family = nameVals[0];
			if (null != family && family.length() > 0) {
				nameFound.append(nameVals[0]);
			}
			String given = nameVals[1];
			if (null != given && given.length() > 0) {
				// The separator goes only between two non-empty parts: "A" and "B" give "A, B",
				// while a lone given name "B" gives "B".
				if (nameFound.length() > 0) {
					nameFound.append(SEPARATOR);
				}
				nameFound.append(given);
			}
		}

		/**
		 * Fall back to the person's display name
		 */
		if (nameFound.length() == 0) {
			nameFound.append(getPersonName(contact, personHandle));
		}

		// The message takes the image name as {0} and the person text as {1}.
		Object[] messageArgs = { null != imageInfo ? imageInfo.getAttribute("name") : "", nameFound.toString() };
		MessageFormat formatter = new MessageFormat(resourceBundle.getString("SavedPictureToPersonMessage"));
		new PopupWindow(formatter.format(messageArgs), 2);
		// The event source is a new JButton that is never shown, so listeners can only tell this
		// event apart by its command string.
		actionListener.actionPerformed(new ActionEvent(new JButton(), ActionEvent.ACTION_PERFORMED, SavePictureOption.SAVE_PICTURE_OPTION_CMD,
				0));
	}

	/**
	 * Builds a display name from the contact's given and family names, falling
	 * back to other handle attributes and finally to a default name.
	 */
	public static String getPersonName(Contact contact, Handle personHandle) {
		String firstName = null;
		String surName = null;

		{
			String[] names = null;

			int fid = Contact.NAME;
			int attr = Contact.ATTR_NONE;

			// Only the first NAME value whose attributes equal ATTR_NONE is read; values carrying
			// any attribute are skipped.
			int nameCount = contact.countValues(fid);

			for (int i = 0; i < nameCount; ++i) {
				int nameAttr = contact.getAttributes(fid, i);

				if (nameAttr == attr) {
					names = contact.getStringArray(fid, i);
					break;
				}
			}

			// Parts are trimmed, and whitespace-only parts count as missing.
			if (names != null) {
				if (isValid(names[Contact.NAME_GIVEN])) {
					firstName = names[Contact.NAME_GIVEN].trim();
				}

				if (isValid(names[Contact.NAME_FAMILY])) {
					surName = names[Contact.NAME_FAMILY].trim();
				}
			}
		}

		/* all names */
		if (isValid(firstName) && isValid(surName)) {
			// Given name first, one space, then family name. This is the reverse of the "family,
			// given" order in saveImageToPerson.
			return firstName + " " + surName;
		}

		/* surname only */
		if (!isValid(firstName) && isValid(surName)) {
			return surName;
		}

		/* first name only */
		if (isValid(firstName) && !isValid(surName)) {
			return firstName;
		}

		// With no usable name part, the first non-blank attribute from fallbackNameAttributes is
		// used, then the localized NewPerson text.
		final String fallbackName = getFallbackName(personHandle);
		if (isValid(fallbackName)) {
			return fallbackName;
		}

		/* no names at all */
		return resourceBundle.getString("NewPerson");
	}

    /**
     * Order is priority: the first attribute with a non-blank value wins.
     */
    private static final String[] fallbackNameAttributes = {
        "COMPANY_NAME",
        "PREFERRED_NUMBER",
        "MOBILE_NUMBER",
        "WORK_NUMBER",
        "HOME_NUMBER",
        "OTHER_NUMBER",
        "WORK_EMAIL",
        "HOME_EMAIL",
        "OTHER_EMAIL",
        "IMID",
        "FAX_NUMBER",
        "PAGER_NUMBER",
        "TITLE",
        "WORK_ADDRESS",
        "HOME_ADDRESS",
        "OTHER_ADDRESS"
    };

    /**
     * Returns the first non-blank attribute value untrimmed, or null if there is none. An
     * attribute that throws is logged and the next one is tried.
     */
    private static String getFallbackName(final Handle personHandle) {
        for (int i = 0; i < fallbackNameAttributes.length; ++i) {
            try {
                final String name = personHandle.getAttribute(fallbackNameAttributes[i]);
                if (!isValid(name)) {
                    continue;
                }
                return name;
            } catch (InformationServiceException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * True only for a non-null string with at least one non-whitespace character.
     */
    private static boolean isValid(final String str) {
        return null != str && str.trim().length() > 0;
    }

	/**
	 * Utility to wrap Info Svc call
	 */
	public static Handle saveImage(byte[] imageData) throws InformationServiceException, IOException {
		// The next image name is drawn before saveImage checks imageData, so a null array still
		// advances the stored counter.
		return saveImage(getNextImageName(), imageData);
	}

	/**
	 * Saves the image on a background thread via saveImageToInfoService
	 */
	public static Snapshot saveImageThreaded(byte[] imageData) {
	   // getNextImageName has just reset PHOTO_COUNTER, so the name is used unchanged. The
	   // Snapshot starts saving at once, and this returns without waiting.
	   return new Snapshot(imageData, makeSavedPhotoName(getNextImageName()));
	}

	/**
	 * Save Camera image, send imageData and name that is generated.
	 */
	public static Handle saveImage(String name, byte[] imageData) throws InformationServiceException, IOException {
		Handle rval = null;

		if (null != imageData) {
			rval= saveImageToInfoService(imageData, makeSavedPhotoName(name));
		} else {
			System.out.println("SavePictureController#saveImage(): imageData is null !!!");
		}

		return rval;
	}

	/**
	 * Creates a name for the photo based on whether it's the original or a copy
	 * of previous.
	 * 
	 * Originals are just named "name", while copies are named "name Copy",
	 * "name Copy 2", "name Copy 3" and so on. A null name yields the next
	 * image name.
	 */
	private static String makeSavedPhotoName(String name) {
		if (DEBUG) {
			System.out.println("SavePictureController#makeSavedPhotoName(" + name + "), COUNTER is " + PHOTO_COUNTER);
		}

		String savedName = "";

		// A null name takes a fresh image name. That resets PHOTO_COUNTER to 0, and the increment
		// below then sets it to 1.
		if (name == null) {
			savedName = getNextImageName();
		}

		else if (PHOTO_COUNTER == 0) {
			// With the same name "X" on repeated calls: counter 0 gives "X", 1 gives "X" plus
			// NamePrefixCopy, and 2 gives "X" plus NamePrefixCopy plus " 2".
			savedName = name;
		} else if (PHOTO_COUNTER == 1) {
			savedName = name + " " + resourceBundle.getString("NamePrefixCopy");
		} else if (PHOTO_COUNTER > 1) {
			savedName = name + " " + resourceBundle.getString("NamePrefixCopy") + " " + PHOTO_COUNTER;
		}

		// Incremented on every call, including the null-name branch.
		PHOTO_COUNTER++;

		return savedName;
	}

	/**
	 * Actually saves image data in Info Service
	 * 
	 * @param imageData
	 * @param photoName
	 * @return Handle to the image if it saved
	 * @throws InformationServiceException
	 */
	public static Handle saveImageToInfoService(byte[] imageData, String photoName) throws InformationServiceException, IOException {
		Handle saveInfo = null;
		OutputStream outStream = null;
		try {
			Properties props = new Properties();
			props.setProperty("name", photoName);
			// Takes the first capture content type the media Manager reports; at least one must
			// exist.
			String contentType = Manager.getSupportedContentTypes("capture")[0];
			saveInfo = ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create(contentType, 2,
					props);

			try {
				outStream = (OutputStream) saveInfo.getTypedObject(OutputStream.class);
				outStream.write(imageData);
				outStream.flush();
			} catch (IOException ioex) {
				if (null != saveInfo) {
					// A failed write removes the entry just created, so no empty image is left
					// behind, and the exception is then rethrown.
					saveInfo.remove();
					saveInfo = null;
				}
				throw ioex;
			}
		} finally {
			// Runs on success and failure alike; a failing close throws IOException from here.
			if (outStream != null) {
				outStream.close();
				outStream = null;
			}
		}

		return saveInfo;
	}

   
    /**
     * Show popup confirming the image was saved to the person.
     * 
     * @param context xlet context providing the container
     * @param listener notified once the popup is dismissed
     */
    public static void showSavedMsg(XletContext context, final ActionListener listener) {
        final String continueKey = resourceBundle.getString("Continue");
    
        final JOptionPane nameOptionPane = 
            new JOptionPane(resourceBundle.getString("SavedPictureToPerson"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] { null, continueKey });
    
        nameOptionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                // continueKey is compared by identity. This works because the pane reports the
                // same String object that was passed in as an option. A closed pane counts as
                // Continue.
                if (continueKey == e.getNewValue() || (JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName()) && e.getNewValue() == null)
                        || ((e.getNewValue() instanceof Integer) && (JOptionPane.CLOSED_OPTION == (((Integer) e.getNewValue()).intValue())))) {
                    listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, SavePictureOption.SAVE_PICTURE_OPTION_CMD, 0));
                }
            }
        });
    
        try {
            // Without a container the failure is only logged; no popup appears and listener is
            // never called.
            nameOptionPane.createInternalFrame(context.getContainer(), "");
        } catch (UnavailableContainerException e) {
            e.printStackTrace();
        }
    }

}
