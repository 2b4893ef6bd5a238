/*
 * Holds fixed boolean and string constants that select idle screen features and layout choices at
 * compile time.
 */
package org.taldeTra.idle;

/**
 * "Constants" for use by IdleScreenImpl
 *
 */
public class IdleScreenOptions {

    public final static boolean DATE_TIME_LABEL = false;
    public final static boolean DATE_TIME_BOX_LAYOUT = false;
    public final static boolean HAS_FORWARD_ICON = true;
    // Some idle screens use border layout for top panel, others use box layout
    public final static boolean TOP_PANEL_BORDER_LAYOUT = true;
    public final static boolean HAS_FLIGHT_MODE = true;
    public final static boolean HAS_NAV_MENU = true;
    public final static boolean HAS_AIRPLANE_MODE = false;
    public final static boolean HANDLE_RECORD_KEY = true;
    public final static boolean ALWAYS_DISPLAY_EMERGENCY_SECOND = true;
    public final static boolean SCROLL_ROAMING = false;
    public final static boolean USE_OPERATOR_NAME = true;
    public final static boolean MARQUEE_NEEDED = false;
    /**
     * A single space, equal to one of the two strings that IdleScreenNav.setTooltipText treats as
     * an empty count label.
     */
    public final static String ZERO_OR_SPACE = " ";
    public final static String AIRPLANE_MODE_RESOURCE_NAME = "FlightMode";

}
