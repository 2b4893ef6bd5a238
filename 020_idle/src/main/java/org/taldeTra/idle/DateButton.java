/*
 * Shows the current date and time on a focusable, transparent button, refreshed by a Swing timer
 * every DELAY milliseconds once start() is called. The constructor formats the text once but
 * leaves the timer stopped. stop(), setVisible(false) and setEnabled(false) halt the timer and
 * blank the text. The public setText is ignored, so text changes only through update() and stop().
 * Focus swaps the border between a lowered bevel in the theme's two focus colors and an empty
 * border.
 */
package org.taldeTra.idle;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

public class DateButton extends JButton implements FocusListener {
    private Timer timer;
    /**
     * 60 * 1000 = 60000 ms; setDelay can change it later.
     */
    private final static int DELAY = 60 * 1000; // in millisecs... 1 minute
    private DateFormat dateFormat;
    private DateFormat timeFormat;
    private Color colora, colorb;
    private Date date;

    public DateButton(DateFormat dateFormat, DateFormat timeFormat) {
        setOpaque(false);
        ThemeService ts = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
        colora = (Color)ts.getThemeObject("color.focus-a", Color.class);
        colorb = (Color)ts.getThemeObject("color.focus-b", Color.class);
        setFocusable(true);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder());
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        update();

        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                update();
            }
        };
        addFocusListener(this);
        timer = new Timer(DELAY, listener);
    }

    private void update(){
        date = new Date();
        // Both strings come from the same moment, which getDate later returns; the text is the
        // date, a space, then the time.
        String d = dateFormat.format(date);
        String t = timeFormat.format(date);
        super.setText(d + " " + t);
    }

    public void start(){
        // Calling start on a running timer does nothing; otherwise the text refreshes at once
        // instead of waiting a full delay.
        if ( !timer.isRunning() ){
            update();
            timer.start();
        }
    }

    public void setText(String text){
        // ignore this operation.
    }

    public void setVisible(boolean b){
        // stop the timer when hidden
        if ( b == false )
            stop();
    }

    public void setEnabled(boolean b){
        if ( b == false )
            stop();
    }

    public void stop(){
        timer.stop();
        // Clearing goes through super because this class's setText is ignored.
        super.setText("");
    }

    public void setDelay(int delay){
        timer.setDelay(delay);
    }

    public Date getDate(){
        return date;
    }

    public void focusGained(FocusEvent e) {
       setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, colora, colorb));
    }

    public void focusLost(FocusEvent e) {
       setBorder(BorderFactory.createEmptyBorder());
    }
}
