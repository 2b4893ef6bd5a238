// Stand-in for the host platform: the connection factory. file: URLs open files of the data folder
// (FileConnection); sms:// and mms:// are the host's message connections; every other scheme goes on
// to the Bluetooth stack's connector (bluecove). What an Xlet's own code opens or accepts there ends with the Xlet
// (closeOpenedBy).
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.microedition.io.file.LocalFileConnection;

import com.intel.bluetooth.BluetoothConnectionAccess;
import com.intel.bluetooth.MicroeditionConnector;

import net.taldeTra.svc.message.MessageService;

public class Connector {
    public static final int READ = 1, WRITE = 2, READ_WRITE = 3;

    /** The Bluetooth connections and notifiers that each Xlet's code opened or accepted, by the Xlet's thread group. */
    private static final Map opened = new WeakHashMap();
    /** The group's list once its Xlet has ended: what its threads open after is closed and refused. */
    private static final List ENDED = Collections.EMPTY_LIST;

    private Connector() {
    }

    public static Connection open(String name) throws IOException {
        return open(name, READ_WRITE, false);
    }

    public static Connection open(String name, int mode) throws IOException {
        return open(name, mode, false);
    }

    public static Connection open(String name, int mode, boolean timeouts) throws IOException {
        if (name.startsWith("file:")) {
            return new LocalFileConnection(name);
        }
        if (name.startsWith("sms://") || name.startsWith("mms://")) {
            return MessageService.open(name);
        }
        Connection connection = MicroeditionConnector.open(name, mode, timeouts);
        Class caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames
                .map(StackWalker.StackFrame::getDeclaringClass).filter(c -> c != Connector.class).findFirst().get());
        boolean host = Connector.class.getProtectionDomain().getCodeSource().equals(caller.getProtectionDomain().getCodeSource());
        return host ? connection : kept(connection, Thread.currentThread().getThreadGroup());
    }

    /** Keeps the connection with the group's, and so what it accepts (a notifier's acceptAndOpen). */
    private static Connection kept(final Connection connection, final ThreadGroup group) throws IOException {
        synchronized (opened) {
            if (opened.get(group) == ENDED) {
                connection.close();
                throw new IOException("its Xlet has ended");
            }
            ((List) opened.computeIfAbsent(group, g -> new ArrayList())).add(connection);
        }
        Set interfaces = new LinkedHashSet();
        for (Class c = connection.getClass(); c != null; c = c.getSuperclass()) {
            interfaces.addAll(Arrays.asList(c.getInterfaces()));
        }
        return (Connection) Proxy.newProxyInstance(Connector.class.getClassLoader(), (Class[]) interfaces.toArray(new Class[0]), (proxy, method, args) -> {
            try {
                Object result = method.invoke(connection, args);
                return result instanceof Connection ? kept((Connection) result, group) : result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    /**
     * Closes what the Xlet of the thread group opened over Bluetooth, as it ends, and refuses what its threads open after:
     * a thread of it waiting in the stack (a notifier's acceptAndOpen, a read) is not ended by an interrupt, as the emulated
     * stack waits in its server.
     */
    public static void closeOpenedBy(ThreadGroup group) {
        List connections;
        synchronized (opened) {
            connections = (List) opened.put(group, ENDED);
        }
        for (int i = 0; connections != null && i < connections.size(); i++) {
            try {
                if (connections.get(i) instanceof BluetoothConnectionAccess) {
                    ((BluetoothConnectionAccess) connections.get(i)).shutdown(); // with its streams open too, as the stack's end does
                } else {
                    ((Connection) connections.get(i)).close();
                }
            } catch (IOException e) {
                // it ends all the same
            }
        }
    }

    public static DataInputStream openDataInputStream(String name) throws IOException {
        return new DataInputStream(openInputStream(name));
    }

    public static DataOutputStream openDataOutputStream(String name) throws IOException {
        return new DataOutputStream(openOutputStream(name));
    }

    public static InputStream openInputStream(String name) throws IOException {
        return ((InputConnection) open(name, READ)).openInputStream();
    }

    public static OutputStream openOutputStream(String name) throws IOException {
        return ((OutputConnection) open(name, WRITE)).openOutputStream();
    }
}
