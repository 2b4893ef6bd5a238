package org.taldeTra.messaging;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.taldeTra.basickit.swing.PopupWindow;

/**
 * Sets when the page's sound starts, how long it plays and whether it loops.
 */
class AudioItemTimingPane extends AbstractItemTimingPane {

	/** Made by makeMessage while the superclass constructor runs, so it has no initializer. */
	private JCheckBox loopBox;

	AudioItemTimingPane(MessageEditorView view) {
		super(view);
	}

	AudioItemTimingPane(MessageEditorView view, int startTime, int duration, boolean loop) {
		super(view, startTime, duration);
		loopBox.setSelected(loop);
	}

	protected JComponent makeMessage() {
		JComponent message = super.makeMessage();
		loopBox = new JCheckBox(resources.getString("Loop"));
		addToMessagePanel(loopBox);
		return message;
	}

	/**
	 * As for text, item timing clears any page timing, with a warning when there was some.
	 */
	protected void setTiming() {
		view.setAudioItemTiming(getStartTime(), getDuration(), loopBox.isSelected());
		if (hasPageTiming()) {
			clearPageTiming();
			PopupWindow.showPopupWindow(resources.getString("AddItemTimingWarning"));
		}
	}
}
