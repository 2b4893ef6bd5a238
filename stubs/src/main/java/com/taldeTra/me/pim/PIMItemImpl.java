// Stand-in for the host platform: one PIM item, the vCard or vCalendar text of an information store item. Fields
// are the text's properties (e.g. TEL, FN, SUMMARY); values with several parts (N, ADR) are split at ';'.
package com.taldeTra.me.pim;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;

import com.taldeTra.svc.pimdata.PIMDatabases;

import net.taldeTra.information.Handle;

public class PIMItemImpl implements PIMItem {
    /** field id, property name: contacts, then events, then tasks. */
    private static final Object[][] FIELDS = {
        { Integer.valueOf(Contact.ADDR), "ADR", Integer.valueOf(Contact.EMAIL), "EMAIL", Integer.valueOf(Contact.FORMATTED_NAME), "FN",
          Integer.valueOf(Contact.NAME), "N", Integer.valueOf(Contact.ORG), "ORG", Integer.valueOf(Contact.PHOTO_URL), "PHOTO",
          Integer.valueOf(Contact.TEL), "TEL", Integer.valueOf(Contact.URL), "URL" },
        { Integer.valueOf(102), "DTEND", Integer.valueOf(103), "LOCATION", Integer.valueOf(104), "DESCRIPTION",
          Integer.valueOf(106), "DTSTART", Integer.valueOf(107), "SUMMARY", Integer.valueOf(108), "UID" },
        { Integer.valueOf(103), "DUE", Integer.valueOf(104), "DESCRIPTION", Integer.valueOf(105), "PRIORITY",
          Integer.valueOf(107), "SUMMARY", Integer.valueOf(108), "UID" } };

    private final PIMListImpl list;
    private final Handle handle;
    private List lines;

    PIMItemImpl(PIMListImpl list, Handle handle) {
        this.list = list;
        this.handle = handle;
    }

    static String property(int listType, int field) {
        Object[] map = FIELDS[listType - PIM.CONTACT_LIST];
        for (int i = 0; i < map.length; i += 2)
            if (((Integer) map[i]).intValue() == field)
                return (String) map[i + 1];
        return null;
    }

    /** The property name of a field. */
    String name(int field) {
        return property(list.getType(), field);
    }

    public String getInfoSvcUri() {
        return handle.getURI();
    }

    /** The item's text lines, read once and kept in its book's cache. */
    synchronized List lines() {
        if (lines == null) {
            Map cache = PIMDatabases.getCache(list.getType());
            synchronized (cache) {
                lines = (List) cache.get(handle.getURI());
                if (lines == null) {
                    try (InputStream in = (InputStream) handle.getTypedObject(InputStream.class)) {
                        lines = new ArrayList(Arrays.asList(new String(in.readAllBytes(), "UTF-8").split("\r?\n")));
                    } catch (Exception e) {
                        throw new IllegalStateException("cannot read " + handle.getURI(), e);
                    }
                    cache.put(handle.getURI(), lines);
                }
            }
        }
        return lines;
    }

    /** The indexes of the lines of a field's values. */
    List valueLines(int field) {
        List found = new ArrayList();
        String name = name(field);
        List l = lines();
        for (int i = 0; name != null && i < l.size(); i++) {
            String line = (String) l.get(i);
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).split(";")[0].equalsIgnoreCase(name))
                found.add(Integer.valueOf(i));
        }
        return found;
    }

    private String value(int field, int index) {
        String line = (String) lines().get(((Integer) valueLines(field).get(index)).intValue());
        return line.substring(line.indexOf(':') + 1);
    }

    /** Writes the item as it is stored, which is its serial form. */
    public void toSerialFormat(OutputStream out, String encoding, String dataFormat) throws PIMException, UnsupportedEncodingException {
        if (!list.getDataFormat().equals(dataFormat))
            throw new PIMException("unsupported format " + dataFormat);
        try {
            out.write(String.join("\r\n", lines()).getBytes(encoding));
            out.write("\r\n".getBytes(encoding));
        } catch (UnsupportedEncodingException e) {
            throw e;
        } catch (IOException e) {
            throw new PIMException(e.toString());
        }
    }

    public PIMList getPIMList() {
        return list;
    }

    public int[] getFields() {
        Object[] map = FIELDS[list.getType() - PIM.CONTACT_LIST];
        List fields = new ArrayList();
        for (int i = 0; i < map.length; i += 2)
            if (!valueLines(((Integer) map[i]).intValue()).isEmpty())
                fields.add(map[i]);
        int[] result = new int[fields.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = ((Integer) fields.get(i)).intValue();
        return result;
    }

    public int countValues(int field) {
        return valueLines(field).size();
    }

    public int getAttributes(int field, int index) {
        String line = (String) lines().get(((Integer) valueLines(field).get(index)).intValue());
        String params = line.substring(0, line.indexOf(':')).toUpperCase();
        int attributes = ATTR_NONE;
        String[][] names = { { "HOME", "8" }, { "WORK", "512" }, { "CELL", "16" }, { "FAX", "4" }, { "PAGER", "64" }, { "PREF", "128" } };
        for (int i = 0; i < names.length; i++)
            if (params.contains(names[i][0]))
                attributes |= Integer.parseInt(names[i][1]);
        return attributes;
    }

    public String getString(int field, int index) {
        // An unsupported field has no value lines, so this stub throws IndexOutOfBoundsException,
        // whereas JSR 75's getString throws UnsupportedFieldException for a field the list does
        // not support.
        return value(field, index);
    }

    public String[] getStringArray(int field, int index) {
        return value(field, index).split(";", -1);
    }

    public void setString(int field, int index, int attributes, String value) {
        // The attributes argument is ignored, and the line is rewritten without its parameters, so
        // attributes that getAttributes read before (HOME, CELL and so on) are lost; JSR 75's
        // setString stores the given attributes with the value.
        lines().set(((Integer) valueLines(field).get(index)).intValue(), property(list.getType(), field) + ":" + value);
    }

    /** Adds the value before the END line. */
    public void addString(int field, int attributes, String value) {
        List l = lines();
        // The attributes argument is ignored and the line gets no parameters, while JSR 75's
        // addString keeps the given attributes with the new value.
        l.add(Math.max(0, l.size() - 1), property(list.getType(), field) + ":" + value);
    }

    /** Stores the item's text back in the information store. */
    public void commit() throws PIMException {
        try (OutputStream out = (OutputStream) handle.getTypedObject(OutputStream.class)) {
            out.write(String.join("\r\n", lines()).getBytes("UTF-8"));
        } catch (Exception e) {
            throw new PIMException(e.toString());
        }
    }
}
