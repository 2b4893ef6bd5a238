// Stand-in for the host platform: the camera and microphone capture player (capture://video, capture://audio,
// capture://audio_video). The host has neither: the camera sees a blank grey frame and the microphone silence. Stills
// are that frame encoded as asked; recordings are silence as AMR (audio: a 12.2 kbit/s frame of zero bits each 20 ms)
// or one frame a second as Motion JPEG (video), written to a file or to an item of the information store (sis:). The
// camera's settings (exposure mode, compensation, aperture, time and sensitivity, flash mode, digital zoom) are kept;
// only the frame stays grey.
package com.taldeTra.mmedia;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.amms.control.FormatControl;
import javax.microedition.amms.control.camera.CameraControl;
import javax.microedition.amms.control.camera.ExposureControl;
import javax.microedition.amms.control.camera.FlashControl;
import javax.microedition.amms.control.camera.ZoomControl;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.GUIControl;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;
import javax.swing.JPanel;

public class CapturePlayer implements Player, GUIControl, VideoControl, RecordControl, CameraControl, ExposureControl,
        FlashControl, ZoomControl, FormatControl {
    private static final int[] STILL = { 640, 480, 320, 240, 160, 120 };
    private static final int[] VIDEO = { 176, 144, 128, 96 };
    private static final int AUDIO_BYTES_PER_SECOND = 1600;

    private final boolean audioOnly;
    private final List listeners = new ArrayList();
    private int state = UNREALIZED;
    private int still, video;
    private String exposureMode = "auto";
    private boolean shutterFeedback = true;
    private JPanel view;
    private OutputStream recordStream;
    private String recordLocation;
    private long recordStart = -1, recorded;
    private int sizeLimit = Integer.MAX_VALUE;
    /** Exposure compensation (1/1000 EV), f-stop (x100), exposure time (microseconds), ISO. */
    private int compensation, fStop = 280, exposureTime = 16666, iso = 100;
    private String metering = "matrix";
    private int flashMode = 2;
    /** Digital zoom in percent (100 = none); the lens has no optical zoom. */
    private int digitalZoom = 100;
    /** The recording's metadata (FormatControl), kept as attributes of the item it is recorded into. */
    private final java.util.Properties metadata = new java.util.Properties();

    public CapturePlayer(String locator) {
        audioOnly = locator.startsWith("capture://audio") && !locator.startsWith("capture://audio_video");
    }

    private void post(String event, Object data) {
        Object[] all;
        synchronized (this) {
            all = listeners.toArray();
        }
        for (int i = 0; i < all.length; i++)
            ((PlayerListener) all[i]).playerUpdate(this, event, data);
    }

    public synchronized void removePlayerListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public synchronized void addPlayerListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public synchronized void realize() {
        // A closed player is left closed without error, while MMAPI's realize and prefetch throw
        // IllegalStateException in the CLOSED state.
        if (state == UNREALIZED)
            state = REALIZED;
    }

    public synchronized void prefetch() {
        realize();
        if (state == REALIZED)
            state = PREFETCHED;
    }

    public void start() {
        // A closed player is moved to STARTED here, while MMAPI's start throws
        // IllegalStateException in the CLOSED state.
        prefetch();
        synchronized (this) {
            state = STARTED;
        }
        post(PlayerListener.STARTED, Long.valueOf(0));
    }

    public void stop() {
        synchronized (this) {
            // A closed player returns quietly here, while MMAPI's stop throws
            // IllegalStateException in the CLOSED state.
            if (state != STARTED)
                return;
            state = PREFETCHED;
        }
        post(PlayerListener.STOPPED, Long.valueOf(0));
    }

    public void close() {
        synchronized (this) {
            if (state == CLOSED)
                return;
            state = CLOSED;
        }
        post(PlayerListener.CLOSED, null);
    }

    public synchronized int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    /**
     * The count is ignored, while MMAPI's setLoopCount rejects a count of 0 with
     * IllegalArgumentException and throws IllegalStateException on a started player.
     */
    public void setLoopCount(int count) {
    }

    public String getContentType() {
        return audioOnly ? "audio/amr" : "video/x-motion-jpeg";
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public long setMediaTime(long now) throws MediaException {
        throw new MediaException("a capture has no media time to set");
    }

    public Control getControl(String controlType) {
        // Only the text after the last dot is compared, so any package prefix matches, and a null
        // type throws NullPointerException here instead of MMAPI's IllegalArgumentException.
        String name = controlType.substring(controlType.lastIndexOf('.') + 1);
        if (name.equals("RecordControl") || name.equals("FormatControl"))
            return this;
        if (audioOnly)
            return null;
        return name.equals("GUIControl") || name.equals("VideoControl") || name.equals("CameraControl") || name.equals("ExposureControl")
            || name.equals("FlashControl") || name.equals("ZoomControl") ? this : null;
    }

    // GUIControl and VideoControl: the viewfinder and stills

    public synchronized Object initDisplayMode(int mode, Object arg) {
        // The mode and argument are ignored and the same panel comes back on every call, while
        // MMAPI's VideoControl returns null for USE_DIRECT_VIDEO and throws IllegalStateException
        // when called again after success.
        if (view == null) {
            view = new JPanel();
            view.setBackground(Color.GRAY);
        }
        return view;
    }

    /**
     * The argument is ignored; the panel never changes size.
     */
    public void setDisplayFullScreen(boolean fullScreen) {
    }

    public int getSourceWidth() {
        return STILL[2 * still];
    }

    public int getSourceHeight() {
        return STILL[2 * still + 1];
    }

    public synchronized void setVisible(boolean visible) {
        if (view != null)
            view.setVisible(visible);
    }

    /** The frame as "encoding=jpeg&width=640&height=480" asks (defaults: jpeg, the still resolution). */
    public byte[] getSnapshot(String imageType) throws MediaException {
        String encoding = "jpeg";
        int width = STILL[2 * still], height = STILL[2 * still + 1];
        String[] params = (imageType == null ? "" : imageType).split("&");
        for (int i = 0; i < params.length; i++) {
            String[] kv = params[i].split("=", 2);
            if (kv.length < 2)
                continue;
            // A width or height that is not a number escapes as NumberFormatException, while
            // MMAPI's getSnapshot reports an unsupported image type as MediaException.
            if (kv[0].equals("encoding"))
                encoding = kv[1];
            else if (kv[0].equals("width"))
                width = Integer.parseInt(kv[1]);
            else if (kv[0].equals("height"))
                height = Integer.parseInt(kv[1]);
        }
        try {
            return frame(encoding, width, height);
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
    }

    private static byte[] frame(String encoding, int width, int height) throws IOException, MediaException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, encoding, out))
            throw new MediaException("no encoder for " + encoding);
        return out.toByteArray();
    }

    // RecordControl

    public synchronized void setRecordLocation(String locator) throws MediaException {
        if (!locator.startsWith("file:") && !locator.startsWith("sis:"))
            throw new MediaException("can only record to files and store items: " + locator);
        recordLocation = locator;
        recordStream = null;
    }

    public synchronized void setRecordStream(OutputStream stream) {
        recordStream = stream;
        recordLocation = null;
    }

    public synchronized int setRecordSizeLimit(int size) {
        // Zero and negative sizes are accepted, while MMAPI's setRecordSizeLimit throws
        // IllegalArgumentException for a size that is not valid.
        sizeLimit = size;
        return size;
    }

    /** Records until stopRecord, or until the size limit is reached. */
    public void startRecord() {
        synchronized (this) {
            // The timing starts whether or not the player is started or a record location or
            // stream is set, while MMAPI's startRecord throws IllegalStateException when neither
            // is set and records only while the player is started.
            recordStart = System.currentTimeMillis();
        }
        post(PlayerListener.RECORD_STARTED, Long.valueOf(0));
        if (sizeLimit != Integer.MAX_VALUE) {
            final long millis = audioOnly ? 1000L * sizeLimit / AUDIO_BYTES_PER_SECOND : 1000L * Math.max(1, sizeLimit / 4096);
            new Thread("record limit") {
                public void run() {
                    try {
                        Thread.sleep(millis);
                        stopRecord();
                        commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    public void stopRecord() {
        synchronized (this) {
            if (recordStart < 0)
                return;
            recorded += System.currentTimeMillis() - recordStart;
            recordStart = -1;
        }
        post(PlayerListener.RECORD_STOPPED, Long.valueOf(recorded * 1000));
    }

    public synchronized void reset() {
        recorded = 0;
    }

    /** Writes what was recorded to the record location or stream. */
    public void commit() throws IOException {
        stopRecord();
        byte[] data;
        try {
            synchronized (this) {
                data = audioOnly ? amr(recorded) : mjpeg(recorded);
            }
        } catch (MediaException e) {
            throw new IOException(e.getMessage());
        }
        OutputStream out = recordStream != null ? recordStream : recordLocation.startsWith("sis:") ? itemStream(recordLocation)
            : new FileOutputStream(new File(URI.create(recordLocation)));
        out.write(data);
        out.flush();
        if (recordStream == null)
            out.close();
        if (recordStream == null && recordLocation.startsWith("sis:")) {
            try {
                net.taldeTra.information.Handle item = ((net.taldeTra.information.InformationService) net.taldeTra.TaldeTraPlatform
                    .getService(net.taldeTra.information.InformationService.class)).getHandle(recordLocation);
                for (java.util.Iterator i = metadata.stringPropertyNames().iterator(); i.hasNext();) {
                    String key = (String) i.next();
                    item.putAttribute(key.toLowerCase(), metadata.getProperty(key));
                }
            } catch (Exception e) {
                throw new IOException(e.toString());
            }
        }
        reset();
    }

    // FormatControl

    public synchronized void setMetadata(String key, String value) {
        metadata.setProperty(key, value);
    }

    /** The content of an item of the information store (sis:///item/n). */
    private static OutputStream itemStream(String uri) throws IOException {
        try {
            return (OutputStream) ((net.taldeTra.information.InformationService) net.taldeTra.TaldeTraPlatform
                .getService(net.taldeTra.information.InformationService.class)).getHandle(uri).getTypedObject(OutputStream.class);
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }

    /** An AMR (narrow band) file: its header, then a 12.2 kbit/s frame (its header byte, 31 bytes of zero bits) each 20 ms. */
    private static byte[] amr(long millis) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("#!AMR\n".getBytes("ISO-8859-1"));
        for (long t = 0; t < millis; t += 20) {
            out.write(0x3C);
            out.write(new byte[31]);
        }
        return out.toByteArray();
    }

    private byte[] mjpeg(long millis) throws IOException, MediaException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] frame = frame("jpeg", VIDEO[2 * video], VIDEO[2 * video + 1]);
        for (long t = 0; t == 0 || t < millis; t += 1000)
            out.write(frame);
        return out.toByteArray();
    }

    // CameraControl

    public int getCameraRotation() {
        return 0;
    }

    public String[] getSupportedExposureModes() {
        return new String[] { "auto", "night" };
    }

    public synchronized String getExposureMode() {
        return exposureMode;
    }

    public synchronized void setExposureMode(String mode) {
        if (!mode.equals("auto") && !mode.equals("night"))
            throw new IllegalArgumentException("unsupported exposure mode " + mode);
        exposureMode = mode;
    }

    public int[] getSupportedStillResolutions() {
        return STILL.clone();
    }

    public synchronized int getStillResolution() {
        return still;
    }

    public synchronized void setStillResolution(int index) {
        if (index < 0 || 2 * index >= STILL.length)
            throw new IllegalArgumentException("no still resolution " + index);
        still = index;
    }

    public synchronized boolean isShutterFeedbackEnabled() {
        return shutterFeedback;
    }

    public synchronized void enableShutterFeedback(boolean enable) {
        shutterFeedback = enable;
    }

    public int[] getSupportedVideoResolutions() {
        return VIDEO.clone();
    }

    public synchronized int getVideoResolution() {
        return video;
    }

    public synchronized void setVideoResolution(int index) {
        if (index < 0 || 2 * index >= VIDEO.length)
            throw new IllegalArgumentException("no video resolution " + index);
        video = index;
    }

    // ExposureControl

    public int[] getSupportedExposureCompensations() {
        return new int[] { -2000, -1000, 0, 1000, 2000 };
    }

    public synchronized int getExposureCompensation() {
        return compensation;
    }

    public synchronized void setExposureCompensation(int ev) throws MediaException {
        compensation = supported(getSupportedExposureCompensations(), ev, "exposure compensation");
    }

    public int[] getSupportedFStops() {
        return new int[] { 280, 560 };
    }

    public synchronized int getFStop() {
        return fStop;
    }

    public synchronized void setFStop(int aperture) throws MediaException {
        fStop = supported(getSupportedFStops(), aperture, "f-stop");
    }

    public int getMinExposureTime() {
        return 1000;
    }

    public int getMaxExposureTime() {
        return 1000000;
    }

    public synchronized int getExposureTime() {
        return exposureTime;
    }

    public synchronized int setExposureTime(int time) {
        exposureTime = Math.max(getMinExposureTime(), Math.min(getMaxExposureTime(), time));
        return exposureTime;
    }

    public int[] getSupportedISOs() {
        return new int[] { 100, 200, 400 };
    }

    public synchronized int getISO() {
        return iso;
    }

    public synchronized void setISO(int iso) throws MediaException {
        this.iso = supported(getSupportedISOs(), iso, "ISO");
    }

    /** log2(N^2 / t) at ISO 100, in 1/1000 EV. */
    public synchronized int getExposureValue() {
        double n = fStop / 100.0, t = exposureTime / 1000000.0;
        return (int) Math.round(1000 * (Math.log(n * n / t) / Math.log(2) - Math.log(iso / 100.0) / Math.log(2)));
    }

    public String[] getSupportedLightMeterings() {
        return new String[] { "matrix", "center-weighted" };
    }

    public synchronized void setLightMetering(String metering) {
        if (!java.util.Arrays.asList(getSupportedLightMeterings()).contains(metering))
            throw new IllegalArgumentException("unsupported light metering " + metering);
        this.metering = metering;
    }

    public synchronized String getLightMetering() {
        return metering;
    }

    private static int supported(int[] values, int value, String what) throws MediaException {
        for (int i = 0; i < values.length; i++)
            if (values[i] == value)
                return value;
        throw new MediaException("unsupported " + what + " " + value);
    }

    // FlashControl: 1 off, 2 auto, 4 forced

    public int[] getSupportedModes() {
        return new int[] { 1, 2, 4 };
    }

    public synchronized int getMode() {
        return flashMode;
    }

    public synchronized void setMode(int mode) {
        if (mode != 1 && mode != 2 && mode != 4)
            throw new IllegalArgumentException("unsupported flash mode " + mode);
        flashMode = mode;
    }

    public boolean isFlashReady() {
        return true;
    }

    // ZoomControl: digital zoom in 4 steps of 100%, no optical zoom

    public int getOpticalZoomLevels() {
        return 1;
    }

    public int getDigitalZoomLevels() {
        return 4;
    }

    public int getOpticalZoom() {
        return 100;
    }

    public int setOpticalZoom(int level) {
        return 100;
    }

    public int getMaxOpticalZoom() {
        return 100;
    }

    public synchronized int getDigitalZoom() {
        return digitalZoom;
    }

    /** A level in percent, or -1001 for the next level and -1002 for the previous one. */
    public synchronized int setDigitalZoom(int level) {
        level = level == -1001 ? digitalZoom + 100 : level == -1002 ? digitalZoom - 100 : level;
        // Levels out of range are clamped (50 gives 100, 900 gives 400), while AMMS's
        // setDigitalZoom throws IllegalArgumentException for a level below 100 or above the
        // maximum.
        digitalZoom = Math.max(100, Math.min(getMaxDigitalZoom(), level));
        return digitalZoom;
    }

    public int getMaxDigitalZoom() {
        return 400;
    }

    public int getMinFocalLength() {
        return 4600;
    }
}
