/*
 * Hosts the image viewer screen in an Xlet container. initXlet must run first: it keeps the
 * context and fetches the root container that startXlet adds a new screen to and destroyXlet
 * removes it from. A pause is handled as a full destroy followed by notifyDestroyed.
 */
package org.taldeTra.image_viewer;

import java.awt.Container;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

public class ImageViewerXlet implements Xlet {

  private ImageViewerScreen screen;
  private XletContext context;
  private Container rootContainer;

  public void initXlet(XletContext ctx) throws XletStateChangeException {
    context = ctx;
    // The container is fetched only once, so a repeated initXlet keeps the first one.
    if (rootContainer == null) {
      try {
        rootContainer = context.getContainer();
      } catch (UnavailableContainerException _ex) {
        System.err.println("Could not get our container!");
        throw new XletStateChangeException("Start aborted -- no container: " + _ex.getMessage());
      }
    }
  }
  public void startXlet() {
    screen = new ImageViewerScreen(context);
    rootContainer.add(screen);
    rootContainer.setVisible(true);
    screen.setVisible(true);
  }
  public void pauseXlet() {
    try {
      // The exception is swallowed so that notifyDestroyed is still reached.
      destroyXlet(true);
    } catch (XletStateChangeException _ex) {
      // unconditional destroy; proceed to report destruction
    }
    context.notifyDestroyed();
  }
  public void destroyXlet(boolean unconditional) throws XletStateChangeException {
    if (screen != null) {
      screen.setVisible(false);
      rootContainer.remove(screen);
      screen = null;
    }
    rootContainer.setVisible(false);
  }
}
