/*
 * Shows a short message, or a rotated text icon, in a Swing Popup placed by screen size, and hides
 * it after a delay through PopupAction, which then calls popupClosed here to forward the close to
 * every registered listener. Each constructor only schedules the build on the event thread with
 * invokeLater, so the popup appears after the constructor returns, and listeners added right after
 * construction still hear the close. The text pane and box are filled once per instance.
 */
package org.taldeTra.basickit.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.camera.RotateTextAsIcon2;

public class PopupWindow implements PopupClosedListener
{
    public static final int DEFAULT_WAIT = 3;

    private final JTextPane textPane = new JTextPane();

    private final Box box = Box.createVerticalBox();

    /**
     * Notified in the order they were added when the popup closes.
     */
    private ArrayList listeners = new ArrayList();

    private static final int WIDTH = 160;

    private static final int HEIGHT = 90;

    
    private static final int BIG_HEIGHT = 120;
    
    /**
     * The rotated form ignores the default wait and stays up for one second.
     */
    public PopupWindow(final String msg, boolean isRotated)
    {
        if (isRotated)
        {
            showRotated(msg, 1);
        }
        else
        {
            show(msg, DEFAULT_WAIT);
        }
    }
    
    public PopupWindow(final String msg)
    {
        this(msg, DEFAULT_WAIT);
    }

    public PopupWindow(final String msg, final PopupClosedListener listener)
    {
        this(msg, DEFAULT_WAIT, listener);
    }
    
    public PopupWindow(final String msg, int wait)
    {
        show(msg, wait);
    }
    
    public PopupWindow(final String msg, int wait, final PopupClosedListener listener)
    {
        this.listeners.add(listener);
        
        show(msg, wait);
    }

