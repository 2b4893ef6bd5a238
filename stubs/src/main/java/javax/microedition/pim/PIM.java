// Stand-in for the host platform (PIM; declared for callers, the lists are com.taldeTra.me.pim).
package javax.microedition.pim;

public class PIM {
    public static final int CONTACT_LIST = 1, EVENT_LIST = 2, TODO_LIST = 3;
    public static final int READ_ONLY = 1, WRITE_ONLY = 2, READ_WRITE = 3;

    private static final PIM instance = new PIM();

    public static PIM getInstance() {
        return instance;
    }

    /** Contacts, events and tasks kept in the information store. */
    public PIMList openPIMList(int listType, int mode) throws PIMException {
        // An unknown list type gives PIMException here, where JSR-75 throws
        // IllegalArgumentException. The mode is neither checked nor passed on to the list.
        if (listType < CONTACT_LIST || listType > TODO_LIST) {
            throw new PIMException("no PIM list of type " + listType);
        }
        return listType == CONTACT_LIST ? new com.taldeTra.me.pim.ContactListImpl() : new com.taldeTra.me.pim.CalendarListImpl(listType);
    }

    public String[] supportedSerialFormats(int listType) {
        return new String[] {listType == CONTACT_LIST ? "VCARD/2.1" : "VCALENDAR/1.0"};
    }

    /** The vCards and vCalendar events in the stream, as items not stored yet. */
    public PIMItem[] fromSerialFormat(java.io.InputStream in, String encoding)
            throws PIMException, java.io.UnsupportedEncodingException {
        String text;
        try {
            text = new String(in.readAllBytes(), encoding == null ? "UTF-8" : encoding);
        } catch (java.io.UnsupportedEncodingException e) {
            throw e;
        } catch (java.io.IOException e) {
            throw new PIMException(e.toString());
        }
        java.util.List items = new java.util.ArrayList();
        java.util.List lines = null;
        String[] all = text.split("\r?\n");
        for (int i = 0; i < all.length; i++) {
            String line = all[i].trim();
            if (line.equalsIgnoreCase("BEGIN:VCARD") || line.equalsIgnoreCase("BEGIN:VEVENT")) {
                lines = new java.util.ArrayList();
            }
            if (lines != null) {
                lines.add(line);
            }
            if (lines != null && line.equalsIgnoreCase("END:VCARD")) {
                items.add(com.taldeTra.me.pim.ContactImpl.fromText(String.join("\r\n", lines)));
                lines = null;
            } else if (lines != null && line.equalsIgnoreCase("END:VEVENT")) {
                lines.add(0, "BEGIN:VCALENDAR");
                lines.add("END:VCALENDAR");
                items.add(new com.taldeTra.me.pim.CalendarListImpl(EVENT_LIST).importEvent(lines));
                lines = null;
            }
        }
        return (PIMItem[]) items.toArray(new PIMItem[items.size()]);
    }

    public void toSerialFormat(PIMItem item, java.io.OutputStream out, String encoding, String dataFormat)
            throws PIMException, java.io.UnsupportedEncodingException {
        ((com.taldeTra.me.pim.PIMItemImpl) item).toSerialFormat(out, encoding, dataFormat);
    }
}
