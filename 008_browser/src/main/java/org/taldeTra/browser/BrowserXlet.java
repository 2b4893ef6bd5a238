/*
 * Runs the browser as an Xlet and drives its screens through a ScreenState state machine. initXlet
 * starts in the boot state and queues BOOT_CMD; that command creates BrowserUI, whose startup
 * thread later sends show_main, which shows the browser and registers this class as a content
 * handler. Commands are routed by the current state: the boot, browser and go-to-URL states go to
 * mainTransitions, and the download state goes to downloadTransitions. download_start opens a
 * DownloadProgressScreen and its end events return to the browser screen. handleContent serves
 * URL, provisioning, dial and theme requests on the event queue.
 */
package org.taldeTra.browser;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.phone.PhoneSvc;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * The Browser Xlet.
 */
public class BrowserXlet implements javax.microedition.xlet.Xlet, ScreenOwner, net.taldeTra.svc.ch.ContentHandler {
    
    /** Our Xlet context. */
    private javax.microedition.xlet.XletContext xletContext;
    /** The xlet's container, used for popups. */
    private java.awt.Container xletContainer;
    
    /**
     * Created by BOOT_CMD and set back to null by destroyXlet; every lifecycle method checks it
     * for null before use.
     */
    protected BrowserUI screen;
    /**
     * Non-null only between download_start and the end of that download.
     */
    protected DownloadProgressScreen progressbar;
    
    private static final boolean DEBUG = false;    
    
    /** Screen states indices */    
    public static final int XLET_BOOT_SCREEN 	= 0;    
    /**
     * These values index ScreenState; commandRequest's switch accepts exactly these four and
     * throws for any other state.
     */
    public static final int BROWSER_SCREEN 		= 1;
    public static final int BROWSER_GOTOURL 	= 2;
    public static final int DOWNLOAD_SCREEN 	= 3;
    
    /** Commands index. */    
    public static final String BOOT_CMD = "boot";
    public static final String GOTOURL = "gotourl";
    
    /** Public Actions for use be content handlers. */
    /** Open a URL */
    public static final String CONTENT_ACTION = "browse";
    /** Open a URL from the wap hub and show provisioning dialog */
    public static final String PROVDIAG_ACTION = "provdiag";
    /** Dial a phone number */
    public static final String DIAL_ACTION = "dial";
	/** Download content */
	public static final String DOWNLOAD_ACTION = "download";
    
    
    /**
     * handleContent acts only on these two MIME types, and ignores any other.
     */
    public static final String APP_MIME_TYPE = "application/vnd.taldetra.url";
    public static final String THEME_MIME_TYPE = "application/vnd.taldetra.theme";
    
    /** The states of the application. */    
    private ScreenState screenState;

    
    /**
    * Implement Xlet. Create and init Xlet.
    */
	public void initXlet(javax.microedition.xlet.XletContext xletContext) throws javax.microedition.xlet.XletStateChangeException {
		this.xletContext = xletContext;

		try {
			// The state machine starts in XLET_BOOT_SCREEN, so the queued BOOT_CMD goes through
			// mainTransitions.
			screenState = new ScreenState(this.xletContext, XLET_BOOT_SCREEN, BrowserXlet.class);
			
			this.xletContainer = xletContext.getContainer();

			// BOOT_CMD is queued on the AWT event thread, so BrowserUI is built there once
			// initXlet has returned.
			EventQueue.invokeLater(new Runnable() {
				public void run() {					
					commandRequest(BOOT_CMD, null);					
				}
			});

		} catch (javax.microedition.xlet.UnavailableContainerException exc) {
			// initCause keeps the container failure attached, since this exception type is built
			// with only a message.
			throw (javax.microedition.xlet.XletStateChangeException) new javax.microedition.xlet.XletStateChangeException("could not access xlet container").initCause(exc);
		}
	}
    /**
     * Implement start xlet. Wake up browser.
     */
    public void startXlet() throws javax.microedition.xlet.XletStateChangeException {
    
       	// The SIM check runs on every start. Because boot is asynchronous, screen or its browser
       	// may still be null here, and then there is nothing to wake.
       	if(isSIMinserted()) {
	        if (null != screen && null != screen.wapBrowser) {	            
	            screen.wapBrowser._frameworkIsNowInForeground();
	        }        	
       	}
        else { 
        	ResourceBundle bundle = ResourceBundle.getBundle("org/taldeTra/browser/resources");
            // With no SIM, the Xlet only shows a popup; closing it ends the Xlet through
            // notifyDestroyed.
            new PopupWindow(bundle.getString("NoSIM"), 2, new PopupClosedListener() {

				public void popupClosed() {					
					xletContext.notifyDestroyed();						
				}
            });
        }	
    }

