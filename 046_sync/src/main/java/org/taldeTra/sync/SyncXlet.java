/*
 * Runs the sync feature as an Xlet and acts as the ScreenOwner for its two screens. initXlet gets
 * the display container and a ScreenState that starts in the init state. startXlet sends
 * SYNC_INIT_CMD to build the first init screen. After that, every screen sends commands back
 * through commandRequest. It picks a transition method from the current state: the init state can
 * show the init screen, destroy the Xlet, or open the progress screen and queue the sync. The
 * progress state goes back to a new init screen. A conditional destroy is refused while the
 * progress screen is active.
 */
package org.taldeTra.sync;

import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

public class SyncXlet implements Xlet, ScreenOwner
{
//======================================================================================
    
    private XletContext xletContext;
    
    //possible screen states
    public static final int SYNC_INIT_SCREEN = 0;
	public static final int SYNC_PROGRESS_SCREEN = 1;
    
    private ScreenState screenState;
    /**
     * Returned by getContainer; the init screen's help dialog is placed in it.
     */
    private Container container; // container for user interface
    
//======================================================================================
    
    
	/** Creates a new instance of SyncXlet */
	public SyncXlet()
	{
	}
	
	
//======================================================================================	
	public void initXlet(XletContext xletContext) throws XletStateChangeException
	{	
		this.xletContext = xletContext;
		
		try
		{
			container = xletContext.getContainer();
			
			// Starting in SYNC_INIT_SCREEN means the first command, SYNC_INIT_CMD, is handled by
			// syncInitTransitions.
			screenState = new ScreenState(this.xletContext, SYNC_INIT_SCREEN, SyncXlet.class);

		}
		catch (UnavailableContainerException e)
		{
			// The container failure is kept as the cause so the state-change exception still
			// carries it.
			XletStateChangeException xsce = new XletStateChangeException("could not access xlet container");
			xsce.initCause(e);
			throw xsce;
		}
	}
    
	
//======================================================================================
	
	
	public void startXlet() throws XletStateChangeException
	{
            try 
            {
               // Needs initXlet to have run, since commandRequest reads screenState. Failures are
               // only printed, so startXlet never throws from here.
               this.commandRequest(SyncInitScreen.SYNC_INIT_CMD, null);        
            } 
	    catch (Exception e) 
            {
		e.printStackTrace();
            }
	}
    
//------------------------------------------------------------------------------
	
	
	public void pauseXlet()
	{
	}
    
//------------------------------------------------------------------------------
	
	
	public void destroyXlet(boolean unconditional) throws XletStateChangeException
	{
		
		// An unconditional destroy is always accepted; a conditional one is refused only while the
		// progress screen is the current state.
		if (false == unconditional && screenState.getState() == SYNC_PROGRESS_SCREEN)
		{
			throw new XletStateChangeException(getClass().getName() + ": cannot exit");
		}
	}
	
	//Each xlet transition from screen set handles its own screen transitions.
	//All transitions must go through the original screen in order to continue
	//to the next screen.
	public synchronized void commandRequest(String cmd, Object data)
	{
		// allow transitions between screens
		switch(screenState.getState())
		{
			case SYNC_INIT_SCREEN:
                                syncInitTransitions(cmd, data);
				break;
			
			case SYNC_PROGRESS_SCREEN:
				syncProgressTransitions(cmd, data);
				break;
			
			default:
				// A ScreenState value other than the two constants cannot be handled and is
				// treated as a programming error.
				throw new IllegalStateException("Invalid application state" + screenState);
		}
	}
	
//======================================================================================
    
    private void syncInitTransitions(String cmd, Object data)
    {
        // In the init state, SYNC_INIT_CMD builds a new init screen, as on start.
        if (SyncInitScreen.SYNC_INIT_CMD.equals(cmd))
            screenState.changeState(SYNC_INIT_SCREEN, new SyncInitScreen(this, xletContext), cmd, data);
        else if (SyncInitScreen.CANCEL_CMD.equals(cmd))
            xletContext.notifyDestroyed();
        else if (SyncInitScreen.SYNC_CMD.equals(cmd))
        {
            // data must be the ArrayList of Integer ids built by SyncInitScreen.startSync.
            final SyncProgressScreen syncProgressScreen = new SyncProgressScreen(this, (ArrayList) data);
            screenState.changeState(SYNC_PROGRESS_SCREEN, syncProgressScreen, cmd, data);
            
            // startSync is queued after changeState, so the progress screen is handed over first
            // and startSync then runs on the event thread, where it changes the label directly.
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    syncProgressScreen.startSync((ArrayList) data);
                }
            });
        }
    }
    
 //======================================================================================   
    
    private void syncProgressTransitions(String cmd, Object data)
    {
        // Both interrupt and completion lead back to a new init screen; any other command goes to
        // ScreenState.unknownCmd.
        if (SyncProgressScreen.SYNC_INTERRUPT_CMD.equals(cmd))
            screenState.changeState(SYNC_INIT_SCREEN, new SyncInitScreen(this, xletContext), cmd, data);
        else if (SyncProgressScreen.SYNC_COMPLETE_CMD.equals(cmd))
            screenState.changeState(SYNC_INIT_SCREEN, new SyncInitScreen(this, xletContext), cmd, data);
        else
            ScreenState.unknownCmd(cmd);
    }
//======================================================================================    
    
    protected Container getContainer()
	{
		// Set in initXlet; null before that.
		return container;
	}
    
}
