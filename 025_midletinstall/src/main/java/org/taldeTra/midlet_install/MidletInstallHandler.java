/*
 * Lets the device install MIDlet suites: the Xlet registers itself as the handler for JAD and JAR
 * content, shows an init, details or install screen, and passes the chosen suite to the
 * application manager. initXlet builds the screen state, registers the handler, then, holding this
 * object's lock, fetches the AppMgr service, registers an install callback and wakes waiting
 * threads. handleContent loads a JadData on the AWT event queue and feeds it in as a "midlet_init"
 * command. commandRequest sends each command to the transition method for the current screen,
 * which swaps screens or ends the xlet. Every path that needs appmgr first waits on this object's
 * monitor until it is set.
 */
package org.taldeTra.midlet_install;

import java.awt.Container;
import java.awt.EventQueue;
import java.net.URI;
import java.net.URISyntaxException;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

public class MidletInstallHandler implements Xlet,
        ScreenOwner, ContentHandler {
    /**
     * Stays null until initXlet's synchronized block assigns it; each reader that needs it loops
     * on wait() until then.
     */
    private AppMgr appmgr;
    private XletContext xletContext;

    /**
     * Screen ids used as the states of screenState; commandRequest switches on them to pick the
     * transition method.
     */
    public static final int MIDLET_INIT_SCREEN = 0;
    public static final int MIDLET_INSTALL_SCREEN = 1;
    public static final int MIDLET_DETAIL_SCREEN = 2;

    private ScreenState screenState;

    public void initXlet(XletContext ctx)
            throws XletStateChangeException {
        this.xletContext = ctx;
        try {
            // The flow starts on the init screen; if no container is available, the failure is
            // rethrown as XletStateChangeException with the original as its cause, so
            // initialization fails.
            this.screenState = new ScreenState(
                    this.xletContext,
                    MIDLET_INIT_SCREEN, MidletInstallHandler.class);
        } catch (UnavailableContainerException e) {
            XletStateChangeException xsce =
                    new XletStateChangeException("could not access xlet container");
            xsce.initCause(e);
            throw xsce;
        }
        try {
            // A registration failure is only printed; initialization still goes on to set up the
            // application manager.
            MidletInstallHandler.registerContentHandler(this);
        }
        catch(ContentException e) {
            System.out.println("Exception while registering the content handler");
            e.printStackTrace();
        }
        // Threads waiting for the application manager are woken once it is set
        synchronized(this){
            // The callback shares this screenState with the screens; notifyAll comes only after
            // appmgr is assigned and the callback registered, so woken threads see a usable
            // manager.
            this.appmgr = (AppMgr)TaldeTraPlatform.getService(AppMgr.class);
            MidletInstallCallback callback = new MidletInstallCallback(this.screenState);
            this.appmgr.registerInstallCallback(callback);
            this.notifyAll();
        }
    }

    public void startXlet()
            throws XletStateChangeException {
    }

    public void pauseXlet() {
    }

    public void destroyXlet(boolean force)
            throws XletStateChangeException {
        // A non-forced destroy is always refused; a forced one unregisters the callback only when
        // initXlet got far enough to set appmgr.
        if (!force) {
            throw new XletStateChangeException(this.getClass().getName() + ": cannot exit");
        }
        else{
            if(this.appmgr != null) {
                // Unregister the callback if you have registered it.
                this.appmgr.unregisterInstallCallback();
            }
        }
    }

    /**
     * Synchronized, so commands are handled one at a time; the wait() calls in the transition
     * methods release this lock while they block, and the nested synchronized(this) blocks simply
     * re-enter it.
     */
    public synchronized void commandRequest(String cmd, Object arg) {
        switch (screenState.getState()) {

            case MIDLET_INIT_SCREEN:
                midletInitTransitions(cmd, arg);
                break;
            case MIDLET_INSTALL_SCREEN:
                midletInstallTransitions(cmd, arg);
                break;
            case MIDLET_DETAIL_SCREEN:
                midletDetailTransitions(cmd, arg);
                break;
            default:
                // Reached only if screenState reports a state other than the three screen ids.
                throw new IllegalStateException("Invalid application state" + screenState);
        }
    }

    private void midletDetailTransitions(String cmd, Object arg) {
        // The cast runs before cmd is checked, so an arg that is not a JadData throws
        // ClassCastException even for an unknown command; a null arg passes through.
        JadData data = (JadData)arg;
        if ("midlet_install".equals(cmd)) {
            if(this.appmgr == null){
                synchronized(this){
                    // The loop re-checks after every wake-up and ignores interrupts, so it returns
                    // only once initXlet has set appmgr.
                    while(this.appmgr == null){
                        try{
                            this.wait();
                        } catch(InterruptedException e){
                        }
                    }
                }
            }
            // Install goes through the createInstance factory; cancel (below) goes back to a new
            // init screen built with the same data.
            screenState.changeState(MIDLET_INSTALL_SCREEN, MidletInstallScreen.createInstance(this.appmgr, data, this), cmd, arg);
        } else if ("midlet_cancel".equals(cmd)) {
            if(this.appmgr == null){
                synchronized(this){
                    while(this.appmgr == null){
                        try{
                            this.wait();
                        } catch(InterruptedException e){
                        }
                    }
                }
            }
            screenState.changeState(MIDLET_INIT_SCREEN, new MidletInitScreen(this.appmgr, data, this), cmd, arg);
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    private void midletInstallTransitions(String cmd, Object arg) {
        if ("midlet_install".equals(cmd)) {
            JadData data = (JadData)arg;
            if(this.appmgr == null){
                synchronized(this){
                    while(this.appmgr == null){
                        try{
                            this.wait();
                        } catch(InterruptedException e){
                        }
                    }
                }
            }
            screenState.changeState(MIDLET_INSTALL_SCREEN, MidletInstallScreen.createInstance(this.appmgr, data, this), cmd, arg);
        } else if ("midlet_cancel".equals(cmd)
                || "midlet_install_done".equals(cmd)) {
            // Cancel or completion unregisters the install callback before signalling destruction;
            // this relies on appmgr already being set.
            this.appmgr.unregisterInstallCallback();
            this.xletContext.notifyDestroyed();
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    private void midletInitTransitions(String cmd, Object arg) {
        JadData data = (JadData)arg;
        // The command that handleContent issues; it rebuilds the init screen even when it is
        // already showing, using the newly loaded data, which may be null.
        if ("midlet_init".equals(cmd)) {
            if(this.appmgr == null){
                synchronized(this){
                    while(this.appmgr == null){
                        try{
                            this.wait();
                        } catch(InterruptedException e){
                        }
                    }
                }
            }
            screenState.changeState(MIDLET_INIT_SCREEN,
                                    new MidletInitScreen(this.appmgr, data, this),
                                    cmd, arg);
        } else if ("midlet_cancel".equals(cmd)) {
            // Cancel on the init screen ends the xlet directly and does not wait for appmgr.
            this.appmgr.unregisterInstallCallback();
            this.xletContext.notifyDestroyed();
        } else if ("midlet_details".equals(cmd)) {
            // The details screen takes only the data, so this branch does not wait for the
            // application manager.
            screenState.changeState(MIDLET_DETAIL_SCREEN,
                                    new MidletDetailsScreen(data, this),
                                    cmd, arg);
        } else if ("midlet_install".equals(cmd)) {
            if(this.appmgr == null){
                synchronized(this){
                    while(this.appmgr == null){
                        try{
                            this.wait();
                        } catch(InterruptedException e){
                        }
                    }
                }
            }
            screenState.changeState(MIDLET_INSTALL_SCREEN,
                                    MidletInstallScreen.createInstance(this.appmgr, data, this),
                                    cmd, arg);
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    /**
     * Holds the most recently loaded suite data; each of the three loader methods replaces it.
     */
    private JadData jadData;

    /**
     * handleContent acts only on these two MIME types together with the "open" action; any other
     * combination is silently ignored.
     */
    public final static String MIDLET_JAR_MIMETYPE = "application/java-archive";
    public final static String MIDLET_JAD_MIMETYPE = "text/vnd.sun.j2me.app-descriptor";

    public void handleContent(final TID contentID, final URI content, final String action, final String mimeType) {

        if((MIDLET_JAR_MIMETYPE.equals(mimeType) ||
            MIDLET_JAD_MIMETYPE.equals(mimeType)) &&
           "open".equals(action)){

            // Loading and the resulting command run later on the AWT event thread, so
            // handleContent returns at once.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    JadData data = null;

                    InformationService informationService = (InformationService) net.taldeTra.TaldeTraPlatform.getService(InformationService.class);
                    Handle jadHandle;
                    try {
                        // Tries a local handle first; if InformationService throws, whether here
                        // or inside the JAR loader, the data is fetched from the URI instead.
                        jadHandle = informationService.getHandle(content.toString());

                        if(MIDLET_JAD_MIMETYPE.equals(mimeType)){
                            // this is a JAD;
                            data = getJadDataFromHandle(jadHandle);
                        }
                        else {
                            data = getJarDataFromHandle(jadHandle);
                        }
                    }
                    catch (InformationServiceException e) {
                        // get data off the net.
                        data = getDataFromURI(content.toString());
                    }
                    catch (URISyntaxException e){
                        // A malformed URI leaves data null rather than failing the load.
                        e.printStackTrace();
                        data = null;
                    }
                    finally{
                        // The finally block always issues "midlet_init", even with null data; when
                        // data exists, its jarURL is overwritten with the content URI and the MIME
                        // type is recorded.
                        if(null != data){
                            data.jarURL = content.toString();
                            data.mimeType = mimeType;
                        }
                        commandRequest( "midlet_init",  data);
                    }
                }
            });
        }
    }

    /**
     * JAD parsing needs the application manager, so this waits for appmgr; on the event thread
     * this blocks the UI until initXlet finishes.
     */
    private JadData getJadDataFromHandle(Handle jadHandle) {
        jadData = new JadData();
        if(this.appmgr == null){
            synchronized(this){
                while(this.appmgr == null){
                    try{
                        this.wait();
                    } catch(InterruptedException e){
                    }
                }
            }
        }
        jadData.getData(this.appmgr, jadHandle.getURI());
        jadData.jadHandle = jadHandle;
        return jadData;
    }

    /**
     * JAR parsing reads the handle directly and needs no application manager; an
     * InformationServiceException is left to the fallback in handleContent.
     */
    private JadData getJarDataFromHandle(Handle jadHandle) throws InformationServiceException {
        jadData = new JadData();
        jadData.jadHandle = jadHandle;
        jadData.getData(jadHandle);
        return jadData;
    }

    private JadData getDataFromURI(String uri){
        jadData = new JadData();
        jadData.getData(uri);
        return jadData;
    }

    private static void registerContentHandler(ContentHandler handler)
        throws ContentException
    {
        try {
            HandlerRegistrar handlerRegistrar =
                (HandlerRegistrar)
                net.taldeTra.TaldeTraPlatform.getService(HandlerRegistrar.class);

            handlerRegistrar.register(handler);

        } catch (net.taldeTra.svc.ch.ContentException e) {
            // Rethrows the same ContentException so that initXlet can report it.
            throw e;
        }
    }

    /**
     * Returns null, after printing the stack trace, when the container cannot be obtained.
     */
    public Container getContainer(){
        try {
            return this.xletContext.getContainer();
        } catch (UnavailableContainerException e) {
            e.printStackTrace();
            return null;
        }
    }
}
