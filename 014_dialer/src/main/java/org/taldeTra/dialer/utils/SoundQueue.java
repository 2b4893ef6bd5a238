/*
 * Plays queued media names one after another on a background thread through the
 * javax.microedition.media Player API. add checks that a name resolves, appends it to a shared
 * FIFO and starts the play thread when none is set. The thread peeks the head, plays it and waits
 * until the player's listener reports the end or a stop, when finishItem closes the player and
 * removes the head. An optional Swing timer stops each item after maxTime milliseconds, and video
 * is shown inside a supplied container on the AWT event thread. stop clears the queue and sets a
 * flag that ends the loop.
 */
package org.taldeTra.dialer.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;

public class SoundQueue {
  /**
   * Pending media names, guarded by their own monitor; the head is the item now playing and is
   * removed only when it finishes.
   */
  private LinkedList fifo = new LinkedList();
  private PlayThread playThread = null;
  int playThreadPriority;
  /**
   * Null when maxTime is zero or less, so items then play to their end.
   */
  Timer playTimer = null;
  int loopCount = 1;
  int volume = 100;
  Player player = null;
  /**
   * Set by stop and never reset in this class.
   */
  private boolean hasBeenStopped = false;
  protected Component videoComponent = null;
  protected Container videoRingtoneScreen = null;

