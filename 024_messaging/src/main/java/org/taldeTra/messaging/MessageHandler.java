/*
 * Runs the messaging client as an xlet and receives messaging content requests from the platform.
 * initXlet must run first: it stores the context, sets up the screen state and the container, and
 * registers this object with the platform's HandlerRegistrar. handleContent maps each MIME type
 * and action pair to a command name and queues it on the AWT event thread. commandRequest then
 * routes the command by the current screen state, and bootTransitions decodes the URI, resolves
 * "sis:/" handles, builds a composer or reader screen and changes state. Cancelling, in any state
 * that reaches cancelAction, tears the whole xlet down.
 */
package org.taldeTra.messaging;

import java.awt.Container;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InfoCollection;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenState;

/**
 * Xlet and content handler of the messaging client.
 * Content requests (compose, view, SIM full) are dispatched to the
 * matching composer, reader or SIM folder screen.
 */
public class MessageHandler extends MessageCommonTransitions implements Xlet, ContentHandler, MessageConstants {
    /**
     * Command names that handleContent queues and that bootTransitions compares with equals to
     * choose which screen to build.
     */
    private final static String COMPOSE_MSG          = "msg_compose";
    private final static String COMPOSE_TO_LIST      = "msg_compose_to_list";
    private final static String VIEW_SMS             = "msg_view_sms";
    private final static String VIEW_MMS             = "msg_view_mms";
    private final static String VIEW_CBS             = "msg_view_cbs";
    private final static String SHOW_SIM_FOLDER_CMD  = "show_sim_folder";

    /**
     * Screen state ids used in the commandRequest switch; XLET_HANDL_SCREEN is the starting state
     * given to ScreenState in initXlet, and any state not listed here is passed to the superclass.
     */
    private final static int XLET_HANDL_SCREEN   = 0;
    private final static int XLET_PAUSED_SCREEN  = 1;
    private final static int SIM_FOLDER_SCREEN   = 2;

    /**
     * Null until initXlet stores the context; the private destroyXlet() passes this value on, so
     * it relies on init having run.
     */
    private XletContext xlet       = null;
    
    /**Container the screens of this xlet are shown in **/
    private Container xletContainer;
    
	/**
	 * The xlet manager creates the instance through this no-argument constructor; all setup is
	 * left to initXlet.
	 */
	public MessageHandler () {}
    
