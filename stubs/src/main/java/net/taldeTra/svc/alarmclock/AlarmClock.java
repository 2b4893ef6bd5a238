// Stand-in for the host platform: the device's alarm clock. Enabled, it rings each day at the configuration's time
// of day: it composes the alarm image (the background with the overlay of this snooze, or the final image once the
// overlays run out) and launches the configuration's content (type, action) with that image's URI. snooze() rings
// again after the snooze length, dismiss() waits for the next day. The configuration lives while the host runs.
package net.taldeTra.svc.alarmclock;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URI;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

public class AlarmClock {
    private final Timer timer = new Timer("alarm clock", true);
    private final Map images = new HashMap();
    private AlarmClockConfiguration current;
    private TimerTask next;
    private int snoozes, rings;

    public synchronized AlarmClockConfiguration getCurrentConfiguration() {
        return current;
    }

    /** A configuration at the stored start time (com.taldeTra.svc.alarmClock startTime), else now. */
    public AlarmClockConfiguration newConfiguration() {
        long time = System.currentTimeMillis();
        try {
            Properties stored = ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).get("com.taldeTra.svc.alarmClock");
            time = Long.parseLong(stored.getProperty("startTime", String.valueOf(time)));
        } catch (NoSuchSettingsException e) {
            // not set yet
        }
        return new AlarmClockConfiguration(time);
    }

    public synchronized void enable(AlarmClockConfiguration cfg) throws IOException {
        if (cfg.mimeType == null || cfg.action == null) {
            throw new IOException("the alarm clock needs the content it launches");
        }
        current = cfg;
        snoozes = 0;
        at(nextTimeOfDay(cfg.getAlarmTime()));
    }

    public synchronized void disable() throws IOException {
        current = null;
        at(-1);
    }

    public synchronized void snooze() {
        if (current != null) {
            snoozes++;
            at(System.currentTimeMillis() + current.snoozeIntervalMinutes * 60000L);
        }
    }

    public synchronized void dismiss() {
        if (current != null) {
            snoozes = 0;
            at(nextTimeOfDay(current.getAlarmTime()));
        }
    }

    /** The image composed for the ring with this URI. */
    public synchronized BufferedImage getBufferedImage(URI uri) {
        return (BufferedImage) images.get(uri);
    }

    private static long nextTimeOfDay(long time) {
        Calendar alarm = Calendar.getInstance(), now = Calendar.getInstance();
        alarm.setTimeInMillis(time);
        now.set(Calendar.HOUR_OF_DAY, alarm.get(Calendar.HOUR_OF_DAY));
        now.set(Calendar.MINUTE, alarm.get(Calendar.MINUTE));
        now.set(Calendar.SECOND, alarm.get(Calendar.SECOND));
        now.set(Calendar.MILLISECOND, 0);
        if (now.getTimeInMillis() <= System.currentTimeMillis()) {
            now.add(Calendar.DATE, 1);
        }
        return now.getTimeInMillis();
    }

    private void at(long millis) {
        if (next != null) {
            next.cancel();
        }
        next = millis < 0 ? null : new TimerTask() {
            public void run() {
                ring();
            }
        };
        if (next != null) {
            timer.schedule(next, Math.max(0, millis - System.currentTimeMillis()));
        }
    }

    private void ring() {
        URI uri;
        AlarmClockConfiguration cfg;
        synchronized (this) {
            cfg = current;
            if (cfg == null) {
                return;
            }
            BufferedImage[] overlays = cfg.getOverlays();
            BufferedImage image = snoozes < overlays.length ? cfg.getBackground() : cfg.getFinalImage();
            if (image != null) {
                BufferedImage composed = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics g = composed.getGraphics();
                g.drawImage(image, 0, 0, null);
                if (snoozes < overlays.length && overlays[snoozes] != null) {
                    g.drawImage(overlays[snoozes], cfg.getOverlayPlacementX(), cfg.getOverlayPlacementY(), null);
                }
                g.dispose();
                image = composed;
            }
            uri = URI.create("alarmclock:///ring/" + ++rings);
            if (image != null) {
                images.put(uri, image);
            }
        }
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(uri, cfg.action, cfg.mimeType);
    }
}
