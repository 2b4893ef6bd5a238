/*
 * Builds the camera viewfinder's title strip: a title label showing a camera icon with the title
 * text, and a row of fixed-size indicator labels for exposure, night mode, flash, self-timer and
 * recording. A rotation of 2 or 3 lays the strip on its side: indicators stack vertically, and the
 * title and indicator icons are turned a quarter turn, counterclockwise for 2 and clockwise for 3.
 * Callers change indicators through updateIcon, setRecordIndicator and activateTimer. Icons are
 * fetched on first use and cached in fields, and each rotated one is turned only once.
 */
package org.taldeTra.basickit.camera;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.swing.icons.CompositeIcon;

/**
 * Viewfinder Icons Panel.
 */
public class ViewfinderIconsPanel {
  private static final boolean DEBUG = false;
  private static final boolean DEBUG_TRANSFORM = false;
  private static final ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/basickit/camera/resources");
  /**
   * Resolved once when the class loads; every theme color and every icon except the recording GIF
   * comes from it.
   */
  private static final ThemeService themeService = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
  /**
   * Names the system property whose value prefixes "images/camera.recording.gif"; the parts are
   * joined by plain string concatenation, so the value must end with a path separator.
   */
  private static final String LOCAL_PATH = "taldeTra.bundle.lib.org_taldeTra_basickit";
  private static final int ICON_SIZE = 16;
  /**
   * Every indicator label gets this 16x16 preferred size, so an indicator with no icon still holds
   * its place in the row.
   */
  private static final Dimension ICON_DIM = new Dimension(ICON_SIZE, ICON_SIZE);

  // Storage fields
  private String cameraTitle = resources.getString("Camera");
  private JPanel vfiPanel;  // Panel holding the indicator icons
  private JPanel mainPanel;
  private JLabel record;
  private JLabel exposure;
  private JLabel nightMode;
  private JLabel flashMode;
  private JLabel delayTimer;

  private int rotation; // The screen rotation.

  /**
   * Mode selectors for updateIcon; any other mode changes no label but still revalidates the
   * panel.
   */
  public static final int EXPOSURE_MODE = 0;
  public static final int NIGHT_MODE = 1;
  public static final int FLASH_MODE = 2;
  public static final int DELAY_TIMER_MODE = 3;

  /**
   * Exposure steps accepted by setExposureIcon; a value outside these five leaves the current
   * exposure icon unchanged.
   */
  public static final int EXPOSURE_AUTO = 0;
  public static final int EXPOSURE_P1 = 100;
  public static final int EXPOSURE_P2 = 200;
  public static final int EXPOSURE_M1 = -100;
  public static final int EXPOSURE_M2 = -200;
  /**
   * Gap in pixels used for the outer border and for the struts between indicators.
   */
  private static final int SPACER = 2;

  private JLabel titleBarLabel;
  private Icon cameraIcon;
  private Icon exposureIconAuto;
  /**
   * Each ...Rotated flag marks that its cached icon has already been turned, so a later getter
   * call does not rotate it a second time.
   */
  private boolean exposureIconAutoRotated = false;
  private Icon exposureIconP1;
  private boolean exposureIconP1Rotated = false;
  private Icon exposureIconP2;
  private boolean exposureIconP2Rotated = false;
  private Icon exposureIconM1;
  private boolean exposureIconM1Rotated = false;
  private Icon exposureIconM2;
  private boolean exposureIconM2Rotated = false;
  private Icon nightModeIcon;
  private boolean nightModeIconRotated = false;
  private Icon flashOnIcon;
  private boolean flashOnIconRotated = false;
  private Icon flashOffIcon;
  private boolean flashOffIconRotated = false;
  private Icon delayTimerIcon;
  private boolean delayTimerIconRotated = false;
  /**
   * Loaded from a file rather than the theme, and never rotated, even in sideways layouts.
   */
  private Icon videoRecordingIcon;

