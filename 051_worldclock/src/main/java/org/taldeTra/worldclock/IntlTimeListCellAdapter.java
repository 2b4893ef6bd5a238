/*
 * Produces the text and icon slots for each city cell, where each list value is a zone ID string.
 * A selected cell gets the city name plus a second line for that zone's current moment. That line
 * shows either the time with weekday or the date, chosen by a two-state cycle position that
 * callers flip with cycling and clear with reset_cycling. An unselected cell gets only the name.
 */
package org.taldeTra.worldclock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.Icon;

import net.taldeTra.models.CellAdapter;

/**
 * Supplies cell text for the city list. Each value is a zone ID; its display name is its city in
 * resourceBundleTZ (WorldClockXlet.getZoneName).
 */
class IntlTimeListCellAdapter extends CellAdapter {
	// 0 shows the time of the selected city, 1 shows its date
	private int _cyclePosition;

	IntlTimeListCellAdapter() {
		super();
	}

	public void cycling() {
		// Pre-increment then modulo 2 flips between the two states: 0 becomes 1 and 1 becomes 0.
		_cyclePosition = (++_cyclePosition) % 2;
	}

	public void reset_cycling() {
		_cyclePosition = 0;
	}

	public void getIcons(Object value, Icon[] icona, boolean isSelected, boolean cellHasFocus) {
		icona[0] = icona[1] = icona[2] = icona[3] = NO_ICON;
	}

	public void getText(Object value, String[] text, boolean isSelected, boolean cellHasFocus) {
		String dateTimePattern;
		String datePattern;
		String timeTextFormat;
		String tz = WorldClockXlet.getZoneName((String) value);

		if (isSelected) {
			dateTimePattern = "h:mm:ssa EEE";
			datePattern = "MMM dd,yyyy";

			Date dateNow = new Date();
			SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
			TimeZone timeZone = TimeZone.getTimeZone((String) value);
			formatter.setTimeZone(timeZone);
			String formattedNow = formatter.format(dateNow);

			if (_cyclePosition == 0) {
				formatter.applyPattern(dateTimePattern);
				formattedNow = formatter.format(dateNow);
				timeTextFormat = tz + "\n" + formattedNow;
			} else {
				// display the date as year/month/day in chinese
				if (WorldClockXlet.resourceBundle.getLocale().getLanguage().equals("zh")) {
					GregorianCalendar calendar = new GregorianCalendar();
					calendar.setTime(dateNow);
					// Setting the zone after the instant makes YEAR, MONTH and DAY_OF_MONTH read
					// in the city's zone. MONTH is zero-based, so March reads 2 and is printed as
					// 3.
					calendar.setTimeZone(timeZone);
					timeTextFormat = tz + "\n" + calendar.get(Calendar.YEAR)
							+ WorldClockXlet.resourceBundle.getString("year") + (calendar.get(Calendar.MONTH) + 1)
							+ WorldClockXlet.resourceBundle.getString("month") + calendar.get(Calendar.DAY_OF_MONTH)
							+ WorldClockXlet.resourceBundle.getString("day");
				} else {
					formatter.applyPattern(datePattern);
					formattedNow = formatter.format(dateNow);
					timeTextFormat = tz + "\n" + formattedNow;
				}
			}

			// Slots 0 and 2 are written only for a selected cell, and slots 1 and 3 only
			// otherwise; the other pair keeps whatever the caller's array already held.
			text[0] = text[2] = timeTextFormat;
		} else {
			text[1] = text[3] = tz;
		}
	}
}
