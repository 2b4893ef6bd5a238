// Stand-in for the host platform: the WAP browser engine (PLAIN renderer). gotoURL loads the page on a thread of
// its own through the JVM's URL handlers (http goes through the http.proxyHost/http.proxyPort settings; sb:, sis:
// and file: are the host's). A text page (HTML, WML or plain text) is drawn as lines of plain text into the
// registered client's image, its links (href) underlined; Up and Down choose a link and Select (F3) or Enter
// follows it. A tel: or wtai:// link is handed to the content manager as application/vnd.taldetra.url "dial"
// with the number as URI. Other content is a download: the client hears download_start (a HashMap with
// "downloadSession" and "contentSize"), download_progress (bytes so far), then download_complete, download_error
// or download_cancelled, and the content sink stores it in the information store (its "url" the address it came from).
package net.taldeTra.svc.opwv;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.contentsink.ContentSink;
import net.taldeTra.svc.contentsink.DownloadSession;

public class WAPBrowser {
    private static final Pattern LINK = Pattern.compile("<a\\s[^>]*href\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private String url;
    private WAPBrowserClient client;
    /** The page: its text runs; a run with a link target is a link. */
    private final List text = new ArrayList();
    private final List targets = new ArrayList();
    private int selected = -1;

    public void registerClient(WAPBrowserClient client) {
        synchronized (this) {
            this.client = client;
        }
        render();
    }

    /** The browser's screen is gone; downloads go on without it. */
    public synchronized void terminateUI() {
        client = null;
    }

    public void _frameworkIsNowInForeground() {
    }

    public void _frameworkIsNowInBackground() {
    }

    public void gotoURL(final String url) {
        new Thread("browser " + url) {
            public void run() {
                load(url);
            }
        }.start();
    }

    public void postKeyPress(KeyEvent e) {
        String follow = null;
        synchronized (this) {
            int links = 0;
            for (int i = 0; i < targets.size(); i++) {
                links += targets.get(i) != null ? 1 : 0;
            }
            if (e.getKeyCode() == KeyEvent.VK_DOWN && links > 0) {
                selected = (selected + 1) % links;
            } else if (e.getKeyCode() == KeyEvent.VK_UP && links > 0) {
                selected = (selected + links - 1) % links;
            } else if ((e.getKeyCode() == KeyEvent.VK_F3 || e.getKeyCode() == KeyEvent.VK_ENTER) && selected >= 0) {
                follow = link(selected);
            }
        }
        render();
        if (follow != null) {
            gotoURL(follow);
        }
    }

    public void postKeyRelease(KeyEvent e) {
    }

    /** The target of the n-th link of the page. */
    private String link(int n) {
        for (int i = 0; i < targets.size(); i++) {
            if (targets.get(i) != null && n-- == 0) {
                return (String) targets.get(i);
            }
        }
        return null;
    }

    private void load(String target) {
        try {
            if (target.startsWith("tel:") || target.startsWith("wtai:")) {
                String number = target.substring(target.lastIndexOf(target.startsWith("tel:") ? ':' : ';') + 1);
                ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(
                    URI.create(URLEncoder.encode(number, "UTF-8")), "dial", "application/vnd.taldetra.url");
                return;
            }
            String base;
            synchronized (this) {
                base = url;
            }
            String address = base == null ? target : new URL(new URL(base), target).toString();
            URLConnection connection = new URL(address).openConnection();
            String type = connection.getContentType();
            if (type == null || type.startsWith("content/unknown")) {
                type = URLConnection.guessContentTypeFromName(address);
            }
            type = type == null ? "application/octet-stream" : type.split(";")[0].trim();
            if (type.matches("text/(html|plain|vnd\\.wap\\.wml)")) {
                String page;
                try (InputStream in = connection.getInputStream()) {
                    page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                show(address, type.equals("text/plain") ? page : page.replaceAll("(?i)<br\\s*/?>|</p>|</h\\d>|</title>", "\n"));
            } else {
                download(address, type, connection);
            }
        } catch (Exception e) {
            System.err.println("browser: " + target + ": " + e);
            show(target, e.toString());
        }
    }

    private void show(String address, String page) {
        synchronized (this) {
            url = address;
            text.clear();
            targets.clear();
            selected = -1;
            Matcher m = LINK.matcher(page);
            int at = 0;
            while (m.find()) {
                text.add(plain(page.substring(at, m.start())));
                targets.add(null);
                text.add(plain(m.group(2)));
                targets.add(m.group(1));
                at = m.end();
            }
            text.add(plain(page.substring(at)));
            targets.add(null);
        }
        render();
    }

    private static String plain(String markup) {
        return markup.replaceAll("<[^>]*>", "").replaceAll("[ \\t\\r]+", " ").replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">");
    }

    /** Draws the page's text runs line by line (the chosen link inverted) and hands the image to the client. */
    private void render() {
        WAPBrowserClient to;
        BufferedImage canvas;
        synchronized (this) {
            to = client;
            canvas = draw();
        }
        if (canvas != null) {
            to.updateContent(canvas, new Rectangle[] {new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight())});
        }
    }

