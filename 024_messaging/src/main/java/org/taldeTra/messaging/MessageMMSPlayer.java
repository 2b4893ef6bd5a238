package org.taldeTra.messaging;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.GUIControl;
import javax.microedition.media.control.VolumeControl;
import javax.swing.JPanel;

import net.taldeTra.media.control.PresentationControl;

import org.taldeTra.basickit.swing.MulticastAction;

/**
 * Multimedia player for playing back MMS messages.
 */
public class MessageMMSPlayer
    extends JPanel
    implements VolumeControl
{
    /** Action event commands fired by this player */
    public static final String START_ACTION    = "start";
    public static final String STOP_ACTION     = "stop";
    public static final String EOL_ACTION      = "eol";
    
    /** Display embedded in the panel */
    private Component playerUI;

    /** Multicaster of play toggle action speaks for this player */
    private MulticastAction playToggleAction;
    /** Multicaster of EOL action speaks for this player */
    private MulticastAction eolAction;

    /** Subsidiary player and the thread running it */
    private InternalPlayer internalPlayer;
    private Thread internalPlayerThread;

    /**
     * This is the source passed to Manager.createPlayer when the internal player is built.
     */
    private String SMILUrl;
    /**
     * This is shared by all instances. shutdown sets it when a player has not started yet, and the
     * next constructor or startImpl clears it and skips its work.
     */
    private static Boolean stopBeforPlaying = Boolean.FALSE;
    /**
     * This is set once startImpl has started a Player; shutdown reads it to choose between
     * stopping the player and setting the pending flag.
     */
    private static Boolean playerStarted = Boolean.FALSE;
    /** Guards stopBeforPlaying and playerStarted for all instances. */
    private static final Object stopLock = new Object();
    
    /** Constructs a player for the given SMIL URL, unless a shutdown was requested before it was created. */
    public MessageMMSPlayer(
        String SMILUrl
        ) 
    {
    	// If a shutdown came in before construction, the flag is cleared and nothing else is
    	// created. internalPlayer stays null, so playerCreated returns false and startPlay does
    	// nothing.
    	synchronized(stopLock)
    	{
    		if(stopBeforPlaying.booleanValue())
    		{
    			stopBeforPlaying = Boolean.FALSE;
    		}
    		else
        	{
	            this.SMILUrl = SMILUrl;
	            playToggleAction = new MulticastAction();
	            eolAction  = new MulticastAction();
	            // The internal player must exist before its thread is started, because the thread
	            // runs the InternalPlayer.
	            internalPlayer = new InternalPlayer();
	            startInternalPlayer();
	            setLayout(new BorderLayout());
        	}
    	}
    }

    public void addPlayerListener(PlayerListener playerListener) {
        internalPlayer.addPlayerListener(playerListener);
    }
    
    /** Pause play */
    public void pausePlay() {
        internalPlayer.pause();
    }

    /** Resume play */
    public void resumePlay() {
        internalPlayer.resume();
    }

    /** Start play */
    public void startPlay() throws IOException, MediaException {
    	// There is no internal player when a pending shutdown consumed the constructor.
    	if(internalPlayer==null)
    		return;
    	synchronized(internalPlayer)
    	{
    		internalPlayer.start();
    	}
    }
    
    /** Stop play */
    public void stopPlay() {
        internalPlayer.stop();
    }
    
    /** Forward */
    public void forward() {
    	// Page navigation is ignored unless the presentation is in page mode.
    	if(isInPageMode())
    		internalPlayer.forward();
    }
    
    /** Back from end */
    public void backFromEnd() {
        internalPlayer.backFromEnd();
    }
    
    /** Back */
    public void back() {
        if(isInPageMode())
            internalPlayer.back();
    }
    
    public static boolean playerCreated(MessageMMSPlayer messageMMSPlayer)
    {
    	// This returns false only for an instance built while a shutdown was pending.
    	if(messageMMSPlayer.internalPlayer==null)
    		return false;
    	else
    		return true;
    }
    
    public static void shutdown(MessageMMSPlayer messageMMSPlayer)
    {
    	synchronized(stopLock)
    	{
    		// A null player, or one not started yet, sets the pending flag so that the next
    		// constructor or start does nothing.
    		if(messageMMSPlayer!=null)
    		{
    			synchronized(playerStarted)
    			{
	    			if(playerStarted.booleanValue())
	    			{
		    			// The stop is only queued. shutdown then interrupts the worker, which ends
		    			// its loop and stops the player in its finally block.
		    			if(messageMMSPlayer.internalPlayer != null)
		    			{
		    				messageMMSPlayer.internalPlayer.stop();
		    				messageMMSPlayer.internalPlayer.shutdown();
		    			}
	    			}
	    			else
	    				stopBeforPlaying = Boolean.TRUE;	
    			}
    		}
    		else
        	{
    			stopBeforPlaying = Boolean.TRUE;
        	}
    	}
    }
    
    /** Toggle play */
    public void togglePlay() {
    	synchronized(internalPlayer)
    	{
    		internalPlayer.toggle();
    	}
    }

    /** Playing first page? */
    public boolean isShowingFirstPage() {
        // This is false out of page mode, because getCurrentPage then returns -1.
        return getCurrentPage() == 1;
    }
    
    /** Playing last page? */
    public boolean isShowingLastPage() {
        return getCurrentPage() == getPageCount();
    }

    /** Page count for presentation */
    public int getPageCount() {
        return internalPlayer.getPageCount();
    }
    
    /** Current page, or -1 when not in page mode */
    public int getCurrentPage()
    {
        // -1 means "not in page mode" and is never a valid page.
        int currentPage = -1;
        if(isInPageMode())
            currentPage = internalPlayer.getCurrentPage();
        return currentPage;
    }
    
    /** Playing by pages? */
    public boolean isInPageMode() {
        return internalPlayer.getPageMode();
    }
    
    /** Add play toggle listener */
    public void addPlayToggleListener(ActionListener toggleListener) {
        playToggleAction.addListener(toggleListener);
    }

    /** Clear all play toggle listeners */
    public void clearPlayToggleListeners() { playToggleAction.clearListeners(); }

    /** Add end-of-loop listener */
    public void addEOLListener(ActionListener eolListener) {
        eolAction.addListener(eolListener);
    }

    /** Clear all end-of-loop listeners */
    public void clearEOLListeners() { eolAction.clearListeners(); }

    /** Starts the subsidiary internal player. */
    private void startInternalPlayer()
    {
        internalPlayerThread = new Thread(internalPlayer, "MMS media player internal player");
        // As a daemon, the worker thread does not keep the VM alive.
        internalPlayerThread.setDaemon(true);
        internalPlayerThread.setPriority(Thread.NORM_PRIORITY);
        internalPlayerThread.start();
    }

    ///////////////////////////////////////////////// VOLUME SPEAKING //////////////////////////////////////////////////

    /** Implementing javax.microedition.media.control.VolumeControl.getLevel(): Return cached level. */
    public synchronized int getLevel()
    {
        synchronized(internalPlayer.volumeLock) { return internalPlayer.level; }
    }

    /** Implementing javax.microedition.media.control.VolumeControl.isMuted(): Return cached flag. */
    public synchronized boolean isMuted()
    {
        synchronized(internalPlayer.volumeLock) { return internalPlayer.muted; }
    }

    /** Implementing javax.microedition.media.control.VolumeControl.setLevel(int): Delegate to underlying volume control if not null. */
    public synchronized int setLevel(int level)
    {
        // Levels outside 0..100 are rejected, and the current cached level is returned unchanged.
        if((level > 100) || (level < 0))
            return internalPlayer.level;
        synchronized(internalPlayer.volumeLock)
        {
            // The cached level changes only while a VolumeControl exists. Without one, the request
            // is dropped and the old level is returned.
            if(internalPlayer.volumeControl != null)
            {
                internalPlayer.level = level;
                internalPlayer.volumeControl.setLevel(internalPlayer.level);
            }
        }
        return internalPlayer.level;
    }

    /** Implementing javax.microedition.media.control.VolumeControl.setMute(boolean): Delegate to underlying volume control if not null. */
    public synchronized void setMute(boolean mute)
    {
        synchronized(internalPlayer.volumeLock)
        {
            if(internalPlayer.volumeControl != null)
                internalPlayer.volumeControl.setMute(mute);
            // The mute flag is cached even without a VolumeControl, so syncVolume can apply it to
            // the next Player.
            internalPlayer.muted = mute;
        }
    }

    /** Internal player. */
    private class InternalPlayer
        implements Runnable
    {
        /** Current player */
        private Player player;
        /** Thread creating player */
        private Thread playerCreationThread;
        /** Pending command */
        private int command = NO_CMD;
        /** Command being executed */
        private int internalCommand = NO_CMD;
        /** Paused flag */
        private boolean isPaused;
        /** Set once playback has been started */
        private boolean havePlayed;

        ///// No command
        private static final int NO_CMD = -1;
        ///// Start play
        private static final int START = 0;
        ///// Pause play
        private static final int PAUSE = 1;
        ///// Stop play
        private static final int STOP  = 2;
        ///// Toggle play
        private static final int TOGGLE = 3;
        ///// Forward
        private static final int FORWARD = 4;
        ///// Back
        private static final int BACK = 5;
        ///// Add PlayerListener
        private static final int ADD_LISTENER = 6;
        ///// Back from end
        private static final int BACK_FROM_END = 7;
        ///// Resume play
        private static final int RESUME = 8;
        
        /** Lock objects against which to synchronize access to volume cache
         i.e. all volume speaking both to and from the underlying Player's VolumeControl. */
        private Object volumeLock = new Object();
        /** The cached level */
        private int level = 50;
        /** The cached mute flag */
        private boolean muted;
        /** Volume control in use */
        private VolumeControl volumeControl;
        
        /** PresentationControl to serve as control for modes */
        private PresentationControl presentationControl;
        
        /** Number of pages in mode */
        private int pageCount;
       
        /** Forwards player events to the registered listeners */
        private MediaPlayerListener internalListener = new MediaPlayerListener(); 

        /** Creates a new player on separate thread */
        private InternalPlayer() {
            // The Player is built off the caller's thread. getPlayer joins this thread when the
            // player is needed.
            playerCreationThread = MessageHelper.startWorkerThread(new Runnable() {
                public void run() {
                    try
                    {
                        player = makePlayer();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } catch (MediaException mex) {
                        mex.printStackTrace();
                    }
                }});
        }

        /** Gets the player, possibly waiting for the thread that constructs it to finish first */
        private Player getPlayer() {
            // This waits for creation only once. After the join, the creation thread is dropped,
            // so a failed creation returns null instead of joining again.
            if (player == null && playerCreationThread != null) {
                try {
                    playerCreationThread.join();
                } catch (InterruptedException ex) { Thread.currentThread().interrupt(); }
                // Done now so no longer needed
                playerCreationThread = null;
            }
            return player;
        }

        public synchronized void addPlayerListener(PlayerListener playerListener) {
            internalListener.addPlayerListener(playerListener);
        }
        
        /** Request to start playing */
        private synchronized void start() {
            // There is a single pending-command slot, so a newer request replaces one the worker
            // has not taken yet.
            command = START;
            notifyAll();
        }

        /** Request to pause play */
        private synchronized void pause() {
            command = PAUSE;
            notifyAll();
        }

        /** Request to resume play */
        private synchronized void resume() {
            command = RESUME;
            notifyAll();
        }

        /** Toggle play */
        private synchronized void toggle() { 
            command = TOGGLE;
            notifyAll();
        }

        /** Request to stop play */
        private synchronized void stop() {
            command = STOP;
            notifyAll();
        }

        /**
         * Interrupting the worker ends its run loop. The Player is closed and set to null here.
         */
        private synchronized void shutdown() {
        	
        	if(internalPlayerThread!=null)
        	{
        		internalPlayerThread.interrupt();
        		if(player != null)
            		player.close();
        		player = null;
        	}
        	
        }
        
        /** Request forward */
        private synchronized void forward() {
        	command = FORWARD;
        	notifyAll();
        }  
        
        /** Request backward */
        private synchronized void back() {
            command = BACK;
            notifyAll();
        } 
        
        /** Request back from end */
        private synchronized void backFromEnd() {
            command = BACK_FROM_END;
            notifyAll();
        }
       
        /** Execution of thread handles all player operations */
        public void run() {
            try {
                for(;;)
                {
                    try
                    {
                        synchronized(this)
                        {
                            // The command is copied and the slot cleared under the lock. It is
                            // then executed outside the lock, so new requests can be posted during
                            // a long command.
                            while(command == NO_CMD)
                                wait();
                            internalCommand = command;
                            command = NO_CMD;
                        }
                        switch(internalCommand)
                        {
                            case START:
                                startImpl();
                                break;
                            case PAUSE:
                                pauseImpl();
                                break;
                            case RESUME:
                                resumeImpl();
                                break;
                            case STOP:
                                stopImpl();
                                break;
                            case TOGGLE:
                                toggleImpl();
                                break;
                            case FORWARD:
                            	forwardImpl();
                                break;
                            case BACK:
                            	backImpl();
                                break;
                            case BACK_FROM_END:
                                backFromEndImpl();
                                break;
                        }                        
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                    catch (MediaException mex)
                    {
                    	mex.printStackTrace();
                    }
                }
            } catch (InterruptedException iex) {
                return;
            } finally {
                try
                {
                    stopImpl();
                }
                catch (MediaException mex)
                {
                    mex.printStackTrace();
                }
            }
        }

        /** The actual start */
        private void startImpl() throws MediaException, IOException {
        	
        	synchronized(stopLock)
        	{
	            // A shutdown requested before playback consumes this start, and the player is
	            // marked as not started.
	            if(stopBeforPlaying.booleanValue())
	            {
	            	stopBeforPlaying = Boolean.FALSE;
	            	playerStarted = Boolean.FALSE;
	            	return;
	            }
	        	
	        	Player p = getPlayer();
	            // If background creation failed, creation is tried again here on the worker
	            // thread.
	            if (p == null)
	                p = player = makePlayer();
	            else if (havePlayed)
	                resetAfterPlaythrough();
	            restoreControlUI();
	            // A pause or a step back from the end left page mode on; play runs on by itself.
	            setPageMode(false);
	            p.start();
	            synchronized(playerStarted)
	        	{
	            	playerStarted = Boolean.TRUE;	
	        	}
	            isPaused = false;
	            havePlayed = true;
        	}
            sendActionEvent(START_ACTION);        
        }

        /**
         * Makes the player and initializes it to a ready-to-play state.
         *
         * @throws IOException for I/O problems creating the player
         * @throws MediaException for any other problems regarding the music format
         */
        private Player makePlayer() throws IOException, MediaException
        {
            Player p = Manager.createPlayer(SMILUrl);
            // The player is prefetched so that the controls queried below are available before it
            // is returned.
            p.prefetch();
            havePlayed = false;
            // This applies the cached level and mute flag, which start at 50 and unmuted, to the
            // new player.
            syncVolume(p);
            presentationControl = (PresentationControl)p.getControl(PresentationControl.class.getName());
            // The page count is read with page mode on; page mode is then switched off, so
            // playback starts continuous.
            setPageMode(true);
            pageCount = presentationControl.getPages();
            setPageMode(false);
            addControlUI(p);
            // All Player events go through internalListener to the listeners added with
            // addPlayerListener.
            p.addPlayerListener(internalListener);
            return p;
        }

        /** Retrieve SMIL Text */
        private String getSMIL(String url) 
        {
        	StringBuffer SMILText = new StringBuffer();
	    	InputStream is = null;
	 
	    	try 
	    	{
	    		URL u = new URL(url);
	    		is = new BufferedInputStream(u.openStream());
	    		final int BUFF_SIZE = 1024;
	    		byte b[] = new byte[BUFF_SIZE];
	 
	    		// Reading continues only while available() reports buffered bytes. Bytes are
	    		// decoded with the platform default charset, and on error the text read so far is
	    		// returned.
	    		while (0 < is.available()) 
	    		{
	    			int actualRead = is.read(b, 0, BUFF_SIZE);
	    			SMILText.append(new String(b, 0, actualRead));
	    		}
	 
	    	} 
	    	catch (MalformedURLException e) 
	    	{
				e.printStackTrace();
			} 
	    	catch (IOException e) 
	    	{
				e.printStackTrace();
			} 
	    	finally
	    	{
	    		try
	    		{
	    			if (is!=null) 
	    				is.close();
	    		} 
	    		catch (Exception e2)
	    		{}  
			}
	    	return SMILText.toString();
	    }
        
        /** Toggle between start and pause */
        private void toggleImpl() throws MediaException, IOException 
        {    	
            // Without a player, or when paused, toggling starts playback; otherwise it pauses.
            if (getPlayer() == null)
                startImpl();
            else if (isPaused)
                startImpl();
            else
                pauseImpl();
        }

        private void syncVolume(Player player)
        {
            synchronized(volumeLock)
            {
                this.volumeControl = (VolumeControl) player.getControl("VolumeControl");
                if(volumeControl != null)
                {
                    // The cached values are applied directly to the new VolumeControl while
                    // volumeLock is held.
                    volumeControl.setLevel(level);
                    volumeControl.setMute(muted);
                }
            }
        }

        /** Actual pause */
        private void pauseImpl() throws MediaException  {
        	
        	Player p = getPlayer();        		
            // A closed player is not stopped again.
            if (!isPaused && p != null && p.getState() != Player.CLOSED)
            {
            	// Pausing switches the presentation to page mode, so the user can step pages while
            	// stopped. resumeImpl switches it back off.
            	presentationControl.setPageMode(true); 
                p.stop();
                isPaused = true;
                sendActionEvent(STOP_ACTION);
            }        	
        }

        /** Actual resume */
        private void resumeImpl() throws MediaException  {
            // Resume has an effect only after a pause made by pauseImpl or backFromEndImpl.
            if (!isPaused)
                return;
            Player p = getPlayer();
            if (p != null && p.getState() != Player.CLOSED)
            {
                presentationControl.setPageMode(false);
                p.start();
                isPaused = false;
                sendActionEvent(START_ACTION);
            }            
        }
       
        /** Stop and notify the UI. */
        private void stopImpl() throws MediaException {
        	stopImpl(true);
        }

        /** Stop, optionally removing the control UI and notifying listeners; returns whether it was running. */
        private boolean stopImpl(boolean notifyUI) throws MediaException {
        	
        	boolean wasRunning = false;
        	Player p = getPlayer();
            if(p != null)
            {
                // A player counts as running whenever it is not paused, even if it is closed.
                if(!isPaused)
                    wasRunning = true;
                if(p.getState() != Player.CLOSED)
                {
                    p.stop();
                }
                isPaused = false;
                // With notifyUI false, the player is stopped without removing the display or
                // firing STOP_ACTION.
                if(notifyUI)
                {
                    removeControlUI();
                    sendActionEvent(STOP_ACTION);
                }
            }
            return wasRunning;
        }
        
       
        /** Page count for presentation */
        private int getPageCount() {
            return pageCount;
        }
        
        
        /** Resets the player and steps back one page in page mode */
        private void backFromEndImpl()
        {
            // The player is reset and put into paused page mode before stepping back, so the
            // previous page is shown without playing.
            resetAfterPlaythrough();
            setPageMode(true);
            isPaused = true;
            backImpl();
        }
        
        private void resetAfterPlaythrough()
        {
            Player p = getPlayer();
            if (p != null)
                // Had just played through so get back to fresh state
                p.deallocate();
        }
        
        /** Set page mode */
        private void setPageMode(boolean mode) 
        {
        	presentationControl.setPageMode(mode);        	
        }
        
        private void togglePageModeImpl() 
        {
        	presentationControl.setPageMode(getPageMode());
        } 
        
        private int getCurrentPage()
        {
        	return presentationControl.getPage();
        }
        
        /** Playing by pages? */
        private boolean getPageMode() {
        	return presentationControl.getPageMode();        	
        }               
       
        private void forwardImpl()
        {
        	presentationControl.forward();
        }
        
        private void backImpl()
        {
        	presentationControl.back();
        } 
                
        /** Sends this player's "start" or "stop" action to listeners. */
        private void sendActionEvent(String cmd) {
            playToggleAction.actionPerformed(new ActionEvent(MessageMMSPlayer.this, ActionEvent.ACTION_PERFORMED, cmd, 0));
        }

        /** Adds control UI. */
        private void addControlUI(Player p) {
            GUIControl guiControl = (GUIControl) p.getControl("GUIControl");
            if (guiControl != null) {
                // The old display is removed, and the new one added, on the AWT event thread.
                final Component oldUI = playerUI;
                playerUI = (Component) guiControl.initDisplayMode(GUIControl.USE_GUI_PRIMARY, "java.awt.Component");
                EventQueue.invokeLater(new Runnable() { public void run() {
                     if(oldUI != null)
                         MessageMMSPlayer.this.remove(oldUI);
                     MessageMMSPlayer.this.add(playerUI);
                     MessageMMSPlayer.this.validate();
                }});
            }
        }

        /** Removes control UI. */
        private void removeControlUI() {
            EventQueue.invokeLater(new Runnable() { public void run() {
                if(playerUI != null)
                    MessageMMSPlayer.this.remove(playerUI);
                MessageMMSPlayer.this.validate();
            }});
        }

        /** Puts back the control UI that a stop removed. */
        private void restoreControlUI() {
            EventQueue.invokeLater(new Runnable() { public void run() {
                if(playerUI != null && playerUI.getParent() != MessageMMSPlayer.this)
                {
                    MessageMMSPlayer.this.add(playerUI);
                    MessageMMSPlayer.this.validate();
                }
            }});
        }

        /**
         * Player listener that extends internal behavior
         * with a listener chain.
         */
        private class MediaPlayerListener implements PlayerListener {
            /** Chain of listeners to notify */
            private Vector listeners = new Vector();
            
            MediaPlayerListener() 
            {}
            
            synchronized void addPlayerListener(PlayerListener playerListener) {
                listeners.add(playerListener);
            }
            
            synchronized void removePlayerListener(PlayerListener playerListener) {
                listeners.remove(playerListener);
            }
            
            public synchronized void playerUpdate(Player player, String event, Object eventData)
            {
                // Each event goes to every registered listener in the order they were added, while
                // this listener's lock is held.
                for(Enumeration en = listeners.elements(); en.hasMoreElements(); )
                    ((PlayerListener)en.nextElement()).playerUpdate(player, event, eventData);
                // The end of the presentation is the end of the list for the screen.
                if (END_OF_MEDIA.equals(event))
                {
                    // An ended presentation counts as paused, so Play starts it again.
                    isPaused = true;
                    eolAction.actionPerformed(new ActionEvent(MessageMMSPlayer.this, ActionEvent.ACTION_PERFORMED, EOL_ACTION, 0));
                }
            }
        }
    }
}
