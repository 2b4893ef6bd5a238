package org.taldeTra.media.mediaPlayer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.Random;
import java.util.ResourceBundle;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.mmedia.SystemVolumeController;

import org.taldeTra.basickit.drm.DRMRightsHelper;
import org.taldeTra.basickit.swing.MulticastAction;
import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.media.MediaUtil;

/**
 * Media player tuned to play music and movie albums.
 */
public class AlbumMediaPlayer extends JPanel {
    private int currentRecordIdx = -1;      // the play order index of current record
    private Album album;            // the playlist
    private int albumSize;          // the initial size of album
    private MulticastAction actionEventBroadcaster;
    private final InternalPlayer internalPlayer;
    private Thread internalPlayerThread;

    private boolean oneGood;
    private boolean autoAdvance;     // auto advance from picture to picture.
    private int delay = 0;    // auto advance from picture to picture delay
    private boolean repeat;         // repeat the play list when its end is reached
    private boolean shuffle;        // playback the play list items in a random order
    private int[] randomOrders;     // shuffle map from play order index to album index
    
    private boolean totalStop;      // when false, allow AlbumMediaPlayer to be restarted.
    private boolean fullScreen;

    private Timer autoAdvanceTimer; // AlbumMediaPlayer uses this timer to auto advance from pictures to pictures.
    
    private boolean skipPopUp;      // When jumping a problem media item, only display pop up once.

    // Pause time out
    private Timer pauseTimer;
    private final int PAUSE_TIME_OUT = 10*60*1000;  // 10 min

    // Action events: These can be broadcasted to registed listeners.
    public static final String START_ACTION = "AlbumMediaPlayer_start";
    public static final String STOP_ACTION = "AlbumMediaPlayer_stop";
    public static final String RESUME_ACTION = "AlbumMediaPlayer_resume";
    public static final String EOL_ACTION = "AlbumMediaPlayer_end_of_playList";
    public static final String NEW_RECORD_ACTION = "AlbumMediaPlayer_new_record";
    public static final String VFS_ADJUST_ACTION = "AlbumMediaPlayer_VFS_adjust";
    
     /**
     * How many milli seconds a sec contains?
     */
    private static final int THOUSAND_MILLISECONDS = 1000;

    /**
     * Creates a new album media player.
     */
    public AlbumMediaPlayer() {
        super();
        setLayout(new BorderLayout());
        actionEventBroadcaster = new MulticastAction();
        internalPlayer = new InternalPlayer(this);
        startInternalPlayer();
    }

    /**
     * AlbumMediaPlayer can hold a single Album data structure at a time.
     * @param album 
     * @param index 
     * @param autoAdvance 
     * @param delay 
     */
    public void setData(Album album, int index, boolean autoAdvance, int delay) {
        if(album == null) throw new IllegalArgumentException("Album is null");

        synchronized(internalPlayer) {
            internalPlayer.stop();
            this.album = album;
            albumSize = album.getSize();
            setCurrentIndex(index);
            this.autoAdvance = autoAdvance;
            this.delay = delay;
            this.shuffle = false;
            this.repeat = false;
            this.fullScreen = false;

            if (autoAdvance) {
                // Only need to create the autoAdvanceTimer once
                if ("application/vnd.taldetra.picture.album".equalsIgnoreCase(album.getType())) {
                    createAutoAdvanceTimer();
                }
            }
        }
    }
    
