package org.taldeTra.setup.callbarr;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.net.URI;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * CallBarring Xlet controller.
 */
public class CallBarrXlet
    implements Xlet, ScreenOwner, ContentHandler
{
    private XletContext          xletContext;
    private Container            xletContainer;

    /**
     * Screen states for commandRequest. The xlet moves from boot to password entry, then to the
     * options menu.
     */
    public static final int XLET_BOOT_SCREEN    = 0; // Initial/Boot screen #.
    public static final int BOOT_SECURITY_SCREEN = 1; // PSWD select screen.
    public static final int OPTION_MENU_SCREEN = 2; // Barring Options menu.
    
    private ScreenState          screenState;
    
    private static final String BOOT_CMD = "boot";

    public void initXlet(XletContext context)
        throws XletStateChangeException
    {
        xletContext = context;
            
        try
        {
            // If the container can't be had, initXlet fails with XletStateChangeException.
            xletContainer = xletContext.getContainer();
                    
            // Initialise screen state and show the initial boot screen.            
            screenState =
                new ScreenState(xletContext, XLET_BOOT_SCREEN, CallBarrXlet.class);
        }
        catch (UnavailableContainerException uce)
        {
            // Report an inaccessible container as a failed state change.
            XletStateChangeException xsce =
                new XletStateChangeException("could not access xlet container");
            xsce.initCause(uce);
            throw xsce;
        }
       // A failure to register the content handler is only printed, and the xlet still starts.
       try
       {
            registerContentHandler();
       }
       catch(ContentException ce)
       {
            ce.printStackTrace();
       }
        // Boot later on the event queue so initXlet returns first.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                commandRequest(BOOT_CMD, null);               
            }
        });
    }


    /**
     * No work here; screens start from the boot command posted in initXlet.
     */
    public void startXlet()
        throws XletStateChangeException
    {
    }


    public void pauseXlet()
    {
    }


    public void destroyXlet(boolean unconditional)
        throws XletStateChangeException
    {
    }

    /** Transition handler.
     */
    public synchronized void commandRequest(String command, Object clientdata)
    {
        // Synchronized, so each transition finishes before the next command reads the state.
        switch (screenState.getState())
        {
            case XLET_BOOT_SCREEN: // init xlet/boot screen.
                bootTransition(command, clientdata);
                break;
            case BOOT_SECURITY_SCREEN: // get password screen.
                pinSelectTransition(command, clientdata);
                break;
                
            case OPTION_MENU_SCREEN: // call barring options screen
                callBarringMenuTransitions(command, clientdata);
                break;
                
            default: // shouldn't happen
                throw new IllegalStateException("Invalid application state" +
                                                screenState);
        }
    }

    /**
     * Returns null when the container is unavailable, so callers must allow for null.
     */
    Container getContainer()
    {
        try {
            return xletContext.getContainer();
        } catch (UnavailableContainerException uce) {
            return null;
        }
    }
    
    /**
     * Boot screen transitions.
     *
     * @param command the command string sent by a ScreenOwner or system.
     * @param clientData a context dependant parameter sent by a ScreenOwner.
     */
    private void bootTransition(String command, Object clientData)
    {
        if (BOOT_CMD.equals(command))
        {
            GetPSWDScreen to = new GetPSWDScreen(this);
            screenState.changeState(BOOT_SECURITY_SCREEN, to, command, clientData);
        }
        else
        {
            ScreenState.unknownCmd(command);
        }
    }

    /**
     * PSWD selection screen transitions.
     *
     * @param command the command string sent by a ScreenOwner or system.
     * @param clientData a context dependant parameter sent by a ScreenOwner.
     */
    private void pinSelectTransition(String command, Object clientData)
    {
        String pswd;

        // Only SELECT_CMD with a password leads on. Cancel and any unknown command end the xlet.
        if (GetPSWDScreen.SELECT_CMD.equals(command))
        {
            pswd = (String)clientData;
        }
        else if (GetPSWDScreen.CANCEL_CMD.equals(command))
        {
            pswd = null;
        }
        else
        {            
            pswd = null;
        }
        
        if( null != pswd)
        {            
            BarringOptionsScreen to = new BarringOptionsScreen (this, pswd);
            screenState.changeState(OPTION_MENU_SCREEN, to, command,clientData);
            // The options list is filled after the screen is handed to ScreenState.
            to.init();
        }
        else
        {
            xletContext.notifyDestroyed();
        }
    }


    /**
     * Barring options menu transitions.
     *
     * @param command the command string sent by a ScreenOwner or system.
     * @param clientData a context dependant parameter sent by a ScreenOwner.
     */
    private void callBarringMenuTransitions(String command,
                                       Object clientData)
    {
        // Cancel from the options menu ends the xlet; any other command is reported as unknown.
        if (BarringOptionsScreen.BOS_CANCEL.equals(command))
        {
            xletContext.notifyDestroyed();
        }
        else
        {
            ScreenState.unknownCmd(command);
        }
    }

    private void registerContentHandler()
        throws ContentException
    {
        HandlerRegistrar registrar =
            (HandlerRegistrar)
            TaldeTraPlatform.getService(HandlerRegistrar.class);

        registrar.register(this);
    }

    public void handleContent(TID id, URI contentURI, String mimeType, String mimeParams)
    {        
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {                   
                // Content sent to this handler only brings the xlet's window to the front; the URI
                // and type are not used.
                Window w = SwingUtilities.getWindowAncestor(xletContainer);
                w.toFront();
            }
        });
    }

    static final class Debug {

        static final boolean on = false;
    }
    
} //class end
