// Stand-in for the host platform: a process of the VM. It runs a class's main, or an Xlet, on its own thread group
// with its own class path, properties, arguments and standard streams.
package com.taldeTra.jproc;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Properties;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;

public class JProc extends ThreadGroup {
    public static final int UNLOADED = 0, ACTIVE = 1, PAUSED = 2, DESTROYED = 3;

    private static final ArrayList procs = new ArrayList();
    private static final InheritableThreadLocal current = new InheritableThreadLocal();
    private static PrintStream defaultOut, defaultErr;
    private static InputStream defaultIn;

    private final Properties env;
    private final InputStream in;
    private final PrintStream out, err;
    private Thread main;
    private Xlet xlet;
    private XletContext context;
    private int state = UNLOADED;
    private int status;
    private java.awt.Frame frame;

    private JProc(String name, Properties env, InputStream in, PrintStream out, PrintStream err) {
        super(name == null ? "jproc" : name);
        this.env = env;
        this.in = in;
        this.out = out;
        this.err = err;
    }

    /**
     * Starts cls (a class name, or the URL of a jar whose manifest names its Main-Class) with the
     * class path cp; an Xlet gets argv as its javax.microedition.xlet.args property.
     */
    public static JProc newInstance(String cls, int flags, Properties env, String[] cp, String name, String[] argv,
            InputStream in, PrintStream out, PrintStream err, Object reserved1, Object reserved2) throws Exception {
        installStreams();
        ArrayList urls = new ArrayList();
        for (int i = 0; cp != null && i < cp.length; i++)
            if (cp[i] != null)
                urls.add(new URL(cp[i]));
        if (cls.indexOf(':') > 0) {
            URL jar = new URL(cls);
            urls.add(jar);
            try (JarInputStream jin = new JarInputStream(jar.openStream())) {
                Manifest mf = jin.getManifest();
                cls = mf == null ? null : mf.getMainAttributes().getValue("Main-Class");
            }
            if (cls == null)
                throw new ClassNotFoundException("no Main-Class in " + jar);
        }
        ClassLoader loader = new URLClassLoader((URL[]) urls.toArray(new URL[urls.size()]), JProc.class.getClassLoader());
        Class c = Class.forName(cls, true, loader);
        JProc p = new JProc(name, env, in == null ? defaultIn : in instanceof ProcInput ? ((ProcInput) in).target() : in,
                own(out, false), own(err, true));
        p.start(c, argv == null ? new String[0] : argv);
        return p;
    }

    /** Starts the application of an installed bundle. */
    public static JProc newInstance(com.taldeTra.svc.appmgr.bundles.BundleAppDescriptor desc, Object arg) throws Exception {
        return newInstance(desc.getMainClass(), 0, null, desc.getClassPath(), desc.getName(), new String[0], null, null,
                null, arg, null);
    }

    private void start(final Class c, final String[] argv) throws Exception {
        synchronized (procs) {
            procs.add(this);
        }
        final boolean isXlet = Xlet.class.isAssignableFrom(c);
        if (isXlet) {
            xlet = (Xlet) c.getDeclaredConstructor().newInstance();
            context = new Context(argv);
        }
        final Method m = isXlet ? null : c.getMethod("main", new Class[] { String[].class });
        main = new Thread(this, new Runnable() {
            public void run() {
                current.set(JProc.this);
                try {
                    if (isXlet) {
                        xlet.initXlet(context);
                        setState(ACTIVE);
                        xlet.startXlet();
                        return;
                    }
                    setState(ACTIVE);
                    m.invoke(null, new Object[] { argv });
                    finish(0);
                } catch (Throwable t) {
                    if (t instanceof java.lang.reflect.InvocationTargetException)
                        t = t.getCause();
                    t.printStackTrace(err);
                    finish(1);
                }
            }
        }, getName());
        main.setContextClassLoader(c.getClassLoader());
        main.start();
    }

    private synchronized void setState(int s) {
        if (state != DESTROYED)
            state = s;
        notifyAll();
    }

