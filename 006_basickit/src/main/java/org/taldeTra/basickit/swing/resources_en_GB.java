/*
 * Defines no entries, so en_GB lookups fall back to the default resources bundle.
 */
package org.taldeTra.basickit.swing;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle
{
	public Object [][] getContents()
	{
		return contents;
	}

	private static final Object [][] contents =
	{
	};
}
