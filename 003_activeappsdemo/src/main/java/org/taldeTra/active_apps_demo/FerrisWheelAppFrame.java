/*
 * Declares the shared base for ferris wheel frames: the command strings they send to their
 * ScreenOwner, the cycle direction flags, and the drawing panel and image list that subclasses
 * fill.
 */
package org.taldeTra.active_apps_demo;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;

import org.taldeTra.basickit.screens.ScreenOwner;

public abstract class FerrisWheelAppFrame extends JInternalFrame {

    /** i18n resource bundle */
    protected ResourceBundle resourceBundle;

    /** our screen owner */
    protected ScreenOwner screenOwner;

    protected FerrisWheelPanel drawPanel;

    // cycle direction flags
    public static int STAY = 0;

    public static int FORWARD = 1;

    public static int BACKWARD = 2;

    protected abstract void setupKeyStrokes();

    /** commands */
    public static final String LAUNCH_CMD = "FerrisWheelAppFrame.Launch";

    /**
     * ActiveAppsDemoXlet launches the descriptor of the DisplayApp passed as data with this
     * command and ignores it when data is null, while CANCEL_CMD ends the xlet.
     */
    public static final String SELECT_CMD = "FerrisWheelAppFrame.Select";

    public static final String FORWARD_CYCLE_CMD = "FerrisWheelAppFrame.Forward";

    public static final String BACKWARD_CYCLE_CMD = "FerrisWheelAppFrame.Backward";

    public static final String CANCEL_CMD = "FerrisWheelAppFrame.Cancel";

    public static final String HELP_CMD = "FerrisWheelAppFrame.Help";

    protected ArrayList imagesModel;
}
