/*
 * A JLabel that cycles through an array of strings, often HTML, on a Swing timer: each tick shows
 * the next string and wraps to the first. Sizes are reported against the widest string, so the
 * label keeps one width as its text changes. Most methods synchronize on the instance because they
 * share the array, the shown index and the text.
 */
package org.taldeTra.basickit.swing;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * A label that alternates between the set strings with a set period intermitently. The strings are more likely to be
 * HTML than normally.
 */
public class AlternatingLabel extends JLabel {

    protected String[] myTextLabels = new String[0];
    protected Timer myTimer;
    /**
     * -1 means nothing has been shown yet; the next tick advances it to 0.
     */
    protected int myCurrentlyDisplayedLabelsIndex = -1;

    public AlternatingLabel() {
        myTimer = new Timer(1*1000,
                new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        AlternatingLabel.this.updateLabel();
                    }

                });
        // A zero initial delay makes start() show the first string at once, then one per second
        // unless setDelay changes it.
        myTimer.setInitialDelay(0);
        setText("");
    }

    protected synchronized void updateLabel() {
        int labelCount = getLabelCount();
        if(labelCount <= 0) {
            return;
        }
        // With three strings the index runs 0, 1, 2, then 3 wraps to 0; with no strings the tick
        // does nothing.
        ++myCurrentlyDisplayedLabelsIndex;
        if(myCurrentlyDisplayedLabelsIndex >= labelCount) {
            myCurrentlyDisplayedLabelsIndex = 0;
        }
        setText(myTextLabels[myCurrentlyDisplayedLabelsIndex]);
    }

    public synchronized int getLabelCount() {
        return myTextLabels.length;
    }

    public synchronized void setLabelCount(int count) {
        if(count < 0) {
            throw new IllegalArgumentException("count cannot be negative");
        }
        int origCount = myTextLabels.length;
        if(origCount == count) {
            return;
        }
        String[] old = myTextLabels;
        myTextLabels = new String[count];
        for(int i = 0; i < count; ++i) {
            // Growing keeps the old strings and pads the new slots with empty strings; shrinking
            // drops the tail.
            myTextLabels[i] = i < origCount ? old[i] : "";
        }
        // If the shown index was cut off, it restarts so the next tick shows string 0; the current
        // text stays until then.
        if(myCurrentlyDisplayedLabelsIndex >= count) {
            myCurrentlyDisplayedLabelsIndex = -1;
        }
        invalidate();
    }

    public String getLabelAt(int i) {
        return myTextLabels[i];
    }

    public synchronized void setLabelAt(int i, String str) {
        myTextLabels[i] = str;
        if(i == myCurrentlyDisplayedLabelsIndex) {
            setText(myTextLabels[i]);
        }
        invalidate();
    }

    public Timer getTimer() {
        return myTimer;
    }

    public int getDelay() {
        return myTimer.getDelay();
    }

    public void setDelay(int d) {
        myTimer.setDelay(d);
    }

    public void start() {
        myTimer.start();
    }

    public void stop() {
        myTimer.stop();
    }

    protected synchronized int getMaximumLabelWidth() {
        FontMetrics fm = getFontMetrics(getFont());
        String[] textLabels = myTextLabels;
        // Stays -1 when there are no strings.
        int currMax = -1;
        for (int i = 0, count = textLabels.length; i < count; ++i) {
            int aWidth = renderedTextWidth(fm, textLabels[i]);
            if(currMax < aWidth) {
                currMax = aWidth;
            }
        }
        return currMax;
    }

    protected synchronized Dimension
            adjustDimensionsWidthByDeltaOfCurrentAndMaxLabelWidths(Dimension d) {
        FontMetrics fm = getFontMetrics(getFont());
        // delta is the width the label adds beyond its text, such as insets and icon; e.g. a width
        // of 50 with 30 for the text gives 20, and a widest string of 80 then yields 100.
        int delta = d.width - renderedTextWidth(fm, getText());
        int newWidth = getMaximumLabelWidth() + delta;
        return new Dimension(newWidth, d.height);
    }

    private int renderedTextWidth(FontMetrics fm, String s) {
        // HTML strings are measured by their rendered view, not as raw markup characters.
        if(BasicHTML.isHTMLString(s)) {
            return (int) BasicHTML.createHTMLView(this, s).getPreferredSpan(View.X_AXIS);
        }
        return fm.stringWidth(s);
    }

    public Dimension getMinimumSize() {
        return adjustDimensionsWidthByDeltaOfCurrentAndMaxLabelWidths(super.getMinimumSize());
    }

    public Dimension getPreferredSize() {
        return adjustDimensionsWidthByDeltaOfCurrentAndMaxLabelWidths(super.getPreferredSize());
    }

    public Dimension getMaximumSize() {
        return adjustDimensionsWidthByDeltaOfCurrentAndMaxLabelWidths(super.getMaximumSize());
    }
}
