package org.taldeTra.contentmanager;

import javax.swing.Icon;

import net.taldeTra.models.CellAdapter;

/**
 * Extends <code>CellAdapter</code> to provide images and text for use
 * by a <code>CellRenderer</code>.
 */

public class ContentCellAdapter extends CellAdapter {

    // return the icon that should be displayed for this object
    protected Icon getIcon(Object obj, boolean isListView) {
        // obj must be a DataHolder; any other object makes the cast throw ClassCastException.
        DataHolder dh = (DataHolder) obj;
        return (isListView) ? dh.bigIcon : dh.smallIcon;
    }

    // return the primary text that should be displayed for this object
    protected String getPrimaryText(Object obj) {
        DataHolder dh = (DataHolder) obj;
        return dh.primary;
    }

    // return the secondary text that should be displayed for this object
    protected String getSecondaryText(Object obj) {
        DataHolder dh = (DataHolder) obj;
        return dh.secondary;
    }

    /**
     * Receive an array of Icons that can be returned in order of
     *  "big, small, big (selected), small (selected)" or list = {a, a, b, b)
     *
     * @param  obj is an object whose icons are being requested
     * @param  iconList is an array Icon images to draw
     * @param  isSelected true if the cell is selected
     * @param  isListView true if we are drawing Icon (big) view
     */
    public void getIcons(Object obj, Icon[] iconList,
                         boolean isSelected, boolean isListView) {

        // List view writes only slots 0 and 1, other views only slots 2 and 3, so the array needs
        // at least four entries. Selected and unselected slots always get the same icon.
        if(isListView) {
            iconList[0] = iconList[1] = getIcon(obj, true);
        } else {
            iconList[2] = iconList[3] = getIcon(obj, false);
        }
    }

    /**
     * Receive an array of strings that can be returned in order of
     *  "big, small, big (selected), small (selected)" or list = {a, a, b, b)
     *
     * @param  obj is an object whose strings are being requested
     * @param  strList is an array strings to draw
     * @param  isSelected true if the cell is selected
     * @param  isListView true if we are drawing Icon (big) view
     */
    public void getText(Object obj, String[] strList,
                        boolean isSelected, boolean isListView) {
        if(isListView) {
            String priText = getPrimaryText(obj);
            String secText = getSecondaryText(obj);
            // The secondary text goes on its own line only when it is non-empty, so "Song" and
            // "Artist" give "Song\nArtist". Other views show the primary text alone.
            if(null != secText && !"".equals(secText)) {
                priText = priText + "\n" + secText;
            }
            strList[1] = strList[0] = priText;
        } else {
            String priText = getPrimaryText(obj);
            strList[3] = strList[2] = priText;
        }
    }


    /**
     * Plain holder of display values. Any field may be null, and the getters above pass it through
     * unchanged.
     */
    public static class DataHolder {

        public DataHolder(Icon largeImage, Icon smallImage,
                          String primaryText, String secondaryText) {
            this.bigIcon = largeImage;
            this.smallIcon = smallImage;
            this.primary = primaryText;
            this.secondary = secondaryText;
        }

        public String primary;
        public String secondary;
        public Icon bigIcon;
        public Icon smallIcon;

    }

}
