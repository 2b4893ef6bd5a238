/*
 * Default bundle for the time screens, mapping each key they look up, such as titles and menu
 * labels, to English text.
 */
package org.taldeTra.uekit.time;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle
{

    private static final Object[][] contents =
    {
	{ "Cancel", "Cancel" },
	{ "DateTimeScreenTitle", "Set Time" },
	{ "DateScreenTitle", "Set Date" },
	{ "Set", "Set" },
        { "SetTimeZone", "Set Time Zone" },
	{ "View", "View" },
    };

    public Object [][] getContents() 
    {
	return contents;
    }

}
