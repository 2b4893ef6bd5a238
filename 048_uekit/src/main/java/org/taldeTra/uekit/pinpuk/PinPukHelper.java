/*
 * Turns phone-service replies to PIN and PUK attempts into popups and into the next command sent
 * to the ScreenOwner. handleReplyCode switches on the reply's error code. Depending on the code,
 * it asks for the PIN again, shows the SIM-locked warning, or reports the retries left through
 * handleBadPinPuk, which reads the counts from the PukListener. Some codes overwrite the TYPE1or2
 * field, and commands queued on the event thread read that field later, while origTYPE1or2 keeps
 * the type given at construction. mode decides whether an attempt counts as a PIN or a PUK entry.
 */
package org.taldeTra.uekit.pinpuk;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSIMReply;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

public class PinPukHelper {
 
 	protected final static boolean DEBUG = false;
 	public static final int MODE_PIN2 = 0;
 	public static final int MODE_PUK2 = 1;
 	public static final int MODE_PIN1 = 2;
 	public static final int MODE_PUK1 = 3;	
 	
 	private ScreenOwner owner;
 	
 	private ResourceBundle resourceBundle;
 	
 	/**
 	 * Stays -1 unless the five-argument constructor is used. Any value other than MODE_PUK1 or
 	 * MODE_PUK2 is treated as PIN mode.
 	 */
 	private int mode = -1;
 	
    public static final int TYPE1 = 1;
    public static final int TYPE2 = 2;    
    
    /**
     * Type now handled, 1 or 2. handleReplyCode can change it, and queued runnables read it when
     * they run, not when they are queued.
     */
    private int TYPE1or2 = TYPE2;
    private int origTYPE1or2 = TYPE1or2;  
    
   	/**
   	 * Both screens bind it to cancel.
   	 */
   	public static final int VK_END = KeyEvent.VK_ESCAPE;
	public static final int VK_ACTIVATE = KeyEvent.VK_F3;  
    
		
	public static final String PINPUK_SELECT_CMD = "Select";  
	public static final String PINPUK_CANCEL_CMD = "Cancel";  
	public static final String FIXEDDIALING_ENABLE_CMD = "Enable";  
    public static final String PINPUK_PIN1_CMD = "Pin1";  
    public static final String PINPUK_PIN2_CMD = "Pin2";
    public static final String PINPUK_PUK1_CMD = "Puk1";  
    public static final String PINPUK_PUK2_CMD = "Puk2";
    public static final String FIXEDDIALING_EDITOR_CMD = "Edit";     
            
   	/**
   	 * PinScreen checks a PIN against these bounds, and PukScreen checks a new PIN against them.
   	 * PukScreen requires a PUK of exactly FDN_MAX_PUK_SIZE characters.
   	 */
   	public static final int FDN_MIN_PIN_SIZE = 4;
	public static final int FDN_MAX_PIN_SIZE = 8;
      
	public static final int FDN_MIN_PUK_SIZE = FDN_MIN_PIN_SIZE;
	public static final int FDN_MAX_PUK_SIZE = FDN_MAX_PIN_SIZE;
	
	/**
	 * Used by handleBadPinPuk and by codes 12 and 18. Only the constructors that take a
	 * PukListener set it.
	 */
	private PukListener pin2puk2Listener;  
	
	private Container xletContainer;
  
 	public PinPukHelper(int TYPE1or2, ScreenOwner owner,
 		Container xletContainer) {
					
		this.owner = owner;
		this.TYPE1or2 = TYPE1or2;
		origTYPE1or2 = TYPE1or2;
		resourceBundle = ResourceBundle.getBundle("org/taldeTra/uekit/pinpuk/resources");		
		this.xletContainer = xletContainer;
							
 	} /* con. */
 	
 	public PinPukHelper(int TYPE1or2, ScreenOwner owner, PukListener pin2puk2Listener, 
 		Container xletContainer) {
		this(TYPE1or2, owner, xletContainer);
		this.pin2puk2Listener = pin2puk2Listener;					
 	} /* con. */
 	
 	public PinPukHelper(int TYPE1or2, ScreenOwner owner, PukListener pin2puk2Listener, 
 		int mode, Container xletContainer) {		 		
		this(TYPE1or2, owner, pin2puk2Listener, xletContainer);
		this.mode = mode;							
 	} /* con. */ 	
 	 	