    /**
     * Implement pause xlet. Put browser to sleep.
     */
    public void pauseXlet() {      
		if (null != screen && null != screen.wapBrowser) {
			// Skipped when the screen was never built or was already destroyed.
			screen.wapBrowser._frameworkIsNowInBackground();
		}
    }

    /**
     * Implement destroy xlet. Terminate UI.
     */
    public void destroyXlet(boolean unConditional) throws javax.microedition.xlet.XletStateChangeException {
        
        if (screen != null) {
            // terminateUI stops painting and frame updates before the reference is dropped.
            screen.terminateUI();
            screen = null;
        }
    
    }

    /**
     * Screen state transitions.
     */
    public void commandRequest(final String cmd, final Object param) {
        // Each state selects a handler; the same command can mean different things depending on
        // the current state.
        switch (screenState.getState()) {
        
/*********************************  XLET BOOT SCREEN *************************************************************/        
        case XLET_BOOT_SCREEN:
            mainTransitions(cmd, param);
            break;
/************************************* BROWSER SCREEN ***********************************************************/        
        case BROWSER_SCREEN:
            mainTransitions(cmd, param);
            break;
/************************************* BROWSER GOTOURL SCREEN ***********************************************************/        
        case BROWSER_GOTOURL:
        	mainTransitions(cmd, param);
          break;
/************************************* DOWNLOAD SCREEN ******************************************************************/ 
        case DOWNLOAD_SCREEN:
        	downloadTransitions(cmd, param);
          break;
/************************************************************************************************************************/         
        default:          // error
            throw new IllegalStateException("Invalid application state" + screenState);         
        } 
    }

