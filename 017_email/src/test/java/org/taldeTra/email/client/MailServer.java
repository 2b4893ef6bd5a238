package org.taldeTra.email.client;

import static net.taldeTra.launcher.TestHost.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import jakarta.mail.internet.MimeMessage;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.settings.SettingsService;

/** Test helper: a GreenMail server on 127.0.0.1 (free ports) with one user, and the email app set up for it. */
class MailServer {
    static final String USER = "user@localhost";

    final GreenMail mail;
    final JFrame window;
    final GreenMailUser user;

    /** Starts the server, points the account at it (incoming: pop3 or imap) and starts the app. */
    MailServer(String incoming, Properties extra) throws Exception {
        mail = new GreenMail(ServerSetup.dynamicPort(new ServerSetup[] {
            new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP), new ServerSetup(0, "127.0.0.1", incoming) }));
        mail.start();
        user = mail.setUser(USER, "user", "secret");
        Properties account = new Properties();
        account.setProperty("emailAddress", USER);
        account.setProperty("outgoingMailServer", "127.0.0.1");
        account.setProperty("outgoingMailPort", String.valueOf(mail.getSmtp().getPort()));
        account.setProperty("incomingServerType", incoming);
        account.setProperty("incomingMailServer", "127.0.0.1");
        account.setProperty("incomingMailPort", String.valueOf(incoming.equals("imap") ? mail.getImap().getPort() : mail.getPop3().getPort()));
        account.setProperty("incomingUserName", "user");
        account.setProperty("incomingMailPassword", "secret");
        account.putAll(extra);
        boot();
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        settings.put("org.taldeTra.email", account);
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_email/bundle.jnlp"));
        window = waitFor("the email window", () -> window("Email"));
    }

    /** The stored emails that match the conditions ("folder==emailfolder.sent.title&&name==Hi"). */
    static int stored(String conditions) throws Exception {
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        return store.getResultSet("message/vnd.taldetra.email;" + conditions).size();
    }

    /** A text mail to the user, as another mailer sends it. */
    void deliver(String subject, String body) {
        GreenMailUtil.sendTextEmail(USER, "friend@localhost", subject, body, mail.getSmtp().getServerSetup());
    }

    /** The texts of the text fields and areas now showing (call on the event thread). */
    List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (JTextComponent text : find(window, JTextComponent.class)) {
            texts.add(text.getText());
        }
        return texts;
    }

    /** Whether a text field or area now showing holds this text (call on the event thread). */
    boolean shows(String text) {
        return texts().stream().anyMatch(t -> t.contains(text));
    }

    /** Types the text into the address prompt and chooses Done. */
    void enterAddresses(String addresses) throws Exception {
        JTextField field = waitFor("the address prompt", () -> find(window, JTextField.class).stream()
            .filter(f -> SwingUtilities.getAncestorOfClass(JOptionPane.class, f) != null).findFirst().orElse(null));
        onEdt(() -> {
            field.setText(addresses);
            return null;
        });
        choose("Done");
    }

    /** Moves the selection of the list showing to the first row with this text, with the keys. */
    void select(String text) throws Exception {
        JList list = waitFor("a row " + text, () -> find(window, JList.class).stream().filter(l -> rows().stream().anyMatch(r -> r.contains(text))).findFirst().orElse(null));
        key(KeyEvent.VK_HOME);
        while (!onEdt(() -> list.getSelectedIndex() >= 0 && rows().get(list.getSelectedIndex()).contains(text))) {
            key(KeyEvent.VK_DOWN);
        }
    }

    /** Goes back (Esc) to the folder screen. */
    void toFolders() throws Exception {
        while (!waitFor("a screen", () -> find(window, JInternalFrame.class).stream().map(f -> f.getTitle()).findFirst().orElse(null)).equals("Email Folders")) {
            key(KeyEvent.VK_ESCAPE);
            Thread.sleep(200);
        }
        waitFor("the folders", () -> rows().stream().anyMatch(r -> r.startsWith("Inbox")));
    }

    /** Chooses the soft keys and menu items with these labels in turn. */
    void choose(String... labels) throws Exception {
        for (String label : labels) {
            press(window, label);
        }
    }

    /** The mails the server received with this subject. */
    List<MimeMessage> received(String subject) throws Exception {
        List<MimeMessage> found = new ArrayList<>();
        for (MimeMessage m : mail.getReceivedMessages()) {
            if (subject.equals(m.getSubject())) {
                found.add(m);
            }
        }
        return found;
    }

    /** The subjects of the mails in the user's mailbox on the server. */
    List<String> onServer() throws Exception {
        List<String> subjects = new ArrayList<>();
        for (StoredMessage m : mail.getManagers().getImapHostManager().getInbox(user).getMessages()) {
            subjects.add(m.getMimeMessage().getSubject());
        }
        return subjects;
    }

    /** The rows of the lists now showing, as their renderers show them (call on the event thread). */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (JList list : find(window, JList.class)) {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                Object value = list.getModel().getElementAt(i);
                Component shown = list.getCellRenderer().getListCellRendererComponent(list, value, i, false, false);
                rows.add(shown instanceof JLabel ? ((JLabel) shown).getText() : String.valueOf(value));
            }
        }
        return rows;
    }
}
