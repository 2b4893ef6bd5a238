package org.taldeTra.basickit.swing.icons;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.Icon;

/**
 * An instance of {@link CompositeIcon} encapsulates one or more other icons
 * and rendes them together with given points.
 */
public class CompositeIcon implements Icon
{
	private static final boolean DEBUG = false;

//## static finals
    /**
     * In this horizontal layout the icons in this composite icon are rendered
     * next to one another.
     */
    public static int HORIZONTAL = 0;

    /**
     * In this vertical layout the icons in this composite icon are rendered
     * one below the other.
     */
    public static int VERTICAL =1;

//## constructors
	private CompositeIcon (final Icon[] icons, final Point[] points, final int width, final int height)
	{
		// Null entries inside icons are allowed and skipped when painting, but both arrays must
		// exist and match in length, since points[i] places icons[i].
		if (icons == null) throw new IllegalArgumentException("null value for icons is not allowed");
		if (points == null) throw new IllegalArgumentException("null value for points is not allowed");
		if (icons.length != points.length) throw new IllegalArgumentException("icons and point must contain the same number of entries");
		// The arrays are kept as given; the factories always pass freshly built arrays.
		this.icons = icons;
		this.points = points;
		this.width = width;
		this.height = height;
		// Debug output lists each non-null icon with its offset and size, last icon first.
		if (DEBUG) {
			for (int i=icons.length-1 ; i>=0 ; i--) {
				final Icon icon = icons[i];
				if (icon == null) continue;
				final Point point = points[i];
				if (DEBUG) System.out.printf("%s: %d, %d (%d, %d)\n", icon, point.x, point.y, icon.getIconWidth(), icon.getIconHeight());
			}
		}

	}

//## services
    /**
     * @see Icon#paintIcon(Component, Graphics, int, int)
     */
    public void paintIcon (final Component component, final Graphics graphics, final int x, final int y)
    {
		// Offsets are relative to the paint origin. Icons paint in array order, so a later icon
		// covers an earlier one where they overlap.
		for (int i=0 ; i<this.icons.length ; i++) {
			if (this.icons[i] != null) this.icons[i].paintIcon(component, graphics, x + this.points[i].x, y + this.points[i].y);
		}
    }

	/**
	 * @see Icon#getIconWidth()
	 */
    public int getIconWidth ()
    {
		// Size is fixed when the composite is built and is not recomputed from the icons.
		return this.width;
    }

	/**
	 * @see Icon#getIconHeight()
	 */
    public int getIconHeight ()
    {
		return this.height;
    }

//## factories

    /**
     * Creates an icon rendering two icons next to or below one another.
     * Icons with a zero width or height are ignored.
     *
     * @param icon1 the first icon
     * @param icon2 the second icon
     * @param orientation the orientation wich is either one of:
     *    <li>{@link #HORIZONTAL}</li>
     *    <li>{@link #VERTICAL}</li>
     * 	  <br><br>
	 * @return the composite icon, or <code>null</code> if it would be empty
     */
    public static Icon getCompositeIcon (Icon icon1, Icon icon2, final int orientation)
    {
		final int icon1Width, icon1Height, icon2Width, icon2Height;
		boolean imageNotUsed;

		imageNotUsed = false;
		// A null icon, or one with zero width or height, is set to null so it is not painted.
		if (icon1 == null) {
			icon1Width = icon1Height = 0;
			imageNotUsed = true;
		} else {
			icon1Width = icon1.getIconWidth();
			icon1Height = icon1.getIconHeight();
			if (icon1Width == 0 || icon1Height == 0) imageNotUsed = true;
		}
		if (imageNotUsed) icon1 = null;

		imageNotUsed = false;
		if (icon2 == null) {
			icon2Width = icon2Height = 0;
			imageNotUsed = true;
		} else {
			icon2Width = icon2.getIconWidth();
			icon2Height = icon2.getIconHeight();
			if (icon2Width == 0 || icon2Height == 0) imageNotUsed = true;
		}
		if (imageNotUsed) icon2 = null;

		final int width, height;

		// Any orientation other than HORIZONTAL is laid out vertically. Example: 16x10 and 8x12
		// horizontally give 24x12.
		if (orientation == HORIZONTAL) {
			width = icon1Width + icon2Width;
			height = Math.max(icon1Height, icon2Height);
		} else {
			width = Math.max(icon1Width, icon2Width);
			height = icon1Height + icon2Height;
		}
		// Returns null rather than an empty icon when nothing usable remains.
		if (width > 0 && height > 0) {

			final Icon[] icons = {
				icon1,
				icon2
			};

			final Point[] points = new Point[2];

			points[0] = new Point(0,0);
			// When the first icon was dropped, the second moves to the origin instead of leaving a
			// gap.
			if (icon1 != null) {
				if (orientation == HORIZONTAL)
					points[1] = new Point(icon1Width, 0);
				else
					points[1] = new Point(0, icon1Height);
			} else
				points[1] = new Point(0, 0);
			return new CompositeIcon(icons, points, width, height);
		} else
			return null;
    }

