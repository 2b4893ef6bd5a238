// Stand-in for the host platform (PIM; events and tasks are items of the information store, see com.taldeTra.me.pim).
package javax.microedition.pim;

public interface ToDo extends PIMItem {
    /**
     * Declares only four of the JSR 75 field constants; CLASS, COMPLETION_DATE, NOTE, REVISION and
     * UID are missing here.
     */
    int COMPLETED = 101, DUE = 103, PRIORITY = 105, SUMMARY = 107;

    long getDate(int field, int index);

    void setDate(int field, int index, int attributes, long value);

    void addDate(int field, int attributes, long value);

    int getInt(int field, int index);

    void setInt(int field, int index, int attributes, int value);

    void addInt(int field, int attributes, int value);

    boolean getBoolean(int field, int index);

    void setBoolean(int field, int index, int attributes, boolean value);

    void addBoolean(int field, int attributes, boolean value);

    void removeValue(int field, int index);

    boolean isModified();

    void addToCategory(String category) throws PIMException;

    void removeFromCategory(String category);

    String[] getCategories();
}
