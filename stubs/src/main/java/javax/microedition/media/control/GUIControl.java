// Stand-in for the host platform.
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface GUIControl extends Control {
    int USE_GUI_PRIMITIVE = 0;
    /** The name the host's own players give USE_GUI_PRIMITIVE. */
    int USE_GUI_PRIMARY = USE_GUI_PRIMITIVE;

    /** With USE_GUI_PRIMITIVE and "java.awt.Component": the component that shows the media. */
    Object initDisplayMode(int mode, Object arg);
}
