package org.taldeTra.setup;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;
import static org.taldeTra.setup.SetupTestSupport.*;

import java.awt.Component;
import java.awt.Container;
import java.io.OutputStream;
import java.net.URI;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.GSMNetworkEntry;
import net.taldeTra.svc.phone.GSMOperatorsReply;
import net.taldeTra.svc.phone.PhoneSvc;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Networks: choose one by hand, back to automatic, and a preferred network added from the available ones. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NetworksTest {

    private static PhoneSvc phone() {
        return (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
    }

    /** A screen still loading shows its progress pane (the loader fills the list, selects its first row, then closes it). */
    private static boolean loading(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane || child instanceof Container && loading((Container) child)) {
                return true;
            }
        }
        return false;
    }

    /** Selects the row whose text (or network name) starts so, once its screen has loaded, and presses the key. */
    private static void choose(JFrame window, String row, String key) throws Exception {
        waitFor("a list with " + row, () -> !loading(window) && find(window, JList.class).stream().anyMatch(l -> {
            for (int i = 0; i < l.getModel().getSize(); i++) {
                // the rows are NetworkListCellData[number,name,selected]
                if (String.valueOf(l.getModel().getElementAt(i)).contains("," + row)) {
                    l.setSelectedIndex(i);
                    return true;
                }
            }
            return false;
        }));
        press(window, key);
    }

    @Test
    public void b_chooseByHandThenAutomaticAndAddAPreferredNetwork() throws Exception {
        JFrame window = start(13, "Networks");
        choose(window, "Choose Network", "Open");
        choose(window, "Other", "Select");
        waitFor("registered with Other Net", () -> "00102".equals(phone().getGSMState().getCurrentOperatorNumber())
            && !phone().getGSMState().isAutomaticRegistration());
        waitFor("the choice stored", () -> "00102".equals(setting("org.taldetra.phone.network", "org.taldetra.phone.network.selected")));

        choose(window, "Network Selection", "Open");
        press(window, "Auto");
        waitFor("automatic again", () -> phone().getGSMState().isAutomaticRegistration()
            && "00101".equals(phone().getGSMState().getCurrentOperatorNumber()));
        // the choice's thread then shows it in the list: wait for that before the list is used
        waitFor("Auto shown", () -> find(window, JList.class).stream().anyMatch(l -> l.getModel().getSize() == 3
            && String.valueOf(l.getModel().getElementAt(1)).startsWith("NetworkListCellData[Auto,")));

        choose(window, "Preferred Networks", "Open");
        waitFor("the preferred networks read", () -> listed(window, "00101"));
        // the Change soft key's item, chosen as the key's menu does (a popup menu closes when windows change front)
        javax.swing.JMenuItem add = waitFor("the Change key", () -> find(window, javax.swing.JMenu.class).stream()
            .filter(m -> "Change".equals(m.getText())).findFirst().map(m -> m.getItem(0)).orElse(null));
        assertEquals("Add from available", add.getText());
        onEdt(() -> { add.doClick(0); return null; });
        choose(window, "Third", "Add");
        waitFor("Third Net preferred", () -> preferred().contains("00103"));

        // once the preferred list shows it (the available networks may still be up): moved up (the Change key's menu
        // opened on its row), then deleted
        waitFor("Third Net listed", () -> listed(window, "00101", "00103"));
        choose(window, "Third", "Change");
        press(window, "Move up");
        waitFor("Third Net first", () -> preferred().indexOf("00103") == 0 && listed(window, "00103", "00101"));
        choose(window, "Third", "Change");
        press(window, "Delete");
        press(window, "Continue");
        waitFor("Third Net deleted", () -> preferred().equals(Arrays.asList("00101")));
    }

    /** A network the roaming list names that the phone cannot register with: the failed choice is not stored once the phone registers again. */
    @Test
    public void a_failedChoiceNotStoredWhenTheNetworkComesBack() throws Exception {
        start(13, "Networks");
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Handle list = store.create("text/plain", 2, null);
        try (OutputStream out = (OutputStream) list.getTypedObject(OutputStream.class)) {
            out.write("1=00199\n".getBytes("UTF-8"));
        }
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(new URI(list.getURI()), "choose", "application/vnd.taldetra.assisted-roaming");
        JFrame window = waitFor("networks window", () -> window("Networks"));
        choose(window, "00199", "Select");
        waitFor("the failure shown", () -> find(window, JOptionPane.class).stream().anyMatch(p -> String.valueOf(p.getMessage()).contains("initialization failed")));
        press(window, "Continue");
        press(window, "Cancel");
        choose(window, "Network Selection", "Open");
        press(window, "Auto");
        waitFor("automatic again", () -> phone().getGSMState().isAutomaticRegistration() && phone().getGSMState().getRegistrationStatus() == 1
            && "true".equals(setting("org.taldetra.phone.network", "org.taldetra.phone.network.autoselect")));
        Thread.sleep(1000);
        assertNotEquals("00199", setting("org.taldetra.phone.network", "org.taldetra.phone.network.selected"));
    }

    /** Whether the screen has loaded and its list shows these networks, in this order. */
    private static boolean listed(JFrame window, String... numbers) {
        return !loading(window) && find(window, JList.class).stream().anyMatch(l -> {
            boolean same = l.getModel().getSize() == numbers.length;
            for (int i = 0; same && i < numbers.length; i++) {
                same = String.valueOf(l.getModel().getElementAt(i)).startsWith("NetworkListCellData[" + numbers[i] + ",");
            }
            return same;
        });
    }

    private static java.util.List<String> preferred() {
        return Arrays.asList(((GSMOperatorsReply) modem(new GSMNetworkEntry("get preferred operators"))).operators);
    }

    @Test
    public void a_assistedRoamingOffersTheNetworksItNames() throws Exception {
        start(1, "Call Barring"); // boots the host with a registered network
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Handle list = store.create("text/plain", 2, null);
        try (OutputStream out = (OutputStream) list.getTypedObject(OutputStream.class)) {
            out.write("1=00103\n".getBytes("UTF-8"));
        }
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(new URI(list.getURI()), "choose", "application/vnd.taldetra.assisted-roaming");
        JFrame window = waitFor("networks window", () -> window("Networks"));
        choose(window, "Third", "Select");
        waitFor("registered with Third Net", () -> "00103".equals(phone().getGSMState().getCurrentOperatorNumber()));
    }
}
