// Stand-in for the host platform: the look of option panes on the phone. The options are not
// buttons in the pane but soft keys (see PhoneDesktop), so a null option only leaves its key blank.
// A text message is a label a line, as in the basic look, and each wraps at the width of the
// 240-pixel screen; a message taller than the screen scrolls.
package net.taldeTra.svc.appmgr;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

public class SoftKeyOptionPaneUI extends BasicOptionPaneUI {

    /** Beside the pane's icon and its scroll bar, within the screen. */
    private static final int MESSAGE_WIDTH = PhoneDesktop.WIDTH - 100;

    public static ComponentUI createUI(JComponent c) {
        return new SoftKeyOptionPaneUI();
    }

    /** The message scrolls when it is taller than the screen; a text message then takes the keys, so Up and Down scroll it. */
    protected Container createMessageArea() {
        JScrollPane scroll = new JScrollPane(super.createMessageArea(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setBorder(null);
        scroll.getVerticalScrollBar().setUnitIncrement(optionPane.getFontMetrics(optionPane.getFont()).getHeight());
        scroll.setFocusable(optionPane.getMessage() instanceof String && !optionPane.getWantsInput());
        return scroll;
    }

    protected void addMessageComponents(Container container, GridBagConstraints cons, Object msg, int maxll, boolean internallyCreated) {
        if (!(msg instanceof String)) {
            super.addMessageComponents(container, cons, msg, maxll, internallyCreated);
            return;
        }
        String[] paragraphs = ((String) msg).split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            addLine(container, cons, paragraphs[p]);
        }
    }

    private void addLine(Container container, GridBagConstraints cons, String text) {
        JLabel label = new JLabel(text) {
            /** The text broken at spaces into lines that fit. */
            private List lines() {
                FontMetrics metrics = getFontMetrics(getFont());
                List lines = new ArrayList();
                String line = "";
                String[] words = getText().split(" ");
                for (int w = 0; w < words.length; w++) {
                    String longer = line.length() == 0 ? words[w] : line + " " + words[w];
                    if (line.length() > 0 && metrics.stringWidth(longer) > MESSAGE_WIDTH) {
                        lines.add(line);
                        line = words[w];
                    } else {
                        line = longer;
                    }
                }
                lines.add(line);
                return lines;
            }

            public Dimension getPreferredSize() {
                FontMetrics metrics = getFontMetrics(getFont());
                int width = 0;
                List lines = lines();
                for (int i = 0; i < lines.size(); i++) {
                    width = Math.max(width, metrics.stringWidth((String) lines.get(i)));
                }
                return new Dimension(width, lines.size() * metrics.getHeight());
            }

            protected void paintComponent(Graphics g) {
                FontMetrics metrics = g.getFontMetrics(getFont());
                g.setFont(getFont());
                g.setColor(getForeground());
                List lines = lines();
                for (int i = 0; i < lines.size(); i++) {
                    g.drawString((String) lines.get(i), 0, i * metrics.getHeight() + metrics.getAscent());
                }
            }
        };
        label.setFont(optionPane.getFont());
        cons.gridy++;
        container.add(label, cons);
    }

    public void resetInputValue() {
        super.resetInputValue();
    }

    protected void addButtonComponents(Container container, Object[] buttons, int initialIndex) {
    }
}
