/*
 * Runs as an Xlet that takes Bluetooth and OBEX requests from the platform content manager and
 * drives the screens that answer them. Each handleContent call pushes a new Commander thread onto
 * a newest-first stack. The commander decodes its URI into the shared rdev_addr and connectionID
 * fields and posts a GUI command to the event queue, where commandRequest picks a transition
 * method by the current screen state. When a request ends, destroyXlet either restarts the paused
 * commander now on top, restoring its screen, device and connection id, or starts a five-second
 * inactivity thread that destroys the Xlet unless a new request interrupts it. After a successful
 * OBEX push, the location kept in saveUriForLater is opened with the content manager.
 */
package org.taldeTra.bluetooth;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.bluetooth.BluetoothStateException;
import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.bluetooth.BluetoothSvc;
import net.taldeTra.svc.bluetooth.ConnectionListener;
import net.taldeTra.svc.bluetooth.PINListener;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.obex.ObexSvc;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * The Bluetooth XLET. this class implents the ContentHandler interface.
 * It sits and listens for communication requests from a remote Bluetooth
 * device.
 *
 */
public class BluetoothHandler
implements Xlet, ScreenOwner, ContentHandler, PINListener, ConnectionListener
{
	/**
	 * Holds the current screen and its numeric state; commandRequest switches on that state, and
	 * commanders snapshot both when they are paused.
	 */
	private ScreenState screenState;
	private Container xletContainer;
	private XletContext xlet   = null;
	/**
	 * Current remote device and connection, overwritten by connectionHandler, receiveFromHandler
	 * and Commander.restart; connectionID stays -1 until a request URI has been parsed.
	 */
	private String rdev_addr   = null;
	private int connectionID   = -1;
	/**
	 * Static, so it is shared by every instance; handleObexPush sets it to the pushed object's
	 * location and the no-argument handleContent reads it once the push has finished.
	 */
	private static String saveUriForLater = null;

	/* states for the central switch */
	private static final int XLET_HANDL_SCREEN   = 0;
	/**
	 * Screen states passed to ScreenState.changeState and read back in commandRequest.
	 */
	private static final int XLET_PIN_SCREEN     = 1;
	private static final int XLET_OBEX_SCREEN    = 2;
	private static final int XLET_AUTHIN_PANE    = 3;
	private static final int XLET_AUTHOUT_PANE   = 4;
	private static final int XLET_BLANK_SCREEN   = 5;

	/* GUI commands that open a new screen */
	private static final String XLET_PIN_REQUEST            = "blt_pin_req";
	/**
	 * Commands that connectionHandler and sendToHandler post to the event queue; bootTransitions
	 * maps each one to a new screen.
	 */
	private static final String XLET_OBEX_REQUEST           = "blt_obex_req";
	private static final String XLET_AUTHIN_REQUEST         = "blt_authin_req";
	private static final String XLET_AUTHOUT_REQUEST        = "blt_authout_req";

	/* Service kinds */
	private static final int OBEX_PUSH      = 1;
	/**
	 * Service kinds passed to sendToHandler and receiveFromHandler: only OBEX_BLUETOOTH yields a
	 * command there, and only OBEX_PUSH yields a screen.
	 */
	private static final int OBEX_PULL      = 2;
	private static final int OBEX_BLUETOOTH = 3;
	private static final int OBEX_IRDA      = 4;
	private static final int OBEX_USB       = 5;

	/**
	 * Action names as they arrive from the content manager; XLET_PIN_REQ is also the key that
	 * pairingResult and DoPinValidation use to find the pin commander.
	 */
	private static final String XLET_PIN_REQ      = "pin-req";
	private static final String XLET_PULL_REQ     = "pull_req";
	private static final String XLET_PUSH_REQ     = "push_req";
	private static final String XLET_AUTHIN_REQ   = "authin-req";
	private static final String XLET_AUTHOUT_REQ  = "authout-req";
	private static final String XLET_BT_PUSH_REQ  = "push_bluetooth_req";

	/* Stack of the running Commander threads */
	private final Stack tids = new Stack();

	// the inactivity thread is used to shutdown the XLET after there
	// are no more new ContentHandler requests.
	private Thread inactivity = null;

	/**
	 * Option pane of the current OBEX push screen, set by handleObexPush; actionPerformed forwards
	 * soft-key commands to it, and obex_complete clears it.
	 */
	private JOptionPane watcher = null;





	public BluetoothHandler ()
	{
		super();
	}




	/**
	 * The container and ScreenState must exist before registration, because a request can arrive
	 * as soon as the handler is registered; a failure in either step becomes an
	 * XletStateChangeException.
	 */
	public void initXlet (XletContext xlet)
	throws XletStateChangeException
	{
		this.xlet = xlet;
		try {
			this.xletContainer = this.xlet.getContainer();
			this.screenState   = new ScreenState(this.xlet, XLET_HANDL_SCREEN, getClass());
		} catch (final UnavailableContainerException e) {
			System.err.println("BluetoothHandler#initXlet(): " +
							   "unavailable container");
			throw new XletStateChangeException("cannot find a valid container");
		}

		try {
			registerContentHandler(this);
		} catch (final ContentException e) {
			throw new XletStateChangeException("cannot register the content handler");
		}
	}




	public void startXlet ()
	throws XletStateChangeException
	{

	}




	public void pauseXlet ()
	{

	}




	/**
	 * Refuses a conditional destroy; an unconditional one only empties the container. The private
	 * destroyXlet(Thread) overload is a separate step that restarts work or schedules shutdown.
	 */
	public void destroyXlet (final boolean unconditional)
	throws XletStateChangeException
	{
		if (false == unconditional) {
			throw new XletStateChangeException(getClass().getName() +
											   ": cannot exit");
		}
		this.xletContainer.removeAll();
	}




	/**
	 * {@inheritDoc}
	 */
	public void handleContent (final TID tid, final URI uri, final String action,
							   final String mimeType)
	throws ContentException
	{
		// Locks tids, the same lock the inactivity thread holds before it destroys the Xlet, so a
		// new request and an expiring timer cannot both go ahead.
		synchronized (tids) {
		/* Cancel the inactivity thread, if it's running. We'll be busy for a bit.
		 */
		if (null != inactivity) {
			// Clearing the field before the interrupt matters: even if the timer has already
			// woken, its check this == inactivity then fails and it does not destroy the Xlet.
			final Thread inactivity;
			inactivity  = this.inactivity;
			this.inactivity = null;
			inactivity.interrupt();
		}

			/* Give the old commander some info on what it was doing, 'cuz
			 * a popup with direction from somebody else interrupted it.
			 */
			if (false == tids.isEmpty()) {
				// Saves the interrupted commander's screen, state, device and connection before
				// the new commander overwrites rdev_addr and connectionID, so restart can bring
				// them back later.
				final Commander commander = (Commander) tids.peek();
				commander.pause(screenState.getCurrentScreen(),
								screenState.getState(),
								rdev_addr, connectionID);
			}
			/* Start the new commander.
			 */
			final Commander commander = new Commander(tid, uri, action, mimeType);
			// Pushed at index 0, so the new commander becomes the one peek returns and the first
			// one restarted when a later request ends.
			tids.push(commander);
			commander.start();
		}
	}



	/**
	 * It handles the Commands from the GUI.
	 */
	public void commandRequest (final String command, final Object arg)
	{
		// Routes each GUI command by the current screen state; in the idle handler state the auth
		// accept and cancel commands still go to authTransitions, and everything else opens a new
		// screen.
		switch (screenState.getState()) {

			case XLET_HANDL_SCREEN:
				if ("blt_accept_auth".equals(command) || "blt_cancel_auth".equals(command)) {
					authTransitions(command, arg);
				}
				else
					{
						bootTransitions(command, arg);
					}
				break;
			case XLET_PIN_SCREEN:
				pinTransitions(command, arg);
				break;
			case XLET_OBEX_SCREEN:
				obexTransitions(command, arg);
				break;
			case XLET_AUTHIN_PANE:
				authTransitions(command, arg);
				break;
			case XLET_AUTHOUT_PANE:
				authTransitions(command, arg);
				break;
			default:
				break;
		}
	}




	/**
	 * implementing PINListener.*/
	public void pairingResult (final String deviceAddr, final boolean result)
	{
		try {
			// Stops disconnect callbacks for the first commander on this device with a pin-req
			// action; a BluetoothStateException is ignored, and the result popup is still shown.
			tids.removeAllConnectionListeners(deviceAddr, XLET_PIN_REQ);
		} catch (final BluetoothStateException e) {

		}
		// On the event thread the PIN screen is replaced by a blank one before the result popup
		// appears.
		EventQueue.invokeLater(new Runnable() {
				public void run ()
				{
					final BluetoothBlankScreen invisibleState = new BluetoothBlankScreen(BluetoothHandler.this,
																		// #ifdef JSR-217-DEF
																						 BluetoothHandler.this.
																			xletContainer
																		// #endif
																	);
					invisibleState.init();
				}
			});
		final ResourceBundle res = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
		// A true result selects the PairingSuccess text, false selects PairingFailed; closing the
		// popup pops the pin commander by device and action.
		final String key = true == result ? "PairingSuccess" : "PairingFailed";
		final PopupWindow popup = new PopupWindow(res.getString(key), new PopupCloser(deviceAddr, XLET_PIN_REQ));
	}




	/*
	 * implementing ConnectionListener
	 */
	/* Pop whatever is associated with _this_ connection off of the Stack */
	public void disconnected (final String device, final int id)
	{
		// removeAll drops every commander with this device and id and returns the newest of them,
		// which destroyXlet then receives.
		destroyXlet(tids.removeAll(device, id));
	}




	/**
	 * Implementation of 'New Screen' GUI commands.
	 * e.g:
	 *	 State: XLET_HANDL_SCREEN
	 *	 CMD: XLET_PIN_REQUEST
	 *	 Goes To: BluetoothPinScreen
	 */
	private void bootTransitions (final String command, final Object arg)
	{
		// A null argument means the posted command carried no TID or listener, so no screen is
		// opened.
		if (null == arg) {
			return;
		}

		final BluetoothSvc bluetoothSvc = (BluetoothSvc) TaldeTraPlatform.getService
			// #ifdef JSR-217-DEF
				(
				BluetoothSvc.class
			);
			// #endif

		if (XLET_PIN_REQUEST.equals(command)) {
			try {
				// Registering for this connection makes disconnected run if the link drops while
				// the PIN screen is open.
				bluetoothSvc.addConnectionListener(rdev_addr, connectionID, this);
				// The name comes from the service's cache for the current device and connection;
				// the PIN screen shows it.
				final String rem_dev_name = bluetoothSvc.retrieveCachedDeviceName(rdev_addr, connectionID);
				final BluetoothPinScreen screen = new BluetoothPinScreen(this,
				// #ifdef JSR-217-DEF
					BluetoothHandler.this.xletContainer
				// #endif
				);
				screen.init(rem_dev_name);
				screenState.changeState(XLET_PIN_SCREEN, screen, command, arg);
			} catch (final BluetoothStateException e) {
				// A listener failure is handled as a disconnect, so destroyXlet still runs and
				// either resumes a paused commander or starts the shutdown timer.
				disconnected("cmd", -1);
			}
		}
		else if (XLET_OBEX_REQUEST.equals(command)) {
			final BluetoothObexScreen screen = new BluetoothObexScreen(this,
				// #ifdef JSR-217-DEF
								  BluetoothHandler.this.xletContainer
				// #endif
				);
			// For this command the argument is the ObexTransferListener built by sendToHandler.
			screen.init(connectionID, (ObexTransferListener) arg);
			screenState.changeState(XLET_OBEX_SCREEN, screen, command, arg);
		}
		else if (XLET_AUTHIN_REQUEST.equals(command)) {
			try {
				bluetoothSvc.addConnectionListener(rdev_addr, connectionID, this);
				// true builds the incoming authorization pane; the TID argument lets
				// authTransitions pop the matching commander later.
				final JInternalFrame screen = new BluetoothAuthPane(this, true,
								(TID) arg, rdev_addr, connectionID).init(
								// #ifdef JSR-217-DEF
													BluetoothHandler.this.xletContainer
								// #endif
													);
				screenState.changeState(XLET_AUTHIN_PANE, screen, command, arg);
			} catch (final BluetoothStateException e) {
				disconnected("cmd", -1);
			}
		}
		else if (XLET_AUTHOUT_REQUEST.equals(command)) {
			try {
				bluetoothSvc.addConnectionListener(rdev_addr, connectionID, this);
				// false builds the outgoing authorization pane; apart from that it works like the
				// incoming case.
				final JInternalFrame screen = new BluetoothAuthPane(this, false,
								(TID) arg, rdev_addr, connectionID).init(
								// #ifdef JSR-217-DEF
													BluetoothHandler.this.xletContainer
								// #endif
													);
				screenState.changeState(XLET_AUTHOUT_PANE, screen, command, arg);
			} catch (final BluetoothStateException e) {
				disconnected("cmd", -1);
			}
		}
		else {
			// Any other command is only reported through ScreenState.unknownCmd.
			ScreenState.unknownCmd(command);
		}
	}




	/**
	 * GUI commands for XLET_PIN_SCREEN.
	 */
	private void pinTransitions (final String command, final Object arg)
	{
		try {
			// A cancel, or a missing PIN, cancels the pairing; DoPinValidation.run is called
			// directly on the event thread, not in a thread of its own.
			if (("blt_cancel".equals(command) || null == arg)) {
				new DoPinValidation(rdev_addr, (String) arg, true).run();
			}
			else if ("blt_pinreq".equals(command) && null != arg) {
				new DoPinValidation(rdev_addr, (String) arg, false).run();
			}
			else {
				ScreenState.unknownCmd(command);
			}
		} catch (final IllegalArgumentException e) {
			// Only an IllegalArgumentException from validation is caught here, and it is logged.
			System.err.println("BluetoothHandler#pinTransitions(): " +
							   e.getMessage());
		}
	}




	/**
	 * GUI commands for XLET_OBEX_SCREEN.
	 */
	private void obexTransitions (final String command, final Object arg)
	{
		if ("obx_cancel_cmd".equals(command)) {
			// For a cancel the argument is the OBEX connection id, boxed as an Integer.
			final int id = ((Integer) arg).intValue();
			try {
				((ObexSvc) TaldeTraPlatform.getService
					// #ifdef JSR-217-DEF
					 (
					ObexSvc.class
					)).abort(id);
			} catch (final BluetoothStateException e) {
			} catch (final IOException e) {
			} finally {
				/* Now pop the commander and finish its transaction. */
				Commander commander = null;
				try {
					// This pop overload matches by connection id only; the action string is not
					// compared.
					commander = (Commander) tids.pop(id, "obex-push");
					if (null != commander) {
						commander.tid.done();
					}
				} catch (final ContentException e) {
				} finally {
					// Runs even when no commander matched, so the handler always either resumes or
					// schedules shutdown.
					destroyXlet(commander);
				}
			}
		}
		else if ("obex_complete".equals(command)) {
			// For obex_complete the argument is the transfer's TID.
			final TID tid = (TID) arg;
			if (null != watcher) {
				// Setting a value that matches none of accept, cancel or abort fires the pane's
				// property change without starting any push action; the pane is then forgotten.
				watcher.setValue(new Integer(-1));
				watcher = null;
			}
			final ResourceBundle res = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
			boolean b_value = false;
			String title;
			// Only the FINISHED status counts as success; any other status shows the failure
			// title. Closing the popup pops the commander by this TID.
			if (tid.getStatus() == TID.FINISHED) {
				b_value = true;
				title = res.getString("PushSucceeded");
			}
			else
				{
					title = res.getString("PushFailed");
				}
			final PopupWindow popup = new PopupWindow(title, new PopupCloser(tid));
			if (b_value) {
				System.out.println("The push is successfull "+b_value);
				// On success the received object is opened with the no-argument handleContent.
				handleContent();
			}
		}
		else if (! "send_cmd".equals(command)) {
			ScreenState.unknownCmd(command);
		}
	}


	/**
	 * Opens the last pushed object. It resolves saveUriForLater to an information-service handle
	 * and, for the three accepted MIME types, asks the content manager to launch it with the
	 * "open" action. It returns early when no location was saved; lookup exceptions are printed
	 * and leave the handle null.
	 */
	public void handleContent (){
		final InformationService infoService = (InformationService) TaldeTraPlatform.getService
            // #ifdef JSR-217-DEF
				(
				InformationService.class
			);
			// #endif

		Handle handle = null;
			Object contentManager = null;
			try {
				if (saveUriForLater == null){System.out.println("The saveduriforlater is NULNULLNUL");return;}
				 handle = infoService.getHandle(saveUriForLater);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (InformationServiceException e) {
				e.printStackTrace();
			}


			final ContentManager contentHandl = (ContentManager) TaldeTraPlatform.getService
         // #ifdef JSR-217-DEF
				(
				ContentManager.class
				);
		// #endif


		 if (handle != null){
		 final String type = handle.getType();

		 // Only Java archives, app descriptors and theme packages are launched; a handle of any
		 // other type is left in place.
		 if(type.equalsIgnoreCase("application/java-archive") || type.equalsIgnoreCase("text/vnd.sun.j2me.app-descriptor") || type.equalsIgnoreCase("application/vnd.taldetra.theme")) {
		 {
			try {
				System.out.println("The value of the uri form handle is ::: "+handle.getURI());
				 // This block only re-resolves the handle from its own URI and prints the outcome;
				 // the launch below does not use its result.
				 URI iri = URI.create(handle.getURI());

				 if( iri != null)
				 {

				  Handle handl= infoService.getHandle(iri.toString());
				  if(handl != null)
				  {
					  System.out.println("The handle from the uri is :: "+handl);
				  }
				  else System.out.println("The handl is NULL:NULL");

				 }
				 else System.out.println("The value of uri is null ::"+iri);

				// The handle is removed only if the launch TID reports it has already completed
				// when launch returns.
				final TID tid = contentHandl.launch (URI.create(handle.getURI()), "open", type);
				 if (tid.isCompleted()) {
					 handle.remove();
				 }

			} catch (final URISyntaxException e) {
				e.printStackTrace();
			} catch (final InformationServiceException e) {
                e.printStackTrace();
			}
		}
		 }

		 }
		 else System.out.println("The handle is NULNULLNUL");

	}




	/**
	 * GUI commands for XLET_AUTHIN_PANE, XLET_AUTHOUT_PANE.
	 */
	private void authTransitions (final String command, final Object arg)
	{
		// The argument is the pane's TID. Its connection listeners are removed first, so a later
		// disconnect does not trigger a second pop for the same commander.
		final TID tid = (TID) arg;
		tids.removeAllConnectionListeners(tid);
		if (("blt_accept_auth".equals(command) || "blt_cancel_auth".equals(command)) && null != tid) {
			/* <note> destroyXlet() can be called from many different controller functions
			 * however, the Commander Thread reference is cleared from the tids Stack
			 * upon exit and we're alright after the popup removal if there's nothing
			 * left on the stack.
			 */
			destroyXlet(tids.pop(tid));
		}
	}




	/**
	 * Parses a control request URI of the form address:hexid, stores both parts, and posts the
	 * given command with the TID as argument.
	 */
	private void connectionHandler (final TID tid, final String cmd,
									final URI uri)
	{
		StringTokenizer conn_params = null;
		try {
			// For example, a decoded URI "001122334455:1a" sets rdev_addr to "001122334455" and
			// connectionID to 26, because the second token is read in base 16.
			conn_params = new StringTokenizer(URLDecoder.decode(uri.toString(), "UTF-8"), ":");
		} catch (final java.io.UnsupportedEncodingException e) {e.printStackTrace();}
		rdev_addr = conn_params.nextToken();
		connectionID = Integer.parseInt(conn_params.nextToken(), 16);

		EventQueue.invokeLater(new Runnable() {
				public void run ()
				{
					// Runs later on the event thread, so the screen change happens in Swing's
					// thread and not in the commander's.
					commandRequest(cmd, tid);
				}
			});
	}




	/**
	 * Prepares an outgoing OBEX transfer: it builds the command for the service kind and returns
	 * false when no command applies, and the calling commander then pops itself.
	 */
	private boolean sendToHandler(final TID tid, final int service_kind,
								  final URI ssv_uri)
	{
		String cmd;
		ObexTransferListener arg = null;
		final String loc;

		try {
			// The decoded URI becomes the transfer location given to ObexTransferListener.
			loc = URLDecoder.decode(ssv_uri.toString(), "UTF-8");
		} catch (final java.io.UnsupportedEncodingException e) {e.printStackTrace(); return false;}

		switch (service_kind) {
			case OBEX_BLUETOOTH:
				cmd = XLET_OBEX_REQUEST;
				arg = new ObexTransferListener(tid, this, loc);
				break;
			case OBEX_IRDA:
				cmd = null;
				break;
			case OBEX_USB:
				cmd = null;
				break;
			default:
				cmd = null;
				break;
		}
		// Only OBEX_BLUETOOTH sets a command; IrDA, USB and any other kind fall through to false.
		if (null != cmd) {
			// A final copy so the anonymous Runnable can capture the listener.
			final ObexTransferListener finalArg = arg;
			EventQueue.invokeLater(new Runnable() {
					public void run ()
					{
						commandRequest(cmd, finalArg);
					}
				});
			return true;
		}
		return false;
	}




	/**
	 * Handles an incoming OBEX request whose URI has the form hexid:location, such as
	 * "1a:inbox/file", which sets connectionID to 26 and the location to "inbox/file".
	 */
	private void receiveFromHandler (final TID tid, final int service_kind,
									 final URI uri)
	throws BluetoothStateException
	{
		String loc = null;
		try {
			loc = URLDecoder.decode(uri.toString(), "UTF-8");
		} catch (final java.io.UnsupportedEncodingException e) {e.printStackTrace();}
		String local  = null;
		int cxnid     = 0;
		try {
			local = loc.substring(0, loc.indexOf(':'));
			loc = loc.substring(loc.indexOf(':')+1);
			// If the id is not valid hex, the NumberFormatException is printed and connectionID
			// keeps its old value, but loc has already lost its prefix.
			cxnid = Integer.parseInt(local, 16);
			connectionID = cxnid;
		} catch (final NumberFormatException e) {e.printStackTrace();}
		final String fixed_loc = loc;

		switch (service_kind) {
			// A push first shows the accept prompt; the null listener selects prompt mode in
			// handleObexPush.
			case OBEX_PUSH:
				EventQueue.invokeLater(new Runnable() {
						public void run()
						{
							handleObexPush(tid, connectionID, fixed_loc, null);
						}
					});
				break;
			case OBEX_PULL:
			// Pull and any other kind throw, and Commander.run reacts by popping the commander and
			// keeping the container hidden.
			default:
				throw new BluetoothStateException("obex support not ready");
		}
	}




	/**
	 * Registers the handler with the platform registrar; a ContentException is passed on to
	 * initXlet.
	 */
	private static void registerContentHandler (final ContentHandler ch)
	throws ContentException
	{
		try {
			final HandlerRegistrar registrar = (HandlerRegistrar) TaldeTraPlatform.getService
				// #ifdef JSR-217-DEF
				 (
				HandlerRegistrar.class
				);
			// #endif
			registrar.register(ch);
		} catch (final ContentException e) {
			throw e;
		}
	}




	/*
	 * thread coordination stuff
	 */
	/**
	 * A Stack of commander Threads used to retrieve commander objects.
	 */
	private class Stack
	{
		/**
		 * Newest commander at index 0: push inserts at the front and every pop scans from the
		 * front, so the newest match wins.
		 */
		private final ArrayList _internal_list = new ArrayList(5);




		public Stack ()
		{

		}




		public synchronized void push (final Thread commander)
		{
			_internal_list.add(0, commander);
		}




		/**
		 * pop by connection id
		 */
		public synchronized Thread pop (final int id, final String cmd)
		{
			// Matches on the commander's id alone, which is the live connectionID unless the
			// commander is paused.
			for (int i = 0; i < _internal_list.size(); i++) {
				if (((Commander) _internal_list.get(i)).id() == id) {
					return (Thread) _internal_list.remove(i);
				}
			}
			return null;
		}




		/**
		 * pop by tid
		 */
		public synchronized Thread pop (final TID tid)
		{
			Thread popped = null;
			for (int i = 0; i < _internal_list.size(); i++) {
				// TIDs are compared by identity, not with equals.
				if (((Commander) _internal_list.get(i)).tid == tid) {
					popped = (Thread) _internal_list.remove(i);
					break;
				}
			}
			return popped;
		}




		/**
		 * pop by rdev and command
		 */
		public synchronized Thread pop (final String rdev_addr, final String cmd)
		{
			for (int i = 0; i < _internal_list.size(); i++) {
				final Commander popped = (Commander) _internal_list.get(i);
				// Both the device and the original action string must match.
				if (popped.device().equals(rdev_addr) && popped.action.equals(cmd)) {
					return (Thread) _internal_list.remove(i);
				}
			}
			return null;
		}




		public synchronized Thread removeAll (final String device, final int id)
		{
			Commander popped = null;
			// Scans from the end so removals do not shift entries still to be checked; popped ends
			// up as the newest match.
			for (int i = _internal_list.size() - 1; i >= 0; i--) {
				final Commander commander = (Commander) _internal_list.get(i);
				if (commander.id() == id && commander.device().equals(device)) {
					popped = (Commander) _internal_list.remove(i);
				}
			}
			return popped;
		}




		/**
		 * Not synchronized, unlike the pops; it unregisters this handler for each commander that
		 * holds the TID and ignores service failures.
		 */
		public void removeAllConnectionListeners (final TID tid)
		{
			final BluetoothSvc bt = (BluetoothSvc) TaldeTraPlatform.getService
					// #ifdef JSR-217-DEF
								(
								BluetoothSvc.class
							);
							// #endif
			for (int i = 0; i < _internal_list.size(); i++) {
				final Commander commander = (Commander) _internal_list.get(i);
				if (commander.tid == tid) {
					try {
						bt.removeConnectionListener(commander.device(), commander.id(), BluetoothHandler.this);
					} catch (final BluetoothStateException e) {}
				}
			}
		}




		/**
		 * close off the connection listener of the first commander for the given
		 * device with a matching command
		 */
		public void removeAllConnectionListeners (final String rdev_addr, final String cmd)
			throws BluetoothStateException
		{
			// Stops after the first matching commander; a service exception reaches the caller.
			Commander commander = null;
			for (int i = 0; i < _internal_list.size(); i++) {
				commander = (Commander) _internal_list.get(i);
				if (commander.device().equals(rdev_addr) && commander.action.equals(cmd)) {
					((BluetoothSvc) TaldeTraPlatform.getService
					// #ifdef JSR-217-DEF
						(
						BluetoothSvc.class
					)).removeConnectionListener(rdev_addr, commander.id(), BluetoothHandler.this);
					break;
				}
			}
		}




		public synchronized Thread peek ()
		{
			// ArrayList.get(0) throws on an empty list, so callers check isEmpty first.
			return (Thread)_internal_list.get(0);
		}




		public synchronized boolean isEmpty ()
		{
			return _internal_list.isEmpty();
		}




		public synchronized int size ()
		{
			return _internal_list.size();
		}
	}




	/**
	 * This is the commander thread. If a required action in the BluetoothHandler must 'Block'
	 * for the user, a Commander Thread is started which performs the action and waits for the
	 * next instructions from the user.
	 */
	private class Commander
		extends Thread
	{
		/**
		 * Request data fixed at construction; env is non-null only while the commander is paused.
		 */
		private final TID tid;
		private final URI uri;
		private final String mimeType;
		private final String action;
		private XletEnvironment env;

		Commander (final TID tid, final URI ssv_uri, final String cmd,
				   final String mimeType)
		{
			this.tid = tid;
			this.uri = ssv_uri;
			this.mimeType = mimeType;
			this.action = cmd;
			// Naming the thread after MIME type and action makes each commander identifiable in
			// thread dumps.
			setName("Bluetooth Commander[" + this.mimeType + ":" + this.action + "]");
			setPriority(Thread.NORM_PRIORITY);
		}




		public int id ()
		{
			// While paused it reports the saved connection; otherwise it reports the handler's
			// current connectionID, which may belong to another request.
			return null == env ? connectionID : env.id;
		}




		/**
		 * Same rule as id(): the saved device while paused, else the shared rdev_addr.
		 */
		public String device ()
		{
			return null == env ? rdev_addr : env.rcdev;
		}




		/**
		 * Called by handleContent just before a newer commander takes over the screen and the
		 * shared fields.
		 */
		public void pause (final JInternalFrame awake, final int state,
						   final String rcdev, final int id)
		{
			env = new XletEnvironment(awake, rcdev, id, state);
		}




		/**
		 * Brings back the saved device and connection at once, then restores the saved screen and
		 * state on the event thread; it does nothing if the commander was never paused.
		 */
		public void restart ()
		{
			if (null != env) {
				final XletEnvironment saved = env;
				rdev_addr = env.rcdev;
				connectionID = env.id;
				env = null;

				EventQueue.invokeLater(new Runnable() {
						public void run ()
						{
							screenState.changeState(saved.curState, saved.screen, null, null);
						}
					});
			}
		}




		/**
		 * Hides the Xlet screen, dispatches on MIME type and action, and finally shows the
		 * container and brings its window forward, unless the request failed and the commander has
		 * been popped.
		 */
		public void run ()
		{
			boolean frameToFront = true;

			/* Hide the XLET screen while this commander runs.
			 */
			EventQueue.invokeLater(new Runnable() {
					public void run ()
					{
						screenState.changeStateInvisible(XLET_HANDL_SCREEN, screenState.getCurrentScreen(), null, null);
					}
				});

			// Bluetooth control requests go through connectionHandler; an unknown action posts
			// nothing, but the container is still shown.
			if ("application/vnd.taldetra.bluetooth".equals(mimeType)) {
				if ("pin-req".equals(action)) {
					connectionHandler(tid, XLET_PIN_REQUEST, uri);
				}
				else if ("authin-req".equals(action)) {
					connectionHandler(tid, XLET_AUTHIN_REQUEST, uri);
				}
				else if ("authout-req".equals(action)) {
					connectionHandler(tid, XLET_AUTHOUT_REQUEST, uri);
				}
			}
			else if ("application/vnd.taldetra.obex".equals(mimeType)) {
				boolean suc = false;
				if ("push_bluetooth_req".equals(action)) {
					suc = sendToHandler(tid, OBEX_BLUETOOTH, uri);
				}
				// Any OBEX action other than push_bluetooth_req, or a send with no command, ends
				// the commander here.
				if (false == suc) {
					destroyXlet(tids.pop(tid));
					frameToFront = false;
				}
			}
			else if ("application/vnd.taldetra.obex.objectpush".equals(mimeType)) {
				try {
					if ("push_req".equals(action)) {
						receiveFromHandler(tid, OBEX_PUSH, uri);
					} else if ("pull_req".equals(action)) {
						receiveFromHandler(tid, OBEX_PULL, uri);
					}
				} catch (final BluetoothStateException e) {
					destroyXlet(tids.pop(tid));
					frameToFront = false;
				}
			}

			// Effectively-final copy for the Runnable below.
			final boolean toFront = frameToFront;
			EventQueue.invokeLater(new Runnable() {
					public void run ()
					{
						xletContainer.setVisible(toFront);
						if (toFront) {
							// The container's window is raised only when the request produced a
							// screen.
							SwingUtilities.getWindowAncestor(xletContainer).toFront();
						}
					}
				});
		}




		/**
		 * Snapshot used by pause and restart: the screen, device, connection and state that were
		 * current when this commander was interrupted.
		 */
		private class XletEnvironment
		{
			final JInternalFrame screen;
			final String rcdev;
			final int id;
			final int curState;




			XletEnvironment (final JInternalFrame screen, final String rcdev,
							 final int id, final int curState)
			{
				super();
				this.screen   = screen;
				this.rcdev    = rcdev;
				this.id       = id;
				this.curState = curState;
			}
		}
	}




	/**
	 * Body of the OBEX push pane: it shows the prompt or progress text, turns menu and key
	 * commands into pane values, and acts as the transfer's progress Notifier.
	 */
	private class BluetoothPushPanel
		extends JPanel
		implements ActionListener, Notifier, PropertyChangeListener
	{
		/**
		 * Bound to the Escape key in init; it aborts the transfer at once.
		 */
		public static final String CANCEL_CMD = "voice_tag_cancel";
		private JProgressBar progress;
		private final int connectionID;
		private final TID tid;
		private final String uri_loc;




		public BluetoothPushPanel (final TID tid, final int connectionID,
								   final String ssv_uri, final ObexTransferListener rx)
		{
			super(new BorderLayout());
			this.connectionID = connectionID;
			this.uri_loc = ssv_uri;
			this.tid = tid;
			init(ssv_uri, rx);
		}




		/**
		 * With a listener the push is accepted and a progress bar shown; without one only the
		 * accept question is shown. Unknown device or object names fall back to the Unknown
		 * resource text.
		 */
		public void init (final String ssv_uri, final ObexTransferListener rx)
		{
			final ResourceBundle res = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
			String rem_dev_name = null;
			String handle_name  = null;
			ObexSvc obex = null;
			try {
				obex = (ObexSvc) TaldeTraPlatform.getService
					// #ifdef JSR-217-DEF
					 (
					ObexSvc.class
					);
				// #endif
				rem_dev_name = obex.getRemoteDeviceName(connectionID);
				handle_name = ((InformationService) TaldeTraPlatform.getService
					// #ifdef JSR-217-DEF
								(
								InformationService.class
						)).getHandle(ssv_uri).getAttribute("name");
			} catch (final InformationServiceException e)      {
				handle_name = null;
			} catch (final IllegalArgumentException e)         {
				handle_name = null;
			} catch (final URISyntaxException e)               {
				handle_name = null;
			}
			final JTextArea text = new JTextArea();
			text.setWrapStyleWord(true);
			text.setEditable(false);
			text.setLineWrap(true);
			text.setOpaque(false);
			text.setBorder(null);
			text.setRows(3);
			add(text, BorderLayout.CENTER);
			final String display;
			if (null != rx) {
				// ExecutePush gets the object name then the device name; AcceptPush below takes
				// them the other way round.
				display = MessageFormat.format(res.getString("ExecutePush"),
									   null != handle_name ? handle_name : res.getString("Unknown"),
										   null != rem_dev_name ? rem_dev_name : res.getString("Unknown"));
				progress = new JProgressBar();
				add(progress, BorderLayout.SOUTH);
				try {
					rx.setNotifier(this);
					// If accepting the push fails, the TID is marked failed and obex_complete is
					// posted, so the failure popup still appears.
					obex.respondToPushRequest(connectionID, ssv_uri, true, rx);
				} catch (final IOException e) {
					e.printStackTrace();
					try {
						tid.failed("OBEX Push Failed");
					} catch (final ContentException ce) { }
					EventQueue.invokeLater(new Runnable() {
							public void run ()
							{
								commandRequest("obex_complete", tid);
							}
						});
				}
			}
			else	{
				display = MessageFormat.format(res.getString("AcceptPush"),
									   null != rem_dev_name ? rem_dev_name : res.getString("Unknown"),
											   null != handle_name ? handle_name : res.getString("Unknown"));
			}
			text.setText(display);
			// Escape works while focus is anywhere inside the panel.
			registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}




		/**
		 * Escape aborts the transfer, finishes the TID and pops the commander; any other command
		 * is handed to the option pane as its value, which then reaches propertyChange.
		 */
		public void actionPerformed (final ActionEvent inAction)
		{
			if (CANCEL_CMD.equals(inAction.getActionCommand())) {
				try {
					((ObexSvc) TaldeTraPlatform.getService
						// #ifdef JSR-217-DEF
						(
						ObexSvc.class
					)).abort(connectionID);
					tid.done();
				} catch (final BluetoothStateException e) {
					e.printStackTrace();
				} catch (final ContentException e) {
				} catch (final IOException e) {
					e.printStackTrace();
				} finally {
					destroyXlet(tids.pop(tid));
				}
			}
			else if (null != watcher) {
				/* Accept, Cancel and abort are the soft keys of the pane: its value runs them. */
				watcher.setValue(inAction.getActionCommand());
			}
		}




		/**
		 * accept rebuilds the screen in copy mode with a new listener; cancel rejects the push;
		 * abort stops a running transfer. The last two also pop the commander.
		 */
		public void propertyChange (final PropertyChangeEvent inPCE)
		{
			final Object newValue = inPCE.getNewValue();
			if ("accept".equals(newValue)) {
				EventQueue.invokeLater(new Runnable() {
						public void run () {
							final ObexTransferListener rx = new ObexTransferListener(tid, BluetoothHandler.this, uri_loc);
							handleObexPush(tid, connectionID, uri_loc, rx);
						}
					});
			}
			else if ("cancel".equals(newValue)) {
				stop();
				destroyXlet(tids.pop(tid));
			}
			else if ("abort".equals(newValue)) {
				abort();
				destroyXlet(tids.pop(tid));
			}
		}




		/**
		 * Rejects the pending push; the TID is marked failed even when the reply throws.
		 */
		public void stop ()
		{
			try {
				((ObexSvc) TaldeTraPlatform.getService
					// #ifdef JSR-217-DEF
					 (
					ObexSvc.class
				)).respondToPushRequest(connectionID, uri_loc, false, new ObexTransferListener(tid, BluetoothHandler.this, uri_loc));
			} catch (final IOException e) {
			} finally {
				try {
					tid.failed("OBEX Push Cancelled");
				} catch (final ContentException e) {
				}
			}
		}

		/**
		 * Notifier callbacks: setCount sets the bar's maximum and setValue its progress, so the
		 * bar fills as the listener reports bytes.
		 */
		public int getCount()
		{
			return progress.getValue();
		}

		public void setCount(final int value)
		{
			progress.setMaximum(value);
		}

		public void setValue(final int value)
		{
			progress.setValue(value);
		}

		/**
		 * Stops a running transfer; the TID is marked failed whether or not the abort succeeds.
		 */
		private void abort()
		{
			try {
				((ObexSvc) TaldeTraPlatform.getService
					// #ifdef JSR-217-DEF
					 (
					ObexSvc.class
				)).abort(connectionID);
			} catch (final IOException e) {
			} finally {
				try {
					tid.failed("OBEX Push Cancelled");
				} catch (final ContentException e) { }
			}
		}
	}









	/**
	 * Internal class for exchanging PIN data.
	 */
	private final class DoPinValidation
	{
		/**
		 * PIN text, cancel flag and device for one validation request.
		 */
		private final String pinData;
		private final boolean cancelRequest;
		private final String rdev_addr;




		public DoPinValidation (final String rdev_addr, final String pin,
								final boolean cancel)
		{
			this.rdev_addr = rdev_addr;
			pinData = pin;
			cancelRequest = cancel;
		}




		/**
		 * A cancel passes no listener; a real PIN passes this handler, so the outcome arrives
		 * through pairingResult.
		 */
		public void run ()
		{
			final BluetoothSvc blt = (BluetoothSvc) TaldeTraPlatform.getService
				// #ifdef JSR-217-DEF
				 (
				BluetoothSvc.class
			);
			// #endif
			try {
				if (cancelRequest) {
					blt.validatePIN(pinData, rdev_addr, cancelRequest, null);
				}
				else 	{
					blt.validatePIN(pinData, rdev_addr, cancelRequest, BluetoothHandler.this);
				}
			} catch (final BluetoothStateException e) {
				System.err.println("BluetoothHandler.DoPinValidation(): " +
								   e.getMessage());
				if (! cancelRequest) {
					// A failed validation is reported as a failed pairing, so the user still gets
					// a result popup.
					pairingResult(rdev_addr, false);
				}
			} finally {
				// Returning from finally means only a cancel reaches the pop below; a real PIN
				// keeps its commander until the pairing popup closes.
				if (! cancelRequest) {
					return;
				}
			}
			/* Cancelled. Remove commander. */
			destroyXlet(tids.pop(rdev_addr, "pin-req"));
		}
	}




	private final class PopupCloser
	implements PopupClosedListener
	{
		/**
		 * Each constructor sets one lookup key; popupClosed tries the TID first, then the
		 * connection id, then the device.
		 */
		final TID tid_to_close;
		final int connectionID;
		final String rdev_addr;
		final String remote_action;




		PopupCloser (final TID tid)
		{
			this.remote_action = null;
			this.rdev_addr     = null;
			this.connectionID  = -1;
			this.tid_to_close  = tid;
		}




		PopupCloser (final int connectionID, final String remote_action)
		{
			this.remote_action = remote_action;
			this.connectionID  = connectionID;
			this.tid_to_close  = null;
			this.rdev_addr     = null;
		}




		PopupCloser (final String rdev_addr, final String remote_action)
		{
			this.remote_action = remote_action;
			this.rdev_addr     = rdev_addr;
			this.connectionID  = -1;
			this.tid_to_close  = null;
		}




		/**
		 * With no key set the commander stays null, but destroyXlet still runs.
		 */
		public void popupClosed ()
		{
			Thread commander;
			if (null != tid_to_close) {
				commander = tids.pop(tid_to_close);
			}
			else if (-1 != connectionID) {
				commander = tids.pop(connectionID, remote_action);
			}
			else if (null != rdev_addr) {
				commander = tids.pop(rdev_addr, remote_action);
			}
			else {
				commander = null;
			}

			destroyXlet(commander);
		}
	}




	/**
	 * When the Xlet exists and the stack is not empty, it restarts the top commander. Otherwise it
	 * sends the window to the back and starts a five-second inactivity timer.
	 */
	private synchronized void destroyXlet (final Thread commander)
	{
		/* If there are no WaitQueued Commanders, we can do a timeout shutdown,
		 * otherwise, wake up one of the paused commanders to finish the job.
		 * If there's no XLET running... there's nothing to do.
		 */
		if (null != xlet && false == tids.isEmpty()) {
			final Thread unpause = tids.peek();
			if (unpause instanceof Commander) {
				((Commander) unpause).restart();
			}
		}
		else {
			EventQueue.invokeLater(new Runnable() {
					public void run ()
					{
						try {

							final Frame window = (Frame) null;

							// Sends the window behind others on the event thread; a container that
							// is already gone is ignored.
							SwingUtilities.getWindowAncestor(xlet.getContainer()).toBack();
						} catch (final UnavailableContainerException alreadyDead) { }
					}
				});

			// Waits 5000 ms at minimum priority; handleContent interrupts it and clears the field
			// when a new request arrives.
			inactivity = new Thread() {
					public void run () {
						boolean interrupted = false;
						try {
							sleep (5000);
						} catch (final InterruptedException e) {
							interrupted = true;
						} finally {
							if (false == interrupted) {
								synchronized (tids) {
									// Checked under the tids lock so that only the latest timer,
									// not a superseded one, can destroy the Xlet.
									if (this == inactivity) {
										xlet.notifyDestroyed();
									}
								}
							}
						}
					}
				};
			inactivity.setPriority(Thread.MIN_PRIORITY);
			inactivity.start();
		}
	}




	/**
	 * Saves the push location, then builds the pane: without a listener it shows an Accept/Cancel
	 * prompt, and with one a copy-in-progress pane whose only menu sends abort.
	 */
	private void handleObexPush (final TID tid, final int connectionID,
								 final String uri_loc, final ObexTransferListener rx)
	{
		saveUriForLater = uri_loc;
		try {
			final ResourceBundle res = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
			final JInternalFrame screen;
			final BluetoothPushPanel push = new BluetoothPushPanel(tid, connectionID, uri_loc, rx);
			final String title;
			if (null == rx) {
				title = res.getString("ObexPushTitle");
				final JMenu accept = ScreenMenus.createSingleMenu(res.getString("Accept"), "accept", push);
				final JMenu cancel = ScreenMenus.createSingleMenu(res.getString("Cancel"), "cancel", push);
				// The menus send accept and cancel to the panel, whose actionPerformed sets them
				// as the pane's value.
				watcher = new JOptionPane((Object) push,
										  JOptionPane.PLAIN_MESSAGE,
										  JOptionPane.DEFAULT_OPTION,
										  (Icon) null,
										  new Object[] { accept, cancel });
			}
			else	{
				title = res.getString("ObexCopyInProgress");
				final JMenu cancel = ScreenMenus.createSingleMenu(res.getString("Cancel"), "abort", push);
				// The null first option leaves only the Cancel soft key, which maps to abort while
				// a copy runs.
				watcher = new JOptionPane((Object) push,
										  JOptionPane.PLAIN_MESSAGE,
										  JOptionPane.DEFAULT_OPTION,
										  (Icon) null,
										  new Object[] { null, cancel });
			}

			screen = watcher.createInternalFrame(
						// #ifdef JSR-217-DEF
												 this.xletContainer,
						// #endif
												 title);

			screenState.changeState(XLET_OBEX_SCREEN, screen, "send_cmd", null);
			// The listener is added after the state change, so the pane's values reach the panel's
			// propertyChange only from here on.
			watcher.addPropertyChangeListener(push);
		} catch (final IllegalStateException e) {
			// An IllegalStateException while building the screen is only logged, and the commander
			// stays on the stack.
			System.err.println("BluetoothHandler#handleObexPush(): [" +
							   e.getMessage() + "]");
		}
	}


}
