/*
 * Wakes one thread waiting on this object whenever popupClosed is called.
 */
package org.taldeTra.basickit.swing;

class ShowPopupClosedListener implements PopupClosedListener
{
	public synchronized void popupClosed()
	{
		// Synchronized because notify requires holding this object's monitor.
		this.notify();
	}
}
