/*
 * Drives the Bluetooth manager app against the BlueCove emulator, with this phone and a second
 * emulated device in one process, each on its own thread-bound stack. The other device runs an
 * audio server and an OBEX object push server and records what it receives in heard, which tests
 * poll with a 10-second limit. Tests run in name order and build on each other: a_ turns the radio
 * on and names the phone, b_ pairs with the other device, and c_ renames it, connects audio,
 * toggles trust and removes it. Then d_ sends an item out and e_ has the other device push items
 * in. The manager window is opened once in start and shared.
 */
package org.taldeTra.bluetooth;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnectionNotifier;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.bluetooth.BluetoothSvc;
import net.taldeTra.svc.ch.ContentManager;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BluetoothTest {

    /**
     * The push service's UUID: the other device serves it, and pushFromPeer uses it again to reach
     * this phone's push server.
     */
    private static final UUID OBJECT_PUSH = new UUID(0x1105);
    private static JFrame manager;
    /**
     * The other device's address, compared in b_ with the paired device.
     */
    private static String peer;
    /**
     * The other device's stack ID, set on its thread in start; onPeer puts it on new threads so
     * they act as that device.
     */
    private static Object peerStack;
    /** What the other device heard: pushed objects ("name=content") and audio connections. */
    private static final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void start() throws Exception {
        // the emulated stack: this phone's device is the default of every thread, the other device has its own
        EmulatorTestsHelper.startInProcessServer();
        System.setProperty("bluecove.stack", "emulator");
        BlueCoveImpl.useThreadLocalBluetoothStack();
        // Making this thread's stack the default means any thread without a stack of its own, the
        // platform's threads included, acts as this phone; the local device is fetched before boot
        // so it exists first.
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        LocalDevice.getLocalDevice();
        boot();
        // the other device: a discoverable headset that takes pushed objects
        BlockingQueue<Object> ready = new LinkedBlockingQueue<>();
        EmulatorTestsHelper.runNewEmulatorStack(() -> {
            try {
                LocalDevice local = LocalDevice.getLocalDevice();
                local.setDiscoverable(DiscoveryAgent.GIAC);
                peerStack = BlueCoveImpl.getThreadBluetoothStackID();
                // Both servers are opened before the address is handed back, so start only goes on
                // once the other device can accept connections.
                StreamConnectionNotifier audio = (StreamConnectionNotifier) Connector.open("btspp://localhost:" + new UUID(0x1108) + ";name=Headset");
                SessionNotifier pushes = (SessionNotifier) Connector.open("btgoep://localhost:" + OBJECT_PUSH + ";name=OPP");
                ready.add(local.getBluetoothAddress());
                // The audio loop gets its own thread because the push loop below blocks this one
                // for good; each audio connection is closed at once and recorded.
                onPeer(() -> {
                    while (true) {
                        audio.acceptAndOpen().close();
                        heard.add("audio");
                    }
                });
                while (true) {
                    pushes.acceptAndOpen(new ServerRequestHandler() {
                        // Reads the whole body and records it as name=content; a failure answers
                        // with an internal error, so the sender sees a non-OK code.
                        public int onPut(Operation op) {
                            try (InputStream in = op.openInputStream()) {
                                heard.add(op.getReceivedHeaders().getHeader(HeaderSet.NAME) + "=" + new String(in.readAllBytes()));
                                return ResponseCodes.OBEX_HTTP_OK;
                            } catch (Exception e) {
                                return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                ready.add(e);
            }
        });
        // On timeout the result is null, and the assertion message then shows null or the
        // exception instead of an address.
        Object address = ready.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(address), address instanceof String);
        peer = (String) address;
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_bluetooth/bundle.jnlp"));
        manager = waitFor("Bluetooth window", () -> window("Bluetooth"));
    }

    /** Runs on a thread of the other device. */
    private static void onPeer(Callable<Object> job) {
        // Exceptions from the job go into heard as strings, so a test polling heard sees the error
        // where it waits for a result.
        new Thread(() -> {
            BlueCoveImpl.setThreadBluetoothStackID(peerStack);
            try {
                job.call();
            } catch (Exception e) {
                heard.add(e.toString());
            }
        }).start();
    }

    private static BluetoothSvc svc() {
        return (BluetoothSvc) TaldeTraPlatform.getService(BluetoothSvc.class);
    }

    /** Chooses a row of the window's list as the arrow keys do. */
    private static void choose(JFrame window, int row) throws Exception {
        // Waits for a list with more than row rows so that the index exists, then selects it on
        // the event thread.
        JList list = waitFor("a list with row " + row, () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() > row).findFirst().orElse(null));
        onEdt(() -> {
            list.setSelectedIndex(row);
            return null;
        });
    }

    private static boolean showing(JFrame window, String text) {
        // Searches both labels and text components; String.valueOf keeps a label with null text
        // from throwing.
        return find(window, JLabel.class).stream().anyMatch(l -> String.valueOf(l.getText()).contains(text))
            || find(window, javax.swing.text.JTextComponent.class).stream().anyMatch(t -> t.getText().contains(text));
    }

    @Test
    public void a_turnsTheRadioOnAndShowsThePhoneSettings() throws Exception {
        choose(manager, 0);
        press(manager, "Select");
        // Row 0 of the first screen turns the radio on; the service must then report state 1.
        waitFor("radio on", () -> popups().contains("Turned Bluetooth on"));
        assertEquals(1, svc().getBluetoothState());
        // the list of the radio's options comes with its first row chosen: two rows down is the phone
        JList options = waitFor("the radio's options", () -> find(manager, JList.class).stream().filter(l -> l.getModel().getSize() > 2).findFirst().orElse(null));
        waitFor("its first row chosen", () -> options.getSelectedIndex() == 0);
        key(java.awt.event.KeyEvent.VK_DOWN);
        key(java.awt.event.KeyEvent.VK_DOWN);
        press(manager, "Select");
        // The phone's settings screen is recognised by its text field, which holds the phone's
        // name.
        JTextField name = waitFor("the phone's name", () -> find(manager, JTextField.class).isEmpty() ? null : find(manager, JTextField.class).get(0));
        assertTrue(showing(manager, "Object Push"));
        onEdt(() -> {
            name.setText("Annphone");
            return null;
        });
        press(manager, "Continue");
        // No text field left means the settings screen has closed; the new name must then be the
        // local device's friendly name.
        waitFor("the manager", () -> find(manager, JTextField.class).isEmpty());
        assertEquals("Annphone", LocalDevice.getLocalDevice().getFriendlyName());
    }

    @Test
    public void b_addsADeviceByScanningAndPairingWithAPin() throws Exception {
        choose(manager, 1);
        press(manager, "Select");
        // Either the empty-list placeholder or a single list is accepted, as nothing has been
        // paired yet.
        waitFor("my devices", () -> showing(manager, "<no known devices>") || find(manager, JList.class).size() == 1);
        press(manager, "Options");
        press(manager, "Add New Device");
        // The other emulated device is the only one the scan can find, so it is row 0.
        choose(manager, 0);
        press(manager, "Add");
        JFrame requests = waitFor("the PIN request", () -> window("Bluetooth Requests"));
        JPasswordField pin = waitFor("PIN field", () -> find(requests, JPasswordField.class).isEmpty() ? null : find(requests, JPasswordField.class).get(0));
        onEdt(() -> {
            pin.setText("0000");
            return null;
        });
        press(requests, "OK");
        waitFor("paired", () -> popups().contains("Successfully Paired Device"));
        RemoteDevice[] known = LocalDevice.getLocalDevice().getDiscoveryAgent().retrieveDevices(DiscoveryAgent.PREKNOWN);
        // The first preknown device must be the other device, matched by address.
        assertEquals(peer, known[0].getBluetoothAddress());
    }

    @Test
    public void c_renamesConnectsAudioTrustsAndRemovesMyDevice() throws Exception {
        onEdt(() -> {
            manager.toFront();
            return null;
        });
        // The manager is brought to the front and must hold focus before Escape is sent, so the
        // key reaches it.
        waitFor("the keys in the manager", () -> manager.isFocused());
        key(java.awt.event.KeyEvent.VK_ESCAPE);
        String peerName = peerName();
        // Escape goes back to my devices, which must show one row named by the paired device's
        // cached friendly name; getFriendlyName(false) does not ask the device.
        waitFor("my devices", () -> find(manager, JList.class).stream().anyMatch(l -> l.getModel().getSize() == 1 && String.valueOf(l.getModel().getElementAt(0)).equals(peerName)));
        choose(manager, 0);
        press(manager, "Details");
        JTextField name = waitFor("the device's name", () -> find(manager, JTextField.class).isEmpty() ? null : find(manager, JTextField.class).get(0));
        onEdt(() -> {
            name.setText("Bob's headset");
            return null;
        });
        press(manager, "Continue");
        JList list = waitFor("my devices again", () -> find(manager, JList.class).stream().filter(l -> l.getModel().getSize() == 1 && String.valueOf(l.getModel().getElementAt(0)).contains("Bob's headset")).findFirst().orElse(null));
        choose(manager, 0);
        press(manager, "Options");
        press(manager, "Connect to Audio Device");
        // The other device's audio server records each connection, so "audio" within 10 s proves
        // the connect reached it.
        assertEquals("audio", heard.poll(10, TimeUnit.SECONDS));
        waitFor("audio connected", () -> svc().freeAudioIsConnected() == 2);
        RemoteDevice device = LocalDevice.getLocalDevice().getDiscoveryAgent().retrieveDevices(DiscoveryAgent.PREKNOWN)[0];
        press(manager, "Options");
        // The first toggle clears the device's trust and the second sets it again; each is checked
        // on the RemoteDevice fetched above.
        press(manager, "Trusted(+)");
        waitFor("not trusted", () -> !device.isTrustedDevice());
        press(manager, "Options");
        press(manager, "Trusted(-)");
        waitFor("trusted", () -> device.isTrustedDevice());
        press(manager, "Options");
        press(manager, "Remove Device");
        // The list either empties or leaves the screen; JSR-82 returns null rather than an empty
        // array when no devices are preknown.
        waitFor("no device", () -> list.getModel().getSize() == 0 || !list.isShowing());
        assertNull(LocalDevice.getLocalDevice().getDiscoveryAgent().retrieveDevices(DiscoveryAgent.PREKNOWN));
    }

    private static String peerName() throws Exception {
        return LocalDevice.getLocalDevice().getDiscoveryAgent().retrieveDevices(DiscoveryAgent.PREKNOWN)[0].getFriendlyName(false);
    }

    @Test
    public void d_sendsAnItemToAFoundDeviceWithProgress() throws Exception {
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Properties attributes = new Properties();
        attributes.setProperty("name", "note.txt");
        // The item is created in the store and its content written through its OutputStream before
        // the send is launched.
        Handle note = store.create("text/plain", 2, attributes);
        try (OutputStream out = (OutputStream) note.getTypedObject(OutputStream.class)) {
            out.write("see you at 8".getBytes());
        }
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(
            URI.create(URLEncoder.encode(note.getURI(), "UTF-8")), "push_bluetooth_req", "application/vnd.taldetra.obex");
        // Launching the item's URL-encoded URI with the push action opens the send screen in the
        // requests window.
        JFrame requests = waitFor("the send screen", () -> window("Bluetooth Requests"));
        choose(requests, 0);
        press(requests, "Send To");
        // Row 0 is the other device, which records the push as name=content, matching the item's
        // name and text.
        assertEquals("note.txt=see you at 8", heard.poll(10, TimeUnit.SECONDS));
        waitFor("sent", () -> popups().contains("OBEX Push succeeded"));
    }

    /** The other device pushes a file to this phone. */
    private static void pushFromPeer(String name, String content) {
        // Runs entirely as the other device. It first starts a discovery and waits for it to
        // complete or for 10 s, ignoring what it finds. It then opens an OBEX session to this
        // phone's push service at the address in me.
        onPeer(() -> {
            BlockingQueue<Integer> found = new LinkedBlockingQueue<>();
            svc().deviceDiscoveryStart(new net.taldeTra.svc.bluetooth.DeviceDiscoveryListener() {
                public void deviceDiscovered(String address, String name, javax.bluetooth.DeviceClass cod, int rssi) {
                }

                public void rssiUpdate(String address, int rssi) {
                }

                public void deviceDiscoveryCompleted(int end) {
                    found.add(end);
                }
            }, false, 0);
            found.poll(10, TimeUnit.SECONDS);
            String url = BluetoothSvc.serviceURL(me, OBJECT_PUSH);
            ClientSession session = (ClientSession) Connector.open(url);
            HeaderSet reply = session.connect(null);
            // A refused connect is recorded as "refused", which would fail e_'s later check for a
            // "push " prefix.
            if (reply.getResponseCode() != ResponseCodes.OBEX_HTTP_OK) {
                heard.add("refused");
                return null;
            }
            HeaderSet headers = session.createHeaderSet();
            headers.setHeader(HeaderSet.NAME, name);
            headers.setHeader(HeaderSet.TYPE, "text/plain");
            Operation put = session.put(headers);
            // Closing the stream ends the PUT body before its response code is read and recorded
            // as "push <code>".
            try (OutputStream out = put.openOutputStream()) {
                out.write(content.getBytes());
            }
            heard.add("push " + put.getResponseCode());
            put.close();
            session.disconnect(null);
            session.close();
            return null;
        });
    }

    /**
     * This phone's address, set at the start of e_ before any pushFromPeer call reads it.
     */
    private static String me;

    @Test
    public void e_receivesAPushedItemAfterAuthorisingTheDevice() throws Exception {
        me = LocalDevice.getLocalDevice().getBluetoothAddress();
        // pushes come in also once the app that turned the radio on has ended
        onEdt(() -> {
            manager.toFront();
            return null;
        });
        waitFor("the keys in the manager", () -> manager.isFocused());
        key(java.awt.event.KeyEvent.VK_ESCAPE);
        waitFor("the manager's first screen", () -> find(manager, JList.class).stream().anyMatch(l -> l.getModel().getSize() == 3));
        // The first Escape returns to the three-row first screen and the second ends the manager,
        // so the push below arrives with the app that turned the radio on already closed.
        key(java.awt.event.KeyEvent.VK_ESCAPE);
        waitFor("the manager ended", () -> window("Bluetooth") == null);
        pushFromPeer("hello.txt", "hi there");
        // The phone asks twice: first to allow the connection to the push service, then to take
        // the named file.
        JFrame requests = waitFor("the authorisation", () -> window("Bluetooth Requests"));
        waitFor("the question", () -> showing(requests, "is trying to connect to service OBEX Object Push"));
        press(requests, "Accept");
        waitFor("the push request", () -> showing(requests, "is trying to send file hello.txt"));
        press(requests, "Accept");
        // The other device gets an OK code for its PUT only after both accepts.
        assertEquals("push " + ResponseCodes.OBEX_HTTP_OK, heard.poll(10, TimeUnit.SECONDS));
        // the receiver shows the push's result only, not the copy still in progress
        waitFor("received", () -> popups().contains("OBEX Push succeeded"));
        assertFalse(onEdt(() -> find(requests, javax.swing.JInternalFrame.class).stream().anyMatch(f -> "Copy In Progress".equals(f.getTitle()))));
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        // Scans the text items for one named hello.txt until the stored item appears; its content
        // must then match what was pushed.
        Handle got = waitFor("the item", () -> {
            for (Object t : store.getResultSet("text/plain")) {
                Handle h = ((net.taldeTra.information.Tuple) t).getHandle();
                if ("hello.txt".equals(h.getAttribute("name"))) {
                    return h;
                }
            }
            return null;
        });
        try (InputStream in = (InputStream) got.getTypedObject(InputStream.class)) {
            assertEquals("hi there", new String(in.readAllBytes()));
        }
        // a second push is cancelled: nothing is kept
        int items = store.getResultSet("text/plain").size();
        pushFromPeer("spam.txt", "buy now");
        waitFor("the second authorisation", () -> showing(requests, "is trying to connect to service OBEX Object Push"));
        press(requests, "Accept");
        waitFor("the second push request", () -> showing(requests, "is trying to send file spam.txt"));
        press(requests, "Cancel");
        String refused = heard.poll(10, TimeUnit.SECONDS);
        // The "push " prefix shows the connect was accepted and the PUT itself got a non-OK
        // answer.
        assertTrue(refused, refused.startsWith("push ") && !refused.equals("push " + ResponseCodes.OBEX_HTTP_OK));
        assertEquals(items, store.getResultSet("text/plain").size());
    }
}
