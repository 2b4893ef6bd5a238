package org.taldeTra.setup.smsSettings;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.svc.phone.PhoneEntry;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.SMSEntry;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * This class is a JInternalFrame to allow the user to enter and set an
 * SMS Service Center number.
 * 
 */
public class SmsSettingsScreen extends JInternalFrame
							   implements ActionListener
{
    /** selection event */
    public static final String SELECT_CMD = "select_cmd";
    
    /** cancel event */
    public static final String CANCEL_CMD = "cancel_cmd";
    
    /** virtual key code for cancel key */
    public static final int VK_CANCEL = KeyEvent.VK_ESCAPE;
    /** virtual key code for activate key */
    public static final int VK_ACTIVATE = KeyEvent.VK_F3;
    
    /** forward help event code */
    public static final String FWD_HELP = "Help";
	
    private final ResourceBundle resources;

    /** to access the xlet container */
    private final ScreenOwner commander;

    private JTextField textField;
	private JComponent inputComponent;
    /**
     * Static, so every screen instance shares one PhoneSvc lookup. doWriteTake uses this field
     * directly and relies on it being set first.
     */
    private static PhoneSvc phoneService=null; // Phone service singleton

/**
 * Create a new instance that reports its commands to the given owner
 */
public SmsSettingsScreen(ScreenOwner commander) {
	this.commander = commander;
    // Set here because init() runs later on the event thread and reads the current SMSC through
    // phoneService.
    phoneService = getPhoneService();
	resources = ResourceBundle.getBundle("org/taldeTra/setup/smsSettings/resources");

    // The UI is built on the event dispatch thread, so the constructor returns before the screen
    // is filled.
    EventQueue.invokeLater(new Runnable() {
		 public void run() {
			init(); // now safe to update the UI
		 }
	 });

}

	/**
	 * Looks up PhoneSvc on the first call and caches it in the static field for later calls.
	 */
	public static PhoneSvc getPhoneService() {
        if (phoneService==null) {
            phoneService = (PhoneSvc)TaldeTraPlatform.getService(PhoneSvc.class);}
        return phoneService;
    }

private void init() {
	// The wait monitor covers the SMSC read, which runs on its own thread once the screen is built.
	final ProgressChooserMonitor pbm =
		new ProgressChooserMonitor(this, "",
		resources.getString("AccessingNetworkWait") , "", false);

	setupKeyStrokes();

	// body of screen consists of panel
	getContentPane().add(newTextFieldPanel());
	// set title
    setTitle(resources.getString("SMSC"));

    // define the menus for the screen
    setJMenuBar(ScreenMenus.createMenuBar(
			new JMenu[] {createLeftMenu(), createRightMenu()}));

	new Thread() {
		public void run() {
			// Read the current SMSC and show any read error in a popup
			final StringBuffer errorBuffer = new StringBuffer();
			// On a read failure the field still gets filled: with the reply payload, or an empty
			// string if no reply arrived.
			final String smscNumber = getSMSC(errorBuffer);
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					if (errorBuffer!=null && errorBuffer.length()>0) {
						String errorString = errorBuffer.toString();
						new PopupWindow(errorString, 5);
					}
					textField.setText(smscNumber);
					pbm.close();
				}
			});
		}
	}.start();
}

    /**
     * Both keys fire while any descendant has focus and reach actionPerformed the same way the
     * menu commands do.
     */
    private void setupKeyStrokes() {
        registerKeyboardAction(this, CANCEL_CMD,
                KeyStroke.getKeyStroke(VK_CANCEL, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(this, SELECT_CMD,
                KeyStroke.getKeyStroke(VK_ACTIVATE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
	
    /** construct the left menu for this screen */
	private JMenu createLeftMenu() {
		// single "Set" command
		return ScreenMenus.createSingleMenu(
				resources.getString("Set"), SELECT_CMD, this);
	}
	
    /** construct the right menu for this screen */
	private JMenu createRightMenu() {
		// single "Cancel" command
		return ScreenMenus.createSingleMenu(
				resources.getString("Cancel"), CANCEL_CMD, this);
	}


    /**
     * Handles commands from the menus, the key bindings and help forwarding. Any other command is
     * ignored.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
		if (command.equals(SELECT_CMD)) {
            // The SMSC write blocks on the phone service, so it runs on its own thread instead of
            // the event thread.
            new Thread() {
                public void run() {
                    updateSMSC();
                }
            }.start();
        } else if (command.equals(CANCEL_CMD)) {
            // The owner decides what cancel means; the xlet quits on CANCEL_CMD.
            commander.commandRequest(CANCEL_CMD, null);
        } else if (command.equals(FWD_HELP)) {
            showHelpOptionPane();
        }
    }

	/**
	* Called to create the panel where user enters SMSC number
	* @return The panel
	*/
	private JComponent newTextFieldPanel() {
		textField = new JTextField();
	    
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		JTextArea helpTextArea =
			new JTextArea(resources.getString("SMSCHelp"), 3, 20);
		helpTextArea.setLineWrap(true);
		helpTextArea.setWrapStyleWord(true);
		helpTextArea.setEditable(false);
		helpTextArea.setFocusable(false);
		helpTextArea.setOpaque(false);
		
		JLabel label = new JLabel(resources.getString("SMSNumber"));
		GridBagConstraints c = new GridBagConstraints();

	    c.gridx = 0;
	    c.gridy = 0;
	    c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
        ComponentType.setComponentType(textField, 3);

		p.add(label, c);

		// The text field goes in row 1, below the label, and stretches horizontally like it.
		c.gridy = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		p.add(textField, c);

		inputComponent = p;
		return inputComponent;
	}

	private void showHelpOptionPane() {
        CommonHelpPane.displayHelp(getParent(), resources, "SMSSettings",
                "SMSCHelp");
    }

    private void showResultOptionPane(String txt, int msgType) {
		final JOptionPane optionPane = new JOptionPane(txt,  
									msgType,
                                    JOptionPane.DEFAULT_OPTION,
									null,
									new Object[] {resources.getString("Continue"), null});
        optionPane.createInternalFrame(getParent(),
										   resources.getString("SMSC"));												  
        // Any value change, including pressing Continue, asks the owner to cancel. The xlet
        // therefore quits after every result, whether success or failure.
        optionPane.addPropertyChangeListener(
			new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					String prop = e.getPropertyName();
						if ("value".equals(prop)) {
							commander.commandRequest(CANCEL_CMD, null);
                        }
				}
			}
        );
    }

	/**
	* This method will update the Phone Service with a new SMSC
	* It will open another internal frame to load and display the 
	* progress of the set request
	* @see net.taldeTra.svc.phone.PhoneSvc
	*/
    private void updateSMSC() {
		String smscValue = null;
		if(textField != null) {
			smscValue = textField.getText();
		}
		// A missing field or empty text still gets sent to setSMSC, as an empty string.
		if(smscValue == null || (smscValue.length() == 0)) {
			smscValue = "";
		}
		final String smscValueConst = smscValue;
		int msgType = JOptionPane.ERROR_MESSAGE;
		String errMsg = null;
        // Wait monitor for the write. It is closed in the finally block, even on failure.
        final ProgressChooserMonitor pbm =
            new ProgressChooserMonitor(this, "",
                    resources.getString("AccessingNetworkWait"), "", 2500, false);

		try{
            PhoneReply writeTakeReply = setSMSC(smscValueConst);

            int errCode = writeTakeReply.errorCode();
	        // An errorCode of -1 is treated as success, the same as in getSMSC.
	        if(errCode == -1) {
				msgType = JOptionPane.INFORMATION_MESSAGE;
				errMsg = resources.getString("Success");
			} else {
				errMsg = resources.getString("FailedWithError") +
							"\n" + writeTakeReply.getErrorMsg();
			}
		} catch (NullPointerException ex) {
			errMsg = resources.getString("RequestTimedOut");
			// The finally block still runs after this return, so the monitor closes and the
			// timed-out message is shown as an error.
			return;
		} finally {
			final String resultMsg = errMsg;
			final int resultType = msgType;
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					pbm.close();
					showResultOptionPane(resultMsg, resultType);
				}
			});
		}
    }

	/**
	* Called to get the phone number of the SMSC from SIM
	* @param errMsg The buffer for error Message
	*/
	private String getSMSC(StringBuffer errMsg)
	{
		// The request carries only the function name; the SMSC number comes back as the reply
		// payload.
		SMSEntry reqSmsc=new SMSEntry();
		reqSmsc.fct="getSMSC";

        PhoneReply reply=null;
        reply = doWriteTake(reqSmsc, 20*1000);

        // A null reply counts as a timeout. Any errorCode other than -1 appends the code and the
        // service message to the caller's buffer.
        if (reply==null)
           errMsg.append(resources.getString("RequestTimedOut"));
		else if (reply.errorCode()!=-1)
			errMsg.append(resources.getString("FailedToRead")
				+ reply.errorCode()+" "+reply.getErrorMsg());

		// Returns an empty string when no reply arrived.
		return (reply!=null?reply.getPayload():"");
	}

	/**
	* Called to set the phone number of the SMSC on SIM
	* @param smscValue the SMSC number to set
	*/
	private PhoneReply setSMSC(String smscValue)
	{
        // The new number travels in the request along with the function name setSMSC. The caller
        // handles a null reply.
        PhoneReply setReply = doWriteTake(new SMSEntry(smscValue, "setSMSC"), 20*1000);
		return setReply;
	}

    /**
     * Sends the request through the shared phoneService and waits for its reply. Callers treat a
     * null return as a timeout.
     */
    private PhoneReply doWriteTake(PhoneEntry reqSmsc, int timeOut)
    {
        new PhoneReply(reqSmsc.getRefID());
        return phoneService.writeTake(reqSmsc);
    }

}//class SmsSettingsScreen
