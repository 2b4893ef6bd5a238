// Stand-in for the host platform.
package net.taldeTra.imageio;

import javax.swing.Icon;

public class ImageUtilities {

    /** Restarts an animated icon; the stand-in's icons are not animated. */
    public static void resetAnimation(Icon icon) {
    }
}
