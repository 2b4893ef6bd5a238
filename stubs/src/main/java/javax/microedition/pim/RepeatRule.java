// Stand-in for the host platform: the repeat rule of a PIM event, a plain data class.
package javax.microedition.pim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
}
