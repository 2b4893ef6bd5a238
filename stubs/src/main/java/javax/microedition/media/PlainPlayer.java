// Stand-in for the host platform: a plain media player. There is no decoder, speaker or
// microphone: it reads the media only to learn its type and length, "plays" for that long
// (nothing when the length can't be known) and sends the events a player sends, on its own
// event thread. An animated GIF is shown by its component; other visual media show a blank one.
// An AMR file lasts 20 ms a frame, a 3GP or MP4 movie as its header says (a recorded Motion JPEG a second a frame). It keeps the media time, stops at a stop time, seeks to the frames of a GIF, and tells the
// title, author, copyright, date and comment of a WAV file's LIST INFO chunk. A picture (a still one
// painted by its component, or an animated GIF that loops for ever) never ends; an animated GIF
// without that loop (its NETSCAPE2.0 loop count 0) plays its frames once.
package javax.microedition.media;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.microedition.media.control.FramePositioningControl;
import javax.microedition.media.control.GUIControl;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.StopTimeControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.taldeTra.media.control.VoiceTagControl;

class PlainPlayer implements Player, GUIControl, VideoControl, VolumeControl, VoiceTagControl, MetaDataControl,
        FramePositioningControl, StopTimeControl {
    private final String locator;
    private final URL url;
    private final String contentType;
    private long duration = TIME_UNKNOWN;
    private int state = UNREALIZED;
    private int loopCount = 1;
    private int loopsDone;
    private long position;
    private long startedAt;
    private long stopTime = RESET;
    private final List frameTimes = new ArrayList();
    private final Map metadata = new LinkedHashMap();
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

    public synchronized void removePlayerListener(PlayerListener listener) {
        listeners.remove(listener);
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

    /** The length in microseconds of GIF (unless it loops for ever), WAV, MIDI, AMR, 3GP and MP4 media; TIME_UNKNOWN for others. */
    private long measure() {
        try (InputStream in = url.openStream()) {
            if ("image/gif".equals(contentType)) {
                ImageInputStream images = ImageIO.createImageInputStream(in);
                ImageReader reader = ImageIO.getImageReaders(images).next();
                reader.setInput(images);
                long hundredths = 0;
                boolean endless = false;
                for (int i = 0; i < reader.getNumImages(true); i++) {
                    frameTimes.add(Long.valueOf(hundredths * 10000));
                    IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i)
                            .getAsTree("javax_imageio_gif_image_1.0");
                    IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                    hundredths += control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime"));
                    IIOMetadataNode loop = (IIOMetadataNode) root.getElementsByTagName("ApplicationExtension").item(0);
                    byte[] count = loop == null || !"NETSCAPE".equals(loop.getAttribute("applicationID")) ? null : (byte[]) loop.getUserObject();
                    endless |= count != null && count.length == 3 && count[1] == 0 && count[2] == 0; // loop count 0: for ever
                }
                return endless ? TIME_UNKNOWN : hundredths * 10000;
            }
            if ("audio/x-wav".equals(contentType)) {
                AudioFileFormat format = AudioSystem.getAudioFileFormat(new BufferedInputStream(in));
                try (InputStream again = url.openStream()) {
                    readInfo(again);
                } catch (Exception e) {
                }
                return (long) (format.getFrameLength() / format.getFormat().getFrameRate() * 1000000);
            }
            if ("audio/midi".equals(contentType)) {
                return MidiSystem.getSequence(in).getMicrosecondLength();
            }
            if ("video/3gpp".equals(contentType) || "video/mp4".equals(contentType)) {
                DataInputStream movie = new DataInputStream(new BufferedInputStream(in));
                movie.mark(2);
                if (movie.readUnsignedShort() == 0xFFD8) { // the capture stand-in's Motion JPEG, a frame a second
                    return (jpegFrames(movie) + 1) * 1000000;
                }
                movie.reset();
                return movieLength(movie);
            }
            if ("audio/amr".equals(contentType)) {
                return amrFrames(new DataInputStream(new BufferedInputStream(in))) * 20000L;
            }
        } catch (Exception e) {
            return TIME_UNKNOWN;
        }
        return TIME_UNKNOWN;
    }

    /** The length in microseconds that the movie header (moov/mvhd box) of a 3GP or MP4 file gives. */
    private static long movieLength(DataInputStream in) throws IOException {
        while (true) {
            long size = in.readInt() & 0xffffffffL;
            String type = new String(new byte[] {in.readByte(), in.readByte(), in.readByte(), in.readByte()}, ISO_8859_1);
            if (type.equals("mvhd")) {
                boolean wide = in.readByte() == 1; // version 1: 64-bit times
                in.skipBytes(3 + (wide ? 16 : 8));
                long scale = in.readInt() & 0xffffffffL;
                long length = wide ? in.readLong() : in.readInt() & 0xffffffffL;
                return length * 1000000 / scale;
            }
            if (!type.equals("moov")) {
                in.skipBytes((int) size - 8);
            }
        }
    }

    /** The number of JPEG frames (start-of-image markers) left in a Motion JPEG stream. */
    private static long jpegFrames(InputStream in) throws IOException {
        long frames = 0;
        for (int a = 0, b = 0, c; (c = in.read()) >= 0; a = b, b = c) {
            if (a == 0xFF && b == 0xD8 && c == 0xFF) {
                frames++;
            }
        }
        return frames;
    }

    /** The number of speech frames (20 ms each) of an AMR (narrow band) file. */
    private static long amrFrames(DataInputStream in) throws IOException {
        int[] sizes = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        in.skipBytes(6); // "#!AMR\n"
        long frames = 0;
        for (int header; (header = in.read()) >= 0; frames++) {
            in.skipBytes(sizes[(header >> 3) & 15]);
        }
        return frames;
    }

    /** The texts of a RIFF file's LIST INFO chunk, under the MetaDataControl keys where there is one. */
    private void readInfo(InputStream in) throws IOException {
        String[] names = {"INAM", "title", "IART", "author", "ICOP", "copyright", "ICRD", "date", "ICMT", "comment"};
        DataInputStream data = new DataInputStream(new BufferedInputStream(in));
        data.skipBytes(12);
        byte[] id = new byte[4];
        while (true) {
            try {
                data.readFully(id);
            } catch (EOFException e) {
                return;
            }
            int size = Integer.reverseBytes(data.readInt());
            if (!new String(id, ISO_8859_1).equals("LIST")) {
                data.skipBytes(size + (size & 1));
                continue;
            }
            byte[] list = new byte[size];
            data.readFully(list);
            if (size < 4 || !new String(list, 0, 4, ISO_8859_1).equals("INFO")) {
                continue;
            }
            ByteBuffer chunk = ByteBuffer.wrap(list).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 4; i + 8 <= size; ) {
                String key = new String(list, i, 4, ISO_8859_1);
                int length = Math.max(0, Math.min(chunk.getInt(i + 4), size - i - 8));
                for (int k = 0; k < names.length; k += 2) {
                    key = names[k].equals(key) ? names[k + 1] : key;
                }
                metadata.put(key, new String(list, i + 8, length, ISO_8859_1).trim());
                i += 8 + length + (length & 1);
            }
        }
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
            if (length() > 0 && position >= length()) {
                position = 0;
            }
            startedAt = System.nanoTime();
            playing = new Thread(this::play, "player " + locator);
            playing.setDaemon(true);
            playing.start();
            post(PlayerListener.STARTED, Long.valueOf(position));
        }
    }

    private long length() {
        return duration == TIME_UNKNOWN ? 0 : duration;
    }

    /**
     * Plays from the media time to the end of each loop (END_OF_MEDIA each time; after the last
     * loop the player stops), or to the stop time (STOPPED_AT_TIME). Media of unknown length
     * plays no time, or until stopped in an endless loop; a picture of unknown length plays until stopped.
     */
    private synchronized void play() {
        String event;
        try {
            while (true) {
                if (playing != Thread.currentThread()) {
                    return;
                }
                long now = getMediaTime();
                boolean ends = length() > 0 || loopCount != -1 && !String.valueOf(contentType).startsWith("image/");
                if (stopTime != RESET && now >= stopTime) {
                    position = now;
                    stopTime = RESET;
                    event = PlayerListener.STOPPED_AT_TIME;
                    break;
                }
                if (ends && now >= length()) {
                    loopsDone++;
                    if (loopCount != -1 && loopsDone >= loopCount) {
                        loopsDone = 0;
                        position = length();
                        event = PlayerListener.END_OF_MEDIA;
                        break;
                    }
                    post(PlayerListener.END_OF_MEDIA, Long.valueOf(length()));
                    position = 0;
                    startedAt = System.nanoTime();
                    continue;
                }
                long end = Math.min(ends ? length() : Long.MAX_VALUE, stopTime);
                wait(end == Long.MAX_VALUE ? 0 : Math.max(1, (end - now) / 1000));
            }
        } catch (InterruptedException e) {
            return;
        }
        playing = null;
        state = PREFETCHED;
        post(event, Long.valueOf(position));
    }

    public void stop() throws MediaException {
        synchronized (this) {
            checkOpen();
            if (state != STARTED) {
                return;
            }
            position = getMediaTime();
            playing.interrupt();
            playing = null;
            state = PREFETCHED;
            post(PlayerListener.STOPPED, Long.valueOf(position));
        }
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
        if (name.equals("FramePositioningControl")) {
            return frameTimes.isEmpty() ? null : this;
        }
        if (name.equals("MetaDataControl") || name.equals("StopTimeControl")) {
            return this;
        }
        return name.equals("VolumeControl") && !contentType.startsWith("image/") ? this : null;
    }

    public synchronized Object initDisplayMode(int mode, Object arg) {
        if (view == null) {
            view = "image/gif".equals(contentType) ? new JLabel(new ImageIcon(url)) : picture() != null ? new JComponent() {
                protected void paintComponent(Graphics g) {
                    double scale = Math.min(1, Math.min(getWidth() / (double) picture.getWidth(), getHeight() / (double) picture.getHeight()));
                    int w = (int) (picture.getWidth() * scale), h = (int) (picture.getHeight() * scale);
                    g.drawImage(picture, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
                }
            } : new JPanel();
        }
        return view;
    }

    private BufferedImage picture;

    /** The still picture this player shows, or null for other media. */
    private synchronized BufferedImage picture() {
        if (picture == null && contentType != null && contentType.startsWith("image/")) {
            try {
                picture = ImageIO.read(url);
            } catch (IOException e) {
            }
        }
        return picture;
    }

    /** The whole screen is the picture's own window, so the view keeps its place. */
    public void setDisplayFullScreen(boolean fullScreen) {
    }

    public int getSourceWidth() {
        return view instanceof JLabel ? ((JLabel) view).getIcon().getIconWidth() : picture() == null ? 0 : picture.getWidth();
    }

    public int getSourceHeight() {
        return view instanceof JLabel ? ((JLabel) view).getIcon().getIconHeight() : picture() == null ? 0 : picture.getHeight();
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

    public synchronized long getMediaTime() {
        return state == STARTED ? position + (System.nanoTime() - startedAt) / 1000 : position;
    }

    /** Goes to the time (within the media, where its length is known) and plays on from there. */
    public synchronized long setMediaTime(long now) throws MediaException {
        position = Math.max(0, length() > 0 ? Math.min(now, length()) : now);
        startedAt = System.nanoTime();
        notifyAll();
        return position;
    }

    /** Goes to the start of the frame (the last one for a number past the end); returns that frame. */
    public int seek(int frameNumber) {
        int frame = Math.max(0, Math.min(frameNumber, frameTimes.size() - 1));
        try {
            setMediaTime(((Long) frameTimes.get(frame)).longValue());
        } catch (MediaException e) {
        }
        return frame;
    }

    public int skip(int framesToSkip) {
        int frame = 0;
        while (frame + 1 < frameTimes.size() && ((Long) frameTimes.get(frame + 1)).longValue() <= getMediaTime()) {
            frame++;
        }
        return seek(frame + framesToSkip) - frame;
    }

    public synchronized void setStopTime(long stopTime) {
        this.stopTime = stopTime;
        notifyAll();
    }

    public synchronized long getStopTime() {
        return stopTime;
    }

    public synchronized String[] getKeys() {
        return (String[]) metadata.keySet().toArray(new String[0]);
    }

    public synchronized String getKeyValue(String key) {
        return (String) metadata.get(key);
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
