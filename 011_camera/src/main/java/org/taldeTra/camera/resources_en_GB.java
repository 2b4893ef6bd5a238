/*
 * Overrides for the en_GB locale: a HelpPictureScreen text that also mentions Clear, plus keys the
 * base bundle lacks; all other keys resolve through the parent chain.
 */
package org.taldeTra.camera;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {

	private static final Object[][]	contents =	new String[][]	{
			{	"HelpPictureScreen",			"Use Clear to delete an item; "		+
												"Send to include it in a new message; " 	+ 
												"Options to retake, rename, or edit it, or to "	 +
												"assign it to a contact for incoming call display."		+ 
												"\n\nImages and videos are automatically saved."		},
			{	"PictureEditorComponent",		"Picture Editor"								},
			{	"Retake_Video",					"Retake"										},
			{	"Save_People_Video",			"Attach to Person"								},
			{	"Save_Photo",					"Save"											},
			{	"Saved",						" saved"										}	};

	/**
	 * Returns the shared array directly.
	 */
	public Object[][] getContents() {
		return	contents;
	}

}
