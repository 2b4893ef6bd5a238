/*
 * Supplies the frame and content DialogPanel swaps, and receives commits.
 */
package org.taldeTra.media;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public interface Dialogable {
	public JInternalFrame getFrame();
	public JComponent getCentralComponent();

	public void onCommit(int opMode,Object newData);
}
