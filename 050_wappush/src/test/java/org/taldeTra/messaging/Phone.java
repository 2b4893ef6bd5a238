package org.taldeTra.messaging;

import static net.taldeTra.launcher.TestHost.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.text.JTextComponent;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.Tuple;
import net.taldeTra.svc.ch.ContentManager;

/** Test helper for the messaging tests: the phone booted with a ready SIM, its store and what its windows show. */
class Phone {

    static void start() throws Exception {
        System.setProperty("taldeTra.sim", "ready");
        boot();
    }

    static InformationService store() {
        return (InformationService) TaldeTraPlatform.getService(InformationService.class);
    }

    /** The first item the query finds, or null. */
    static Handle item(String query) throws Exception {
        Collection found = store().getResultSet(query);
        return found.isEmpty() ? null : ((Tuple) found.iterator().next()).getHandle();
    }

    static void content(String uri, String action, String type) {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(uri), action, type);
    }

    /** The window with this title once it shows this text. */
    static JFrame showing(String title, String text) throws Exception {
        return showingMatch(title, "(?s).*" + java.util.regex.Pattern.quote(text) + ".*");
    }

    /** The window with this title once what it shows matches the expression. */
    static JFrame showingMatch(String title, String regex) throws Exception {
        try {
            return waitFor(title + " showing " + regex, () -> window(title) != null && texts(window(title)).matches(regex) ? window(title) : null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; it shows " + (window(title) == null ? "nothing" : texts(window(title))));
        }
    }

    /** All texts shown in the container: labels, text components, buttons and list rows as drawn. */
    static String texts(Container c) {
        StringBuilder all = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel) {
                all.append(((JLabel) child).getText()).append('|');
            } else if (child instanceof JTextComponent) {
                all.append(((JTextComponent) child).getText()).append('|');
            } else if (child instanceof AbstractButton) {
                all.append(((AbstractButton) child).getText()).append('|');
            } else if (child instanceof JList) {
                JList list = (JList) child;
                for (int i = 0; i < list.getModel().getSize(); i++) {
                    Component cell = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
                    all.append(cell instanceof JLabel ? ((JLabel) cell).getText() : "").append('|');
                }
            }
            if (child instanceof Container) {
                all.append(texts((Container) child));
            }
        }
        return all.toString();
    }

    /** Waits for the alert that a message was sent, then for the alerts to close: their window in front takes the keys and pauses the other apps. */
    static void sentAlertGone() throws Exception {
        waitFor("the sent alert", () -> popups().stream().anyMatch(text -> text.endsWith("has been sent.")));
        waitFor("the alerts closed", () -> window("Message Alerts") == null);
    }

    /**
     * Gives the keys to the first component of this class in the window, and again should the screen's first field take
     * them meanwhile (as the host gives it the keys when the window has just come to the front and no field had them), until
     * they stay there.
     */
    static <T extends Component> T focus(JFrame window, Class<T> type) throws Exception {
        T c = waitFor("a " + type.getSimpleName(), () -> find(window, type).isEmpty() ? null : find(window, type).get(0));
        int[] kept = {0};
        waitFor("the keys in the " + type.getSimpleName(), () -> {
            if (!c.isFocusOwner()) {
                c.requestFocusInWindow();
                kept[0] = 0;
            }
            return c.isFocusOwner() && ++kept[0] > 2;
        });
        return c;
    }

    /** Moves in the list that has the keys until this row is chosen. */
    static void choose(Object row) throws Exception {
        for (int i = 0; i < 20; i++) {
            JList list = waitFor("a list with the keys", () -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof JList
                ? (JList) KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() : null);
            int[] rows = onEdt(() -> {
                int at = -1;
                for (int r = 0; r < list.getModel().getSize(); r++) {
                    at = row.equals(list.getModel().getElementAt(r)) ? r : at;
                }
                return new int[] {at, list.getSelectedIndex()};
            });
            if (rows[0] >= 0 && rows[0] == rows[1]) {
                return;
            }
            key(rows[0] < 0 || rows[1] < rows[0] ? KeyEvent.VK_DOWN : KeyEvent.VK_UP);
        }
        throw new AssertionError("row " + row + " not chosen");
    }
}
