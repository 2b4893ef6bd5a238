// Stand-in for the host platform (media; declared for callers).
package javax.microedition.amms.control.camera;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface CameraControl extends Control {
    int getCameraRotation();

    String[] getSupportedExposureModes();

    String getExposureMode();

    void setExposureMode(String mode);

    int[] getSupportedStillResolutions();

    int getStillResolution();

    void setStillResolution(int index);

    boolean isShutterFeedbackEnabled();
    void enableShutterFeedback(boolean enable) throws MediaException;
    int[] getSupportedVideoResolutions();
    int getVideoResolution();
    void setVideoResolution(int index);
}
