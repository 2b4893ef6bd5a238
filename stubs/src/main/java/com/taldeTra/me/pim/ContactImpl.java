// Stand-in for the host platform: a contact (JSR-75 fields and attributes) kept as the vCard text of a
// text/x-vcard item of the information store. commit creates or updates the item, keeps its URI in the
// extended field 16777216 and refreshes the item's attributes (name, FIRST_NAME, PREFERRED_NUMBER, ...)
// that lists and lookups read.
package com.taldeTra.me.pim;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;

import com.taldeTra.svc.pimdata.PIMDatabases;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.Tuple;

public class ContactImpl extends PIMItemImpl implements net.taldeTra.me.pim.Contact {
    /** Field of the item's URI; the other extended fields (16777217 and up) are kept as X-<field>. */
    static final int URI_FIELD = 16777216;
    private static final int IM_FIELD = 16777218, VOICE_TAG_FIELD = 16777221;
    private static final Object[] PROPERTIES = { Integer.valueOf(ADDR), "ADR", Integer.valueOf(BIRTHDAY), "BDAY",
        Integer.valueOf(EMAIL), "EMAIL", Integer.valueOf(FORMATTED_NAME), "FN", Integer.valueOf(NAME), "N",
        Integer.valueOf(NOTE), "NOTE", Integer.valueOf(ORG), "ORG", Integer.valueOf(PHOTO_URL), "PHOTO",
        Integer.valueOf(REVISION), "REV", Integer.valueOf(TEL), "TEL", Integer.valueOf(TITLE), "TITLE",
        Integer.valueOf(UID), "UID", Integer.valueOf(URL), "URL" };
    /** vCard parameter names of the attribute bits; other bits are kept as X-ATTR=<bits>. */
    private static final Object[] ATTRIBUTES = { Integer.valueOf(ATTR_HOME), "HOME", Integer.valueOf(ATTR_WORK), "WORK",
        Integer.valueOf(ATTR_MOBILE), "CELL", Integer.valueOf(ATTR_FAX), "FAX", Integer.valueOf(ATTR_PAGER), "PAGER",
        Integer.valueOf(ATTR_PREFERRED), "PREF", Integer.valueOf(ATTR_OTHER), "OTHER" };

    private Handle handle;
    /** field → list of {Integer attributes, value (String, String[], Long or byte[])} */
    private final Map fields = new TreeMap();
    private final List categories = new ArrayList();

    /** The contact of this item, or a new contact (handle null) that its first commit stores. */
    public ContactImpl(Handle handle) {
        super(null, handle);
        this.handle = handle;
        if (handle != null)
            read();
    }

    Handle handle() {
        return handle;
    }

    public String getInfoSvcUri() {
        return handle == null ? null : handle.getURI();
    }

    /** Writes the contact's vCard text. */
    public void toSerialFormat(OutputStream out, String encoding, String dataFormat) throws PIMException, UnsupportedEncodingException {
        try {
            out.write(text().getBytes(encoding));
        } catch (UnsupportedEncodingException e) {
            throw e;
        } catch (java.io.IOException e) {
            throw new PIMException(e.toString());
        }
    }

    static String property(int field) {
        for (int i = 0; i < PROPERTIES.length; i += 2)
            if (((Integer) PROPERTIES[i]).intValue() == field)
                return (String) PROPERTIES[i + 1];
        return field >= URI_FIELD && field <= URI_FIELD + 8 ? "X-" + field : null;
    }

    static int dataType(int field) {
        switch (field) {
        case NAME: case ADDR: return PIMItem.STRING_ARRAY;
        case BIRTHDAY: case REVISION: return PIMItem.DATE;
        case VOICE_TAG_FIELD: return PIMItem.BINARY;
        default: return PIMItem.STRING;
        }
    }

    /** A new contact, not stored yet, of this vCard text (PIM.fromSerialFormat, ContactList.importContact). */
    public static ContactImpl fromText(String text) {
        ContactImpl contact = new ContactImpl(null);
        contact.read(text);
        return contact;
    }

    private void read() {
        try (InputStream in = (InputStream) handle.getTypedObject(InputStream.class)) {
            read(new String(in.readAllBytes(), "UTF-8"));
        } catch (java.io.IOException | net.taldeTra.information.InformationServiceException e) {
            throw new IllegalStateException("cannot read " + handle.getURI(), e);
        }
    }

