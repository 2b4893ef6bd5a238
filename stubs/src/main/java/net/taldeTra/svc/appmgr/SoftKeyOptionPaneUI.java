// Stand-in for the host platform: the look of option panes on the phone. The options are not
// buttons in the pane but soft keys (see PhoneDesktop), so a null option only leaves its key blank.
package net.taldeTra.svc.appmgr;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

public class SoftKeyOptionPaneUI extends BasicOptionPaneUI {

    public static ComponentUI createUI(JComponent c) {
        return new SoftKeyOptionPaneUI();
    }

    protected void addButtonComponents(Container container, Object[] buttons, int initialIndex) {
    }
}
