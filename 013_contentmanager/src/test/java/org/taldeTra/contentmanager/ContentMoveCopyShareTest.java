/*
 * Moves one stored picture to the card, shares it through a message and copies it back, all from
 * the Content Manager's options menu. The picture's handle is kept throughout: its storage
 * attribute shows the move, the recorded message launch names its URI, and the copy is found as a
 * different handle with the same name.
 */
package org.taldeTra.contentmanager;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.contentmanager.ContentManagerTest.*;

import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.Tuple;
import net.taldeTra.launcher.ContentRecorder;
import net.taldeTra.launcher.Launcher;

import org.junit.Test;

public class ContentMoveCopyShareTest {

    @Test
    public void movesAPictureToTheCardSharesItAndCopiesItBack() throws Exception {
        boot();
        storePictures(1);
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        // The first image/png tuple is taken as the picture and renamed so the list can find it by
        // that name.
        Handle picture = ((Tuple) store.getResultSet("image/png").iterator().next()).getHandle();
        picture.putAttribute("name", "Harbour");
        Launcher.launch("Content Manager");
        JFrame manager = waitFor("the content manager", () -> window("Content Manager"));
        JList pictures = openCategory(manager, "Pictures", "Harbour");
        select(pictures, "Harbour");
        // the handset's picture goes to the card (the item names where it goes once the menu opens)
        press(manager, "Options");
        press(manager, "Move to Card");
        press(manager, "Move");
        // After the move the same handle must report storage attribute 1.
        waitFor("the picture on the card", () -> picture.getStorageAttributes() == 1);
        waitFor("the list again", () -> pictures.isShowing());
        select(pictures, "Harbour");
        press(manager, "Options");
        press(manager, "Share");
        press(manager, "Via Message");
        // Sharing is seen as a launch of type message/vnd.taldetra.mms with verb new and the
        // picture's URI.
        waitFor("the picture sent in a message", () -> ContentRecorder.received.contains("message/vnd.taldetra.mms new " + picture.getURI()));
        waitFor("the list again", () -> pictures.isShowing());
        select(pictures, "Harbour");
        press(manager, "Options");
        press(manager, "Copy to Phone");
        press(manager, "Copy");
        waitFor("a finished copy on the handset", () -> {
            for (Iterator i = store.getResultSet("image/png").iterator(); i.hasNext();) {
                Handle h = ((Tuple) i.next()).getHandle();
                // A copy counts only when it is a distinct handle with storage 2, the same name
                // and no hidden attribute.
                if (h != picture && h.getStorageAttributes() == 2 && "Harbour".equals(h.getAttribute("name")) && h.getAttribute("hidden") == null) {
                    return true;
                }
            }
            return false;
        });
    }
}