  /**
   * Constructor for ViewfinderIconsPanel Object.
   */
  public ViewfinderIconsPanel(int rotation, String cameraTitle) {
    // Only 2 and 3 count as rotated; any other value gives the horizontal layout.
    this.rotation = rotation;
    this.cameraTitle = cameraTitle;
    Color titlebarBackground = (Color) themeService.getThemeObject("color.window.titlebar.background", Color.class);
    Color titlebarTextColor = (Color) themeService.getThemeObject("color.window.titlebar.text", Color.class);
    // BorderLayout lets initPane place the title and the indicator panel at opposite edges.
    mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(new EmptyBorder(SPACER, SPACER, SPACER, SPACER));
    mainPanel.setBackground(titlebarBackground);
    mainPanel.setForeground(titlebarTextColor);
    mainPanel.setOpaque(true);

    // The labels must exist before initPane runs, because it adds them to the indicator panel.
    record = new JLabel();
    record.setPreferredSize(ICON_DIM);
    exposure = new JLabel();
    exposure.setPreferredSize(ICON_DIM);
    nightMode = new JLabel();
    nightMode.setPreferredSize(ICON_DIM);
    flashMode = new JLabel();
    flashMode.setPreferredSize(ICON_DIM);
    delayTimer = new JLabel();
    delayTimer.setPreferredSize(ICON_DIM);
    initPane();
  }

  public void setCameraTitle(String cameraTitle) {
    this.cameraTitle = cameraTitle;
    // When rotated, the title is painted inside the label's composite icon rather than as label
    // text, so only the unrotated layout sets the text here; the call below rebuilds that icon, or
    // sets icon and text again when unrotated.
    if (!rotationRequested()) titleBarLabel.setText(this.cameraTitle);
    setTitleBarRotatedText();
  }

  /**
   * Adds the title label at the edge chosen by setTitleBarRotatedText, then builds the indicator
   * panel and adds it at the opposite edge: West and East normally, South and North for rotation
   * 2, North and South for rotation 3.
   */
  private void initPane() {
    titleBarLabel = new JLabel();
    titleBarLabel.setForeground(mainPanel.getForeground());
    String titlePosition = setTitleBarRotatedText();
    mainPanel.add(titleBarLabel, titlePosition);

    String position = "East";
    vfiPanel = new JPanel();
    vfiPanel.setFocusable(false);
    switch (rotation) {
      case 2:
        BoxLayout layoutY = new BoxLayout(vfiPanel, BoxLayout.Y_AXIS);
        vfiPanel.setLayout(layoutY);
        position = "North";
        // Added without a constraint, which BorderLayout treats as its center region.
        mainPanel.add(Box.createVerticalStrut(SPACER));
        vfiPanel.add(exposure);
        vfiPanel.add(Box.createVerticalStrut(SPACER));
        vfiPanel.add(nightMode);
        vfiPanel.add(Box.createVerticalStrut(SPACER));
        vfiPanel.add(flashMode);
        vfiPanel.add(Box.createVerticalStrut(SPACER));
        vfiPanel.add(delayTimer);
        vfiPanel.add(Box.createVerticalStrut(SPACER));
        vfiPanel.add(record);
        break;
      case 3:
        BoxLayout layout = new BoxLayout(vfiPanel, BoxLayout.Y_AXIS);
        vfiPanel.setLayout(layout);
        position = "South";
        mainPanel.add(Box.createVerticalStrut(SPACER));
        // Order matters here
        vfiPanel.add(exposure);
        vfiPanel.add(Box.createVerticalStrut(SPACER));
        vfiPanel.add(nightMode);
        vfiPanel.add(Box.createVerticalStrut(SPACER));
        vfiPanel.add(flashMode);
        vfiPanel.add(Box.createVerticalStrut(SPACER));
        vfiPanel.add(delayTimer);
        vfiPanel.add(Box.createVerticalStrut(SPACER));
        vfiPanel.add(record);
        break;
      default:
        BoxLayout layoutX = new BoxLayout(vfiPanel, BoxLayout.X_AXIS);
        vfiPanel.setLayout(layoutX);
        mainPanel.add(Box.createHorizontalStrut(SPACER));
        vfiPanel.add(exposure);
        vfiPanel.add(Box.createHorizontalStrut(SPACER));
        vfiPanel.add(nightMode);
        vfiPanel.add(Box.createHorizontalStrut(SPACER));
        vfiPanel.add(flashMode);
        vfiPanel.add(Box.createHorizontalStrut(SPACER));
        vfiPanel.add(delayTimer);
        vfiPanel.add(Box.createHorizontalStrut(SPACER));
        vfiPanel.add(record);
        break;
    }
    // Counts only the JLabels, skipping the struts, so the vertical panel can be sized from the
    // number of icons.
    int component_count = vfiPanel.getComponentCount();
    int count = 0;
    for (int i = 0; i < component_count; i++) {
      if (vfiPanel.getComponent(i) instanceof JLabel) {
        count++;
      }
    }
    switch (rotation) {
      case 2:
      case 3:
        // Width of one icon, height of count icons plus the gaps between them; with the five
        // labels that is 16*5 + 2*4 = 88 pixels.
        vfiPanel.setPreferredSize(new Dimension(ICON_SIZE, ICON_SIZE * count + (SPACER * (count - 1))));
        break;
      default:
        break;
    }
    mainPanel.add(vfiPanel, position);
  }

