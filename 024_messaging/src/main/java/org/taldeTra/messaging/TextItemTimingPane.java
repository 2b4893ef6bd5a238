/*
 * Passes the start time and duration from the inherited timing pane to the editor view as text
 * item timing. If the item also has page timing, that page timing is cleared and a warning popup
 * is shown.
 */
package org.taldeTra.messaging;

import org.taldeTra.basickit.swing.PopupWindow;

class TextItemTimingPane extends AbstractItemTimingPane {
	
	TextItemTimingPane(MessageEditorView view) {
		super(view);
	}
	
	TextItemTimingPane(MessageEditorView view, int startTime, int duration) {
		super(view, startTime, duration);
	}
	
	protected void setTiming() {
		setTextItemTiming(getStartTime(), getDuration());
	}
	
	private void setTextItemTiming(int startTime, int duration) {
		view.setTextItemTiming(startTime, duration);
		if (hasPageTiming()) {
			clearPageTiming();
			PopupWindow.showPopupWindow(resources.getString("AddItemTimingWarning"));
		}
	}
	
}
