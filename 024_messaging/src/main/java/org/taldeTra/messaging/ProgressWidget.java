/*
 * Lazily creates one shared vertical Box holding a single horizontal MessagingProgressBar. Every
 * call to getProgressWidget after the first returns that same instance.
 */
package org.taldeTra.messaging;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.SwingConstants;

final class ProgressWidget extends Box {

	private final MessagingProgressBar progressWidget
		= new MessagingProgressBar();

	private static ProgressWidget progressInstance;

	private ProgressWidget() {
		super(BoxLayout.Y_AXIS);
		add(progressWidget);
		progressWidget.setOrientation(SwingConstants.HORIZONTAL);
	}

	public static ProgressWidget getProgressWidget() {
		if (progressInstance == null)
			progressInstance = new ProgressWidget();
		return progressInstance;
	}
}
