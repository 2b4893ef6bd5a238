/*
 * Boots the host, stores four pictures and starts the image viewer bundle, then drives it by key.
 * Right must put a different picture object in the centre, F3 must zoom it to at least full zoom,
 * and Escape must close the window. Every check also waits for getRenderCompleted, so a key is
 * judged only after the panel has finished drawing.
 */
package org.taldeTra.image_viewer;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;

import org.junit.Test;

public class ImageViewerTest {

    @Test
    public void turnsThePicturesOnTheWheelZoomsAndExits() throws Exception {
        boot();
        storePictures(4);
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_image_viewer/bundle.jnlp"));
        ImageViewerPanel panel = waitFor("the wheel", () -> {
            for (ImageViewerPanel p : find(window("Image Viewer"), ImageViewerPanel.class)) {
                // Returns from the first iteration, so only the first panel found is ever checked.
                return p.getZoomImage() != null && p.getRenderCompleted() ? p : null;
            }
            return null;
        });
        // Read on the event thread and later compared by identity, not by content.
        DisplayImage first = onEdt(panel::getZoomImage);

        key(KeyEvent.VK_RIGHT);
        waitFor("the next picture in the centre", () -> panel.getZoomImage() != first && panel.getRenderCompleted());

        key(KeyEvent.VK_F3);
        waitFor("the centre picture zoomed", () -> panel.getZoomImage().getCurrentZoom() >= DisplayImage.FULL_ZOOM && panel.getRenderCompleted());

        key(KeyEvent.VK_ESCAPE);
        waitFor("the viewer closed", () -> window("Image Viewer") == null);
    }
}
