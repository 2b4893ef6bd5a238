/*
 * Asks whether to launch the midlet named by a content URI, with Launch and Cancel menus. Launch
 * runs on a separate thread: it looks up the application descriptor by the URI string, starts it,
 * and then hands the cancel command back to the owner on the event thread to close the screen.
 * Cancel and Escape send that command directly. The displayed name comes from
 * DRMUIXlet.getNameFromURI and fills placeholder {0} of the midletready_text pattern.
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
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * The screen prompting to launch a midlet.
 */
public class MidletReadyScreen extends JInternalFrame implements ActionListener {

  static final String LAUNCH_CMD = "launch";
  static final String CANCEL_CMD = "cancel";

  private ScreenOwner screenOwner;
  private AppMgr appmgr;
  private URI uriData;

  MidletReadyScreen(Object data, ScreenOwner screenOwner) {
    this.screenOwner = screenOwner;
    this.uriData = (URI) data;
    // Fetched here, before initComponents, so it is already set by the time a Launch command can
    // arrive.
    this.appmgr = (AppMgr) TaldeTraPlatform.getService(net.taldeTra.svc.appmgr.AppMgr.class);
    initComponents();
  }

  void initComponents() {
    setTitle(DRMUIXlet.resourceBundle.getString("title_midletready"));
    setFrameIcon((Icon) ((ThemeService) TaldeTraPlatform.getService(net.taldeTra.svc.theme.ThemeService.class)).getThemeObject(DRMUIXlet.drmIcon, Icon.class));

    String name = DRMUIXlet.getNameFromURI(uriData);
    JTextArea description = new JTextArea(MessageFormat.format(DRMUIXlet.resourceBundle.getString("midletready_text"), new String[]{name}));
    description.setLineWrap(true);
    description.setWrapStyleWord(true);
    description.setEditable(false);
    description.setOpaque(false);
    getContentPane().add(description);

    createMenuBar();
    setupKeyStrokes();

    // Called only after the frame content is built.
    DRMUIXlet.bringToFront();
  }

  void createMenuBar() {
    setJMenuBar(ScreenMenus.createMenuBar(new JMenu[]{createLeftMenu(), createRightMenu()}));
  }

  final JMenu createLeftMenu() {
    return ScreenMenus.createSingleMenu(DRMUIXlet.resourceBundle.getString("launch"), LAUNCH_CMD, this);
  }

  final JMenu createRightMenu() {
    return ScreenMenus.createSingleMenu(DRMUIXlet.resourceBundle.getString("cancel"), CANCEL_CMD, this);
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    try {
      if (LAUNCH_CMD.equals(cmd)) {
        // Lookup and launch run off the event thread, so the Swing UI is not blocked while they
        // work.
        new Thread() {
          {
            // Sets normal priority explicitly instead of inheriting the priority of the event
            // thread that creates this thread.
            setPriority(Thread.NORM_PRIORITY);
          }
          public void run() {
            // first, lookup the descriptor
            TaldeTraAppDescriptor desc = appmgr.lookupDesc(uriData.toString());
            // When no descriptor matches the URI string, nothing is launched, but the screen is
            // still closed below.
            if (desc != null) {
              // perform the launch; its result is not checked
              appmgr.launch(desc);
            }
            // then finally close the screen
            EventQueue.invokeLater(new Runnable() {
              public void run() {
                // Wrapped in invokeLater so the owner receives the command on the event thread and
                // not on this worker thread.
                screenOwner.commandRequest(CANCEL_CMD, uriData);
              }
            });
          }
        }.start();
      } else if (CANCEL_CMD.equals(cmd))
        screenOwner.commandRequest(cmd, uriData);
    } catch (Exception ex) {
      // Only exceptions thrown on the event thread land here, for example from start or from the
      // owner; errors inside the worker thread do not.
      ex.printStackTrace();
    }
  }

  void setupKeyStrokes() {
    registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }
}
