// Stand-in for the host platform (PIM; declared for callers, the lists are com.taldeTra.me.pim).
package javax.microedition.pim;

public interface ToDoList extends PIMList {
    String[] getCategories() throws PIMException;

    void addCategory(String category) throws PIMException;

    void renameCategory(String from, String to) throws PIMException;

    void deleteCategory(String category, boolean deleteUnassignedItems) throws PIMException;

    ToDo createToDo();

    void removeToDo(ToDo item) throws PIMException;

    java.util.Enumeration itemsByCategory(String category) throws PIMException;

    boolean isSupportedField(int field);
}
