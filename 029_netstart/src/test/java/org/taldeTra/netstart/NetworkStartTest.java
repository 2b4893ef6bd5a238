/*
 * Checks that the Network Start Xlet fetches one page and then ends. A local HTTP server records
 * the Host header and path of each request in a queue. The JVM's http.proxyHost and http.proxyPort
 * point at this server before boot, so the app's request for host.example goes to it as proxy. The
 * test expects that request first, within ten seconds, then waits for the Xlet to leave AppMgr's
 * active set and its window to close.
 */
package org.taldeTra.netstart;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

import org.junit.Test;

public class NetworkStartTest {

    @Test
    public void fetchesOnePageThenEnds() throws Exception {
        // the web server on this machine; the proxy setting points the data link at it
        BlockingQueue<String> requests = new ArrayBlockingQueue<>(4);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A proxied request carries the target host in Host, so Host plus path reads
            // host.example/bogus.html. add throws once four requests are queued.
            requests.add(exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath());
            byte[] page = "<html>up</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        // Set before boot so that connections opened by the platform use the proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            boot();
            AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
            TaldeTraAppDescriptor desc = appMgr.lookupDesc("sb:///org_taldeTra_netstart/bundle.jnlp");
            appMgr.launch(desc);
            // poll returns null if no request arrives within ten seconds, which fails the
            // comparison.
            assertEquals("host.example/bogus.html", requests.poll(10, TimeUnit.SECONDS));
            waitFor("the Xlet to end", () -> !appMgr.active().contains(desc) && window("Network Start") == null);
        } finally {
            // Stopped even when an assertion fails.
            server.stop(0);
        }
    }
}
