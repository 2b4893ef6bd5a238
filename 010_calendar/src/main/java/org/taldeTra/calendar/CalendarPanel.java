/*
 * Draws one month as a Swing panel: a light-gray header row of weekday abbreviations above a grid
 * with one row per week of the month, with day numbers centered in the cells. paintComponent sets
 * weeks to start on Sunday and counts them, then draws the grid first, because the grid records
 * the line positions in the two arrays that the body reads later to fill cells. Days in the
 * appointment set get a theme color, and the calendar's own day gets a highlight while the static
 * focus flag is set. advance moves the shown date and repaints.
 */
package org.taldeTra.calendar;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.JPanel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

public class CalendarPanel extends JPanel {

    /**
     * Static, so it is shared by every panel; when false, the current day's cell is not
     * highlighted.
     */
    public static boolean isCalendarFocused = true;

    private static final int WEEK_DAYS = 7;

    /**
     * X positions of the eight vertical lines, filled by drawCalendarGrid; column c spans entries
     * c to c+1.
     */
    private int[] verticalLinePositions = new int[WEEK_DAYS + 1];
    /**
     * Y positions of row boundaries: index 0 is the top of the header and index weeks+1 is the
     * bottom, so six weeks use indexes up to 7.
     */
    private int[] horizontalLinePositions = new int[WEEK_DAYS + 1];

    private Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    /**
     * Holds day-of-month numbers, matched as Integer values in drawCalendarBody; null leaves every
     * day unmarked.
     */
    private Set appointmentDaySet;

    private ResourceBundle resourceBundle;

    public CalendarPanel(Date currentDate) {
        calendar.setTime(currentDate);
        horizontalLinePositions[0] = verticalLinePositions[0] = 0;
        // Supplies the weekday abbreviation keys read by getAbbreviationsForWeekDays.
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/calendar/resources");
    }

    public void setAppointmentDaySet(Set appointmentDaySet) {
        this.requestFocusInWindow();
        this.appointmentDaySet = appointmentDaySet;
        this.repaint();
    }

    /**
     * timeField is a Calendar field constant; for example, advance(Calendar.MONTH, -1) shows the
     * previous month, with add carrying into the year if needed.
     */
    public void advance(int timeField, int difference) {
        calendar.add(timeField, difference);
        repaint();
    }

    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        int width = this.getWidth();
        int height = this.getHeight();