  public SoundQueue(final int maxTime, int loopCount) {
    this.loopCount = loopCount;

    if (maxTime > 0) {
      playTimer = new Timer(maxTime, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Player player = SoundQueue.this.player; // the player's listener may close it and drop it meanwhile
          if (player != null && isPlaying() && player.getState() == Player.STARTED) {
            try {
              player.stop();
            } catch (IllegalStateException ise) {
            } catch (MediaException me) {
            }
          }
        }
      });
      // One-shot: started for each item in playRingTone and cancelled in finishItem.
      playTimer.setRepeats(false);
    }
    // For example, a constructing thread at priority 5 gives the play thread 6, while one at
    // MAX_PRIORITY (10) stays at 10.
    playThreadPriority = Thread.currentThread().getPriority() + 1;
    if (playThreadPriority > Thread.MAX_PRIORITY) {
      playThreadPriority = Thread.MAX_PRIORITY;
    }
  }

  public void setVolume(int v) {
    // The value is kept so the listener applies it when a later player reaches STARTED; the
    // current player gets it only if prefetched or started.
    volume = v;
    if (isPlaying()) {
      switch (player.getState()) {
        case Player.PREFETCHED:
        case Player.STARTED:
          VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
          if (vc != null) {
            vc.setLevel(v);
          }
          break;
        default: // do nothing
      }
    }
  }

  public void setMute(boolean b) {
    // Unlike setVolume, the setting is not stored, so it reaches only the current player.
    if (isPlaying()) {
      switch (player.getState()) {
        case Player.PREFETCHED:
        case Player.STARTED:
          VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
          if (vc != null) {
            vc.setMute(b);
          }
          break;
        default: // do nothing
      }
    }
  }

  public boolean isPlaying() {
    // True only while an item is queued and a player exists; playRingTone creates the player and
    // closeAndCleanup drops it.
    if (fifo.size() > 0 && player != null) {
      return true;
    } else {
      return false;
    }
  }

  public void stopCurrentSound() {
    // Stopping makes the listener see STOPPED and finish the item, so the thread moves to the next
    // queued one.
    if (isPlaying() && player.getState() == Player.STARTED) {
      try {
        player.stop();
      } catch (MediaException me) {
      }
    }
  }

  public void stop() {
    // Set before clearing so the thread and listener see the stop; an empty queue makes the thread
    // return at its next take.
    hasBeenStopped = true;
    synchronized (fifo) {
      if (fifo.size() > 0) {
        fifo.clear();
      }
    }

    Player player = this.player; // the player's listener may close it and drop it meanwhile
    if (player != null) {
      // CLOSED is below REALIZED in the state constants, so a player already closed by the
      // listener is skipped too.
      if (player.getState() >= Player.REALIZED) {
        try {
          player.stop();
        } catch (IllegalStateException ise) {
        } catch (MediaException me) {
        }
      }
    }
  }

  /**
   * Null is ignored; a name that cannot be found fails here with MediaException instead of on the
   * play thread.
   */
  public void add(String mediaFile) throws MediaException {
    if (mediaFile != null) {
      if (false == doesMediaExist(mediaFile)) {
        throw new MediaException("cannot find media: " + mediaFile);
      }

      // Starting the thread under the fifo lock pairs with run clearing playThread under the same
      // lock, so an item added while the thread quits on an empty queue still gets a new thread.
      synchronized (fifo) {
        fifo.add(mediaFile);
        if (playThread == null) {
          playThread = new PlayThread();
          playThread.start();
        }
      }
    }
  }

  /**
   * First asks the platform InformationService for a stream of the name. The finally block then
   * tries the name as a URL and returns true at once when the content length is positive;
   * otherwise the first result stands, and lookup errors count as not found.
   */
  private boolean doesMediaExist(String mediaName) {
    boolean retValue = false;
    try {
      InformationService is = (InformationService)TaldeTraPlatform.getService(InformationService.class);
      Object o = is.getHandle(mediaName).getTypedObject(InputStream.class);
      if (null != o) {
        ((InputStream)o).close();
        retValue = true;
      }
    } catch (InformationServiceException ise) {
    } catch (URISyntaxException ue) {
    } catch (IOException ioe) {
    } // catch
    finally {
     // the media also exists if it can be reached as a non-empty URL
     try {
       // A malformed name makes URI.create throw IllegalArgumentException and a relative one makes
       // toURL throw it; both are caught below.
       URL u = URI.create(mediaName).toURL();
       URLConnection c = u.openConnection();
       try {
         // An unknown length (-1) or zero does not count as found.
         if (c.getContentLength() > 0) {
           return true;
         }
       } finally {
         try {
           c.getInputStream().close();
         } catch (IOException cioe) {
         }
       }
     } catch (IOException ioe) {
     } catch (IllegalArgumentException iae) {
     }
    }
    return retValue;
  }

  public void setVideoRingtoneScreen(Container videoRingtoneScreen) {
    this.videoRingtoneScreen = videoRingtoneScreen;
  }

  /**
   * Sole consumer of the queue; playing is a one-item gate that run closes before each item and
   * finishItem reopens with notify.
   */
  private class PlayThread extends Thread {
    private boolean playing = false;
    private boolean playingVideo = false;

    public void run() {
      setPriority(playThreadPriority);
      while (!hasBeenStopped) {
        String mediaFile = null;
        // Default ringtone played when the queued media cannot be played
        String defaultRingTone = "sb:///org_taldeTra_dialer/lib/SRing2.mp3";

        // Block if we are playing
        synchronized (playThread) {
          // The monitor is this thread object, the same one finishItem notifies.
          while (playing) {
            try {
              wait();
            } catch (InterruptedException ie) {
            }
          }
          playing = true;
        }

        // get and play the next ring tone
        synchronized (fifo) {
          if (fifo.size() == 0) {
            playThread = null;
            return;
          }
          // Peeks rather than removes, so the item stays at the head while it plays.
          mediaFile = (String)fifo.getFirst();
        }
        // Play ringtone, falling back to the default one if it fails.
        try {
          // playRingTone returns once the player is started or handed to the event thread; the
          // next pass then blocks on playing until the item ends.
          playRingTone(mediaFile);
        } catch (MediaException me) {
          try {
            // The failed item stays at the head until the default ringtone's player finishes and
            // finishItem removes it.
            playRingTone(defaultRingTone);
          } catch (MediaException me2) {
          }
        }
      }
      if(hasBeenStopped) {
        // If the ringtone is stopped,call the stop function to reset the ringtone setting 
        SoundQueue.this.stop();
      }
    }

    /**
     * Ends the current item: cancels the timer, releases the player, drops the queue head, then
     * reopens the gate. It runs on the listener's thread, on the AWT thread after a video start
     * fails, or on the play thread after an IOException.
     */
    private void finishItem() {
      if (playTimer != null) {
        playTimer.stop();
      }
      closeAndCleanup();
      synchronized (fifo) {
        if (fifo.size() > 0) {
          fifo.removeFirst();
        }
      }
      synchronized (this) {
        playing = false;
        notify();
      }
    }

    /**
     * Synchronized on the thread object, so two callers cannot close and clear the same player at
     * once.
     */
    private synchronized void closeAndCleanup() {
      if (player != null) {
        player.close();
        player = null;
        if (playingVideo) {
          // The video component's parent is the panel inserted in playRingTone, so removing it
          // leaves the screen's earlier children.
          if (videoRingtoneScreen != null && videoComponent.getParent() != null) {
            videoRingtoneScreen.remove(videoComponent.getParent());
          }
          videoComponent = null;
          playingVideo = false;
        }
      }
    }

    private void playRingTone(final String mediaFile) throws MediaException {
      try {
        // Replaces the shared field; finishItem closed and cleared the previous player before
        // reopening the gate.
        player = Manager.createPlayer(mediaFile);

        player.setLoopCount(loopCount);
        player.addPlayerListener(new PlayerListener() {
          public void playerUpdate(Player player,String event,Object eventData) {
            // Any event after stop() runs stop again, so a player that reaches a state only after
            // the stop still gets stopped.
            if (hasBeenStopped) {
               SoundQueue.this.stop();
            }
            // With a loopCount other than 1, END_OF_MEDIA ends the item only once the player has
            // stopped looping; otherwise it ends on STOPPED, e.g. from the timer or stop().
            if (player.getState() != Player.CLOSED
                && ((event == PlayerListener.END_OF_MEDIA
                     && (loopCount == 1 || player.getState() != Player.STARTED))
                    || event == PlayerListener.STOPPED)) {
              // remove the finished media from the top of the queue
              finishItem();
            } else if (event == PlayerListener.STARTED) {
              // Applies the stored volume as each player starts, so setVolume calls made between
              // items take effect.
              VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
              if (vc != null) {
                vc.setLevel(volume);
              }
            }
          }
        });

        // realize blocks until the content type is known, which chooses the video or audio path.
        player.realize();
        final String contentType = player.getContentType();
        if (contentType != null && contentType.startsWith("video/")) {
          // Video setup touches Swing components, so it runs on the AWT event thread, and the item
          // may start after playRingTone has returned.
          Runnable run = new Runnable() {
            public void run() {
              VideoControl vc = (VideoControl)player.getControl("VideoControl");

              try {
                if (vc != null) {
                  videoComponent = (Component)vc.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, "java.awt.Component");
                  if (videoRingtoneScreen != null) {
                    JPanel videoPanel = new JPanel(new BorderLayout());
                    videoPanel.add(videoComponent, BorderLayout.CENTER);
                    // Puts the video panel first by clearing the screen and re-adding the saved
                    // children after it: children [A, B] become [video, A, B].
                    Component[] components = videoRingtoneScreen.getComponents();
                    videoRingtoneScreen.removeAll();
                    videoRingtoneScreen.add(videoPanel);
                    for (int i = 0; i < components.length; ++i) {
                      videoRingtoneScreen.add(components[i]);
                    }
                    videoRingtoneScreen.invalidate();
                    videoRingtoneScreen.validate();
                  }
                  playingVideo = true;
                  // stop may have been called while this task was waiting in the event queue.
                  if (!hasBeenStopped) {
                    player.start();
                  }
                } else {
                  if (!hasBeenStopped) {
                    player.start();
                  }
                }
              } catch (MediaException me) {
                // No exception can reach run's fallback from this thread, so a failed start ends
                // the item here.
                finishItem();
              }
            }
          };
          EventQueue.invokeLater(run);
        } else {
          player.start();
        }
        // A queue already stopped gets no timer.
        if (playTimer != null && !hasBeenStopped) {
          playTimer.start();
        }
      } catch (IOException ioe) {
        // An unreadable source ends the item without the default ringtone fallback.
        finishItem();
      } catch (MediaException me) {
        // Other media errors close the player and throw a new exception so run falls back to the
        // default ringtone.
        closeAndCleanup();
        throw new MediaException(" Some Media Exception");
      }
    }
  }
}
