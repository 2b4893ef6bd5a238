// Stand-in for the host platform (declared for callers; the media issues fill in its behaviour).
package javax.microedition.amms.control.camera;

import javax.microedition.media.Control;

public interface ZoomControl extends Control {
    int getOpticalZoomLevels();

    int getDigitalZoomLevels();

    int getOpticalZoom();

    int setOpticalZoom(int level);

    int getMaxOpticalZoom();

    int getDigitalZoom();

    int setDigitalZoom(int level);

    int getMaxDigitalZoom();
    int getMinFocalLength();
}
