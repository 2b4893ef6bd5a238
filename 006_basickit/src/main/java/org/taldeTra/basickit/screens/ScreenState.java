package org.taldeTra.basickit.screens;

import java.awt.Container;
import java.beans.PropertyVetoException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.XletContext;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * Tracks an internal screen control's 'state' and provides services which adjust / or be a function of both the 'state'
 * and the screen object currently in display. ScreenState provides a single container which hold the following:
 * <ul>
 * <li>xletContainer which holds the 'current' JInternalFrame</li>
 * <li>JInternalFrame is stored as 'currentScreen' and will be created by the dispatch process when making an initial
 * selection, then by state when changing from all 'EXITS'</li>
 * <li>State value. This variable, currently defined as and int, is zeroed based a is tied to a 'state' map which can be
 * created from any defining interface that has 'state definitions' in the form of '_SCREEN' requests. This code will
 * create the map one for the first 'changeState' and save it for the duration of the application. This state map will
 * be used while traceing and debugging all state changes during a run.</li>
 * </ul>
 * ><remarks> Classes using and manipulating the 'currentScreen' must insure that the screen defined definition supplies
 * a 'selectable' internal frame which has the 'pin' and 'title bar' disabled. This is required since these graphic
 * objects, supplied by the swing extension, FrameUI, would disrupt the 'state' transistion requirement.
 */
public final class ScreenState
{
    /**
     * Suffix that marks a public static int field as a named state in the debug map.
     */
    static public final String STATE_ENDING = "_SCREEN";

    /**
     * While false, the constructor never builds xletStates, so the map stays null.
     */
    private final static boolean DEBUG = false;

    private int screenState;

    private JInternalFrame currentScreen;

    private Container xletContainer;

    /**
     * Key is the Integer state value and value is the field name. It is filled only when DEBUG is
     * set.
     */
    private Map xletStates;

    /**
     * instantiate a new instance and load the screenState.
     * <p>
     * The reasoning here is that the 'screenClass' is passed as input not the interface class which defines the state
     * container. Because of this limitation, and by calling any member, any part of the 'Java Class' requires that the
     * loader fetch and load the prerequisite class before running this picking service. In other words, even if we can
     * fetch and find the reference defining the interface class, if we need to fetch an element of the super class in
     * order to limit the 'picking' window we will force the loading of the super class. In addition we will probably
     * the ScreenOwner also impacting any users of this class.
     * </p>
     * 
     * @param xletContext
     * @param screenState -
     *        an int which has been gotten from the initializer.
     * @param screenClass -
     *        the controller class which implements all interfaces which supply 'state' objects that must be part of the
     *        current screen object.
     * @throws javax.microedition.xlet.UnavailableContainerException
     */
    public ScreenState(final XletContext xletContext, final int screenState, final Class screenClass)
            throws UnavailableContainerException
    {
        // retain context and the current container (this will eliminate a number
        // of
        // fetches
        this.xletContainer = xletContext.getContainer();
        this.screenState = screenState;
        // The state names are read by reflection only in debug builds, so normal runs pay no
        // reflection cost.
        if (DEBUG)
        {
            this.xletStates = extractXletStates(screenClass);
            xletStates.put(new Integer(screenState), "SET_XLET_STATE");
            xletStates.put(new Integer(screenState), "UNINITIALIZED");
        }
    }

