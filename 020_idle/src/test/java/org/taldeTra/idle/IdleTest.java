package org.taldeTra.idle;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.net.URI;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.theme.ThemeService;

import org.junit.BeforeClass;
import org.junit.Test;

public class IdleTest {

    private static JFrame home;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("taldeTra.sim", "ready");
        boot();
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Properties missed = new Properties();
        missed.setProperty("viewed", "false");
        store.create("application/vnd.taldetra.missed-calls", 2, missed);
        content("0", "", "application/vnd.taldetra.idle");
        home = waitFor("the home screen", () -> window("Home"));
    }

    private static void content(String uri, String action, String type) {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(uri), action, type);
    }

    private static List<String> labels() {
        List<String> texts = new ArrayList<>();
        for (JLabel label : find(home, JLabel.class)) {
            texts.add(label.getText());
        }
        return texts;
    }

    private static boolean showsIcon(String themeKey) {
        Icon icon = (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(themeKey, Icon.class);
        for (JLabel label : find(home, JLabel.class)) {
            if (label.getIcon() == icon) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeScreenShowsNetworkDateTimeIndicatorsAndCellBroadcast() throws Exception {
        waitFor("operator name, date and time", () -> labels().containsAll(Arrays.asList("Test Network",
            DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()), DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()))));
        waitFor("one missed call", () -> labels().contains("1"));
        Properties sms = new Properties();
        sms.setProperty("new", "true");
        sms.setProperty("folder", "Inbox");
        ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create("message/vnd.taldetra.sms", 2, sms);
        waitFor("the missed call and the new message", () -> labels().lastIndexOf("1") > labels().indexOf("1"));

        PhoneSvc phone = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
        phone.voiceMailWaiting(1);
        waitFor("voice mail waiting", () -> showsIcon("idle.hasVoicemail"));
        phone.network(2);
        waitFor("searching", () -> labels().contains("Searching..."));
        phone.network(5);
        waitFor("roaming", () -> labels().containsAll(Arrays.asList("Test Network", "Roaming...")));
        phone.network(3);
        waitFor("emergency calls only", () -> labels().contains("Emergency calls only") && !labels().contains("Test Network"));
        phone.network(1);
        waitFor("back home", () -> labels().contains("Test Network") && !labels().contains("Roaming..."));

        content("Road+works+ahead", "received_new_cellwideimmediatecbs", "message/vnd.taldetra.cellwideimmediatecbs");
        waitFor("cell broadcast line", () -> labels().contains("Road works ahead"));
    }
}
