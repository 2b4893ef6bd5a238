/*
 * Shows a running call's elapsed time as HH:MM:SS in a Swing label through one shared instance.
 * start records the start time and starts a Swing Timer whose listener formats the time elapsed
 * since then with calculateCallDuration and writes it to the label set by setDisplayLabel. stop
 * blanks the label, and cleanup drops the shared instance so the next getInstance builds a new one
 * with no label.
 */
package org.taldeTra.phone.call;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.Timer;

public class CallDurationTimer {

	private javax.swing.Timer timer;
	private ActionListener task;
	/**
	 * Refresh period in milliseconds, so the label updates every ten seconds unless setDelay
	 * changes it.
	 */
	private static final int DELAY = 10000;
	private long lastTime;
	private ResourceBundle resources;
	private static final int MILLI_SECS = 1000;
	private static CallDurationTimer instance;
	private JLabel curDurLabel;

	private CallDurationTimer(ResourceBundle resources) {

		this.resources = resources;

		task = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// elapsed time in milliseconds since the call started
				int dispLapsedSecs = (int) 
					(System.currentTimeMillis() - lastTime);
				updateElapsedTime(calculateCallDuration(dispLapsedSecs));
			}
		};

		timer = new javax.swing.Timer(DELAY, task);
		// A zero initial delay makes the first tick run as soon as start is called.
		timer.setInitialDelay(0);
	 }

	public synchronized void setDisplayLabel(JLabel label) {
		curDurLabel = label;
	}

	public static CallDurationTimer getInstance() {
		if (instance == null)
			instance =
				new CallDurationTimer(
					ResourceBundle.getBundle("org/taldeTra/phone/resources"));
				
		return instance;
	}
	
	public static void cleanup() {
		if (instance != null) {
			instance.timer.stop();
			instance.curDurLabel = null;
			instance = null;
		}
	}

	public void start(long startTime) {
		if (!timer.isRunning()) {
			// One millisecond formats as "00:00:00", so the label reads zero before the first
			// tick.
			updateElapsedTime(calculateCallDuration(1L));
			lastTime = startTime;
			timer.start();

		// Timer already running: restart it, counting from now.
		} else {
			timer.stop();
			if (curDurLabel != null) {
				updateElapsedTime("");
				updateElapsedTime(calculateCallDuration(1L));
			}
			// When restarting, counting begins at the current time and the startTime argument is
			// ignored.
			lastTime = System.currentTimeMillis();
			timer.start();
		}
	}

	public void stop() {
		timer.stop();
		updateElapsedTime("");
	}

	private synchronized void updateElapsedTime(String elapsedTime) {
		if (curDurLabel != null)
			curDurLabel.setText(elapsedTime);
	}
 
	public void setDelay(int delay) {
		timer.setDelay(delay);
	}

	public static String calculateCallDuration(long mSecs) {
		StringBuffer callDuration = new StringBuffer(8);
		// Example: 3725000 ms gives 3725 s, so onlySecs 5, remainingMins 62, onlyMins 2,
		// remainingHrs 1, which formats as "01:02:05".
		int secs = (int) (mSecs / (long) MILLI_SECS);

		int onlySecs = (secs % 60);
		
		int remainingMins = (secs - onlySecs)/60;
		int onlyMins = (remainingMins % 60);
		
		int remainingHrs = (remainingMins - onlyMins)/60;
		
		// Hours are padded only up to two digits, so 100 hours gives "100:00:00".
		if (remainingHrs < 10)
			callDuration.append('0');
		callDuration.append(remainingHrs);
		callDuration.append(':');
		if (onlyMins < 10)
			callDuration.append('0');
		callDuration.append(onlyMins);
		callDuration.append(':');
		if (onlySecs < 10)
			callDuration.append('0');
		callDuration.append(onlySecs);
		return callDuration.toString();

	}
}