  /**
   * Sets the title label's content for the current rotation and returns the BorderLayout edge for
   * it. The camera icon is cached unrotated and turned afresh on every call, so calling this again
   * from setCameraTitle does not pile up turns; in rotated layouts the preferred size comes from
   * the composite so the label reserves room for it.
   */
  private String setTitleBarRotatedText() {
    String position = "West";
    switch (rotation) {
    case 2:
      position = "South";
      ImageIcon leftIcon = rotateIcon(getCameraIcon(), false);
      Icon composite2 = CompositeIcon.getCompositeIcon(new RotateTextAsIcon(titleBarLabel, cameraTitle, 2), leftIcon, CompositeIcon.VERTICAL);
      titleBarLabel.setIcon(composite2);
      titleBarLabel.setPreferredSize(new Dimension(composite2.getIconWidth(), composite2.getIconHeight()));
      break;
    case 3:
      position = "North";
      ImageIcon rightIcon = rotateIcon(getCameraIcon(), true);
      Icon composite1 = CompositeIcon.getCompositeIcon(rightIcon, new RotateTextAsIcon(titleBarLabel, cameraTitle, 4), CompositeIcon.VERTICAL);
      titleBarLabel.setIcon(composite1);
      titleBarLabel.setPreferredSize(new Dimension(composite1.getIconWidth(), composite1.getIconHeight()));
      break;
    default:
      titleBarLabel.setIcon(getCameraIcon());
      titleBarLabel.setText(cameraTitle);
      break;
    }
    return position;
  }

  /**
   * Shows or clears the recording indicator and returns the same label instance.
   */
  public JLabel setRecordIndicator(boolean recording) {
    if (recording) {
      record.setIcon(getVideoRecordingIcon());
    } else {
      record.setIcon(null);
    }
    return record;
  }

  public JPanel getPanel() {
    return mainPanel;
  }

  /**
   * Paints the icon into an ARGB buffer and turns it a quarter turn, clockwise when forward is
   * true. The translation moves the rotated image back into positive coordinates: for a 16x12 icon
   * turned forward, translate(12, 0) then rotate maps (x, y) to (12 - y, x), so corners (0,0) and
   * (16,12) land at (12,0) and (0,16), giving a 12x16 result. A null icon is rejected with
   * IllegalArgumentException.
   */
  public static ImageIcon rotateIcon(Icon icon, boolean forward) {
    if (icon == null) throw new IllegalArgumentException("Icon is null");
    BufferedImage bi = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    icon.paintIcon(null, bi.createGraphics(), 0, 0);

    AffineTransform affineXform = new AffineTransform();
    int m00 = bi.getWidth();
    int m01 = bi.getHeight();
    double theta = 0.0;
    if (forward) {
      theta = Math.PI / 2;
      m00 = bi.getHeight();
      m01 = 0;
    } else {
      theta = -Math.PI / 2;
      m00 = 0;
      m01 = bi.getWidth();
    }
    affineXform.translate(m00, m01);
    affineXform.rotate(theta);
    AffineTransformOp affineXformOp = new AffineTransformOp(affineXform, AffineTransformOp.TYPE_BILINEAR);
    // With a null destination, filter allocates a new image sized to the transformed bounds.
    return new ImageIcon(affineXformOp.filter(bi, null));
  }