 /************************************* Main Screen *************************************************************************************/
    private void mainTransitions(final String cmd, final Object param) {
	     // Handles quit, GOTOURL, BOOT_CMD, show_main and download_start; any other command is
	     // passed to ScreenState.unknownCmd.
	     if ("quit".equals(cmd)) {
	         doQuitCmd();
	     }
	     else if (GOTOURL.equals(cmd)) {
	    	 // param must be a URI, or the cast throws ClassCastException; a null URI is ignored
	    	 // by gotoURL.
	    	 screen.gotoURL((URI)param);
	     }
         else if (BOOT_CMD.equals(cmd)) {
        	 screen = new BrowserUI(this);        	 
        	 screenState.changeState(BROWSER_SCREEN, screen ,cmd, param);
         }
         else if (BrowserUI.BROWSER_SHOW_MAIN_CMD.equals(cmd)) {
        	 
        	 // show_main comes from BrowserUI's background thread, so showMain, which swaps Swing
        	 // components, is queued onto the event thread. Registration runs on the current
        	 // thread, and if it fails the failure is only printed.
        	 EventQueue.invokeLater(new Runnable() {
				public void run() {										
					screen.showMain();					
				}
			});        	
             try {
 				registerContentHandler(BrowserXlet.this);
 			} catch (ContentException e) {
 				e.printStackTrace();
 			}            
         }
         else if ("download_start".equals(cmd)) {

			HashMap params = (HashMap)param;
			try {
				// param must be a HashMap holding downloadSession and contentSize; if building the
				// screen throws, the state stays unchanged and the error is printed.
				progressbar = new DownloadProgressScreen(this, xletContainer, param);

				screenState.changeState(DOWNLOAD_SCREEN, progressbar, null, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
         }
         else 
        	 ScreenState.unknownCmd(cmd); 
     }
     
 /******************************************************  Download Screen ***************************************************************/
     
     private void downloadTransitions(String cmd, Object param) {
         
         // Only these four commands are acted on in the download state; any other command, quit
         // included, is ignored until the download ends.
         if ("download_progress".equals(cmd)) {        	 
			progressbar.updateProgress(param);
         } 
         else if ("download_complete".equals(cmd)) {
        	 
 			// stop may block for up to one second, so that the progress bar is seen before the
 			// browser screen returns.
 			progressbar.stop();
 			screenState.changeState(BrowserXlet.BROWSER_SCREEN, screen, null, null);
 			
 			progressbar = null;
 			         	
         } 
         else if ("download_error".equals(cmd)) {
        
 			// The error dialog is shown before stop and the state change, and it stays open after
 			// the browser screen returns.
 			progressbar.showErrorDialog();
			progressbar.stop();
			screenState.changeState(BrowserXlet.BROWSER_SCREEN, screen, null, null);
			progressbar = null;

         } 
         else if ("download_cancelled".equals(cmd)) {
        	 
    		 progressbar.stop();
    		 screenState.changeState(BrowserXlet.BROWSER_SCREEN, screen, null, null);
    		 progressbar = null;
         }
     }
     
     private void doQuitCmd() {
         // The return in the catch still runs the finally, so notifyDestroyed is called whether or
         // not destroyXlet throws.
         try {
             destroyXlet(true);
 
         } catch (javax.microedition.xlet.XletStateChangeException firstExc) {
 			return;
         }
 		finally {
 			xletContext.notifyDestroyed();
 		}
     }
     
 	
 	private boolean isSIMinserted() {
 		final net.taldeTra.svc.phone.PhoneSvc phoneSvc = (net.taldeTra.svc.phone.PhoneSvc)
 		TaldeTraPlatform.getService(PhoneSvc.class);

 		net.taldeTra.svc.phone.GSMAdminEntry adminEntry = new net.taldeTra.svc.phone.GSMAdminEntry();
 		adminEntry.fct = "IMEI";
 		
 		// Only the error message of this reply is read; a null reply falls through to the handset
 		// state check.
 		net.taldeTra.svc.phone.PhoneReply adminWriteTakeReply = phoneSvc.writeTake(adminEntry);

 		// a "No reachable radio" reply is treated as a SIM being present
		if (adminWriteTakeReply != null
				&& "No reachable radio"
						.equals(adminWriteTakeReply.getErrorMsg())) {
			return true;
		}

 		// otherwise rely on the handset's SIM insertion status
 		if (phoneSvc.getHandsetState().getSIMInsertionStatus() == 1) {
 			// True only when the status equals exactly 1; any other value means no SIM.
 			return true;
 		}
 		else return false;
 		
 	}
 
     
 /*********************************** ContentHandler Methods ******************************************************************************/    

     private static void registerContentHandler(ContentHandler contentHandler) throws ContentException {
         // A registration failure is logged and then rethrown to the caller, which prints it.
         try {
             HandlerRegistrar registrar = (HandlerRegistrar)net.taldeTra.TaldeTraPlatform.getService(HandlerRegistrar.class);
             registrar.register(contentHandler);
         } catch (ContentException e) { 
         	System.err.println("Content Exception " + e.getMessage());
         	throw e;
         }
     }
     
     /**
      * Returns at once; all the work runs later on the event queue, and failures of tid.done are
      * only logged. Browse brings the window to the front, opens the URI and completes the
      * transaction. Provisioning only completes it. Dial shows the confirmation dialog and
      * completes at once, without waiting for the user's choice. A MIME type or action that
      * matches nothing leaves the tid untouched.
      */
     public void handleContent(final TID tid, final URI uri, final String action, final String mimeType) throws ContentException {
         EventQueue.invokeLater(new Runnable() {
             public void run() {
                if ( APP_MIME_TYPE.equals(mimeType) ) {
                    if (CONTENT_ACTION.equals(action)) {
                        try {
                        	// If the container is unavailable, the failure is printed and
                        	// navigation still proceeds.
                        	SwingUtilities.getWindowAncestor(xletContext.getContainer()).toFront();
                        } catch (UnavailableContainerException e) {
                           e.printStackTrace();
                        } 
                        commandRequest(GOTOURL, uri);
                        try {
	                        tid.done();
	                    } catch (ContentException e) {
	                        System.err.println(e.getMessage());
	                    }
                      } else if (PROVDIAG_ACTION.equals(action)) {
                          try {
                              tid.done();
                          } catch (ContentException e) {
                              System.err.println(e.getMessage());
                          }
                      } else if (DIAL_ACTION.equals(action)) {                          
                          showDialDialog(uri);
                          try {
          					tid.done();
          				} catch (ContentException e) {
          					e.printStackTrace(System.err);
          				}
                          
                      }
                    } else if ( THEME_MIME_TYPE.equals(mimeType) ) {
                        if ( DOWNLOAD_ACTION.equals(action) ) {
                        	commandRequest(GOTOURL, uri);
                        	// Forcing BROWSER_SCREEN makes the following quit go through
                        	// mainTransitions even during a download. Because quit destroys the
                        	// Xlet, the URL request is only issued and not awaited.
                        	screenState.changeState(BROWSER_SCREEN, screen, "quit", null);
                        	commandRequest("quit", null);
                           
	                        try {
	                            tid.done();
	                        } catch (ContentException e) {
	                        	System.err.println(e.getMessage());
	                        }
                        }
                    }
                }
            });
        }
     
    /**
     * Builds a Call/Cancel dialog as an internal frame in the Xlet container. Only Call acts: it
     * launches the number as a phone-number dial request, and a background thread then waits for
     * that transaction. Cancel does nothing.
     */
    private void showDialDialog(final URI url) {
        ResourceBundle bundle = ResourceBundle.getBundle("org/taldeTra/browser/resources");
        // Example: for the URI tel:123, the {0} placeholder in ConfirmCallMessage becomes
        // "tel:123".
        String message = MessageFormat.format(bundle.getString("ConfirmCallMessage"), new String[]{ url.toString() });
        final String call = bundle.getString("Call");
        String cancel = bundle.getString("Cancel");
        JOptionPane dialog = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[]{ call, cancel });
        dialog.addPropertyChangeListener(new PropertyChangeListener() {
            
				public void propertyChange(PropertyChangeEvent evt) {
                    if (JOptionPane.VALUE_PROPERTY.equals(evt.getPropertyName()) && call.equals(evt.getNewValue())) {
                        final TID tid = ((ContentManager)TaldeTraPlatform.getService(ContentManager.class)).launch(url, DIAL_ACTION, "application/vnd.taldetra.phone-number");
                        // wait until the dial handler has finished
                        new Thread(new Runnable() {
                            public void run() {
                        try {
                            synchronized(tid) {
                                // Blocks this waiting thread until the transaction status
                                // reaches 3 or more. It relies on the status change being
                                // signalled on the tid's monitor.
                                while (tid.getStatus() < 3) {
                                    tid.wait();
                                }
                            }
                            // Once the transaction ends, any failure it recorded is only printed.
                            Exception exc = tid.getException();
                            if (exc != null) {
                                exc.printStackTrace(System.err);
                            }
                        } catch (InterruptedException exc) {
                            exc.printStackTrace(System.err);
                        }
                            }
                        }).start();
                    }
                }
            });
        dialog.createInternalFrame(xletContainer, bundle.getString("ConfirmCallTitle"));
    }
    
}
