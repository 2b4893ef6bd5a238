/*
 * A label that, while its text equals the bundle's "Searching" string, changes to the "NoNetwork"
 * string once a minute has passed. startTimer records the start time and creates a repeating 60
 * second Swing timer whose ticks call updateNwStatus, which cleans the timer up after switching.
 * Painting while searching restarts a stopped timer. Painting also caches font metrics for
 * strWidth.
 */
package org.taldeTra.idle;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class NetworkLabel extends JLabel{
  Timer timer;
  private ActionListener task;
  private static final int SEARCHING_UPDATE_INTERVAL = 60 * 1000;
  private long lastSearchTime;
  private ResourceBundle resourceBundle;
  private boolean DEBUG = false;

  FontMetrics fontMetrics;

  public NetworkLabel(ResourceBundle resourceBundle){
    super("", SwingConstants.LEFT);
    this.resourceBundle = resourceBundle;
  }

  /**
   * If a timer already exists, only the start time is reset and no second timer is made.
   */
  public void startTimer(){
    // While the label shows "Searching", a timer checks the status.
    // After 60 sec, if the network is not found, the label text is set to "No Network".
    //
    lastSearchTime = System.currentTimeMillis();

    if(timer == null){
      task = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if(DEBUG) System.out.println("NetworkLabel#startTimer ***TIMER ACTION***");
          updateNwStatus();
        }
      };
      timer = new Timer(SEARCHING_UPDATE_INTERVAL, task);
      timer.start();
    }
  }

  public void restartTimer(){
    // Does nothing once cleanTimer has set the timer to null; startTimer must be called again.
    if(timer != null && !timer.isRunning()){
      if(DEBUG) System.out.println("NetworkLabel#restartTimer ***TIMER NOT RUNNING - SO START***");
      timer.restart();
    }
  }

  public void cleanTimer(){
    if(timer != null){
      if(DEBUG) System.out.println("NetworkLabel#cleanTimer ***TIMER NOT NULL -  SO STOP & CLEAN***");
      timer.removeActionListener(task);
      if(timer.isRunning()) timer.stop();
      timer = null;
      task = null;
    }
  }

  private void updateNwStatus(){
    if(DEBUG) System.out.println("NetworkLabel#updateNwStatus ***START***super.getText()***"+super.getText());
    // When the text is anything else, the tick does nothing and the timer keeps running.
    if(super.getText().equals(resourceBundle.getString("Searching"))){
      // The elapsed time must exceed 60000 ms strictly: starting at 0, a tick at exactly 60000
      // does not switch, so the change waits for the tick near 120000.
      if(lastSearchTime + SEARCHING_UPDATE_INTERVAL < System.currentTimeMillis()){
        if(DEBUG) System.out.println("NetworkLabel#updateNwStatus ***UPDATE AS - NO NETWORK***");
        super.setText(resourceBundle.getString("NoNetwork"));
        cleanTimer();
      }
    }
  }

  public void paintComponent(Graphics g){
    if(super.getText().equals(resourceBundle.getString("Searching"))){
      if(DEBUG) System.out.println("NetworkLabel#paintComponent ***RESTART TIMER If NOT RUNNING***");
      restartTimer();
    }

    // Captured once from the first paint's Graphics and kept afterwards.
    if(fontMetrics == null)
      fontMetrics = g.getFontMetrics();

    super.paintComponent(g);
  }

  /**
   * Returns -1 for a null string or before the first paint.
   */
  public int strWidth(String str){
    if(str != null && fontMetrics != null)
      return fontMetrics.stringWidth(str);
    else
      return -1;
  }
}
