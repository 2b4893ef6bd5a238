/*
 * Shows a live camera view and lets the user take a snapshot or switch to browsing stored
 * pictures. Building the panel creates a CameraController, places its player component in the
 * center and turns the camera on; if that throws MediaException, the camera is released again and
 * a wrapped, read-only "CameraInUse" message is shown instead. setupMenuBar puts Pictures and Help
 * menus on the host frame, and choosing Pictures releases the camera and asks the owning
 * VoiceCallTabbedPane to replace this panel with a picture browser. All camera access goes through
 * one static lock shared by every instance.
 */
package org.taldeTra.phone.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.media.MediaException;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.taldeTra.information.Handle;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.camera.CameraController;
import org.taldeTra.basickit.camera.CameraControls;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.phone.home.StartupXlet;

public class SendPicturePanel extends JPanel implements ActionListener {
    /**
     * Action commands shared by the menus built here and the dispatch in actionPerformed.
     */
    protected static final String PICTURES_ACTION = "PICTURES_ACTION";

    protected static final String HELP_ACTION = "HELP_ACTION";

    protected ResourceBundle myResources;

    protected StartupXlet myStartupXlet;

    /**
     * Null once opening the camera failed or cleanup has run; cleanup uses that null to skip a
     * second shutdown.
     */
    public CameraController cameraController;

    /**
     * Static, so construction, snapping and cleanup of any two instances never overlap.
     */
    private static final Object cameraControllerSyncLock = new Object();

    private JComponent cameraPanel;

    private VoiceCallTabbedPane pane;

    private JInternalFrame frame;

    private JTextArea cameraInUseTextArea;

    /**
     * Settings node and property under which getNextImageName keeps its persistent photo counter.
     */
    private static String PREFERENCES_KEY = "org.taldeTra.camera";

    private static String PHOTO_NAME_KEY = "photo_name_suffix";

    public SendPicturePanel(StartupXlet xlet, VoiceCallTabbedPane pane) {
        myStartupXlet = xlet;
        myResources = StartupXlet.getResources();
        this.pane = pane;
        // The camera is opened as soon as the panel is constructed.
        initComponents();
    }

    private void initComponents() {
        synchronized (cameraControllerSyncLock) {
            cameraController = new CameraController();
            try {
                setLayout(new BorderLayout());
                // If createPlayer throws, cameraPanel is still null here, so the catch below
                // closes nothing and removes nothing.
                cameraPanel = cameraController.createPlayer();
                cameraPanel.setFocusable(false);
                add(cameraPanel, BorderLayout.CENTER);
                // Turned on only after the player component is in the layout; a failure here
                // leaves cameraPanel set, and the catch then closes and removes it.
                cameraController.cameraOn();
            } catch (MediaException e) {
                if (cameraPanel != null) {
                    cameraController.cameraClose();
                    remove(cameraPanel);
                }
                cameraPanel = null;
                // Clearing the controller makes a later cleanup a no-op for this instance.
                cameraController = null;
                cameraInUseTextArea = new JTextArea(myResources
                    .getString("CameraInUse"));
                cameraInUseTextArea.setWrapStyleWord(true);
                cameraInUseTextArea.setLineWrap(true);
                cameraInUseTextArea.setOpaque(false);
                cameraInUseTextArea.setEditable(false);
                JScrollPane textPane = new JScrollPane(cameraInUseTextArea);
                // The message pane takes focus while the camera panel above is made unfocusable.
                textPane.setFocusable(true);
                add(textPane, BorderLayout.CENTER);
            }
        }
    }

