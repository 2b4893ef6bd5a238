/*
 * Prompts to open a ready content URI, or to install it when its type is application/java-archive.
 * Open or Install asks the content manager to launch the URI with the action from its
 * vnd.taldetra.drm.launchAction attribute and with its own type. A worker thread then waits on the
 * returned TID and quits the xlet. Cancel and Escape quit directly for ordinary content, but for
 * an archive they go to DRMUIXlet.verifyDeleteThenOptionallyExit_midletCase. The archive flag set
 * in initComponents decides the text, the left menu and the cancel path.
 */
package org.taldeTra.drm_ui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URI;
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

/**
 * The screen prompting to open or install a DRM object.
 */
public class ObjectReadyScreen extends JInternalFrame implements ActionListener {

  static final String OPEN_CMD = "open";
  static final String INSTALL_CMD = "install";
  static final String CANCEL_CMD = "cancel";

  private ScreenOwner screenOwner;
  private URI uriData;
  /**
   * Static, so all instances share one value; each initComponents reassigns it, and createLeftMenu
   * and actionPerformed read it.
   */
  private static boolean isMidletCase = false;

  ObjectReadyScreen(Object data, ScreenOwner screenOwner) {
    this.screenOwner = screenOwner;
    this.uriData = (URI) data;
    initComponents();
  }

  void initComponents() {
    setTitle(DRMUIXlet.resourceBundle.getString("title_objectready"));
    setFrameIcon((Icon) ((ThemeService) TaldeTraPlatform.getService(net.taldeTra.svc.theme.ThemeService.class)).getThemeObject(DRMUIXlet.drmIcon, Icon.class));

    String name = DRMUIXlet.getNameFromURI(uriData);
    // Exact string match: a type of "application/java-archive" selects the install wording, and
    // any other type selects the open wording; a null type makes equals throw
    // NullPointerException.
    isMidletCase = DRMUIXlet.getTypeFromURI(uriData).equals("application/java-archive");

    JTextArea description = null;
    if(isMidletCase)
      description = new JTextArea(MessageFormat.format(DRMUIXlet.resourceBundle.getString("objectready_midlet_text"), new String[]{name}));
    else
      description = new JTextArea(MessageFormat.format(DRMUIXlet.resourceBundle.getString("objectready_text"), new String[]{name}));
    description.setLineWrap(true);
    description.setWrapStyleWord(true);
    description.setEditable(false);
    description.setOpaque(false);
    getContentPane().add(description);

    // Must follow the assignment of isMidletCase, because createLeftMenu reads it.
    createMenuBar();
    setupKeyStrokes();

    DRMUIXlet.bringToFront();
  }

  void createMenuBar() {
    setJMenuBar(ScreenMenus.createMenuBar(
      new JMenu[]{createLeftMenu(), createRightMenu()}));
  }

  final JMenu createLeftMenu() {
    // Install and Open reach the same launch code in actionPerformed; only the label and the
    // command string differ.
    if(isMidletCase) 
      return ScreenMenus.createSingleMenu(DRMUIXlet.resourceBundle.getString("install"), INSTALL_CMD, this);
    else
      return ScreenMenus.createSingleMenu(DRMUIXlet.resourceBundle.getString("open"), OPEN_CMD, this);
  }

  final JMenu createRightMenu() {
    return ScreenMenus.createSingleMenu(DRMUIXlet.resourceBundle.getString("cancel"), CANCEL_CMD, this);
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    try {
      if (OPEN_CMD.equals(cmd) || INSTALL_CMD.equals(cmd)) {
        String launchAction = DRMUIXlet.getAttrFromURI(uriData, "vnd.taldetra.drm.launchAction");
        ContentManager cmMgr = (ContentManager) TaldeTraPlatform.getService(net.taldeTra.svc.ch.ContentManager.class);
        // launchAction is passed on exactly as getAttrFromURI returned it.
        final TID tid = cmMgr.launch(uriData, launchAction, DRMUIXlet.getTypeFromURI(uriData));
        // The wait runs on its own thread, so the handler can use the event thread meanwhile. It
        // holds the monitor of tid, which wait() requires, and loops until the status is 3, 100 or 101.
        new Thread(new Runnable() {
          public void run() {
            synchronized (tid) {
              while (tid.getStatus() != 3 &&
                     tid.getStatus() != TID.FINISHED &&
                     tid.getStatus() != TID.FAILED) {
                try {
                  tid.wait();
                } catch (InterruptedException ex) {
                  ex.printStackTrace();
                }
              }
              // A failed launch is only printed; the xlet quits either way.
              if (tid.getStatus() == TID.FAILED) {
                tid.getException().printStackTrace();
              }
            }
            // Runs once the wait ends on any of the three accepted statuses, after the lock is
            // released.
            DRMUIXlet.quitXlet();
          }
        }).start();
      } else if (CANCEL_CMD.equals(cmd)) {
        // Ordinary content just quits; an archive first goes through delete verification.
        if(!isMidletCase) {
          DRMUIXlet.quitXlet();
        }
        else {
          DRMUIXlet.verifyDeleteThenOptionallyExit_midletCase(uriData);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void setupKeyStrokes() {
    // Escape sends "cancel", which follows the same archive-dependent branch as the Cancel menu.
    registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }
}
