/*
 * Draws a waiting animation while opponents are being found: the rock, paper and scissors images
 * rotate among three fixed positions, with a logo and a blinking wait message. startAnimation
 * starts a background thread that raises counter and asks for a repaint every half second until
 * stopAnimation clears animate. paintComponent reads counter to place the images. The constructor
 * loads all four images once, before any paint can use them.
 */
package org.taldeTra.rock;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;

import javax.swing.JInternalFrame;

/** This Screen is displayed when opponent Discovery is active **/
public class DiscoveringOpponents extends JInternalFrame implements ActionListener {

    
    RPSController parent;

    FontMetrics fontMetrics;
    Dimension totalSize;

    BufferedImage rock, paper, scissors, javaLogo;

    int counter, textcounter;            
    /**
     * These are three x,y positions. paintComponent indexes them with counter % 3, so each image
     * takes a different slot.
     */
    int[][] points = {{65,35},{10,120},{120,120}};    
    boolean animate =false;
    

    public DiscoveringOpponents(RPSController parent) {
        super();
        this.parent = parent;
        counter = 0;
        textcounter = 0;
        setIgnoreRepaint(true);
        
        setTitle("Finding Challengers");
        
        createScreen();
    }        
    
    public void createScreen() {            
        rock = RPSUtils.getBufferedImage("rock.gif");
        paper = RPSUtils.getBufferedImage("paper.gif");
        scissors = RPSUtils.getBufferedImage("scissors.gif");
        javaLogo = RPSUtils.getBufferedImage("taldetra_logo.png");
    }
    

    public void stopAnimation() {
       animate = false;
    }

    /**
     * Each call starts a new thread. The loop checks animate only after a sleep, so one more
     * increment and repaint can follow a stop.
     */
    public void startAnimation() {
        animate = true;
        new Thread() {
            public void run() {
                while(animate)
                {
                    try {
                    // An interrupted sleep is swallowed and the loop goes on.
                    Thread.sleep(500); } catch (Exception e) {}
                    counter++;
                    DiscoveringOpponents.this.repaint();
                }
            }
        }.start();
    }
    
    
    
    public void actionPerformed(ActionEvent e) {        
    }
    
    public void paintComponent(Graphics g) {     
        Graphics2D g2 = (Graphics2D ) g.create();
        g.setColor(Color.LIGHT_GRAY);
        // The background is filled over a fixed 200 by 300 area, not the frame's current size.
        g.fillRect(0,0,200,300);
        Dimension size = getSize();
        // Each image takes counter % 3 and then counter is raised, so the three images sit on
        // consecutive slots. With counter 4, rock goes to 1, paper to 2 and scissors to 0, and
        // counter ends at 7. A paint adds 3, which leaves counter % 3 unchanged, so only the
        // thread's +1 per tick moves the images.
        int r = counter % 3;
        counter++;
        g2.drawImage(rock, points[r][0], points[r][1], null);
        r = counter % 3;
        counter++;                      
        g2.drawImage(paper, points[r][0], points[r][1], null);
        r = counter % 3;
        counter++;                                               
        g2.drawImage(scissors, points[r][0], points[r][1], null);
        g2.drawImage( javaLogo, 20, 80, null);                    
        int y = 40;
        // Only case 0 draws. The message therefore shows on one paint in three, which makes it
        // blink, and textcounter rises with every paint, not every tick.
        switch (textcounter % 3) {
            case 0:
                FontRenderContext frc; 
                frc = g2.getFontRenderContext();
                Font f = new Font("Helvetica", Font.BOLD, 16);
                String s = new String("Please Wait.......");
                TextLayout tl = new TextLayout(s, f, frc);
                g2.setColor(Color.BLUE);
                tl.draw(g2, 10, y);
            break;           
        }
        textcounter++;
        g2.dispose();
    }    
            
}
