/*
 * Boots the platform and drives the phone UI with typed keys, checking results against the phone
 * service's live call list. It dials 112 from the PIN screen, hangs up through the console, enters
 * three wrong PINs, confirms the locked note, gives the PUK and a new PIN twice, then writes that
 * PIN to the service.
 */
package org.taldeTra.phone;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.text.JTextComponent;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.launcher.Console;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneSIMEntry;
import net.taldeTra.svc.phone.PhoneSvc;

import org.junit.Test;
import org.taldeTra.dialer.MappedSendKeyListener;
import org.taldeTra.phone.emergencydial.EmergencyDialScreenImpl;
import org.taldeTra.uekit.pinpuk.PinField;

/** The SIM locks at boot: an emergency call from the PIN screen, then a blocked PIN and its PUK. */
public class SimLockTest {

    /**
     * Turns each call in the service's snapshot into its number and state joined by a colon, such
     * as "112:5", so the waits can compare plain strings.
     */
    private static List<String> calls() {
        PhoneSvc modem = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
        List<String> live = new ArrayList<>();
        modem.getPhoneCallState().getSnapshot(id -> {
            PhoneCall c = modem.locateCallById(id);
            live.add(c.callerID().getPhoneNumber() + ":" + c.state());
        });
        return live;
    }

    /**
     * Waits until the focus owner is a showing instance of the given type and returns that
     * component.
     */
    private static Component focusOn(Class<?> type) throws Exception {
        return waitFor("focus on a " + type.getSimpleName(), () -> {
            Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            return type.isInstance(owner) && owner.isShowing() ? owner : null;
        });
    }

    @Test
    public void emergencyCallFromThePinScreenThenPukUnblocksThePin() throws Exception {
        boot();
        Launcher.launchBootXlets();
        JFrame phone = waitFor("phone window", () -> window("Phone"));
        focusOn(JTextComponent.class);
        type("112");
        key(MappedSendKeyListener.VK_THAT_REPRESENTS_SEND);
        // The call must appear as number 112 with state 5 before the test hangs up.
        waitFor("the emergency call", () -> calls().contains("112:5"));
        Console.run("hangup");
        // The call list must be empty and the emergency dial screen gone from the phone window.
        waitFor("the PIN screen back", () -> calls().isEmpty() && find(phone, EmergencyDialScreenImpl.class).isEmpty());
        Thread.sleep(1000); // the window comes to the front again
        String[] after = {"try again 2 times", "1 last time"};
        // Three wrong PINs, 1110, 1111 and 1112; only the first two are followed by a popup.
        for (int i = 0; i < 3; i++) {
            focusOn(PinField.class);
            type("111" + i);
            key(KeyEvent.VK_F3);
            if (i < 2) {
                // A final local, because the lambda cannot capture the changing loop index.
                final String text = after[i];
                waitFor("popup " + text, () -> popups().stream().anyMatch(t -> t.contains(text)));
            }
        }
        // The note is the internal frame whose frame type client property is optionDialog.
        JInternalFrame locked = waitFor("the SIM locked note", () -> find(phone, JInternalFrame.class).stream()
            .filter(f -> "optionDialog".equals(f.getClientProperty("JInternalFrame.frameType"))).findFirst().orElse(null));
        JMenuBar keys = locked.getJMenuBar();
        JMenu ok = find(keys, JMenu.class).stream().filter(m -> "Continue".equals(m.getText())).findFirst().get();
        // Runs on the event thread; invokeAndWait blocks the test until the menu path is set.
        EventQueue.invokeAndWait(() -> MenuSelectionManager.defaultManager().setSelectedPath(new MenuElement[] {keys, ok}));
        Component puk = focusOn(PinField.class);
        type("12345678");
        key(KeyEvent.VK_TAB);
        type("4321");
        key(KeyEvent.VK_TAB);
        type("4321");
        key(KeyEvent.VK_F3);
        focusOn(JList.class); // the SIM is open: the first start asks for the language
        PhoneSIMEntry newPin = new PhoneSIMEntry();
        newPin.fct = "PIN";
        newPin.pin = "4321";
        // Writing the new PIN 4321 must return error code -1.
        assertEquals(-1, ((PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class)).writeTake(newPin).errorCode());
    }
}
