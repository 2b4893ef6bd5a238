// Stand-in for the host platform: the look and feel of option panes. An option may be null (an
// empty soft key, see PhoneDesktop); the pane leaves it out of its own buttons.
package net.taldeTra.svc.appmgr;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

public class SoftKeyOptionPaneUI extends BasicOptionPaneUI {

    public static ComponentUI createUI(JComponent pane) {
        return new SoftKeyOptionPaneUI();
    }

    protected void addButtonComponents(Container container, Object[] buttons, int initialIndex) {
        List shown = new ArrayList();
        for (int i = 0; buttons != null && i < buttons.length; i++) {
            if (buttons[i] != null) {
                shown.add(buttons[i]);
            } else if (i < initialIndex) {
                initialIndex--;
            }
        }
        super.addButtonComponents(container, shown.toArray(), initialIndex);
    }
}
