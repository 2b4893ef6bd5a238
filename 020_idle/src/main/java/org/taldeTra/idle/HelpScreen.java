/*
 * Shows help text in an internal option pane inside the container and reports its dismissal to the
 * screen owner as HELP_CANCEL_CMD. restOfStartScreen builds the pane and attaches a listener for
 * its value changes. The listener forwards a Close press, CLOSED_OPTION or HELP_OPTION_CLOSE; the
 * last two can also arrive through close(int). The owner always receives an Integer: CLOSED_OPTION
 * for the button, the received integer otherwise.
 */
package org.taldeTra.idle;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.dialer.MappedSendKeyHandlerScreen;
import org.taldeTra.dialer.MappedSendKeyListener;

/**
 * Displays a jpop window 
 * with helpful text.
 */
public class HelpScreen extends MappedSendKeyHandlerScreen{
	
	public final static String HELP_CANCEL_CMD =
		"cancel";
	
	/**
	 * Custom value, distinct from CLOSED_OPTION, that close(int) can pass so the owner can tell
	 * the two kinds of close apart.
	 */
	public final static int HELP_OPTION_CLOSE = 100;
	
	private ScreenOwner screenOwner;
	private Container xletContainer;
	private String helpText;
	private JOptionPane pane;

	/** Creates a new instance of Help Screen */
	public HelpScreen(ScreenOwner owner, Container xletContainer, 
		String helpText) {
		this.screenOwner = owner;
		this.xletContainer = xletContainer;
		this.helpText = helpText;
	}
	
	private void initComponents(){
		ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/idle/resources");
		final String closeString = resources.getString("Close");
		String title = resources.getString("Help");
		
		pane = new JOptionPane(helpText, JOptionPane.INFORMATION_MESSAGE,
						JOptionPane.DEFAULT_OPTION, 
						null, new Object[] { null, closeString });
		pane.createInternalFrame(xletContainer, title);
		pane.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent e) {
                        // Any other value, such as an unrelated integer passed to close(int), is
                        // ignored.
                        if (((e.getNewValue() instanceof String) && 
                             closeString.equals((String)e.getNewValue())) ||
                            ((e.getNewValue() instanceof Integer) && 
                              ((JOptionPane.CLOSED_OPTION == ((Integer)e.getNewValue()).intValue()) || 
                                 (HELP_OPTION_CLOSE == ((Integer)e.getNewValue()).intValue())))) { 
                            Integer integerValue = null;
                            // A Close press is reported as CLOSED_OPTION, so the owner never gets
                            // the label string.
                            if (e.getNewValue() instanceof String)
                                integerValue = new Integer(JOptionPane.CLOSED_OPTION);
                            else
                                integerValue = (Integer)e.getNewValue();
                            screenOwner.commandRequest(HELP_CANCEL_CMD, integerValue);
        				}
        			}
        		});
	}
	
	public void close(int optionOwner) {
		if(pane != null) {
			// Firing VALUE_PROPERTY with old value 0 routes optionOwner through the listener
			// above. An optionOwner of 0 fires nothing because old and new match, and only
			// CLOSED_OPTION or HELP_OPTION_CLOSE reach the owner.
			pane.firePropertyChange(JOptionPane.VALUE_PROPERTY, 0, optionOwner);
		}
	}
	
    /**
     * Every key is reported handled except where the superclass declines it and the key is the
     * send key. That case goes to the default send-key handling.
     */
    public boolean handleKey(int eventType, int keyCode){
        boolean handled = super.handleKey(eventType, keyCode);
        
        // send
        if ( handled == false && keyCode == MappedSendKeyListener.VK_THAT_REPRESENTS_SEND ){
            // activate sendkey in the default way
            return handleSendKeyInTheDefaultWay();
        }
        
        return true;
    }
    /**
     * The pane is built only here, so close(int) does nothing before the screen starts.
     */
    public void restOfStartScreen(){
        initComponents();
    }
    public void restOfClean(){         
    }

}
