package org.taldeTra.basickit.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * An instance of {@link IconPair} encapsulates two icons and can be used
 * for example inside a table to render an image together with a comment.
 */
public class IconPair implements Icon
{
//## constructors
    /**
     * Creates an <code>IconPair</code> with the given <code>left</code> and
     * <code>right</code> icons and the vertical alignment setting, which
     * must take one of the values: {@link SwingConstants#TOP},
     * {@link SwingConstants#CENTER} or {@link SwingConstants#BOTTOM}.
     *
     * @param left the icon widget to be rendered at the left of the pair
     * @param right the icon wodget to be iredered at the right of the pair
     * @param verticalAlignment the vettical alignment setting to be used when
     *    disaplying an icon pair of variable height
     */
    public IconPair (final Icon left, final Icon right, final int verticalAlignment)
    {
        this.myLeftIcon = left;
        this.myRightIcon = right;
        // The alignment is stored before it is checked; any value other than TOP, CENTER or BOTTOM
        // throws.
        switch (this.myVerticalAlignment = verticalAlignment) {
            case SwingConstants.BOTTOM: case SwingConstants.CENTER: case SwingConstants.TOP:
                break;
            default: throw new IllegalArgumentException("vertical alignment must be SwingConstants.TOP, CENTER or BOTTOM");
        }
    }

//## services
    /**
     * @see Icon#getIconHeight()
     */
    public int getIconHeight ()
    {
        // A null icon counts as height 0, and the pair is as tall as the taller icon.
        final int left, right;
        left = this.myLeftIcon == null ? 0 : this.myLeftIcon.getIconHeight();
        right = this.myRightIcon == null ? 0 : this.myRightIcon.getIconHeight();
        return left > right ? left : right;
    }

    /**
     * @see Icon#getIconWidth()
     */
    public int getIconWidth ()
    {
        // The pair is as wide as both icons side by side, with a null icon counting as width 0.
        return
            (this.myLeftIcon == null ? 0 : this.myLeftIcon.getIconWidth())
            +
            (this.myRightIcon == null ? 0 : this.myRightIcon.getIconWidth());
    }

    /**
     * @see Icon#paintIcon(Component, Graphics, int, int)
     */
    public void paintIcon (final Component component, final Graphics graphics, final int x, final int y)
    {
        final int leftHeight, rightHeight;
        leftHeight=this.myLeftIcon==null ? 0 : this.myLeftIcon.getIconHeight();
        rightHeight=this.myRightIcon==null ? 0 : this.myRightIcon.getIconHeight(); 
        int leftOffset, rightOffset;
        leftOffset=rightOffset=0;
        // Only the shorter icon is shifted. TOP matches no case, so both offsets stay 0. Equal
        // heights also leave both offsets at 0.
        if (leftHeight>rightHeight) {
            switch (this.myVerticalAlignment) {
                case SwingConstants.CENTER:
                    // Odd differences round down. Example: left 20 and right 12 give 4 for CENTER
                    // and 8 for BOTTOM.
                    rightOffset=(leftHeight-rightHeight)/2;
                    break;
                case SwingConstants.BOTTOM:
                    rightOffset=leftHeight-rightHeight;
                    break;
            }
        } else {
            switch (this.myVerticalAlignment) {
                case SwingConstants.CENTER:
                    leftOffset=(rightHeight-leftHeight)/2;
                    break;
                case SwingConstants.BOTTOM:
                    leftOffset=rightHeight-leftHeight;
                    break;
            }
        }
        int xx;
        xx=x;
        // The right icon starts after the left icon's width, or at x when there is no left icon.
        if (this.myLeftIcon != null) {
            this.myLeftIcon.paintIcon(component, graphics, xx, y+leftOffset);
            xx += this.myLeftIcon.getIconWidth();
        }
        if (this.myRightIcon != null) this.myRightIcon.paintIcon(component, graphics, xx, y+rightOffset);
    }

//## protected fields
    /**
     * The icon widget to be rendered at the left of the pair.
     */
    protected Icon myLeftIcon;

    /**
     * The icon widget to be rendered at the right of the pair.
     */
    protected Icon myRightIcon;

    /**
     * The vertical alignment used when rendering an icon pair of variable
     * height.
     */
    protected int myVerticalAlignment;

}
