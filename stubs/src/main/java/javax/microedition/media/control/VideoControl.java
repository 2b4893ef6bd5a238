// Stand-in for the host platform (media; declared for callers).
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Lacks USE_DIRECT_VIDEO, setDisplayLocation and setDisplaySize.
 */
public interface VideoControl extends Control {
    int USE_GUI_PRIMITIVE = 0;

    Object initDisplayMode(int mode, Object arg);

    byte[] getSnapshot(String imageType) throws MediaException;
    void setVisible(boolean visible);

    void setDisplayFullScreen(boolean fullScreen) throws MediaException;

    int getSourceWidth();

    int getSourceHeight();
}
