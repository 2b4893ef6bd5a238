/*
 * Plays a shutdown video from a path built from a system property, and tells its owner when
 * playback ends. init creates and realizes the player, then places the player's component in the
 * frame if it offers a GUI control. playPoweroff starts playback and blocks its caller until the
 * player listener sets videoDone under videoLock on end of media or error. If init failed before a
 * player existed, playPoweroff skips playback and goes straight to the owner.
 */
package org.taldeTra.phone.poweroff;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.GUIControl;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * Screen that plays a video when shutdown.
 */
@SuppressWarnings("serial")
public class PoweroffScreen extends JInternalFrame {

    public static String VIDEO_DONE_CMD = "ws_video_done";
    
    private static final String POWEROFF_VIDEO =  "sb:///org_taldeTra_phone/lib/" + System.getProperty("org.taldeTra.phone.poweroff_video");
    private ScreenOwner owner;
    
    private Object videoLock = new Object();
    private Player mediaPlayer;
    private Component mediaComponent;
    /**
     * Written by the listener thread and read by the playing thread, always under videoLock; it is
     * never reset.
     */
    private boolean videoDone = false;
    
    public PoweroffScreen( ScreenOwner owner) {
        this.owner = owner;
        initComponents();
    }

    /**
     * Initialize the GUI.
     */
    private void initComponents()
    {
        setTitle( null);
    }

    /**
     * Add the player's video component to the screen, if the player
     * provides a GUI control.
     */
    private void initVideoScreen()
    {
        JPanel panel = new JPanel( new BorderLayout());

        GUIControl gui;
        // getControl gives null when the player has no GUI control; the frame is then left empty.
        if( (gui = (GUIControl) mediaPlayer.getControl( "GUIControl")) != null) {
            // Mode 0 (USE_GUI_PRIMITIVE) with this class name asks for an AWT Component.
            mediaComponent = (Component) gui.initDisplayMode(
                        0, "java.awt.Component");
            mediaComponent.setSize( getSize());
            panel.add( mediaComponent, BorderLayout.CENTER);
            getContentPane().add( panel);
        }
    }

    private void initMediaPlayer() throws IOException, MediaException {
        mediaPlayer = Manager.createPlayer( POWEROFF_VIDEO);
        // Controls are only available once the player is realized, so initVideoScreen must run
        // after this.
        mediaPlayer.realize();
        mediaPlayer.addPlayerListener( new PlayerListener() {
            public void playerUpdate( Player player,
                                      String event, Object eventData)
            {
                // Media has finished or failed; wake up the waiting player thread.
                if( PlayerListener.END_OF_MEDIA.equals( event) ||
                    PlayerListener.ERROR.equals( event))
                {
                    synchronized ( videoLock) {
                        videoDone = true;
                        videoLock.notify();
                    }
                }
            }
        });
    }

    public void init() {
        try {
            initMediaPlayer();
            initVideoScreen();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public void playPoweroff() {
        if ( mediaPlayer != null) {
            try {
                mediaPlayer.start();
                synchronized (videoLock)
                {
                    // Looping on the flag covers a finish reported before wait starts, as well as
                    // spurious wakeups.
                    while ( !videoDone)
                        videoLock.wait();
                }
            }
            catch( MediaException me) {
                me.printStackTrace();
            }
            catch( InterruptedException ie) {
                ie.printStackTrace();
            } finally {
                // Releases the player whether playback ended, failed or the wait was interrupted.
                mediaPlayer.close();
            }
        }
        // Sent in every case so the owner always moves on.
        owner.commandRequest(VIDEO_DONE_CMD, null);
    }
}