    public void setupMenuBar(JInternalFrame inFrame) {
        // Kept so actionPerformed can rebuild this frame's menu bar after switching to the picture
        // browser.
        frame = inFrame;
        JMenu pictureMenu = ScreenMenus.createSingleMenu(myResources
            .getString("Pictures"), PICTURES_ACTION, this);
        JMenu helpMenu = ScreenMenus.createSingleMenu(myResources
            .getString("Help"), HELP_ACTION, this);
        JMenu[] menuArray = new JMenu[]{pictureMenu, helpMenu};
        inFrame.setJMenuBar(ScreenMenus.createMenuBar(menuArray));
    }

    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        if (PICTURES_ACTION.equals(action)) {
            // The camera is released before handlePictures removes this panel from its tab and
            // adds the browser in its place.
            cleanup();
            pane.handlePictures();
            if (frame != null) {
                JMenu helpMenu = ScreenMenus.createSingleMenu(myResources
                    .getString("Help"), HELP_ACTION, this);

                ArrayList menus = new ArrayList();

                // Dummy inactive menu in place of the Pictures menu

                menus.add(ScreenMenus.createSingleMenu("", "IGNORED", this));
                menus.add(helpMenu);
                JMenu[] menuArray = (JMenu[]) menus.toArray(new JMenu[0]);
                frame.setJMenuBar(ScreenMenus.createMenuBar(menuArray));
            }
        } else if (HELP_ACTION.equals(action)) {
            handleHelp();
        }
    }

    /**
     * Requires a camera that opened and has not been cleaned up, because cameraController is used
     * without a null check. The snap is taken at "small" resolution, then the previous resolution
     * is restored when one was reported.
     */
    public Handle takePicture() {
        synchronized (cameraControllerSyncLock) {
            CameraControls inControls = cameraController
                .getCameraControls(null);
            String oldResolution = inControls.getCurrentResolution();
            inControls.setResolution("small");
            Handle handle = cameraController.snap();
            if (oldResolution != null) {
                inControls.setResolution(oldResolution);
            }

            // Restart the camera after the snap

            try {
                // A failed restart is only printed; the snapped handle is still returned.
                cameraController.cameraOn();
            } catch (MediaException e) {
                // NBD: ignore
                e.printStackTrace();
            }
            return handle;
        }
    }

    /**
     * Increments and saves a persistent counter and builds a name from it, for example a stored
     * "7" becomes 8, is saved as "8" and yields NamePrefix + "-8". An empty, missing or unparsable
     * value counts as 0, so the result is 1.
     */
    public static String getNextImageName() {
        int photoNbr = 0;

        SettingsService sProvider = StartupXlet.getSettingsService();
        try {
            Properties props = sProvider.get(PREFERENCES_KEY);
            String count = props.getProperty(PHOTO_NAME_KEY);
            if (count != null && count.length() > 0) {
                try {
                    photoNbr = Integer.parseInt(count);
                } catch (NumberFormatException e) {
                    // whatever; reset count to zero
                }
            }
            photoNbr++;
            props.put(PHOTO_NAME_KEY, Integer.toString(photoNbr));
            sProvider.put(PREFERENCES_KEY, props);
        } catch (NoSuchSettingsException e) {
            // Couldn't find it; reset count to 1
            photoNbr++;
            Properties props = new Properties();
            props.put(PHOTO_NAME_KEY, Integer.toString(photoNbr));
            sProvider.put(PREFERENCES_KEY, props);
        }
        // Static method, so the prefix comes from the camera's own resource bundle rather than the
        // panel's resources.
        ResourceBundle myResources = ResourceBundle
            .getBundle("org/taldeTra/basickit/camera/resources");
        StringBuffer nameOfImage = new StringBuffer(myResources
            .getString("NamePrefix")).append("-").append(photoNbr);
        return nameOfImage.toString();
    }

    private void handleHelp() {
        myStartupXlet.displayHelp("SendPictureHelp");
    }

    /**
     * Safe to call more than once: after the first call cameraController is null and nothing
     * happens. The finally block closes the camera and removes the view even when cameraOff fails.
     */
    public void cleanup() {
        synchronized (cameraControllerSyncLock) {
            if (cameraController != null) {
                try {
                    cameraController.cameraOff();
                } catch (MediaException e) {
                    // NBD; ignore
                    e.printStackTrace();
                } finally {
                    cameraController.cameraClose();
                    remove(cameraPanel);
                    cameraController = null;
                    cameraPanel = null;
                }
            }
        }
    }
}
