// Stand-in for the host platform.
package javax.microedition.xlet;

import java.awt.Container;

public interface XletContext {
    Container getContainer() throws UnavailableContainerException;
    void notifyDestroyed();
    void notifyPaused();
    void resumeRequest();
    Object getXletProperty(String key);
    String ARGS = "javax.microedition.xlet.args";
}
