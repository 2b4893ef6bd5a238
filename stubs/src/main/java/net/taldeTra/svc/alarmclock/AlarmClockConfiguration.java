// Stand-in for the host platform: the settings of the alarm clock (time, tone, the images of the alarm screen, the
// content it launches and the snooze length).
package net.taldeTra.svc.alarmclock;

import java.awt.image.BufferedImage;

public class AlarmClockConfiguration {
    private long alarmTime;
    private String alarmAudio;
    private BufferedImage background, finalImage;
    private BufferedImage[] overlays = new BufferedImage[0];
    private int overlayPlacementX, overlayPlacementY;
    String mimeType, action;
    int snoozeIntervalMinutes = 10;

    AlarmClockConfiguration(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmAudio() {
        return alarmAudio;
    }

    public void setAlarmAudio(String alarmAudio) {
        this.alarmAudio = alarmAudio;
    }

    public BufferedImage getBackground() {
        return background;
    }

    public void setBackground(BufferedImage background) {
        this.background = background;
    }

    public BufferedImage getFinalImage() {
        return finalImage;
    }

    public void setFinalImage(BufferedImage finalImage) {
        this.finalImage = finalImage;
    }

    public BufferedImage[] getOverlays() {
        return overlays;
    }

    public void setOverlays(BufferedImage[] overlays) {
        this.overlays = overlays;
    }

    public int getOverlayPlacementX() {
        return overlayPlacementX;
    }

    public void setOverlayPlacementX(int x) {
        overlayPlacementX = x;
    }

    public int getOverlayPlacementY() {
        return overlayPlacementY;
    }

    public void setOverlayPlacementY(int y) {
        overlayPlacementY = y;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSnoozeIntervalMinutes(int minutes) {
        snoozeIntervalMinutes = minutes;
    }
}
