package org.taldeTra.basickit.camera;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A message of several lines turned a quarter turn, painted in the label's font and colour, for a
 * popup on a screen held sideways. The text is broken into lines at most LENGTH pixels long
 * (at its own line breaks and between words); SwingConstants.LEFT turns it counter-clockwise,
 * RIGHT clockwise. The icon is at least MIN_WIDTH pixels across and LENGTH pixels high.
 */
public class RotateTextAsIcon2 implements Icon {

	private static final int LENGTH = 160;
	private static final int MIN_WIDTH = 70;

	private final JLabel label;
	private final String[] lines;
	private final int direction;

	public RotateTextAsIcon2(JLabel label, String message, int direction) {
		this.label = label;
		this.direction = direction == SwingConstants.RIGHT ? 4 : 2;
		FontMetrics metrics = label.getFontMetrics(label.getFont());
		List result = new ArrayList();
		String[] paragraphs = (message == null ? "" : message).split("\n");
		for (int p = 0; p < paragraphs.length; p++) {
			String line = "";
			String[] words = paragraphs[p].split(" ");
			for (int w = 0; w < words.length; w++) {
				String longer = line.length() == 0 ? words[w] : line + " " + words[w];
				if (line.length() > 0 && metrics.stringWidth(longer) > LENGTH) {
					result.add(line);
					line = words[w];
				} else {
					line = longer;
				}
			}
			result.add(line);
		}
		lines = (String[]) result.toArray(new String[result.size()]);
	}

	public int getIconWidth() {
		return Math.max(MIN_WIDTH, lines.length * label.getFontMetrics(label.getFont()).getHeight());
	}

	public int getIconHeight() {
		return LENGTH;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		RotateTextAsIcon.paintRotated(g, label, lines, direction, x, y, getIconWidth(), getIconHeight());
	}
}
