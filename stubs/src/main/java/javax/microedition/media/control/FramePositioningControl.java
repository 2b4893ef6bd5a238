// Stand-in for the host platform: MMAPI (JSR 135), moves a video to a frame.
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface FramePositioningControl extends Control {
    /** Goes to the frame and returns the frame reached. */
    int seek(int frameNumber);

    /** Moves on (or back, for a negative count) from the frame showing; returns the frames moved. */
    int skip(int framesToSkip);
}
