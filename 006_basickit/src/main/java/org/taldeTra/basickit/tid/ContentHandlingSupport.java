package org.taldeTra.basickit.tid;

import java.awt.Container;
import java.awt.EventQueue;

import javax.swing.SwingUtilities;

import net.taldeTra.svc.ch.TID;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class ContentHandlingSupport
{
	private ContentHandlingSupport () {}

//## statics
	
	/**
	 * Waits for the completion of an asynchronous content handling.
	 * 
	 * <p>This method starts an observation thread waiting for the given 
	 * {@linkplain  TID content handling transaction} to complete. The 
	 * observation thread reserves a reference to the container given as
	 * parameter. After completion of the content handling transaction,
	 * the thread raises the window containing the container to its front,
	 * so the user gets a visual feedback, that content handling is
	 * completed.</p>
	 * 
	 * @param container the container that started the asynchronous content handling
	 * @param tid the content handling transaction identifier
	 */
	public static void waitForHandling(final Container container, final TID tid)
	{
		// Without a transaction, no observer thread is started.
		if (tid == null) return;
		
		new Thread() {
			public void run ()
			{
				// wait until the transaction is FINISHED or FAILED
				while (tid.getStatus() != TID.FAILED && tid.getStatus() != TID.FINISHED) {
					try {
						synchronized(tid) {
							// Object.wait requires holding the monitor of tid. The loop rechecks
							// the status after every wake-up.
							tid.wait();
						}
					} catch (final InterruptedException intr) {
						// An interrupt ends the wait, but the window is still raised.
						break;
					}
				}
				// The window is raised on the event dispatch thread, not on the observer thread.
				EventQueue.invokeLater(new Runnable() {
					public void run ()
					{
						SwingUtilities.getWindowAncestor(container).toFront();
					}
				});
			}
		}.start();
	}

}