    public void createAutoAdvanceTimer() {
        if (autoAdvanceTimer == null) {
            ActionListener al = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (getAutoAdvance()) { // auto advance can be disabled while the timer runs
                        internalPlayer.advance();
                    }
                }
            };
            this.autoAdvanceTimer = new javax.swing.Timer(delay*THOUSAND_MILLISECONDS, al);
            autoAdvanceTimer.setRepeats(true);
            autoAdvanceTimer.setCoalesce(true);
        }
    }
    
    public void restartAutoAdvanceTimer() {
        if (autoAdvance && "application/vnd.taldetra.picture.album".equalsIgnoreCase(album.getType()))     {
            if ( delay >= 1 ) { 
                autoAdvanceTimer.setDelay(delay*THOUSAND_MILLISECONDS);
                autoAdvanceTimer.restart();
            }
        }
    }
    
    public void stopAutoAdvanceTimer() {
        if (autoAdvanceTimer != null) {
            autoAdvanceTimer.stop();
        }
    }
    
    public void setFullScreen (boolean isFullScreen) {
        if (isFullScreen) {
            this.fullScreen = isFullScreen;
            internalPlayer.updateFullScreen();
        } else {
            this.fullScreen = isFullScreen;
        }
    }
    
    public boolean isSkipPopUp () {
        return skipPopUp;
    }

    public void setSkipPopUp (boolean isSkipPopUp) {
        skipPopUp = isSkipPopUp;
    }
    
    public boolean isFullScreen() {
        return this.fullScreen;
    }

    /**
     * Set the new index as the index of the record to play.
     * @param currentRecordIdx 
     */
    public void setCurrentIndex(int currentRecordIdx) {
        int count = this.album.getSize();

        if (currentRecordIdx < 0) {
            throw new ArrayIndexOutOfBoundsException("index must be >= 0");
        }
        if (currentRecordIdx >= count) {
            throw new ArrayIndexOutOfBoundsException("index must be < " + count);
        }
        synchronized(internalPlayer) {
            this.currentRecordIdx = currentRecordIdx;
        }
    }

    /**
     * Index of current record in the album.  Index is in terms of displayed playlist, so the shuffle is accounted for.
     * @return 
     */
    public int getCurrentIndex() {
        return currentRecordIdx;
    }

    /**
     * Add the listener to be notified of Start, Stop, and End of Playlist events.
     * @param listener 
     */
    public void addBroadcastEventListener(ActionListener listener) {
        actionEventBroadcaster.addListener(listener);
    }

    public void removeBroadcastEventListener(ActionListener listener) {
        actionEventBroadcaster.removeListener(listener);
    }

    public void clearBroadcastEventListeners() {
        actionEventBroadcaster.clearListeners();
    }

    public boolean hasNext() {
        boolean hasNext;
        synchronized(internalPlayer) {
            hasNext = currentRecordIdx < album.getSize() - 1;
        }
        return hasNext;
    }

    public boolean hasPrevious() {
        boolean hasPrevious;
        synchronized(internalPlayer) {
            hasPrevious = currentRecordIdx >= 1;
        }
        return hasPrevious;
    }

    public boolean playNext() {
        boolean ret;
        synchronized(internalPlayer) {
            ret = playRecord(selectNextRecord(), true);
        }
        return ret;
    }

    public boolean playPrevious() {
        boolean ret;
        synchronized(internalPlayer) {
            ret = playRecord(selectPreviousRecord(), true);
        }
        return ret;
    }

    /**
     * Start playing the current record or pause it if is currently playing.
     */
    public void togglePlay() {
        synchronized(internalPlayer) {
            internalPlayer.toggle(getCurrentRecord());
        }
    }

    /**
     * Sets whether to auto advance from picture to picture.
     * @param enable true/false 
     */
    public void setAutoAdvance(boolean enable) {
        this.autoAdvance = enable;
    }

    public boolean getAutoAdvance() {
        return this.autoAdvance;
    }

    /**
     * @param enable 
     */
    public void setRepeat(boolean enable) {
        this.repeat = enable;
    }

    public boolean getRepeat() {
        return this.repeat;
    }

    /**
     * @param enable 
     */
    public void setShuffle(boolean enable) {
        this.shuffle = enable;
        if(this.shuffle) {
            randomOrders = new int[this.album.getSize()];
            for(int i = 0; i < randomOrders.length; i++) {
                randomOrders[i] = i;
            }
            Random random = new Random();
            int randomIndex;
            int temp;
            for(int n = randomOrders.length; n > 0; n--) {
                randomIndex = random.nextInt(n);
                if(randomIndex > this.currentRecordIdx) { // Don't shuffle what has already played forward.
                    temp = randomOrders[n - 1];
                    randomOrders[n - 1] = randomOrders[randomIndex];
                    randomOrders[randomIndex] = temp;
                }
            }
        }
    }

    public boolean getShuffle() {
        return this.shuffle;
    }

    public void setDelay(int delayTime) {
        this.delay = delayTime;
    }

    public int getDelay() {
        return this.delay;
    }
    
    /**
     * Start playing, returns <code>true</code> if start was successful.
     * <P><code>if (!myMusic.startPlay()){ //fail }</code></P>
     * @return boolean
     */
    public boolean startPlay() {
        boolean ret;
        synchronized(internalPlayer) {
            this.totalStop = false;
            playRecord(getCurrentRecord(), true);
            ret = !isPaused();
        }
        return ret;
    }

    public void stopPlay() {
        synchronized(internalPlayer) {
            internalPlayer.stop();
        }
    }

    public void totallyStop(boolean resetSettings) {
        synchronized(internalPlayer) {
            internalPlayer.stop();
            totalStop = true;
        }
        if (resetSettings) {
            autoAdvance = false;
            delay = 0;
            shuffle = false;
            repeat = false;
            fullScreen = false;
        }
    }

    /**
     * Plays the specified record
     * @param record 
     * @param broadcastNewRecord 
     * @return boolean 
     */
    public boolean playRecord(AlbumRecord record, boolean broadcastNewRecord) {
        if(broadcastNewRecord) {
            internalPlayer.broadcastActionEvent(AlbumMediaPlayer.NEW_RECORD_ACTION);
        }
        internalPlayer.start(record);
        return (record != null);
    }

    public boolean pausePlay() {
        synchronized(internalPlayer) {
            internalPlayer.pause();
        }
        return isPaused();
    }

    public boolean isPaused() {
        return internalPlayer.paused;
    }

    /**
     * Duration as reported by the player, or -1 when there is none.
     * @return long 
     */
    public long getDuration() {
        return internalPlayer.getDuration();
    }

    /**
     * This returns the current position within the record.
     * @return long
     */
    public long getMediaTime() {
        return internalPlayer.getMediaTime();
    }

    /**
     * Set the media time of current player
     * @param mediaTime
     * @throws MediaException 
     */
    public void setMediaTime(long mediaTime) throws MediaException {
        internalPlayer.setMediaTime(mediaTime);
    }

    public String getTitle() {
        return getMetaData("title");
    }

    public String getDate() {
        return getMetaData("date");
    }

    public String getAuthor() {
        return getMetaData("author");
    }

    public AlbumRecord getCurrentRecord() {
        synchronized(internalPlayer) {
            if(currentRecordIdx == -1) {
                return selectNextRecord();
            }
            return getRecord(currentRecordIdx);
        }
    }

    public void shutdown() {
        if (internalPlayer != null) {
            internalPlayer.shutdown();
        }
    }
    
    public AlbumRecord selectNextRecord() {
        synchronized(internalPlayer) {
            if(hasNext()) {
                currentRecordIdx++;
            } else {
                // beginning of play list
                if (album.getSize() > 0) {
                    currentRecordIdx = 0;
                } else {
                    return null;
                }
            }
        }
        return getRecord(currentRecordIdx);
    }
    
    private void resetAlbum () {
        currentRecordIdx = -1;
        oneGood = false;
    }

    public AlbumRecord selectPreviousRecord() {
        synchronized(internalPlayer) {
            if(currentRecordIdx > 0) {
                currentRecordIdx--;
            } else {
                // end of play list
                if(album.getSize() > 0) {
                    currentRecordIdx = album.getSize() - 1;
                } else {
                    return null;
                }
            }
        }
        return getRecord(currentRecordIdx);
    }

    public void setAlbumPlayerListener(AlbumPlayerListener listener) {
        synchronized(internalPlayer) {
            internalPlayer.albumPlayerListener = listener;
        }
    }

    public Album getAlbum() {
        return this.album;
    }

    private AlbumRecord getRecord(int index) {
        int tempIndex = index;
        if(shuffle) {
            tempIndex = randomOrders[index];
        }
        AlbumRecord record = null;
        if(tempIndex >= 0 && tempIndex < this.album.getSize()) {
            if (album != null) {
                record = this.album.getRecord(tempIndex);
            }
        }
        return record;
    }

    private void startInternalPlayer() {
        if(internalPlayerThread == null) {
            internalPlayerThread = new Thread(internalPlayer, "album media player internal player");
            internalPlayerThread.start();
        }
    }

    public synchronized int getVolume() {
        synchronized(internalPlayer.volumeLock) {
            return ((SystemVolumeController)TaldeTraPlatform.getService(SystemVolumeController.class)).getVolume();
        }
    }
    
    public synchronized boolean isMuted() {
        boolean ret;
        synchronized(internalPlayer.volumeLock) {
            ret = internalPlayer.muted;
        }
        return ret;
    }

    public synchronized int adjustVolume(int delta) {
        return ((SystemVolumeController)TaldeTraPlatform.getService(SystemVolumeController.class)).adjustVolume(delta);
    }
    
    public synchronized void setMute(boolean mute) {
        synchronized(internalPlayer.volumeLock) {
            if (internalPlayer.volumeControl != null) {
                internalPlayer.volumeControl.setMute(mute);
            }
            internalPlayer.muted = mute;
        }
    }

    private String getMetaData(String key) {
        String metaData = null;
        try {
            MetaDataControl metaDataCtlr = internalPlayer.getMetaDataControl();
            if (metaDataCtlr == null) {
                metaData = null;
            } else {
                metaData = metaDataCtlr.getKeyValue(key);
            }
        } catch (IllegalStateException ise) {
            return null;
        } catch (IllegalArgumentException iae) {
            return null;
        }
        return metaData;
    }
    
    public boolean isPlaying() {
        return internalPlayer.playing;
    }
    
    public boolean isAudioPlaying() {
        return (internalPlayer.playing && (getCurrentRecord().isAudio()));
    }
    
    public boolean isAudioOrVideoPlaying() {
        return (internalPlayer.playing && (getCurrentRecord().isAudio() || getCurrentRecord().isVideo()));
    }
    
    public void updateUsageCount(String urlString) {
        MediaUtil.addUseCount(urlString);
    }

    public Dimension getImageDimension() {
        return internalPlayer.getImageDimension();
    }

    private class InternalPlayer implements Runnable, PlayerListener {

        private static final int NO_CMD = -1;
        private static final int START = 0;
        private static final int PAUSE = 1;
        private static final int STOP = 2;
        private static final int TOGGLE = 3;
        private static final int TOTAL_STOP = 4;
        private static final int SHUTDOWN = 5;

        private AlbumMediaPlayer albumMediaPlayer;
        private Player player;
        private LinkedList commands = new LinkedList();
        private boolean paused;
        private boolean running;
        private boolean playing;
        private AlbumRecord currentRecord;
        private AlbumRecord newRecord;
        private final Object volumeLock;
        private boolean muted;
        private VolumeControl volumeControl;
        private AlbumPlayerListener albumPlayerListener;

        private InternalPlayer(AlbumMediaPlayer albumMediaPlayer) {
            this.albumMediaPlayer = albumMediaPlayer;
            this.volumeLock = new Object();
        }

        private synchronized void addCommand(int command) {
            commands.add(new Integer(command));
        }

        private synchronized int getCommand() {
            if (commands.isEmpty()) {
                return NO_CMD;
            } else {
                return ((Integer)commands.removeFirst()).intValue();
            }
        }

        /* Moves on to the next record when the current one is done, honouring the repeat
         * and auto advance settings; broadcasts end of play list when there is nothing left to play.
         */
        private synchronized void advance() {
            // Playing was totally stopped, stop the looping
            if (totalStop) {
                return;
            }
            
            if (album.getSize() == 0 || albumSize != album.getSize()) {
                // The album was emptied or changed.
                albumSize = album.getSize();
                broadcastActionEvent(EOL_ACTION);
                return;
            }
            if (getCurrentRecord() == null) {
                // if the current record is null, it means the media file being played is deleted
                handleErrorAndException(new RuntimeException("Media file being played is gone."), false);
                return;
            }
            // If repeat is on, step back to replay the record, or wrap to the start at the end of the list.
            if ((repeat == true) && (oneGood)) {
                if (autoAdvance == false) {
                    if (currentRecordIdx >= 0) {
                        currentRecordIdx--;
                    }
                } else {
                    if (hasNext() == false) {
                        resetAlbum();    
                    }
                }
            }
            // If auto advance is selected or repeat, do so if we aren't at the end of the list yet.
            // notice that repeat will roll over to 0 and start a new loop
            
            if ((autoAdvance && hasNext()) || repeat) {
                // Skip the next record if its DRM rights have expired.
                InformationService service = (InformationService)TaldeTraPlatform.getService(InformationService.class);
                Handle handle = null;

                try {
                    handle = service.getHandle(getRecord(currentRecordIdx + 1).getUrl());
                    
                    if (DRMRightsHelper.getDRMContent(handle) != null) {
                        if (DRMRightsHelper.haveRightsExpired(
                            DRMRightsHelper.getDRMContent(handle),
                            getContentType(album.getType()))) {
                            currentRecordIdx++;
                        }
                    };
                } catch (InformationServiceException ise) {
                    ise.printStackTrace();
                } catch (URISyntaxException urise) {
                    urise.printStackTrace();
                }

                if (playNext() == false) {
                    handleErrorAndException(
                        new RuntimeException("AlbumMediaPlayer.playNext() failed."), false);
                }

            } else {
                // The end of the list has been reached.
                broadcastActionEvent(EOL_ACTION);
            }
        }

        private int getContentType(String albumType) {
            int intContentType = -1;

            if (albumType.equalsIgnoreCase("application/vnd.taldetra.picture.album")) {
                intContentType = 1;
            } else if (albumType.equalsIgnoreCase("audio/x-mpegurl")) {
                intContentType = 0;
            } else if (albumType.equalsIgnoreCase("application/vnd.taldetra.video.album")) {
                intContentType = 2;
            }
            return intContentType;
        }

        public synchronized void playerUpdate(Player player, String event, Object eventData) {
            if ("endOfMedia".equals(event)) {    
                advance();
            } else if (Player.DURATION_UPDATED.equals(event)) {
                if(albumPlayerListener != null) {
                    albumPlayerListener.mediaDurationChanged((eventData != null ? ((Long)eventData).longValue() : this.player.getDuration())/1000);
                }
            } else if (Player.ERROR.equals(event)) {
                final RuntimeException rte = new RuntimeException("JSR 135 Player.ERROR event");
                Thread playerMonitorThread = new Thread() {
                    public void run() {
                        handleErrorAndException(rte, autoAdvance);
                    }
                };
                playerMonitorThread.setPriority(Thread.NORM_PRIORITY);
                playerMonitorThread.start();
            }
        }

        private synchronized void start(AlbumRecord newRecord) {
            addCommand(START);
            this.newRecord = newRecord;
            notifyAll();
        }

        private synchronized void pause() {
            addCommand(PAUSE);
            notifyAll();
        }

        private synchronized void stop() {
            addCommand(STOP);
            notifyAll();
        }

        private synchronized void toggle(AlbumRecord newRecord) {
            addCommand(TOGGLE);
            this.newRecord = newRecord;
            notifyAll();
        }

        private synchronized void shutdown() {
            running = false; // stop the interal AlbumMediaPlayer thread
            addCommand(SHUTDOWN);
            notifyAll();
        }
        
        public synchronized long getDuration() {
            if (player == null || player.getState() == Player.CLOSED) {
                return -1;
            }
            return player.getDuration();
        }

        public synchronized long getMediaTime() {
            if (player == null || player.getState() == Player.CLOSED) {
                return -1;
            }
            return player.getMediaTime()/THOUSAND_MILLISECONDS;
        }

        public synchronized void setMediaTime(long mediaTime) throws MediaException {
            player.setMediaTime(mediaTime*THOUSAND_MILLISECONDS);
        }

        public void run() {
            running = true;
            try { 
                while(running) {
                    try {
                        int command;
                        synchronized(this) {
                            while((command = getCommand()) == NO_CMD) {
                                wait();
                            }
                        }
                        // After a total stop only the stop and shutdown commands are handled
                        if (totalStop && command != SHUTDOWN && command != STOP) {
                            continue;
                        }
                        switch(command) {
                            case START:
                                startImpl();
                                break;
                            case PAUSE:
                                pauseImpl();
                                break;
                            case STOP:
                                stopImpl();
                                break;
                            case TOGGLE:
                                toggleImpl();
                                break;
                            case TOTAL_STOP:
                                totalStop = true;
                                break;
                            case SHUTDOWN:
                                running = false;
                                // Let internalAlbumMediaPlayer thread finish.  Remove reference to the thread so no new commands
                                // can be added.
                                internalPlayerThread = null;
                                break;
                        }
                    } catch(IllegalStateException ex) {
                        handleErrorAndException(ex, autoAdvance);
                    } catch(IOException ex) {
                        handleErrorAndException(ex, autoAdvance);
                    } catch(MediaException ex) {
                        handleErrorAndException(ex, autoAdvance);
                    } catch(OutOfMemoryError e) {
                        handleErrorAndException(e, autoAdvance);
                    }
                }
            } catch(InterruptedException ex) {
                // the player is stopped below
            } finally {
                try { stopImpl(); } catch(MediaException ex2) {} // JSR 135 Player throws this when not supported format
            }
        }
                                                                    
        private void startImpl() throws MediaException, IOException {
            // Nothing is started after a total stop
            if (totalStop) {
                return;
            }
            if (newRecord != null) {
                if (pauseTimer != null && pauseTimer.isRunning()) {
                    pauseTimer.stop();
                }

                // switch songs
                if (player != null) {
                    if (paused && newRecord.equals(currentRecord) && player.getState() != Player.CLOSED) {
                        player.start();
                        paused = false;
                        broadcastActionEvent(RESUME_ACTION);
                    } else {
                        stopImpl();
                    }
                }

                if(player == null) {
                    currentRecord = newRecord;
                    player = Manager.createPlayer(currentRecord.getUrl());
                    player.realize();
                    player.prefetch();
                    playerUpdate(player, Player.DURATION_UPDATED, new Long(player.getDuration()));
                    syncVolume();
                    addControlUI(player);
                    player.addPlayerListener(this);
                    if (fullScreen && "application/vnd.taldetra.video.album".equalsIgnoreCase(album.getType())) {
                        broadcastActionEvent(VFS_ADJUST_ACTION);
                    }
                    player.start();
                    paused = false;
                    playing = true;
                    broadcastActionEvent(START_ACTION);
                    
                    if (autoAdvance && "application/vnd.taldetra.picture.album".equalsIgnoreCase(album.getType())) { 
                        if (delay >= 1) { 
                            createAutoAdvanceTimer();
                            autoAdvanceTimer.setDelay(delay*THOUSAND_MILLISECONDS);
                            autoAdvanceTimer.restart();
                        }
                    } 
                    updateUsageCount(currentRecord.getUrl());
                }
                albumMediaPlayer.oneGood = true;
            }
        }

        /* Pauses the player; if it stays paused past the time out, it is stopped
         * and end of play list is broadcast.
         */
        private void pauseImpl() throws MediaException {
            if((!paused && (player != null && player.getState() != Player.CLOSED))) {
                paused = true;
                player.stop();
                if (pauseTimer == null) {
                    pauseTimer = new Timer(PAUSE_TIME_OUT, new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            if (paused) {
                                try {
                                    stop();
                                } finally {
                                    broadcastActionEvent(EOL_ACTION);
                                }
                            }
                        }
                    });
                    pauseTimer.start();
                } else {
                    pauseTimer.restart();
                }
                broadcastActionEvent(STOP_ACTION);
            }
        }

        private void stopImpl() throws MediaException {
            if(player != null) {
                playing = false;
                if (player.getState() != Player.CLOSED) {
                    player.stop();
                    player.removePlayerListener(this);
                    player.close();
                    broadcastActionEvent(STOP_ACTION);
                }
                player = null;
                paused = false;
                if (pauseTimer != null && pauseTimer.isRunning()) {
                    pauseTimer.stop();
                }
            }
        }

        private void toggleImpl() throws MediaException, IOException {
            if(player == null) {
                startImpl();
            } else if(paused) {
                startImpl();
            } else {
                pauseImpl();
            }
        }

        private void broadcastActionEvent(String command) {
            actionEventBroadcaster.actionPerformed(new ActionEvent(albumMediaPlayer, ActionEvent.ACTION_PERFORMED, command));
        }

        private void syncVolume() {
            synchronized(volumeLock) {
                this.volumeControl = (VolumeControl)player.getControl("VolumeControl");
                if (this.volumeControl != null) {
                    this.volumeControl.setMute(this.muted);
                }
            }
        }

        private synchronized MetaDataControl getMetaDataControl() {
            if (player == null) return null;
            return (MetaDataControl)player.getControl("MetaDataControl");
        }

        private void addControlUI(Player player) {
            this.albumMediaPlayer.removeAll();
            VideoControl videoControl = (VideoControl)player.getControl("VideoControl");
            if(videoControl != null) {
                Component vidComp = (Component)videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, "java.awt.Component");
                this.albumMediaPlayer.add(vidComp, BorderLayout.CENTER);
                if ("application/vnd.taldetra.picture.album".equals(album.getType())) {
                    try {
                        videoControl.setDisplayFullScreen(fullScreen);
                    } catch (MediaException me) {
                        me.printStackTrace();                        
                    }
                }
            }
        }
        
        public void updateFullScreen() {
            if (player != null && "application/vnd.taldetra.picture.album".equals(album.getType())) {
                VideoControl videoControl = (VideoControl)player.getControl("VideoControl");
                if(videoControl != null) {
                    try {
                        videoControl.setDisplayFullScreen(fullScreen);
                    } catch (MediaException me) {
                        me.printStackTrace();                        
                    }
                }
            }
        }

        private String mediaWarn() {
            // SETUP MESSAGE FOR DIALOG
            String name = (currentRecord != null ?
                currentRecord.getName() : null);
            
            String albumType = album.getType();
            if (albumType != null) {
                ResourceBundle bundle = ResourceBundle.getBundle("org/taldeTra/media/resources");
                String msgText = "";
                if ("audio/x-mpegurl".equalsIgnoreCase(albumType) || "audio/*".equalsIgnoreCase(albumType)) {
                    msgText = bundle.getString("SongXxxCannotBePlayed");
                } else if ("application/vnd.taldetra.video.album".equalsIgnoreCase(albumType) || "video/*".equalsIgnoreCase(albumType)) {
                    msgText = bundle.getString("VideoXxxCannotBePlayed");
                } else if ("application/vnd.taldetra.picture.album".equalsIgnoreCase(albumType) || "image/*".equalsIgnoreCase(albumType)) {
                    msgText = bundle.getString("XxxCannotBeDisplayed");
                }
                msgText = MessageFormat.format(msgText, new String[]{name});
                return msgText;
            }
            return null;
        }

        public Dimension getImageDimension() {
            VideoControl videoControl = (VideoControl)player.getControl("VideoControl");
            return new Dimension(videoControl.getSourceWidth(), videoControl.getSourceHeight());
        }

        private void handleErrorAndException(Throwable t, boolean autoAdvance) {
            // in case playerUpdate() hasn't called stopImpl()
            if (Thread.currentThread() == internalPlayerThread) {
                try { stopImpl(); } catch(MediaException ex2) {} // JSR 135 Player throws this when not supported format
            } else {
                stop();
            }
            
            String msgText = this.mediaWarn();                

            // When played in auto advance mode, advance to next item, and display pop up, if not done already
            if (autoAdvance) {
                if (isSkipPopUp()) {
                    setSkipPopUp(false);
                    return;
                }
                new PopupWindow(msgText, new PopupClosedListener() {
                    public void popupClosed() {
                        advance();
                    }
                });
            } else {
                // Otherwise, just display pop up with end of play list event, if not done already.
                if (msgText != null) {
                    if(isSkipPopUp()) {
                        setSkipPopUp(false);
                        return;
                    }
                    new PopupWindow(msgText, new PopupClosedListener() {
                        public void popupClosed() {
                            broadcastActionEvent(EOL_ACTION);
                        }
                    });
                }
            }
        }

    }
    
}
