// Stand-in for the host platform: OBEX object push over the javax.bluetooth stack (bluecove's javax.obex).
// pushObject sends an item of the information store to the object push service of a device, with progress.
// While the radio is on the phone offers its own object push service: a device that is not trusted must be
// authorised first (BluetoothSvc.authorise), then each pushed object is announced as content
// application/vnd.taldetra.obex.objectpush "push_req" (URI "id:location", id in hex, location the store item made
// for it, named as sent) and is read into that item once respondToPushRequest accepts it; a refused one is removed.
package net.taldeTra.svc.obex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.bluetooth.BluetoothSvc;
import net.taldeTra.svc.ch.ContentManager;

public class ObexSvc {

    public static final UUID OBJECT_PUSH = new UUID(0x1105);

    /** id -> Transfer. */
    private final Map transfers = new HashMap();
    private Thread server;

    /** One push, either way. */
    private static final class Transfer {
        final String device;
        Boolean accepted;
        TransferListener listener;
        volatile boolean aborted;

        Transfer(String device) {
            this.device = device;
        }
    }

    private static BluetoothSvc bluetooth() {
        return (BluetoothSvc) TaldeTraPlatform.getService(BluetoothSvc.class);
    }

    private static InformationService store() {
        return (InformationService) TaldeTraPlatform.getService(InformationService.class);
    }

    private synchronized Transfer transfer(int id) throws IOException {
        Transfer transfer = (Transfer) transfers.get(Integer.valueOf(id));
        if (transfer == null) {
            throw new IOException("no OBEX transfer " + id);
        }
        return transfer;
    }

    /** The name of the device at the other end of a transfer (null: no such transfer). */
    public String getRemoteDeviceName(int id) {
        Transfer transfer;
        synchronized (this) {
            transfer = (Transfer) transfers.get(Integer.valueOf(id));
        }
        try {
            return transfer == null ? null : bluetooth().retrieveCachedDeviceName(transfer.device, id);
        } catch (IOException e) {
            return transfer.device;
        }
    }

    /** Sends the item at uri to the object push service of "bluetooth://address"; gives the transfer's id. */
    public int pushObject(String target, final String uri, final TransferListener listener) throws IOException {
        final String address = target.substring(target.indexOf("://") + 3);
        final int id = bluetooth().open(address, "OBEX Object Push");
        final Transfer transfer = new Transfer(address);
        transfer.listener = listener;
        synchronized (this) {
            transfers.put(Integer.valueOf(id), transfer);
        }
        new Thread("obex push " + id) {
            public void run() {
                int status = 2;
                try {
                    status = send(address, uri, transfer);
                } catch (IOException e) {
                    System.err.println("obex push to " + address + ": " + e);
                } finally {
                    end(id, transfer, status);
                }
            }
        }.start();
        return id;
    }

    private static int send(String address, String uri, Transfer transfer) throws IOException {
        Handle item;
        try {
            item = store().getHandle(uri);
        } catch (Exception e) {
            throw new IOException("no item " + uri);
        }
        String url = BluetoothSvc.serviceURL(address, OBJECT_PUSH);
        if (url == null) {
            throw new IOException(address + " offers no object push");
        }
        byte[] data;
        try (InputStream in = (InputStream) item.getTypedObject(InputStream.class)) {
            data = in.readAllBytes();
        } catch (Exception e) {
            throw new IOException("cannot read " + uri + ": " + e);
        }
        ClientSession session = (ClientSession) Connector.open(url);
        try {
            session.connect(null);
            HeaderSet headers = session.createHeaderSet();
            String name;
            try {
                name = item.getAttribute("name");
            } catch (Exception e) {
                name = null;
            }
            headers.setHeader(HeaderSet.NAME, name != null ? name : uri.substring(uri.lastIndexOf('/') + 1));
            headers.setHeader(HeaderSet.TYPE, item.getType());
            headers.setHeader(HeaderSet.LENGTH, Long.valueOf(data.length));
            Operation put = session.put(headers);
            try (OutputStream out = put.openOutputStream()) {
                for (int done = 0; done < data.length;) {
                    if (transfer.aborted) {
                        put.abort();
                        return 3;
                    }
                    int n = Math.min(512, data.length - done);
                    out.write(data, done, n);
                    done += n;
                    transfer.listener.progressUpdate(data.length, done);
                }
            }
            int code = put.getResponseCode();
            put.close();
            session.disconnect(null);
            return code == ResponseCodes.OBEX_HTTP_OK ? 1 : 2;
        } finally {
            session.close();
        }
    }

    private void end(int id, Transfer transfer, int status) {
        synchronized (this) {
            transfers.remove(Integer.valueOf(id));
        }
        if (transfer.listener != null) {
            transfer.listener.complete(status);
        }
        bluetooth().close(transfer.device, id);
    }

    /** Stops a transfer. */
    public void abort(int id) throws IOException {
        Transfer transfer = transfer(id);
        transfer.aborted = true;
        synchronized (transfer) {
            if (transfer.accepted == null) {
                transfer.accepted = Boolean.FALSE;
            }
            transfer.notifyAll();
        }
    }

