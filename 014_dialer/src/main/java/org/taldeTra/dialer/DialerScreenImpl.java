package org.taldeTra.dialer;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.microedition.xlet.XletContext;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.DialString;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.dialer.event.DialListener;
import org.taldeTra.dialer.event.PhoneKeyHandler;
import org.taldeTra.dialer.init.PinPukPanel;
import org.taldeTra.dialer.utils.DateLabel;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.dialer.utils.SizedDocument;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * This class displays and handles dialer screen and
 *  delegates phone call operations to DialerController 
 * 
 * 
 */
public class DialerScreenImpl extends MappedSendKeyHandlerScreen implements ActionListener,DialerScreen, DialListener {
    // actions
    /**
     * back up one screen level
     */
    public static final String LEAVE_DIALER_CMD="leaveDialer";
    /**
     * PA cancel command to pass to the Owner
     */
    public static final String PA_CANCEL_CMD="dialerCancel";
    
    /* command ids for menu items */
    /**
     * Cancel command for Back Soft-key, Esc
     */
    protected static final String CANCEL_ACTION = "cancel_action";
    /**
     * Select command for Select Soft-key, Enter
     */
    protected static final String SELECT_ACTION = "select_action";
    
    /**
     * Menu command ids, dispatched in actionPerformed. Only this screen registers them.
     */
    private static final String ADD_TO_PERSON_ACTION = "add_to_person_mitem_action";
    private static final String SEND_MESSAGE_ACTION = "send_message_mitem_action";
    private static final String BLOCK_ID_ACTION = "block_id_mitem_action";
    private static final String HELP_ACTION = "help_mitem_action";
    private static final String PAUSE_ACTION = "pause_mitem_action";
    private static final String WAIT_ACTION = "wait_mitem_action";
    
     
    
    /**
     * Localizable strings and resources used by default implementation
     */
    protected ResourceBundle resources;
    
    /**
     * Owner of the dialer screen, receives the screen's commands
     */
    protected ScreenOwner screenOwner;
    
    private XletContext xletContext;
    
    
    private PhoneKeyHandler phoneKeyHandler;
    
    /**
     * Panel showing text input needed for Dialing
     */
    protected JPanel dialingPanel;
    
    /**
     * Label provided for date
     */
    protected  DateLabel dateLabel;
    
    /**
     * Label provided for time
     */
    protected DateLabel timeLabel;
    
    /**
     * Maximum number of characters in the phone number
     */
    protected static final int INPUT_LIMIT = 32;
    
    /**
     * Text area for user to enter/view Phone number 
     */
    protected JTextArea numberInputTextArea;
    
    
    /**
     * Initial set of digits should only be entered once manually by user
     */
    protected boolean acceptingInitialDigits = true;
    /*
     * Count the number of digits entered into the dialer
     */
    protected int numberOfDigits;

    /**
     * Created in the constructor but attached to the document only in restOfStartScreen and
     * detached in restOfClean, so inserts are examined only while the screen is started.
     */
    protected DocumentListener documentListener;
    
    protected  JMenuItem blockIdMenuItem;
    
    /**
     * Boolean if number id should be blocked
     */
    protected boolean blockID = false;
    
    /**
     * Controller for the dialer screen
     */
    protected DialerController dialerController;
    
    /**
     * @param screenOwner the owner of the screen we are showing
     * @param xletContext 
     * @param phoneKeyHandler
     * @param dialerController
     */
    public DialerScreenImpl(ScreenOwner screenOwner, XletContext xletContext,
            Object phoneKeyHandler, DialerController dialerController) {
        
        super();
        
        this.dialerController = dialerController;
        this.xletContext = xletContext;
        this.screenOwner = screenOwner;
        // The handler arrives as Object and is cast here, so anything other than a PhoneKeyHandler
        // fails with ClassCastException at construction. It may be null; init and restOfClean
        // check for that.
        this.phoneKeyHandler = (PhoneKeyHandler) phoneKeyHandler;
        documentListener = createDocumentListener();
      //initialize swing components
        initComponents();
    }
    
