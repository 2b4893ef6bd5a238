package org.taldeTra.bluetooth;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.FramePerformanceListener;

/**
 * Xlet entry point and screen commander. Every screen reports through commandRequest, which picks
 * the next screen from the current ScreenState value.
 */
public class BluetoothXlet implements Xlet, ScreenOwner, ContentHandler {

    // Private traditionals...
    private static final String XLET_BOOT = "msg_xlet_boot";

    // ScreenState constants.
    private static final int XLET_PAUSED_SCREEN = 0;
    /**
     * State values dispatched by commandRequest. Each must stay distinct and have its own case
     * there.
     */
    private static final int BLT_MANAGER_SCREEN = 1;
    private static final int BLT_DEVICE_SCREEN = 2;
    private static final int BLT_DISCOVERY_SCREEN = 3;
    private static final int BLT_PHONE_SCREEN = 4;
    private static final int BLT_DETAILS_SCREEN = 5;
    private static final int BLT_HANDSFREE_SCREEN = 6;

    /**
     * Static, so all instances share the context from the latest initXlet call. destroyXlet()
     * checks it for null.
     */
    private static XletContext xlet = null;
    private Container xletContainer;

    // our "commander" !
    private ScreenState screenState;

    // Frame listener.
    private final class WindowPerformanceListener extends WindowAdapter {

        public void windowOpened(WindowEvent e) {
            System.err.println("BluetoothXlet#windowOpened: " + FramePerformanceListener.showDelta() );
        }

        public void windowActivated(WindowEvent e) {
            System.err.println("BluetoothXlet#windowActivated: " + FramePerformanceListener.showDelta()  );
        }

    }

