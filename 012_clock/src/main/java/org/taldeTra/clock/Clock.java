package org.taldeTra.clock;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.miniapp.MiniApp;
import org.taldeTra.miniapp.MiniAppException;

public class Clock extends JPanel implements MiniApp {

	private static int CLOCK_UPDATE_INTERVAL = 60*1000; // one minute


	JPanel parentPanel;

	Timer timer;
	Icon icon;
	Color black;

	int minute_interval;
	int hour_interval;

	long lastTime;

	private final static boolean DEBUG = false;

	private final static int MINUTE_HAND_WIDTH = 2;
	private final static int HOUR_HAND_WIDTH = MINUTE_HAND_WIDTH + 2;
		
	public Clock(JPanel parentPanel) {
		this.parentPanel = parentPanel;
	}

	public void initMiniApp() throws MiniAppException{
		parentPanel.setLayout(new BorderLayout());
		parentPanel.add(this, BorderLayout.CENTER);

		ThemeService service = (ThemeService)TaldeTraPlatform.getService(net.taldeTra.svc.theme.ThemeService.class);
		icon = (Icon)service.getThemeObject("idle.miniApp.analogClock.face", javax.swing.Icon.class);
		black = (Color)service.getThemeObject("color.black", java.awt.Color.class);
	}
	
	public void startMiniApp() throws MiniAppException{
		if (timer == null) {
			timer = new Timer(CLOCK_UPDATE_INTERVAL, new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					updateTime();
					invalidate();
					validate();
					repaint();
				}
			});
		} else {
			timer.restart();
		}
		// Aligns the first tick to the next minute boundary. At 12:00:45.700 the delay is 60000 -
		// 45000 = 15000 ms, so it fires at 12:01:00.700; milliseconds are ignored, so a tick lands
		// up to a second after the boundary.
		timer.setInitialDelay(CLOCK_UPDATE_INTERVAL - (1000 * secondsPastMinute()));
		timer.start();
	}

	public void pauseMiniApp() throws MiniAppException{
		if (timer != null) {
			timer.stop();
		}
	}
	
	public void destroyMiniApp() throws MiniAppException{
		if (timer != null) {
			timer.stop();
		}
		timer = null;
	}

	public boolean handleArrowKey(int keyCode) {
		return false;
	}

	public Component getFirstComponent() {
		return null;
	}

	/**
	 * Puts the current time into the minute_interval and
	 * hour_interval member variables so that they can be applied
	 * when paintComponent is called.  This needs to be called before
	 * validate() and repaint() methods are called to perform the
	 * clock update.
	 */
	public void updateTime() {

		// Reset the default time zone so that it is determined
		// again from the system.
		TimeZone.setDefault(null);

		GregorianCalendar m_now = new GregorianCalendar();

		// get clock values
		minute_interval = m_now.get(Calendar.MINUTE);
		// HOUR runs 0 to 11, which matches PI/6 per hour below.
		hour_interval = m_now.get(Calendar.HOUR);

		lastTime = System.currentTimeMillis();
	}

	protected void paintComponent(Graphics g) {

		// updateTime helps hide mini-app pause/resume cycle
		// and keeps clock up to date.
		if ((lastTime + CLOCK_UPDATE_INTERVAL) < System.currentTimeMillis())
		{
			// More than one interval has passed without a tick, for example while paused.
			updateTime();
		}
		else if (lastTime > System.currentTimeMillis())
		{
			// The clock was set backwards, so lastTime is in the future.
			updateTime();
		}
		// A paint after pauseMiniApp realigns and restarts the stopped timer. A timer nulled by
		// destroyMiniApp stays off.
		checkTimer();

		int x = getWidth()/2;
		int y = getHeight()/2;

		if (icon != null) {
			int iconX = x - (icon.getIconWidth()/2);
			int iconY = y - (icon.getIconHeight()/2);
			
			// draw the background
			icon.paintIcon(this, g, iconX, iconY);
		}
		// Only the hinge and hands move up; the face stays centered.
		y = y - 8; // pull clock up to account for image alignment difference by ~8 pix
			
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// draw the clock
		g.setColor(black);
		
		// draw center hinge
		g.fillOval(x-3, y-3, 6, 6);
		
		// draw the minute hand
		((Graphics2D)g).setStroke(new BasicStroke(2.0f));
		// Each minute is 6 degrees, and 0 points straight up. The y offset is subtracted because
		// screen y grows downward.
		g.drawLine(x, y, x + (int)Math.round(30 * Math.sin(minute_interval * Math.PI / 30)), y - (int)Math.round(30 * Math.cos(minute_interval * Math.PI / 30)));

		// draw the hour hand
		((Graphics2D)g).setStroke(new BasicStroke(4.0f));
		// Each hour adds 30 degrees and each minute adds half a degree. At 3:30 this is PI/2 +
		// PI/12, which is 105 degrees.
		g.drawLine(x, y, x + (int)Math.round(20 * Math.sin(hour_interval * Math.PI / 6 + (minute_interval * Math.PI) / 360)), y - (int)Math.round(20 * Math.cos(hour_interval * Math.PI / 6 + (minute_interval * Math.PI) / 360)));
		
	}

	public void checkTimer() {
		if (timer != null && timer.isRunning() == false) {
			updateTime();
			timer.setInitialDelay(CLOCK_UPDATE_INTERVAL - (1000 * secondsPastMinute()));
			timer.restart();
		}
	}

	public void setListener (ActionListener listener) {
	}

	public int secondsPastMinute() {
		GregorianCalendar cal = new GregorianCalendar();
		return cal.get(Calendar.SECOND);
	}

}
