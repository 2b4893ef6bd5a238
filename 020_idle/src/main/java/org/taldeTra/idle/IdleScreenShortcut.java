package org.taldeTra.idle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.dialer.MappedSendKeyHandlerScreen;

/**
 * Idle screen variant that maps the four arrow keys to shortcut applications drawn around a rocker
 * icon, and scrolls a SIM Toolkit message above the status icons.
 */
public class IdleScreenShortcut extends IdleScreenImpl {

  /**
   * These values index keyAppDescriptors, so their order must match the array returned by
   * IdleController.loadKeyAppDescriptors().
   */
  public static final int RIGHT_ARROW = 0;
  public static final int LEFT_ARROW = 1;
  public static final int UP_ARROW = 2;
  public static final int DOWN_ARROW = 3;

  private static final String UP_CMD = "up";
  private static final String DOWN_CMD = "down";
  private static final String LEFT_CMD = "left";
  private static final String RIGHT_CMD = "right";

  private static final String ARROWS_ICON_THEME_NAME = "idle.rocker";

  private Icon arrowsIcon;
  private Icon upAppIcon;
  private Icon rightAppIcon;
  private Icon downAppIcon;
  private Icon leftAppIcon;

  private TaldeTraAppDescriptor[] keyAppDescriptors;

  // SIM-Toolkit Message display & scrolling
  private JLabel simTKLabel;
  private Timer simTKTimer;
  /**
   * Maximum number of characters shown at once; longer messages are split into chunks of at most
   * this length.
   */
  private static int SIM_TK_MSG_LENGTH = 30;
  /**
   * Delay in milliseconds between scrolled chunks.
   */
  private static int SIM_TK_SCROLLING_INTERVAL = 5 * 1000;

  //Time of the key applicaton launch. This is used to prevent rapid application launch when
  //user presses a direction key rapidly.
  private long appLaunchTime = -1;

  static private final int LARGE_ICON_SIZE = 32;

  public IdleScreenShortcut(ScreenOwner owner, IdleController idleCntrl, Container panel) {
    super(owner, idleCntrl, panel);

    // initComponents() loads keyAppDescriptors before calling the superclass version, because
    // loadIcons() indexes that array without a null check.
    initComponents();
  }

  /**
   * Initialise visual components of the Idle screen
   */
  protected void initComponents() {
    // first thing is to load the Key App Descriptors
    keyAppDescriptors = IdleController.loadKeyAppDescriptors();

    // now call superclass initComponents
    super.initComponents();
  }

  /**
   * Creates the apps panel
   *
   * @return JPanel the App Panel
   */
  protected JPanel createAppsPanel() {
    // Cross layout: up icon in row 0, left icon, rocker and right icon in row 1, down icon in row
    // 2. REMAINDER makes each added component end its grid row.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;

    JPanel apps = new JPanel();
    apps.setLayout(new GridBagLayout());
    apps.setFocusable(true);
    apps.putClientProperty("net.taldeTra.keytone", "on");

    JLabel upArrowLabel = new JLabel("", SwingConstants.LEFT);
    upArrowLabel.setFocusable(false);
    // With no shortcut on a direction the label stays empty.
    if (upAppIcon != null) {
      upArrowLabel.setIcon(upAppIcon);
    }
    upArrowLabel.setHorizontalAlignment(JLabel.CENTER);

    apps.add(upArrowLabel, gridBagConstraints);

    JPanel centralPanel = new JPanel();
    centralPanel.setLayout(new BoxLayout(centralPanel, BoxLayout.X_AXIS));

    JLabel leftArrowLabel = new JLabel("", SwingConstants.LEFT);
    leftArrowLabel.setFocusable(false);
    if (leftAppIcon != null) {
      leftArrowLabel.setIcon(leftAppIcon);
    }
    leftArrowLabel.setHorizontalAlignment(JLabel.CENTER);
    centralPanel.add(leftArrowLabel);
    centralPanel.add(Box.createHorizontalStrut(4));

    JLabel arrowsLabel = new JLabel("", SwingConstants.LEFT);
    arrowsLabel.setFocusable(false);
    if (arrowsIcon != null) {
      arrowsLabel.setIcon(arrowsIcon);
    }
    arrowsLabel.setHorizontalAlignment(JLabel.CENTER);
    centralPanel.add(arrowsLabel);
    centralPanel.add(Box.createHorizontalStrut(4));

    JLabel rightArrowLabel = new JLabel("", SwingConstants.LEFT);
    rightArrowLabel.setFocusable(false);
    if (rightAppIcon != null) {
      rightArrowLabel.setIcon(rightAppIcon);
    }
    rightArrowLabel.setHorizontalAlignment(JLabel.CENTER);
    centralPanel.add(rightArrowLabel);

    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    apps.add(centralPanel, gridBagConstraints);

    JLabel downArrowLabel = new JLabel("", SwingConstants.LEFT);
    downArrowLabel.setFocusable(false);
    if (downAppIcon != null) {
      downArrowLabel.setIcon(downAppIcon);
    }
    gridBagConstraints.gridy = 2;
    downArrowLabel.setHorizontalAlignment(JLabel.CENTER);
    apps.add(downArrowLabel, gridBagConstraints);

    // register the arrow keys ...
    apps.registerKeyboardAction(this,
      UP_CMD,
      KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
      JPanel.WHEN_IN_FOCUSED_WINDOW);

    // WHEN_IN_FOCUSED_WINDOW sends these keys to actionPerformed whenever the window is focused,
    // even when this panel is not the focus owner.
    apps.registerKeyboardAction(this,
      DOWN_CMD,
      KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
      JPanel.WHEN_IN_FOCUSED_WINDOW);

    apps.registerKeyboardAction(this,
      LEFT_CMD,
      KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
      JPanel.WHEN_IN_FOCUSED_WINDOW);

    apps.registerKeyboardAction(this,
      RIGHT_CMD,
      KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
      JPanel.WHEN_IN_FOCUSED_WINDOW);

    return apps;
  }

