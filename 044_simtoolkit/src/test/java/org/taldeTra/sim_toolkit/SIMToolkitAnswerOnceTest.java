/*
 * Checks that the SIM toolkit app sends one answer per SIM command, using the response list that
 * the toolkit API records. Commands are sent through the console's stk command after the app is
 * open. Each test notes the response count before acting and looks only at what is added
 * afterwards. One test presses Help on an input, the other presses Select twice before the SIM
 * replies.
 */
package org.taldeTra.sim_toolkit;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.text.JTextComponent;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.launcher.Console;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.phone.SimToolkitAPI;

import org.junit.Test;

/** The SIM gets one answer for each command it sends. */
public class SIMToolkitAnswerOnceTest {

    private static List responses() {
        return SimToolkitAPI.getInstance().getResponses();
    }

    private static JFrame open() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_simtoolkit/bundle.jnlp"));
        return waitFor("SIM toolkit window", () -> window("SIM Toolkit"));
    }

    private static boolean shows(JFrame window, String text) {
        return find(window, JTextComponent.class).stream().anyMatch(t -> t.getText().contains(text));
    }

    @Test
    public void helpOnAnInputAnswersItAndLeavesIt() throws Exception {
        JFrame window = open();
        Console.run("stk getInput commandType=35 text=Why? minResponseLength=1 maxResponseLength=5 helpAvailable=true");
        waitFor("the question", () -> shows(window, "Why?"));
        // Responses recorded so far; the help answer will be the next one, at this index.
        int answered = responses().size();
        press(window, "Help");
        // Help answers the input with result 19, read from the first response added after the
        // press.
        assertEquals(19, waitFor("the answer", () -> responses().size() > answered ? ((Map) responses().get(answered)).get("result") : null));
        // the command is answered: its screen goes, so Continue can't answer it again
        waitFor("the question gone", () -> !shows(window, "Why?"));
    }

    @Test
    public void aSecondSelectWhileWaitingForTheSimSendsNoSecondAnswer() throws Exception {
        JFrame window = open();
        Console.run("stk selectItem commandType=36 alphaId=Pick itemText=Red,Green itemId=1,2");
        // An enabled two-item list means the selection screen is ready.
        waitFor("the SIM's items", () -> find(window, JList.class).stream().anyMatch(l -> l.isEnabled() && l.getModel().getSize() == 2));
        int answered = responses().size();
        JMenu select = waitFor("soft key Select", () -> find(window, JMenu.class).stream().filter(m -> "Select".equals(m.getText())).findFirst().orElse(null));
        onEdt(() -> { select.doClick(0); select.doClick(0); return null; }); // pressed again before the SIM answers
        waitFor("the SIM's menu after the choice", () -> find(window, JList.class).stream().anyMatch(l -> l.isEnabled() && l.getModel().getSize() == 4));
        // Two presses must add only one response.
        assertEquals(answered + 1, responses().size());
    }
}
