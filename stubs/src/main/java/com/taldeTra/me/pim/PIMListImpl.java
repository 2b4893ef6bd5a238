// Stand-in for the host platform: a PIM list (contacts, events or tasks) over the information store. Contacts are
// items of type text/x-vcard, events and tasks items of type text/x-vcalendar; tasks carry the attribute
// desiredBookname=tasks. Each item's content is its vCard or vCalendar text.
package com.taldeTra.me.pim;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.Tuple;

public class PIMListImpl implements PIMList {
    private final int type;

    public PIMListImpl(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The store query that finds this list's items. */
    String getQuery() {
        if (type == PIM.CONTACT_LIST)
            return "text/x-vcard";
        return "text/x-vcalendar;desiredBookname" + (type == PIM.TODO_LIST ? "==" : "!=") + "tasks";
    }

    public Enumeration items() throws PIMException {
        Vector items = new Vector();
        try {
            Collection found = ((InformationService) TaldeTraPlatform.getService(InformationService.class)).getResultSet(getQuery());
            for (Iterator i = found.iterator(); i.hasNext();)
                items.add(item(((Tuple) i.next()).getHandle()));
        } catch (Exception e) {
            throw new PIMException(e.toString());
        }
        return items.elements();
    }

    /** The list's item of a store item. */
    PIMItemImpl item(Handle handle) {
        return new PIMItemImpl(this, handle);
    }

    /** The serial format of the items' content. */
    public String getDataFormat() {
        return type == PIM.CONTACT_LIST ? "VCARD/2.1" : "VCALENDAR/1.0";
    }

    /** Names (N) and addresses (ADR) are string arrays, everything else strings. */
    public int getFieldDataType(int field) {
        String name = PIMItemImpl.property(type, field);
        return "N".equals(name) || "ADR".equals(name) ? PIMItem.STRING_ARRAY : PIMItem.STRING;
    }

    public void close() {
    }

    public boolean isSupportedField(int field) {
        return PIMItemImpl.property(type, field) != null;
    }

    public int stringArraySize(int field) {
        return getFieldDataType(field) == PIMItem.STRING_ARRAY ? 7 : 0;
    }

    public String[] getCategories() {
        return (String[]) PIMCategories.get(type).toArray(new String[0]);
    }

    public void addCategory(String category) throws PIMException {
        PIMCategories.add(type, category);
    }

    public void renameCategory(String from, String to) throws PIMException {
        PIMCategories.rename(type, from, to);
    }

    public void deleteCategory(String category, boolean deleteUnassignedItems) throws PIMException {
        PIMCategories.delete(type, category);
    }
}