  /**
   * Creates the Status Panel (Indicates Missed Calls, Message and VoiceMail)
   *
   * @return JPanel the Status Panel
   */
  protected JPanel createStatusPanel() {
    JPanel mailIndicatorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    missedCallLabel = new JLabel("", SwingConstants.LEFT);
    missedCallLabel.setHorizontalTextPosition(JLabel.LEFT);
    missedCallBtn = new AppButton(missedCallIcon, "MissedCallButton");
    mailIndicatorPanel.add(missedCallLabel);
    mailIndicatorPanel.add(missedCallBtn);

    messagesLabel = new JLabel("", SwingConstants.LEFT);
    messagesLabel.setHorizontalTextPosition(JLabel.LEFT);

    messagesBtn = new AppButton(messagesIcon, "MessagesButton");
    mailIndicatorPanel.add(Box.createHorizontalStrut(2));
    mailIndicatorPanel.add(messagesLabel);
    mailIndicatorPanel.add(messagesBtn);

    vmCheckLabel = new JLabel();
    // The label is created without an icon and sized from vmCheckIcon, which must already be
    // loaded here.
    vmCheckLabel.setPreferredSize(new Dimension(vmCheckIcon.getIconWidth(), vmCheckIcon.getIconHeight()));
    vmCheckLabel.setFocusable(false);
    vmCheckLabel.setOpaque(false);
    voicemailBtn = new AppButton(voicemailIcon, "VoiceMailButton");
    mailIndicatorPanel.add(Box.createHorizontalStrut(2));
    mailIndicatorPanel.add(vmCheckLabel);
    mailIndicatorPanel.add(voicemailBtn);

    // SIM-ToolKit Message is added to the top of the status panel
    simTKLabel = new JLabel("", SwingConstants.LEFT);
    simTKLabel.setFont(FontResources.getSIMToolkitFont());
    simTKLabel.setFocusable(false);
    simTKLabel.setHorizontalAlignment(JLabel.CENTER);


    // The statusPanel contains 2 sub-panels (one each for SIMTK msg and the mail
    // & missed call indicator icons.)
    JPanel statusPanel = new JPanel(new BorderLayout());
    // SIM Toolkit text sits above the indicator row.
    statusPanel.add(simTKLabel, BorderLayout.NORTH);
    statusPanel.add(mailIndicatorPanel, BorderLayout.SOUTH);

    return statusPanel;
  }

