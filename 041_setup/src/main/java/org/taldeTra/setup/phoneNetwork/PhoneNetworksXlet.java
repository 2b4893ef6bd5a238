/*
 * Runs the phone network setup screens as a state machine driven by string commands. initXlet
 * creates a ScreenState in the boot state and registers the xlet as a content handler. startXlet
 * posts the first command to the event thread: the boot command, or the choose-network command if
 * handleContent arrived before startup. commandRequest sends each later command to the transition
 * method for the current state, which builds the next screen and calls changeState. startupLock,
 * startCmd and startXletDone let handleContent either send its command at once or hand it to
 * startXlet. The automatic/manual choice is applied to the phone on a worker thread and saved in
 * the settings group.
 */
package org.taldeTra.setup.phoneNetwork;

import java.awt.EventQueue;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * The Network Selection Xlet is used to select a phone operator for cellular
 * coverage and manage the preferred operator list.
 */
public class PhoneNetworksXlet implements Xlet, ScreenOwner, ContentHandler {

  /**
   * Set by initXlet and used later to find the window to raise in handleContent and to end the
   * xlet on cancel.
   */
  private XletContext xletContext;

  // The following are the states for the state machine.
  public static final int XLET_BOOT_SCREEN = 0;
  /**
   * These values are the states given to ScreenState, and commandRequest's switch matches against
   * them.
   */
  public static final int CHOOSE_NETWORK_SCREEN = 1;
  public static final int PREFERRED_NETWORKS_SCREEN = 2;
  public static final int AVAILABLE_NETWORKS_SCREEN = 3;
  public static final int KNOWN_NETWORKS_SCREEN = 4;

  /**
   * Created in initXlet; commandRequest reads its state, so initXlet must run before any command
   * is sent.
   */
  private ScreenState screenState;
  /**
   * Built on first use and then reused on every visit, unlike knownScreen, which is rebuilt each
   * time.
   */
  private AvailableNetworksScreen availableScreen;
  private KnownNetworksScreen knownScreen;

  /**
   * Loaded when the object is constructed; getBundle throws MissingResourceException if the bundle
   * is absent.
   */
  private final ResourceBundle resourceBundle = java.util.ResourceBundle
    .getBundle("org/taldeTra/setup/phoneNetwork/resources");

  // Settings Service constants
  public static final String PHONE_NETWORK_SETTINGS = "org.taldetra.phone.network";

  /**
   * Stored inside the PHONE_NETWORK_SETTINGS group as the text "true" or "false", from
   * Boolean.toString.
   */
  public static final String PHONE_NETWORK_AUTO_SELECT = "org.taldetra.phone.network.autoselect";

  public static final String PHONE_NETWORK_SELECTED = "org.taldetra.phone.network.selected";

  private static final String BOOT_CMD = "boot";

  /**
   * The first command startXlet sends; handleContent may replace it before startup, and startup
   * resets it to BOOT_CMD afterwards.
   */
  private String startCmd = BOOT_CMD;

  /**
   * Static, so one lock is shared by every instance; it guards startCmd, the two flags and
   * contentURIString between the event thread and the thread calling handleContent.
   */
  private static final Object startupLock = new Object();

  /**
   * Becomes true once the startup runnable has run; after that handleContent sends its command
   * directly instead of deferring it.
   */
  private boolean startXletDone = false;

  private boolean launchedFromHandleContent = false;

  private String contentURIString;
  
  /**
   * Cached on first lookup by getSettingsService and shared with other classes in the package.
   */
  private static SettingsService settingsService;

