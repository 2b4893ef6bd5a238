// Stand-in for the host platform: a plain media player. There is no decoder, speaker or
// microphone: it reads the media only to learn its type and length, "plays" for that long
// (nothing when the length can't be known) and sends the events a player sends, on its own
// event thread. An animated GIF is shown by its component; other visual media show a blank one.
package javax.microedition.media;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.microedition.media.control.GUIControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.taldeTra.media.control.VoiceTagControl;

class PlainPlayer implements Player, GUIControl, VideoControl, VolumeControl, VoiceTagControl {
    private final String locator;
    private final URL url;
    private final String contentType;
    private long duration = TIME_UNKNOWN;
    private int state = UNREALIZED;
    private int loopCount = 1;
    private int level = 100;
    private boolean muted;
    private Thread playing;
    private Component view;
    private final List listeners = new ArrayList();
    private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "player-event");
        t.setDaemon(true);
        return t;
    });

    PlainPlayer(String locator, URL url) throws IOException {
        this.locator = locator;
        this.url = url;
        if (url == null) {
            contentType = "audio/x-voicetag";
            return;
        }
        URLConnection connection = url.openConnection();
        connection.getInputStream().close();
        String type = URLConnection.guessContentTypeFromName(locator);
        String name = locator.toLowerCase();
        if (name.endsWith(".3gp")) {
            type = "video/3gpp";
        } else if (name.endsWith(".amr")) {
            type = "audio/amr";
        } else if (name.endsWith(".mid") || name.endsWith(".midi")) {
            type = "audio/midi";
        } else if (type == null) {
            type = connection.getContentType();
        }
        contentType = type;
    }

    private void post(final String event, final Object data) {
        final Object[] all;
        synchronized (this) {
            all = listeners.toArray();
        }
        events.execute(() -> {
            for (int i = 0; i < all.length; i++) {
                ((PlayerListener) all[i]).playerUpdate(this, event, data);
            }
        });
    }

    public synchronized void addPlayerListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public synchronized int getState() {
        return state;
    }

    public String getContentType() {
        return contentType;
    }

    public synchronized void setLoopCount(int count) {
        loopCount = count;
    }

    public void realize() throws MediaException {
        synchronized (this) {
            checkOpen();
            if (state != UNREALIZED) {
                return;
            }
        }
        long length = url == null ? TIME_UNKNOWN : measure();
        synchronized (this) {
            duration = length;
            state = REALIZED;
        }
    }

    /** The length in microseconds of GIF, WAV and MIDI media; TIME_UNKNOWN for others. */
    private long measure() {
        try (InputStream in = url.openStream()) {
            if ("image/gif".equals(contentType)) {
                ImageInputStream images = ImageIO.createImageInputStream(in);
                ImageReader reader = (ImageReader) ImageIO.getImageReaders(images).next();
                reader.setInput(images);
                long hundredths = 0;
                for (int i = 0; i < reader.getNumImages(true); i++) {
                    IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i)
                            .getAsTree("javax_imageio_gif_image_1.0");
                    IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                    hundredths += control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime"));
                }
                return hundredths * 10000;
            }
            if ("audio/x-wav".equals(contentType)) {
                AudioFileFormat format = AudioSystem.getAudioFileFormat(new java.io.BufferedInputStream(in));
                return (long) (format.getFrameLength() / format.getFormat().getFrameRate() * 1000000);
            }
            if ("audio/midi".equals(contentType)) {
                return MidiSystem.getSequence(in).getMicrosecondLength();
            }
        } catch (Exception e) {
            return TIME_UNKNOWN;
        }
        return TIME_UNKNOWN;
    }

    public void prefetch() throws MediaException {
        realize();
        synchronized (this) {
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }
    }

    public long getDuration() {
        return duration;
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
    }

    public void start() throws MediaException {
        prefetch();
        synchronized (this) {
            if (state == STARTED) {
                return;
            }
            state = STARTED;
            playing = new Thread(this::play, "player " + locator);
            playing.setDaemon(true);
            playing.start();
        }
        post(PlayerListener.STARTED, Long.valueOf(0));
    }

    /** Plays each loop for the media's length; an endless loop runs until stopped. */
    private void play() {
        try {
            long millis = Math.max(0, duration / 1000);
            for (int i = 0; loopCount == -1 || i < loopCount; i++) {
                Thread.sleep(loopCount == -1 && millis == 0 ? Long.MAX_VALUE : millis);
            }
        } catch (InterruptedException e) {
            return;
        }
        synchronized (this) {
            if (playing != Thread.currentThread()) {
                return;
            }
            playing = null;
            state = PREFETCHED;
        }
        post(PlayerListener.END_OF_MEDIA, Long.valueOf(duration));
    }

    public void stop() throws MediaException {
        synchronized (this) {
            checkOpen();
            if (state != STARTED) {
                return;
            }
            playing.interrupt();
            playing = null;
            state = PREFETCHED;
        }
        post(PlayerListener.STOPPED, Long.valueOf(0));
    }

    public void close() {
        synchronized (this) {
            if (state == CLOSED) {
                return;
            }
            if (playing != null) {
                playing.interrupt();
                playing = null;
            }
            state = CLOSED;
        }
        post(PlayerListener.CLOSED, null);
        events.shutdown();
    }

    private boolean isVisual() {
        return contentType != null && (contentType.startsWith("video/") || contentType.startsWith("image/"));
    }

    public Control getControl(String controlType) {
        String name = controlType.substring(controlType.lastIndexOf('.') + 1);
        if (url == null) {
            return name.equals("VoiceTagControl") ? this : null;
        }
        if (name.equals("GUIControl") || name.equals("VideoControl")) {
            return isVisual() ? this : null;
        }
        return name.equals("VolumeControl") && !contentType.startsWith("image/") ? this : null;
    }

    public synchronized Object initDisplayMode(int mode, Object arg) {
        if (view == null) {
            view = "image/gif".equals(contentType) ? new JLabel(new ImageIcon(url)) : new JPanel();
        }
        return view;
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        throw new MediaException("no snapshot: the plain player decodes no video");
    }

    public synchronized int setLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        return this.level;
    }

    public synchronized void setMute(boolean mute) {
        muted = mute;
    }

    /** No microphone: nothing is heard in the given time. */
    public String recognize(int seconds) throws MediaException {
        try {
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            throw new MediaException("interrupted");
        }
        MediaException e = new MediaException("no voice tag recognized");
        e.initCause(new Exception("too soft"));
        throw e;
    }

    public void setVisible(boolean visible) {
        if (view != null) {
            view.setVisible(visible);
        }
    }

    /** The plain player keeps no position: TIME_UNKNOWN. */
    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    /** Only the start can be set; each start plays from there. */
    public long setMediaTime(long now) throws MediaException {
        if (now != 0) {
            throw new MediaException("the plain player can only go back to the start");
        }
        return 0;
    }

    /** No microphone: nothing is heard, so no tag is learnt. */
    public void train(int seconds) throws MediaException {
        recognize(seconds);
    }

    public byte[] getTag() throws MediaException {
        throw new MediaException("no voice tag trained");
    }

    public void setTag(String id, byte[] tag) {
        ((com.taldeTra.mmedia.VoiceTagControlPlatform) net.taldeTra.TaldeTraPlatform
                .getService(com.taldeTra.mmedia.VoiceTagControlPlatform.class)).setTag(id, tag);
    }
}