    /**
     * Locates, and optionally saves, any 'state' definitions contained in the controlling interfaces supplied as input.
     * The definitions the 'xlet' saves must be defined with the following properties:
     * <ul>
     * <li>must end with the '_SCREEN' ending identifier</li>
     * <li>must be defined as an 'int'.
     * <li>the 'int' must be public and static</li>
     * </ul>
     * 
     * @param interfaceClass -
     *        the controller class which implements all interfaces which supply 'state' objects that must be part of the
     *        current screen object.
     * @return the transformed list of int identifiers stored as a collection within a map. The Map key is the int value
     *         printable name of the state.
     */
    private Map extractXletStates(final Class interfaceClass)
    {
        int screenDef;
        final Map stateMap = new HashMap();
        // getFields returns only public fields, including those inherited from implemented
        // interfaces. That is why the controller class can be passed instead of the interface
        // itself.
        final Field[] fieldArray = interfaceClass.getFields();
        for (int i = 0; i < fieldArray.length; i++)
        {
            final Field f = fieldArray[i];
            final String fName = f.getName();
            if (fName.endsWith(STATE_ENDING))
            {
                // now verify that a 'public static int' is involved
                try
                {
                    // Only public static int fields qualify. A field with the suffix but another
                    // type, or an instance field, is skipped without notice.
                    if (int.class == f.getType() && (f.getModifiers() & Modifier.STATIC) != 0
                            && (f.getModifiers() & Modifier.PUBLIC) != 0)
                    {
                        // A static field is read with a null receiver. Two names with the same
                        // value leave only the one met last in getFields order.
                        screenDef = f.getInt(null);
                        stateMap.put(new Integer(screenDef), fName);
                    }
                }
                catch (final IllegalArgumentException e)
                {
                    // A failing field is printed and skipped, and extraction continues with the
                    // next one.
                    e.printStackTrace();
                }
                catch (final IllegalAccessException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return stateMap;
    }

    public int getState()
    {
        return this.screenState;
    }

    public JInternalFrame getCurrentScreen()
    {
        return this.currentScreen;
    }

    /**
     * Switches the active / visible graphic element in the screen panel as the basic task of this method. In addition
     * the ScreenState will manage the updating of the internal state value, keep a reference to both that current and
     * previous screen, and take the required/necessary steps to display the new screen.
     * 
     * @param newState
     * @param newScreen
     * @param s
     * @param data
     */
    public synchronized void changeState(final int newState, final JInternalFrame newScreen, final String s,
            final Object data)
    {
        // Both state changes lock this instance so they cannot interleave; the getters do not
        // lock. The trace sees the incoming state before it is stored.
        this.traceState(newState, s, data);
        this.screenState = newState;
        // Stays true when there is no previous screen, so the first screen always brings the
        // window to the front.
        boolean attachNewToFrameView = true;
        // IMPORTANT: We must add this new screen to the container so we can
        // fetch attributes and, if there is a previous, maintain screen
        // operations.

        // #1. add the new screen to the container
        this.xletContainer.add(newScreen);

        // #1.5 if a screen exists we needed to (or can) fetch the 'currently
        // focused' status; a change to the screen already current keeps it
        if (null != this.currentScreen && newScreen != this.currentScreen)
        {
            // #1 fetch the current screen focus first
            attachNewToFrameView = this.currentScreen.isFocusOwner() || !this.xletContainer.isVisible();
            // A veto on deselecting is ignored, so the old screen is still removed.
            try
            {
                this.currentScreen.setSelected(false);
            }
            catch (final PropertyVetoException pve)
            {
                // ignore this.
            }
            // #2. yank the current screen from the 'visible' list.
            this.xletContainer.remove(this.currentScreen);
        }
        // The new frame becomes current only after the old one has left the container.
        this.currentScreen = newScreen;
        // if the current screen has a visible match to the focus status by the
        // previous screen, attempt a 'toFront'
        if (attachNewToFrameView)
        {
            // #2. next would be to make sure the current CONTROL screen is
            // visible (attempt at the moment).
            SwingUtilities.getWindowAncestor(this.xletContainer).toFront();
            // The window lookup above needs the container to sit inside a Window. The container is
            // made visible again here because changeStateInvisible may have hidden it.
            this.xletContainer.setVisible(true);
        }
        // #3. allow the resetBounds code to 'trigger' the creation of the new
        // screen now
        this.currentScreen.setVisible(true);
        try
        {
            // Selection comes after setVisible. A veto is printed and the frame stays shown but
            // unselected.
            this.currentScreen.setSelected(true);
        }
        catch (final PropertyVetoException pve)
        {
            pve.printStackTrace();
        }
    }

    /**
     * Records the new state and frame, but does not add the frame to the container and does not
     * show it.
     */
    public synchronized void changeStateInvisible(final int newState, final JInternalFrame newScreen, final String s,
            final Object data)
    {
        this.traceState(newState, s, data);
        this.screenState = newState;

        // #1. if a screen exists remove it from the container
        if (null != this.currentScreen)
        {
            this.xletContainer.remove(this.currentScreen);
        }
        this.currentScreen = newScreen;
        // Hides the whole container; only changeState sets it visible again.
        this.xletContainer.setVisible(false);
    }

    /**
     * Empty hook, called with the incoming state before screenState changes.
     */
    private void traceState(final int state, final String s, final Object dataSource)
    {
    }

    static public void unknownCmd(final String cmd)
    {
    }

}