 	public void handleReplyCode(PhoneReply reply, final Object pinpukData) {
		int newreply = -1;

        String leftErrorMsg = null;
		
		// A null reply is reported as a time-out, and no further command is queued.
		if(reply == null) {  
		    new PopupWindow(resourceBundle.getString("TimedOut"));
				
		} else {
            
            int replyCode = reply.errorCode();
            String errorMsg = reply.getErrorMsg();
                
            switch (replyCode)
            {
                // Code 11 selects type 1 and code 17 selects type 2. Either way a new PIN request
                // for that type is queued, with pinpukData passed through.
                case 11:
                case 17:
                    // PIN entry is requested again for the reported type
                    if (replyCode == 11) {
                        TYPE1or2 = TYPE1;
                    } else 
                    {
                        TYPE1or2 = TYPE2;
                    }
                    EventQueue.invokeLater(
						new Runnable() {
						    public void run() {
    							owner.commandRequest(TYPE1or2 == TYPE1 ? PINPUK_PIN1_CMD : PINPUK_PIN2_CMD, pinpukData);
    						} /* run */
                        } /* runnable */
				    );
                    break;
                // Code 12 selects type 1 and code 18 selects type 2. In PIN mode the SIM-locked
                // warning leads on to the PUK screen; in PUK mode the retry count is checked
                // instead.
                case 12:
                case 18:
                {
                    if (replyCode == 12) {
                        TYPE1or2 = TYPE1;
                    } else {
                        TYPE1or2 = TYPE2;
                    }

					boolean puk = mode == MODE_PUK1 || mode == MODE_PUK2;
					if(!puk) { // PIN mode?
						showPUKMessage(pin2puk2Listener.getServiceProviderName(), pinpukData);
					} else {
					    handleBadPinPuk(pinpukData);
					}

                }
                break;
                case 16:
                    handleBadPinPuk(pinpukData);
                    break;
                // Any other code shows the reply's error message and the current type in one
                // popup.
                default:
                                                        
			 	String replyData =
				MessageFormat.format(resourceBundle.getString("FailedPINUnknownErrorXXX"),
					new String[] {errorMsg, TYPE1or2 + ""});
                					                                        
				new PopupWindow(replyData, 4);                    

		   		break;
            } /* switch */
        } /* if */
    } /* handleReplyCode */
    
