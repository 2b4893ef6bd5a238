// Stand-in for the host platform.
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VolumeControl extends Control {
    /** Level 0-100; returns the level set. */
    int setLevel(int level);

    void setMute(boolean mute);
}
