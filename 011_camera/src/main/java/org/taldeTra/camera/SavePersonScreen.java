/*
 * Lets the user pick a contact for the photo: an InfoBrowser lists vCard entries, and the chosen
 * Handle is passed to the ScreenOwner with SELECT_CMD, while Escape sends CANCEL_CMD with null.
 * Selection comes either from the browser's own select event or from the F3 key, and both routes
 * end in actionPerformed.
 */
package org.taldeTra.camera;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;

import net.taldeTra.information.Handle;
import net.taldeTra.information.models.InfoQuery;

import org.taldeTra.basickit.info.InfoBrowser;
import org.taldeTra.basickit.model.InfoAdapter;
import org.taldeTra.basickit.people.PeopleUtil;
import org.taldeTra.basickit.screens.ScreenOwner;

public class SavePersonScreen extends JInternalFrame implements ActionListener {
    public final static String SELECT_CMD = "sps_select";
    public final static String CANCEL_CMD = "sps_cancel";

    private ScreenOwner screenOwner;
    private InfoBrowser peopleBrowser;

    public SavePersonScreen(ScreenOwner screenOwner) {
        this.screenOwner = screenOwner;
        initComponents();
    }

    private void initComponents() {
        ResourceBundle res = ResourceBundle.getBundle("org/taldeTra/camera/resources");
        setTitle(res.getString("People"));

        peopleBrowser = new InfoBrowser();

        List mimeTypes = new ArrayList();
        mimeTypes.add("text/x-vcard");

        Comparator comp = PeopleUtil.getComparator();
        // With a comparator from PeopleUtil, the query id gains the current name-sorting suffix
        // and entries are sorted by that comparator; otherwise a plain People query is used.
        InfoQuery query = null;
        if (comp != null)
            query = new InfoQuery(InfoAdapter.getInstance(), mimeTypes, "org.taldeTra.basickit.people.People_SavePersonScreen_" + PeopleUtil.getNameSorting(), comp);
        else
            query = new InfoQuery(InfoAdapter.getInstance(), mimeTypes, "org.taldeTra.basickit.people.People");
        peopleBrowser.setQuery(query);

        peopleBrowser.setVisible(true);
        peopleBrowser.setEnabled(true);

        peopleBrowser.addSelectListener(this);
        getContentPane().add(peopleBrowser);

        KeyStroke ks1 = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks1, SELECT_CMD); //$NON-NLS-1$

        KeyStroke ks3 = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks3, CANCEL_CMD); //$NON-NLS-1$

        // WHEN_IN_FOCUSED_WINDOW makes F3 and Escape work wherever focus lies inside this frame's
        // window, not only on the browser.
        registerKeyboardAction(this, SELECT_CMD, ks1, JComponent.WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(this, CANCEL_CMD, ks3, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // The browser's select event carries ib_select, which is mapped to this screen's select
        // command so both routes share one branch.
        if (cmd == "ib_select")
            cmd = SELECT_CMD;
        if (cmd == SELECT_CMD) {
            // info has been selected
            Handle handle = peopleBrowser.getSelectedHandle();
            // A select with no highlighted entry sends nothing, leaving the screen open.
            if (handle != null)
                screenOwner.commandRequest(cmd, handle);
        } else if (cmd == CANCEL_CMD) {
            screenOwner.commandRequest(cmd, null);
        }
    }
}
