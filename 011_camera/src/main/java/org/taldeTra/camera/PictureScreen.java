/*
 * Shows a just-taken photo in an internal frame and turns user input into commands for its
 * ScreenOwner. In normal mode it adds a rotated title bar, a photo-name label and two menus. In
 * quick-review mode it hides the menus, and a one-shot timer sends CANCEL_CMD after three seconds
 * unless a menu is opened first. Image data arrives through a constructor or either setImageData
 * method; the Snapshot variant fetches the Handle on a background thread, and currentImageData
 * waits for that thread before the Handle is used. A KeyEventDispatcher registered in init sees
 * key events application-wide until unregisterKeyEvents or the Discard choice removes it.
 */
package org.taldeTra.camera;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.camera.PictureEditorComponent;
import org.taldeTra.basickit.camera.RotateTextAsIcon;
import org.taldeTra.basickit.camera.Snapshot;
import org.taldeTra.basickit.camera.ViewfinderIconsPanel;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.icons.CompositeIcon;

public class PictureScreen extends JInternalFrame implements ActionListener, KeyEventDispatcher {
    /**
     * Looked up once when the class loads and shared by all instances.
     */
    private final static ThemeService themeService = (ThemeService) TaldeTraPlatform
            .getService(ThemeService.class);

    /**
     * Key code compared in dispatchKeyEvent; a press of it cancels the screen from anywhere,
     * because the dispatcher sees events before the focused component does.
     */
    private final static int SHORT_PRESS_RECORD_KEY = 0xF006;

    /**
     * Action commands handled by actionPerformed; those not handled locally are forwarded
     * unchanged to ScreenOwner.commandRequest, so the owner must recognise these strings.
     */
    public final static String CANCEL_CMD = "ps_cancel";
    public final static String HELP_CMD = "ps_helpPicture";
    public final static String EDIT_CMD = "ps_editPicture";
    public final static String RETAKE_CMD = "ps_retake";
    public final static String RENAME_CMD = "ps_rename";
    public final static String CONFIRM_CMD = "ps_confirm";
    public final static String SEND_MMS_CMD = "ps_sendMMS";
    public final static String SAVE_PERSON_CMD = "ps_savePerson";

    private ScreenOwner screenOwner;
    private PictureEditorComponent picEditor;
    private Handle imageData;
    /**
     * Most recent thread started by setImageData(Snapshot) to fetch the Handle; currentImageData
     * joins it so imageData is read only after that fetch has finished.
     */
    private Thread handleThread;
    private ResourceBundle resources;
    private JLabel photoNameLabel;
    private Color titleBarBackgroundColor;
    private Color titleBarForegroundColor;

    /**
     * One-shot auto-close timer, created only in quick-review mode; it stays null otherwise, which
     * is why every use checks for null.
     */
    private Timer timer;
    private boolean quickReview = false;

    public PictureScreen(ScreenOwner screenOwner, Handle imageData, boolean quickReview) {
        this.screenOwner = screenOwner;
        this.imageData = imageData;
        this.quickReview = quickReview;
        init();
    }

    /**
     * Leaves imageData null, so the editor starts empty and the photo must be supplied later
     * through setImageData.
     */
    public PictureScreen(ScreenOwner screenOwner, boolean quickReview) {
        this.screenOwner = screenOwner;
        this.quickReview = quickReview;
        init();
    }

