// Stand-in for the host platform (PIM; declared for callers, the lists are com.taldeTra.me.pim).
package javax.microedition.pim;

public interface PIMItem {
    int BINARY = 0, BOOLEAN = 1, DATE = 2, INT = 3, STRING = 4, STRING_ARRAY = 5;
    int ATTR_NONE = 0;

    PIMList getPIMList();

    int[] getFields();

    int countValues(int field);

    int getAttributes(int field, int index);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);

    void setString(int field, int index, int attributes, String value);

    void addString(int field, int attributes, String value);

    void commit() throws PIMException;

    /** The elements are kept as one value, separated by ';' as getStringArray splits them. */
    default void addStringArray(int field, int attributes, String[] value) {
        addString(field, attributes, String.join(";", value));
    }
}