    /**
     * Accepts (the object is read into the item at uri, the listener follows it, told on a thread of the Xlet that
     * answers) or refuses a pushed object.
     */
    public void respondToPushRequest(int id, String uri, boolean accept, final TransferListener listener) throws IOException {
        Transfer transfer = transfer(id);
        final ThreadGroup group = Thread.currentThread().getThreadGroup();
        synchronized (transfer) {
            transfer.listener = new TransferListener() {
                public void progressUpdate(int byteCount, int bytesDone) {
                    TaldeTraPlatform.callIn(group, () -> listener.progressUpdate(byteCount, bytesDone));
                }

                public void complete(int status) {
                    TaldeTraPlatform.callIn(group, () -> listener.complete(status));
                }
            };
            transfer.accepted = Boolean.valueOf(accept);
            transfer.notifyAll();
        }
    }

    /** Offers the phone's object push service (while the radio is on). */
    public synchronized void serve() {
        if (server != null) {
            return;
        }
        final SessionNotifier notifier;
        try {
            notifier = (SessionNotifier) Connector.open("btgoep://localhost:" + OBJECT_PUSH + ";name=OBEX Object Push");
        } catch (IOException e) {
            System.err.println("obex: no object push service: " + e);
            return;
        }
        // a thread of the host's (the top group), not of the app that turns the radio on: an app's threads are interrupted as it ends
        server = new Thread(TaldeTraPlatform.hostGroup(), "obex server") {
            public void run() {
                try {
                    while (true) {
                        Pushes session = new Pushes();
                        session.attach(notifier.acceptAndOpen(session));
                    }
                } catch (IOException e) {
                    System.err.println("obex server: " + e);
                }
            }
        };
        server.setDaemon(true);
        server.start();
    }

    /** One incoming session. */
    private final class Pushes extends ServerRequestHandler {
        private RemoteDevice remote;
        private String device;
        private int id = -1;

        synchronized void attach(javax.microedition.io.Connection connection) throws IOException {
            remote = RemoteDevice.getRemoteDevice(connection);
            device = remote.getBluetoothAddress();
            id = bluetooth().open(device, "OBEX Object Push");
            notifyAll();
        }

        public synchronized int onConnect(HeaderSet request, HeaderSet reply) {
            try {
                while (remote == null) {
                    wait();
                }
                if (!remote.isTrustedDevice() && !bluetooth().authorise(device, id, true)) {
                    return ResponseCodes.OBEX_HTTP_FORBIDDEN;
                }
                return ResponseCodes.OBEX_HTTP_OK;
            } catch (Exception e) {
                System.err.println("obex server: " + e);
                return ResponseCodes.OBEX_HTTP_UNAVAILABLE;
            }
        }

        public void onDisconnect(HeaderSet request, HeaderSet reply) {
            if (id >= 0) {
                bluetooth().close(device, id);
            }
        }

        public int onPut(Operation op) {
            Transfer transfer = new Transfer(device);
            Handle item = null;
            synchronized (ObexSvc.this) {
                transfers.put(Integer.valueOf(id), transfer);
            }
            try {
                HeaderSet headers = op.getReceivedHeaders();
                String name = (String) headers.getHeader(HeaderSet.NAME);
                String type = op.getType() != null ? op.getType() : java.net.URLConnection.guessContentTypeFromName(name);
                Long length = (Long) headers.getHeader(HeaderSet.LENGTH);
                Properties attributes = new Properties();
                attributes.setProperty("name", name != null ? name : "object");
                item = store().create(type != null ? type : "application/octet-stream", 2, attributes);
                ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(URLEncoder.encode(
                    Integer.toHexString(id) + ":" + item.getURI(), "UTF-8")), "push_req", "application/vnd.taldetra.obex.objectpush");
                synchronized (transfer) {
                    while (transfer.accepted == null) {
                        transfer.wait();
                    }
                }
                if (!transfer.accepted.booleanValue()) {
                    item.remove();
                    return ResponseCodes.OBEX_HTTP_FORBIDDEN;
                }
                int total = length != null ? length.intValue() : -1;
                int done = 0;
                try (InputStream in = op.openInputStream(); OutputStream out = (OutputStream) item.getTypedObject(OutputStream.class)) {
                    byte[] b = new byte[512];
                    for (int n; !transfer.aborted && (n = in.read(b)) > 0;) {
                        out.write(b, 0, n);
                        done += n;
                        transfer.listener.progressUpdate(total < 0 ? done : total, done);
                    }
                }
                if (transfer.aborted) {
                    item.remove();
                    transfer.listener.complete(3);
                    return ResponseCodes.OBEX_HTTP_GONE;
                }
                transfer.listener.complete(1);
                return ResponseCodes.OBEX_HTTP_OK;
            } catch (Exception e) {
                System.err.println("obex server: " + e);
                if (transfer.listener != null) {
                    transfer.listener.complete(2);
                }
                return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
            } finally {
                synchronized (ObexSvc.this) {
                    transfers.remove(Integer.valueOf(id));
                }
            }
        }
    }
}