    /**
     * Must run after screenOwner, imageData and quickReview are set, because it reads them to
     * choose the editor constructor, the layout and whether to start the timer.
     */
    private void init() {
        titleBarBackgroundColor = (Color) themeService.getThemeObject("color.window.titlebar.background",
                Color.class);
        titleBarForegroundColor = (Color) themeService.getThemeObject("color.window.titlebar.text",
                Color.class);

        resources = ResourceBundle.getBundle("org/taldeTra/camera/resources");
        String title = resources.getString("ReviewPhotoTitle");

        Icon image = getImage("camera.titlebar");

        JPanel titlePanel = new JPanel();
        JLabel label = new JLabel();
        titlePanel.setOpaque(true);
        titlePanel.setBackground(titleBarBackgroundColor);
        titlePanel.setForeground(titleBarForegroundColor);
        label.setOpaque(true);
        label.setBackground(titleBarBackgroundColor);
        label.setForeground(titleBarForegroundColor);
        // The title is drawn as rotated text stacked vertically with the rotated camera icon, and
        // the label's preferred size is fixed to the composite icon's size so the WEST slot of the
        // BorderLayout gets exactly that width.
        ImageIcon imageIcon = ViewfinderIconsPanel.rotateIcon(image, false);
        Icon textIcon = new RotateTextAsIcon(label, title, 2);
        Icon iconIcon = CompositeIcon.getCompositeIcon(textIcon, imageIcon, CompositeIcon.VERTICAL);
        label.setIcon(iconIcon);
        Dimension size = new Dimension(iconIcon.getIconWidth(), iconIcon.getIconHeight());
        label.setPreferredSize(size);

        titlePanel.setLayout(new BorderLayout());
        titlePanel.add(label, BorderLayout.SOUTH);

        JMenu menu = ScreenMenus.createSingleMenu(resources.getString("Save_MMS_Photo"), SEND_MMS_CMD, this);
        // Opening either menu stops a pending quick-review timeout, so the screen does not close
        // while the user is choosing an item.
        menu.addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent e) {
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuSelected(MenuEvent e) {
                if (timer != null && timer.isRunning()) {
                    timer.stop();
                }
            }
        });
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { menu, createRightMenu(resources) }));

        if (imageData == null)
            picEditor = new PictureEditorComponent();
        else
            picEditor = new PictureEditorComponent(imageData);

        // The dispatcher is registered with the global focus manager, not this frame, so it must
        // be removed whenever the screen is left or it keeps receiving key events.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);

        // These bindings fire only while the editor has focus: Escape cancels, and Backspace asks
        // whether to discard the photo.
        picEditor.registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                WHEN_FOCUSED);
        picEditor.registerKeyboardAction(this, CONFIRM_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),
                WHEN_FOCUSED);
        JPanel imagePanel = new JPanel();
        imagePanel.setLayout(new BorderLayout());

        if (!quickReview) {
            imagePanel.add(titlePanel, BorderLayout.WEST);
        }

        imagePanel.add(picEditor, BorderLayout.CENTER);
        getContentPane().add(imagePanel);

        // initTimer(3, 0) gives a 3000 ms delay; in this mode the menu bar is also hidden and
        // disabled.
        if (quickReview) {
            initTimer(3, 0);
            timer.start();
            getJMenuBar().setVisible(false);
            getJMenuBar().setEnabled(false);
        } else {
            // Only normal mode creates photoNameLabel; in quick review it stays null, and both
            // setImageData methods skip the label update.
            getContentPane().add(createBottomPane(), BorderLayout.EAST);
            getContentPane().setBackground(titleBarBackgroundColor);
            getContentPane().setForeground(titleBarForegroundColor);
        }
    }

    /**
     * Creates the label showing the photo name beside the picture.
     */
    private JComponent createBottomPane() {
        JPanel bottomPane = new JPanel();
        bottomPane.setLayout(new BorderLayout());
        bottomPane.setOpaque(true);
        bottomPane.setBackground(titleBarBackgroundColor);
        bottomPane.setForeground(titleBarForegroundColor);

        photoNameLabel = new JLabel();
        photoNameLabel.setOpaque(true);
        photoNameLabel.setBackground(titleBarBackgroundColor);
        photoNameLabel.setForeground(titleBarForegroundColor);
        Icon icon = new RotateTextAsIcon(photoNameLabel, getPhotoName(), 2);
        photoNameLabel.setIcon(icon);
        Dimension size = new Dimension(icon.getIconWidth(), icon.getIconHeight());
        photoNameLabel.setPreferredSize(size);
        return photoNameLabel;
    }

    /**
     * Returns the icon registered under the given key in the theme service.
     * 
     * @param key
     *            the key identifying the image in the theme service.
     * @return the icon from the theme service.
     */
    protected Icon getImage(String key) {
        ThemeService ts = (ThemeService) TaldeTraPlatform
                .getService(ThemeService.class);
        Icon image = (Icon) ts.getThemeObject(key,
                Icon.class);
        return image;
    }

    /**
     * Builds the Options menu; every item reports to this screen's actionPerformed with its
     * matching command string.
     */
    private JMenu createRightMenu(ResourceBundle resource) {
        JMenu retake = new JMenu(resource.getString("Options"));
        retake.addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent e) {
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuSelected(MenuEvent e) {
                if (timer != null && timer.isRunning()) {
                    timer.stop();
                }
            }
        });
        ScreenMenus.addMenuItem(retake, resource.getString("Retake_Photo"), RETAKE_CMD, this);
        ScreenMenus.addMenuItem(retake, resource.getString("Rename_Photo"), RENAME_CMD, this);
        ScreenMenus.addMenuItem(retake, resource.getString("Edit_Photo"), EDIT_CMD, this);
        ScreenMenus.addMenuItem(retake, resource.getString("Save_People_Photo"), SAVE_PERSON_CMD, this);
        ScreenMenus.addMenuItem(retake, resource.getString("Help"), HELP_CMD, this);

        return retake;

    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // These three commands leave the screen, so the timer is stopped and the global key
        // dispatcher removed before the owner is told.
        if (RETAKE_CMD.equals(cmd) || CANCEL_CMD.equals(cmd) || SAVE_PERSON_CMD.equals(cmd))
            unregisterKeyEvents();

        // MMS and edit hand the photo's URI to the ContentManager; currentImageData blocks until
        // any pending background Handle fetch ends. Only the MMS path then notifies the owner as
        // well.
        if (SEND_MMS_CMD.equals(cmd)) {
            ContentManager ch = ((ContentManager) TaldeTraPlatform
                    .getService(ContentManager.class));
            ch.launch(URI.create(currentImageData().getURI()), "new", "message/vnd.taldetra.mms");
            screenOwner.commandRequest(SEND_MMS_CMD, null);
        } else if (EDIT_CMD.equals(cmd)) {
            ContentManager ch = ((ContentManager) TaldeTraPlatform
                    .getService(ContentManager.class));
            ch.launch(URI.create(currentImageData().getURI()), "edit", "image/*");

        } else if (CONFIRM_CMD.equals(cmd)) {
            showConfirmOptionPane();
        } else if (RENAME_CMD.equals(cmd)) {
            // Rename passes the current name attribute, which is null when there is no Handle or
            // the lookup fails.
            screenOwner.commandRequest(RENAME_CMD, getPhotoName());
        } else {
            // Retake, cancel, save-person and help reach the owner here, each with a null
            // argument.
            screenOwner.commandRequest(cmd, null);
        }

    }

    /**
     * Offers Discard and Cancel in an internal frame built inside this screen's parent container.
     */
    private void showConfirmOptionPane() {
        JOptionPane jop = new JOptionPane(resources.getString("ConfirmMsg") + getPhotoName(),
                JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] {
                        resources.getString("Discard"), resources.getString("Cancel") });

        jop.createInternalFrame(getParent(), resources.getString("Warning"));

        jop.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent ce) {
                // The option value is the chosen button string, compared with the localized
                // Discard text; choosing Cancel does nothing. Discard removes the key dispatcher,
                // then sends RETAKE_CMD later on the event thread, so the owner acts after this
                // property-change callback returns.
                if (JOptionPane.VALUE_PROPERTY.equals(ce.getPropertyName())) {
                    if (ce.getNewValue().equals(resources.getString("Discard"))) {
                        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(
                                PictureScreen.this);
                        EventQueue.invokeLater(new Runnable() {
                            public void run() {
                                screenOwner.commandRequest(RETAKE_CMD, null);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A failed attribute lookup is printed and then treated like missing data, so the result is
     * null in both cases.
     */
    private String getPhotoName() {
        if (imageData != null) {
            try {
                return imageData.getAttribute("name");
            } catch (InformationServiceException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Replaces the photo from a ready Handle; the label text is re-read from that same Handle
     * through getPhotoName.
     */
    public void setImageData(Handle picData) {
        imageData = picData;
        picEditor.setImage(picData);
        if (photoNameLabel != null) {
            System.out.println("Handle Image Data " + getPhotoName());
            RotateTextAsIcon icon = new RotateTextAsIcon(photoNameLabel, getPhotoName(), 2);
            photoNameLabel.setIcon(icon);
        }
        repaint();
    }

    /**
     * Shows the snapshot bytes at once while the Handle is fetched in the background; the label
     * uses the snapshot's own name because imageData may not be set yet. Each call replaces
     * handleThread, so only the latest fetch is awaited.
     */
    public void setImageData(final Snapshot snapshot) {
        // fetch the handle in the background
        Thread th = new Thread(new Runnable() {
            public void run() {
                imageData = snapshot.getHandle();
            }
        });
        th.setPriority(Thread.NORM_PRIORITY);
        handleThread = th;
        th.start();

        picEditor.setImage(snapshot.getBytes());
        System.out.println("Set Image Data " + snapshot.getName());
        if (photoNameLabel != null) {
            RotateTextAsIcon icon = new RotateTextAsIcon(photoNameLabel, snapshot.getName(), 2);
            photoNameLabel.setIcon(icon);
        }
        repaint();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.KeyEventDispatcher#dispatchKeyEvent(java.awt.event.KeyEvent)
     */
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Returning true consumes the key press so no component receives it; every other event is
        // passed on by returning false.
        if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == SHORT_PRESS_RECORD_KEY) {
            screenOwner.commandRequest(CANCEL_CMD, null);
            unregisterKeyEvents();
            return true;
        }
        return false;
    }

    private void unregisterKeyEvents() {
        // Can run more than once, for example from the timer and again from actionPerformed;
        // stopping a stopped timer or removing a dispatcher that is not registered has no effect.
        if (timer != null) {
            timer.stop();
        }
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
    }

    /**
     * Joining the thread also makes its write to imageData visible here. If the wait is
     * interrupted, the interrupt flag is restored and whatever imageData holds, possibly null, is
     * returned.
     */
    private Handle currentImageData() {
        Thread th = handleThread;
        if (th != null) {
            try {
                th.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return imageData;
    }

    private void initTimer(int seconds, int milliseconds) {
        // Non-repeating, so it fires once: it removes the dispatcher, then asks the owner to
        // cancel. Example: initTimer(3, 0) gives 3 * 1000 + 0 = 3000 ms.
        timer = new Timer(seconds * 1000 + milliseconds, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                unregisterKeyEvents();
                screenOwner.commandRequest(CANCEL_CMD, null);
            }
        });
        timer.setRepeats(false);
    }
}
