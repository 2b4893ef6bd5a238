/*
 * Checks an SMS that is kept on the SIM from arrival, through the SIM folder, to its removal when
 * the SIM is full. One SMS is sent to the phone and one to the SIM through console commands, and
 * each alert is dismissed. The test then checks the folder list's layout. Next it checks that five
 * more arriving messages rebuild the list with no uncaught exception while the SIM row stays.
 * Last, it opens the SIM folder, reads the message, and deletes it from the warning shown on a
 * full SIM.
 */
package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.messaging.Phone.*;

import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;

import net.taldeTra.information.Handle;
import net.taldeTra.launcher.Console;
import net.taldeTra.launcher.Launcher;

import org.junit.BeforeClass;
import org.junit.Test;

public class SimFolderTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void anSmsKeptOnTheSimIsListedInTheSimFolderReadAndDeletedWhenTheSimIsFull() throws Exception {
        Console.run("sms 5550178 Kept in the phone");
        press(showing("Message Alerts", "Kept in the phone"), "Done");
        // The sms2 command delivers a message that the store marks with SIMMessage==true, which
        // the next query waits for.
        Console.run("sms2 5550177 Kept on the SIM");
        Handle sms = waitFor("the SMS on the SIM", () -> item("message/vnd.taldetra.sms;SIMMessage==true&&folder==Inbox"));
        press(showing("Message Alerts", "Kept on the SIM"), "Done");

        Launcher.launch("Messaging");
        JFrame messaging = showing("Messaging", "Kept on the SIM");
        press(messaging, "Options");
        press(messaging, "Mailboxes");
        showing("Messaging", "SIM (1)");
        // the folders the list's worker added (the SIM one) are laid out with the others: the list draws them all
        JList folders = find(messaging, JList.class).get(0);
        // The last row must have a height of its own, and the list's preferred height must fit
        // every row at the first row's height; for example, 5 folders of 20 pixels need at least
        // 100.
        assertTrue(onEdt(() -> folders.getCellBounds(folders.getModel().getSize() - 1, folders.getModel().getSize() - 1).height > 0
            && folders.getPreferredSize().height >= folders.getModel().getSize() * folders.getCellBounds(0, 0).height));
        // a message that comes in makes the list again, and so does Messaging as it comes back after the alert:
        // the SIM row is added without an exception on an event thread
        List<Throwable> thrown = new Vector<>();
        // Exceptions escaping any thread, the event thread included, are collected here instead of
        // being printed, so the loop's rebuilds can be checked afterwards.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        for (int i = 0; i < 5; i++) {
            Console.run("sms 5550179 Hello " + i);
            press(showing("Message Alerts", "Hello " + i), "Done");
            waitFor("the alert closed", () -> window("Message Alerts") == null);
            showing("Messaging", "SIM (1)");
        }
        // The default handler is reset before asserting, so a failure below does not leave the
        // collector installed for later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Comparing with the string "[]" makes a failing assertion print the collected exceptions.
        assertEquals("[]", thrown.toString());
        choose(SystemMessageFolderModel.FOLDER_SIM);
        key(KeyEvent.VK_F3);
        // matches() must cover all the texts, so they must start with the one html row for the SIM
        // message, and no further '<' may follow it.
        showingMatch("Messaging", "(?s)<html>Kept on the SIM\\|[^<]*");
        choose(sms);
        key(KeyEvent.VK_F3);
        waitFor("the reader", () -> texts(messaging).matches("(?s).*5550177.*Kept on the SIM.*Reply.*"));
        key(KeyEvent.VK_ESCAPE);

        Console.run("simfull");
        press(showing("Messages", "Please delete messages stored on your SIM"), "Continue");
        // The lookahead waits for the full-SIM prompt to be gone, with the SIM folder listing the
        // message in the same Messages window.
        JFrame sim = showingMatch("Messages", "(?s)(?!.*Please delete).*Kept on the SIM.*");
        choose(sms);
        press(sim, "Delete");
        // the warning has a Delete key of its own, beside the folder's
        JInternalFrame warning = waitFor("the warning", () -> find(sim, JInternalFrame.class).stream()
            .filter(f -> texts(f).contains("about to delete this message")).findFirst().orElse(null));
        // The warning's own Delete button is clicked on the event thread; a press by label could
        // reach the folder's Delete key instead.
        onEdt(() -> {
            find(warning, AbstractButton.class).stream().filter(b -> "Delete".equals(b.getText())).findFirst().get().doClick(0);
            return null;
        });
        waitFor("the SMS gone from the SIM", () -> item("message/vnd.taldetra.sms;SIMMessage==true") == null);
        // Once the SIM holds no message, Continue closes the folder window, which the final wait
        // checks.
        press(sim, "Continue");
        waitFor("the SIM folder closed", () -> window("Messages") == null);
    }
}
