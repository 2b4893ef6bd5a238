/*
 * Runs a local HTTP server that serves a PNG, records install notifications and records visits to
 * a next URL, then has the Content Manager open a download descriptor pointing at those three
 * paths. After Continue, the test checks that the picture is stored byte for byte and that a
 * notification starting with 900 and a next visit arrived, then opens the stored picture and
 * raises and dismisses the low-space warning. The notified list is the record shared between the
 * server's handlers and the waits.
 */
package org.taldeTra.contentmanager;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import com.sun.net.httpserver.HttpServer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.ch.ContentManager;

import org.junit.Test;

public class OmaDownloadTest {

    @Test
    public void aDescriptorIsConfirmedFetchedStoredAndReported() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] picture = png.toByteArray();
        List<String> notified = new ArrayList<>();
        // Port 0 lets the system pick a free port; base is later built from the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sunset.png", ex -> {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            // The Content-Length is the picture's exact size, the same count the descriptor's size
            // element announces.
            ex.sendResponseHeaders(200, picture.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(picture);
            }
        });
        server.createContext("/notify", ex -> {
            // The notification body is stored trimmed, so the wait can test its leading text.
            notified.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8").trim());
            // Length -1 sends the status with no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.createContext("/next", ex -> {
            notified.add("next");
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        boot();
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        // The descriptor item is created with no attributes and filled through its OutputStream
        // with the XML below.
        Handle dd = store.create("application/vnd.oma.dd+xml", 2, null);
        try (OutputStream out = (OutputStream) dd.getTypedObject(OutputStream.class)) {
            // objectURI, installNotifyURI and nextURL point at the three server paths, so each
            // step of the download reaches a handler above.
            out.write(("<?xml version=\"1.0\"?><media xmlns=\"http://www.openmobilealliance.org/xmlns/dd\"><type>image/png</type>"
                + "<size>" + picture.length + "</size><objectURI>" + base + "/sunset.png</objectURI><installNotifyURI>" + base
                + "/notify</installNotifyURI><nextURL>" + base + "/next</nextURL><name>Sunset</name></media>").getBytes("UTF-8"));
        }
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(dd.getURI()), "open", "application/vnd.oma.dd+xml");
        JFrame manager = waitFor("the content manager", () -> window("Content Manager"));
        press(manager, "Continue");
        waitFor("the download stored", () -> store.getResultSet("image/png").size() == 1);
        waitFor("the install notified", () -> notified.stream().anyMatch(s -> s.startsWith("900")));
        waitFor("the browser gone to the next URL", () -> notified.contains("next"));
        Handle stored = ((net.taldeTra.information.Tuple) store.getResultSet("image/png").iterator().next()).getHandle();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        ((java.io.InputStream) stored.getTypedObject(java.io.InputStream.class)).transferTo(read);
        // The stored item must equal the served bytes exactly.
        assertArrayEquals(picture, read.toByteArray());
        // Open shows the stored picture (its viewer works while the download waits for it)
        press(manager, "Open");
        waitFor("the picture shown", () -> window("Media") != null && find(window("Media"), org.taldeTra.media.PictureViewerScreen.class).size() > 0);
        // the runtime's low-space warning, until it is dismissed
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(""), "open", "application/vnd.taldetra.low_available_space");
        // The warning is recognised as a WARNING_MESSAGE dialog in the Content Manager window.
        waitFor("the low-space warning", () -> find(manager, JOptionPane.class).stream().anyMatch(p -> p.getMessageType() == JOptionPane.WARNING_MESSAGE));
        press(manager, "OK");
        waitFor("the warning dismissed", () -> find(manager, JOptionPane.class).stream().noneMatch(p -> p.getMessageType() == JOptionPane.WARNING_MESSAGE));
        // Stopping with delay 0 closes the server at once.
        server.stop(0);
    }
}