    /**
     * Initializes xlet state. One attribute is verified. xlet container
     * should not be null, if it is, it means that the xlet won't be able
     * to display anything.
     * @param xlet
     * @throws javax.microedition.xlet.XletStateChangeException
     */
    public void initXlet(final XletContext xlet) throws XletStateChangeException {


        // Every xlet, and frame application, needs a reference for their
        // associated 'javax.microedition.xlet.XletContext' object.
        BluetoothXlet.xlet = xlet;

        // get the root container for this xlet.
        try {
            // The state starts at XLET_PAUSED_SCREEN, so the first request is handled by
            // bootTransitions.
            screenState = new ScreenState(
                                          BluetoothXlet.xlet,
                                          XLET_PAUSED_SCREEN,
                                          BluetoothXlet.class );

            xletContainer = BluetoothXlet.xlet.getContainer();
            if (null != xletContainer) {
            }
        } catch (UnavailableContainerException exc) {
            System.err.println("BluetoothXlet#initXlet(): unavailable container");
            // Without a container nothing can be shown, so initialization is refused.
            throw new XletStateChangeException("could not access xlet container", exc);
        }

        // make sure right content handler is registered in any case.
        // and is currently addressed to this xlet.
        try {
            // A registration failure is only printed. The xlet still starts, just without content
            // handling.
            registerContentHandler();
        } catch (ContentException exc) {
            exc.printStackTrace();
        }

        // NOTE: _MUST_ NOT display any GUI, _EVER_ !
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                commandRequest(XLET_BOOT, null);
            }
        });
    }

    /**
     * Starts an initialized or paused a xlet. And into our case, nothing.
     * @throws javax.microedition.xlet.XletStateChangeException
     */
    public void startXlet() throws XletStateChangeException {
    }

    /**
     * Pauses a running xlet. And into our case, nothing.
     */
    public void pauseXlet()  {
    }

    /**
     * Release all of current xlet resources.
     * @param unconditional If this flag is set to true, the state change will
     * be enforced unconditionally. An exception can be thrown in this case, but the state
     *  of the xlet will become destroyed indeed. If this flag is set to false,
     * the destroyXlet method may throw a XletStateChangeException in which case the state
     * of the xlet will remain. See {@link javax.microedition.xlet.Xlet Xlet} interface
     * documentation for details about this flag.
     * @throws javax.microedition.xlet.XletStateChangeException
     */
    public void destroyXlet(boolean unconditional) throws XletStateChangeException {

        // abort
        try {
            // Removes every screen from the container. If the container is unavailable, the state
            // change is refused with XletStateChangeException.
            final Container xletContainer = xlet.getContainer();
            xletContainer.removeAll();
        } catch (UnavailableContainerException exc) {
            throw new XletStateChangeException("BluetoothXlet#destroyXlet(): no container");
        }
    }


    /**
     * Actual program commander !
     * @param request
     * @param data
     */
    public synchronized void commandRequest(String request, Object data) {
        // Synchronized so only one transition runs at a time.
        switch(screenState.getState()) {
            case XLET_PAUSED_SCREEN:
                bootTransitions(request, data);
                break;
            case BLT_MANAGER_SCREEN:
                managerTransitions(request, data);
                break;
            case BLT_DETAILS_SCREEN:
                detailsTransitions(request, data);
                break;
            case BLT_DEVICE_SCREEN:
                deviceTransitions(request, data);
                break;
            case BLT_DISCOVERY_SCREEN:
                discoveryTransitions(request, data);
                break;
            case BLT_PHONE_SCREEN:
                phoneTransitions(request, data);
                break;
            case BLT_HANDSFREE_SCREEN:
                handsfreeTransitions(request, data);
                break;
            default:
                // A state without a case here fails loudly instead of ignoring the request.
                throw new IllegalStateException("Invalid application state" + screenState);
        }
    }

    /**
     * Manages boot stuff.
     */
    private void bootTransitions(String request, Object data) {
        // Only the boot request is accepted before the first screen exists.
        if (XLET_BOOT.equals(request)) {
            final BluetoothManagerScreen manager = new BluetoothManagerScreen(this, xletContainer);
            manager.init();
            // Each transition builds and initializes the new screen before handing it to
            // changeState.
            screenState.changeState(BLT_MANAGER_SCREEN, manager, request, data);
        } else {
            ScreenState.unknownCmd(request);
        }
    }

    /**
     * Manages manager commands.
     */
    private void managerTransitions(String request, Object data) {
        if ("blt_phone_mngr".equals(request)) {
            final BluetoothPhoneScreen details = new BluetoothPhoneScreen(this, xletContainer);
            details.init();
            screenState.changeState(BLT_PHONE_SCREEN, details, request, data);
        } else if ("blt_device_mngr".equals(request)) {
            final BluetoothDeviceScreen device = new BluetoothDeviceScreen(this, xletContainer);
            device.init();
            screenState.changeState(BLT_DEVICE_SCREEN, device, request, data);
        } else if ("blt_cancel_mngr".equals(request)) {
            // Leaving the manager ends the xlet rather than returning to another screen.
            destroyXlet();
        } else {
            ScreenState.unknownCmd(request);
        }
    }

    /**
     * Manages phone commands.
     */
    private void phoneTransitions(String request, Object data) {
        // Continue and Cancel on the phone screen both arrive as this request.
        if (BluetoothPhoneScreen.BLT_CANCEL.equals(request)) {
            final BluetoothManagerScreen boot = new BluetoothManagerScreen(this, xletContainer);
            boot.init();
            screenState.changeState(BLT_MANAGER_SCREEN, boot, request, data);
        } else {
            ScreenState.unknownCmd(request);
        }
    }

    /**
     * Manages device commands.
     */
    private void deviceTransitions(String request, Object data) {
        if ("blt_cancel_dvc".equals(request)) {
            final BluetoothManagerScreen boot = new BluetoothManagerScreen(this, xletContainer);
            boot.init();
            screenState.changeState(BLT_MANAGER_SCREEN, boot, request, data);
        } else if ("blt_details_dvc".equals(request)) {
            final BluetoothDetailsScreen details = new BluetoothDetailsScreen(this, xletContainer);
            // data is passed to the details screen unchanged.
            details.init(data);
            screenState.changeState(BLT_DETAILS_SCREEN, details, request, data);
        } else if ("blt_add_dvc".equals(request)) {
            final BluetoothDiscoveryScreen discovery = new BluetoothDiscoveryScreen(this, xletContainer);
            discovery.init();
            screenState.changeState(BLT_DISCOVERY_SCREEN, discovery, request, data);
        } else {
            ScreenState.unknownCmd(request);
        }
    }

    /**
     * Manages discovery commands.
     */
    private void discoveryTransitions(String request, Object data) {
        // Same literal as BluetoothPhoneScreen.BLT_CANCEL.
        if ("blt_cancel_cmd".equals(request)) {
            final BluetoothDeviceScreen device = new BluetoothDeviceScreen(this, xletContainer);
            device.init();
            screenState.changeState(BLT_DEVICE_SCREEN, device, request, data);
        } else {
            ScreenState.unknownCmd(request);
        }
    }

    /**
     * Manages details commands.
     */
    private void detailsTransitions(String request, Object data) {
        if ("blt_dtl_cancel".equals(request)) {
            final BluetoothDeviceScreen device = new BluetoothDeviceScreen(this, xletContainer);
            device.init();
            screenState.changeState(BLT_DEVICE_SCREEN, device, request, data);
        } else {
            ScreenState.unknownCmd(request);
        }
    }

    /**
     * Manages handsfree commands.
     */
    private void handsfreeTransitions(String request, Object data) {
        if ("blt_cancel_cmd".equals(request)) {
            final BluetoothManagerScreen boot = new BluetoothManagerScreen(this, xletContainer);
            boot.init();
            screenState.changeState(BLT_MANAGER_SCREEN, boot, request, data);
        } else {
            ScreenState.unknownCmd(request);
        }
    }

    /**
     * add frame view mode.
     * @param component
     */
    protected final void addWindowListener(final javax.swing.JComponent component) {
        final JComponent topLevel = component;
        final Container root = topLevel.getTopLevelAncestor();
        // A component not yet inside a window has no top-level ancestor, so no listener is added.
        if (null != root) {
            // Adds a window listener to the top-level window.
            ((Window) root).addWindowListener(new WindowPerformanceListener());
        } else {
            System.err.println("BluetoothXlet#addWindowListener(): no frame found");
        }
    }

    // go away !
    private void destroyXlet() {
        // Covers the case where initXlet never ran.
        if (null != xlet) {
            xlet.notifyDestroyed();
        }
    }

    // make sure the correct handler will be activated as expected.
    private void registerContentHandler() throws ContentException {
        ((HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class)).register(this);
    }

    /**
     * Brings the xlet window to front.
     * @param tid ID allowing further control of this request.
     * @param uri location where the data should be retrieved from.
     * @param action action that was performed prior to the invocation of this handler.
     * @param mimeType the MIME type of the content associated with this handler
     * @throws net.taldeTra.svc.ch.ContentException
     */
    public void handleContent(TID tid, URI uri, String action, String mimeType)
    throws ContentException {
        // Deferred to the event queue so the window is raised on the Swing thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                final Window root = SwingUtilities.getWindowAncestor(xletContainer);
                root.toFront();
            }
        });
    }

    static final class Debug {

        /**
         * A compile-time constant, so checks against it can be dropped by the compiler.
         */
        static final boolean on = false;
    }

}