  /**
   * Assign an icon to a view finder indicator.
   *
   * @param mode    One of EXPOSURE_MODE, NIGHT_MODE, FLASH_MODE, or DELAY_TIMER_MODE.
   * @param value   The value to set the icon to. For example, if mode is EXPOSURE_MODE - set the correct
   *                 +/- icon.
   * @param enabled If false, clears the icon.
   */
  public void updateIcon(int mode, int value, boolean enabled) {
    switch (mode) {
      case EXPOSURE_MODE:
        if (enabled) setExposureIcon(value);
        else exposure.setIcon(null);
        break;
      case NIGHT_MODE:
        if (enabled) nightMode.setIcon(getNightModeIcon());
        else nightMode.setIcon(null);
        break;
      // Flash ignores enabled: values 4, 5 and 6 show the forced-flash icon, 1 shows the flash-off
      // icon, and any other value clears it.
      case FLASH_MODE:
        if (value == 4 || value == 5 || value == 6) flashMode.setIcon(getFlashOnIcon());
        else if (value == 1) flashMode.setIcon(getFlashOffIcon());
        else flashMode.setIcon(null);
        break;
      case DELAY_TIMER_MODE:
        if (enabled) delayTimer.setIcon(getDelayTimerIcon());
        else delayTimer.setIcon(null);
        break;
    }
    // Re-lays out the indicator panel after any icon change.
    vfiPanel.revalidate();
  }

  private void setExposureIcon(int value) {
    switch (value) {
      case EXPOSURE_P2:
        exposure.setIcon(getExposureIconP2());
        break;
      case EXPOSURE_P1:
        exposure.setIcon(getExposureIconP1());
        break;
      case EXPOSURE_AUTO:
        exposure.setIcon(getExposureIconAuto());
        break;
      case EXPOSURE_M1:
        exposure.setIcon(getExposureIconM1());
        break;
      case EXPOSURE_M2:
        exposure.setIcon(getExposureIconM2());
        break;
    }
  }

  /**
   * Shows the timer icon at once, then starts the blink sequence on a new thread and returns it;
   * the blinks take 7*1000 + 4*500 + 4*250 = 10000 ms, so a caller can join the thread to wait out
   * the self-timer.
   */
  public Thread activateTimer() {
    updateIcon(DELAY_TIMER_MODE, 0, true);
    Thread timer = new Thread(new delayTimerThread());
    timer.start();
    return timer;
  }

  private Icon getCameraIcon() {
    if (cameraIcon == null) {
      cameraIcon = getImage("camera.titlebar");
    }
    return cameraIcon;
  }

  private Icon getExposureIconAuto() {
    if (exposureIconAuto == null) {
      exposureIconAuto = getImage("camera.exposure.auto");
      // Here the rotation check sits inside the first-load branch, unlike the other getters;
      // rotation is only set by the constructor, so the result is the same.
      if (rotationRequested() && !exposureIconAutoRotated) {
        exposureIconAuto = rotateIcon(exposureIconAuto, isRightRotation());
        exposureIconAutoRotated = true;
      }
    }
    return exposureIconAuto;
  }

  /**
   * Loads the icon once, then on the first call in a sideways layout replaces the cached copy with
   * its rotated form; the remaining indicator getters follow this same pattern.
   */
  private Icon getExposureIconP1() {
    if (exposureIconP1 == null) {
      exposureIconP1 = getImage("camera.exposure.p1");
    }
    if (rotationRequested() && !exposureIconP1Rotated) {
      exposureIconP1 = rotateIcon(exposureIconP1, isRightRotation());
      exposureIconP1Rotated = true;
    }
    return exposureIconP1;
  }

  private Icon getExposureIconP2() {
    if (exposureIconP2 == null) {
      exposureIconP2 = getImage("camera.exposure.p2");
    }
    if (rotationRequested() && !exposureIconP2Rotated) {
      exposureIconP2 = rotateIcon(exposureIconP2, isRightRotation());
      exposureIconP2Rotated = true;
    }
    return exposureIconP2;
  }

  private Icon getExposureIconM1() {
    if (exposureIconM1 == null) {
      exposureIconM1 = getImage("camera.exposure.m1");
    }
    if (rotationRequested() && !exposureIconM1Rotated) {
      exposureIconM1 = rotateIcon(exposureIconM1, isRightRotation());
      exposureIconM1Rotated = true;
    }
    return exposureIconM1;
  }

