/*
 * Default strings under the base name that ProgressChooserMonitor loads, including its Cancel
 * button label.
 */
package org.taldeTra.basickit.swing;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle
{
	public Object [][] getContents()
	{
		return contents;
	}

	private static final Object [][] contents =
	{
		{"Cancel", "Cancel"},
		{"Volume", "Volume"}
	};
}