    private void showRotated(final String rotateMessage, final int seconds)
    {
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                final JPanel rotatePanel = new JPanel();
                final JLabel rotateLabel = new JLabel();
                rotateLabel.setFocusable(true);
                // The text is drawn as an icon so the label can show it rotated; the label and
                // panel take the icon's size.
                final Icon rotatedText = new RotateTextAsIcon2(rotateLabel, rotateMessage, SwingConstants.LEFT);
                rotateLabel.setIcon(rotatedText);
                rotateLabel.setPreferredSize(new Dimension(rotatedText.getIconWidth(), rotatedText.getIconHeight()));

                rotatePanel.setLayout(new BorderLayout());
                rotatePanel.add(rotateLabel, BorderLayout.CENTER);
                rotatePanel.setPreferredSize(new Dimension(rotatedText.getIconWidth(), rotatedText.getIconHeight()));

                final JPanel canvasPanel = new JPanel();
                canvasPanel.setLayout(new BorderLayout());
                canvasPanel.add(rotatePanel, BorderLayout.CENTER);
                
                box.add(Box.createGlue());
                // The text pane is emptied and left out of the box; the rotated panel takes its
                // place between the glue.
                textPane.setText("");
                box.add(canvasPanel);
                box.add(Box.createGlue());

                initComponentAttributes();

                int boxHeight = 160;
                final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                box.setPreferredSize(new Dimension(70, boxHeight));
                // x comes from screen height and y from screen width: on an 800x480 screen x is
                // (480-90)/2-10 = 185 and y is (800-160)/2+20 = 340.
                final Popup pop = PopupFactory.getSharedInstance().getPopup(null, box, (dim.height - PopupWindow.HEIGHT) / 2 - 10, (dim.width - PopupWindow.WIDTH) / 2 + 20);
                final PopupAction action = new PopupAction(pop, seconds, PopupWindow.this);

                // The root pane exists only if the popup's host container supplies one; when it
                // does, it is made opaque and painted with the theme's secondary colour.
                final JRootPane rootPane = SwingUtilities.getRootPane(PopupWindow.this.box);
                if (rootPane != null)
                {
                    final ThemeService themeService = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
                    final Color secondaryObject = (Color) themeService.getThemeObject("color.secondary-e", Color.class);
                    rootPane.setOpaque(true);
                    rootPane.setBackground(secondaryObject);
                }
                pop.show();
                // Caps the text pane at its preferred size so the glue around it takes the spare
                // height.
                PopupWindow.this.textPane.setMaximumSize(PopupWindow.this.textPane.getPreferredSize());
                // The timer starts after show, so the wait counts from display; on expiry
                // PopupAction hides the popup and calls popupClosed.
                action.start();
            }
        });
    }

    private void show(final String message, final int wait)
    {
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                PopupWindow.this.box.add(Box.createGlue());
                PopupWindow.this.textPane.setText(message);
                PopupWindow.this.box.add(PopupWindow.this.textPane);
                PopupWindow.this.box.add(Box.createGlue());
    
                int boxHeight = PopupWindow.HEIGHT;
                final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                // popupX is used as the y coordinate: on an 800x480 screen it is (480-90)/2 = 195,
                // with x = (800-160)/2 = 320.
                int popupX = (dim.height - PopupWindow.HEIGHT) / 2;
                // Fonts over 12 points raise the popup to a third of the spare height, 130 on that
                // screen, and use the taller 120 box; the check runs before the font is made bold,
                // which keeps its size.
                if (PopupWindow.this.textPane.getFont().getSize() > 12)
                {
                    popupX = (dim.height - PopupWindow.HEIGHT) / 3;
                    boxHeight = BIG_HEIGHT;
                }
    
                initComponentAttributes();
                
                PopupWindow.this.box.setPreferredSize(new Dimension(PopupWindow.WIDTH, boxHeight));
                final Popup pop = PopupFactory.getSharedInstance().getPopup(null, PopupWindow.this.box, (dim.width - PopupWindow.WIDTH) / 2, popupX);
                final PopupAction action = new PopupAction(pop, wait, PopupWindow.this);
    
                final JRootPane rootPane = SwingUtilities.getRootPane(PopupWindow.this.box);
                if (rootPane != null)
                {
                    final ThemeService themeService = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
                    final Color secondaryObject = (Color) themeService.getThemeObject("color.secondary-e", Color.class);
                    rootPane.setOpaque(true);
                    rootPane.setBackground(secondaryObject);
                }
                pop.show();
                PopupWindow.this.textPane.setMaximumSize(PopupWindow.this.textPane.getPreferredSize());
                action.start();
            }
        });
    }

    private void initComponentAttributes()
    {
        this.box.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        this.box.setOpaque(false);
    
        SimpleAttributeSet attribs = new SimpleAttributeSet();
        StyleConstants.setAlignment(attribs, StyleConstants.ALIGN_CENTER);
        this.textPane.setParagraphAttributes(attribs, false);
        this.textPane.setEditable(false);
        this.textPane.setOpaque(false);
    
        Font font = this.textPane.getFont().deriveFont(Font.BOLD);
        this.textPane.setFont(font);
        this.textPane.getCaret().setVisible(false);
    }

    public void addPopupClosedListener(PopupClosedListener listener)
    {
        listeners.add(listener);
    }
    
    public void popupClosed()
    {
       // Listeners are called in the order they were added.
       for (int i = 0; listeners != null && i < listeners.size(); i++)
       {
           PopupClosedListener listener = (PopupClosedListener)listeners.get(i);
           listener.popupClosed();
       }
    }
    
    static public void showPopupWindow(final String msg, final int seconds)
    {
        // The popup is built by a worker thread handed to ThreadWorkerProxy; its run only
        // constructs the window, which itself defers the build to the event thread.
        final Thread worker = new Thread()
        {
            public void run()
            {
                new PopupWindow(msg, seconds);
            }
        };
        ThreadWorkerProxy.getInstance().add(worker);
    }

    static public void showPopupWindow(final String msg)
    {
        showPopupWindow(msg, DEFAULT_WAIT);
    }
}
