/*
 * Owns one main player and up to five secondary players, all in a lazily created singleton that
 * every static helper reaches through getInstance. getMediaPlayer decides whether to reuse the
 * main player, stop it, or hand out a secondary one, and it may swap a secondary into the main
 * role. Other helpers stop, pause, resume or shut down all players together, count the ones
 * playing, and check a concurrency policy before playback starts. hideAudioPlayer pauses the main
 * player's audio, launches the idle application, waits, then replays the current record. The
 * helpers dereference mainPlayer, so they must not run after shutdownAllPlayer sets it to null.
 */
package org.taldeTra.media.mediaPlayer;

import java.net.URI;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.ResourceBundle;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;

import org.taldeTra.media.MediaXlet;

public class MediaPlayerManager {

    /**
     * isPlayAllowed checks against this constant; getMediaPlayer caps the secondary list with its
     * own literal 5.
     */
    public final static int MAX_CONCURRENT_PLAYERS = 5;
    /**
     * isPlayAllowed compares these values both with concurrentPolicy and with the requested media
     * type.
     */
    public final static int CONCURRENT_POLICY_DEFAULT = 0;
    public final static int CONCURRENT_POLICY_A_AND_V = 1;
    public final static int CONCURRENT_POLICY_MAXIMUM = 2;

   /**
    * isPlayAllowed blocks playback only while this equals CONCURRENT_POLICY_DEFAULT.
    */
   private int concurrentPolicy = CONCURRENT_POLICY_DEFAULT;

   private static MediaPlayerManager manager;
    /**
     * The player isBKAudioPlayer reports as the background one; getMediaPlayer can replace it with
     * a secondary player.
     */
    private AlbumMediaPlayer mainPlayer;
    /**
     * Secondary players in insertion order; index 0 is the one recycled once the list is full.
     */
    private ArrayList<AlbumMediaPlayer> playerList;
    private boolean audioHideState;

    private MediaPlayerManager(){
        mainPlayer = new AlbumMediaPlayer();
        playerList = new ArrayList<AlbumMediaPlayer>();
    }

    public static MediaPlayerManager getInstance(){
        if(manager == null){
            manager = new MediaPlayerManager();
        }
        return manager;
    }

    public static AlbumMediaPlayer getMediaPlayer(int newMediaType){
        /**
            Reuse the main player when it is idle; otherwise hand out a secondary
            player, recycling the oldest one once the limit is reached.
         */
        AlbumMediaPlayer mediaPlayer = MediaPlayerManager.getInstance().mainPlayer;
        // An idle main player is reused as is, whatever the media type.
        if(!mediaPlayer.isPlaying()){
            return mediaPlayer;
        }else if(mediaPlayer.isAudioOrVideoPlaying()){
            // For type 1 the main player keeps playing and the request falls through to a
            // secondary player; for any other type the main player is fully stopped and reused.
            if(newMediaType != 1){
                mediaPlayer.totallyStop(true);
                MediaPlayerManager.getInstance().setAudioHideState(false);
                return mediaPlayer;
            }
        }
            
        ArrayList playerList = MediaPlayerManager.getInstance().playerList;
        AlbumMediaPlayer player;
        // Example: with 5 secondaries already present, the one at index 0 is stopped and handed
        // out again rather than a sixth being created.
        if(playerList.size() < 5){
            player = new AlbumMediaPlayer();
            playerList.add(player);
        }else{
            player = (AlbumMediaPlayer)playerList.get(0);
            player.totallyStop(true);
        }

        // Reached here with a type other than 1 only when the main player plays something other
        // than audio or video. The new player becomes the main one and the old main player moves
        // to the end of the secondary list, so the list size is unchanged.
        if(newMediaType != 1){
                playerList.remove(player);
                playerList.add(mediaPlayer);
                MediaPlayerManager.getInstance().mainPlayer = player;
        }
        
        return player;
    }

    /**
     * The main player is only stopped and kept for reuse; a secondary player is also shut down and
     * removed from the list.
     */
    public static void shutdownPlayer(AlbumMediaPlayer albumMediaPlayer){
        albumMediaPlayer.totallyStop(true);
        if(albumMediaPlayer != MediaPlayerManager.getInstance().mainPlayer){
            albumMediaPlayer.shutdown();
            MediaPlayerManager.getInstance().playerList.remove(albumMediaPlayer);
            albumMediaPlayer = null;
        }
    }

    /**
     * Leaves mainPlayer null, so after this call the other helpers cannot be used.
     */
    public static void shutdownAllPlayer(){
        MediaPlayerManager.getInstance().mainPlayer.totallyStop(true);
        MediaPlayerManager.getInstance().mainPlayer.shutdown();
        MediaPlayerManager.getInstance().mainPlayer = null;
        if(!MediaPlayerManager.getInstance().playerList.isEmpty()){
            ListIterator li = MediaPlayerManager.getInstance().playerList.listIterator();
            while(li.hasNext()){
                AlbumMediaPlayer player = (AlbumMediaPlayer)li.next();
                player.totallyStop(true);
                player.shutdown();
                // Removing through the iterator lets the list shrink while it is being walked,
                // without a ConcurrentModificationException.
                li.remove();
                player = null;

            }
        }
    }

