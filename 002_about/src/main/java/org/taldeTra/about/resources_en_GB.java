/*
 * Supplies the strings for the UK English locale. Keys it does not define, such as the three size
 * units and the more-info message, are resolved through the parent chain up to the base bundle.
 */
package org.taldeTra.about;

import java.util.ListResourceBundle;

/**
 * English (U.K.) locale-dependent resources.
 */
public final class resources_en_GB extends ListResourceBundle
{

    /**
     * Keys here override the base bundle's values for this locale.
     */
    private static final Object[][] contents =
    {
	{ "title_about", "About Your Phone" },
	{ "title_more_about", "More About Your Phone" },
	{ "phone_number", "Phone Number :" },
	{ "phone_ram_size", "RAM Size :" },
	{ "phone_flash_size", "Flash Size :" },
	{ "mem_card_size", "Memory Card Size :" },
	{ "no_card_present", "No Card Present" },
	{ "unknown", "Unknown" },
	{ "phone_imei", "IMEI:" },
	{ "phone_serial_number", "Serial Number :" },
	{ "os_version", "OS :" },
	{ "more_info", "More Info" },
	{ "help", "Help" },
	{ "continue", "Continue" },
	{ "help_title_about", "About" },
	{ "help_message","This screen shows your phone " +
	  "number; the RAM and flash memory size; the SD card size; your 15-digit ID (IMEI); " +
	  "and the version of TaldeTra OS. \n\nUse More Info to display more information."},
	{ "more_help_message","This screen lists copyrights and technology sources."}
    };

    /**
     * Returns the mapping in <CODE>String</CODE>.
     */
    public Object[][] getContents()
    {
        return contents;
    }
}
