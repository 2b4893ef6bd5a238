// Stand-in for the host platform: MMAPI (JSR 135), a media time at which the player stops by itself.
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface StopTimeControl extends Control {
    long RESET = Long.MAX_VALUE;

    void setStopTime(long stopTime);

    long getStopTime();
}