    private void read(String text) {
        String[] lines = text.split("\r?\n");
        for (int l = 0; l < lines.length; l++) {
            int colon = lines[l].indexOf(':');
            if (colon < 0)
                continue;
            String[] params = lines[l].substring(0, colon).split(";");
            String value = lines[l].substring(colon + 1);
            if (params[0].equals("CATEGORIES")) {
                categories.addAll(Arrays.asList(split(value, ',')));
                continue;
            }
            int field = fieldOf(params[0]);
            if (field < 0)
                continue;
            int attributes = 0;
            for (int p = 1; p < params.length; p++) {
                if (params[p].startsWith("X-ATTR="))
                    attributes |= Integer.parseInt(params[p].substring(7));
                for (int a = 0; a < ATTRIBUTES.length; a += 2)
                    if (params[p].equals(ATTRIBUTES[a + 1]))
                        attributes |= ((Integer) ATTRIBUTES[a]).intValue();
            }
            Object data;
            switch (dataType(field)) {
            case PIMItem.STRING_ARRAY: data = split(value, ';'); break;
            case PIMItem.DATE: data = Long.valueOf(value); break;
            case PIMItem.BINARY: data = Base64.getDecoder().decode(value); break;
            default: data = split(value, '\u0000')[0];
            }
            values(field).add(new Object[] { Integer.valueOf(attributes), data });
        }
    }

    private static int fieldOf(String property) {
        for (int i = 0; i < PROPERTIES.length; i += 2)
            if (PROPERTIES[i + 1].equals(property))
                return ((Integer) PROPERTIES[i]).intValue();
        return property.startsWith("X-") && property.substring(2).matches("\\d+") ? Integer.parseInt(property.substring(2)) : -1;
    }

    /** Splits at unescaped separators and undoes the escapes (\\, \n, \; and \,). */
    private static String[] split(String text, char separator) {
        List parts = new ArrayList();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                c = text.charAt(++i);
                part.append(c == 'n' ? '\n' : c);
            } else if (c == separator) {
                parts.add(part.toString());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        parts.add(part.toString());
        return (String[]) parts.toArray(new String[0]);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace("\n", "\\n").replace(";", "\\;").replace(",", "\\,");
    }

    String text() {
        StringBuilder text = new StringBuilder("BEGIN:VCARD\r\nVERSION:2.1\r\n");
        for (Iterator f = fields.keySet().iterator(); f.hasNext();) {
            Integer field = (Integer) f.next();
            for (Iterator v = values(field.intValue()).iterator(); v.hasNext();) {
                Object[] value = (Object[]) v.next();
                text.append(property(field.intValue()));
                int attributes = ((Integer) value[0]).intValue();
                for (int a = 0; a < ATTRIBUTES.length; a += 2) {
                    int bit = ((Integer) ATTRIBUTES[a]).intValue();
                    if ((attributes & bit) != 0) {
                        text.append(';').append(ATTRIBUTES[a + 1]);
                        attributes &= ~bit;
                    }
                }
                if (attributes != 0)
                    text.append(";X-ATTR=").append(attributes);
                text.append(':');
                if (value[1] instanceof String[]) {
                    String[] parts = (String[]) value[1];
                    for (int i = 0; i < parts.length; i++)
                        text.append(i > 0 ? ";" : "").append(escape(parts[i]));
                } else if (value[1] instanceof byte[]) {
                    text.append(Base64.getEncoder().encodeToString((byte[]) value[1]));
                } else {
                    text.append(escape(String.valueOf(value[1])));
                }
                text.append("\r\n");
            }
        }
        if (!categories.isEmpty()) {
            text.append("CATEGORIES:");
            for (int i = 0; i < categories.size(); i++)
                text.append(i > 0 ? "," : "").append(escape((String) categories.get(i)));
            text.append("\r\n");
        }
        return text.append("END:VCARD\r\n").toString();
    }

    private List values(int field) {
        Integer key = Integer.valueOf(field);
        List values = (List) fields.get(key);
        if (values == null) {
            values = new ArrayList();
            fields.put(key, values);
        }
        return values;
    }

    private Object[] value(int field, int index) {
        return (Object[]) values(field).get(index);
    }

    private void set(int field, int index, int attributes, Object data) {
        unprefer(field, attributes);
        values(field).set(index, new Object[] { Integer.valueOf(attributes), data });
    }

    private void add(int field, int attributes, Object data) {
        if (property(field) == null)
            throw new javax.microedition.pim.UnsupportedFieldException(String.valueOf(field));
        unprefer(field, attributes);
        values(field).add(new Object[] { Integer.valueOf(attributes), data });
    }

