/*
 * Takes the SIM toolkit menu through display text, input, backing out, a selection list and a
 * confirmation, checking each answer the app sends to the SIM. Answers are counted in the toolkit
 * API's response list, and each menu choice and each answer adds one. So choosing item 0 is
 * response 1, and Continue on its text is response 2. Later commands come from the console, and
 * the return of the four-item menu ends each step.
 */
package org.taldeTra.sim_toolkit;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.launcher.Console;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.phone.SimToolkitAPI;

import org.junit.Test;

public class SIMToolkitTest {

    /**
     * Waits until count responses exist and returns the count-th one, counting from 1.
     */
    private static Map lastResponse(int count) throws Exception {
        return waitFor("answer " + count, () -> {
            List responses = SimToolkitAPI.getInstance().getResponses();
            return responses.size() >= count ? (Map) responses.get(count - 1) : null;
        });
    }

    private static void choose(JFrame window, int item) throws Exception {
        JList menu = waitFor("the SIM menu", () -> find(window, JList.class).stream()
            .filter(l -> l.isEnabled() && l.getModel().getSize() == 4).findFirst().orElse(null));
        onEdt(() -> { menu.setSelectedIndex(item); return null; });
        press(window, "Select");
    }

    private static boolean shows(JFrame window, String text) {
        return find(window, JTextComponent.class).stream().anyMatch(t -> t.getText().contains(text));
    }

    @Test
    public void menuItemsRunTheirCommandsAndCloseReturnsToTheMenu() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_simtoolkit/bundle.jnlp"));
        JFrame window = waitFor("SIM toolkit window", () -> window("SIM Toolkit"));

        choose(window, 0);
        waitFor("the SIM's text", () -> shows(window, "Hello from the SIM"));
        press(window, "Continue");
        // Continue on the displayed text answers with result 0.
        assertEquals(0, lastResponse(2).get("result"));

        choose(window, 1);
        JTextField field = waitFor("the input field", () -> find(window, JTextField.class).isEmpty() ? null : find(window, JTextField.class).get(0));
        onEdt(() -> { field.setText("Ann"); return null; });
        press(window, "Continue");
        // Response 3 is the choice of item 1, and response 4 carries the typed input.
        assertEquals("Ann", lastResponse(4).get("response"));

        choose(window, 0);
        waitFor("the SIM's text again", () -> shows(window, "Hello from the SIM"));
        key(KeyEvent.VK_ESCAPE);
        // Escape is response 6, after the choice at 5, and answers with action backup and result
        // 17.
        assertEquals("backup", lastResponse(6).get("action"));
        assertEquals(17, lastResponse(6).get("result"));

        // the SIM goes back: to its menu, or to the command before (End on an input brings back the items)
        choose(window, 2);
        // Item 2 leads to a two-item list from the SIM.
        waitFor("the SIM's items", () -> find(window, JList.class).stream().anyMatch(l -> l.getModel().getSize() == 2));
        Console.run("stk getInput commandType=35 text=Why? minResponseLength=1 maxResponseLength=5");
        waitFor("the question", () -> shows(window, "Why?"));
        key(KeyEvent.VK_ESCAPE);
        // Escape on the input is response 8, again with result 17, and brings the two items back.
        assertEquals(17, lastResponse(8).get("result"));
        JList colours = waitFor("the SIM's items again", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 2).findFirst().orElse(null));
        onEdt(() -> { colours.setSelectedIndex(1); return null; });
        press(window, "Select");
        // Selecting row 1 answers with index 2.
        assertEquals(2, lastResponse(9).get("index"));
        waitFor("the SIM's menu after the choice", () -> find(window, JList.class).stream().anyMatch(l -> l.isEnabled() && l.getModel().getSize() == 4));

        // a confirmation with help: No and Help are under Options
        Console.run("stk userConfirmation commandType=34 text=Sure? yesNoResponseRequired=true helpAvailable=true");
        waitFor("the question", () -> shows(window, "Sure?"));
        // With help available, No sits under Options.
        press(window, "Options");
        press(window, "No");
        // No answers with response n, as response 10.
        assertEquals("n", lastResponse(10).get("response"));
        waitFor("the menu after the answer", () -> find(window, JList.class).stream().anyMatch(l -> l.getModel().getSize() == 4));
    }
}
