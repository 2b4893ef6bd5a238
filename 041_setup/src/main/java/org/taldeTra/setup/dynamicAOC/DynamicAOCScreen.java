/*
 * Shows an internal frame with a help message and two menus that turn one phone setting on or off.
 * Choosing a menu runs the phone call on a new worker thread. The result dialog is then built on
 * the event thread. Escape, or closing that dialog, sends the cancel command to the owner, so the
 * owner decides what happens next. The owner and container are fixed at construction, and all
 * visible text comes from the resources bundle.
 */
package org.taldeTra.setup.dynamicAOC;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.setup.security.PhoneAccessProxy;

public class DynamicAOCScreen
  extends JInternalFrame
  implements ActionListener
{
  private JMenu leftMenu;
  private JMenu rightMenu;
  /**
   * The methods below use these literal values directly rather than the constants, so a changed
   * value must also be changed at each use.
   */
  public static final String AOC_CANCEL = "dynamicaoc_cancel_cmd";
  public static final String AOC_ENABLE = "dynamicaoc_display_cmd";
  public static final String AOC_DISABLE = "dynamicaoc_withhold_cmd";
  /**
   * Resolved for the default locale. Keys absent from a locale's bundle fall back to the base
   * resources class, and getString throws MissingResourceException only if no bundle has the key.
   */
  private final ResourceBundle resources;
  /**
   * Receives only the cancel command from this screen, on the event thread or a worker's callback.
   */
  private final ScreenOwner commander;
  private JOptionPane pane;
  private Container xletContainer;
  private String helpMsg;
  
  public DynamicAOCScreen(ScreenOwner commander, Container xletContainer)
  {
    this.xletContainer = xletContainer;
    this.commander = commander;
    // Must run before initComponents, which reads every label and the help text from this bundle.
    this.resources = ResourceBundle.getBundle("org/taldeTra/setup/dynamicAOC/resources");
    initComponents();
  }
  
  private void initComponents()
  {
    setTitle(this.resources.getString("DynamicAOC"));
    setFrameIcon(getImage("preferences.titlebar"));
    
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));
    
    this.helpMsg = this.resources.getString("HelpDynamicAOC");
    // The option pane is used only as a message body here; its own buttons are not wired to
    // anything.
    this.pane = new JOptionPane(this.helpMsg);
    // Escape fires while focus is anywhere inside the pane, and it sends the cancel command.
    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    this.pane.registerKeyboardAction(this, "dynamicaoc_cancel_cmd", keyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    panel.add(this.pane, "Center");
    
    getContentPane().add(panel, "Center");
    
    JMenuBar bar = new JMenuBar();
    this.leftMenu = new JMenu(this.resources.getString("Enable"));
    this.rightMenu = new JMenu(this.resources.getString("Disable"));
    // Each menu carries its command string, which actionPerformed reads to choose between enabling
    // and disabling.
    this.leftMenu.setActionCommand("dynamicaoc_display_cmd");
    this.rightMenu.setActionCommand("dynamicaoc_withhold_cmd");
    this.leftMenu.addActionListener(this);
    this.rightMenu.addActionListener(this);
    
    bar.add(this.leftMenu);
    bar.add(this.rightMenu);
    
    setJMenuBar(bar);
  }
  
  /**
   * Looks the theme service up again on every call and casts whatever object is registered under
   * the name to Icon.
   */
  protected Icon getImage(String name)
  {
    return 
      (Icon)((ThemeService)TaldeTraPlatform.getService(
      ThemeService.class)).getThemeObject(name, 
      Icon.class);
  }
  
  /**
   * Cancel goes straight to the owner on the calling thread. Every other command starts a worker
   * whose flag is true only for the display command. For example, the withhold command gives
   * false, and so would any unrecognised string.
   */
  public void actionPerformed(ActionEvent event)
  {
    String cmd = event.getActionCommand();
    if (cmd.equals("dynamicaoc_cancel_cmd"))
    {
      this.commander.commandRequest("dynamicaoc_cancel_cmd", null);
    }
    else
    {
      // The phone toggle is run off the event thread so that waiting for its reply does not block
      // painting or input.
      Thread thread = new Thread()
      {
        public void run()
        {
          DynamicAOCScreen.this.setSetting(cmd.equals("dynamicaoc_display_cmd"));
        }
      };
      thread.setPriority(Thread.NORM_PRIORITY);
      thread.start();
    }
  }
  
  /**
   * Runs on the worker thread. The dialogs are created through invokeLater because Swing
   * components must be built on the event dispatch thread.
   */
  private void setSetting(boolean enable)
  {
    String error = null;
    if ((error = canSetSetting(enable)) != null) {
      // Example: an error text of "busy" becomes "Setting change failed: \nbusy" in the base
      // bundle.
      final String message = MessageFormat.format(this.resources.getString("SettingChangeFailed"), new String[] {
        error });
      EventQueue.invokeLater(new Runnable() { public void run() { showErrorOptionPane(message); } });
    } else {
      EventQueue.invokeLater(new Runnable() { public void run() { showHelpOptionPane(resources.getString("Success")); } });
    }
  }
  
  /**
   * Returns null for success, otherwise the text to show. If there is no proxy, it returns the
   * no-service text. A null reply gives the timeout text. An error code other than -1 gives the
   * reply's own message, and -1 counts as success.
   */
  private String canSetSetting(boolean enable)
  {
    String error = null;
    PhoneAccessProxy instance = PhoneAccessProxy.getInstance();
    if (instance != null)
    {
      PhoneReply reply = instance.toggleDynamicAOCMeter(enable);
      if ((reply != null) && (reply.errorCode() != -1)) {
        error = reply.getErrorMsg();
      } else if (reply == null) {
        error = this.resources.getString("TimedOutSettingDynamicAOC");
      }
    }
    else
    {
      error = this.resources.getString("NoPhoneServiceFound");
    }
    return error;
  }
  
  /**
   * Builds the error dialog as an internal frame in this frame's parent. Once its value property
   * changes, which happens when the dialog is closed or an option is picked, cancel is sent and
   * the owner ends the xlet.
   */
  private void showErrorOptionPane(String message)
  {
    JOptionPane pane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] {
      null, this.resources.getString("Close") });
    pane.createInternalFrame(getParent(), this.resources.getString("Error"));
    
    pane.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent event)
      {
        // The pane fires other property changes too. Only a value change means the user answered.
        if ("value".equals(event.getPropertyName())) {
          DynamicAOCScreen.this.commander.commandRequest("dynamicaoc_cancel_cmd", null);
        }
      }
    });
  }
  
  /**
   * Matches showErrorOptionPane except for the information icon and the success title. Closing it
   * also sends cancel.
   */
  private void showHelpOptionPane(String message)
  {
    JOptionPane pane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] {
      null, this.resources.getString("Close") });
    pane.createInternalFrame(getParent(), this.resources.getString("Success"));
    
    pane.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent event)
      {
        if ("value".equals(event.getPropertyName())) {
          DynamicAOCScreen.this.commander.commandRequest("dynamicaoc_cancel_cmd", null);
        }
      }
    });
  }
}
