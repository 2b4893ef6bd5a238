package org.taldeTra.phone.alert;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.beans.PropertyVetoException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URI;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.phone.PhoneCallStateChangeEvent;
import net.taldeTra.svc.phone.PhoneEvent;
import net.taldeTra.svc.phone.SupplementarySvcExecuteEvent;

import org.taldeTra.basickit.swing.ThreadWorkerProxy;

/**
 * PhoneAlertXlet displays alerts regarding the phone, such as supplementary service
 * progress and results or the status of the last call.
 * <p>
 * The Xlet is also responsible for staying alive until all alerts have finished;
 * it notifies its destruction once no content is being handled any more.
 */
public class PhoneAlertXlet implements Xlet, ContentHandler {


	// Ensure this variable is always false before a build!! //
	static final boolean DEBUG = false;

	/** Xlet context */
	private XletContext myXletContext;

	/** Resources */
	private ResourceBundle myResources = null;


	private PhoneAlertManager phoneAlertManager;

	/** Screen currently displayed in the Xlet container. */
	private JInternalFrame myCurrentScreen = null;

	//These 2 need be treat as a semaphore, so use same object lock.
	private int handleContentCount = 0;
	private static final Object LOCK = new Object();


	public PhoneAlertXlet() {
		phoneAlertManager = new PhoneAlertManager(this);
	}

	//
	// Xlet Interface Implementation
	//
	/**
	* Initialize the Xlet state. E.g., register with the ContentManager
	*
	* @param xletContext Context in which the Xlet is running.
	*/
	public void initXlet(XletContext xletContext) {
		/* just save the XletContext */
		myXletContext = xletContext;

		try {
			((HandlerRegistrar)TaldeTraPlatform.getService(HandlerRegistrar.class)).register(this);
		} catch (ContentException e) {
			e.printStackTrace();
		}
	}

	/** Exist to implement the Xlet interface */
	public void startXlet() {
	}

