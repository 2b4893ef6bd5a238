/*
 * Runs the browser app end to end against a small HTTP server on the loopback address and records
 * what it hands on to other apps. The server serves a page with a tel link, a theme, and a slow
 * audio stream. The served set notes each fixed page that has been sent in full, and site holds
 * the base URL. The tests run in name order (a, b, c) and share one booted platform. The dialler
 * bundle is launched first, so a tel link is already routed to DialRecorder when test a needs it.
 */
package org.taldeTra.browser;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JProgressBar;

import com.sun.net.httpserver.HttpServer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.ch.ContentManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order makes a, b and c run in sequence, and c finishes by waiting for the Web window to
 * close.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrowserTest {

    private static HttpServer server;
    /**
     * The server's handler threads add to this set while the test thread reads it, so the set is
     * concurrent.
     */
    private static final java.util.Set<String> served = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static String site;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 binds any free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page("/shop.html", "text/html", "<html><title>Shop</title><p>Welcome</p><a href=\"tel:+445551234\">Call us</a></html>".getBytes());
        page("/theme", "application/vnd.taldetra.theme", "color.primary=#ff0000\n".getBytes());
        // Sends 100 chunks of 4096 bytes, one every 100 ms, so the 409,600 declared bytes take
        // about ten seconds. That gives test b time to see progress and press Cancel before the
        // download ends.
        server.createContext("/song.mp3", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, 100 * 4096);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 100; i++) {
                    out.write(new byte[4096]);
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                // the phone stopped reading
            }
        });
        server.start();
        // The URL is built after start() from the port that was actually bound.
        site = "http://127.0.0.1:" + server.getAddress().getPort();
        boot();
        // the phone's dialler runs from the start
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        // Launching this bundle registers DialRecorder as a content handler before any test
        // follows a link.
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_browsertest/bundle.jnlp"));
        waitFor("the dialler", () -> window("Dial Recorder"));
    }

    /**
     * Registers a fixed response. The path goes into served only after the body is written and the
     * exchange closed, so its presence means the page was fully sent.
     */
    private static void page(String path, String type, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            served.add(path);
        });
    }

    @AfterClass
    public static void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Hands a URI to the platform's content manager with the given action and MIME type, just as
     * another app would.
     */
    private static void content(String uri, String action, String type) {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(uri), action, type);
    }

    /**
     * Counts the items of this MIME type now in the information store.
     */
    private static int items(String type) throws Exception {
        return ((InformationService) TaldeTraPlatform.getService(InformationService.class)).getResultSet(type).size();
    }

    @Test
    public void a_browsesAndDialsATelLinkAfterConfirming() throws Exception {
        content(site + "/shop.html", "browse", "application/vnd.taldetra.url");
        JFrame web = waitFor("browser window", () -> window("Web"));
        // Waits until the page panel owns the focus, so the keys sent next reach the page and not
        // some other component.
        waitFor("the page's panel to take the keys", () -> find(web, BrowserUI.BrowserPanel.class).size() == 1
            && find(web, BrowserUI.BrowserPanel.class).get(0).isFocusOwner());
        waitFor("the page", () -> served.contains("/shop.html"));
        // served shows only that the server sent the page; the short pause gives the browser time
        // before the keys arrive.
        Thread.sleep(200);
        // Down and then key 114 go to the page. The Call press answers the confirmation before the
        // number goes out.
        key(java.awt.event.KeyEvent.VK_DOWN);
        key(114);
        press(web, "Call");
        // The + of the tel link arrives percent-encoded as %2B in the URI the recorder stores.
        // poll waits up to 10 s and returns null on timeout, which fails the assertion.
        assertEquals("%2B445551234", DialRecorder.dialled.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void b_showsDownloadProgressAndCancels() throws Exception {
        content(site + "/song.mp3", "browse", "application/vnd.taldetra.url");
        JFrame web = waitFor("browser window", () -> window("Web"));
        // Any bar with a value above 0 shows the stream has started arriving.
        waitFor("download progress", () -> find(web, JProgressBar.class).stream().anyMatch(b -> b.getValue() > 0));
        press(web, "Cancel");
        waitFor("the page again", () -> find(web, JProgressBar.class).isEmpty());
        // The pause lets the cancellation settle before the store is checked, so a late save would
        // still be caught by the zero count.
        Thread.sleep(300);
        assertEquals(0, items("audio/mpeg"));
    }

    @Test
    public void c_downloadsAThemeAndQuits() throws Exception {
        // The count is taken first so the check is relative, whatever themes the store already
        // holds.
        int themes = items("application/vnd.taldetra.theme");
        content(site + "/theme", "download", "application/vnd.taldetra.theme");
        waitFor("the theme in the store", () -> items("application/vnd.taldetra.theme") == themes + 1);
        // The download action is expected to end with the browser closing its window.
        waitFor("the browser to quit", () -> window("Web") == null);
    }
}