  /**
   * Invoked when an action occurs. Used to intercept Arrow key events ...
   *
   * @param evt ActionEvent
   */
  public void actionPerformed(ActionEvent evt) {
    // This is checked before the 5 second window, so presses while keys are locked neither launch
    // nor reset the window.
    if (idleController.getKeyHandler().isKeyLocked()) {
      return;
    }

    String cmd = evt.getActionCommand();

    //if the key App was launched within 5 seconds, do not allow to launch it again.
    if (LEFT_CMD.equals(cmd) || RIGHT_CMD.equals(cmd) || UP_CMD.equals(cmd) || DOWN_CMD.equals(cmd)) {
      long now = System.currentTimeMillis();
      // The first arrow press is always let through.
      if (appLaunchTime == -1) {
        appLaunchTime = System.currentTimeMillis();
      } else {
        // Whole seconds by integer division: 4999 ms gives 4 and is rejected, and 5000 ms gives 5
        // and is accepted.
        long interval = (now - appLaunchTime) / 1000;
        //only allow the launch if 5 seconds have elapsed since last launch.
        if (interval < 5) {
          // Rejected presses leave appLaunchTime alone, so repeated presses do not extend the
          // wait.
          return;
        } else {
          // The time is taken even when that direction has no shortcut, so such a press also
          // blocks the other directions for 5 seconds.
          appLaunchTime = System.currentTimeMillis();
        }
      }
    }

    if (UP_CMD.equals(cmd)) {
      launchApp(UP_ARROW);
    } else if (DOWN_CMD.equals(cmd)) {
      launchApp(DOWN_ARROW);
    } else if (LEFT_CMD.equals(cmd)) {
      launchApp(LEFT_ARROW);
    } else if (RIGHT_CMD.equals(cmd)) {
      launchApp(RIGHT_ARROW);
    } else {
      // Non-arrow commands go to the superclass handler.
      super.actionPerformed(evt);
    }
  }

  /**
   * arrowKey must be one of the arrow constants (0 to 3). A direction with a null descriptor does
   * nothing.
   */
  private void launchApp(int arrowKey) {
    TaldeTraAppDescriptor desc = keyAppDescriptors[arrowKey];
    if (desc != null) {
      // Menu group shortcuts launch their child entry through ContentManager with the stored
      // action and MIME type. Other descriptors are launched by their descriptor source.
      if (desc instanceof MenuGroupAppDescriptor) {
        MenuGroupAppDescriptor mgad = (MenuGroupAppDescriptor) desc;

        ContentManager cm = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
        try {
          cm.launch(new URI(mgad.getChild()), mgad.getAction(), mgad.getMimeType());
        } catch (URISyntaxException x) {
          // A malformed child URI is only logged, and nothing is launched.
          System.err.println("Unable to launch: " + x);
        }
      } else {
        MappedSendKeyHandlerScreen.launchApp(desc.getDescriptorSource());
      }
    }
  }

  /**
   * Shows the help text of the shortcut idle screen
   */
  public void showHelp() {
    showHelp(resources.getString("HelpIdleShortcut")); //NOI18N
  }

  /********************* SIM-Toolkit Message display & scrolling Code START *********************/

  /**
   * This function sets the message to be displayed (or scrolled) on the Idle Screen.
   * It breaks the message into 2 parts. The first part is displayed on the screen
   * and second part is used for scrolling. If the message length is less than or
   * equal to the permissible size, no need to scroll.
   *
   * @param tkMsg SIM ToolKit message to display on the IDLE screen.
   */
  public void setSimToolkitMessage(String tkMsg) {
    String leftOverMsg;
    // Messages of up to 30 characters are shown whole and the scrolling timer is dropped, so the
    // next long message gets a fresh listener.
    if (tkMsg != null && tkMsg.length() <= SIM_TK_MSG_LENGTH) {
      if (simTKTimer != null) {
        simTKTimer.stop();
        simTKTimer = null;
      }
      simTKLabel.setText(tkMsg);
    } else {
      // Shows the first chunk now. The timer then shows one further chunk every 5 seconds.
      leftOverMsg = breakSIMTKMsg(tkMsg);
      SIMToolkitListener stl = new SIMToolkitListener(leftOverMsg);
      stl.setOriginalMessage(tkMsg);
      if (simTKTimer == null) {
        simTKTimer = new Timer(SIM_TK_SCROLLING_INTERVAL, stl);
        simTKTimer.start();
      } else {
        // An existing timer gets the new listener in place of the old one and starts its delay
        // over.
        ActionListener[] oldListeners = simTKTimer.getActionListeners();
        for (int i = 0; i < oldListeners.length; i++) {
          simTKTimer.removeActionListener(oldListeners[i]);
        }
        simTKTimer.addActionListener(stl);
        simTKTimer.restart();
      }
    }

  }

