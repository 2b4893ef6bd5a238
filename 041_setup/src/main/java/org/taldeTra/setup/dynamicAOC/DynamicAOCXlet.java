/*
 * Runs the setting screen as an xlet using a two-state screen machine held in ScreenState.
 * initXlet takes the container, starts in the boot state and registers with the content-handler
 * service. startXlet posts the boot command to the event thread, which builds the screen and moves
 * to the screen state. There only cancel is accepted, and it destroys the xlet. Requests for
 * content just bring the xlet's window to the front.
 */
package org.taldeTra.setup.dynamicAOC;

import java.awt.Container;
import java.awt.EventQueue;
import java.net.URI;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

public class DynamicAOCXlet
  implements Xlet, ScreenOwner, ContentHandler
{
  private XletContext xletContext;
  private Container xletContainer;
  /**
   * State ids passed to ScreenState and switched on in commandRequest.
   */
  public static final int XLET_BOOT_SCREEN = 0;
  public static final int DYNAMIC_AOC_SCREEN = 1;
  private ScreenState screenState;
  /**
   * Its value matches the "boot" literal used in startXlet and bootTransition.
   */
  private static final String BOOT_CMD = "boot";
  
  public void initXlet(XletContext xletContext)
    throws XletStateChangeException
  {
    this.xletContext = xletContext;
    try
    {
      this.xletContainer = xletContext.getContainer();
      // Starting in the boot state means the first command must be boot, or it is treated as
      // unknown.
      this.screenState = new ScreenState(this.xletContext, XLET_BOOT_SCREEN, 
        DynamicAOCXlet.class);
    }
    catch (UnavailableContainerException ex)
    {
      XletStateChangeException e = new XletStateChangeException("could not access xlet container");
      // Keeps the original exception reachable as the cause.
      e.initCause(ex);
      throw e;
    }
    try
    {
      // A registration failure is only printed. The xlet still finishes initialising.
      registerContentHandler();
    }
    catch (ContentException e)
    {
      e.printStackTrace();
    }
  }
  
  public void startXlet()
    throws XletStateChangeException
  {
    // Posted to the event thread because the boot transition constructs Swing components.
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        DynamicAOCXlet.this.commandRequest("boot", null);
      }
    });
  }
  
  public void pauseXlet() {}
  
  public void destroyXlet(boolean unconditional)
    throws XletStateChangeException
  {
    // A conditional destroy is refused. An unconditional one is accepted with no further cleanup
    // here.
    if (false == unconditional) {
      throw new XletStateChangeException(getClass().getName() + ": cannot exit");
    }
  }
  
  /**
   * Synchronized so that requests arriving from different threads change state one at a time. Any
   * state other than XLET_BOOT_SCREEN or DYNAMIC_AOC_SCREEN throws.
   */
  public synchronized void commandRequest(String command, Object argument)
  {
    switch (this.screenState.getState())
    {
    case XLET_BOOT_SCREEN: 
      bootTransition(command, argument);
      break;
    case DYNAMIC_AOC_SCREEN: 
      dynamicAOCTransitions(command, argument);
      break;
    default: 
      throw new IllegalStateException("Invalid application state" + this.screenState);
    }
  }
  
  private void bootTransition(String command, Object argument)
  {
    if ("boot".equals(command))
    {
      DynamicAOCScreen screen = new DynamicAOCScreen(this, this.xletContainer);
      this.screenState.changeState(DYNAMIC_AOC_SCREEN, screen, command, argument);
    }
    else
    {
      // The state is left unchanged in this case, because changeState is not called.
      ScreenState.unknownCmd(command);
    }
  }
  
  private void dynamicAOCTransitions(String command, Object argument)
  {
    // Cancel is the only command accepted in DYNAMIC_AOC_SCREEN, and it ends the xlet.
    if ("dynamicaoc_cancel_cmd".equals(command)) {
      this.xletContext.notifyDestroyed();
    } else {
      ScreenState.unknownCmd(command);
    }
  }
  
  static final class Debug
  {
    static final boolean on = true;
  }
  
  private void registerContentHandler()
    throws ContentException
  {
    ((HandlerRegistrar)TaldeTraPlatform.getService(
      HandlerRegistrar.class))
      .register(this);
  }
  
  /**
   * Every argument is ignored. Any content request only raises the window.
   */
  public void handleContent(TID tid, URI uri, String mediaType, String resId)
  {
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        // Touches a window, so it runs on the event dispatch thread.
        SwingUtilities.getWindowAncestor(DynamicAOCXlet.this.xletContainer).toFront();
      }
    });
  }
}