    protected DocumentListener createDocumentListener() {
        return this.new SupplementaryServiceDialListener();
    }
    
    protected class SupplementaryServiceDialListener implements DocumentListener {
        
        /**
         * Toggled on every insert, so that only every other insert is examined.
         */
        private boolean handledInsert = true;

        
        public void changedUpdate(DocumentEvent e) {
            // not implemented
        }

        public void insertUpdate(DocumentEvent e) {
            // The flag starts true, so the first insert flips it to false and is examined; the
            // second is skipped, the third examined, and so on. restOfStartScreen resets it to
            // true so counting restarts with each start.
            handledInsert = !handledInsert;
            
            // examine only every other insert
            if (handledInsert) {
                return;
            }
            
            String str = numberInputTextArea.getText();
            // Shorter entries are never acted on. For example, "#31#" (4 characters) is checked,
            // while "*#" is not.
            if(str == null || str.length() < 4) {
                // not a digit sequence that could start a valid call
                return;
            }
            // could start either a USSD or a call
            char first = str.charAt(0);
            // all USSD MMI commands end in #
            if (first == '*' || first == '#') {
                // check for a completed entry
                char last = str.charAt(str.length()-1);
                // Only entries that begin with '*' or '#' and end with '#' reach the phone
                // service; "*#06#" qualifies, "*06" does not.
                if (last == '#') {
                    PhoneSvc ps = PhoneServiceDialerProxy.getPhoneService();
                    DialString ds = ps.createDialString(str);
                    if (ds.getClassification() == 2) {
                        // Dialed through the same path as the Send key, so no key press is needed
                        // for commands that do not use SEND.
                        if (!ps.getSupplSvc(ds).usesSend()) {
                            // no SEND required, dial right away
                            handleKey(-1, -1);
                        }
                    }
                }
            }
        }

        public void removeUpdate(DocumentEvent e) {
            // not implemented
        }
        
    }

    /**
     * Runs from the constructor, after the controller, owner and document listener fields are set.
     */
    protected void initComponents() {

        numberInputTextArea = new JTextArea();
        numberInputTextArea.setText("");

        // Replacing the document caps input at INPUT_LIMIT (32) characters.
        SizedDocument doc = new SizedDocument(INPUT_LIMIT);
        numberInputTextArea.setDocument(doc);
        numberInputTextArea.setBorder(new EmptyBorder(10, 10, 1, 10));
        numberInputTextArea.setOpaque(false);
        numberInputTextArea.setLineWrap(true);
        numberInputTextArea.setWrapStyleWord(true);
        // Turn on key tones
        numberInputTextArea.putClientProperty("net.taldeTra.keytone", "on");
        
        Font font = getThemeFont("font.dial");
        if (font != null) {
            numberInputTextArea.setFont(font);
        }
        
        ComponentType.setComponentType(numberInputTextArea, 3);
        // Once the field has had focus, setInitialCallDigit appends only while numberOfDigits
        // matches the text length.
        numberInputTextArea.addFocusListener(new FocusAdapter() {
        	public void focusGained(FocusEvent e) {
        		acceptingInitialDigits = false;
        	}
        });

        // Must load before setupMenu, which reads labels through getResValue.
        resources = ResourceBundle.getBundle("org/taldeTra/dialer/resources");

        dialingPanel = new JPanel();
        dialingPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        Border emptyBorder10 = BorderFactory.createEmptyBorder(10,0,10,0);   //top ,right ,bottom , left
        dialingPanel.setBorder(emptyBorder10);

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.001;
        gbc.weighty = 0.00005;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;

        dateLabel = new DateLabel(DateFormat.getDateInstance(DateFormat.MEDIUM));
        dateLabel.setHorizontalAlignment(SwingConstants.CENTER);
        dateLabel.setFocusable(false);

        dialingPanel.add(dateLabel, gbc);

        gbc.gridy = 1;
        gbc.insets = new Insets(2,0,0,0);

        timeLabel = new DateLabel(DateFormat.getTimeInstance(DateFormat.SHORT));
        timeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        timeLabel.setFocusable(false);

        dialingPanel.add(timeLabel,gbc);

        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The number field gets most of the spare vertical space. The date and time rows above it
        // keep near-zero weights.
        gbc.weighty = 0.5;
        gbc.anchor = GridBagConstraints.CENTER;

        dialingPanel.add(numberInputTextArea,gbc);

        setupKeyStrokes();
        
        //Now add the content pane to dialer screen
        getContentPane().add(dialingPanel);
        
        //Menu
        setupMenu();
    }
    
    
    private static ThemeService theThemeService;
  
    
    private static ContentManager theContentManager;
  
    
    /**
     * The theme service is looked up on first use and kept in a static field for all instances.
     */
    protected static Font getThemeFont(String id) {
        if (theThemeService == null) {
            theThemeService = (ThemeService)TaldeTraPlatform. getService(ThemeService.class);
        }
        return  (Font)theThemeService.getThemeObject(id, Font.class);
    }
    
