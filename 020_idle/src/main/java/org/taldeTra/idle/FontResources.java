package org.taldeTra.idle;

import java.awt.Font;

import net.taldeTra.svc.theme.ThemeService;

/**
 * A collection of fonts used throughout the application.
 */
public class FontResources {
	
	/**
	 * Standard font used for date/time.
	 */
	public static Font getDateTimeFont(){
		return new Font( "Dialog", Font.BOLD, 12);
	}
	
	/**
	 * Font used for displaying string one.
	 */
	public static Font getDisplayStringOneFont(){
		return new Font( "Dialog", Font.BOLD, 12);
	}
	
	/**
	 * Font used for displaying string two.
	 */
	public static Font getDisplayStringTwoFont(){
		return new Font( "Dialog", Font.BOLD, 12);
	}
	
	/**
	 * Font used for displaying SIM toolkit info.
	 */
	public static Font getSIMToolkitFont(){
		return new Font( "Dialog", Font.PLAIN, 12);
	}
	
	/**
	 * Font used for cell broadcast messages.
	 */
	public static Font getCellBroadcastMsgFont(){
		return new Font( "Dialog", Font.BOLD, 12);		
	}
	
    /**
     * Unlike the fixed 12pt Dialog fonts above, this follows the active theme. The result depends
     * on the entry name given.
     */
    public static Font getThemeFont(String themeEntry, ThemeService ts){
        return (Font)ts.getThemeObject(themeEntry, Font.class);
    }
}