    /**
     * The main player is spared while it plays audio, so background audio keeps going; every
     * secondary player is stopped.
     */
    public static void stopNonBackgroundMedia(){
        if(!isAudioPlaying())
            MediaPlayerManager.getInstance().mainPlayer.totallyStop(true);
        if(!MediaPlayerManager.getInstance().playerList.isEmpty())
            for(AlbumMediaPlayer player : MediaPlayerManager.getInstance().playerList){
                player.totallyStop(true);
            }
    }

    /**
     * Unlike stopNonBackgroundMedia, this also stops background audio and clears the hide state.
     */
    public static void stopAllCurrentMedia(){
        MediaPlayerManager.getInstance().mainPlayer.totallyStop(true);
        if(!MediaPlayerManager.getInstance().playerList.isEmpty())
            for(AlbumMediaPlayer player : MediaPlayerManager.getInstance().playerList){
                player.totallyStop(true);
            }
        MediaPlayerManager.getInstance().setAudioHideState(false);
    }

    public static void pauseAllMediaPlay(){
        MediaPlayerManager.getInstance().mainPlayer.pausePlay();
        if(!MediaPlayerManager.getInstance().playerList.isEmpty())
            for(AlbumMediaPlayer player : MediaPlayerManager.getInstance().playerList){
                player.pausePlay();
            }
    }

    /**
     * Calls togglePlay on the main player and then on each secondary, in the same order as
     * pauseAllMediaPlay.
     */
    public static void resumeAllPlay(){
       MediaPlayerManager.getInstance().mainPlayer.togglePlay();
        if(!MediaPlayerManager.getInstance().playerList.isEmpty())
            for(AlbumMediaPlayer player : MediaPlayerManager.getInstance().playerList){
                player.togglePlay();
            }
    }

    /**
     * Looks only at the main player; secondary players are not checked.
     */
    public static boolean isAudioPlaying() {
        return MediaPlayerManager.getInstance().mainPlayer.isAudioPlaying();
    }

     public static boolean isAudioHideState() {
        return MediaPlayerManager.getInstance().audioHideState;
    }

    /**
     * True only for the current main player, which can change after getMediaPlayer swaps players.
     */
    public static boolean isBKAudioPlayer(AlbumMediaPlayer player){

       return  (player == MediaPlayerManager.getInstance().mainPlayer);
    }
    
    /**
     * Does nothing unless the main player is playing audio. It blocks the calling thread for up to
     * 1300 ms.
     */
    public static  void hideAudioPlayer(boolean isNeedSwitchtoVideo) {
        if (!isAudioPlaying()) {
            return;
        }

        MediaPlayerManager.getInstance().audioHideState = true;
        MediaPlayerManager.getInstance().mainPlayer.pausePlay();
        if (isNeedSwitchtoVideo) {
            MediaXlet.prepareAudioHide();
        }

        ContentManager cm = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
        // Launches the idle content type through ContentManager with the URI "0".
        URI handleURI = URI.create(String.valueOf(0));
        cm.launch(handleURI, "open", "application/vnd.taldetra.idle");
        // Wait briefly before resuming the current record.
        synchronized( MediaPlayerManager.getInstance()) {
                try {
                     // wait requires holding the manager's monitor, hence the synchronized block.
                     // The wait ends after 1300 ms, or earlier if something notifies on the
                     // manager or interrupts the thread; an interrupt is ignored.
                     MediaPlayerManager.getInstance().wait(1300);
                } catch (java.lang.InterruptedException e) {
                }
             }

         // After the wait, the paused main player replays its current record, passing false as the
         // second argument.
         AlbumRecord record = MediaPlayerManager.getInstance().mainPlayer.getCurrentRecord();
         MediaPlayerManager.getInstance().mainPlayer.playRecord(record,false);
    }

    public static void setAudioHideState(boolean audioHideState) {
        MediaPlayerManager.getInstance().audioHideState = audioHideState;
    }

    /**
     * Counts the main player and the secondaries that are playing, so the result ranges from 0 to
     * 6.
     */
    public static int getPlayerCount() {
        int count = 0;
        if(MediaPlayerManager.getInstance().mainPlayer.isPlaying())
            count++;
        if(!MediaPlayerManager.getInstance().playerList.isEmpty())
            for(AlbumMediaPlayer player : MediaPlayerManager.getInstance().playerList){
                if(player.isPlaying())
                   count++;
            }
        return count;
    }

    public static int getConcurrentPolicy() {
        return MediaPlayerManager.getInstance().concurrentPolicy;
    }
    
    /**
     * Example: with the default policy and the main player playing audio, a request of type 1 is
     * allowed while types 0 and 2 are refused. Any request is refused once 5 or more players are
     * playing.
     */
    public static boolean isPlayAllowed(int newMediaType){
        if(getPlayerCount() >= MAX_CONCURRENT_PLAYERS)
            return false;
        AlbumMediaPlayer bgPlayer = MediaPlayerManager.getInstance().mainPlayer;

        if((newMediaType == CONCURRENT_POLICY_DEFAULT || newMediaType ==CONCURRENT_POLICY_MAXIMUM) 
                && MediaPlayerManager.getInstance().concurrentPolicy == CONCURRENT_POLICY_DEFAULT 
                && bgPlayer.isAudioOrVideoPlaying())
            return false;
        return true;
    }
    
    /**
     * Loads the bundle on each call; ResourceBundle throws MissingResourceException if the bundle
     * or key is absent.
     */
    public static String getErrorMessage(){
        ResourceBundle rb = ResourceBundle.getBundle("org/taldeTra/media/resources");
        return rb.getString("ConcurrentPolicyViolation");
    }
    
}
