// Stand-in for the host platform (media; declared for callers).
package javax.microedition.amms.control.camera;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface ExposureControl extends Control {
    int[] getSupportedExposureCompensations();

    int getExposureCompensation();

    void setExposureCompensation(int ev) throws MediaException;
    int[] getSupportedFStops();
    int getFStop();
    void setFStop(int aperture) throws MediaException;
    int getMinExposureTime() throws MediaException;
    int getMaxExposureTime() throws MediaException;
    int getExposureTime();
    int setExposureTime(int time) throws MediaException;
    int[] getSupportedISOs();
    int getISO();
    void setISO(int iso) throws MediaException;
    int getExposureValue();
    String[] getSupportedLightMeterings();
    void setLightMetering(String metering);
    String getLightMetering();
}
