/*
 * Describes a long wait for one content URI and offers Tell me and Delete. Tell me is forwarded
 * with the URI to the screen owner, while Delete bypasses the owner and goes to
 * DRMUIXlet.verifyDeleteThenOptionallyExit. Escape is bound to the delete command, so pressing it
 * starts that same delete path. Unlike the other screens shown here, initComponents does not call
 * DRMUIXlet.bringToFront.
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
 * The screen describing a long wait, offering to tell more or to delete the content.
 */
public class LongWaitDescriptionScreen extends JInternalFrame implements ActionListener {

  static final String TELLME_CMD = "tell_me";
  static final String DELETE_CMD = "delete";

  private ScreenOwner screenOwner;
  private URI uriData;

  LongWaitDescriptionScreen(Object data, ScreenOwner screenOwner) {
    this.screenOwner = screenOwner;
    // The cast throws ClassCastException if data is not a URI.
    this.uriData = (URI) data;
    initComponents();
  }

  void initComponents() {
    setTitle(DRMUIXlet.resourceBundle.getString("title_longwait"));
    setFrameIcon((Icon) ((ThemeService) TaldeTraPlatform.getService(net.taldeTra.svc.theme.ThemeService.class)).getThemeObject(DRMUIXlet.drmIcon, Icon.class));

    JTextArea description = new JTextArea(DRMUIXlet.resourceBundle.getString("longwait_text"));
    description.setLineWrap(true);
    description.setWrapStyleWord(true);
    description.setEditable(false);
    description.setOpaque(false);
    getContentPane().add(description);

    createMenuBar();
    setupKeyStrokes();
  }

  void createMenuBar() {
    setJMenuBar(ScreenMenus.createMenuBar(new JMenu[]{createLeftMenu(), createRightMenu()}));
  }

  final JMenu createLeftMenu() {
    return ScreenMenus.createSingleMenu(DRMUIXlet.resourceBundle.getString("tell_me"), TELLME_CMD, this);
  }

  final JMenu createRightMenu() {
    return ScreenMenus.createSingleMenu(DRMUIXlet.resourceBundle.getString("delete"), DELETE_CMD, this);
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    try {
      // Any other command string fails both tests and is ignored.
      if (TELLME_CMD.equals(cmd))
        screenOwner.commandRequest(cmd, uriData);
      else if (DELETE_CMD.equals(cmd))
        DRMUIXlet.verifyDeleteThenOptionallyExit(uriData);
    } catch (Exception ex) {
      // Exceptions from the owner or from the delete check are printed and swallowed.
      ex.printStackTrace();
    }
  }

  void setupKeyStrokes() {
    // Escape maps to DELETE_CMD rather than to a cancel, so it leads to the delete verification
    // instead of just closing the screen.
    registerKeyboardAction(this, DELETE_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

}
