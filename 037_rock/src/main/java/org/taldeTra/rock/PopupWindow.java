package org.taldeTra.rock;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JRootPane;
import javax.swing.JTextPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

/**
 * Creates a window ("popup") that displays the indicated message
 * and hides it again after a few seconds.
 * <code>PopupWindow</code>s are centered horizontally on the screen.
 */
public class PopupWindow
{
    /**
     * Number of seconds that the window ought to last.
     */
    public static final int DEFAULT_WAIT = 3;
    
    /**
     * JTextPane which displays the Message text.
     */
    private final JTextPane textPane = new JTextPane();
    
    /**
     * Box container for textPane.
     */
    private final Box box = Box.createVerticalBox();
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private static final int WIDTH = 160;
    /**
     * The top offset is always computed from HEIGHT, even when the box is given BIG_HEIGHT.
     */
    private static final int HEIGHT = 90;
    private static final int BIG_HEIGHT = 120;
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public PopupWindow(String message)
    {
        this(message, DEFAULT_WAIT);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    Color backgroundColor = null;
    /**
     * The field is set before show queues its work with invokeLater.
     * The queued task therefore runs later and sees this colour.
     */
    public PopupWindow(String message, Color backgroundColor)
    {
        this.backgroundColor = backgroundColor;
        show(message, DEFAULT_WAIT);
    }

    
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public PopupWindow(String message, int secondsToDisplayWindow)
    {
        // Returns before the popup appears, because show only schedules the work on the event
        // queue.
        show(message, secondsToDisplayWindow);
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    private void show(final String message, final int delay)
    {
        /*
         * Invoke possibly time-consuming Window activities on
         * the event dispatch thread (!)
         */
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                // Glue above and below the text pane centres the message vertically inside the
                // box.
                box.add(Box.createGlue());
                textPane.setText(message);
                box.add(textPane);
                box.add(Box.createGlue());

                /*
                 * Center popup window horizontally; if the
                 * font size is > 12, place it higher and make
                 * it taller.
                 */
                Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
                int top;
                int height;
                if (textPane.getFont().getSize() > 12)
                {
                    // Larger fonts sit higher on the screen. For a screen 320 high, (320 - 90) / 3
                    // = 76, against (320 - 90) / 2 = 115 for the normal case.
                    top = (size.height - HEIGHT) / 3;
                    height = BIG_HEIGHT;
                }
                else
                {
                    top = (size.height - HEIGHT) / 2;
                    height = HEIGHT;
                }

                /*
                 * Init attributes immediately before display...
                 */
                initComponentAttributes();
                box.setPreferredSize(new Dimension(WIDTH, height));

                /*
                 * Create and position the popup window.
                 */
                PopupFactory factory = PopupFactory.getSharedInstance();
                // The popup is centred horizontally with no owner component. For a screen 240
                // wide, x = (240 - 160) / 2 = 40.
                popup = factory.getPopup(null, box, (size.width - WIDTH) / 2, top);

                /*
                 * Create a timer that will hide the popup window
                 * when it expires.
                 */
                Timer timer = new Timer((delay * 1000), new ActionListener()
                {
                    public void actionPerformed(ActionEvent event)
                    {
                        // Reads the popup field when the timer fires, which is after it was
                        // assigned above.
                        popup.hide();
                    }
                });
                timer.setRepeats(false); // run once

                // Without a root pane ancestor no background colour is applied, and the popup
                // keeps its default look.
                JRootPane rp =  SwingUtilities.getRootPane(box);
                if (rp != null)
                {
                    // use the theme's background color unless one was given
                    ThemeService ts = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
                    if (backgroundColor == null)
                    {
                        // The theme colour is stored back into the field, so later shows of this
                        // instance reuse it.
                        backgroundColor = (Color) ts.getThemeObject("color.secondary-e",Color.class);
                    }
                    rp.setOpaque(true);
                    rp.setBackground(backgroundColor);
                }
                popup.show();

                /*
                 * Lock the size of the text pane once it is shown.
                 */
                textPane.setMaximumSize(textPane.getPreferredSize());

                /*
                 * Start the timer that will hide the popup window
                 * when it expires.
                 */
                timer.start();
            }
        });
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Sets visual component attributes.
     */
    private void initComponentAttributes()
    {
        // set border and outer margin attributes for this box
        box.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // The box and the text pane are non-opaque so that the root pane's background colour shows
        // through.
        box.setOpaque(false);

        // init JTextPane attributes...
        SimpleAttributeSet center = new SimpleAttributeSet();
        StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
        textPane.setParagraphAttributes(center, false);
        textPane.setEditable(false);
        textPane.setOpaque(false);

        Font font = textPane.getFont().deriveFont(Font.BOLD);
        textPane.setFont(font);

        // The pane is read-only, so the caret is hidden.
        textPane.getCaret().setVisible(false);
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    Popup popup;
}
