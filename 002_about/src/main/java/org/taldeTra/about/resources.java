/*
 * Holds the base set of UI strings that both screens look up by key through AboutXlet's bundle.
 * ResourceBundle.getBundle uses it when no locale-specific class matches. It also serves as the
 * fallback parent for keys that a locale class leaves out. It is the only bundle shown that
 * defines the size units and the more-info message text.
 */
package org.taldeTra.about;

import java.util.ListResourceBundle;

/**
 * English (U.S.) locale-dependent resources.
 */
public final class resources extends ListResourceBundle
{

    /**
     * Each pair is key then value. A key must match its getString call exactly, because a lookup
     * for an unknown key throws MissingResourceException.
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
	{ "File_Size_KB", "KB" },
	{ "File_Size_MB", "MB" },
	{ "File_Size_GB", "GB" },
	{ "continue", "Continue" },
	{ "help_title_about", "About" },
	{ "help_message","This screen shows your phone " +
	  "number; the RAM and flash memory size; the SD card size; your 15-digit ID (IMEI); " +
	  "and the version of TaldeTra OS. \n\nUse More Info to display more information."},
	{ "more_help_message","This screen lists copyrights and technology sources."},
        { "more_info_message", "TaldeTra\u00ae is a registered trademark.  TaldeTra OS copyright \u00a9 1999 \u2013 2006, " +
          "TaldeTra Technologies, Inc.  All rights reserved.  All other product and company names are trademarks or " +
          "registered trademarks of their respective owners.\n\nCONFIDENTIAL - TaldeTra OS v. 2.5 " +
          "contains confidential and/or proprietary information of TaldeTra Technologies, Inc. " +
          "and/or its suppliers including:\n\nARM Ltd., Beatnik, Inc. \u2013 This product contains software copyright \u00a9 " +
          "Beatnik, Inc. 1996 - 2002, China National Information Technology Standardization " +
          "Technical Committee, EmbedNet, Inc., HCC-Embedded Kft., Intertrust/XAudio \u2013 Includes " +
          "XAudio software copyright \u00a9 1996 \u2013 2001 \u2013 XAudio Corporation \u2013 All rights reserved., " +
          "Mezoe - \u00a9 Mezoe 2004 (Mezoe is a division of Cambridge Consultants Ltd.) Mezoe is a " +
          "trademark of Cambridge Consultants Ltd. that is registered in the United Kingdom and other " +
          "territories., Nexthaus, Inc., Openwave Systems, Inc., Oz Communications, Inc., " +
          "PacketVideo Corporation, Sun Microsystems, Inc. \u2013 Sun, Java and all Java logos are trademarks " +
          "or registered trademarks of Sun Microsystems, Inc., Superscape Limited and Tegic " +
          "Communications, Inc."},
    };

    /**
     * Returns the mapping in <CODE>String</CODE>.
     */
    public Object[][] getContents()
    {
        // ListResourceBundle reads this array to build its lookup table.
        return contents;
    }
}
