// Stand-in for the host platform (media; declared for callers).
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
