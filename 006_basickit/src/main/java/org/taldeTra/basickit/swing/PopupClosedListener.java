/*
 * Callback run after a timed popup has been hidden or disposed.
 */
package org.taldeTra.basickit.swing;

public interface PopupClosedListener
{
    public void popupClosed();
}
