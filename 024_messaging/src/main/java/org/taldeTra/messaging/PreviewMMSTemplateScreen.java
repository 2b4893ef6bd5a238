/*
 * Plays an MMS template in a preview screen with a Compose and a Cancel menu, and reports the
 * user's choice to the owning ScreenOwner through commandRequest. init builds the menu on top of
 * the superclass components and then starts playback. The hasBeenClosed flag keeps close from
 * sending msg_scrn_cancel after a compose or an earlier close.
 */
package org.taldeTra.messaging;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JMenuBar;

import net.taldeTra.information.Handle;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * Screen used to preview an MMS template.
 */

public class PreviewMMSTemplateScreen extends AbstractMMSPlayerScreen {

// Command constants
  public static final String PREV_MMS_TEMPLATE_COMPOSE = "prev_mms_template_compose";

  public PreviewMMSTemplateScreen(Handle handle,
                                  ScreenOwner commander,
                                  Container xletContainer )
  {
    super(handle, commander, xletContainer, null);
  }

  public void init() {
    super.init();
    initComponents();
    startPlayer();
  }

  protected void initComponents() {
    super.initComponents();

    JMenuBar menubar = new JMenuBar();

    // add top menu items
    menubar.add(ScreenMenus.createSingleMenu(
                  resources.getString("ComposeMenu"),
                  PREV_MMS_TEMPLATE_COMPOSE,
                  this));
    menubar.add(ScreenMenus.createSingleMenu(
                  resources.getString("Cancel"),
                  "msg_scrn_cancel",
                  this));
    setJMenuBar(menubar);
  }

  public void actionPerformed(ActionEvent e) {
    // The superclass handles every action first, and only then is the command dispatched here.
    super.actionPerformed(e);

    final String actionCommand = e.getActionCommand();
    if ("msg_scrn_cancel".equals(actionCommand)) {
      close();
    } else if (PREV_MMS_TEMPLATE_COMPOSE.equals(actionCommand)) {
      compose();
    } else System.err.println("PreviewMMSTemplateScreen.actionPerformed() "
                              + " unexpected command: " + actionCommand);
  }

  /** close() hands the cancel on, once. */
  protected void cancel() {
    shutdownPlayer();
  }

  protected void playerStateChanged() {
    // When the player reports state 3, the screen returns to its owner just as a Cancel would.
    if (getPlayerState() == 3) {
      close();
    }
  }

  private boolean hasBeenClosed;

  // guarantee one return to parent between menu and finished
  private synchronized void close() {
    // The method is synchronized, so a second close from another thread waits and then sees the
    // flag already set.
    if (!hasBeenClosed) {
      commander.commandRequest("msg_scrn_cancel", null);
      hasBeenClosed = true;
    }
  }

  // guarantee one return to parent between menu and finished
  private synchronized void compose() {
    // The template handle goes with the command as data, and setting the flag afterwards stops a
    // later Cancel or player finish from also sending msg_scrn_cancel.
    commander.commandRequest(PREV_MMS_TEMPLATE_COMPOSE, contentHandle);
    hasBeenClosed = true;
  }

}