    /**
     * Creates an icon rendering three icons in equally sized cells next to
     * or below one another. Icons with a zero width or height are ignored.
     *
     * @param icon1 the first icon
     * @param icon2 the second icon
     * @param icon3 the third icon
     * @param orientation the orientation wich is either one of:
     *    <li>{@link #HORIZONTAL}</li>
     *    <li>{@link #VERTICAL}</li>
     *  <br><br>
     * @return the composite icon, or <code>null</code> if it would be empty
     */
    public static Icon getCompositeIcon (Icon icon1, Icon icon2, Icon icon3, int orientation)
    {
		int icon1Width, icon1Height, icon2Width, icon2Height, icon3Width, icon3Height;
		boolean imageNotUsed;

		imageNotUsed = false;
		if (icon1 == null) {
			icon1Width = icon1Height = 0;
			imageNotUsed = true;
		} else {
			icon1Width = icon1.getIconWidth();
			icon1Height = icon1.getIconHeight();
			if (icon1Width == 0 || icon1Height == 0) imageNotUsed = true;
		}
		if (imageNotUsed) icon1 = null;

		imageNotUsed = false;
		if (icon2 == null) {
			icon2Width = icon2Height = 0;
			imageNotUsed = true;
		} else {
			icon2Width = icon2.getIconWidth();
			icon2Height = icon2.getIconHeight();
			if (icon2Width == 0 || icon2Height == 0) imageNotUsed = true;
		}
		if (imageNotUsed) icon2 = null;

		imageNotUsed = false;
		if (icon3 == null) {
			icon3Width = icon3Height = 0;
			imageNotUsed = true;
		} else {
			icon3Width = icon3.getIconWidth();
			icon3Height = icon3.getIconHeight();
			if (icon3Width == 0 || icon3Height == 0) imageNotUsed = true;
		}
		if (imageNotUsed) icon3 = null;

		final int width, height;

		// Each of the three cells is as large as the largest icon. Example: widths 10, 16 and 12
		// horizontally give width 48.
		if (orientation == HORIZONTAL) {
			width = 3 * Math.max(Math.max(icon1Width, icon2Width), icon3Width);
			height = Math.max(Math.max(icon1Height, icon2Height), icon3Height);
		} else {
			width = Math.max(Math.max(icon1Width, icon2Width), icon3Width);
			height = 3 * Math.max(Math.max(icon1Height, icon2Height), icon3Height);
		}
		if (width > 0 && height > 0) {

			final Icon[] icons = {
				icon1,
				icon2,
				icon3
			};

			final Point[] points = new Point[3];

			// Cell positions are fixed, so a dropped icon leaves an empty cell, and each icon sits
			// at its cell's top-left corner. With width 48 the offsets are 0, 16 and 32.
			points[0] = new Point(0,0);
			if (orientation == HORIZONTAL) {
				points[1] = new Point(width/3, 0);
				points[2] = new Point(2*width/3, 0);
			} else {
				points[1] = new Point(0, height/3);
				points[2] = new Point(0, 2*height/3);
			}

			return new CompositeIcon(icons, points, width, height);
		} else
			return null;
    }

