/*
 * Defines a closed set of sixteen named colors, each pairing a lower-case name with an AWT Color,
 * plus WHITE as the default MMS page background. Name lookup and the offered list both read one
 * private array, in the same order. getForegroundColor returns white when the channel sum is below
 * 382, so MAROON (sum 128) gets white text and GRAY (sum 384) gets black.
 */
package org.taldeTra.messaging;

import java.awt.Color;

/**
 * SMIL/MMS colors
 *
 */
public class SMILColor {

	public static final SMILColor BLACK = new SMILColor("black",new Color(0,0,0));
	public static final SMILColor SILVER = new SMILColor("silver",new Color(192,192,192));
	public static final SMILColor GRAY = new SMILColor("gray",new Color(128,128,128));
	public static final SMILColor WHITE = new SMILColor("white",new Color(255,255,255));
	public static final SMILColor MAROON = new SMILColor("maroon",new Color(128,0,0));
	public static final SMILColor RED = new SMILColor("red",new Color(255,0,0));
	public static final SMILColor PURPLE = new SMILColor("purple",new Color(128,0,128));
	public static final SMILColor FUCHSIA = new SMILColor("fuchsia",new Color(255,0,255));
	public static final SMILColor GREEN = new SMILColor("green",new Color(0,128,0));
	public static final SMILColor LIME = new SMILColor("lime",new Color(0,255,0));
	public static final SMILColor OLIVE = new SMILColor("olive",new Color(128,128,0));
	public static final SMILColor YELLOW = new SMILColor("yellow",new Color(255,255,0));
	public static final SMILColor NAVY = new SMILColor("navy",new Color(0,0,128));
	public static final SMILColor BLUE = new SMILColor("blue",new Color(0,0,255));
	public static final SMILColor TEAL = new SMILColor("teal",new Color(0,128,128));
	public static final SMILColor AQUA = new SMILColor("aqua",new Color(0,255,255));

	public static final SMILColor DEFAULT_MMS_BG = WHITE;

	/**
	 * Lookup by name searches only this array, so any new constant must be added here as well to
	 * be found.
	 */
	private static SMILColor[] knownColors = new SMILColor[] {
		BLACK, SILVER, GRAY, WHITE, MAROON,
		RED, PURPLE, FUCHSIA, GREEN, LIME,
		OLIVE, YELLOW, NAVY, BLUE, TEAL, AQUA,
	};

    public final String name;
    public final Color color;

    /** The colors a page background may take, in the order they are offered. */
    static SMILColor[] getKnownColors() {
        // Returns a copy, so callers cannot reorder or replace entries in the shared array.
        return knownColors.clone();
    }

    /**
     * The constructor is private, so the constants are the only instances and can be compared with
     * ==.
     */
    private SMILColor(String name, Color color) {
		this.name = name;
		this.color = color;
	}
	
    /**
     * Return an appropriate foreground color based on the current color.
     */
    public Color getForegroundColor() {
		// For now just a simple average
		if (color.getRed() + color.getGreen() + color.getBlue() < 382)
			return Color.WHITE;
		else
			return Color.BLACK;		
	}
	
    /**
     * Compares names exactly and case-sensitively, stopping at the first match, so "red" gives RED
     * but "Red" gives null. A null or unknown name also gives null.
     */
    public static SMILColor getByName(String name) {
		SMILColor color = null;
		for (int i = 0; color == null && i < knownColors.length; i++) {
			SMILColor tmp = knownColors[i];
			if (tmp.name.equals(name)) {
				color = tmp;
			}	
		}			
		return color;	
	}
	
}
