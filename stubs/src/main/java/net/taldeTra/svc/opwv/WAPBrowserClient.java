// Stand-in for the host platform: the screen the WAP browser engine draws into and sends its commands to.
package net.taldeTra.svc.opwv;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public interface WAPBrowserClient {
    WAPBrowserCommandListener getCommandListener();

    /** The engine's new page image; the regions changed. */
    void updateContent(BufferedImage canvas, Rectangle[] dirtyRegions);

    int getWidth();

    int getHeight();
}