    /**
     * Looked up once and then reused by every instance.
     */
    protected static ContentManager getContentManager() {
        if (theContentManager == null) {
          
            theContentManager = (ContentManager)TaldeTraPlatform.getService(ContentManager.class);
        }
        return  theContentManager;
    }
    
    protected void setupKeyStrokes() {
    	/**
    	 * The keystroke to hook the select soft button
    	 */
    	KeyStroke ks = KeyStroke.getKeyStroke (KeyEvent.VK_F3, 0);
        // F3 and Escape act while focus is anywhere inside dialingPanel, not only in the text
        // area.
        dialingPanel.registerKeyboardAction(this, SELECT_ACTION, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        /**
    	 * The keystroke to take us back to the previous screen (or use back key on
    	 * keypad).
    	 */
    	ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    	dialingPanel.registerKeyboardAction(this, CANCEL_ACTION, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);



    }
    
    protected void setupMenu() {

        // create the menus
        JMenu menuInsert = new JMenu(getResValue("Insert"));
        JMenu menuOptions = new JMenu(getResValue("Options"));

        //Add menuItems
        //Insert menu
        ScreenMenus.addMenuItem(menuInsert, getResValue("Pause"), PAUSE_ACTION, this);
        ScreenMenus.addMenuItem(menuInsert,getResValue("Wait"), WAIT_ACTION, this);
        
        //Options menu
        ScreenMenus.addMenuItem(menuOptions, getResValue("AddToPerson"), ADD_TO_PERSON_ACTION, this);
        ScreenMenus.addMenuItem(menuOptions, getResValue("SendMessage"), SEND_MESSAGE_ACTION, this);
        blockIdMenuItem = ScreenMenus.addMenuItem(menuOptions, getResValue("BlockID"), BLOCK_ID_ACTION, this);
        ScreenMenus.addMenuItem(menuOptions, getResValue("Help"), HELP_ACTION, this);

        // create JMenuBar
        JMenuBar menuBar = ScreenMenus.createMenuBar(new JMenu[] {menuInsert, menuOptions });
        setJMenuBar(menuBar);
      }
    
    public void actionPerformed(final ActionEvent e) {

        String command = e.getActionCommand();
        
        // based on command received, dispatch to appropriate handler
        if (CANCEL_ACTION.equals(command)) {

        	// Deferred to a later event so the current action finishes first. The owner is told to
        	// cancel before the field is cleared.
        	EventQueue.invokeLater(new Runnable() {
                public void run() {
                    screenOwner.commandRequest(PA_CANCEL_CMD, null);
                    numberInputTextArea.setText("");
                }
            });

        } else if (SELECT_ACTION.equals(command)) {

        	dialerController.placeCall();
        } else if (ADD_TO_PERSON_ACTION.equals(command)) {
        	addToPerson();
        } else if (SEND_MESSAGE_ACTION.equals(command)) {
        	sendMessage();
        } else if (BLOCK_ID_ACTION.equals(command)) {

        	// After toggling, the menu label names what the next selection will do.
        	blockID = !blockID;

        	if (blockID) {
        		blockIdMenuItem.setText(resources.getString("DoNotBlockID"));
        	}else {
        		blockIdMenuItem.setText(resources.getString("BlockID"));
        	}
        } else if (PAUSE_ACTION.equals(command)) {
        	notYetImplemented();
        } else if (WAIT_ACTION.equals(command)) {
        	notYetImplemented();
        }else if (HELP_ACTION.equals(command)) {
        	processHelp();
        }
    }

    /**
     * Called from addToPerson menu item
     */
    public void addToPerson() { 
        //add number as home number
    	String encoded = "";
		try {
			// Encoding keeps characters such as '#' and '+' from breaking URI parsing, e.g.
			// "*#06#" becomes "*%2306%23" and "+1555" becomes "%2B1555". If encoding throws, the
			// empty string is used.
			encoded = URLEncoder.encode(getDialPhoneNumber(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    // The number goes after a "home," prefix, so it is added as a home number.
	    URI contentURI = URI.create("home,"+encoded);
	    
	    getContentManager().launch(contentURI, "new_phone", "application/vnd.taldetra.people");
	}

    /**
     * Called from sendMessage menu item
     */
	public void sendMessage() {
		String encoded = "";
		try {
			encoded = URLEncoder.encode(getDialPhoneNumber(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    // Unlike addToPerson, the encoded number alone forms the URI.
	    URI contentURI = URI.create(encoded);
		getContentManager().launch(contentURI, "new", "message/vnd.taldetra.sms");
	
	}
	
	private void notYetImplemented() {
		@SuppressWarnings("unused")

		PopupWindow pw = new PopupWindow(resources.getString("NotYetImplemented"),
				3);
		
	}
	/**
	 * Displays the response from a USSD request to the user
	 * @param response the message to show
	 * @param title the string title of the response pane
	 */
	public void showSpecialNumberInfo(Object response, String title) {
	
	// The same String object is offered as an option and compared in the listener below.
	final String continueKey = resources.getString("Continue");
	    final JOptionPane specialNumberInfo = new JOptionPane(response,
                JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null,
                new Object[] {null, continueKey });
        specialNumberInfo.addPropertyChangeListener(new PropertyChangeListener() {
            
            public void propertyChange(PropertyChangeEvent evt) {
                // Only the "value" property marks a choice. A Continue selection or a close (an
                // Integer, JOptionPane.CLOSED_OPTION) both send the cancel command; other strings
                // are ignored.
                if ("value".equals(evt.getPropertyName())) {
                    if (evt.getNewValue() instanceof String) {
                        if (continueKey.equals(evt.getNewValue())) {
                            screenOwner.commandRequest(PA_CANCEL_CMD, null);
                        }
                    } else if (evt.getNewValue() instanceof Integer){
                        // JOptionPane.CLOSED_OPTION
                        screenOwner.commandRequest(PA_CANCEL_CMD, null);
                    }
                }
            }
        });

        specialNumberInfo.createInternalFrame(getParent(), title);

	}
	
	/**
	 * Display the Help Screen
	 * 
	 */
	protected void processHelp() {
		CommonHelpPane.displayHelp(getParent(), resources, "Dialer", "HelpDial");
    }
	
    /**
     * Processes digits to fill in the initial call parameter
     */
    public void setInitialCallDigit(char aChar) {

        // append only before the field got focus or while the text holds only the digits counted here
        if (acceptingInitialDigits || (this.numberOfDigits == numberInputTextArea.getText().length())) {
        String phone = numberInputTextArea.getText() + aChar;    
        if (phone.length() <= INPUT_LIMIT) {
            numberInputTextArea.setText(phone);
            numberInputTextArea.setCaretPosition(phone.length());
            numberOfDigits++;
        }
        }
    }
    
	/**
	 * Handles pressing of the backspace
	 */
	public void handleBackSpace() {

		// The count never goes below zero, even if backspace is pressed on an empty field.
		if (numberOfDigits > 0)
			numberOfDigits --; 
	}
	
	/**
	 * Leaves the dial state and clears the entered number
	 * 
	 */
	public void exitDialState(){
		
		EventQueue.invokeLater(new Runnable() {
            public void run() {
                screenOwner.commandRequest(PA_CANCEL_CMD, null);
                numberInputTextArea.setText("");
	        }
	    });
	    
	   	}
	
    /**
     * Set the phone number corresponding to the entry from call list
     * for dialing
     */
    public void setPhoneNumber(String number) {
    	
        numberInputTextArea.setText(number);
        numberInputTextArea.setCaretPosition(number.length());
    }
    
    /**
	 * Reset the global variables
	 * 
	 */
	public void restOfClean() {
		
		// Undoes restOfStartScreen: stops the labels, drops the dial listener and detaches the
		// document listener. The text is cleared while the listener is still attached; clearing
		// fires only removeUpdate, which is ignored.
		dateLabel.stop();
		timeLabel.stop();
		
		if(phoneKeyHandler!=null)
	 		phoneKeyHandler.setDialListener(null);
				
		// The next session again accepts initial digits until the field gains focus.
		this.acceptingInitialDigits = true;
		this.numberOfDigits = 0;
            
	 		numberInputTextArea.getCaret().setBlinkRate(0);
	        numberInputTextArea.setText("");
	        
	        numberInputTextArea.getDocument().removeDocumentListener(documentListener);
				 
    		((DialerControllerImpl)dialerController).cleanup();

		}

    /**
	 * Returns the String value for the key obtained from bundle
	 */
    public String getResValue(String key){
    	// A missing key yields "###" as the label instead of an exception.
    	String sValue = "###";
    	try{
    		sValue = resources.getString(key);
    	}catch(MissingResourceException exp){
    		exp.printStackTrace();
    	}
    	
    	return sValue;
    }
    
    public String getDialPhoneNumber(){
      	
      	return numberInputTextArea.getText();
      	
      }

    public DialerController getController() {
        return dialerController;
    }
  
    /**
     * Registers this screen as the dial listener of the phone key handler
     */
    public void init() {
    	if (phoneKeyHandler != null) {
    		phoneKeyHandler.setDialListener(this);
    	}
    }
    
    /**
     * @see org.taldeTra.dialer.event.DialListener#handleSpeedDial(int)
     */
    public void handleSpeedDial(int key) {
	
           // Speed dial applies only when exactly one character has been entered.
           if(1 == numberInputTextArea.getText().length() )
               dialerController.handleSpeedDial(key);
        
	}
    
    /**Handles the Send key by delegating to the controller
     * 
     */
    
    public boolean handleKey(int id, int keyCode)
	{
		// Both arguments are ignored and the event is always reported as handled. insertUpdate
		// calls this with -1, -1.
		dialerController.handleSendKey();    
      	return true;
	}

	/**
	 * Nothing to update on this screen.
	 */
	public void updateScreen() {
	    	
	}
    
    /**
	 * Starts the labels, the key handling, the document listener and the controller
	 */
    public void restOfStartScreen() {
    	
	    	this.dateLabel.start();
	   	    this.timeLabel.start();
	        init();
	        ((SupplementaryServiceDialListener)documentListener).handledInsert = true;
    		numberInputTextArea.getDocument().addDocumentListener(documentListener);
    				 
    		((DialerControllerImpl)dialerController).startController();
		}
    

    public void bringToFront() {
    	Container top = getTopLevelAncestor();
    	if ( top!=null ) {
    		((JFrame)top).toFront();
    		numberInputTextArea.setFocusable(true);
    		numberInputTextArea.requestFocusInWindow();
    		ComponentType.setComponentType(numberInputTextArea, 3);
    	}
    }
    
    public boolean isCallerIdBlocked(){
    	return blockID;
    }
    
    public void setKeyHandler(Object keyHandler){
    	
    	// A null argument keeps the current handler.
    	if(keyHandler!=null){
    		this.phoneKeyHandler = (PhoneKeyHandler)keyHandler;
    	}
    }
    
    /**
	 * Shows the PUK message.
	 */
    public void showPUKMessage(final int pukNumber) {

        final String continueKey = resources.getString("Continue");
        final JOptionPane pukMessagePane = new JOptionPane( resources
                .getString("SIMLocked"), JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] {null, continueKey });
        
        pukMessagePane.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                
                // Continue or a close (-1, JOptionPane.CLOSED_OPTION) both lead to the PUK entry
                // screen, so dismissing the warning does not skip it.
                if (continueKey == evt.getNewValue() ||
                        evt.getNewValue() instanceof Integer && 
                            -1 == ((Integer)evt.getNewValue()).intValue() ){
                    showPukScreen(pukNumber);
                }
            }
        });
        pukMessagePane.createInternalFrame(getParent(), "");
        
    }
    
    /**
     * Shows PUK and new PIN screen
     * @param pukNumber
     */
    private void showPukScreen(final int pukNumber) {
        final String continueKey = resources.getString("Continue");
        JOptionPane pukMessagePane = new JOptionPane("", JOptionPane.DEFAULT_OPTION, JOptionPane.DEFAULT_OPTION,null,new Object[] {null, continueKey });
        
        final PinPukPanel pukPanel =new PinPukPanel(resources);
        pukMessagePane.setMessage(pukPanel);
        pukMessagePane.addPropertyChangeListener(new PropertyChangeListener() {
           
            public void propertyChange(PropertyChangeEvent evt) {
                if (continueKey == evt.getNewValue()) { 
                String[] codes=pukPanel.onSelect(resources);
                    // A null result from the panel is treated like closing the pane.
                    if(null==codes){
                        screenOwner.commandRequest(PA_CANCEL_CMD,
                                new Integer(12));
                    }else{
                        
                        PhoneServiceDialerProxy _psdProxy =PhoneServiceDialerProxy.getInstance();
                        String typeOfPuk="";
                        // pukNumber 1 selects "PUK" and 2 selects "PUK2"; any other value passes
                        // an empty type.
                        if(pukNumber==1){
                            typeOfPuk = "PUK";
                        }else if(pukNumber==2){
                            typeOfPuk = "PUK2";
                        }
                        
                        // An error code of -1 is treated as success. Any other code shows the
                        // warning again, so the user loops until success or closing the pane.
                        if(_psdProxy.setNewPINandPUK(codes[0], codes[1], typeOfPuk).errorCode()==-1) {
                            //everything is fine, set the screen to update
                            //due to changes in SIM lock state
                            screenOwner.commandRequest(PA_CANCEL_CMD, null);
                           
                        } else{
                            //setting failed, so show the PUK message again
                            showPUKMessage(pukNumber);
                        }
                    }

                }else if(evt.getNewValue() instanceof Integer && -1 == ((Integer)evt.getNewValue()).intValue()){
                    //closed, so notify screen to update state
                    screenOwner.commandRequest(PA_CANCEL_CMD,
                            new Integer(12));
                }

            } 
        });
        pukMessagePane.createInternalFrame(getParent(), resources.getString("EnterPUKPIN"));
    }
    
	
}