  /**
   * This functions parses the message, decides what part to display and
   * what part to scroll.
   *
   * @param tkMsg The message
   * @return String The unused part of the message. This part is scrolled.
   */
  private String breakSIMTKMsg(String tkMsg) {
    // Example with the 30 character limit: "Hello" followed by a 40 character word shows "Hello "
    // plus the first 24 characters of that word. The other 16 characters start the remainder.
    StringBuffer line1 = new StringBuffer();
    StringBuffer msgLeft = new StringBuffer();
    String str;
    int llen = 0;

    if (tkMsg != null) {
      int msgLength = tkMsg.length();

      if (msgLength > SIM_TK_MSG_LENGTH) {
        // Runs of spaces and line breaks collapse into single spaces in both parts.
        StringTokenizer tokenizer = new StringTokenizer(tkMsg, " \n\r");
        boolean useWord = true;
        while (tokenizer.hasMoreTokens()) {
          str = tokenizer.nextToken();
          if (useWord) {
            if (str.length() >= SIM_TK_MSG_LENGTH) {
              llen = line1.toString().length();
              if (llen > 0 && llen < SIM_TK_MSG_LENGTH) {
                line1.append(" ");
                llen++;
              }
              line1.append(str.substring(0, (SIM_TK_MSG_LENGTH - llen)));
              // After the first word that does not fit, every later word goes to the remainder
              // even if it is short, so word order is kept.
              useWord = false;
              msgLeft.append(str.substring(SIM_TK_MSG_LENGTH - llen));
            } else if ((line1.length() + str.length()) < SIM_TK_MSG_LENGTH) {
              if (line1.length() > 0) {
                line1.append(" ");
              }
              line1.append(str);
            } else {
              // Same rule as for a long word: everything after this goes to the remainder.
              useWord = false;
              msgLeft.append(str);
            }
          } else {
            if (msgLeft.length() > 0) {
              msgLeft.append(" ");
            }
            msgLeft.append(str);
          }
        }
        simTKLabel.setText(line1.toString());
      } else if (tkMsg.length() > 0) {
        // Messages of 30 characters or fewer are shown as they are and leave nothing to scroll. An
        // empty message leaves the label unchanged.
        simTKLabel.setText(tkMsg);
      }
    }
    // This is the next input for the scrolling listener. An empty string means nothing is left.
    return msgLeft.toString();
  }

  //used by setSimToolkitMessage to scroll the rest of the message
  private class SIMToolkitListener implements ActionListener {
    String origMsg = "";
    String scrollMsg = "";

    public SIMToolkitListener(String moreMsg) {
      scrollMsg = moreMsg;
    }

    public void setOriginalMessage(String tkMsg) {
      origMsg = tkMsg;
    }

    /**
     * Each tick shows the next chunk of the remainder on the label.
     */
    public void actionPerformed(ActionEvent evt) {
      scrollMsg = breakSIMTKMsg(scrollMsg);
      if (scrollMsg.length() == 0) {
        // An empty remainder wraps round to the full message, so the next tick shows its first
        // chunk again and scrolling loops until the timer stops.
        scrollMsg = origMsg;
      }
    }
  }

  /**
   * Load Images for the application icons and other IdleScreen assets
   */
  protected void loadIcons() {
    // first call super loadIcons
    super.loadIcons();

    // load the rocker arrows image
    ThemeService ts = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
    arrowsIcon = (Icon) ts.getThemeObject(ARROWS_ICON_THEME_NAME, Icon.class);

    // Each direction with a shortcut gets its descriptor's 32 pixel "inactive" icon. Directions
    // without one keep a null icon.
    if (keyAppDescriptors[UP_ARROW] != null) {
      upAppIcon = keyAppDescriptors[UP_ARROW].getIcon("inactive", LARGE_ICON_SIZE);
    }

    if (keyAppDescriptors[RIGHT_ARROW] != null) {
      rightAppIcon = keyAppDescriptors[RIGHT_ARROW].getIcon("inactive", LARGE_ICON_SIZE);
    }

    if (keyAppDescriptors[DOWN_ARROW] != null) {
      downAppIcon = keyAppDescriptors[DOWN_ARROW].getIcon("inactive", LARGE_ICON_SIZE);
    }

    if (keyAppDescriptors[LEFT_ARROW] != null) {
      leftAppIcon = keyAppDescriptors[LEFT_ARROW].getIcon("inactive", LARGE_ICON_SIZE);
    }
  }

  /**
   * Handle arrow key press events ...
   */
  public void handleArrowKey(int direction) {
    super.handleArrowKey(direction);
  }

  public void pause() {
    super.pause();
    super.pauseKeyListeners();

    // Stops the timer but keeps it, so resume() can restart it with the same listener and
    // remainder.
    if (simTKTimer != null && simTKTimer.isRunning()) {
      simTKTimer.stop();
    }
  }

  public void resume() {
    super.resume();

    if (simTKTimer != null) {
      // restart() also starts a stopped timer, and the next chunk appears a full interval later.
      simTKTimer.restart();
    }
  }

  public void restOfStartScreen() {
    super.restOfStartScreen();
  }

  public void restOfClean() {
    super.restOfClean();
  }

}
