package org.taldeTra.basickit.camera;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * One line of text turned a quarter turn, painted in the label's font and colour. Direction 2
 * turns it counter-clockwise (read from bottom to top), 4 clockwise (read from top to bottom).
 * A null text paints nothing.
 */
public class RotateTextAsIcon implements Icon {

	private final JLabel label;
	private final String text;
	private final int direction;

	public RotateTextAsIcon(JLabel label, String text, int direction) {
		this.label = label;
		this.text = text == null ? "" : text;
		this.direction = direction;
	}

	public int getIconWidth() {
		return label.getFontMetrics(label.getFont()).getHeight();
	}

	public int getIconHeight() {
		return label.getFontMetrics(label.getFont()).stringWidth(text);
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		paintRotated(g, label, new String[] {text}, direction, x, y, getIconWidth(), getIconHeight());
	}

	/** Paints the lines turned by direction into the box x, y, width, height (width is across the lines). */
	static void paintRotated(Graphics g, JLabel label, String[] lines, int direction, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setFont(label.getFont());
		g2.setColor(label.getForeground());
		FontMetrics metrics = g2.getFontMetrics();
		if (direction == 4) {
			g2.translate(x + width, y);
			g2.rotate(Math.PI / 2);
		} else {
			g2.translate(x, y + height);
			g2.rotate(-Math.PI / 2);
		}
		for (int i = 0; i < lines.length; i++) {
			g2.drawString(lines[i], 0, metrics.getAscent() + i * metrics.getHeight());
		}
		g2.dispose();
	}
}
