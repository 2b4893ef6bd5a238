// Stand-in for the host platform (PIM; declared for callers, the lists are com.taldeTra.me.pim).
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    String UNCATEGORIZED = null;

    int getFieldDataType(int field);

    void close() throws PIMException;

    Enumeration items() throws PIMException;

    boolean isSupportedField(int field);

    /** The number of elements of a string array field. */
    int stringArraySize(int field);

    String[] getCategories() throws PIMException;

    void addCategory(String category) throws PIMException;

    void renameCategory(String from, String to) throws PIMException;

    void deleteCategory(String category, boolean deleteUnassignedItems) throws PIMException;
}
