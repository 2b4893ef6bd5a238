// Stand-in for the host platform: the player of SMIL presentations (a PLAIN renderer). Each <par> of the
// body is a page; its text and picture are shown in the player's component (GUIControl), each page for its
// dur (5 s when it has none); after the last page the player sends END_OF_MEDIA. In page mode
// (PresentationControl) it stays on a page until the page is turned. Sound is not played.
package javax.microedition.media;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.control.GUIControl;
import javax.microedition.media.control.VolumeControl;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import net.taldeTra.media.control.PresentationControl;

class SMILPlayer implements Player, GUIControl, VolumeControl, PresentationControl {

    private final List pages = new ArrayList();
    private final List listeners = new ArrayList();
    private final JPanel view = new JPanel(new BorderLayout());
    private Color background = Color.WHITE;
    private int state = UNREALIZED;
    private int page = 1;
    private boolean pageMode;
    private Thread playing;

    SMILPlayer(URL url) throws MediaException {
        try (InputStream in = url.openStream()) {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document smil = builder.parse(in);
            NodeList pars = smil.getElementsByTagName("par");
            for (int i = 0; i < pars.getLength(); i++) {
                pages.add(pars.item(i));
            }
            NodeList layout = smil.getElementsByTagName("root-layout");
            if (layout.getLength() > 0) {
                String color = ((Element) layout.item(0)).getAttribute("background-color");
                background = color.length() == 0 ? background : (Color) Color.class.getField(color.toUpperCase()).get(null);
            }
        } catch (NoSuchFieldException e) {
            // a SMIL colour name Java does not know: the page stays white
        } catch (Exception e) {
            throw new MediaException("not a SMIL presentation: " + e);
        }
    }

    private synchronized void post(String event, Object data) {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            ((PlayerListener) all[i]).playerUpdate(this, event, data);
        }
    }

    /** Shows the page's text and picture. */
    private void show() {
        final Element par = (Element) pages.get(page - 1);
        SwingUtilities.invokeLater(() -> {
            view.removeAll();
            view.setBackground(background);
            NodeList images = par.getElementsByTagName("img");
            if (images.getLength() > 0) {
                view.add(new JLabel(new ImageIcon(source((Element) images.item(0)))), BorderLayout.CENTER);
            }
            NodeList texts = par.getElementsByTagName("text");
            if (texts.getLength() > 0) {
                JTextArea text = new JTextArea(new String(read((Element) texts.item(0))));
                text.setEditable(false);
                text.setLineWrap(true);
                text.setBackground(background);
                view.add(text, BorderLayout.SOUTH);
            }
            view.revalidate();
            view.repaint();
        });
    }

    private static URL source(Element media) {
        try {
            return new URL(media.getAttribute("src"));
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] read(Element media) {
        try (InputStream in = source(media).openStream()) {
            return in.readAllBytes();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** The page's time in milliseconds: its dur ("5s", "2000ms"), else 5 s. */
    private long duration(int number) {
        String dur = ((Element) pages.get(number - 1)).getAttribute("dur");
        try {
            return dur.endsWith("ms") ? Long.parseLong(dur.substring(0, dur.length() - 2))
                : dur.endsWith("s") ? 1000 * Long.parseLong(dur.substring(0, dur.length() - 1)) : 5000;
        } catch (NumberFormatException e) {
            return 5000;
        }
    }

    /**
     * Math.max turns a CLOSED player (0) back into a REALIZED one. In MMAPI, realize, prefetch and
     * start throw IllegalStateException on a closed player, while start here returns quietly.
     */
    public void realize() {
        state = Math.max(state, REALIZED);
    }

    public void prefetch() {
        state = Math.max(state, PREFETCHED);
    }

    public synchronized void start() {
        if (state == STARTED || state == CLOSED) {
            return;
        }
        state = STARTED;
        show();
        post(PlayerListener.STARTED, Long.valueOf(getMediaTime()));
        playing = new Thread("SMIL player") {
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(duration(page));
                        synchronized (SMILPlayer.this) {
                            if (playing != this) {
                                return;
                            }
                            if (pageMode) {
                                continue;
                            }
                            if (page == pages.size()) {
                                state = PREFETCHED;
                                playing = null;
                                post(PlayerListener.END_OF_MEDIA, Long.valueOf(getMediaTime()));
                                return;
                            }
                            page++;
                        }
                        show();
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        playing.setDaemon(true);
        playing.start();
    }

    public synchronized void stop() {
        if (state == STARTED) {
            state = PREFETCHED;
            playing = null;
            post(PlayerListener.STOPPED, Long.valueOf(getMediaTime()));
        }
    }

    public synchronized void close() {
        stop();
        state = CLOSED;
        post(PlayerListener.CLOSED, null);
    }

    public synchronized int getState() {
        return state;
    }

    public long getDuration() {
        long all = 0;
        for (int i = 1; i <= pages.size(); i++) {
            all += duration(i);
        }
        return all * 1000;
    }

    /** The start of the page shown (microseconds). */
    public synchronized long getMediaTime() {
        long time = 0;
        for (int i = 1; i < page; i++) {
            time += duration(i);
        }
        return time * 1000;
    }

    /**
     * The requested time is ignored and the player stays on its page, unlike MMAPI, where
     * setMediaTime moves playback to that time.
     */
    public long setMediaTime(long now) {
        return getMediaTime();
    }

    /**
     * Ignored, so the presentation plays once, whereas in MMAPI a count of -1 or above 1 repeats
     * it.
     */
    public void setLoopCount(int count) {
    }

    public String getContentType() {
        return "application/smil";
    }

    public Control getControl(String type) {
        // Answers in any state and matches only the end of the name, while MMAPI's getControl
        // throws IllegalStateException on an UNREALIZED or CLOSED player.
        return type.endsWith("GUIControl") || type.endsWith("VolumeControl") || type.endsWith("PresentationControl") ? this : null;
    }

    public synchronized void addPlayerListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public synchronized void removePlayerListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public Object initDisplayMode(int mode, Object arg) {
        return view;
    }

    /**
     * Neither stores nor clamps the level, and setMute does nothing, whereas an MMAPI
     * VolumeControl clamps to 0-100 and returns the level it set.
     */
    public int setLevel(int level) {
        return level;
    }

    public void setMute(boolean mute) {
    }

    public int getPages() {
        return pages.size();
    }

    public synchronized int getPage() {
        return page;
    }

    public synchronized void setPageMode(boolean pageMode) {
        this.pageMode = pageMode;
    }

    public synchronized boolean getPageMode() {
        return pageMode;
    }

    public void forward() {
        synchronized (this) {
            page = Math.min(page + 1, pages.size());
        }
        show();
    }

    public void back() {
        synchronized (this) {
            page = Math.max(page - 1, 1);
        }
        show();
    }
}
