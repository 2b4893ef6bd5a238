/*
 * Checks the two-choice call settings screens. Each test starts a screen by number and title, then
 * presses one choice. It then waits for the voice-call setting and, where the choice reaches the
 * network or SIM, checks what the modem reports.
 */
package org.taldeTra.setup;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.setup.SetupTestSupport.*;

import javax.swing.JFrame;

import net.taldeTra.svc.phone.GSMAdminEntry;
import net.taldeTra.svc.phone.LocksEntry;
import net.taldeTra.svc.phone.LocksReply;
import net.taldeTra.svc.phone.SupplementarySvcEntry;
import net.taldeTra.svc.phone.SupplementarySvcReply;

import org.junit.Test;

/** The two-key call settings: each choice goes to the network and into the voice-call settings. */
public class CallSettingsTest {

    /**
     * Returns the entry unsent; callers pass it to modem themselves.
     */
    private static GSMAdminEntry admin(String fct) {
        GSMAdminEntry e = new GSMAdminEntry();
        e.fct = fct;
        return e;
    }

    @Test
    public void outgoingCallerIdWithheld() throws Exception {
        JFrame window = start(3, "Caller ID");
        press(window, "Withhold");
        waitFor("the setting", () -> "true".equals(setting("net.taldeTra.voicecalls", "withholdOutgoingCallerId")));
        // waitFor returns the condition's true result here, so assertTrue passes once the window
        // is gone.
        assertTrue(waitFor("the window closed", () -> window("Caller ID") == null));
    }

    @Test
    public void incomingCallerIdIgnoredIsStoredAsIgnore() throws Exception {
        JFrame window = start(8, "Incoming Caller ID");
        press(window, "Ignore");
        waitFor("the setting", () -> "true".equals(setting("net.taldeTra.voicecalls", "ignoreIncomingCallerId")));
        // After Ignore, the modem's CLIP query reports that it is not active.
        assertEquals("clip not active", modem(admin("CLIP_QUERY")).getPayload());
        waitFor("the window closed", () -> window("Incoming Caller ID") == null);
        window = start(8, "Incoming Caller ID");
        press(window, "Display");
        // Display removes the ignore setting rather than storing false.
        waitFor("the setting gone", () -> setting("net.taldeTra.voicecalls", "ignoreIncomingCallerId") == null);
    }

    @Test
    public void callWaitingTurnedOff() throws Exception {
        JFrame window = start(6, "Call Waiting Yes/No");
        press(window, "No");
        waitFor("the setting", () -> "No".equals(setting("net.taldeTra.voicecalls", "callWaiting")));
        SupplementarySvcEntry query = new SupplementarySvcEntry("query waiting network status");
        // After No, the network's waiting status reads 0.
        assertEquals(0, ((SupplementarySvcReply) modem(query)).waitingNetworkStatus[0].intValue());
    }

    @Test
    public void fixedDialingOnAfterPin2() throws Exception {
        JFrame window = start(10, "Fixed Dialing Setting");
        press(window, "Yes");
        // Turning fixed dialing on asks for PIN2, and the test enters "5678".
        pin(window, "5678");
        waitFor("fixed dialing on", () -> "active".equals(((LocksReply) modem(new LocksEntry("query status", "fixed dialing"))).supported[1]));
        // Fixed dialing is unlocked again with PIN2 so it does not stay on for later tests.
        modem(new LocksEntry("unlock", "fixed dialing", "5678"));
    }
}
