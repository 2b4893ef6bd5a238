/*
 * A Swing label that shows the current time in the caller's DateFormat and keeps it current in
 * three ways: a Swing Timer that fires once a minute, aligned to the minute boundary; a listener
 * for platform time-change events; and a check on each repaint. When the label is no longer on
 * screen, the timer stops itself, and the next paint restarts it. After clean() the timer is gone,
 * so start, stop and setDelay do nothing.
 */
package org.taldeTra.dialer.utils;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import net.jini.core.event.RemoteEvent;
import net.jini.core.event.RemoteEventListener;
import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.events.TimeChangedEvent;
import net.taldeTra.svc.ServiceException;
import net.taldeTra.svc.evtmgr.EventManager;

public class DateLabel
   extends JLabel 
{

   /**
    * Null after clean(); each method that uses it checks for null first.
    */
   private Timer timer;
   private ActionListener task;
   private static final int DELAY = 60000;
   private DateFormat dateFormat;
   /**
    * Epoch millis of the last refresh, which paintComponent uses to spot a stale or rewound clock.
    */
   private long lastTime;

   public DateLabel(DateFormat dateFormat) {
      super("",SwingConstants.LEADING);
      setFocusable(false);
      this.dateFormat = dateFormat;
      updateText();

      task = new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            // Stopping while hidden avoids pointless ticks; paintComponent calls start() again
            // once the label is drawn.
            if (DateLabel.this.isShowing()) {updateText();} else {DateLabel.this.stop();}
         }
      };

      // we need a delay that will bring us exactly at the beginning of the next minute
      timer = new Timer(DELAY, task); 
      // At 12:00:45, secondsPastMinute() returns 45, so the first tick comes after 60000 - 45000 =
      // 15000 ms, at 12:01:00.
      timer.setInitialDelay(DELAY - secondsPastMinute() * 1000);

      try {
         // Register a listener for time changes
         EventManager eventManager = 
            (EventManager)TaldeTraPlatform.getService(EventManager.class);         
         // If the event manager cannot be obtained, only the stack trace is printed, and the label
         // still updates through the timer and repaints.
         eventManager.register(eventManager.snapshot(new TimeChangedEvent()), new RemoteEventListener(){
            public void notify(RemoteEvent remoteEvent){
               updateText();
            }
         });
      } catch(ServiceException se){se.printStackTrace();}
   }

   private void updateText() {
      Date date = new Date();
      TimeZone.setDefault(null); //Reset so the default time zone is determined anew.
      // The zone is read again on every refresh, so a changed system zone shows up at the next
      // update.
      dateFormat.setTimeZone(TimeZone.getDefault());
      super.setText(dateFormat.format(date));
      lastTime = date.getTime();
   }

   public void start() {
      if (timer!=null && !timer.isRunning()) {
         updateText();
         // restart() waits for the initial delay, so the delay is worked out again here to line up
         // with the next minute.
         timer.setInitialDelay(DELAY - secondsPastMinute() * 1000);
         timer.restart();
      }
   }

   public void stop() {
      if (timer!=null) timer.stop();
   }


   public void clean() {
      if (timer!=null) {
         timer.removeActionListener(task);
         if (timer.isRunning())
            timer.stop();
         timer = null;
      }
      task = null;
   }
   
   public void setDelay(int delay) {
      if (timer!=null) timer.setDelay(delay);
   }

   public void paintComponent(Graphics g) {
      // A lastTime ahead of now means the clock was set back; one more than 60000 ms old means
      // ticks were missed. In either case the text is refreshed before painting.
      if (lastTime>System.currentTimeMillis())
         updateText();
      else if (lastTime+60000 < System.currentTimeMillis())
         updateText();
      start();
      super.paintComponent(g);
   }

   public int secondsPastMinute() {
      GregorianCalendar cal = new GregorianCalendar();
      return cal.get(Calendar.SECOND);
   }
}