    private synchronized void finish(int rc) {
        if (state == DESTROYED)
            return;
        status = rc;
        state = DESTROYED;
        if (frame != null)
            frame.dispose();
        synchronized (procs) {
            procs.remove(this);
        }
        notifyAll();
    }

    /** Waits until the program's main returns or the Xlet is destroyed; gives its exit status. */
    public synchronized int waitFor() throws InterruptedException {
        while (state != DESTROYED)
            wait();
        return status;
    }

    /** Destroys the Xlet unconditionally, or stops the program's threads; the exit status is 1. */
    public void die() {
        if (xlet != null) {
            try {
                xlet.destroyXlet(true);
            } catch (Exception e) {
            }
        }
        finish(1);
        interrupt();
    }

    public synchronized int getState() {
        return state;
    }

    /** The Xlet's context, or null for a program run through its main. */
    public Object getAppContext() {
        return context;
    }

    public Properties getProperties() {
        return env;
    }

    /** The process the calling thread runs in, or null. */
    public static JProc current() {
        return (JProc) current.get();
    }

    /** The live processes. */
    public static Object[] running() {
        synchronized (procs) {
            return procs.toArray();
        }
    }

    /** System.in, out and err reach the standard streams of the process the calling thread runs in. */
    private static synchronized void installStreams() {
        if (!(System.out instanceof ProcStream)) {
            defaultOut = System.out;
            System.setOut(new ProcStream(false));
        }
        if (!(System.err instanceof ProcStream)) {
            defaultErr = System.err;
            System.setErr(new ProcStream(true));
        }
        if (!(System.in instanceof ProcInput)) {
            defaultIn = System.in;
            System.setIn(new ProcInput());
        }
    }

    /** A stream given as System.out or err stands for the one of the calling thread's process. */
    private static PrintStream own(PrintStream s, boolean error) {
        if (s != null && !(s instanceof ProcStream))
            return s;
        JProc p = current();
        return p != null ? (error ? p.err : p.out) : (error ? defaultErr : defaultOut);
    }

    private static final class ProcStream extends PrintStream {
        ProcStream(final boolean error) {
            super(new OutputStream() {
                private PrintStream target() {
                    JProc p = current();
                    return p != null ? (error ? p.err : p.out) : (error ? defaultErr : defaultOut);
                }

                public void write(int b) {
                    target().write(b);
                }

                public void write(byte[] b, int off, int len) {
                    target().write(b, off, len);
                }

                public void flush() {
                    target().flush();
                }
            }, true);
        }
    }

    private static final class ProcInput extends InputStream {
        private InputStream target() {
            JProc p = current();
            return p != null ? p.in : defaultIn;
        }

        public int read() throws IOException {
            return target().read();
        }

        public int read(byte[] b, int off, int len) throws IOException {
            return target().read(b, off, len);
        }

        public int available() throws IOException {
            return target().available();
        }
    }

    private final class Context implements XletContext {
        private final String[] args;

        Context(String[] args) {
            this.args = args;
        }

        public Container getContainer() throws UnavailableContainerException {
            if (GraphicsEnvironment.isHeadless())
                throw new UnavailableContainerException("no display");
            synchronized (JProc.this) {
                if (frame == null) {
                    javax.swing.JFrame window = new javax.swing.JFrame(getName());
                    window.setContentPane(new javax.swing.JPanel(new java.awt.BorderLayout()));
                    window.setSize(240, 320);
                    frame = window;
                }
                return ((javax.swing.JFrame) frame).getContentPane();
            }
        }

        public void notifyDestroyed() {
            finish(0);
        }

        public void notifyPaused() {
            setState(PAUSED);
        }

        /**
         * resumeRequest marks the process active at once and never calls startXlet; under the Xlet
         * API it only asks the application manager, which may later resume the Xlet by calling
         * startXlet.
         */
        public void resumeRequest() {
            setState(ACTIVE);
        }

        public Object getXletProperty(String key) {
            if ("javax.microedition.xlet.args".equals(key))
                return args;
            return env == null ? null : env.getProperty(key);
        }
    }
}