  private Icon getExposureIconM2() {
    if (exposureIconM2 == null) {
      exposureIconM2 = getImage("camera.exposure.m2");
    }
    if (rotationRequested() && !exposureIconM2Rotated) {
      exposureIconM2 = rotateIcon(exposureIconM2, isRightRotation());
      exposureIconM2Rotated = true;
    }
    return exposureIconM2;
  }

  private Icon getNightModeIcon() {
    if (nightModeIcon == null) {
      nightModeIcon = getImage("camera.exposure.night");
    }
    if (rotationRequested() && !nightModeIconRotated) {
      nightModeIcon = rotateIcon(nightModeIcon, isRightRotation());
      nightModeIconRotated = true;
    }
    return nightModeIcon;
  }

  private Icon getFlashOnIcon() {
    if (flashOnIcon == null) {
      flashOnIcon = getImage("camera.flash.force");
    }
    if (rotationRequested() && !flashOnIconRotated) {
      flashOnIcon = rotateIcon(flashOnIcon, isRightRotation());
      flashOnIconRotated = true;
    }
    return flashOnIcon;
  }

  private Icon getFlashOffIcon() {
    if (flashOffIcon == null) {
      flashOffIcon = getImage("camera.flash.off");
    }
    if (rotationRequested() && !flashOffIconRotated) {
      flashOffIcon = rotateIcon(flashOffIcon, isRightRotation());
      flashOffIconRotated = true;
    }
    return flashOffIcon;
  }

  private Icon getDelayTimerIcon() {
    if (delayTimerIcon == null) {
      delayTimerIcon = getImage("camera.delayTimer");
    }
    if (rotationRequested() && !delayTimerIconRotated) {
      delayTimerIcon = rotateIcon(delayTimerIcon, isRightRotation());
      delayTimerIconRotated = true;
    }
    return delayTimerIcon;
  }

  private Icon getVideoRecordingIcon() {
    if (videoRecordingIcon == null) {
      // The path is the property value followed directly by images/ and the GIF name.
      String approot = System.getProperty(LOCAL_PATH);
      String requestedImageFileName;
      requestedImageFileName = approot + "images/";
      requestedImageFileName += "camera.recording.gif";
      videoRecordingIcon = new ImageIcon(requestedImageFileName);
    }
    return videoRecordingIcon;
  }

  /**
   * Only rotation 2 gives false, a counterclockwise turn; every other value gives clockwise, in
   * practice only 3, since each caller checks rotationRequested first.
   */
  private boolean isRightRotation() {
    boolean isForward = true;
    switch (rotation) {
    case 2:
      isForward = false;
      break;
    }
    return isForward;
  }

  private boolean rotationRequested() {
    return (rotation == 2 || rotation == 3);
  }

  /**
   * The theme service returns a plain object for the key, cast here to Icon.
   */
  private Icon getImage(String key) {
    return (Icon) themeService.getThemeObject(key, Icon.class);
  }

  /**
   * A "thread" to animate delay timer icon.
   */
  private class delayTimerThread extends Thread {
    /**
     * 7 blinks of 1 s, then 4 of 0.5 s, then 4 of 0.25 s. Each blink clears the icon halfway
     * through and restores it at the end, so the icon is left showing once the last update runs.
     */
    public void run() {
      for (int i = 0; i < 7; i++) {
        animateIcon(1000);
      }
      for (int i = 0; i < 4; i++) {
        animateIcon(500);
      }
      for (int i = 0; i < 4; i++) {
        animateIcon(250);
      }
    }

    /**
     * Spends wait milliseconds on one blink: the icon is cleared after the first half and restored
     * after the second.
     */
    private void animateIcon(int wait) {
      try {
        Thread.sleep(wait / 2);
      } catch (InterruptedException e) {
        // Restores the interrupt flag; the next sleep then throws at once, so after an interrupt
        // the remaining blinks run without pauses and still end with the icon shown.
        Thread.currentThread().interrupt();
      }
      // Label updates are posted to the Swing event thread because this code runs on the timer
      // thread.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          delayTimer.setIcon(null);
        }
      });
      try {
        Thread.sleep(wait / 2);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // Reuses the cached icon, which is already rotated when the layout is sideways.
          delayTimer.setIcon(getDelayTimerIcon());
        }
      });
    }
  }

}