    /** A value set preferred takes the mark from the field's other values: a field has one preferred value. */
    private void unprefer(int field, int attributes) {
        for (int i = 0; (attributes & ATTR_PREFERRED) != 0 && i < countValues(field); i++)
            values(field).set(i, new Object[] { Integer.valueOf(getAttributes(field, i) & ~ATTR_PREFERRED), value(field, i)[1] });
    }

    public PIMList getPIMList() {
        return new ContactListImpl();
    }

    public int[] getFields() {
        List used = new ArrayList();
        for (Iterator f = fields.keySet().iterator(); f.hasNext();) {
            Integer field = (Integer) f.next();
            if (!values(field.intValue()).isEmpty())
                used.add(field);
        }
        int[] result = new int[used.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = ((Integer) used.get(i)).intValue();
        return result;
    }

    public int countValues(int field) {
        return values(field).size();
    }

    public int getAttributes(int field, int index) {
        return ((Integer) value(field, index)[0]).intValue();
    }

    public int getPreferredIndex(int field) {
        for (int i = 0; i < countValues(field); i++)
            if ((getAttributes(field, i) & ATTR_PREFERRED) != 0)
                return i;
        return -1;
    }

    /** A field without values gives null. */
    public String getString(int field, int index) {
        return countValues(field) == 0 ? null : (String) value(field, index)[1];
    }

    public void setString(int field, int index, int attributes, String value) {
        set(field, index, attributes, value);
    }

    public void addString(int field, int attributes, String value) {
        add(field, attributes, value);
    }

    public String[] getStringArray(int field, int index) {
        String[] parts = ((String[]) value(field, index)[1]).clone();
        // an empty part reads as "", as it does once the contact is read back from its vCard
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i] == null ? "" : parts[i];
        }
        return parts;
    }

    public void setStringArray(int field, int index, int attributes, String[] value) {
        set(field, index, attributes, value.clone());
    }

    public void addStringArray(int field, int attributes, String[] value) {
        add(field, attributes, value.clone());
    }

    public byte[] getBinary(int field, int index) {
        return (byte[]) value(field, index)[1];
    }

    public void setBinary(int field, int index, int attributes, byte[] value, int offset, int length) {
        set(field, index, attributes, Arrays.copyOfRange(value, offset, offset + length));
    }

    public void addBinary(int field, int attributes, byte[] value, int offset, int length) {
        add(field, attributes, Arrays.copyOfRange(value, offset, offset + length));
    }

    public long getDate(int field, int index) {
        return ((Long) value(field, index)[1]).longValue();
    }

    public void setDate(int field, int index, int attributes, long value) {
        set(field, index, attributes, Long.valueOf(value));
    }

    public void addDate(int field, int attributes, long value) {
        add(field, attributes, Long.valueOf(value));
    }

    public int getInt(int field, int index) {
        return Integer.parseInt(String.valueOf(value(field, index)[1]));
    }

    public boolean getBoolean(int field, int index) {
        return Boolean.parseBoolean(String.valueOf(value(field, index)[1]));
    }

    public void removeValue(int field, int index) {
        values(field).remove(index);
    }

    public String[] getCategories() {
        return (String[]) categories.toArray(new String[0]);
    }

    public void addToCategory(String category) throws PIMException {
        if (!PIMCategories.get(PIM.CONTACT_LIST).contains(category))
            throw new PIMException("no category " + category);
        if (!categories.contains(category))
            categories.add(category);
    }

    public void removeFromCategory(String category) {
        categories.remove(category);
    }

    public int maxCategories() {
        return -1;
    }

    /** Stores the contact: a new item on the first commit, then its text and attributes. */
    public void commit() throws PIMException {
        try {
            InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
            if (handle != null && store.getResultSet("text/x-vcard").stream().noneMatch(t -> ((Tuple) t).getHandle().equals(handle)))
                handle = null;
            if (handle == null) {
                handle = store.create("text/x-vcard", 2, new Properties());
                values(URI_FIELD).clear();
                addString(URI_FIELD, 0, handle.getURI());
            }
            Map cache = PIMDatabases.getCache(PIM.CONTACT_LIST);
            synchronized (cache) {
                cache.remove(handle.getURI());
            }
            try (OutputStream out = (OutputStream) handle.getTypedObject(OutputStream.class)) {
                out.write(text().getBytes("UTF-8"));
            }
            String[] keys = { "name", "FIRST_NAME", "LAST_NAME", "COMPANY_NAME", "TITLE", "MOBILE_NUMBER", "WORK_NUMBER",
                "HOME_NUMBER", "OTHER_NUMBER", "FAX_NUMBER", "PAGER_NUMBER", "WORK_EMAIL", "HOME_EMAIL", "OTHER_EMAIL",
                "IMID", "WORK_ADDRESS", "HOME_ADDRESS", "OTHER_ADDRESS", "PREFERRED_NUMBER", "PREFERRED_ACCESS" };
            Properties attributes = attributes();
            for (int i = 0; i < keys.length; i++)
                handle.putAttribute(keys[i], attributes.getProperty(keys[i]));
        } catch (Exception e) {
            throw new PIMException(e.toString());
        }
    }

    /** The item attributes that the contact's fields give. */
    private Properties attributes() {
        Properties a = new Properties();
        String[] name = countValues(NAME) > 0 ? getStringArray(NAME, 0) : new String[0];
        put(a, "LAST_NAME", name.length > NAME_FAMILY ? name[NAME_FAMILY] : null);
        put(a, "FIRST_NAME", name.length > NAME_GIVEN ? name[NAME_GIVEN] : null);
        put(a, "COMPANY_NAME", getString(ORG, 0));
        put(a, "TITLE", getString(TITLE, 0));
        put(a, "IMID", getString(IM_FIELD, 0));
        String[][] kinds = { { "MOBILE", "mobile" }, { "WORK", "work" }, { "HOME", "home" }, { "FAX", null }, { "PAGER", null } };
        int[] bits = { ATTR_MOBILE, ATTR_WORK, ATTR_HOME, ATTR_FAX, ATTR_PAGER };
        int kindBits = ATTR_MOBILE | ATTR_WORK | ATTR_HOME | ATTR_FAX | ATTR_PAGER;
        for (int i = countValues(TEL) - 1; i >= 0; i--) {
            int attributes = getAttributes(TEL, i);
            for (int k = 0; k < bits.length; k++)
                if ((attributes & bits[k]) != 0)
                    put(a, kinds[k][0] + "_NUMBER", getString(TEL, i));
            if ((attributes & kindBits) == 0)
                put(a, "OTHER_NUMBER", getString(TEL, i));
        }
        for (int i = countValues(EMAIL) - 1; i >= 0; i--)
            put(a, ((getAttributes(EMAIL, i) & ATTR_WORK) != 0 ? "WORK" : (getAttributes(EMAIL, i) & ATTR_HOME) != 0 ? "HOME" : "OTHER") + "_EMAIL", getString(EMAIL, i));
        for (int i = countValues(ADDR) - 1; i >= 0; i--) {
            StringBuilder text = new StringBuilder();
            String[] parts = getStringArray(ADDR, i);
            for (int p = 0; p < parts.length; p++)
                if (parts[p] != null && parts[p].length() > 0)
                    text.append(text.length() > 0 ? ", " : "").append(parts[p]);
            put(a, ((getAttributes(ADDR, i) & ATTR_WORK) != 0 ? "WORK" : (getAttributes(ADDR, i) & ATTR_HOME) != 0 ? "HOME" : "OTHER") + "_ADDRESS", text.toString());
        }
        // the preferred number, else the preferred email, else the first number, else the first email
        int preferred = getPreferredIndex(TEL);
        if (preferred < 0 && getPreferredIndex(EMAIL) < 0 && countValues(TEL) > 0)
            preferred = 0;
        if (preferred >= 0) {
            int attributes = getAttributes(TEL, preferred);
            put(a, "PREFERRED_NUMBER", getString(TEL, preferred));
            a.setProperty("PREFERRED_ACCESS", "other");
            for (int k = 2; k >= 0; k--)
                if ((attributes & bits[k]) != 0)
                    a.setProperty("PREFERRED_ACCESS", kinds[k][1]);
        } else if (countValues(EMAIL) > 0) {
            put(a, "PREFERRED_NUMBER", getString(EMAIL, Math.max(0, getPreferredIndex(EMAIL))));
            a.setProperty("PREFERRED_ACCESS", "email");
        }
        String full = (a.getProperty("FIRST_NAME", "") + " " + a.getProperty("LAST_NAME", "")).trim();
        if (full.length() == 0)
            full = getString(FORMATTED_NAME, 0);
        String[] fallback = { "COMPANY_NAME", "PREFERRED_NUMBER", "TITLE" };
        for (int i = 0; (full == null || full.length() == 0) && i < fallback.length; i++)
            full = a.getProperty(fallback[i]);
        put(a, "name", full);
        return a;
    }

    private static void put(Properties p, String key, String value) {
        if (value != null && value.length() > 0)
            p.setProperty(key, value);
    }
}
