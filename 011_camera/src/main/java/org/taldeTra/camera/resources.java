/*
 * Base bundle holding the English texts that ResourceBundle.getBundle for
 * org/taldeTra/camera/resources reaches at the end of the locale chain. The camera screens read
 * titles, menu labels and dialog messages from it by key, and some values are MessageFormat
 * patterns.
 */
package org.taldeTra.camera;

import java.util.ListResourceBundle;

/**
 * Answers keys that no locale-specific bundle in the chain supplies; a key found in no bundle
 * makes getString throw MissingResourceException.
 */
public final class resources extends ListResourceBundle{
	
	/**
	 * Key/value rows. Entries containing {0} are MessageFormat patterns, so DiscardCompleted with
	 * clip1 becomes "Discarded clip1". ConfirmMsg keeps its trailing space.
	 */
	private static final Object[][]	contents =	new String[][]	{
			{	"Camera",						"Camera"								},
			{	"Cancel",						"Cancel"								},
			{	"CannotSavePicture",			"Error: Cannot save picture"			},
			{	"ConfirmDiscard",				"Confirm discard"						},
			{	"ConfirmMsg",					"Are you sure you want to discard "		},
			{	"Continue",						"Continue"								},
			{	"Discard",						"Discard"								},
			{	"DiscardFile",					"Discard {0} ?"							},
			{	"DiscardCompleted",				"Discarded {0}"							},
			{	"DiscardFailed",				"Failed to discard {0}"					},
			{	"Edit_Photo",					"Edit"									},
			{	"Error",						"Error"	  								},
			{	"Help",							"Help"									},
			{	"HelpPictureScreen",			"Send to include it in a new message; "	+
												"Options to retake, rename, or edit it, "	+
												"or to assign it to a contact for incoming call display.\n\n"	+
												"Images and videos are automatically saved."	},
			{	"HelpVideoScreen",				"Send to include it in a new message; "	+
												"Options to rename it; Clear to discard it.\n\n"	+
												"Images and videos are automatically saved."	},
			{	"ImageNotValid",				"Not a valid image."					},
			{	"NoName",						"Missing Name"							},
			{	"Options",						"Options"								},
			{	"People",						"Phonebook"								},
			            
			{	"Rename_Photo",					"Rename"								},
			{	"Retake_Photo",					"Retake"								},
			{	"Rename_Video",					"Rename"								},
			{	"ReviewPhotoTitle",				"Review Photo"							},
			{	"ReviewVideoTitle",				"Review Video"							},
			{	"Save",							"Save"									},
			{	"Save_MMS_Photo",				"Send"									},
			{	"Save_MMS_Video",				"Send"									},
			{	"Save_People_Photo",			"Attach to Person"						},
			{	"Warning",						"Warning"								}
	};

	/**
	 * Returns the shared array itself; ListResourceBundle reads it to build its key lookup.
	 */
	public Object[][] getContents() {
		return	contents;
	}

}
