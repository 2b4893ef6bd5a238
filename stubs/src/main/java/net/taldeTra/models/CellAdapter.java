// Stand-in for the host platform: turns a list item's data into its texts and icons.
package net.taldeTra.models;

import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

/**
 * Texts and icons come in four slots: 0 selected+focused, 1 unselected+focused,
 * 2 selected+unfocused, 3 unselected+unfocused (see {@link ListCellDataItem#slot}).
 */
public abstract class CellAdapter {

    /** A blank 16x16 icon that keeps the row's icon column. */
    public static final Icon EMPTY_ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    /** No icon at all. */
    public static final Icon NO_ICON = new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));

    private final String id;

    public CellAdapter() {
        this(null);
    }

    public CellAdapter(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public abstract void getIcons(Object data, Icon[] icons, boolean selected, boolean focused);

    public abstract void getText(Object data, String[] text, boolean selected, boolean focused);

    public void getRightIcons(Object data, Icon[] icons, boolean selected, boolean focused) {
        Arrays.fill(icons, NO_ICON);
    }
}
