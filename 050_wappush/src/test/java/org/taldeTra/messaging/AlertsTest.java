/*
 * Checks the alerts app end to end on the simulated phone, started once per class. The console
 * injects delivery and read reports, a cell broadcast, WAP pushes and SMS. Each test checks the
 * alert window, what it opens and what is left in the message store. The push test also runs a
 * local HTTP server so the browser has a real page to load and a link to follow. Windows are found
 * by title and text, and every change is awaited with waitFor.
 */
package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.messaging.Phone.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.IntStream;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.launcher.Console;
import net.taldeTra.launcher.Launcher;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.message.MMSMultipartMessage;
import net.taldeTra.svc.message.MessageWriter;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;

public class AlertsTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void deliveryAndReadReportsOfASentMmsAreAlertedAndShown() throws Exception {
        Properties attributes = new Properties();
        attributes.setProperty("folder", "Sent");
        attributes.setProperty("subject", "Hello");
        attributes.setProperty("message_id", "m77");
        attributes.setProperty("date", String.valueOf(System.currentTimeMillis()));
        // The reports below name m77, which ties them to this sent message and its subject Hello.
        Handle sent = store().create("message/vnd.taldetra.mms", 2, attributes);
        ((MessageWriter) sent.getTypedObject(MessageWriter.class)).writeMessage(new MMSMultipartMessage());

        Console.run("deliveryreport 5550155 m77 129");
        press(showing("Message Alerts", "Retrieved"), "Read");
        // (?s) lets .* cross the line breaks of the report text.
        showingMatch("Messages", "(?s).*Your message to: 5550155\nSubject: Hello\nMessage ID: m77\nHas a current status of: Retrieved.*");
        press(window("Messages"), "Done");
        // Each report is closed before the next is injected, so window("Messages") then refers to
        // the new one.
        waitFor("the report closed", () -> window("Messages") == null);