	/** Exist to implement the Xlet interface */
	public void pauseXlet() {
	}
	/**
	* Release any resources associated with the Xlet.
	*/
	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
		if (!unconditional) {
			synchronized (LOCK) {
				if (handleContentCount > 0 || !ThreadWorkerProxy.getInstance().isEmpty()) {
					throw new XletStateChangeException("Alerts are still running.");
				}
			}
		}
	}

	/** 
	 * Returns the manager of the alerts shown by this Xlet.
	*/
	public PhoneAlertManager getPhoneAlertManager() {
		return this.phoneAlertManager;
	}

	/* makes the frame visible/hides it and perform gained/lost focus calls.
	*/
	public synchronized void displayScreen(final JInternalFrame newScreen, final boolean bringToFront) {
		//Add the new screen to the Xlet Container and display it.
		if (newScreen != null) {
			getXletContainer().add(newScreen);
		}

		final boolean[] highFlag = {true};

		//Remove the current screen, if there is one
		if (myCurrentScreen != null) {
			highFlag[0] = myCurrentScreen.isFocusOwner();

			try {
				myCurrentScreen.setSelected(false);
			} catch (PropertyVetoException e) {}
			getXletContainer().remove(myCurrentScreen);
		}

		this.myCurrentScreen = newScreen;

		if (true == highFlag[0] && true == bringToFront) {
			Window window = SwingUtilities.getWindowAncestor(getXletContainer());
			window.toFront();
			getXletContainer().setVisible(true);
		}

		if (myCurrentScreen != null) {
			myCurrentScreen.setVisible(true);

			try {
				myCurrentScreen.setSelected(true);
			} catch (PropertyVetoException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	* Return the Xlet resources bundle to the callers in this Xlet.
	* If the resource bundle is already loaded, just return it.
	*/
	public ResourceBundle getResources() {
		if (myResources == null) {
			myResources = ResourceBundle.getBundle("org/taldeTra/phone/resources");
		}
		return myResources;
	}

	/** Show and bring the Xlet Frame to the front. */
	void show() {
		final Window window = SwingUtilities.getWindowAncestor(getXletContainer());
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					window.setVisible(true);
					window.toFront();
				}
			});
		} else {
			window.setVisible(true);
			window.toFront();
		}
	}

	/** Hide the Xlet Frame and destroy the Xlet. */
	void hide() {
		final Window window = SwingUtilities.getWindowAncestor(getXletContainer());
		if (window.isVisible()) {
			if (!EventQueue.isDispatchThread()) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						window.setVisible(false);
						window.toBack();
						myXletContext.notifyDestroyed();
					}
				});
			} else {
				window.setVisible(false);
				window.toBack();
				myXletContext.notifyDestroyed();
			}
		} else {
			myXletContext.notifyDestroyed();
		}

	}

	/** Hide the Xlet Frame without destroying the Xlet. */
	private void hideWindow() {
		final Window window = SwingUtilities.getWindowAncestor(getXletContainer());
		if (window.isVisible()) {
			if (!EventQueue.isDispatchThread()) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						window.setVisible(false);
						window.toBack();
					}
				});
			} else {
				window.setVisible(false);
				window.toBack();
			}
		}
	}



	/** Returns the container associated with this XletContext.
	 * @return the Container associated with this Xlet, or null if the container
	 * is not yet available
	 */

	Container getXletContainer() {
		try {
			return myXletContext.getContainer();
		} catch (UnavailableContainerException e) {
			return null;
		}
	}

	/** Returns the XletContext for this xlet.
	 * return the XletContext passed to this xlet.
	 */
	XletContext getXletContext() {
		return myXletContext;
	}

	/**
	* Called when content is to be handled.
	*/

	public void handleContent(final TID tid, URI uri, final String action, final String contentType) throws ContentException {
		startHandleContent();
		if (uri == null) {
			endHandleContent();
			return;
		}
		if ("application/vnd.taldetra.phone-alert".equals(contentType)) {
			if ("notify".equals(action)) {
				// The event is read and processed on a worker thread; the tid is
				// completed there once processing is done.
				ThreadWorkerProxy.getInstance().add(new Thread("phone-alert notify") {
					public void run() {
						processEvent(getEvent(uri));
						try {
							tid.done();
						} catch (ContentException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				tid.done();
				endHandleContent();
			}
		} else {
			tid.done();
			endHandleContent();
		}

	}

	private PhoneEvent getEvent(URI uri) {
		if (uri == null) {
			return null;
		}

		PhoneEvent event = null;
		try {
			InformationService service = (InformationService)TaldeTraPlatform.getService(InformationService.class);
			Handle handle = service.getHandle(uri.toString());

			InputStream is = (InputStream)handle.getTypedObject(InputStream.class);
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(is);
				event = (PhoneEvent)ois.readObject();
			} finally {
				if (ois != null) {
					ois.close();
				} else if (is != null) {
					is.close();
				}
			}
			handle.remove();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return event;
	}

	private synchronized void processEvent(PhoneEvent event) {
		if (event instanceof SupplementarySvcExecuteEvent) {
			SupplementaryServiceEventListener.getInstance(this).processEvent(event);
		} else if (event instanceof PhoneCallStateChangeEvent) {
			PhoneCallStateEventListener.getInstance(this).processEvent(event);
		} else {
			endHandleContent();
		}
	}
	/// Alert management

	void startHandleContent() {
		synchronized (LOCK) {
			++handleContentCount;

		}
	}

	void endHandleContent() {
		synchronized (LOCK) {
			--handleContentCount;
			if (handleContentCount > 0) {
				return;
			}

			if (ThreadWorkerProxy.getInstance().isEmpty()) {
				myXletContext.notifyDestroyed();

			} else {

				// Hide now and destroy once the remaining worker threads are done.
				hideWindow();
				new Thread(new Runnable() {
					public void run() {
						try {
							ThreadWorkerProxy.getInstance().join();
						} catch (InterruptedException e) {
							//do noting
						}
						synchronized (LOCK) {
							//make sure both conditions are true
							//since it could have been changed to false during the join.
							if (ThreadWorkerProxy.getInstance().isEmpty() && handleContentCount == 0) {
								myXletContext.notifyDestroyed();
							}
						}
					}
				}).start();
			}
		}
	}

}
