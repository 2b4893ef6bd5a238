/*
 * Checks that the clock mini-app is registered as an invisible component app and that, laid out in
 * a 176×108 panel and printed onto a white image, its minute hand points at the current minute.
 * The minute is read on the event thread right after the clock is started, and the pixel check
 * compares a point on the hand with its mirror image through the hinge.
 */
package org.taldeTra.clock;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.Calendar;

import javax.swing.JPanel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

import org.junit.Test;

public class ClockTest {

    @Test
    public void minuteHandPointsAtTheCurrentMinute() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        TaldeTraAppDescriptor desc = appMgr.lookupDesc("sb:///org_taldeTra_clock/bundle.jnlp");
        assertTrue(appMgr.invisibleDescList().contains(desc) && desc.isComponent() && desc.getName().startsWith("MiniApp-"));
        final JPanel panel = new JPanel();
        final Clock clock = new Clock(panel);
        int minute = onEdt(() -> {
            clock.initMiniApp();
            clock.startMiniApp();
            panel.setSize(176, 108);
            panel.doLayout();
            return Calendar.getInstance().get(Calendar.MINUTE);
        });
        BufferedImage shot = onEdt(() -> {
            BufferedImage image = new BufferedImage(176, 108, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(java.awt.Color.WHITE); // the clock draws its face and hands over what lies under it
            g.fillRect(0, 0, 176, 108);
            panel.print(g);
            return image;
        });
        // 26 pixels out from the hinge (88, 46) lies on the 30-pixel minute hand only.
        double angle = minute * Math.PI / 30;
        // The angle runs clockwise from twelve, 6 degrees per minute, with y growing downward: at
        // minute 15 the angle is π/2, giving (114, 46), and the mirrored point (176 − 114, 92 −
        // 46) is (62, 46).
        int x = 88 + (int) Math.round(26 * Math.sin(angle)), y = 46 - (int) Math.round(26 * Math.cos(angle));
        // Half a turn away there is no hand.
        assertNotEquals(shot.getRGB(176 - x, 92 - y), shot.getRGB(x, y));
    }
}
