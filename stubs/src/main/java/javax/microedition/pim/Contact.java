// Stand-in for the host platform (PIM): a contact, with the JSR-75 field and attribute numbers.
package javax.microedition.pim;

public interface Contact extends PIMItem {
    /**
     * Declares only some JSR-75 fields. CLASS, NICKNAME, PHOTO, the public key fields, ATTR_ASST,
     * ATTR_AUTO and ATTR_SMS are absent.
     */
    int ADDR = 100, BIRTHDAY = 101, EMAIL = 103, FORMATTED_NAME = 105, NAME = 106, NOTE = 108, ORG = 109, PHOTO_URL = 111,
        REVISION = 114, TEL = 115, TITLE = 116, UID = 117, URL = 118;
    int ADDR_POBOX = 0, ADDR_EXTRA = 1, ADDR_STREET = 2, ADDR_LOCALITY = 3, ADDR_REGION = 4, ADDR_POSTALCODE = 5, ADDR_COUNTRY = 6;
    int NAME_FAMILY = 0, NAME_GIVEN = 1, NAME_OTHER = 2, NAME_PREFIX = 3, NAME_SUFFIX = 4;
    int ATTR_FAX = 4, ATTR_HOME = 8, ATTR_MOBILE = 16, ATTR_OTHER = 32, ATTR_PAGER = 64, ATTR_WORK = 512, ATTR_PREF = 128,
        ATTR_PREFERRED = 128;

    int getPreferredIndex(int field);

    void setStringArray(int field, int index, int attributes, String[] value);

    void addStringArray(int field, int attributes, String[] value);

    byte[] getBinary(int field, int index);

    void setBinary(int field, int index, int attributes, byte[] value, int offset, int length);

    void addBinary(int field, int attributes, byte[] value, int offset, int length);

    long getDate(int field, int index);

    void setDate(int field, int index, int attributes, long value);

    void addDate(int field, int attributes, long value);

    int getInt(int field, int index);

    boolean getBoolean(int field, int index);

    void removeValue(int field, int index);

    String[] getCategories();

    void addToCategory(String category) throws PIMException;

    void removeFromCategory(String category);

    /** -1: no limit. */
    int maxCategories();
}
