// Stand-in for the host platform: the audio path's volumes (media, phone, alert; 0-100).
package com.taldeTra.mmedia;

public final class AudioControllerFactory {
    private static final AudioController controller = new AudioController();

    private AudioControllerFactory() {
    }

    public static AudioController getAudioController() {
        return controller;
    }

    public static final class AudioController {
        private int volume = 50, phoneVolume = 50, alertVolume = 50;

        public synchronized void setVolume(int volume) {
            this.volume = Math.max(0, Math.min(100, volume));
        }

        public synchronized int getVolume() {
            return volume;
        }

        public synchronized int getPhoneVolume() {
            return phoneVolume;
        }

        public synchronized int getAlertVolume() {
            return alertVolume;
        }
    }
}
