/*
 * Runs the call log as an xlet. initXlet builds the screen-state holder and then calls a hook,
 * which by default opens the all-calls screen. Screens are swapped through changeState. The
 * add-to-person flow lets the user pick a contact and store the call's number as its home number,
 * or launch the people app for a new contact, and then return to the list. clScreen is shared
 * between event-thread tasks and the background threads that refresh it.
 */
package org.taldeTra.phone.log;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ResourceBundle;

import javax.microedition.pim.Contact;
import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.svc.ch.ContentManager;

import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.dialer.MappedSendKeyHandlerScreen;
import org.taldeTra.uekit.swing.AddToPerson;

public class PhoneCallLogXlet implements Xlet  {
	protected static final boolean DEBUG = false;
    
    /**
     * Screen identifiers passed on to ScreenState.changeState.
     */
    public static final int XLET_BOOT_SCREEN = 0;
    public static final int CALL_LOG_SCREEN = 1;
    public static final int ADD_TO_PERSON_SCREEN = 2;
    
    protected ScreenState screenState;
    protected CallLogScreen clScreen;
	
	protected XletContext xletContext;
	/**
	 * Set at init so the first startXlet does not refresh a list that init is already loading.
	 */
	protected boolean startXlet_hasNeverBeenCalled = true;
	
	public void initXlet(XletContext context) throws XletStateChangeException {
		this.xletContext = context;
		this.startXlet_hasNeverBeenCalled = true;

		try {
			screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN, PhoneCallLogXlet.class);
		} catch (UnavailableContainerException uce) {
			throw new XletStateChangeException("could not access xlet container", uce);
		}	
		
