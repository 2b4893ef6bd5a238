/*
 * Shows the current time across five labels: zone name, large time, AM/PM marker, weekday and
 * date. Each update takes one instant and formats it with a single SimpleDateFormat whose pattern
 * is swapped per label, so every label describes the same second. All values and the zone label
 * follow TimeZone.getDefault, so a change of default zone shows on the next update.
 */
package org.taldeTra.worldclock;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

class LocalTimePanel extends JPanel {
	private static String TIME_FORMAT = "h:mm:ss";
	private static String DATE_FORMAT = "MMM dd,yyyy";
	private static String WEEK_FORMAT = "EEE";
	private static String AMPM_FORMAT = "a";

	private JLabel lblTimeZone;
	private JLabel lblTime;
	private JLabel lblAMPM;
	private JLabel lblWeek;
	private JLabel lblDate;

	LocalTimePanel() {
		super(new GridBagLayout());
		initLocalTime();
	}

	protected void updateLocalTime() {
		GregorianCalendar gc = new GregorianCalendar();
		SimpleDateFormat format = new SimpleDateFormat();
		Date currentDate = gc.getTime();

		format.applyPattern(TIME_FORMAT);
		lblTime.setText(format.format(currentDate));

		format.applyPattern(AMPM_FORMAT);
		lblAMPM.setText(format.format(currentDate));

		format.applyPattern(WEEK_FORMAT);
		lblWeek.setText(format.format(currentDate));

		// display the date as year/month/day in chinese
		if (WorldClockXlet.resourceBundle.getLocale().getLanguage().equals("zh")) {
			// Text is the year, month and day numbers, each followed by its unit word from the
			// resource bundle. MONTH is zero-based, hence the +1: for March it is 2 and the label
			// shows 3.
			lblDate.setText(gc.get(Calendar.YEAR) + WorldClockXlet.resourceBundle.getString("year")
					+ (gc.get(Calendar.MONTH) + 1) + WorldClockXlet.resourceBundle.getString("month")
					+ gc.get(Calendar.DAY_OF_MONTH) + WorldClockXlet.resourceBundle.getString("day"));

			ThemeService tservice = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
			Font smallFont = (Font) tservice.getThemeObject("font.small", Font.class);

			// Only this branch switches the weekday and date labels to the theme's small font; the
			// other branch leaves their font as it was.
			lblWeek.setFont(smallFont);
			lblDate.setFont(smallFont);
		} else {
			format.applyPattern(DATE_FORMAT);
			lblDate.setText(format.format(currentDate));
		}

		lblTimeZone.setText(WorldClockXlet.getZoneName(TimeZone.getDefault().getID()));
	}

	protected void initLocalTime() {
		GridBagConstraints constraints = new GridBagConstraints();

		lblTimeZone = new JLabel();
		lblTime = new JLabel();
		lblAMPM = new JLabel();
		lblWeek = new JLabel();
		lblDate = new JLabel();

		// Labels are filled before being added, so they enter the layout with real text rather
		// than empty.
		updateLocalTime();

		lblTime.setHorizontalAlignment(SwingConstants.CENTER);
		lblTime.setFont(new Font("Dialog", Font.BOLD, 32));

		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(10, 5, 5, 0);
		// The first add leaves gridx and gridy at RELATIVE. Fields not reset carry over to later
		// adds, so row 3 reuses gridwidth 1 and weightx 0 from the AM/PM row.
		add(lblTimeZone, constraints);

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 2;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(5, 5, 0, 5);
		add(lblTime, constraints);

		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.weightx = 0.0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(0, 0, 5, 15);
		add(lblAMPM, constraints);

		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.SOUTHWEST;
		constraints.insets = new Insets(5, 5, 5, 0);
		add(lblWeek, constraints);

		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.SOUTHEAST;
		constraints.insets = new Insets(5, 0, 5, 5);
		add(lblDate, constraints);
	}

	public void updateTimeTick() {
		updateLocalTime();
		repaint();
	}
}
