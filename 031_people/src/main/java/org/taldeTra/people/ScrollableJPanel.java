/*
 * Supplies scrolling behaviour for a panel placed in a JScrollPane. Its width follows the viewport
 * while its height does not, and scroll steps come from the vertical scroll bar of the pane given
 * to setScrollPane.
 */
package org.taldeTra.people;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;

public class ScrollableJPanel extends JPanel implements Scrollable {

    private JScrollPane scrollPane;

    public ScrollableJPanel() {
        super();
    }

    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }


    public Dimension getPreferredScrollableViewportSize() {
        return this.getPreferredSize();
    }

    /**
     * Used for both orientations; without a scroll pane it falls back to 1, and likewise to 10 for
     * the block increment below.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        int unitIncrement = 1;
        if ( scrollPane != null ) {
            unitIncrement = scrollPane.getVerticalScrollBar().getUnitIncrement();
        }
        return unitIncrement;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        int blockIncrement = 10;
        if ( scrollPane != null ) {
            blockIncrement = scrollPane.getVerticalScrollBar().getBlockIncrement();
        }
        return blockIncrement;
    }

    public boolean getScrollableTracksViewportWidth() {
        // Track the width of the viewport such that
        // the view's width will match the width of the viewport.
        return true;
    }

    /**
     * Returning false lets a panel taller than the viewport scroll vertically.
     */
    public boolean getScrollableTracksViewportHeight() {
        // Don't track the height of the viewport.
        return false;
    }

}
