/*
 * Shows when and where the core and the applications were built, using System properties and
 * localized labels, in a read-only text area. Commands are forwarded to the ScreenOwner: the
 * Continue menu sends CONTINUE_CMD and Escape sends CANCEL_CMD. SoftwareRevisionXlet ends the
 * application on either one. SoftwareRevisionXlet.resourceBundle must be loaded before
 * construction.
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
 * Screen class: Software build information.
 */
@SuppressWarnings("serial")
public class MoreAboutSoftwareScreen extends JInternalFrame implements ActionListener {

  /**
   * The owner matches the literal "continue", so this value must not change on its own.
   */
  static final String CONTINUE_CMD = "continue";
  static final String CANCEL_CMD = "cancel";
  static final String SELECT_CMD = "select";
  
  private ScreenOwner screenOwner;

  private static final String INDENT = "   ";
  
  /**
   * Creates the software build information form.
   *
   * @param arg context-dependent data object (undefined)
   *
   * @param screenOwner the ScreenOwner 
   */
  MoreAboutSoftwareScreen(Object arg, ScreenOwner screenOwner) {

    // Set before initComponents so the listener it registers can forward commands.
    this.screenOwner = screenOwner;
    initComponents();

  }
  
  /**
   * Initializes the form.
   */
 //_GEN-BEGIN:initComponents
  @SuppressWarnings("unchecked")
	void initComponents() {

    setTitle(SoftwareRevisionXlet.resourceBundle.getString("Title"));
	setFrameIcon((Icon) ((ThemeService)TaldeTraPlatform.getService(
		ThemeService.class)
		).getThemeObject(SoftwareRevisionXlet.aboutIcon,
		Icon.class));

    // Text area
    JTextArea textArea = new JTextArea();
    StringWriter stringWriter = new StringWriter(512);
    PrintWriter printWriter = new PrintWriter(stringWriter);

    // The header joins two localized labels with a space, giving "Core Build Date" with the
    // English bundle.
    printWriter.println( SoftwareRevisionXlet.resourceBundle.getString("Core") 
		+ " " + SoftwareRevisionXlet.resourceBundle.getString("BuildDate"));
    // These three calls build one line: "   <date> (<by>@<host>)"; unset properties appear as
    // "null".
    printWriter.print(INDENT+System.getProperty("com.taldeTra.os.build.date"));
    printWriter.print(" (" + System.getProperty("com.taldeTra.os.build.by"));
    printWriter.println("@" + System.getProperty("com.taldeTra.os.build.host") + ")");
    printWriter.println( SoftwareRevisionXlet.resourceBundle.getString("Applications") 
		+ " " + SoftwareRevisionXlet.resourceBundle.getString("BuildDate"));
    // The applications build string is printed as a single indented line.
    printWriter.println(INDENT+System.getProperty("org.taldeTra.apps.build.string"));

    textArea.setText(stringWriter.toString());
    textArea.setEditable(false);

    // Add scroll pane
    JScrollPane scroller = new JScrollPane(textArea);
    getContentPane().add(scroller);

    createMenuBar();
    setupKeyStrokes();

  }//GEN-END:initComponents

  void createMenuBar() {
    setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { createLeftMenu() }));
  }

  /**
   * Selecting Continue sends CONTINUE_CMD, which makes the owner call notifyDestroyed.
   */
  final JMenu createLeftMenu() {
    return (ScreenMenus.createSingleMenu(SoftwareRevisionXlet.resourceBundle.getString("Continue"), 
				CONTINUE_CMD, this));
  }

  // Forwards menu and key commands to the screen owner.
  public void actionPerformed(ActionEvent e) {
    
    String action = e.getActionCommand();
    // A null argument is passed; the owner ignores it when it ends the application.
    screenOwner.commandRequest(action, null);
  }

  // Keystroke mapping
  void setupKeyStrokes() {

    // Map the escape key to the cancel command 
    registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(SoftwareRevisionXlet.VK_CANCEL, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

  }
}
