/*
 * Plays the Rock Paper Scissors app end to end on the BlueCove emulated Bluetooth stack, with one
 * game window and one stored statistics set shared by every test. start sets up the emulator,
 * boots the host, turns Bluetooth on, launches the game and gets past its name screen as Ann. The
 * tests then play the CPU and search for challengers in three cases: with no phone near, with an
 * inquiry already running, and with every service search slot taken. They also play over Bluetooth
 * against a second emulated stack that acts as the other phone. Last, the game is quit and
 * restarted to check that its service is offered only while it runs.
 */
package org.taldeTra.rock;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicInternalFrameUI;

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

/**
 * NAME_ASCENDING turns the a_, b_, c_ and d_ prefixes into the run order: the statistics test
 * expects exactly one stored game, and the quit test ends the shared window, so it must run last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RockTest {

    /**
     * Set once in start and used by every test: the game's frame and its Xlet.
     */
    private static JFrame window;
    private static RPSXlet game;

    @BeforeClass
    public static void start() throws Exception {
        // the emulated stack: this phone's device is the default of every thread, the challenger gets its own;
        // its server is reached over RMI as by the phones (a thread waiting in the stack is not ended by an interrupt)
        try (ServerSocket free = new ServerSocket(0)) {
            // Port 0 yields a free port, which is closed again and handed to the emulator's RMI
            // registry, so the registry does not need a fixed port.
            BlueCoveImpl.setConfigProperty("bluecove.emu.rmiRegistryPort", String.valueOf(free.getLocalPort()));
        }
        BlueCoveImpl.setConfigProperty("bluecove.emu.rmiRegistry", "true");
        // Selects the emulator before any Bluetooth call creates a local device.
        System.setProperty("bluecove.stack", "emulator");
        BlueCoveImpl.useThreadLocalBluetoothStack();
        // Each thread has its own stack; the test thread's stack becomes the default, so threads
        // the platform starts share this phone's device, while runNewEmulatorStack threads later
        // get a separate one.
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        // Creates this phone's local device on that stack before the platform boots.
        LocalDevice.getLocalDevice();
        boot();
        ((BluetoothSvc) TaldeTraPlatform.getService(BluetoothSvc.class)).setBluetoothState(1);
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        TaldeTraAppDescriptor desc = appMgr.lookupDesc("sb:///org_taldeTra_rock/bundle.jnlp");
        appMgr.launch(desc);
        window = waitFor("game window", () -> window("Rock Paper Scissors"));
        // The Xlet gives direct access to the game's data and its discovery screen.
        game = waitFor("the game", () -> (RPSXlet) appMgr.getXlet(desc));
        press(window, "Start");
        JTextField name = waitFor("name field", () -> find(window, JTextField.class).isEmpty() ? null : find(window, JTextField.class).get(0));
        waitFor("name field focus", () -> name.isFocusOwner()); // the screen the game put on top has the keys
        press(window, "Options"); // a help over the name screen (as the Bluetooth notice on a phone without it) selects that screen
        press(window, "Help");
        press(window, "Close");
        // Ann is the name that the statistics and the NAME message over Bluetooth later carry.
        type("Ann");
        press(window, "Start");
        // The main screen is recognised by its Help menu.
        waitFor("main screen", () -> find(window, JMenu.class).stream().anyMatch(m -> "Help".equals(m.getText())));
    }

    /** Plays Rock until the match ends; gives the end popup. */
    private static String playRock() throws Exception {
        // Each pass waits for either an end popup containing conquered or an enabled Select menu;
        // the empty string stands for a round to play.
        while (true) {
            String end = waitFor("a round", () -> {
                for (String p : popups()) {
                    if (p.contains("conquered")) {
                        return p;
                    }
                }
                return find(window, JMenu.class).stream().anyMatch(m -> "Select".equals(m.getText()) && m.isEnabled()) ? "" : null;
            });
            // A non-empty result is the end popup, and the main screen must be back before the
            // caller presses its menus.
            if (!end.isEmpty()) {
                waitFor("main screen", () -> find(window, JMenu.class).stream().anyMatch(m -> "Help".equals(m.getText())));
                return end;
            }
            RPSFrame frame = onEdt(() -> find(window, RPSFrame.class).get(0));
            for (javax.swing.JButton choice : new javax.swing.JButton[] {frame.rock, frame.paper, frame.scissors}) {
                assertTrue("a picture the size of a key on the choice", choice.getIcon().getIconWidth() >= 32 && choice.getIcon().getIconHeight() >= 32);
            }
            // Pressing 1 chooses Rock, the move the Bluetooth test hears; Select is then disabled
            // until the next round, which marks the round's end.
            key('1', '1');
            waitFor("the round's end", () -> !frame.selectMenu.isEnabled());
            // Every finished round must show a picture in the status label.
            assertNotNull("the round's picture", frame.statusLabel.getIcon());
        }
    }

    @Test
    public void a_playsBestOfFiveAgainstThePhoneAndStoresTheStatistics() throws Exception {
        // Opens the stored match statistics and leaves them first, then reaches Play CPU through
        // the main screen's Menu soft key.
        press(window, "Menu");
        press(window, "Statistics");
        press(window, "Matches");
        press(window, "Done");
        waitFor("the main screen's keys", () -> find(window, MainScreen.class).get(0).isFocusOwner());
        key(KeyEvent.VK_F1); // its Menu soft key
        press(window, "Play CPU");
        String end = playRock();
        // One game is stored for Ann so far; it counts as a win only when the popup starts with
        // You conquered, and the CPU opponent has one match.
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
        // With no other emulated device discoverable, the search must end with an empty list and
        // Challenge stays disabled.
        waitFor("the empty list", () -> find(window, JList.class).stream().anyMatch(l -> l.getModel().getSize() == 0));
        assertFalse(find(window, JMenu.class).stream().anyMatch(m -> "Challenge".equals(m.getText()) && m.isEnabled()));
        press(window, "Done");
        waitFor("main screen", () -> find(window, JMenu.class).stream().anyMatch(m -> "Help".equals(m.getText())));
    }

    @Test
    public void b_listsNoChallengerWhenTheSearchCannotStart() throws Exception {
        press(window, "Menu");
        // a search of another app on this phone is still running (the stack runs one at a time)
        CountDownLatch searched = new CountDownLatch(1);
        // A general inquiry from this phone is started first, so the game's own search cannot
        // start; the listener counts down when that inquiry completes.
        LocalDevice.getLocalDevice().getDiscoveryAgent().startInquiry(DiscoveryAgent.GIAC, new DiscoveryListener() {
            public void deviceDiscovered(RemoteDevice device, DeviceClass cod) {
            }

            public void inquiryCompleted(int discType) {
                searched.countDown();
            }

            public void servicesDiscovered(int transID, ServiceRecord[] records) {
            }

            public void serviceSearchCompleted(int transID, int respCode) {
            }
        });
        press(window, "Find Challenger");
        // The game must still end with an empty list while the other inquiry is running.
        waitFor("the empty list", () -> find(window, JList.class).stream().anyMatch(l -> l.getModel().getSize() == 0));
        press(window, "Done");
        waitFor("main screen", () -> find(window, JMenu.class).stream().anyMatch(m -> "Help".equals(m.getText())));
        // The other inquiry must still end within ten seconds after the game's screen has closed.
        assertTrue("the other search's end", searched.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void b_showsTheSearchScreenWithItsTitle() throws Exception {
        press(window, "Menu");
        press(window, "Find Challenger");
        // Waits on the Xlet's discovery screen itself until it is showing.
        DiscoveringOpponents screen = waitFor("the search screen", () -> game.discoveryScreen.isShowing() ? game.discoveryScreen : null);
        // Paints the screen into an RGB image on the event thread so its pixels can be read.
        BufferedImage shot = onEdt(() -> {
            BufferedImage image = new BufferedImage(screen.getWidth(), screen.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            screen.paint(g);
            g.dispose();
            return image;
        });
        // the title bar is drawn over the grey the screen paints first
        Rectangle title = ((BasicInternalFrameUI) screen.getUI()).getNorthPane().getBounds();
        boolean drawn = false;
        // Looks at up to 200 columns of the title bar's area; any pixel that is not LIGHT_GRAY
        // shows the bar was painted.
        for (int x = title.x; x < title.x + title.width && x < 200; x++) {
            for (int y = title.y; y < title.y + title.height; y++) {
                drawn |= shot.getRGB(x, y) != Color.LIGHT_GRAY.getRGB();
            }
        }
        assertTrue("the title bar drawn", drawn);
        // Done is pressed only once the list is there, so the search has ended first.
        waitFor("the list", () -> find(window, JList.class).isEmpty() ? null : Boolean.TRUE);
        press(window, "Done");
        waitFor("main screen", () -> find(window, JMenu.class).stream().anyMatch(m -> "Help".equals(m.getText())));
    }

    @Test
    public void c_aListComesEvenWhenAServiceSearchCannotStart() throws Exception {
        // another phone offers the game, and searches of this phone on it take all 7 service searches the stack allows at once
        String[] address = new String[1];
        // offered counts down once the other phone's server is open, searching once all seven
        // searches are held, and release frees the held searches and the server.
        CountDownLatch offered = new CountDownLatch(1), searching = new CountDownLatch(7), release = new CountDownLatch(1);
        // Runs the other phone on a new emulator stack in its own thread, with a device of its
        // own.
        EmulatorTestsHelper.runNewEmulatorStack(() -> {
            try {
                LocalDevice local = LocalDevice.getLocalDevice();
                local.setDiscoverable(DiscoveryAgent.GIAC);
                address[0] = local.getBluetoothAddress();
                // Opens an SPP server under the game's UUID and name, so the game can find it.
                StreamConnectionNotifier server = (StreamConnectionNotifier) Connector.open("btspp://localhost:" + RPSComm.RFCOMM_UUID + ";name=RockPaperScissors");
                offered.countDown();
                // Keeps the server open until the test releases it.
                release.await();
                server.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        assertTrue("the other phone's game", offered.await(10, TimeUnit.SECONDS));
        DiscoveryListener held = new DiscoveryListener() {
            public void deviceDiscovered(RemoteDevice device, DeviceClass cod) {
            }

            public void inquiryCompleted(int discType) {
            }

            // Each search blocks inside this callback until release, so all seven stay in
            // progress.
            public void servicesDiscovered(int transID, ServiceRecord[] records) {
                searching.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
            }

            public void serviceSearchCompleted(int transID, int respCode) {
            }
        };
        try {
            for (int i = 0; i < 7; i++) {
                // RemoteDevice is subclassed inline because its constructor is protected; each
                // search targets the other phone's address.
                LocalDevice.getLocalDevice().getDiscoveryAgent().searchServices(null, new UUID[] {RPSComm.RFCOMM_UUID}, new RemoteDevice(address[0]) {}, held);
            }
            assertTrue("the searches held", searching.await(10, TimeUnit.SECONDS));
            press(window, "Menu");
            press(window, "Find Challenger");
            // The game's search must still end with a list while no service search slot is free.
            waitFor("the list", () -> find(window, JList.class).isEmpty() ? null : Boolean.TRUE);
        } finally {
            // Released in finally, so the held searches and the server thread end even when a wait
            // fails.
            release.countDown();
        }
        press(window, "Done");
        waitFor("main screen", () -> find(window, JMenu.class).stream().anyMatch(m -> "Help".equals(m.getText())));
    }

    @Test
    public void c_findsAChallengerAndPlaysAMatchOverBluetooth() throws Exception {
        // the other phone: its game waits for a challenger, answers with its name and plays Scissors
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        // Set by the other phone's thread once its device exists, and read only after waiting
        // counts down.
        String[] address = new String[1];
        CountDownLatch waiting = new CountDownLatch(1);
        EmulatorTestsHelper.runNewEmulatorStack(() -> {
            try {
                LocalDevice local = LocalDevice.getLocalDevice();
                local.setDiscoverable(DiscoveryAgent.GIAC);
                address[0] = local.getBluetoothAddress();
                StreamConnectionNotifier server = (StreamConnectionNotifier) Connector.open("btspp://localhost:" + RPSComm.RFCOMM_UUID + ";name=RockPaperScissors");
                waiting.countDown();
                // Serves two matches, one accepted connection each, greeting with NAME, Bob and
                // its own address.
                for (int match = 0; match < 2; match++) { // a rematch on the same port
                    StreamConnection connection = server.acceptAndOpen();
                    InputStream in = connection.openInputStream();
                    OutputStream out = connection.openOutputStream();
                    out.write(("NAME:Bob:" + address[0] + ";").getBytes());
                    out.flush();
                    ByteArrayOutputStream message = new ByteArrayOutputStream();
                    // Collects bytes up to each semicolon. Each message goes to heard, and any
                    // that is not a NAME message is a move answered with Scissors: Rock; gets
                    // Scissors;.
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
                    // The game closing its end ends the read loop with -1, and the connection is
                    // closed before the next accept.
                    connection.close();
                }
            } catch (Exception e) {
                // An exception is added to heard as text, so it shows up in the assertions on
                // heard.
                heard.add(e.toString());
            }
        });
        // the phone searches once: the other phone is found only once it is discoverable with its game offered
        assertTrue("the other phone's game waiting", waiting.await(10, TimeUnit.SECONDS));
        for (int match = 1; match <= 2; match++) { // the second is a rematch: the first match's connection was closed
            press(window, "Menu");
            press(window, "Find Challenger");
            JList list = waitFor("the challenger", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() == 1).findFirst().orElse(null));
            assertTrue(String.valueOf(list.getModel().getElementAt(0)).startsWith("btspp://" + address[0]));
            onEdt(() -> {
                list.setSelectedIndex(0);
                return null;
            });
            press(window, "Challenge");
            // Rock beats the other phone's Scissors in each round, so the end popup reports Ann's
            // win over Bob.
            assertEquals("You conquered \nBob", playRock());
            // The first message heard is the game's NAME greeting for Ann, the next is Rock; clear
            // drops the rest before the next match.
            assertTrue(heard.poll().startsWith("NAME:Ann:"));
            assertEquals("Rock", heard.poll());
            heard.clear();
            // Bob's record is kept under his Bluetooth address, and his win count rises by one
            // each match, so it equals match.
            OpponentData bob = game.getGameData().getOpponentData(address[0]);
            assertEquals("Bob", bob.getName());
            assertEquals(match, bob.getNumWins());
        }
    }

    @Test
    public void d_aQuitGameNoLongerWaitsForChallengers() throws Exception {
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        press(window, "Menu");
        // Quit must close the window.
        press(window, "Quit");
        waitFor("the game's end", () -> window("Rock Paper Scissors") == null);
        // A fresh launch must offer the service again to another phone before Exit is pressed.
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_rock/bundle.jnlp"));
        JFrame again = waitFor("game window", () -> window("Rock Paper Scissors"));
        assertNotNull("the started game offered", gameFoundByAnotherPhone());
        press(again, "Exit");
        waitFor("the game's end", () -> window("Rock Paper Scissors") == null);
        // After Exit, no other phone may find the service.
        assertNull("the ended game's server", gameFoundByAnotherPhone());
    }

    /** The game service another phone finds (its URL), or null. */
    private static String gameFoundByAnotherPhone() throws Exception {
        // One-slot array carries the result out of the lambda.
        String[] url = new String[1];
        // selectService runs from a separate emulated device; join waits for that thread, so
        // url[0] is set before it is read, and on an exception it holds the exception's text,
        // which is not null.
        EmulatorTestsHelper.runNewEmulatorStack(() -> {
            try {
                url[0] = LocalDevice.getLocalDevice().getDiscoveryAgent().selectService(RPSComm.RFCOMM_UUID, ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
            } catch (Exception e) {
                url[0] = e.toString();
            }
        }).join();
        return url[0];
    }
}
