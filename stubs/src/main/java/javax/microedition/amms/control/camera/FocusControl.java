// Stand-in for the host platform: AMMS (JSR 234), the camera's focus.
package javax.microedition.amms.control.camera;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface FocusControl extends Control {
    int AUTO = -1000, NEXT = -1001, PREVIOUS = -1002;

    int setFocus(int distance) throws MediaException;

    int getFocus();

    int getMinFocus();

    int getFocusSteps();

    boolean isManualFocusSupported();

    boolean isAutoFocusSupported();

    boolean isMacroSupported();

    void setMacro(boolean enable) throws MediaException;

    boolean getMacro();
}