    /**
     * Creates an icon rendering four icons in a two by two grid of equally
     * sized cells. Icons with a zero width or height are ignored.
     *
     * @param icon1 the first icon
     * @param icon2 the second icon
     * @param icon3 the third icon
     * @param icon4 the fourth icon
     * @return the composite icon, or <code>null</code> if it would be empty
     */
    public static Icon getCompositeIcon (Icon icon1, Icon icon2, Icon icon3, Icon icon4)
    {
		int icon1Width, icon1Height, icon2Width, icon2Height, icon3Width, icon3Height, icon4Width, icon4Height;
		boolean imageNotUsed;

		imageNotUsed = false;
		if (icon1 == null) {
			icon1Width = icon1Height = 0;
			imageNotUsed = true;
		} else {
			icon1Width = icon1.getIconWidth();
			icon1Height = icon1.getIconHeight();
			if (icon1Width == 0 || icon1Height == 0) imageNotUsed = true;
		}
		if (imageNotUsed) icon1 = null;

		// The order in which the icons are measured does not affect the result.
		imageNotUsed = false;
		if (icon3 == null) {
			icon3Width = icon3Height = 0;
			imageNotUsed = true;
		} else {
			icon3Width = icon3.getIconWidth();
			icon3Height = icon3.getIconHeight();
			if (icon3Width == 0 || icon3Height == 0) imageNotUsed = true;
		}
		if (imageNotUsed) icon3 = null;

		imageNotUsed = false;
		if (icon2 == null) {
			icon2Width = icon2Height = 0;
			imageNotUsed = true;
		} else {
			icon2Width = icon2.getIconWidth();
			icon2Height = icon2.getIconHeight();
			if (icon2Width == 0 || icon2Height == 0) imageNotUsed = true;
		}
		if (imageNotUsed) icon2 = null;

		imageNotUsed = false;
		if (icon4 == null) {
			icon4Width = icon4Height = 0;
			imageNotUsed = true;
		} else {
			icon4Width = icon4.getIconWidth();
			icon4Height = icon4.getIconHeight();
			if (icon4Width == 0 || icon4Height == 0) imageNotUsed = true;
		}
		if (imageNotUsed) icon4 = null;

		final int width, height;

		// Both grid dimensions are twice the largest icon. Example: a largest width of 20 and
		// height of 12 give 40x24.
		width = 2 * Math.max(
			Math.max(icon1Width, icon2Width), Math.max(icon3Width, icon4Width)
			);
		height = 2 * Math.max(
			Math.max(icon1Height, icon2Height), Math.max(icon3Height, icon4Height)
			);

		if (width > 0 && height > 0) {

			final Icon[] icons = {
				icon1,
				icon2,
				icon3,
				icon4
			};

			final Point[] points = new Point[4];

			// The grid order is icon1 top-left, icon2 top-right, icon3 bottom-left and icon4
			// bottom-right. For 40x24 the offsets are (20,0), (0,12) and (20,12).
			points[0] = new Point(0,0);
			points[1] = new Point(width/2, 0);
			points[2] = new Point(0, height/2);
			points[3] = new Point(width/2, height/2);

			return new CompositeIcon(icons, points, width, height);
		} else
			return null;
    }

//## overrriddes java.lang.Object
    public int hashCode ()
    {
        int hc;
        // Points are not part of the hash, so composites with equal size and icons hash alike
        // whatever their layout.
        hc = 31 * this.width + this.height;
        for (int i=0 ; i<this.icons.length ; i++)
            hc = hc * 31 + (this.icons[i] != null ? this.icons[i].hashCode() : 0);
        return hc;
    }

//## fields
    private final int width;
    private final int height;
    private final Icon[] icons;
    private final Point[] points;

}