        FontMetrics fontMetrics = graphics.getFontMetrics();

        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // With one minimal day, a partial first week still counts; for example, a 31-day month
        // starting on Saturday spans six weeks, which gives seven rows with the header.
        calendar.setMinimalDaysInFirstWeek(1);
        int actualMaximum = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);

        drawCalendarGrid(width, height, graphics, actualMaximum);
        drawCalendarHeader(width, height, graphics, fontMetrics, actualMaximum);
        drawCalendarBody(width, height, graphics, fontMetrics, actualMaximum);
    }

    private void drawCalendarGrid(int width, int height, Graphics graphics, int nbrWeeks) {
        int x = 0, y = 0;
        horizontalLinePositions[nbrWeeks + 1] = height;
        // Outlines only the body below the header row, which is height/(weeks+1) tall.
        graphics.drawRect(x, y + height / (nbrWeeks + 1), width - 1, height - 1 - height / (nbrWeeks + 1));
        for (int i = 0; i <= WEEK_DAYS; i++) {
            // Integer division spreads any rounding over the columns; width 700 gives lines at 0,
            // 100, … 700.
            int ax = i * width / WEEK_DAYS;
            verticalLinePositions[i] = ax;
            graphics.drawLine(ax, y + height / (nbrWeeks + 1), ax, y + height);
        }
        for (int i = 0; i <= nbrWeeks + 1; i++) {
            // For example, height 350 with six weeks gives a row step of 50.
            int ay = i * height / (nbrWeeks + 1);
            horizontalLinePositions[i] = ay;
            graphics.drawLine(0, ay, width, ay);
        }

        Color orig = graphics.getColor();
        graphics.setColor(Color.LIGHT_GRAY);
        // Starts at 1 so the gray fill does not cover the border line.
        graphics.fillRect(1, 1, width - 1, horizontalLinePositions[1]-1);
        graphics.setColor(orig);
    }

    private void drawCalendarHeader(int width, int height, Graphics graphics, FontMetrics fontMetrics, int nbrWeeks) {
        Calendar clonedCalendar = (Calendar) calendar.clone();
        clonedCalendar.set(Calendar.DAY_OF_WEEK, clonedCalendar.getFirstDayOfWeek());
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
        String[] weekDays = getAbbreviationsForWeekDays();
        for (int i = 0; i < WEEK_DAYS; i++) {
            String day = weekDays[i];
            Rectangle2D rect = fontMetrics.getStringBounds(day, graphics);
            // Centers the text in column i; sy puts the baseline near the vertical middle of the
            // header row.
            int sx = i * width / WEEK_DAYS + width / WEEK_DAYS / 2 - (int) (rect.getWidth() / 2);
            int sy = height / (nbrWeeks + 1) / 2 + (int)rect.getHeight() - fontMetrics.getDescent();
            graphics.drawString(day, sx, sy);
            calendar.roll(Calendar.DAY_OF_WEEK, true);
        }
    }

    private void drawCalendarBody(int width, int height, Graphics graphics, FontMetrics fontMetrics, int actualMaximum) {
        Calendar clonedCalendar = (Calendar) calendar.clone();
        // Works on a clone so the shown date is not moved; day 1 fixes the starting column.
        clonedCalendar.set(Calendar.DAY_OF_MONTH, 1);
        clonedCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int row = 1;
        // DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday (4) starts in column 3.
        int column = clonedCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Taken from the panel's date, not from the system clock.
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        Color orig = graphics.getColor();
        Color dayColor = (Color) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject("color.secondary-d", Color.class);
        for (int i = 1; i <= clonedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            String sday = String.valueOf(i);
            Rectangle2D rect = fontMetrics.getStringBounds(sday, graphics);
            int sx = column * width / WEEK_DAYS + width / WEEK_DAYS / 2 - (int) (rect.getWidth() / 2);
            // Row starts at 1 to skip the header row.
            int sy = row * height / (actualMaximum + 1) + height / (actualMaximum + 1) / 2 + (int) rect.getHeight() - fontMetrics.getDescent();
            graphics.setColor(orig);
            // The appointment fill comes before the highlight, so the highlight wins when a day
            // has both.
            if (appointmentDaySet != null && appointmentDaySet.contains(new Integer(i))) {
                graphics.setColor(dayColor);
                // Inset by one pixel so the grid lines stay visible.
                graphics.fillRect(verticalLinePositions[column] + 1, horizontalLinePositions[row] + 1, verticalLinePositions[column + 1] - verticalLinePositions[column] - 1, horizontalLinePositions[row + 1] - horizontalLinePositions[row] - 1);
                graphics.setColor(orig);
            }
            if (i == today && isCalendarFocused) {
                graphics.setColor(getHighlightColor());
                graphics.fillRect(verticalLinePositions[column] + 1, horizontalLinePositions[row] + 1, verticalLinePositions[column + 1] - verticalLinePositions[column] - 1, horizontalLinePositions[row + 1] - horizontalLinePositions[row] - 1);
                graphics.setColor(orig);
            }
            graphics.drawString(sday, sx, sy);
            column++;
            // Wraps to a new row after Saturday.
            if (column % WEEK_DAYS == 0) {
                row++;
                column = 0;
            }
        }
    }

    private Color getHighlightColor() {
        return (Color) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject("color.focus-a", Color.class);
    }

    /**
     * Skips element 0 and takes the first letter of each day; when two days share a letter, it
     * uses two letters instead, so Tuesday and Thursday give "Tu" and "Th".
     */
    private String[] getAbbreviationsForWeekDays(String[] weekDays) {
        String[] abbreviations = new String[weekDays.length - 1];
        for (int i = 0; i < abbreviations.length; i++)
            abbreviations[i] = weekDays[i + 1].substring(0, 1);
        String[] test = new String[abbreviations.length];
        System.arraycopy(abbreviations, 0, test, 0, abbreviations.length);
        for (int i = 0; i < abbreviations.length; i++)
            for (int j = 0; j < test.length; j++) {
                if (abbreviations[i].equals(test[j]) && i != j) {
                    abbreviations[i] = weekDays[i + 1].substring(0, 2);
                }
            }
        return abbreviations;
    }

    /**
     * Sunday-first order matches the header columns.
     */
    private String[] getAbbreviationsForWeekDays() {
        String[] abbr = new String[7];
        abbr[0] = resourceBundle.getString("ShortestAbbreviationSunday");
        abbr[1] = resourceBundle.getString("ShortestAbbreviationMonday");
        abbr[2] = resourceBundle.getString("ShortestAbbreviationTuesday");
        abbr[3] = resourceBundle.getString("ShortestAbbreviationWednesday");
        abbr[4] = resourceBundle.getString("ShortestAbbreviationThursday");
        abbr[5] = resourceBundle.getString("ShortestAbbreviationFriday");
        abbr[6] = resourceBundle.getString("ShortestAbbreviationSaturday");
        return abbr;
    }
}