    /**
     * Sets up the screen state before fetching the container, and registers the handler last, so
     * content requests only arrive once both fields are set.
     */
    public void initXlet(XletContext ctx) throws XletStateChangeException {
        xlet = ctx;
        
        try {
        	// State change to 0: state of this xlet
            screenState = new ScreenState(xlet,
                                          XLET_HANDL_SCREEN, 
                                          MessageHandler.class); 
            
            // If the container is unavailable, the exception is caught below and reported as
            // XletStateChangeException, so initialisation fails.
            this.xletContainer = this.xlet.getContainer();
            
            if (null != this.xletContainer) {
            } 
        }
        catch (UnavailableContainerException exc) {
            System.err.println("MessageHandler#initXlet(): unavailable container");
            throw new XletStateChangeException("cannot find a valid container");
        }
        
        //---Registers the handler in TaldeTra--
        try {
            // A ContentException from registration ends initXlet normally, leaving the xlet
            // initialised but not registered.
            registerContentHandler(this);
        }
        catch (ContentException ce) {
        	return;
        }
    }
    /**
     * Nothing is built at start; screens are only created when content requests arrive.
     */
    public void startXlet() throws XletStateChangeException {
        return;
    }
    public void pauseXlet() {
        // Pausing only stops SMIL playback through the inherited helper and leaves the screen
        // state unchanged.
        pauseSMILIfPlaying();
    }
    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
        // A conditional destroy is refused every time by throwing, so only an unconditional
        // request gets past here.
        if (false == unconditional) {
            throw new XletStateChangeException(getClass().getName() + ": cannot exit");
        }
        try {
            // Removes every component from the container, which drops whatever screen is showing.
            xlet.getContainer().removeAll();
        }
        catch (UnavailableContainerException exc) {
            throw new XletStateChangeException("MessageHandler#destroyXlet(): no container");
        }
        return;
    }
    private void destroyXlet() {
       // Delegates to the inherited overload that takes the stored context; this differs from the
       // public lifecycle method.
       destroyXlet(xlet);
    }
    protected Container getXletContainer() {
        return xletContainer;
    }
    protected void cancelAction(String cmd) {
        // Every cancel, whatever the command, ends the xlet rather than returning to an earlier
        // screen.
        destroyXlet();
    }
	public void handleContent(TID tid, URI contentId, String action, String mimeType) throws ContentException {
        // Final copy so the anonymous Runnables below can capture the URI.
        final URI uri = contentId;
        
        /*
		 * activate the Swing instance and make it visible.
		 */
		SwingUtilities.getWindowAncestor(getXletContainer()).toFront();
		getXletContainer().setVisible(true);

        // Example: mimeType "message/vnd.taldetra.sms" with action "view" queues VIEW_SMS. An
        // unmatched action or MIME type queues nothing but still reaches tid.done below.
        if ("message/vnd.taldetra.sms".equals(mimeType)) {
            if("new".equals(action)) {
                // invokeLater builds screens on the event thread and runs after this method has
                // returned, so tid.done is called before the command is handled.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        commandRequest(COMPOSE_MSG, uri);
                    }
                });
            }
            else if("view".equals(action)) {
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        commandRequest(VIEW_SMS, uri);
                    }
                });
            }
        	else if("newList".equals(action)) {
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        commandRequest(COMPOSE_TO_LIST, uri);
                    }
                });
        	}
        }
        else if ("message/vnd.taldetra.mms".equals(mimeType)) {
        	// MMS "new" and "newList" reuse the same compose commands as SMS; only "view" gets its
        	// own command.
        	if("new".equals(action)) {
            	EventQueue.invokeLater(new Runnable() {
            		public void run() {
            			commandRequest(COMPOSE_MSG, uri);
            		}
            	});
        	}
        	else if("view".equals(action)) {
        		EventQueue.invokeLater(new Runnable() {
        			public void run() {
        				commandRequest(VIEW_MMS, uri);
        			}
        		});
        	}
        	else if("newList".equals(action)) {
        		EventQueue.invokeLater(new Runnable() {
        			public void run() {
        				commandRequest(COMPOSE_TO_LIST, uri);
        			}
        		});
        	}
        }
        else if ("message/vnd.taldetra.cbs".equals(mimeType)) {
        	// Cell broadcast content only supports viewing; any other action is ignored.
        	if("view".equals(action)) {
            	EventQueue.invokeLater(new Runnable() {
            		public void run() {
            			commandRequest(VIEW_CBS, uri);
            		}
            	});
        	}
        }
        else if ("application/vnd.taldetra.simfull".equals(mimeType)) {
        	if("sim_full".equals(action)) {
        		EventQueue.invokeLater(new Runnable() {
        			public void run() {
        				// Null data makes bootTransitions take its null-data branch, which handles
        				// only this command.
        				commandRequest(SHOW_SIM_FOLDER_CMD, null);
        			}
        		});
        	}
        	else {
            	// Thrown before tid.done, so this request is not marked done here.
            	throw new ContentException("Unexpected action ("+action+")");
            }
        }
		try {
			// Done is signalled once the command is queued; a failure here is only logged.
			tid.done();
		} 
		catch (ContentException ce) {
			System.err.println("MessageHandler#cancelAction():" + action + " mimetype:" + mimeType);
			ce.printStackTrace();
		}
    }
 
    /*
     * Commands are ignored in the XLET_PAUSED_SCREEN state; states not
     * handled here go to the common transitions.
     */
    public void commandRequest(String cmd, Object data) {
        // The state is read on every call, so the same command can act differently depending on
        // the screen currently shown.
        int state = screenState.getState();
        switch(state) {
        case XLET_HANDL_SCREEN:
        {
            bootTransitions(cmd, data);
            break;
        }
        case XLET_PAUSED_SCREEN:
        {
        	// Commands arriving in this state are dropped.
        	;
        	break;
        }
        case SIM_FOLDER_SCREEN: {
        	simFolderTransitions(cmd, data);
        	break;
        }
        default:
            // Composer and reader states set by bootTransitions are handled by the common
            // transitions in the superclass.
            super.commandRequest(cmd, data);
            break;
        }
    }
    private void bootTransitions(final String cmd, Object data) {
        // Data is null only for the SIM folder command; any other command without data is reported
        // as unknown.
        if(null == data) {
            if(SHOW_SIM_FOLDER_CMD.equals(cmd)) {
            	SIMMessageListScreen simScrn = new SIMMessageListScreen(this, xletContainer);
            	simScrn.init();
                
                // After this change, later commands are routed to simFolderTransitions.
                screenState.changeState(SIM_FOLDER_SCREEN, simScrn, cmd, data);
                
            }
            else {
                ScreenState.unknownCmd(cmd);
            }
        }
            
        else {
            try {
            	
            	// Data must be a URI, or the cast throws ClassCastException, which is caught
            	// below. Decoding turns "sis:/a%20b" into "sis:/a b" and also turns '+' into a
            	// space.
            	String decodedDataStr = URLDecoder.decode(((URI) data).toString(), "UTF-8");
                // A blank address cannot be composed to, so a warning dialog is shown instead of a
                // screen.
                if((null == decodedDataStr) || (decodedDataStr.trim().equals(""))) {
                    ResourceBundle rb = getResourceBundle();
                    String continueString = rb.getString("Continue");
                    JOptionPane noNumberOptionPane = new JOptionPane(rb.getString("NoNumberWarning"), 
                    								JOptionPane.WARNING_MESSAGE);
                    // Choosing any option sets VALUE_PROPERTY, which fires the listener below and
                    // cancels, ending the xlet.
                    noNumberOptionPane.setOptions(new Object[] {null, continueString});
                    noNumberOptionPane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent event) {
                            cancelAction(cmd);
                        }
                    });
                    noNumberOptionPane.createInternalFrame(xletContainer, rb.getString("Messaging"));
                }
                else {
                    Handle h = null;
                    // The prefix test ignores case, so "SIS:/..." also matches. If the lookup
                    // fails, the exception is printed and h stays null.
                    if(decodedDataStr.toLowerCase().startsWith("sis:/")) {
                        try {
                        	h = MessageHelper.infoSvc().getHandle(decodedDataStr);
                        }
                        catch(URISyntaxException exc1) {
                        	exc1.printStackTrace();
                        }
                        catch(InformationServiceException exc2) {
                        	exc2.printStackTrace();
                        }
                        catch(NullPointerException exc3) {
                        	exc3.printStackTrace();
                        }
                    }
                    if(COMPOSE_MSG.equals(cmd)) {
                        MessageScreen composer = null;
                        // With no handle, the whole decoded string becomes the initial address.
                        // This includes a "sis:/" string whose lookup failed.
                        if(h == null) {
                            composer = composeWithNumber(decodedDataStr);
                            composer.init();
                        }
                        else if(h.getType().equals("text/plain")) {
                            composer = composeWithText(h);
                            composer.init();
                        }
                        else if(h.getType().startsWith("text/")) {
                            composer = composeWithAttachment(h);
                            composer.init();
                        }
                        else if((h.getType()).startsWith("image/")
                        		|| (h.getType()).startsWith("video/")
                        		|| (h.getType()).startsWith("audio")) {
                            composer = composeWithInlineMedia(h);
                            composer.init();
                        }
                        else if(h.getType().equals("application/vnd.taldetra.collection")) {
                            composer = composeWithPeopleList(h);
                            composer.init();
                        }
                        else {
                            // An unrecognised handle type is logged, and a composer built with
                            // true is opened with no initial content.
                            System.err.println("MessagHandler#bootTransitions() Unknown compose request for mimetype="+h.getType());
                            composer = getMessageComposerScreen(true);
                            composer.init();
                        }
                        // COMPOSE_MSG and COMPOSE_TO_LIST move to the same state, MSG_COMPOSER_SCREEN,
                        // whichever composer was built.
                        screenState.changeState(MSG_COMPOSER_SCREEN, composer, cmd, data);
                    }
                    else if((COMPOSE_TO_LIST).equals(cmd)) {
                        // Without a handle, the composer is built with false and has no
                        // recipients.
                        MessageScreen composer = (null == h) ? getMessageComposerScreen(false) : composeWithRecipientList(h);
                        composer.init();
                        
                        screenState.changeState(MSG_COMPOSER_SCREEN, composer, cmd, data);
                    }
                    else if(VIEW_SMS.equals(cmd)) {
                    	// h may be null here, when the string lacks the "sis:/" prefix or the
                    	// lookup failed; it is passed to the reader as is.
                    	MessageScreen smsReader = new MessageSMSReaderScreen(this, h, xletContainer);
                    	smsReader.init();
                    	screenState.changeState(SMS_READER_SCREEN, smsReader, cmd, data);
                    }
                    else if(VIEW_CBS.equals(cmd)) {
                    	// CBS reuses the SMS reader screen but enters its own state, CBS_READER_SCREEN,
                    	// rather than the SMS state SMS_READER_SCREEN.
                    	MessageScreen cbsReader = new MessageSMSReaderScreen(this, h, xletContainer);
                    	cbsReader.init();
                    	screenState.changeState(CBS_READER_SCREEN, cbsReader, cmd, data);
                    }
                    else if(VIEW_MMS.equals(cmd)) {
                    	// MMS viewing is delegated to the inherited viewMMS; no state change
                    	// happens in this method.
                    	viewMMS(cmd, h);
                    }
                    else {
                        ScreenState.unknownCmd(cmd);
                        System.err.println("MessageHandler#bootTransitions() unknown command: "+cmd);
                        // An unknown command with data is treated as a cancel, so the xlet ends.
                        cancelAction(cmd);
                    }
                }
            }
            catch(ClassCastException exc) {
                // Reached when data is not a URI; no screen is built and the state is unchanged.
                System.err.println("MessageHandler#bootTransitions() Unexpected data type "+data.getClass().getName());
                exc.printStackTrace();
            } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }
    }
    private void simFolderTransitions(String cmd, Object data) {
    	// Only the cancel command is handled here, and it ends the xlet like any other cancel.
    	if("msg_scrn_cancel".equals(cmd)) {
    		cancelAction(cmd);
    	}
    	else {
    		ScreenState.unknownCmd(cmd);
    	}
    }

    /**
     * Builds the composer with false and seeds the given string as its first address.
     */
    private MessageComposerScreen composeWithNumber(String number) {
        MessageComposerScreen rv = getMessageComposerScreen(false);
        rv.addInitAddress(number);
        return rv;
    }

    private MessageComposerScreen composeWithText(Handle data) {
        MessageComposerScreen rv = getMessageComposerScreen(true);
        // The text comes from getTextContent, which yields an empty string if the read fails.
        rv.setInitPayload(getTextContent(data));
        return rv;
    }
    private MessageComposerScreen composeWithAttachment(Handle data) {
        MessageComposerScreen rv = getMessageComposerScreen(true);
        rv.addInitAttachment(data);
        return rv;
    }

    private MessageComposerScreen composeWithPeopleList(Handle data) {
        MessageComposerScreen rv = getMessageComposerScreen(true);
        try {
            // The handle is converted to an InfoCollection, and its handles are cast through a raw
            // Collection to Handle. On InformationServiceException, the composer is returned with
            // the attachments added so far.
            InfoCollection ic = (InfoCollection) data.getTypedObject(InfoCollection.class);
            for(Handle att : (Collection<Handle>) (Collection) ic.getHandles()) {
                rv.addInitAttachment(att);
            }
        }
        catch(net.taldeTra.information.InformationServiceException exc) {
            exc.printStackTrace();
        }
        return rv;
    }
    private MessageComposerScreen composeWithInlineMedia(Handle data) {
        MessageComposerScreen rv = getMessageComposerScreen(true);
        // Only one insert is made, chosen by type prefix; a type that matches none of these
        // prefixes leaves the composer empty.
        if((data.getType()).startsWith("image/")) {
        	rv.insertInitPicture(data);
        }
        else if((data.getType()).startsWith("video/")) {
        	rv.insertInitVideo(data);
        }
        else if((data.getType()).startsWith("audio/")) {
        	rv.insertInitSound(data);
        }
        return rv;
    }
    private MessageComposerScreen composeWithRecipientList(Handle handle) {
        MessageComposerScreen rv = getMessageComposerScreen(false);

        InfoCollection recipientCollection;
        try {
            recipientCollection = (InfoCollection) handle.getTypedObject(InfoCollection.class);
            for(Handle recipient : (Collection<Handle>) (Collection) recipientCollection.getHandles()) {
                // Recipients without PREFERRED_NUMBER are logged and skipped. For example, with
                // three recipients where one lacks the attribute, the composer gets two addresses.
                String number = recipient.getAttribute("PREFERRED_NUMBER");
                if(null != number) {
                    rv.addInitAddress(number);
                }
                else {
                    System.err.println("MessageHandler.composeWithRecipients(): recipient "+recipient.getAttribute("name")+" has no preferred access.");
                }
            }
        } 
        catch(IllegalArgumentException exc) {
            exc.printStackTrace();
        }
        catch(InformationServiceException exc) {
            exc.printStackTrace();
        }
        return rv;
    }
    
    /**
     * Returns "" for any type other than text/plain and for any read failure that is caught.
     */
    private String getTextContent(Handle h) {
        String rv = ""; //$NON-NLS-1$
        InputStream s = null;
        if(h.getType().equals("text/plain")) {
            InputStreamReader r = null;
            StringBuffer buff = new StringBuffer();
            try {
                s = (InputStream) h.getTypedObject(InputStream.class);
                // The content is always decoded as UTF-8, whatever encoding the source uses.
                r = new InputStreamReader(s, "UTF-8");
                if(null != r) {
                    int n;
                    char[] buffer = new char[1024];
                    // read returns -1 at the end, which ends the loop. For example, 2500 chars
                    // arrive as 1024, 1024 and 452 before -1.
                    while(0 < (n=r.read(buffer))) {
                        buff.append(buffer, 0, n);
                    }
                    rv = buff.toString();
                }
            }
            catch(IOException e) {
                // On a caught failure, any partly read text is discarded and "" is returned.
                rv = "";
            }
            catch (IllegalArgumentException e) {
                rv = "";
            }
            catch (InformationServiceException e) {
                rv = "";
            }
            finally {
                try {
                    // Closing the reader also closes its stream, so the stream is closed directly
                    // only when no reader was created.
                    if(null != r) {
                        r.close();
                    }
                    else if(null != s) {
                        s.close();
                    }
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rv;
    }


    private static void registerContentHandler(ContentHandler cht) throws ContentException {
        try {
            // Looks up the platform's registrar service and registers the given handler with it.
            HandlerRegistrar reg = (HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class);
            reg.register(cht);
        }
        catch(ContentException ce) {
            // Rethrown unchanged, so the failure reaches initXlet, which returns without
            // registering.
            throw ce;
        }
    }
    
}
