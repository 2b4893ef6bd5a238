/*
 * Overrides only ToneChangedFailed; other keys fall back to the default bundle.
 */
package org.taldeTra.mmstone;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle 
{
	private static final Object[][] contents = new String[][]
	{
		{ "ToneChangedFailed",  "Msg Alert cannot be changed"},
	};
	public Object[][] getContents() 
	{
		return contents;
	}
}
