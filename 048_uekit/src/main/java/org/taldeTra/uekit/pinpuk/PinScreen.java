/*
 * A one-field PIN entry frame that checks the typed PIN's length and passes it to a PinListener on
 * a separate thread. Escape cancels from anywhere in the frame, and F3 on the field or the
 * Continue menu submits. The constructor's type and data go back unchanged with every callback.
 */
package org.taldeTra.uekit.pinpuk;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.awt.im.ComponentType;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.swing.PopupWindow;

public class PinScreen extends JInternalFrame implements ActionListener {

    private JPanel mainPanel;
	private ResourceBundle resourceBundle;
	private PinField field;
    private final static boolean DEBUG = false;
    
    private PinListener pinListener;
    private Object data;
    
    private final int TYPE1or2;
    
    public PinScreen(int TYPE1or2, final PinListener pinListener,
    	final Object data, String caption) {    	

    	this.TYPE1or2 = TYPE1or2;

        this.pinListener = pinListener;
        this.data = data;        

		resourceBundle = ResourceBundle.getBundle("org/taldeTra/uekit/pinpuk/resources");

        setTitle(caption);
        
		initComponents();		

    } /* con. */
    
	private void initComponents() {

        mainPanel = new JPanel();
	    mainPanel.setLayout(new BoxLayout(mainPanel, 
			BoxLayout.Y_AXIS));
        
        registerKeyboardAction(this, 
			PinPukHelper.PINPUK_CANCEL_CMD, KeyStroke.getKeyStroke(PinPukHelper.VK_END, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
								
		String msg = MessageFormat.format(resourceBundle.getString("EnterPinx"),
            new String[] {TYPE1or2 + ""});		
			
		JTextArea l = new JTextArea(msg);
		l.setLineWrap(true);
		l.setWrapStyleWord(true);
        l.setEditable(false);		
        l.setFocusable(false);
        l.setOpaque(false);		        
				
		// processHash is false here. getPassword still strips a trailing '#' before the length
		// check.
		field = new PinField(8);
        field.setFocusable(true);
        ComponentType.setComponentType(field, 2);
        
        KeyStroke ks = KeyStroke.getKeyStroke(PinPukHelper.VK_ACTIVATE, 0);
        field.registerKeyboardAction(this, 
			PinPukHelper.PINPUK_SELECT_CMD, ks, WHEN_FOCUSED);
		
    	JMenu continueMenu = ScreenMenus.createSingleMenu( resourceBundle.getString("Continue"),
			PinPukHelper.PINPUK_SELECT_CMD, this);			
    	
    	setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {
    		continueMenu, new JMenu()}));
				
        mainPanel.add(l);
        mainPanel.add(field);
  		mainPanel.add( Box.createVerticalStrut( 10 ) );
  		mainPanel.add( Box.createGlue() );
        
	    getContentPane().add(mainPanel, BorderLayout.NORTH);
    } /*  initComponents */

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if(PinPukHelper.PINPUK_CANCEL_CMD.equals(cmd)) {
		    	// Cancel runs on the calling thread, unlike PIN entry.
		    	pinListener.handlePinCancel(data, TYPE1or2);
		} else if(PinPukHelper.PINPUK_SELECT_CMD.equals(cmd)) {	
			final String currPin = String.valueOf(field.getPassword());			
			
			// The field is cleared before the check, so a rejected PIN must be typed again in
			// full.
			field.setText("");	
			
			// Accepts 4 to 8 characters. For example, a 3-digit entry shows WrongNoCharsx, and no
			// callback is made.
			if(currPin.length() < PinPukHelper.FDN_MIN_PIN_SIZE || currPin.length() > PinPukHelper.FDN_MAX_PIN_SIZE) {
				new PopupWindow(
					MessageFormat.format(resourceBundle.getString("WrongNoCharsx"), new String[] {TYPE1or2 + ""}),
					5
				);
				return;
			} /* if */
			
			// The listener runs off the event dispatch thread, so its work does not block the UI.
			// Any Swing updates it makes must be posted back to the event thread.
			Thread t = new Thread() {
			    public void run() {
			        pinListener.handlePinEntry(currPin, data, TYPE1or2);
                }
			};
			t.setPriority(Thread.NORM_PRIORITY);	
			t.start();			
						
		} /* if */
	} /* actionPerformed */
		
} /* PinScreen */
