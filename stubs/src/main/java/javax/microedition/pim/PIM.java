// Stand-in for the host platform (PIM; declared for callers, the PIM issues fill in the lists).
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
        if (listType < CONTACT_LIST || listType > TODO_LIST) {
            throw new PIMException("no PIM list of type " + listType);
        }
        return listType == CONTACT_LIST ? new com.taldeTra.me.pim.ContactListImpl() : new com.taldeTra.me.pim.CalendarListImpl(listType);
    }

    public String[] supportedSerialFormats(int listType) {
        return new String[] {listType == CONTACT_LIST ? "VCARD/2.1" : "VCALENDAR/1.0"};
    }

    public void toSerialFormat(PIMItem item, java.io.OutputStream out, String encoding, String dataFormat)
            throws PIMException, java.io.UnsupportedEncodingException {
        ((com.taldeTra.me.pim.PIMItemImpl) item).toSerialFormat(out, encoding, dataFormat);
    }
}
