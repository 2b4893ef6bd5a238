/*
 * Callback for an ImageLoader's finished load; the image passed may be null.
 */
package org.taldeTra.phone.components;

import javax.swing.Icon;

public interface ImageLoadListener
{
	public abstract void handleLoadedImage(Icon image);
}
