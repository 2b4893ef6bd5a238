/*
 * Shows a read-only list of software versions and forwards its menu and key commands to its
 * ScreenOwner, which decides what screen comes next. The constructor stores the owner and then
 * builds the text, the menu and the Escape mapping. The text is localized labels from
 * SoftwareRevisionXlet.resourceBundle, each followed by an indented System property value. That
 * static bundle must already be loaded before a screen is built. The "More" menu sends
 * MORE_INFO_CMD and Escape sends CANCEL_CMD; both reach the owner through actionPerformed with a
 * null argument.
 */
package org.taldeTra.about.revision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * Screen class: Software revision information.
 */
@SuppressWarnings("serial")
public class AboutSoftwareScreen extends JInternalFrame implements ActionListener {

  /**
   * SoftwareRevisionXlet compares commands against this constant while this screen is shown, so
   * both sides must keep the same value.
   */
  static final String MORE_INFO_CMD = "more_info";
  /**
   * Same text as MoreAboutSoftwareScreen.CANCEL_CMD, which is the constant the owner actually
   * checks to close the application.
   */
  static final String CANCEL_CMD = "cancel";
  
  /**
   * Set once by the constructor; every command from this screen goes to it.
   */
  private ScreenOwner screenOwner;

  private static final String INDENT = "   ";
  
  /**
   * Creates the software revision form.
   *
   * @param arg context-dependent data object (undefined)
   *
   * @param screenOwner the ScreenOwner 
   */
  AboutSoftwareScreen(Object arg, ScreenOwner screenOwner) {

    // Stored before initComponents registers this screen as the action listener, so it is already
    // set when a command arrives.
    this.screenOwner = screenOwner;
    initComponents();

  }

  /**
   * Initializes the form.
   */
 //_GEN-BEGIN:initComponents
  @SuppressWarnings("unchecked")
	void initComponents() {

    // SoftwareRevisionXlet.initXlet loads the bundle before it schedules the boot command that
    // creates this screen.
    setTitle(SoftwareRevisionXlet.resourceBundle.getString("Title"));
	setFrameIcon((Icon) ((ThemeService)TaldeTraPlatform.getService(
		ThemeService.class)
		).getThemeObject(SoftwareRevisionXlet.aboutIcon,
		Icon.class));

    // Text area
    JTextArea textArea = new JTextArea();
    // 512 is only the starting capacity; the StringWriter grows as more lines are printed.
    StringWriter stringWriter = new StringWriter(512);
    PrintWriter printWriter = new PrintWriter(stringWriter);

    // Each entry is a label line followed by its value on the next line, prefixed with INDENT. An
    // unset property prints as "null".
    printWriter.println(SoftwareRevisionXlet.resourceBundle.getString("Platform"));
    printWriter.println(INDENT+System.getProperty("os.name"));
    printWriter.println(SoftwareRevisionXlet.resourceBundle.getString("Version"));
    printWriter.println(INDENT+System.getProperty("os.version"));

    printWriter.println(SoftwareRevisionXlet.resourceBundle.getString("Applications"));
    // The "TaldeTra " prefix stays even when the property is missing, giving "   TaldeTra null".
    printWriter.println(INDENT+"TaldeTra "+System.getProperty("org.taldeTra.apps.version"));

    printWriter.println(SoftwareRevisionXlet.resourceBundle.getString("Core"));
    printWriter.println(INDENT+"TaldeTra "+System.getProperty("com.taldeTra.os.version.core"));

    printWriter.println(SoftwareRevisionXlet.resourceBundle.getString("Telephony"));
    printWriter.println(INDENT+System.getProperty("com.taldeTra.os.version.telephony"));

    printWriter.println(SoftwareRevisionXlet.resourceBundle.getString("TelephonyFingerprint"));
    printWriter.println(INDENT+System.getProperty("net.taldeTra.os.version.telephony.fingerprint"));

    printWriter.println(SoftwareRevisionXlet.resourceBundle.getString("Bluetooth"));
    printWriter.println(INDENT+"TaldeTra "+System.getProperty("com.taldeTra.os.version.bluetooth"));

    printWriter.println(SoftwareRevisionXlet.resourceBundle.getString("BluetoothStack"));
    printWriter.println(INDENT+System.getProperty("com.taldeTra.os.version.bluetooth.stack"));

    printWriter.println(SoftwareRevisionXlet.resourceBundle.getString("BluetoothFingerprint"));
    printWriter.println(INDENT+System.getProperty("net.taldeTra.os.version.bluetooth.fingerprint"));

    // The text is built once; changes to the properties later are not shown until a new screen is
    // made.
    textArea.setText(stringWriter.toString());
    textArea.setEditable(false);

    // Add scroll pane
    JScrollPane scroller = new JScrollPane(textArea);
    // Wrapping the area in a scroll pane keeps long version strings reachable on a small frame.
    getContentPane().add(scroller);

    createMenuBar();
    setupKeyStrokes();

  }//GEN-END:initComponents

  void createMenuBar() {
    setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { createLeftMenu() }));
  }

  private JMenu createLeftMenu() {
    // The menu item carries MORE_INFO_CMD with this screen as listener; the owner answers it by
    // showing MoreAboutSoftwareScreen.
    return (ScreenMenus.createSingleMenu(SoftwareRevisionXlet.resourceBundle.getString("More"), MORE_INFO_CMD, this));
  }
  
  // Forwards menu and key commands to the screen owner.
  public void actionPerformed(ActionEvent e) {
    
    // No argument is passed; the owner picks the transition from its own current state, not from
    // this screen.
    screenOwner.commandRequest(e.getActionCommand(), null);
  }

  // Keystroke mapping
  void setupKeyStrokes() {

    // Map the escape key to the cancel command 
    registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(SoftwareRevisionXlet.VK_CANCEL, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

  }
}
