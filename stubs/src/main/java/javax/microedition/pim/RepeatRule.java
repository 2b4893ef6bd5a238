// Stand-in for the host platform: the repeat rule of a PIM event, a plain data class.
package javax.microedition.pim;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lacks JSR-75's removeExceptDate and its content-comparing equals, so two rules with the same
 * fields compare only by identity.
 */
public class RepeatRule {

    public static final int FREQUENCY = 0, DAY_IN_MONTH = 1, DAY_IN_WEEK = 2, DAY_IN_YEAR = 4, MONTH_IN_YEAR = 8,
        WEEK_IN_MONTH = 16, COUNT = 32, END = 64, INTERVAL = 128;
    public static final int DAILY = 0x10, WEEKLY = 0x11, MONTHLY = 0x12, YEARLY = 0x13;
    public static final int FIRST = 1, SECOND = 2, THIRD = 4, FOURTH = 8, FIFTH = 16, LAST = 32, SECONDLAST = 64,
        THIRDLAST = 128, FOURTHLAST = 256, FIFTHLAST = 512;
    public static final int SATURDAY = 0x400, FRIDAY = 0x800, THURSDAY = 0x1000, WEDNESDAY = 0x2000,
        TUESDAY = 0x4000, MONDAY = 0x8000, SUNDAY = 0x10000;
    public static final int JANUARY = 0x20000, FEBRUARY = 0x40000, MARCH = 0x80000, APRIL = 0x100000,
        MAY = 0x200000, JUNE = 0x400000, JULY = 0x800000, AUGUST = 0x1000000, SEPTEMBER = 0x2000000,
        OCTOBER = 0x4000000, NOVEMBER = 0x8000000, DECEMBER = 0x10000000;
    /** The host's own WEEK_IN_MONTH values. */
    public static final int FIRST_WEEK_OF_MONTH = FIRST, SECOND_WEEK_OF_MONTH = SECOND, THIRD_WEEK_OF_MONTH = THIRD,
        FOURTH_WEEK_OF_MONTH = FOURTH, FIFTH_WEEK_OF_MONTH = FIFTH;

    private final Map fields = new HashMap();
    private final List exceptDates = new ArrayList();

    public int getInt(int field) throws FieldEmptyException {
        Object value = fields.get(Integer.valueOf(field));
        if (!(value instanceof Integer)) {
            throw new FieldEmptyException();
        }
        return ((Integer) value).intValue();
    }

    /**
     * Stores any field and value without checks, whereas JSR-75 throws IllegalArgumentException
     * for an unsupported field or an invalid value.
     */
    public void setInt(int field, int value) {
        fields.put(Integer.valueOf(field), Integer.valueOf(value));
    }

    public long getDate(int field) throws FieldEmptyException {
        Object value = fields.get(Integer.valueOf(field));
        if (!(value instanceof Long)) {
            throw new FieldEmptyException();
        }
        return ((Long) value).longValue();
    }

    /**
     * Any field is stored, whereas in JSR-75 END is the only date field and other fields throw
     * IllegalArgumentException.
     */
    public void setDate(int field, long value) {
        fields.put(Integer.valueOf(field), Long.valueOf(value));
    }

    public int[] getFields() {
        int[] result = new int[fields.size()];
        int i = 0;
        for (Object key : fields.keySet()) {
            result[i++] = ((Integer) key).intValue();
        }
        return result;
    }

    public void addExceptDate(long date) {
        exceptDates.add(new Date(date));
    }

    public Enumeration getExceptDates() {
        return Collections.enumeration(exceptDates);
    }

    private int value(int field, int otherwise) {
        Object value = fields.get(Integer.valueOf(field));
        return value instanceof Integer ? ((Integer) value).intValue() : otherwise;
    }