  public void initXlet(XletContext ctx) throws XletStateChangeException {
    xletContext = ctx;
    startXletDone = false;
    try {
      // Starting in XLET_BOOT_SCREEN means the first command goes to bootTransitions.
      this.screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN, PhoneNetworksXlet.class);
    } catch (UnavailableContainerException ucx) {
            // Wraps the container failure so the lifecycle caller sees it as a state change
            // failure with the original cause attached.
            XletStateChangeException e = new XletStateChangeException("could not access xlet container");
            e.initCause(ucx);
            throw e;
    }
    try {
      // A failed registration is only logged; the xlet still starts but gets no handleContent
      // calls.
      registerContentHandler();
    } catch (ContentException ce) {
      System.err.println("PhoneNetworks#initXlet() can't register content handler: "
              + ce.getMessage());
    }

  }

  public void startXlet() throws XletStateChangeException {
    // Deferred to the event dispatch thread because the command builds and shows Swing screens.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        synchronized (startupLock) {
          // Example: a "choose" request that arrives before startup sets startCmd to the
          // choose-network command, so ChooseNetworkScreen opens with the URI string as data;
          // otherwise the boot command runs with null data.
          if (launchedFromHandleContent) {
            launchedFromHandleContent = false;
            PhoneNetworksXlet.this.commandRequest(startCmd, contentURIString);
          } else {
            PhoneNetworksXlet.this.commandRequest(startCmd, null);
          }
          // Applied after the first command so the icon lands on the screen that command just
          // showed.
          ThemeService tSvc = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
          Icon icon = (Icon) tSvc.getThemeObject("networks.titlebar", Icon.class);
          if (icon != null) {
            screenState.getCurrentScreen().setFrameIcon(icon);
          }
          // Reset so a later startXlet starts from the boot command unless handleContent sets a
          // new one.
          startCmd = BOOT_CMD;
          startXletDone = true;
        }
      }
    });
  }

  public void pauseXlet() {
  }

  public void destroyXlet(boolean unconditional) throws XletStateChangeException {
  }

  /**
   * Synchronized on the xlet; callers that hold startupLock take this lock second, so the two
   * locks are taken in the same order.
   */
  public synchronized void commandRequest(String cmd, Object data) {
    switch (screenState.getState()) {
      case XLET_BOOT_SCREEN:
        bootTransitions(cmd, data);
        break;
      case CHOOSE_NETWORK_SCREEN:
        chooseNetworkTransitions(cmd, data);
        break;
      case PREFERRED_NETWORKS_SCREEN:
        preferredNetworksTransitions(cmd, data);
        break;
      case AVAILABLE_NETWORKS_SCREEN:
        availableNetworkTransitions(cmd, data);
        break;
      case KNOWN_NETWORKS_SCREEN:
        knownNetworkTransitions(cmd, data);
        break;
      default: // programmer error
        throw new IllegalStateException("Invalid application state" + screenState);
    }
  }

  /**
   * BOOT_CMD reloads the boot state with a fresh SetNetworkScreen, network selection opens a
   * dialog without leaving the state, and cancel ends the xlet.
   */
  private void bootTransitions(String cmd, Object data) {
    if (BOOT_CMD.equals(cmd)) {
      screenState.changeState(XLET_BOOT_SCREEN, new SetNetworkScreen(this), cmd, data);
    } else if ("setnetworkscreen_choose_network_cmd".equals(cmd)) {
      // data is the content URI string when this comes from handleContent, otherwise whatever the
      // screen sent.
      screenState.changeState(CHOOSE_NETWORK_SCREEN, new ChooseNetworkScreen(this,data), cmd, data);
    } else if ("setnetworkscreen_network_selection_cmd".equals(cmd)) {
      doNetworkSelection();
    } else if ("setnetworkscreen_preferred_networks_cmd".equals(cmd)) {
      screenState.changeState(PREFERRED_NETWORKS_SCREEN, new PreferredNetworksScreen(this), cmd, data);
    } else if ("setnetworkscreen_cancel_cmd".equals(cmd)) {
      xletContext.notifyDestroyed();
    } else {
      ScreenState.unknownCmd(cmd);
    }
  }

  /**
   * Shows an automatic/manual dialog over the current screen; the answer is applied to the phone
   * and saved in the settings group, and the screen model is refreshed.
   */
  private void doNetworkSelection() {
    // prompt user
    final String title = resourceBundle.getString("NetworkSelection");
    final String message = resourceBundle.getString("ChooseAutomatic");
    final String autoKey = resourceBundle.getString("Automatic");
    final String manualKey = resourceBundle.getString("Manual");
    final Object[] selectionValues = new Object[] { autoKey, manualKey };
    JOptionPane pane = new JOptionPane(message,
      JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
      null, selectionValues);
    pane.createInternalFrame(screenState.getCurrentScreen(), title);
    pane.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        final Object value = e.getNewValue();
        // VALUE_PROPERTY fires when the user answers; the work goes to a new thread because the
        // phone request can block for up to its timeout, which would freeze the event thread.
        if (JOptionPane.VALUE_PROPERTY.equals(prop)) {
          Thread thread = new Thread(new Runnable() {
            public void run() {
              PhoneUtils phoneUtil = PhoneUtils.getInstance();
              Boolean autoSelect = null;
              // Automatic registers with a null operator, and manual re-registers with the current
              // operator number; any other value, such as a closed dialog, leaves autoSelect null
              // and nothing is saved.
              if (autoKey.equals(value)) {
                autoSelect = Boolean.TRUE;
                // register with best network (autoswitching)
                phoneUtil.setOperator(null);
              } else if (manualKey.equals(value)) {
                autoSelect = Boolean.FALSE;
                String operator = phoneUtil.getOperatorNumber();
                // stay registered with the current operator
                phoneUtil.setOperator(operator);
              }
              if (autoSelect != null) {
                SettingsService settingsService = getSettingsService();
                if (settingsService != null) {
                  Properties settings = null;
                  // A missing group starts as empty Properties, so the first save creates the
                  // group containing only the auto-select key.
                  try {
                    settings = settingsService.get(PHONE_NETWORK_SETTINGS);
                  } catch (NoSuchSettingsException nsse) {
                    settings = new Properties();
                  }
                  settings.put(PHONE_NETWORK_AUTO_SELECT, autoSelect.toString());
                  settingsService.put(PHONE_NETWORK_SETTINGS, settings);
                  ((SetNetworkScreen)screenState.getCurrentScreen()).updateModel();
                }
              }
            }
          });
          thread.setPriority(Thread.NORM_PRIORITY);
          thread.start();
        }
      }
    });
  }

  /**
   * Lazy and unsynchronized; the result is null if the platform has no SettingsService, which is
   * why callers check it.
   */
  static SettingsService getSettingsService() {
    if (settingsService == null) {
      settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
    }
    return settingsService;
  }

  /**
   * Every command from the choose-network screen returns to the boot state with a new
   * SetNetworkScreen.
   */
  private void chooseNetworkTransitions(String cmd, Object data) {
    SetNetworkScreen screen = new SetNetworkScreen(this);
    screenState.changeState(XLET_BOOT_SCREEN, screen, cmd, data);
  }

  /**
   * Select and cancel both return to the boot screen; the screen shown there is built fresh.
   */
  private void preferredNetworksTransitions(String cmd, Object data) {
    if ("preferrednetworkscreen_select_cmd".equals(cmd)) {
      SetNetworkScreen screen = new SetNetworkScreen(this);
      screenState.changeState(XLET_BOOT_SCREEN, screen, cmd, data);
    } else if ("preferrednetworkscreen_cancel_cmd".equals(cmd)) {
      SetNetworkScreen screen = new SetNetworkScreen(this);
      screenState.changeState(XLET_BOOT_SCREEN, screen, cmd, data);
    } else if ("preferrednetworkscreen_add_from_available".equals(cmd)) {
      // data must be an Integer index into the preferred list, or the cast fails.
      if (availableScreen == null)
        availableScreen = new AvailableNetworksScreen(this);
      availableScreen.setPrefIndex((Integer) data);
      screenState.changeState(AVAILABLE_NETWORKS_SCREEN, availableScreen, cmd, data);
    } else if ("preferrednetworkscreen_add_from_known".equals(cmd)) {
      // Unlike the available screen, this one is rebuilt on each visit.
      knownScreen = new KnownNetworksScreen(this);
      knownScreen.setPrefIndex((Integer) data);
      screenState.changeState(KNOWN_NETWORKS_SCREEN, knownScreen, cmd, data);
    } else {
      ScreenState.unknownCmd(cmd);
    }
  }

  /**
   * Select and cancel both return to a freshly built preferred-networks screen.
   */
  private void availableNetworkTransitions(String cmd, Object data) {
    if ("availablenetworkscreen_select_cmd".equals(cmd)) {
      PreferredNetworksScreen screen = new PreferredNetworksScreen(this);
      screenState.changeState(PREFERRED_NETWORKS_SCREEN, screen, cmd, data);
    } else if ("availablenetworkscreen_cancel_cmd".equals(cmd)) {
      PreferredNetworksScreen screen = new PreferredNetworksScreen(this);
      screenState.changeState(PREFERRED_NETWORKS_SCREEN, screen, cmd, data);
    } else {
      ScreenState.unknownCmd(cmd);
    }
  }

  /**
   * Same as the available-networks transitions: either command returns to a new
   * PreferredNetworksScreen.
   */
  private void knownNetworkTransitions(String cmd, Object data) {
    if ("knownnetworkscreen_select_cmd".equals(cmd)) {
      PreferredNetworksScreen screen = new PreferredNetworksScreen(this);
      screenState.changeState(PREFERRED_NETWORKS_SCREEN, screen, cmd, data);
    } else if ("knownnetworkscreen_cancel_cmd".equals(cmd)) {
      PreferredNetworksScreen screen = new PreferredNetworksScreen(this);
      screenState.changeState(PREFERRED_NETWORKS_SCREEN, screen, cmd, data);
    } else {
      ScreenState.unknownCmd(cmd);
    }
  }

  private void registerContentHandler() throws ContentException {
    HandlerRegistrar reg = (HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class);
    reg.register(this);
  }

  /**
   * Raises the xlet window, then reacts only to the assisted-roaming MIME type with the "choose"
   * action, holding startupLock so the outcome does not depend on when startXlet runs.
   */
  public void handleContent(TID tid, URI uri, String action, String mimeType) {
    try {
      // bring this feature forth
      Window window = SwingUtilities.getWindowAncestor(xletContext.getContainer());
            window.toFront();
    } catch (UnavailableContainerException ex) {
      System.out.println("PhoneNetworksXlet: Error getting window ancestor");
    }
    synchronized(startupLock) {
      System.out.println("PHONE NETWORKS APP HANDLING CONTENT: uri: " + uri +
                         ", mimeType: " + mimeType + ", action: " + action);
      if ("application/vnd.taldetra.assisted-roaming".equals(mimeType) &&
          "choose".equals(action)) {
        launchedFromHandleContent = true;
        contentURIString = uri.toString();
        // After startup the choose-network command is sent now; before startup it is stored in
        // startCmd for the startup runnable, which passes contentURIString as data.
        if(startXletDone) {
          commandRequest("setnetworkscreen_choose_network_cmd", contentURIString);
        } else {
          startCmd = "setnetworkscreen_choose_network_cmd";
        }
      }
    }
  }
  
}