        Console.run("readreport 5550155 m77 128");
        press(showing("Message Alerts", "Read"), "Read");
        showingMatch("Messages", "(?s).*Your message to: 5550155\nSubject: Hello\nMessage ID: m77\nWas Read.*");
        press(window("Messages"), "Done");
        waitFor("the reports closed", () -> window("Messages") == null);
    }

    @Test
    public void aCellBroadcastIsAlertedReadAndListedInItsFolder() throws Exception {
        Console.run("cbs 50 Road closed at the bridge");
        Handle cbs = waitFor("the broadcast in the Inbox", () -> item("message/vnd.taldetra.cbs;folder==Inbox"));
        press(showing("Message Alerts", "Read"), "Read");
        waitFor("the broadcast shown", () -> window("Messages") != null && texts(window("Messages")).contains("Road closed at the bridge"));
        // Reading it through the alert must clear its new flag in the store.
        waitFor("the broadcast read", () -> "false".equals(cbs.getAttribute("new")));
        press(window("Messages"), "Done");
        waitFor("the broadcast closed", () -> window("Messages") == null);

        Launcher.launch("Messaging");
        JFrame messaging = waitFor("Messaging", () -> window("Messaging"));
        press(messaging, "Options");
        press(messaging, "Mailboxes");
        // The mailbox list must count the one broadcast.
        showing("Messaging", "Cell Broadcast (1)");
        choose(SystemMessageFolderModel.FOLDER_CBS);
        key(KeyEvent.VK_F3);
        waitFor("the broadcast alone in its folder", () -> find(messaging, JList.class).stream().anyMatch(list -> list.getModel().getSize() == 1
            && cbs.equals(list.getModel().getElementAt(0))));
        key(KeyEvent.VK_ESCAPE);
        waitFor("Messaging closed", () -> window("Messaging") == null);
    }

    @Test
    public void aWapPushLinkOpensTheBrowserWithTheKeysAndATextOnlyOneIsKeptUnreadWhenDiscarded() throws Exception {
        // Port 0 takes a free port, which is read back below to build the pushed link.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicBoolean fetched = new AtomicBoolean(), followed = new AtomicBoolean();
        server.createContext("/offer", exchange -> {
            // followed takes fetched's value from before this request, so it turns true only on
            // the second fetch: the first GET sets fetched, and following the page's link to
            // /offer makes the second.
            followed.set(fetched.get());
            fetched.set(true);
            byte[] page = "<html><title>Offer</title><p>Flights from 9</p><a href=\"/offer\">More</a></html>".getBytes();
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        Launcher.launch("Messaging");
        // Messaging holds the keys first, so the alert's focus below shows it took them.
        waitFor("Messaging with the keys", () -> window("Messaging") != null && window("Messaging").isFocused());
        try {
            // the alert waits on its event thread until the browser, on its own, has taken the link
            Console.run("si http://127.0.0.1:" + server.getAddress().getPort() + "/offer Cheap flights");
            JFrame alert = showing("Message Alerts", "Cheap flights");
            waitFor("the alert with the keys", () -> alert.isFocused());
            press(alert, "Read");
            JFrame web = waitFor("the browser at the link", () -> fetched.get() ? window("Web") : null);
            waitFor("the alert closed", () -> window("Message Alerts") == null);
            // once the page shows its link (in blue), the keys are the page's: Down chooses the link, F3 follows it
            waitFor("the page's link", () -> {
                BufferedImage shot = new BufferedImage(web.getWidth(), web.getHeight(), BufferedImage.TYPE_INT_RGB);
                web.getContentPane().paint(shot.getGraphics());
                // Scans every pixel, where index i is x = i % width and y = i / width; with a
                // width of 240, i = 500 is (20, 2).
                return IntStream.range(0, shot.getWidth() * shot.getHeight()).anyMatch(i -> shot.getRGB(i % shot.getWidth(), i / shot.getWidth()) == Color.BLUE.getRGB());
            });
            key(KeyEvent.VK_DOWN);
            key(KeyEvent.VK_F3);
            waitFor("the link followed", () -> followed.get());
        } finally {
            server.stop(0);
        }
        // After the link was read, the push in the Inbox must no longer be new.
        Handle si = item("message/vnd.taldetra.si;folder==Inbox");
        assertEquals("false", si.getAttribute("new"));

        Console.run("si - Just words");
        Handle words = waitFor("the text-only push", () -> item("message/vnd.taldetra.si;new==true"));
        // The text-only push starts with storage attributes 4; after Discard it must have 2 and
        // still be new.
        assertEquals(4, words.getStorageAttributes());
        press(showing("Message Alerts", "Discard"), "Discard");
        waitFor("the push kept unread", () -> words.getStorageAttributes() == 2 && "true".equals(words.getAttribute("new")));
    }

    @Test
    public void anAlertOverAnOpenSoftKeyMenuTakesTheKeysAndGivesThemBack() throws Exception {
        Launcher.launch("Messaging");
        JFrame messaging = waitFor("Messaging with the keys", () -> window("Messaging") != null && window("Messaging").isFocused() ? window("Messaging") : null);
        press(messaging, "Options");
        // The open Options menu is found by its visible popup.
        JMenu options = waitFor("the Options menu open", () -> find(messaging, JMenu.class).stream().filter(JMenu::isPopupMenuVisible).findFirst().orElse(null));
        Console.run("sms 5550188 Over the menu");
        JFrame alert = showing("Message Alerts", "Over the menu");
        // the menu, which took every key of its window, closes as its window gives up the keys
        waitFor("the menu closed and the alert with the keys", () -> !options.isPopupMenuVisible() && alert.isFocused());
        key(KeyEvent.VK_F1);
        // F1 ends the alert, and focus must return to Messaging.
        waitFor("the alert done and Messaging with the keys", () -> window("Message Alerts") == null && messaging.isFocused());
    }

    @Test
    public void sendResultsWhoseItemIsGoneEndTheAlerts() throws Exception {
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        TaldeTraAppDescriptor alerts = appMgr.lookupDesc("sb:///org_taldeTra_wap_push/bundle.jnlp");
        // The test starts from the same state it ends in, with the alerts app not active.
        waitFor("no alerts running", () -> !appMgr.active().contains(alerts));
        Handle results = store().create("application/vnd.taldetra.send-results", 4, null);
        // The item is removed before the launch, so the launch names an item that no longer
        // exists.
        results.remove();
        TID tid = ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(results.getURI()), "results", "application/vnd.taldetra.send-results");
        // The launch must finish and leave the alerts app not running.
        waitFor("the results handled", () -> tid.getStatus() == TID.FINISHED);
        waitFor("the alerts ended", () -> !appMgr.active().contains(alerts));
    }

    @Test
    public void aClassZeroSmsIsShownAndNotKept() throws Exception {
        Console.run("sms0 5550166 Flash news");
        JFrame alert = showing("Message Alerts", "Flash news");
        // While the alert shows, the class 0 SMS is in the store, and Continue must drop it.
        assertNotNull(item("message/vnd.taldetra.sms;subject==Flash news"));
        press(alert, "Continue");
        waitFor("the class 0 SMS dropped", () -> item("message/vnd.taldetra.sms;subject==Flash news") == null);
    }
}
