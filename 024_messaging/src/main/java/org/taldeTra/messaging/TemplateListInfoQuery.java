package org.taldeTra.messaging;

import java.util.Arrays;
import java.util.Comparator;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.models.ListCellDataItem;

import org.taldeTra.basickit.model.InfoAdapter;

/**
 * <p>
 * <code>TemplateListInfoQuery</code> stores a "machine-defined" query
 * for templates in the system.
 * </p>
 */
public class TemplateListInfoQuery extends InfoQuery {

    /**
     * This must be declared before QUERY_ID, which reads it during static initialization. Loading
     * this class also initializes SystemMessageFolderModel.
     */
    private static MessageFolder FOLDER = SystemMessageFolderModel.FOLDER_TEMPLATES;

    /**
     * For example, "org.taldeTra.messaging.TemplateListInfoQuery.Templates".
     */
    private static final String QUERY_ID = TemplateListInfoQuery.class.getName() +
                                           "." +
                                           FOLDER.getInternalName();

    private static final TemplateListInfoAdapter INFO_ADAPTER = new TemplateListInfoAdapter();

    private static final int ONE_KB = 1024;

    /**
     * Create an instance of <code>TemplateListInfoQuery</code>.
     */
    public TemplateListInfoQuery() {
        // The filter and MIME types come from the templates folder, and results are sorted by
        // template name.
        super(INFO_ADAPTER,
              null,
              FOLDER.getCellFilter(),
              null,
              Arrays.asList(FOLDER.getMimeTypes()),
              QUERY_ID,
              new SortByNameComparator());
    }

    /**
     * Compare the name of one object with another based on the name of the message.
     */
    private static class SortByNameComparator implements Comparator {
        /**
         * The order is: null handles first, then handles with a null name, then String.compareTo
         * on names. That comparison is case-sensitive, so "Zed" sorts before "apple".
         */
        public int compare(Object left, Object right) {
            // These should be the Handle data elements in the CellDataItems.
            Handle leftHandle = (Handle)((ListCellDataItem)left).getData();
            Handle rightHandle = (Handle)((ListCellDataItem)right).getData();

            try {
                // Handles match, so object match (order is irrelevant)
                if (leftHandle == rightHandle)
                    return 0;

                // One handle is null. Ensure null handles sort first.
                if (leftHandle == null)
                    return -1;
                if (rightHandle == null)
                    return 1;

                // The identity test that follows treats the same instance, or two nulls, as equal.
                // Equal text in different instances also returns 0, via compareTo.
                String leftName = leftHandle.getAttribute("name");
                String rightName = rightHandle.getAttribute("name");

                // Strings match. Sort order is irrelevant.
                if (leftName == rightName)
                    return 0;

                // One name string is null. Ensure null names sort first.
                if (leftName == null)
                    return -1;
                if (rightName == null)
                    return 1;

                // Both names are non-null, so compare them.
                return leftName.compareTo(rightName);

            } catch (InformationServiceException e) {
                e.printStackTrace();
                // An attribute read failure aborts the whole sort with an unchecked exception.
                throw new IllegalArgumentException(e.getMessage());
            }
        }
    }


    /**
     * Helper implementation to pull relevant values out of the Handle for
     * display in the template list.
     */
    private static class TemplateListInfoAdapter extends InfoAdapter {

        protected String getPrimaryText(Object info) {
            try {
                // This returns null when the template has no name attribute.
                String name = ((Handle)info).getAttribute("name");
                return name;

            } catch (InformationServiceException e) {
                e.printStackTrace();
                return "";
            }
        }

        protected String getSecondaryText(Object info) {
            try {
                Handle handle = (Handle)info;
                // The attribute holds a byte count as a decimal int string. It is passed to the KB
                // formatter.
                String sizeStr = handle.getAttribute("size"); // size is in bytes
                if (sizeStr != null) {
                    return MessageHelper.byteCountToKBString(Integer.parseInt(sizeStr));
                } else {
                    return ""; // size value not detected, so return empty string, so as not to confuse user
                }
            } catch (InformationServiceException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

}
