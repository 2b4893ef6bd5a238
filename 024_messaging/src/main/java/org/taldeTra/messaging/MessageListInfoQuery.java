/*
 * Defines the list query behind one message folder. The folder supplies the cell filter, the MIME
 * types and the query name suffix, and the list is sorted newest first by the date attribute. Each
 * row is drawn by MessageListCellAdapter, which puts the same text into all four display slots,
 * optionally wrapped in a theme color markup tag. It also puts the same composite icon into all
 * four slots, joining a read or unread marker with a per-type icon cached in a table shared by all
 * adapters.
 */
package org.taldeTra.messaging;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.Icon;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.models.ListCellDataItem;

import org.taldeTra.basickit.model.InfoAdapter;
import org.taldeTra.basickit.swing.icons.CompositeIcon;

public class MessageListInfoQuery extends InfoQuery {
    private static final String THEMED_NOTIFICATION_COLOR = "a";

    private static final String THEMED_HIGH_PRIORITY_COLOR = "A";

    private static final String THEMED_LOW_PRIORITY_COLOR = "C";

    /**
     * Prefix for query names; the folder's internal name is appended so that each folder gets its
     * own query name.
     */
    private static final String FOLDER_QUERY = MessageListInfoQuery.class.getName() + ".";

    Handle messageHandle;

    long timeStamp;

    public MessageListInfoQuery(MessageFolder folder) {
        super(new MessageListCellAdapter(), null, folder.getCellFilter(), null, Arrays.asList(folder.getMimeTypes()), FOLDER_QUERY + folder.getInternalName(), new DateAttributeDescendingComparator());
    }

    /**
     * Notifications always get the notification color, whatever their priority. Other messages are
     * colored only for High or Low priority, and a null result means the text stays plain.
     */
    private static String getMarkupColor(Handle handle) {
        String markupColor = null;
        if (MMSHelper.isNotification(handle)) {
            markupColor = THEMED_NOTIFICATION_COLOR;
        } else {
            String priorityKey = MMSHelper.getMessagePriorityKey(handle);
            if ("High".equals(priorityKey)) {
                markupColor = THEMED_HIGH_PRIORITY_COLOR;
            } else if ("Low".equals(priorityKey)) {
                markupColor = THEMED_LOW_PRIORITY_COLOR;
            }
        }
        return markupColor;
    }

    private static class MessageListCellAdapter extends InfoAdapter {

        private static final Icon UNREAD_ICON = MessageHelper.getIcon("messaging.unread");

        private static final Icon READ_ICON = MessageHelper.getIcon("messaging.read");

        private static final HashMap iconsTable = new HashMap(8);

        MessageListCellAdapter() {
            super();
        }

        /**
         * The secondary text is added on a new line only when it is non-empty, and the color
         * markup wraps both lines together.
         */
        public void getText(Object obj, String[] text, boolean isSelected, boolean showIcons) {

            final String primaryText = getPrimaryText(obj);
            final String secondaryText = getSecondaryText(obj);
            String allText = primaryText;
            if (secondaryText != null && !"".equals(secondaryText)) {
                allText = primaryText + "\n" + secondaryText;
            }
            String markupColor = MessageListInfoQuery.getMarkupColor((Handle) obj);
            if (markupColor != null) {
                allText = markupText(allText, markupColor);
            }
            text[3] = allText;
            text[2] = allText;
            text[1] = allText;
            text[0] = allText;
        }

        private static String markupText(String text, String markupColor) {
            return "<color=" + markupColor + ">" + text + "</color>";
        }

        /**
         * Type icons are cached by MIME type in a static table shared across adapters, and a null
         * type is stored under the key "null". A cached null icon is looked up again on each call,
         * because a null entry reads as a miss. The handle's "new" attribute picks the marker:
         * "true" gives the unread icon, and any other value or a failed read gives the read icon.
         */
        public void getIcons(Object obj, Icon[] icons, boolean isSelected, boolean showIcons) {
            final Handle handle = (Handle) obj;

            Icon obj_icon = null;
            String type = handle.getType();
            if (type == null) {
                type = "null";
            }
            Object o = iconsTable.get(type);
            if (o == null) {
                obj_icon = getIcon(obj);
                iconsTable.put(type, obj_icon);
            } else {
                obj_icon = (Icon) o;
            }
            String read = null;
            try {
                read = handle.getAttribute("new");
            } catch (InformationServiceException ie) {
                ie.printStackTrace();
            }
            Icon read_icon = READ_ICON;
            if (read != null) {
                read_icon = String.valueOf(true).equals(read) ? UNREAD_ICON : READ_ICON;
            }
            final Icon icon = CompositeIcon.getCompositeIcon(read_icon, obj_icon, CompositeIcon.HORIZONTAL);
            icons[3] = icon;
            icons[2] = icon;
            icons[1] = icon;
            icons[0] = icon;
        }
    }

    private static class DateAttributeDescendingComparator implements Comparator {

        private static final String DATE = "date";

        /**
         * Orders items by the date attribute compared as strings, in reverse string order so the
         * newest come first. Items without a date are placed after all dated ones.
         */
        public int compare(Object obj1, Object obj2) {
            final ListCellDataItem item1 = (ListCellDataItem) obj1;
            final ListCellDataItem item2 = (ListCellDataItem) obj2;
            final String item1Date = getTimeCreated(item1);
            final String item2Date = getTimeCreated(item2);
            if (item1Date == null || item2Date == null) {
                return item1Date == item2Date ? 0 : (item1Date == null ? 1 : -1);
            }
            return item2Date.compareTo(item1Date);
        }

        /**
         * Caches the date on the item after it is read from the handle. A read that throws leaves
         * nothing cached, so it is tried again next time.
         */
        private String getTimeCreated(ListCellDataItem item) {

            String date = item.getProperty(DATE);
            if (date == null) {
                final Handle handle = (Handle) item.getData();
                try {
                    date = handle.getAttribute(DATE);
                    item.setProperty(DATE, date);
                } catch (InformationServiceException ie) {
                    ie.printStackTrace();
                    date = null;
                }
            }
            return date;
        }
    }

}
