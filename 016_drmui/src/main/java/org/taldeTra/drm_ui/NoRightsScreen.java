/*
 * Tells the user that a content URI has no rights and, when the URI carries a Rights-Issuer
 * attribute, offers to open that address. Go to site runs on a worker thread: it asks the content
 * manager to launch the issuer URL for browsing, blocks on the returned TID until the launch ends,
 * then quits the xlet. Cancel and Escape hand the URI to DRMUIXlet.verifyDeleteThenOptionallyExit.
 * The attribute is read once to pick the message and menu, and read again when the command runs.
 */
package org.taldeTra.drm_ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * The screen shown when the content has no rights, offering to go to
 * the rights issuer's site when one is known.
 */
public class NoRightsScreen extends JInternalFrame implements ActionListener {

  static final String GOTOSITE_CMD = "gotosite";
  static final String CANCEL_CMD = "cancel";

  private ScreenOwner screenOwner;
  private URI uriData;

  NoRightsScreen(Object data, ScreenOwner screenOwner) {
    this.screenOwner = screenOwner;
    this.uriData = (URI) data;
    initComponents();
  }

  void initComponents() {
    setTitle(DRMUIXlet.resourceBundle.getString("title_norights"));
    setFrameIcon((Icon) ((ThemeService) TaldeTraPlatform.getService(net.taldeTra.svc.theme.ThemeService.class)).getThemeObject(DRMUIXlet.drmIcon, Icon.class));

    String name = DRMUIXlet.getNameFromURI(uriData);
    // A null result means no rights issuer is known; it decides both the text below and whether
    // the left menu is offered.
    String rightsIssuerUrl = DRMUIXlet.getAttrFromURI(uriData, "Rights-Issuer");

    // For example, with a Rights-Issuer value the text comes from norights_text, and without one
    // from norights_nourl_text; both are filled with the name as {0}.
    String key = rightsIssuerUrl != null ? "norights_text" : "norights_nourl_text";

    JTextArea description = new JTextArea(MessageFormat.format(DRMUIXlet.resourceBundle.getString(key), new String[]{name}));
    description.setLineWrap(true);
    description.setWrapStyleWord(true);
    description.setEditable(false);
    description.setOpaque(false);
    getContentPane().add(description);

    createMenuBar(rightsIssuerUrl);
    setupKeyStrokes();

    DRMUIXlet.bringToFront();
  }

  void createMenuBar(String ri) {
    // With no issuer, an empty JMenu fills the left slot, so the array still has two entries, with
    // Cancel second and no Go to site command.
    setJMenuBar(ScreenMenus.createMenuBar(
      new JMenu[]{ri == null ? new JMenu() : createLeftMenu(), createRightMenu()}
    ));
  }

  final JMenu createLeftMenu() {
    return ScreenMenus.createSingleMenu(DRMUIXlet.resourceBundle.getString("gotosite"), GOTOSITE_CMD, this);
  }

  final JMenu createRightMenu() {
    return ScreenMenus.createSingleMenu(DRMUIXlet.resourceBundle.getString("cancel"), CANCEL_CMD, this);
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    try {
      if (GOTOSITE_CMD.equals(cmd)) {
        // The launch and the wait below block, so they run off the event thread.
        new Thread() {
          public void run() {
            ContentManager cmMgr = (ContentManager) TaldeTraPlatform.getService(net.taldeTra.svc.ch.ContentManager.class);
            // Read again here rather than stored; the else branch shows a popup when it is null.
            String rightsIssuerUrl = DRMUIXlet.getAttrFromURI(uriData, "Rights-Issuer");
            if (rightsIssuerUrl != null) {
              try {
                // ask the content manager what to do with that
                TID tid = cmMgr.launch(new URI(rightsIssuerUrl), "browse", "application/vnd.taldetra.url");
                // wait requires holding the TID's monitor, which this block takes; the loop runs
                // while the status is below 3, so any earlier notify just leads to another wait.
                synchronized (tid) {
                  while (tid.getStatus() < 3) {
                    try {
                      // An interruption is printed and the loop keeps waiting; it does not end the
                      // wait.
                      tid.wait();
                    } catch (InterruptedException ex) {
                      ex.printStackTrace();
                    }
                  }
                  // A failed launch is only printed; the xlet still quits afterwards.
                  if (tid.getStatus() == TID.FAILED) {
                    tid.getException().printStackTrace();
                  }
                }
                // exit once the launch has finished
                DRMUIXlet.quitXlet();
              } catch (URISyntaxException ex) {
                // Thrown when the Rights-Issuer value is not a valid URI; the xlet then keeps
                // running.
                ex.printStackTrace();
              }
            } else
              new PopupWindow(DRMUIXlet.resourceBundle.getString("NoRightsIssuer"));
          }
        }.start();
      } else if (CANCEL_CMD.equals(cmd))
        DRMUIXlet.verifyDeleteThenOptionallyExit(uriData);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void setupKeyStrokes() {
    // Escape sends "cancel", so it takes the same delete verification path as the Cancel menu.
    registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

}
