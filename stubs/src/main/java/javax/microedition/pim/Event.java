// Stand-in for the host platform (PIM; events and tasks are items of the information store, see com.taldeTra.me.pim).
package javax.microedition.pim;

public interface Event extends PIMItem {
    int ALARM = 100, END = 102, START = 106, SUMMARY = 107;

    long getDate(int field, int index);

    void setDate(int field, int index, int attributes, long value);

    void addDate(int field, int attributes, long value);

    int getInt(int field, int index);

    void setInt(int field, int index, int attributes, int value);

    void addInt(int field, int attributes, int value);

    void addBoolean(int field, int attributes, boolean value);

    void removeValue(int field, int index);

    boolean isModified();

    RepeatRule getRepeat();

    void setRepeat(RepeatRule value);
}
