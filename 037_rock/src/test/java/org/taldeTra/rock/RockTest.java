package org.taldeTra.rock;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTextField;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.bluetooth.BluetoothSvc;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RockTest {

    private static JFrame window;
    private static RPSXlet game;

    @BeforeClass
    public static void start() throws Exception {
        // the emulated stack: this phone's device is the default of every thread, the challenger gets its own
        EmulatorTestsHelper.startInProcessServer();
        System.setProperty("bluecove.stack", "emulator");
        BlueCoveImpl.useThreadLocalBluetoothStack();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        LocalDevice.getLocalDevice();
        boot();
        ((BluetoothSvc) TaldeTraPlatform.getService(BluetoothSvc.class)).setBluetoothState(1);
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        TaldeTraAppDescriptor desc = appMgr.lookupDesc("sb:///org_taldeTra_rock/bundle.jnlp");
        appMgr.launch(desc);
        window = waitFor("game window", () -> window("Rock Paper Scissors"));
        game = waitFor("the game", () -> (RPSXlet) appMgr.getXlet(desc));
        press(window, "Start");
        JTextField name = waitFor("name field", () -> find(window, JTextField.class).isEmpty() ? null : find(window, JTextField.class).get(0));
        waitFor("name field focus", () -> name.isFocusOwner()); // the screen the game put on top has the keys
        press(window, "Options"); // a help over the name screen (as the Bluetooth notice on a phone without it) selects that screen
        press(window, "Help");
        press(window, "Close");
        type("Ann");
        press(window, "Start");
        waitFor("main screen", () -> find(window, JMenu.class).stream().anyMatch(m -> "Help".equals(m.getText())));
    }

    /** Plays Rock until the match ends; gives the end popup. */
    private static String playRock() throws Exception {
        while (true) {
            String end = waitFor("a round", () -> {
                for (String p : popups()) {
                    if (p.contains("conquered")) {
                        return p;
                    }
                }
                return find(window, JMenu.class).stream().anyMatch(m -> "Select".equals(m.getText()) && m.isEnabled()) ? "" : null;
            });
            if (!end.isEmpty()) {
                waitFor("main screen", () -> find(window, JMenu.class).stream().anyMatch(m -> "Help".equals(m.getText())));
                return end;
            }
            RPSFrame frame = onEdt(() -> find(window, RPSFrame.class).get(0));
            for (javax.swing.JButton choice : new javax.swing.JButton[] {frame.rock, frame.paper, frame.scissors}) {
                assertTrue("a picture the size of a key on the choice", choice.getIcon().getIconWidth() >= 32 && choice.getIcon().getIconHeight() >= 32);
            }
            key('1', '1');
            waitFor("the round's end", () -> !frame.selectMenu.isEnabled());
            assertNotNull("the round's picture", frame.statusLabel.getIcon());
        }
    }

    @Test
    public void a_playsBestOfFiveAgainstThePhoneAndStoresTheStatistics() throws Exception {
        press(window, "Menu");
        press(window, "Statistics");
        press(window, "Matches");
        press(window, "Done");
        waitFor("the main screen's keys", () -> find(window, MainScreen.class).get(0).isFocusOwner());
        key(KeyEvent.VK_F1); // its Menu soft key
        press(window, "Play CPU");
        String end = playRock();
        GameData data = game.getGameData();
        assertEquals("Ann", data.getGameName());
        assertEquals(1, data.getNumberOfGames());
        assertEquals(end.startsWith("You conquered") ? 1 : 0, data.getNumberOfWins());
        assertEquals(1, data.getOpponentData("CPU").getNumMatches());
    }

    @Test
    public void b_findsNoChallengerWhenNoOtherPhoneIsNear() throws Exception {
        press(window, "Menu");
        press(window, "Find Challenger");
        waitFor("the empty list", () -> find(window, JList.class).stream().anyMatch(l -> l.getModel().getSize() == 0));
        assertFalse(find(window, JMenu.class).stream().anyMatch(m -> "Challenge".equals(m.getText()) && m.isEnabled()));
        press(window, "Done");
        waitFor("main screen", () -> find(window, JMenu.class).stream().anyMatch(m -> "Help".equals(m.getText())));
    }

    @Test
    public void c_findsAChallengerAndPlaysAMatchOverBluetooth() throws Exception {
        // the other phone: its game waits for a challenger, answers with its name and plays Scissors
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        String[] address = new String[1];
        CountDownLatch waiting = new CountDownLatch(1);
        EmulatorTestsHelper.runNewEmulatorStack(() -> {
            try {
                LocalDevice local = LocalDevice.getLocalDevice();
                local.setDiscoverable(DiscoveryAgent.GIAC);
                address[0] = local.getBluetoothAddress();
                StreamConnectionNotifier server = (StreamConnectionNotifier) Connector.open("btspp://localhost:" + RPSComm.RFCOMM_UUID + ";name=RockPaperScissors");
                waiting.countDown();
                StreamConnection connection = server.acceptAndOpen();
                InputStream in = connection.openInputStream();
                OutputStream out = connection.openOutputStream();
                out.write(("NAME:Bob:" + address[0] + ";").getBytes());
                out.flush();
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                for (int c; (c = in.read()) != -1;) {
                    if (c != ';') {
                        message.write(c);
                        continue;
                    }
                    heard.add(message.toString());
                    if (!message.toString().startsWith("NAME:")) {
                        out.write("Scissors;".getBytes());
                        out.flush();
                    }
                    message.reset();
                }
                connection.close();
            } catch (Exception e) {
                heard.add(e.toString());
            }
        });
        // the phone searches once: the other phone is found only once it is discoverable with its game offered
        assertTrue("the other phone's game waiting", waiting.await(10, TimeUnit.SECONDS));
        press(window, "Menu");
        press(window, "Find Challenger");
        JList list = waitFor("the challenger", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 1).findFirst().orElse(null));
        assertTrue(String.valueOf(list.getModel().getElementAt(0)).startsWith("btspp://" + address[0]));
        onEdt(() -> {
            list.setSelectedIndex(0);
            return null;
        });
        press(window, "Challenge");
        assertEquals("You conquered \nBob", playRock());
        assertTrue(heard.poll().startsWith("NAME:Ann:"));
        assertEquals("Rock", heard.poll());
        OpponentData bob = game.getGameData().getOpponentData(address[0]);
        assertEquals("Bob", bob.getName());
        assertEquals(1, bob.getNumWins());
    }
}
