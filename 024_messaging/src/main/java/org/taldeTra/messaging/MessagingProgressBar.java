/*
 * Shows an indeterminate progress bar on the south edge of a container when start() is called and
 * removes it on stop(). Both changes to the container are queued on the AWT event thread.
 * setContainer must be called first, or start and stop only print an error. A positive maximum
 * display time makes start run a worker that sleeps that many seconds and then calls stop.
 */
package org.taldeTra.messaging;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;

import javax.swing.JProgressBar;

public class MessagingProgressBar extends JProgressBar {
  private Container container;
  private int maxDisplayTime = 0;
  private boolean active = false;
  /**
   * Set by the first stop() and never cleared, so any start() after a stop does nothing.
   */
  private boolean stopped = false;

  public MessagingProgressBar() {
    setIndeterminate(true);
  }
  
  public void setContainer(Container container) {
    this.container = container;
  }

  public void setMaxDisplayTime(int maxDisplayTime) {
    // maximum display time in seconds
    this.maxDisplayTime = maxDisplayTime;
  }
  
  public synchronized void start() {
    if (container != null) {
      if (!stopped) {
        active = true;
        EventQueue.invokeLater(new Runnable() {
          public void run() {
            container.add(MessagingProgressBar.this, BorderLayout.SOUTH);
            container.validate();
            container.repaint();
            if (maxDisplayTime > 0)
              runStopTimer();
          }
        });
      }
    } else {
      System.err.println("MessagingProgressBar.start(): no Container");
    }
  }

  private void runStopTimer() {
    MessageHelper.startWorkerThread(new Runnable() {
      public void run() {
        try {
          // convert maximum display time in seconds to ms
          Thread.sleep(maxDisplayTime * 1000);
        } catch (InterruptedException ex) {}
        // An interrupted sleep still reaches stop, so the bar comes down early rather than staying
        // up.
        stop();
      }
    });
  }

  public synchronized void stop() {
    stopped = true;
    // Removal happens only if start ran since the last stop; a stop before any start just blocks
    // later starts.
    if (active) {
      active = false;
      if (container != null) {
        EventQueue.invokeLater(new Runnable() {
          public void run() {
            setIndeterminate(false);
            container.remove(MessagingProgressBar.this);
            container.validate();
            container.repaint();
          }
        });
      } else {
        System.err.println("MessagingProgressBar.stop(): no Container");
      }
    }
  }
}
