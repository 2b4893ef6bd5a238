/*
 * Default strings that MyNumberPane reads for the dialog title, the button label and the
 * missing-number text.
 */
package org.taldeTra.my_number;

import java.util.ListResourceBundle;

/**
 * @hidden
 */
public final class resources extends ListResourceBundle
{

	private static final Object[][] contents =
	{
		{"MyNumberTitle", "My number"},
		{"Continue", "Continue"},
		{"Unknown", "Unknown"},
	};

	public Object[][] getContents()
	{
		return contents;
	}
}