		// Runs last in init; subclasses override it to skip opening a screen at once.
		subclassSpecificInitCode();
	}

	protected void subclassSpecificInitCode(){
		String type = "application/vnd.taldetra.all-calls";
		createAndDisplayScreen(type);
    }

	
	/**
	 * The screen is built on the caller's thread and shown on the event thread. Its list is then
	 * loaded on a separate thread, so the screen appears before the data does.
	 */
	protected void createAndDisplayScreen(String type) {
    	this.clScreen = new CallLogScreen(type, this, xletContext);
    	
    	EventQueue.invokeLater(new Runnable(){
    		public void run(){
	    		changeState(CALL_LOG_SCREEN, clScreen);
	    		
	    		// Note: changeState() is called so the call list can be displayed as soon as possible.
	    		new Thread(){
	    			{
	    				setPriority(Thread.NORM_PRIORITY);
	    			}
	    			
	    			public void run(){
	    	    		clScreen.refreshList();
	    			}
	    		}.start(); 
    		}
    	});
    }


	/**
	 * Only starts after the first one reload the list, and only if a screen exists.
	 */
	public void startXlet() {
		if (startXlet_hasNeverBeenCalled) {
			startXlet_hasNeverBeenCalled = false;		
			return;
		}
		
		if(clScreen != null){
			clScreen.refreshList();
		}
	}

	
	
	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
	}

	
	/**
	 * Synchronized so screen swaps do not interleave. clean and startScreen run only when the
	 * frame actually changes, so showing the current screen again does not restart it. Frames that
	 * are not MappedSendKeyHandlerScreen are swapped without either call.
	 */
	public synchronized void changeState(final int nextScreen, final JInternalFrame frame) {
		JInternalFrame curScreenFrame = screenState.getCurrentScreen();
		
		if ( curScreenFrame != null && (curScreenFrame instanceof MappedSendKeyHandlerScreen)) {
			if (curScreenFrame != frame)
				((MappedSendKeyHandlerScreen)curScreenFrame).clean();
		}

		screenState.changeState(nextScreen, frame, "", "");
		
		if ( frame != null && (frame instanceof MappedSendKeyHandlerScreen)) {
			if (curScreenFrame != frame)
				((MappedSendKeyHandlerScreen)frame).startScreen();
		}
	}
	
	/**
	 * Sends the window to the back and waits for ThreadWorkerProxy's work before reporting
	 * destruction. If the container is unavailable, the wait is skipped; notifyDestroyed runs
	 * either way.
	 */
	public void exitCallLog(){
        try {
        	SwingUtilities.getWindowAncestor(xletContext.getContainer()).toBack();
        
	        ThreadWorkerProxy.getInstance().join();
        }
        catch(InterruptedException ie) { /* ignore */ }
        catch (UnavailableContainerException uce){ /* ignore */ }
		
        xletContext.notifyDestroyed();
	}
	
	
	/**
	 * Continue saves the number to the chosen contact, New launches the people app, and Cancel
	 * returns to the list.
	 */
	void displayAddToPersonScreen(final String rawPhoneNumber) {
		AddToPerson addToPerson = new AddToPerson(null) {
			public void handleContinue(Handle selectedHandle) {
				saveNumberToPerson(selectedHandle, rawPhoneNumber);
			}
			public void handleNew() {
				handleAddToPersonNew(rawPhoneNumber);
			}
			
			public void handleCancel() {
				changeState(CALL_LOG_SCREEN, clScreen);
			}
		};
		
		changeState(ADD_TO_PERSON_SCREEN, addToPerson);

	}

 
	/**
	 * The pair "home,<number>" is URL-encoded as UTF-8 and sent to the people app as a URI with
	 * the action new_phone. A thread then waits two seconds and redisplays the log on the event
	 * thread.
	 */
	public void handleAddToPersonNew(final String rawPhoneNumber) {
		// Hard coded to Home number type.
		
		String s = "home" + "," + rawPhoneNumber;
		try {
			s = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		ContentManager cm = (ContentManager)TaldeTraPlatform.getService(ContentManager.class);
		
		cm.launch(URI.create(s),
				  "new_phone",
				  "application/vnd.taldetra.people");
		
		
		// Wait before redisplaying the call log.
		new Thread(){
			public void run() {
				try {
					Thread.sleep(2000);
					EventQueue.invokeLater(new Runnable(){
						public void run() {
							redisplayCallLogScreen();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}    	
		}.start();
	}

	
	/**
	 * Refreshes the existing screen; otherwise it builds a new all-calls screen with no owning
	 * xlet, then shows it.
	 */
	private void redisplayCallLogScreen() {
		if(clScreen != null){
			clScreen.refreshList();
		}
		else{
	    	clScreen = new CallLogScreen("application/vnd.taldetra.all-calls", null, xletContext);
		}

		changeState(CALL_LOG_SCREEN, clScreen);
		
	}
	
	
	/**
	 * Finds the contact's first phone value flagged home. If that value equals the number, it just
	 * returns to the list. If it differs, it asks for confirmation and overwrites it on Yes. If
	 * the contact has no home number, it adds one and commits. Exceptions are printed and the
	 * current screen stays.
	 */
	protected void saveNumberToPerson(Handle originalHandle, String rawPhoneNumber) {
		try {

			Contact c = (Contact)originalHandle.getTypedObject(Contact.class);
			String originalRawPN = null;
			int originalIndex = 0;
			int phoneNbrAttrs = Contact.TEL;
			
			int numNumbers = c.countValues(phoneNbrAttrs);
			for (int i = 0; i < numNumbers; i++) {
				// A value can carry several attributes, so only the home bit is tested.
				if ((c.getAttributes(phoneNbrAttrs, i) & Contact.ATTR_HOME) == Contact.ATTR_HOME) {
					originalRawPN = c.getString(phoneNbrAttrs, i);
					originalIndex = i;
					break;
				}
			}


			if (originalRawPN != null) {
				 // the person already has this number 
				if (rawPhoneNumber.equals(originalRawPN)) {
			     redisplayCallLogScreen();
					return;
				}
				
				// get confirmation before overwriting the original phone number with a new phone number
				final int index = originalIndex;
				// The dialog options are the localized Yes and No labels, so a value change counts
				// as approval only when it equals the Yes label; any other change leaves the
				// contact as it is.
				final ResourceBundle rb = ResourceBundle.getBundle("org/taldeTra/phone/resources");
				JOptionPane jop = new JOptionPane(rb.getString("ConfirmOverwrite"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, new Object[] {rb.getString("Yes"), rb.getString("No")});
				
				jop.createInternalFrame(xletContext.getContainer(), rb.getString("Confirm"));
				jop.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent e) {
						if (rb.getString("Yes").equals(e.getNewValue()) ) {
							try {
								c.setString(Contact.TEL, index, Contact.ATTR_HOME, rawPhoneNumber);
								c.commit();
								
								redisplayCallLogScreen();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}							 

				});
				// Returns so the number is not also added as a new value below.
				return;
			}


			// save the number
			int attrs = Contact.ATTR_HOME;
			c.addString(phoneNbrAttrs,
							attrs,
							rawPhoneNumber										
							);

			c.commit();
			redisplayCallLogScreen();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
