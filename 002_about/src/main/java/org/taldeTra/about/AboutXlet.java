/*
 * Runs the About application as an xlet whose behavior is a small state machine. initXlet keeps
 * the context, takes the container and creates a ScreenState that starts in the boot state. It
 * then loads the shared bundle and posts a boot command to the event queue. commandRequest routes
 * each command to the handler for the current state. Boot opens the About screen. In the About
 * screen, more-info opens the detail screen and cancel ends the xlet. In the detail screen,
 * continue or cancel ends the xlet. Any other command goes to ScreenState.unknownCmd.
 */
package org.taldeTra.about;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

public class AboutXlet implements Xlet, ScreenOwner
{
    /* screen states */
    public static final int XLET_BOOT_NO_SCREEN = 0;
    public static final int ABOUT_SCREEN = 1;
    public static final int MORE_ABOUT_SCREEN = 2;

    /* xlet wide commands */
    public static final String BOOT_CMD = "boot";

    private ScreenState screenState;

    private Container xletContainer;

    private XletContext xletContext;

    /**
     * Both screens bind this key to their cancel command.
     */
    static final int VK_CANCEL = KeyEvent.VK_ESCAPE;

    /**
     * Shared with both screens, which read it while building. It is loaded in initXlet before the
     * boot command is posted.
     */
    static ResourceBundle resourceBundle;

    /**
     * The theme key for the title-bar icon used by both screens.
     */
    static String aboutIcon = "about.titlebar";

    public void initXlet(XletContext context)
	throws XletStateChangeException
    {
        xletContext = context;

        try
        {
            xletContainer = context.getContainer();

	    // A missing container is rethrown as a state-change exception, with the original exception
	    // kept as its cause.
	    screenState = new ScreenState(context, XLET_BOOT_NO_SCREEN,AboutXlet.class);
        }
        catch (UnavailableContainerException ex)
        {
            final XletStateChangeException e = new XletStateChangeException("could not access xlet container");
            e.initCause(ex);
            throw e;
        }
        

        resourceBundle = ResourceBundle.getBundle("org/taldeTra/about/resources");

	// Posting the boot command makes the first screen get built on the event thread after the
	// bundle has been loaded.
	EventQueue.invokeLater( new Runnable()
	    {
		public void run()
		{
		    commandRequest( BOOT_CMD, null );
		}
	    });
    }

    public void startXlet()
    {
        //NOP
    }

    public void pauseXlet()
    {
	//NOP
    }

    public void destroyXlet(boolean unconditional)
	throws XletStateChangeException
    {
	//NOP
    }
    
    /**
     * Returns the Container associated with this Xlet.
     *
     * @return The Container associated with this Xlet.
     */
    Container getXletContainer()
    {
        return xletContainer;
    }
    
    /* ScreenOwner implementation methods */
    public synchronized void commandRequest(String cmd, Object data)
    {
	switch ( screenState.getState() )
	    {
	    case XLET_BOOT_NO_SCREEN:
		bootTransition( cmd, data );
		break;
	    case ABOUT_SCREEN:
		aboutTransitions( cmd, data );
		break;
	    case MORE_ABOUT_SCREEN:
		moreAboutTransitions( cmd, data );
		break;
	    default:
		throw new IllegalStateException("Invalid application state" + screenState);
	}
    }

    /* state transitions */
    private void bootTransition(String cmd, Object data)
    {
	if( BOOT_CMD.equals( cmd ) )
	    {
		screenState.changeState( ABOUT_SCREEN, new AboutScreen( data, this ), cmd, data );
		return;
	    }

	/* report a request that is not recognized or not valid for this state */
	screenState.unknownCmd( cmd );
    }

    private void aboutTransitions(String cmd, Object data)
    {
	// These literals must equal AboutScreen.MORE_INFO_CMD and CANCEL_CMD.
	if( "more_info".equals( cmd ) )
	    {
		screenState.changeState( MORE_ABOUT_SCREEN, new MoreAboutScreen( data, this ), cmd, data );

		return;
	    }
	else if( "cancel".equals( cmd ) )
	    {
		xletContext.notifyDestroyed();

		return;
	    }

	/* report a request that is not recognized or not valid for this state */
	screenState.unknownCmd( cmd );
    }

    private void moreAboutTransitions(String cmd, Object data)
    {
	// Both commands end the xlet, so the detail screen never returns to the About screen.
	if( "continue".equals( cmd ) || "cancel".equals( cmd ) )
	    {
		xletContext.notifyDestroyed();
		return;
	    }

	/* report a request that is not recognized or not valid for this state */
	screenState.unknownCmd( cmd );
    }

}
