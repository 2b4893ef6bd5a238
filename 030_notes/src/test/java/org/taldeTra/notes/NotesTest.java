/*
 * Tests the Notes app in one window launched in start. The tests run in name order a, ab, b, c,
 * ca, d, e, ea, f and build on each other: a writes hello, ab edits it to hellos, d shares it and
 * e deletes it, and c plays the voice note recorded in b. rows and editor read the UI on the event
 * thread, and select picks a row by its text. Items from other apps are created through
 * InformationService, and ContentRecorder.received shows what the app launched.
 */
package org.taldeTra.notes;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.KeyboardFocusManager;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.text.JTextComponent;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.settings.SettingsService;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * NAME_ASCENDING puts a_ before ab_ because '_' sorts before letters; this order decides which
 * notes exist when each test runs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NotesTest {

    /**
     * The single Notes window from start, shared by all tests.
     */
    private static JFrame window;

    @BeforeClass
    public static void start() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_notes/bundle.jnlp"));
        window = waitFor("notes window", () -> window("Notes"));
    }

    /** The rows of the notes list (called on the event thread). */
    private static String rows() {
        // Each row's text is followed by '|', so hello| matches only a row ending in hello. ab
        // uses this to tell hello apart from hellos.
        StringBuilder rows = new StringBuilder();
        for (JList<?> list : find(window, JList.class)) {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                rows.append(((ListCellDataModel) list.getModel()).getCellDataItemAt(i).toString()).append('|');
            }
        }
        return rows.toString();
    }

    /** The editor when it has the keys, else null (called on the event thread). */
    private static JTextComponent editor() {
        // Returns null while the focus is elsewhere, so waitFor keeps polling until the editor has
        // the keys.
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof JTextComponent
            ? (JTextComponent) KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() : null;
    }

    @Test
    public void a_writesANewTextNote() throws Exception {
        press(window, "New");
        waitFor("the note editor", () -> editor());
        type("hello");
        press(window, "Done");
        waitFor("the note listed", () -> rows().contains("hello"));
    }

    @Test
    public void f_opensATextItemOfAnotherApp() throws Exception {
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        // A text item of another app, read back below after editing.
        Handle item = store.create("text/plain", 2, null);
        try (OutputStream out = (OutputStream) item.getTypedObject(OutputStream.class)) {
            out.write("mail".getBytes("UTF-8"));
        }
        TID tid = ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(new URI(item.getURI()), "open", "text/plain");
        // The test waits for an editor holding the item's text, not just for any editor.
        JTextComponent editor = waitFor("the item in the editor", () -> editor() != null && "mail".equals(editor().getText()) ? editor() : null);
        onEdt(() -> {
            // The caret goes to 4, the end of mail, so the typed box makes mailbox.
            editor.setCaretPosition(4);
            return null;
        });
        type("box");
        press(window, "Done");
        // The launch request must be finished; the stored bytes are then polled until they read
        // mailbox.
        waitFor("request done", () -> tid.getStatus() == TID.FINISHED);
        waitFor("text saved", () -> {
            try (InputStream in = (InputStream) item.getTypedObject(InputStream.class)) {
                return "mailbox".equals(new String(in.readAllBytes(), "UTF-8"));
            }
        });
    }

    @Test
    public void b_recordsAVoiceNote() throws Exception {
        press(window, "Options");
        press(window, "New Voice Note");
        // Lets the recording run briefly before Finish.
        Thread.sleep(300);
        press(window, "Finish");
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Handle note = waitFor("the voice note stored", () -> store.getResultSet("audio/amr").isEmpty() ? null
            : ((net.taldeTra.information.Tuple) store.getResultSet("audio/amr").iterator().next()).getHandle());
        waitFor("the voice note listed", () -> rows().contains(note.getAttribute("name")));
        try (InputStream in = (InputStream) note.getTypedObject(InputStream.class)) {
            assertTrue("recorded sound", in.readAllBytes().length > 44);
        }
    }

    /** Moves to the row that holds the text (as the Up and Down keys do). */
    private static void select(String text) throws Exception {
        // Retries until some row of the first list contains the text, then selects the first such
        // row. Because the match uses contains, hello also finds hellos.
        waitFor("row " + text, () -> {
            JList<?> list = find(window, JList.class).get(0);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (((ListCellDataModel) list.getModel()).getCellDataItemAt(i).toString().contains(text)) {
                    list.setSelectedIndex(i);
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void c_playsAVoiceNote() throws Exception {
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Handle note = ((net.taldeTra.information.Tuple) store.getResultSet("audio/amr").iterator().next()).getHandle();
        select(note.getAttribute("name"));
        key(java.awt.event.KeyEvent.VK_F3);
        // ContentRecorder.received holds each launch as type, action and URI; the note must be
        // opened with openFromNotes.
        waitFor("the voice note opened", () -> net.taldeTra.launcher.ContentRecorder.received.contains("audio/amr openFromNotes " + note.getURI()));
    }

    @Test
    public void ca_recordsWithTheRecordKeyWhenNoLengthIsSet() throws Exception {
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        // The misc settings are replaced by a copy without maxAudioRecTime. The original object is
        // put back in finally, so later tests see it again.
        Properties misc = settings.get("org.taldeTra.misc");
        Properties withoutLength = (Properties) misc.clone();
        withoutLength.remove("maxAudioRecTime");
        settings.put("org.taldeTra.misc", withoutLength);
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        // Counted first, so the new recording shows up as exactly one more note.
        int notes = store.getResultSet("audio/amr").size();
        try {
            AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
            appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_notes/bundle.jnlp")); // back to the front, with the keys
            waitFor("the notes with the keys", () -> window.isFocused());
            key(0xF00A); // the record key, pressed and released
            waitFor("the voice note stored", () -> store.getResultSet("audio/amr").size() == notes + 1);
        } finally {
            settings.put("org.taldeTra.misc", misc);
        }
    }

    @Test
    public void d_sharesANote() throws Exception {
        select("hello");
        press(window, "Options");
        press(window, "Share");
        press(window, "Via Message");
        // Passes once any recorded launch is a new MMS with a sis: URI.
        waitFor("shared", () -> {
            for (String sent : net.taldeTra.launcher.ContentRecorder.received) {
                if (sent.startsWith("message/vnd.taldetra.mms new sis:")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void e_deletesANote() throws Exception {
        select("hello");
        press(window, "Options");
        press(window, "Delete");
        press(window, "Delete");
        waitFor("the note deleted", () -> !rows().contains("hello"));
    }

    @Test
    public void ea_listsTheNewestFirstAlsoWithANoteWithoutTime() throws Exception {
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        // notes of another app, which gives their size and time itself: one of them has no time
        for (String[] note : new String[][] {{"Oldest", "1000"}, {"Untimed", null}, {"Newest", "4102444800000"}}) {
            java.util.Properties p = new java.util.Properties();
            // The size is the text length, which matches the bytes written below.
            p.setProperty("size", String.valueOf(note[0].length()));
            if (note[1] != null) {
                p.setProperty("modified_time", note[1]);
            }
            try (OutputStream out = (OutputStream) store.create("text/plain", 2, p).getTypedObject(OutputStream.class)) {
                out.write(note[0].getBytes("UTF-8"));
            }
        }
        String rows = waitFor("the notes listed", () -> rows().contains("Oldest") && rows().contains("Untimed") && rows().contains("Newest") ? rows() : null);
        // Only Newest before Oldest is asserted; where Untimed falls is left open. rows serves as
        // the failure message.
        assertTrue(rows, rows.indexOf("Newest") < rows.indexOf("Oldest"));
    }

    @Test
    public void ab_editsANote() throws Exception {
        select("hello");
        press(window, "Options");
        press(window, "Edit");
        JTextComponent editor = waitFor("the note in the editor", () -> editor() != null && "hello".equals(editor().getText()) ? editor() : null);
        onEdt(() -> {
            // The caret goes to 5, the end of hello, so the typed s makes hellos.
            editor.setCaretPosition(5);
            return null;
        });
        type("s");
        press(window, "Done");
        // hello| being absent means no row still ends in the plain hello.
        waitFor("the note shown changed", () -> rows().contains("hellos") && !rows().contains("hello|"));
    }
}
