/*
 * British English table with no entries, so every key falls back to the default table.
 */
package org.taldeTra.my_number;

import java.util.ListResourceBundle;

/**
 * @hidden
 */
public final class resources_en_GB extends ListResourceBundle
{

	private static final Object[][] contents =
	{

	};

	public Object[][] getContents()
	{
		return contents;
	}
}