    private BufferedImage draw() {
        if (client == null || client.getWidth() <= 0 || client.getHeight() <= 0) {
            return null;
        }
        BufferedImage canvas = new BufferedImage(client.getWidth(), client.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = canvas.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        FontMetrics fm = g.getFontMetrics();
        int x = 2, y = fm.getAscent() + 2, link = 0;
        for (int i = 0; i < text.size(); i++) {
            boolean isLink = targets.get(i) != null;
            boolean chosen = isLink && link++ == selected;
            String[] lines = ((String) text.get(i)).split("\n", -1);
            for (int l = 0; l < lines.length; l++) {
                if (l > 0) {
                    x = 2;
                    y += fm.getHeight();
                }
                String[] words = lines[l].split("(?<= )");
                for (int w = 0; w < words.length; w++) {
                    int width = fm.stringWidth(words[w]);
                    if (x + width > canvas.getWidth() && x > 2) {
                        x = 2;
                        y += fm.getHeight();
                    }
                    if (chosen) {
                        g.setColor(Color.BLUE);
                        g.fillRect(x, y - fm.getAscent(), width, fm.getHeight());
                    }
                    g.setColor(chosen ? Color.WHITE : isLink ? Color.BLUE : Color.BLACK);
                    g.drawString(words[w], x, y);
                    if (isLink) {
                        g.drawLine(x, y + 1, x + width, y + 1);
                    }
                    x += width;
                }
            }
        }
        g.dispose();
        return canvas;
    }

    /** Sends a command to the client's listener on the event thread, in order. */
    private void command(final String cmd, final Object param) {
        final WAPBrowserClient to;
        synchronized (this) {
            to = client;
        }
        if (to != null) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    to.getCommandListener().wapBrowserCommandRequest(cmd, param);
                }
            });
        }
    }

    private void download(String address, final String type, URLConnection connection) {
        Session session = new Session(type);
        HashMap start = new HashMap();
        start.put("downloadSession", session);
        start.put("contentSize", Integer.valueOf(connection.getContentLength()));
        command("download_start", start);
        Properties attributes = new Properties();
        attributes.setProperty("name", address.substring(address.lastIndexOf('/') + 1));
        attributes.setProperty("url", address);
        try (InputStream in = connection.getInputStream()) {
            new ContentSink().handleStream(type, in, session, null, attributes);
        } catch (Exception e) {
            System.err.println("browser: download of " + address + ": " + e);
            command("download_error", null);
        }
    }

    /** One download: its progress and end go to the client. */
    private class Session implements DownloadSession {
        private final String type;
        private Collection uris;
        private int read;
        private volatile boolean cancelled;

        Session(String type) {
            this.type = type;
        }

        public String getMIMEType() {
            return type;
        }

        public void setURIs(Collection uris) {
            this.uris = uris;
        }

        public Collection getURIs() {
            return uris;
        }

        public boolean updateBytesRead(int bytes) {
            read += bytes;
            command("download_progress", Integer.valueOf(read));
            return !cancelled;
        }

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void downloadFinished(int status, int bytesDownloaded) {
            command(status == ContentSink.STATUS_SUCCESS ? "download_complete" : "download_cancelled", null);
        }
    }
}
