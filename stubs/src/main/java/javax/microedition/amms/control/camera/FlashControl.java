// Stand-in for the host platform (media; declared for callers).
package javax.microedition.amms.control.camera;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface FlashControl extends Control {
    int[] getSupportedModes();

    int getMode();

    void setMode(int mode);

    boolean isFlashReady();
}
