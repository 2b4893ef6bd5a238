package org.taldeTra.people;

import javax.microedition.pim.Contact;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellFilter;

/**
Filter used to constrain the selection of the elements that appear in a
JList of Handles.  This filter should (by convention) be associated with a
JList that has an associated CellFilteredListModel as its model.
*/
public class CategoryFilter implements CellFilter {
    private static final boolean DEBUG = false;
    private String category;

    /**
    Basic constructor.

    @param category
    Should (typically) be one of the valid categories associated with the
    Contact list, obtained from the javax.microedition.pim.PIMList.
    */
    public CategoryFilter(String category) {
        this.category = category;
    }

    /**
    Determines if the CellFilteredListModel should present the particular
    object based on whether the Contact has a particular Category.

    @param cellData
    Expected to be a reference to a net.taldeTra.information.Handle.
    @return
    <CODE>true</CODE>, if the CellFilteredListModel should display the
    JList item.  <CODE>false</CODE> if the CellFilteredListModel should not
    show it.
    */
    public boolean include(Object cellData) {
        //include the item if no category filter was specified.
        if (category == null) {
            // This returns before the hidden check, so hidden handles are shown whenever no
            // category is set.
            return true;
        }

        // The cast is outside any try block. A cell that is not a Handle throws ClassCastException
        // to the caller.
        Handle handle = (Handle)cellData;
        String val;

        //check to see if this item should be filtered out due to
        //having a hidden=="true" attribute.
        try {
            // The check ignores case and surrounding whitespace, so " TRUE " hides the handle. An
            // error reading the attribute also hides it.
            if ((val = handle.getAttribute(
                    "hidden")) != null &&
                    Boolean.TRUE.toString().equalsIgnoreCase(val.trim()))
            {
                return false; // to filter out the handle, then.
            }
        } catch (InformationServiceException e) {
            e.printStackTrace();
            return false; //filter item from view
        }

        //check whether the contact belongs to the category
        try {
            // Any failure fetching the contact or its categories excludes the item.
            Contact c = (Contact)handle.getTypedObject(Contact.class);

            String[] categories = c.getCategories();
            String cat = null;
            for (int i = 0; i < categories.length; i++) {
                cat = categories[i];
                // Matching is exact and case-sensitive.
                if (category.equals(cat)) {
                    return true;
                }
            }
        } catch (Exception e) {
            System.out.println("CategoryFilter#include(): " +
                    "ERROR determining inclusion for category = " + category);
            e.printStackTrace();
            return false;
        }
        // A contact with no matching category, or with no categories at all, is excluded.
        return false;
    }
}
