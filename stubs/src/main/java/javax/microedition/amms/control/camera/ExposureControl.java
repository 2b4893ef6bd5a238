// Stand-in for the host platform (declared for callers; the media issues fill in its behaviour).
package javax.microedition.amms.control.camera;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface ExposureControl extends Control {
    int[] getSupportedExposureCompensations();

    int getExposureCompensation();

    void setExposureCompensation(int ev) throws MediaException;
}
