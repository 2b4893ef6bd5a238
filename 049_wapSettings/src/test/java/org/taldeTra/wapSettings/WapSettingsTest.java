/*
 * Drives the WAP settings app through its gateway editor. The first two tests each boot, launch
 * the app, add a gateway with New, fill rows of its settings list, save with Update and read the
 * settings store. The third test checks an element adapter's text directly. Because each UI test
 * reassigns window, edit() works on the latest app window.
 */
package org.taldeTra.wapSettings;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WapSettingsTest {

    private static JFrame window;

    /**
     * Edits one row of the open gateway. A null text answers a yes/no question with Yes; any other
     * text is typed into the field and confirmed with OK.
     */
    private static void edit(int row, String text) throws Exception {
        // The gateway's settings are told apart from other lists by their eleven rows.
        JList elements = waitFor("the gateway's settings", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 11).findFirst().orElse(null));
        onEdt(() -> { elements.setSelectedIndex(row); return null; });
        key(KeyEvent.VK_F3);
        if (text == null) {
            press(window, "Yes");
        } else {
            JTextField field = waitFor("text field", () -> find(window, JTextField.class).stream().findFirst().orElse(null));
            onEdt(() -> { field.setText(text); return null; });
            press(window, "OK");
        }
    }

    /** A new gateway, made active, is stored with its name and address in the store of the active gateways. */
    @Test
    public void newActiveGateway() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_wapSettings/bundle.jnlp"));
        window = waitFor("WAP window", () -> window("WAP Gateways"));
        press(window, "New");
        // Row 0 is the name, row 1 the yes/no that makes the gateway active, and row 4 the address
        // stored as pxaddr.
        edit(0, "Home");
        edit(1, null);
        edit(4, "10.0.0.1");
        press(window, "Update");
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        Properties p = waitFor("the gateway stored", () -> {
            // A gateway found by its name in net.taldeTra.svc.WAP, the store of the active
            // gateways, was saved as active.
            Properties s = settings.get("net.taldeTra.svc.WAP");
            return "Home".equals(s.getProperty("pxlogical.0.name")) ? s : null;
        });
        assertEquals("10.0.0.1", p.getProperty("pxlogical.0.pxphysical.0.pxaddr"));
        // The gateway list must then hold the one saved gateway.
        waitFor("the gateway listed", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 1).findFirst().orElse(null));
    }

    /** The select key (F3) on a yes/no question answers with its left soft key: Active, Yes. */
    @Test
    public void selectKeyAnswersAQuestion() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_wapSettings/bundle.jnlp"));
        window = waitFor("WAP window", () -> window("WAP Gateways"));
        press(window, "New");
        edit(0, "Office");
        JList elements = waitFor("the gateway's settings", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 11).findFirst().orElse(null));
        onEdt(() -> { elements.setSelectedIndex(1); return null; });
        key(KeyEvent.VK_F3);
        // The second F3 is sent only once focus is inside the question view, so it answers the
        // question and does not go to the settings list.
        waitFor("the question with the keys", () -> SwingUtilities.getAncestorOfClass(WapSettingsInputView.class,
            KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()) != null);
        key(KeyEvent.VK_F3);
        edit(4, "10.0.0.2");
        press(window, "Update");
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        // containsValue accepts the name under any key, so the check does not depend on which
        // index the gateway gets.
        waitFor("the gateway stored as active", () -> settings.get("net.taldeTra.svc.WAP").containsValue("Office"));
    }

    /** A yes/no row whose stored value is no string of the bundle, such as "1", shows the value itself. */
    @Test
    public void valueOutsideTheBundleShowsAsItIs() throws Exception {
        boot();
        WapSettingsElementNode node = new WapSettingsElementNode();
        node.setResourceKey("Security");
        node.setType("boolean");
        node.setCurrentValue("1");
        String[] text = new String[4];
        // The adapter writes the row's name and value on separate lines into text[0], with no
        // window needed.
        new WapSettingsElementAdapter().getText(node, text, true, true);
        assertEquals("Security\n1", text[0]);
    }
}
