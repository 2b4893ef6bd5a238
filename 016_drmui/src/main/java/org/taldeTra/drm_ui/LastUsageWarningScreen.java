/*
 * Shows a read-only warning text for one content URI, with Continue and Cancel menus, and forwards
 * the chosen command together with that URI to the screen owner. The constructor stores the owner
 * and the URI before initComponents builds the frame, because the menus register this screen as
 * their listener and actionPerformed reads both fields. Escape is bound to the cancel command, so
 * it reaches the owner exactly as the Cancel menu does.
 */
package org.taldeTra.drm_ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URI;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * The screen warning about the last usage of the content.
 */
public class LastUsageWarningScreen extends JInternalFrame implements ActionListener {

  static final String CONTINUE_CMD = "continue";
  static final String CANCEL_CMD = "cancel";

  private ScreenOwner screenOwner;
  private URI uriData;

  LastUsageWarningScreen(Object data, ScreenOwner screenOwner) {
    this.screenOwner = screenOwner;
    // data must be a URI; any other object makes this cast throw ClassCastException before any
    // component is built.
    this.uriData = (URI) data;
    initComponents();
  }

  void initComponents() {
    setTitle(DRMUIXlet.resourceBundle.getString("LastUsageTitle"));
    setFrameIcon((Icon) ((ThemeService) TaldeTraPlatform.getService(net.taldeTra.svc.theme.ThemeService.class)).getThemeObject(DRMUIXlet.drmIcon, Icon.class));

    JTextArea description = new JTextArea(DRMUIXlet.resourceBundle.getString("LastUsage"));
    description.setLineWrap(true);
    description.setWrapStyleWord(true);
    description.setEditable(false);
    description.setOpaque(false);
    getContentPane().add(description);

    createMenuBar();
    setupKeyStrokes();

    // Runs last, once the text, menu bar and key binding are in place.
    DRMUIXlet.bringToFront();
  }

  void createMenuBar() {
    setJMenuBar(ScreenMenus.createMenuBar(new JMenu[]{createLeftMenu(), createRightMenu()}));
  }

  final JMenu createLeftMenu() {
    return ScreenMenus.createSingleMenu(DRMUIXlet.resourceBundle.getString("continue"), CONTINUE_CMD, this);
  }

  final JMenu createRightMenu() {
    return ScreenMenus.createSingleMenu(DRMUIXlet.resourceBundle.getString("cancel"), CANCEL_CMD, this);
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    try {
      // every command is handed to the owner
      screenOwner.commandRequest(cmd, uriData);
    } catch (Exception ex) {
      // A failure in the owner is only printed; the screen stays open.
      ex.printStackTrace();
    }
  }

  void setupKeyStrokes() {
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape fire whenever focus is inside this frame,
    // and it sends "cancel" to actionPerformed.
    registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }
}