    /**
     * Attempts index 0 or 1 holds PIN retries for type 1 or 2, and index 2 or 3 holds PUK retries.
     * For example, type 2 in PUK mode with attempts {3, 3, 10, 5} reads index 3 and reports 5
     * retries.
     */
    private void handleBadPinPuk(final Object pinpukData) {
        PhoneReply pinRetries = pin2puk2Listener.getPINRetries(TYPE1or2);
        
        int pin_puk_left = 0;
        // pin_puk_left stays 0, which is handled as no retries left, when the reply is null, has
        // an error code other than -1, is not a PhoneSIMReply, or has an array too short for the
        // index.
        if(pinRetries != null && pinRetries.errorCode() == -1 && pinRetries instanceof PhoneSIMReply) {
            int attempts[] = ((PhoneSIMReply)pinRetries).attempts;

			boolean puk = mode == MODE_PUK1 || mode == MODE_PUK2;
            if(!puk) {            	
            	
                int index = -1;
                if(TYPE1 == TYPE1or2) {
                    index = 0;
                } else {
                    index = 1;
                }
                if(attempts != null && attempts.length > index)
                	pin_puk_left = attempts[index];                
            } else {
                int index = -1;
                if(TYPE1 == TYPE1or2) {
                    index = 2;
                } else {
                    index = 3;
                }
			    if(attempts != null && attempts.length > index)
                	pin_puk_left = attempts[index];                	                	                            
            }                
        } /* if */
		
        // With no retries left, PIN mode sends the user on to the PUK screen. PUK mode shows a
        // customer-support popup and tells the owner to cancel.
        if(pin_puk_left == 0) {     	
			String serviceProviderName = pin2puk2Listener.getServiceProviderName();
			boolean puk = mode == MODE_PUK1 || mode == MODE_PUK2;
			if(!puk) { // PIN mode?
				showPUKMessage(serviceProviderName, pinpukData);
			} else {
				new PopupWindow(resourceBundle.getString("ContactCustomerSupport"), 5);
			 	EventQueue.invokeLater(
					new Runnable() {
				            public void run() {
			                    owner.commandRequest(PinPukHelper.PINPUK_CANCEL_CMD, null);
						    } /* run */
                    } /* runnable */
				 );
		    } /* if */
		} else {
			String pinpuk = null;
			String leftMsg = null;
			boolean puk = mode == MODE_PUK1 || mode == MODE_PUK2;			
			if(!puk) { // PIN mode?
				pinpuk = MessageFormat.format(resourceBundle.getString("PINx"),
						new String[] {TYPE1or2 + ""});
			} else { // PUK mode?				
				pinpuk = MessageFormat.format(resourceBundle.getString("PUKx"),
						new String[] {TYPE1or2 + ""});				
			} /* if */

            // Exactly one retry left uses a separate message with no count.
            if(pin_puk_left != 1) {
                leftMsg = MessageFormat.format(resourceBundle.getString("InvalidPINPUKXRetries"),
						new String[] {pinpuk, String.valueOf(pin_puk_left)});	                
            } else {
                leftMsg = MessageFormat.format(resourceBundle.getString("InvalidPINPUKXRetries1"),
						new String[] {pinpuk});	                
            } /* if */
			new PopupWindow(leftMsg, 5);
			
			if(origTYPE1or2 != TYPE1or2) { // type differs from the one this helper was created for
			    System.err.println("PinPukHelper.handleBadPinPuk resetting PUK screen");
                // Queues the PUK command for the type the reply selected, in both PIN and PUK
                // mode.
                EventQueue.invokeLater(
                    new Runnable() {
                        public void run() {
                            owner.commandRequest(
                                TYPE1or2 == TYPE1
                                ? PinPukHelper.PINPUK_PUK1_CMD
                                : PinPukHelper.PINPUK_PUK2_CMD
                            , pinpukData);
                        } /* run */
                    } /* runnable */
                ); /* EventQueue.invoke */
			}
			 
		} /* if */
    } /* handleBadPinPuk */

    /**
     * Shows a warning internal frame built on xletContainer that names the PIN, the PUK and the
     * provider. Choosing Continue or closing the frame queues the PUK command for the current
     * type.
     */
    public void showPUKMessage(String serviceProviderName, final Object pinpukData) {
		final String continueKey = resourceBundle.getString("Continue");
		String pin = MessageFormat.format(resourceBundle.getString("PINx"),
				new String[] {TYPE1or2 + ""});
		String puk = MessageFormat.format(resourceBundle.getString("PUKx"),
				new String[] {TYPE1or2 + ""});
		final String warn = MessageFormat.format(resourceBundle.getString("SIMXXXLocked"),
				new String[] {pin, puk, serviceProviderName});
				
		final JOptionPane optionPane = new JOptionPane(warn, JOptionPane.WARNING_MESSAGE,
				JOptionPane.DEFAULT_OPTION, null, new Object[] {null, continueKey});
		
		optionPane.addPropertyChangeListener(
		    new PropertyChangeListener() {
			    public void propertyChange(PropertyChangeEvent e) {
					// The String test compares by reference with the same continueKey instance
					// that was put in the options array. -1 is JOptionPane.CLOSED_OPTION, reported
					// when the frame is closed.
					if((e.getNewValue() instanceof String && continueKey == e.getNewValue()) ||
				    	(e.getNewValue() instanceof Integer && -1 == ((Integer)e.getNewValue()).intValue())) { // 'Continue' or close button on internal frame
						EventQueue.invokeLater(
							new Runnable() {
						        public void run() {
									owner.commandRequest(TYPE1or2 == TYPE1 ? PINPUK_PUK1_CMD : PINPUK_PUK2_CMD, pinpukData);
								} /* run */
                            } /* runnable */
						 );
					} /* if */
                } /* propertyChange */
            }
            
        );
		
		optionPane.createInternalFrame(xletContainer, resourceBundle.getString("SIMLocked"));
		
    } /* showPUKMessage */
	
} /* class PinPukHelper */
