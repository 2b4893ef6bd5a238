/*
 * Holds a default tab string and an optional time zone. The no-argument form gives an empty tab
 * and a null zone, and the one-argument form gives a null zone.
 */
package org.taldeTra.worldclock;

import java.util.TimeZone;

public class WorldClockScrData {
	// properties
	private String defaultTab;
	private TimeZone timeZone;

	WorldClockScrData() {
		this("", null);
	}

	WorldClockScrData(String defaultTab) {
		this(defaultTab, null);
	}
	
	WorldClockScrData(String defaultTab, TimeZone timeZone) {
		this.defaultTab = defaultTab;
		this.timeZone = timeZone;
	}

	public String getTab() {
		return defaultTab;
	}

	public TimeZone getZone() {
		return timeZone;
	}
}