    /**
     * The dates (java.util.Date) of the occurrences of an event starting at startDate that fall from
     * subsetBeginning to subsetEnding, in order, without the except dates (compared by day).
     */
    public Enumeration dates(long startDate, long subsetBeginning, long subsetEnding) {
        // A subsetBeginning after subsetEnding gives an empty enumeration here, where JSR-75
        // throws IllegalArgumentException.
        List found = new ArrayList();
        int frequency = value(FREQUENCY, 0), interval = Math.max(1, value(INTERVAL, 1)), count = value(COUNT, 0);
        long end = fields.get(Integer.valueOf(END)) instanceof Long ? ((Long) fields.get(Integer.valueOf(END))).longValue() : Long.MAX_VALUE;
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startDate);
        int unit = frequency == DAILY ? Calendar.DATE : frequency == WEEKLY ? Calendar.WEEK_OF_YEAR : frequency == MONTHLY ? Calendar.MONTH : Calendar.YEAR;
        int occurrences = 0;
        for (int period = 0; ; period += interval) {
            Calendar first = (Calendar) start.clone();
            if (frequency == WEEKLY) {
                first.add(Calendar.DATE, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
            } else if (frequency == MONTHLY || frequency == YEARLY) {
                first.set(Calendar.DATE, 1);
            }
            if (frequency == YEARLY && (value(MONTH_IN_YEAR, 0) != 0 || value(DAY_IN_YEAR, 0) != 0)) {
                first.set(Calendar.DAY_OF_YEAR, 1);
            }
            first.add(unit, frequency == 0 ? 0 : period);
            if (first.getTimeInMillis() > subsetEnding || first.getTimeInMillis() > end) {
                break;
            }
            Calendar last = (Calendar) first.clone();
            last.add(frequency == WEEKLY ? Calendar.WEEK_OF_YEAR : frequency == DAILY || frequency == 0 ? Calendar.DATE
                : frequency == MONTHLY || value(MONTH_IN_YEAR, 0) == 0 && value(DAY_IN_YEAR, 0) == 0 ? Calendar.MONTH : Calendar.YEAR, 1);
            for (Calendar day = first; day.before(last); day.add(Calendar.DATE, 1)) {
                if (frequency == 0 ? period > 0 || day.getTimeInMillis() != startDate : !matches(day, start, frequency)) {
                    continue;
                }
                long date = day.getTimeInMillis();
                if (date < startDate) {
                    continue;
                }
                if (date > subsetEnding || date > end || count > 0 && occurrences >= count) {
                    return Collections.enumeration(found);
                }
                occurrences++;
                if (date >= subsetBeginning && !excepted(day)) {
                    found.add(new Date(date));
                }
            }
            if (frequency == 0) {
                break;
            }
        }
        return Collections.enumeration(found);
    }

    private static final int[] WEEKDAYS = { SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY };

    /** Whether this day of the rule's period holds an occurrence. */
    private boolean matches(Calendar day, Calendar start, int frequency) {
        int weekdays = value(DAY_IN_WEEK, 0), dayInMonth = value(DAY_IN_MONTH, 0), weeks = value(WEEK_IN_MONTH, 0);
        int months = value(MONTH_IN_YEAR, 0), dayInYear = value(DAY_IN_YEAR, 0);
        boolean weekday = (weekdays & WEEKDAYS[day.get(Calendar.DAY_OF_WEEK) - 1]) != 0;
        if (frequency == DAILY) {
            return weekdays == 0 || weekday;
        }
        if (frequency == WEEKLY) {
            return weekdays == 0 ? day.get(Calendar.DAY_OF_WEEK) == start.get(Calendar.DAY_OF_WEEK) : weekday;
        }
        if (frequency == YEARLY && dayInYear != 0) {
            return day.get(Calendar.DAY_OF_YEAR) == dayInYear;
        }
        if (frequency == YEARLY && (months == 0 ? day.get(Calendar.MONTH) != start.get(Calendar.MONTH) : (months & (JANUARY << day.get(Calendar.MONTH))) == 0)) {
            return false;
        }
        if (dayInMonth != 0) {
            return day.get(Calendar.DATE) == dayInMonth;
        }
        if (weekdays != 0) {
            int week = (day.get(Calendar.DATE) - 1) / 7, fromEnd = (day.getActualMaximum(Calendar.DATE) - day.get(Calendar.DATE)) / 7;
            return weekday && (weeks == 0 || (weeks & (FIRST << week)) != 0 || (weeks & (LAST << fromEnd)) != 0);
        }
        return day.get(Calendar.DATE) == start.get(Calendar.DATE);
    }

    private boolean excepted(Calendar day) {
        for (int i = 0; i < exceptDates.size(); i++) {
            Calendar except = Calendar.getInstance();
            except.setTime((Date) exceptDates.get(i));
            if (except.get(Calendar.YEAR) == day.get(Calendar.YEAR) && except.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }
}
