package org.taldeTra.phone.base;

import java.util.ResourceBundle;

import net.taldeTra.svc.phone.PhoneCall;

import org.taldeTra.dialer.event.PhoneSettingsListener;
import org.taldeTra.dialer.utils.SoundQueue;

public class BaseController {
	
	protected ResourceBundle resources =
		ResourceBundle.getBundle("org/taldeTra/phone/resources");

	private static String MODE_NAME_KEY = "name";
	private static final int  MAX_VOLUME = 100;
	protected static final int DEFAULT_VOLUME = 100;
	/**
	 * Scales the 0..8 setting steps to 0..100: 100 / 8 = 12.5 per step, so "4" becomes 50 and "3"
	 * becomes round(37.5) = 38.
	 */
	protected static final float DEFAULT_VOLUME_MULTIPLE = (float) MAX_VOLUME / 8f;
	private static String VOLUME_KEY = "ringer_volume";

	private SoundQueue ringPlayer;

	/**
	 * Determine if two PhoneCall objects represent the same call.
	 * 
	 * @param call1
	 * @param call2
	 * @return true if both calls are non-null and have the same id, else false
	 */
	protected static boolean isSameCall(PhoneCall call1, PhoneCall call2) {
		if (call1 == null || call2 == null)
			return false;
		return (call1.callId() == call2.callId());
	}

	/**
	 * Get the ringer volume from native system setting
	 * @return volume, in range 0..100
	 */
	protected int getVolume() {
		// Used as is when the mode settings have no ringer volume entry.
		int volume = DEFAULT_VOLUME;
		String volumeString = PhoneSettingsListener.getModeSettings()
				.getProperty(VOLUME_KEY);
		int steps = (volumeString != null) ? convertVolume(volumeString) : -1;
		if (steps != -1)
			volume = Math.round((steps * DEFAULT_VOLUME_MULTIPLE));
		return volume;
	}

	/**
	 * @param value
	 * @return volume, in range 0..8, or -1 if the value is not a number
	 */
	protected int convertVolume(String value) {
		int volume = -1;
		try {
			volume = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			volume = -1;
		}
		return volume;
	}

	protected SoundQueue getRingPlayer() {
		// Created on first use and then reused; stop and mute do nothing until this has run once.
		if (ringPlayer == null) {
			ringPlayer = new SoundQueue(-1, -1);
		}
		return ringPlayer;
	}

	protected void stopRingPlayer() {
		if (ringPlayer != null) {
			ringPlayer.stop();
		}
	}

	protected void muteRingPlayer() {
		if (ringPlayer != null) {
			ringPlayer.setMute(true);
		}
	}

	protected boolean isMode(String name) {
		String modeName = (String) PhoneSettingsListener.getModeSettings().get(
				MODE_NAME_KEY);
		// A missing mode name never matches, not even isMode(null).
		return (modeName != null && modeName.equals(name));
	}
}
