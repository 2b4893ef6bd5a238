// Stand-in for the host platform: the plain MIDP runtime. It has no Java ME VM; it shows the started
// suite's name and its MIDlets (MIDlet-<n> attributes), and Esc ends it.
package net.taldeTra.svc.appmgr;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.KeyStroke;

public class MidletSuiteXlet implements Xlet {

    private XletContext context;

    public void initXlet(XletContext context) throws XletStateChangeException {
        this.context = context;
        DefaultListModel midlets = new DefaultListModel();
        for (int n = 1; context.getXletProperty("MIDlet-" + n) != null; n++) {
            midlets.addElement(((String) context.getXletProperty("MIDlet-" + n)).split(",")[0].trim());
        }
        JList list = new JList(midlets);
        list.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "end");
        list.getActionMap().put("end", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                MidletSuiteXlet.this.context.notifyDestroyed();
            }
        });
        JInternalFrame frame = new JInternalFrame((String) context.getXletProperty("MIDlet-Name"));
        frame.getContentPane().add(list);
        try {
            context.getContainer().add(frame);
        } catch (Exception e) {
            throw new XletStateChangeException(e.toString());
        }
        frame.setVisible(true);
    }

    public void startXlet() {
    }

    public void pauseXlet() {
    }

    public void destroyXlet(boolean unconditional) {
    }
}
