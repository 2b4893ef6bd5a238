/*
 * Lets a Box sit inside a scroll pane by reporting its preferred size as the viewport size and
 * stretching to the viewport's width but not its height, so only vertical scrolling arises. Unit
 * and block scrolling both move 46 pixels in any orientation or direction.
 */
package org.taldeTra.email.client;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Box;
import javax.swing.Scrollable;

class ScrollableBox
extends Box
implements Scrollable
{
	public ScrollableBox(final int axis)
	{
		super(axis);
	}
	
	public Dimension getPreferredScrollableViewportSize()
	{
		return getPreferredSize();
	}
	
	public int getScrollableBlockIncrement
	  (final Rectangle visibleRect,
	   final int       orientation,
	   final int       direction)
	{
		return 46;
	}
	
	public boolean getScrollableTracksViewportHeight()
	{
		return false;
	}
	
	public boolean getScrollableTracksViewportWidth()
	{
		return true;
	}
	
	public int getScrollableUnitIncrement
	  (final Rectangle visibleRect,
	   final int       orientation,
	   final int       direction)
	{
		return 46;
	}
}
