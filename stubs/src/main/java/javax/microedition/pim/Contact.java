// Stand-in for the host platform (PIM; declared for callers, the PIM issues fill in the lists).
package javax.microedition.pim;

public interface Contact extends PIMItem {
    int ADDR = 100, EMAIL = 103, FORMATTED_NAME = 105, NAME = 106, ORG = 109, PHOTO_URL = 111, TEL = 115, URL = 116;
    int ADDR_POBOX = 0, ADDR_EXTRA = 1, ADDR_STREET = 2, ADDR_LOCALITY = 3, ADDR_REGION = 4, ADDR_POSTALCODE = 5, ADDR_COUNTRY = 6;
    int NAME_FAMILY = 0, NAME_GIVEN = 1, NAME_OTHER = 2, NAME_PREFIX = 3, NAME_SUFFIX = 4;
    int ATTR_FAX = 4, ATTR_HOME = 8, ATTR_MOBILE = 16, ATTR_OTHER = 32, ATTR_PAGER = 64, ATTR_WORK = 512, ATTR_PREF = 128;

    int getPreferredIndex(int field);
}
