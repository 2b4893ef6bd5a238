package org.taldeTra.calculator;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.OverlayLayout;
import javax.swing.border.EmptyBorder;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * Calculator screen: a text display with memory and operator indicators above a keypad image.
 * Input arrives as key codes through the key listener and as numeric action commands from the
 * menus. Double.MIN_VALUE serves throughout as the "no value" marker.
 */
public class CalculatorScreen extends JInternalFrame
						          implements ActionListener {	
	private static final boolean DEBUG = false;
	private static final String LOCAL_PATH = "taldeTra.bundle.lib.org_taldeTra_calculator";
	private static final String ICON_NAME = "calculator.titlebar";
	private static final String CALCULATOR_IMAGE = "calcKeyPad.png";
	
/**
 * Font for numeric displays.
 */
	private Font numericDisplayFont;
/**
 * Font for operator sign
 */	 
	private Font operatorFont;
/**
 * font for memory symbol
 */	
	private Font memoryFont; 
	 					          
	// some command codes
	private static final int CANCEL_CMD = KeyEvent.VK_ESCAPE;
	private static final int BACKSPACE_CMD = KeyEvent.VK_BACK_SPACE;	
	/**
	 * Key codes matched in keyPressed; each shows its sign in operatorIndicator and goes to
	 * processBinaryOperator.
	 */
	public static final int EQUALS_CMD = KeyEvent.VK_F3;	
	private static final int CLEAR_CMD = KeyEvent.VK_NUMBER_SIGN;

	public static final int ADD_CMD = KeyEvent.VK_RIGHT;
	public static final int SUBTRACT_CMD = KeyEvent.VK_LEFT;
	public static final int MULTIPLY_CMD = KeyEvent.VK_UP;
	public static final int DIVIDE_CMD = KeyEvent.VK_DOWN;
	/**
	 * Menu command codes are negative, which keeps them apart from the positive key codes that
	 * share the switch in actionPerformed. They travel as action-command strings made with
	 * String.valueOf.
	 */
	public static final int PERCENT_CMD = -1;
	public static final int CHANGESIGN_CMD = -2;
	public static final int SQUAREROOT_CMD = -3;
	public static final int ONEOVER_CMD = -4;
	public static final int MADD_CMD = -5;
	public static final int MSUB_CMD = -6;
	public static final int MR_CMD = -7;
	public static final int MS_CMD = -8;
	public static final int MC_CMD = -9;

	private static final int DELETE_CMD = -10;
	
	public static final String DECIMAL_POINT = ".";
	public static final char NEG_SIGN = '-';
	
	// command sent to the screen owner to quit the application
	public static final String CALCULATORSCREEN_QUIT_CMD = "calculatorscreen_quit";
	
	/**
	 * Static, so it is shared by every CalculatorScreen instance.
	 */
	public static double result;

	// screen owner
	protected ScreenOwner screenOwner;
	
	// calculator panel 
	protected JPanel calculatorPanel;	
	  							          
	// resources 
	private ResourceBundle resourceBundle;
	
	// number decimal format 
	private NumberFormat numberFormat;
	
	// calculator
	private Calculator calculator;
	
	// maximum allowable character width of display
	private static final int MAX_CHARS = 12;

 	/**
 	 * Static, so a second screen would replace the field this one writes to.
 	 */
 	protected static JTextField operandField;
		
	/**
	 * Text typed so far, never longer than MAX_CHARS; reset to "0" rather than emptied.
	 */
	private StringBuffer operandBuffer;	
	
	private JMenuItem memRecallMenuItem;
	
	private boolean decimalEntered = false;

	// keeps track whether a binary operation should be performed on the operand field 
	private boolean newUserInput = false;  
	
	// keeps track whether operandField is holding a stored operand from 
	// a storeOp, recallOp, addToMemOp, or subtractFromMemOp
	private boolean operandStored = false;
	
	/**
	 * Set after equals or a unary operation, so the next binary operator takes the shown value as
	 * its operand even with no new digits.
	 */
	private boolean userInputwithUnaryOperation = false; 
	
	protected JLabel operatorIndicator;

	protected JLabel memoryIndicator;

	// a transparent panel that holds the two JLabel components to allow overlapping
	private JPanel overlayPanel;;

	// keeps track of the operator at one operation prior
	private int previousSelectedOperator;	
	
  /**
   * Constructs a calculator screen
   * @param screenOwner the owner of the screen that the 
   * application is running on
   *
   */
	public CalculatorScreen(ScreenOwner screenOwner) {

		this.screenOwner = screenOwner;

		resourceBundle = ResourceBundle.getBundle("org/taldeTra/calculator/resources");

		// Grouping is off so the display text can be read back by Double.parseDouble. Eleven
		// fraction digits is the default that formatDisplay restores after rounding.
		numberFormat = NumberFormat.getInstance(Locale.US);

		if (numberFormat instanceof DecimalFormat) {
			numberFormat.setGroupingUsed(false);
			numberFormat.setMaximumFractionDigits(11);

		}

		// initiate calculator engine
		calculator = new Calculator();
        
        
		// Must run after calculator and numberFormat are set, because the components and handlers
		// use both.
		initComponents();
			
	}

  /**
   * Initialize components
   */
	private void initComponents() {
		
		// set calculator title on title bar
		setTitle(resourceBundle.getString("Calculator"));

		// add icon to title bar
		Icon calculatorIcon = getIconAndFonts(ICON_NAME);
 		// getIconAndFonts above also sets the fonts, so it must stay before buildNumericDisplay,
 		// which reads them.
 		setFrameIcon(calculatorIcon);

		// use the default layout
		// add panel that holds calulator componentes
		calculatorPanel = (JPanel)this.getContentPane();

		// add numeric display to "North"
		calculatorPanel.add(buildNumericDisplay(), BorderLayout.NORTH);
		
		// Needs operandField and operatorIndicator, which buildNumericDisplay creates.
		initNumericDisplay();
		
		// add calculator keypad to "Center"
		JLabel keypadLabel = new JLabel();
		keypadLabel.setOpaque(false);
		keypadLabel.setIcon(getKeyPad());
		// The keypad is only a picture; all input comes through the key listener and the menus.
		calculatorPanel.add(keypadLabel, BorderLayout.CENTER);
	
		// add KeyListener; the panel takes the focus when the screen is selected, so the keys reach it
		calculatorPanel.addKeyListener(createKeyListener());
		calculatorPanel.setFocusable(true);

		// add menu bar
		setJMenuBar(ScreenMenus.createMenuBar(createMenusFactory()));		
	}

/**
 * Get icon for this screen from Theme Service, 
 * and define fonts for different display parts 
 */
	private final Icon getIconAndFonts(String pName) {		
		// get Icon Image from Theme Service
		ThemeService themeService = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
			
		// define fonts
		numericDisplayFont = new Font("Dialog", Font.BOLD, 18);
		operatorFont = new Font("Dialog", Font.BOLD, 14);
		memoryFont = new Font("Dialog", Font.BOLD, 12);

		return (Icon) themeService.getThemeObject(pName, Icon.class);	
	}
	
	
  /**
    * Retrieve the keypad image from the bundle's image directory.
    */
	private static Icon getKeyPad() 
	{
		// The property value must end with a path separator, since "images/" is appended directly.
		String filename = System.getProperty(LOCAL_PATH) + "images/";
		
	   return new ImageIcon(filename + CALCULATOR_IMAGE);	
			
			
	}	
	
	/**
	 * Builds the display: the operand field with the memory indicator top-left and the operator
	 * indicator bottom-left on top of it.
	 */
	private JComponent buildNumericDisplay() {
	
		JPanel display = new JPanel();
		JPanel northPanel, southPanel;

		// for overlap of two jLabels
		display.setLayout(new OverlayLayout(display));
		
		// create JLabels that display memory and operator indicators
		memoryIndicator = new JLabel("");
		memoryIndicator.setBorder(new EmptyBorder(2, 6, 0, 0));
		memoryIndicator.setFocusable(false);
		memoryIndicator.setFont(memoryFont);
		operatorIndicator = new JLabel("");
		operatorIndicator.setBorder(new EmptyBorder(0, 6, 2, 0));
		operatorIndicator.setFocusable(false);
		operatorIndicator.setFont(operatorFont);

		operandField = new JTextField();
		// Not focusable, so the user cannot edit it directly; its text always comes from
		// operandBuffer or formatDisplay.
		operandField.setFocusable(false);
		operandField.setHorizontalAlignment(JTextField.RIGHT);
		operandField.setFont(numericDisplayFont);

		overlayPanel= new JPanel(new BorderLayout()); 
		northPanel = new JPanel(new BorderLayout());
		southPanel = new JPanel(new BorderLayout());
		
		northPanel.add(memoryIndicator, BorderLayout.WEST);
		southPanel.add(operatorIndicator, BorderLayout.WEST);
		
		overlayPanel.setOpaque(false);
		overlayPanel.add(northPanel, BorderLayout.NORTH);
		overlayPanel.add(southPanel, BorderLayout.SOUTH);

		// OverlayLayout paints the first-added child on top, and overlayPanel is not opaque, so
		// the labels show over the field.
		display.add(overlayPanel);
		display.add(operandField);		
		
		display.validate();

		return display;
	}

/**
 * Creates a key listener that handles corresponding actions based on 
 * key stroke pressed.
 */

	private KeyListener createKeyListener() {
		// Keys go to calculatorPanel. Editing keys clear the kept unrounded result with
		// Double.MIN_VALUE, so the next operator parses the display text instead.
		return new KeyAdapter() {
			// Invoked when a key has been pressed
			public void keyPressed(KeyEvent ke) 
			{
				// the key code of the key that was pressed
				int keyCode = ke.getKeyCode();
							
				overlayPanel.repaint();
				
				// take action based on key just typed
				switch(keyCode)
				{
					case EQUALS_CMD:
						operatorIndicator.setText("");
						processBinaryOperator(EQUALS_CMD);
						break;
					
					case ADD_CMD:
						operatorIndicator.setText("+");			
						processBinaryOperator(ADD_CMD);
						break;
					
					case SUBTRACT_CMD:
						operatorIndicator.setText("-");
						processBinaryOperator(SUBTRACT_CMD);
						break;		
						
					case MULTIPLY_CMD:
						operatorIndicator.setText("x");
						processBinaryOperator(MULTIPLY_CMD);
						break;			
						
					case DIVIDE_CMD:
						operatorIndicator.setText("/");
						processBinaryOperator(DIVIDE_CMD);
						break;
													
					// The asterisk key enters the decimal point.
					case KeyEvent.VK_ASTERISK:
						asteriskKeySelected();
						calculator.setUnRoundedResult(Double.MIN_VALUE);
						break;	
											
					case BACKSPACE_CMD:
						calculator.setUnRoundedResult(Double.MIN_VALUE);
						backspaceSelected();
						break;
						
					case CANCEL_CMD:					
						closeApplication();
						break;	
						
					case CLEAR_CMD:
						clearCalculator();
						break;		
					
					case	KeyEvent.VK_0:								
					case	KeyEvent.VK_1:								
					case	KeyEvent.VK_2:									      			
					case	KeyEvent.VK_3: 										
					case	KeyEvent.VK_4: 								
					case	KeyEvent.VK_5: 								
					case	KeyEvent.VK_6: 									      			
					case	KeyEvent.VK_7:										
					case	KeyEvent.VK_8:									      			
					case	KeyEvent.VK_9:
							// clear calculator if previous selected operator 
							// is equal sign
							if (previousSelectedOperator == EQUALS_CMD) {
	  			        			
								// A digit after equals starts a new calculation instead of
								// extending the result.
								calculator.clearCalculator();
      				    			previousSelectedOperator = Integer.MIN_VALUE;
      				    		}  			    
      				    		// set opearandBuffer to empty string buffer saved value from a prior unary function 
  				    			if (operandStored) {
									// A stored or recalled value is not extended by typing.
									// newUserInput is false in that state, so the check below
									// refills the buffer with "0".
									operandBuffer = new StringBuffer("");
  					    			operandStored = false;
  				    			}
  				    			// The buffer still holds an older value, so entry starts again
  				    			// from "0".
  				    			if(!newUserInput)
          	    			        resetInputBuffer();
						    		newUserInput = true;	
					    			calculator.setUnRoundedResult(Double.MIN_VALUE);
						    		digitKeySelected(ke);
						    		break;
				
					default:
				}
			}
		};
	}

	/**
	 * newUserInput is true so that an operator pressed first uses the shown "0" as its operand.
	 */
	private void initNumericDisplay() {
		operandField.setText("0");
		operatorIndicator.setText("");
		resetInputBuffer();
		newUserInput = true;
	}
	
	/**
	 * Back to "0" with no decimal point; the next digit replaces the zero.
	 */
	private void resetInputBuffer() {
		operandBuffer = new StringBuffer("0");
		newUserInput = false;
		decimalEntered = false;
	}

	// process binary operator
	private void processBinaryOperator(int bOp) {
    				
		// Sets the pending operator, supplies an operand, then runs the previous operation if
		// there is one. Any failure shows a popup and clears the calculator.
		try{
			calculator.setBinaryOperator(bOp);
			
			if((newUserInput == true) || userInputwithUnaryOperation == true) {

				userInputwithUnaryOperation = false;
				if (operandField.getText().length() > 0) {
					double d;
					// Prefers the unrounded result, so chained operations use full precision
					// rather than the rounded display text.
					if (calculator.getUnRoundedResult() == Double.MIN_VALUE)  
	    					d = Double.parseDouble(operandField.getText());
					else
						d = calculator.getUnRoundedResult();
    					operandField.setText(formatDisplay(d));
	    				calculator.setOperand(d);
	    			}
			} else if ((bOp == ADD_CMD || bOp == SUBTRACT_CMD || bOp == MULTIPLY_CMD || bOp == DIVIDE_CMD)) {
				// When operators are pressed back to back, the operand is marked empty rather than
				// taken from the display.
				calculator.setOperand(Double.MIN_VALUE); 		//set operand to invalid number
			}
   		
   			// if there is a previous operator then perform previous operation
			if (calculator.attemptBinaryOp()) {
	    			// The display gets the rounded text, while the full value is kept as the
	    			// unrounded result for the next step.
	    			result = calculator.getResult();
    				operandField.setText(formatDisplay(result));
    				calculator.setUnRoundedResult(result);
    				if ((bOp != EQUALS_CMD) && (calculator.isBinaryOperator())) {
    					calculator.setOperand(Double.MIN_VALUE); 		//set operand to invalid number
    				}	
    				// After equals the result counts as input, so a following operator uses it as
    				// the operand.
    				if (bOp == EQUALS_CMD)
    					userInputwithUnaryOperation = true;
    			}	

			// set previous selected operator
			previousSelectedOperator = bOp;

    			// reset input buffer
    			resetInputBuffer();
		} catch (NumberFormatException nfe) {

  				 // A NumberFormatException here means a value did not fit in MAX_CHARS.
  				 new PopupWindow(resourceBundle.getString("Overflow"), 2);

  				 memoryIndicator.setText("");
				 clearCalculator();

  		} catch (ArithmeticException ae) {

   				 new PopupWindow(resourceBundle.getString("ZeroDivide"), 2);
   				 
  				 clearCalculator();
  				 
  		} catch (IllegalStateException ise) {
  		  			
   				 new PopupWindow(resourceBundle.getString("UnexpectedOp"), 2);
   				 
  				 clearCalculator();
  				 
  		}
	}

	// process unary operator
	private void processUnaryOperator(int uOp) {
		// Applies a unary or memory operation to the shown value, using the unrounded result when
		// one is kept.
		try {
	    	double d;
	    	double stat;
	    
	    		if (operandField.getText().length() > 0) {

				if (calculator.getUnRoundedResult() == Double.MIN_VALUE)  { 
	    				d = Double.parseDouble(operandField.getText());
	    		
	    			} else
	    				d = calculator.getUnRoundedResult();
	    			operandField.setText(formatDisplay(d));
	    			stat = calculator.performUnaryOp(uOp, d);		
		    	
		    	switch (uOp) {
		    		case PERCENT_CMD:	
		    			operandField.setText(formatDisplay(stat));
		    			newUserInput = false;
		    			userInputwithUnaryOperation = true;
		    			calculator.setUnRoundedResult(stat);
		    			break;

		    		case CHANGESIGN_CMD:
		    			// Shows -d rather than stat and copies it into the buffer, so backspace
		    			// and further digits work on the negated text.
		    			operandField.setText(formatDisplay(-d));
		    			operandBuffer = new StringBuffer(operandField.getText());
		    			calculator.setUnRoundedResult(stat);
		    			userInputwithUnaryOperation = true;
		    			break;
		    		// Memory operations leave the display alone. operandStored makes the next
		    		// digit start a fresh entry.
		    		case MS_CMD:
						operandStored = true;
						newUserInput = false;
		    			decimalEntered = false;
		    			break;

		    		case MADD_CMD:
						operandStored = true;
						newUserInput = false;
		    			decimalEntered = false;
		    			break;	
		    		case MSUB_CMD:
		    			operandStored = true;
						newUserInput = false;
		    			decimalEntered = false;
		    			break;
		    		case MC_CMD:
		    			operandStored = true;
		    			newUserInput = false;
		    			break;	
		    		case MR_CMD:
		    			operandField.setText(formatDisplay(stat));
		    			// The recalled value is copied into the buffer so it can be edited or used
		    			// as the next operand.
		    			operandBuffer = new StringBuffer(operandField.getText());
		    			operandStored = true;
		    			newUserInput = false;
		    			calculator.setUnRoundedResult(stat);
		    			userInputwithUnaryOperation = true;
		    			break;
		    		case ONEOVER_CMD:
		    			operandField.setText(formatDisplay(stat));
						newUserInput = false;
	    				userInputwithUnaryOperation = true;
		    			calculator.setUnRoundedResult(stat);
		    			break;
					default:
		    			operandField.setText(formatDisplay(stat));
		    			newUserInput = false;
		    			userInputwithUnaryOperation = true;
		    			calculator.setUnRoundedResult(stat);
		    			break;		    			    				    			
		    	}
			// Applies after every branch above; change sign keeps the point of its copied buffer.
			decimalEntered = (uOp == CHANGESIGN_CMD) && operandBuffer.indexOf(DECIMAL_POINT) != -1;
   		}
  		} catch (NumberFormatException nfe) {
   	 		// Reported as a memory overflow. The indicator and Mem Recall, set on by
   	 		// actionPerformed, are turned back off.
   	 		new PopupWindow(resourceBundle.getString("MemoryOverflow"), 2);
   	 		memoryIndicator.setText("");
   	 		memRecallMenuItem.setEnabled(false);
	 		clearCalculator();
  		} catch (ArithmeticException ae) {
   	 		// The exception message is used as a resource key. It must match a key in resources,
   	 		// or getString throws MissingResourceException.
   	 		new PopupWindow(resourceBundle.getString(ae.getMessage()), 3);
   			clearCalculator();
   		} catch (IllegalStateException ise) {
  		  				
   				 new PopupWindow(resourceBundle.getString("UnexpectedOp"), 2);
   				 
  				 clearCalculator();
  				 
  		}
	}

	// handle backspace action from keyboard or delete action from virtual keypad 	
	private void backspaceSelected() {
		// Only edits the buffer while the user is typing. Otherwise it just rechecks the decimal
		// flag.
		if (operandBuffer != null && operandBuffer.length() > 0) {

			if (newUserInput) {

	    			// A single character or a sign plus one digit becomes "0": "-7" gives "0", and
	    			// "12" gives "1".
	    			if ((operandBuffer.length() == 2 && operandBuffer.charAt(0)  == NEG_SIGN) || operandBuffer.length() == 1) {
	    				operandBuffer = new StringBuffer("0");
	    			} else {
	    				operandBuffer.deleteCharAt(operandBuffer.length()-1);
	    			}

	    			operandField.setText(operandBuffer.toString());
			}

    			// operandBuffer no longer contains a decimal point
    			if (operandBuffer.indexOf(DECIMAL_POINT) == -1) {
    				decimalEntered = false;
    			}
		} 
	}

	// handle clear action from keyboard or virtual keypad
	private void clearCalculator() {
		initNumericDisplay();
		// Integer.MIN_VALUE marks "no previous operator".
		previousSelectedOperator = Integer.MIN_VALUE;
		calculator.clearCalculator();
	}

	// handle asterisk-button pressed from keyboard or virtual keypad
	private void asteriskKeySelected() {
		// The flag is rebuilt from the buffer, since a backspace may have removed the point.
		if (operandBuffer.length() > 0 && operandBuffer.indexOf(DECIMAL_POINT) != -1) {
					decimalEntered = true;
		} else {
	    		decimalEntered = false;
		}
		// Beyond MAX_CHARS the key is ignored and the display is unchanged.
		if (operandBuffer.length() < MAX_CHARS)
		{										
			if (decimalEntered == false) { 
	       			decimalEntered = true; 
	    			operandBuffer.append('.'); 
	      		}
	    			newUserInput = true;
	    			operandField.setText(operandBuffer.toString());  				    			
		}	    					   				
	}

	// handle digit key pressed on keyboard or virtual keypad	
	private void digitKeySelected(KeyEvent ke) {
		if (operandBuffer.length() < MAX_CHARS)
		{		
			char cc = ke.getKeyChar();
							
			// A leading zero is replaced unless a decimal point was typed: "0" then 5 gives "5",
			// while "0." then 5 gives "0.5".
			if (operandBuffer.length() > 0 && operandBuffer.charAt(0) == '0' && !decimalEntered) {
	    			operandBuffer.setCharAt(0, cc);    		
			} else {
	    			operandBuffer.append(cc);
			}
	    			operandField.setText(operandBuffer.toString());				    			    			    	
		}    						      		
	}

  	/**
  	 * Asks the owner to quit; CalculatorXlet then destroys the xlet.
  	 */
  	public void closeApplication() {		
		screenOwner.commandRequest(CALCULATORSCREEN_QUIT_CMD, null);
	}

/**
 * Returns a String representation of double d formatted
 * acording to the localization rules represented by 
 * this format instance with a String width of MAX_CHARS
 * 
 * 
 * @param d double
 * @return formatted double
 */
	protected String formatDisplay(double d) throws NumberFormatException{
	
		// check special cases first
		// Double.MIN_VALUE marks an empty value and is shown as an empty String 
		if (d == Double.MIN_VALUE) 
			return "";
		else if (d == -0.0)
			return "0";
		
		String s = numberFormat.format(d);
	
	  	// The -0.0 test above also matches 0.0, since == treats the two zeros as equal.
	  	int decimalIndex = s.indexOf('.');
	  	
	  	// decimal string contains a '.' char
	  	// maxChars will be one more than MAX_CHARS
	  	int maxChars = MAX_CHARS + ((decimalIndex != -1) ? 1 : 0);
	  	
		// Example: "123.4567890123" is 14 characters and the dot sits at index 3, so maxChars is
		// 13. Fraction digits become 13-1-3 = 9, giving "123.456789012".
		if (s.length() > maxChars) {
			// round double so that it is displayed within maxChars String width
			numberFormat.setMaximumFractionDigits(maxChars-1-decimalIndex);
			s = numberFormat.format(d);
			// The shared format is restored before any throw, so later calls start from 11
			// fraction digits again.
			numberFormat.setMaximumFractionDigits(11);
			decimalIndex = s.indexOf('.');
			maxChars = MAX_CHARS + ((decimalIndex != -1) ? 1 : 0);
			// set display to Overflow if string still exceeds allowable MAX_CHARS
			if (s.length() > maxChars) {
				// Too many integer digits, e.g. 1234567890123, cannot be rounded to fit; callers
				// show an overflow popup.
				throw new NumberFormatException();
			}
			
		}	

		return s; 
	}
	
	
	/**
	 * The action command must be an integer string, or parseInt throws NumberFormatException.
	 */
	public void actionPerformed(ActionEvent ae) {
		String command = ae.getActionCommand();
		int cmdValue = Integer.parseInt(command);
		
		switch(cmdValue)
		{
			case BACKSPACE_CMD:
				backspaceSelected();
				break;	
					
			case DELETE_CMD:
				backspaceSelected();
				break;
						
			// Percent goes through processBinaryOperator, not processUnaryOperator.
			case PERCENT_CMD:
				operatorIndicator.setText(resourceBundle.getString("PercentSign"));
				processBinaryOperator(PERCENT_CMD);
				break;
						
			case MS_CMD:
				// The indicator and Mem Recall are switched on before the operation. An overflow
				// in processUnaryOperator switches them off again.
				memoryIndicator.setText(resourceBundle.getString("MemoryIndicator"));
				memRecallMenuItem.setEnabled(true);
				processUnaryOperator(MS_CMD);
				break;
						
			case MC_CMD:
				memoryIndicator.setText("");
				memRecallMenuItem.setEnabled(false);	
				processUnaryOperator(MC_CMD);
				break;
							
			case ONEOVER_CMD:
				processUnaryOperator(ONEOVER_CMD);
				break;
							
			case SQUAREROOT_CMD:
				processUnaryOperator(SQUAREROOT_CMD);
				break;	
									
			case CHANGESIGN_CMD:
				processUnaryOperator(CHANGESIGN_CMD);
				break;
						
			case MADD_CMD:
				memoryIndicator.setText(resourceBundle.getString("MemoryIndicator"));
				memRecallMenuItem.setEnabled(true);
				processUnaryOperator(MADD_CMD);
				break;	
						
			case MSUB_CMD:
				memoryIndicator.setText(resourceBundle.getString("MemoryIndicator"));
				memRecallMenuItem.setEnabled(true);		
				processUnaryOperator(MSUB_CMD);
				break;
							
			case MR_CMD:
				processUnaryOperator(MR_CMD);
				break;						
							
			default:
				System.err.println("Unknown command: " + command);
		}

	}


	/**
 * Returns an array of JMenu components containing menu 
 * buttons applicable to this calculator screen
 * 
 */
	private JMenu[] createMenusFactory() {

		// Always two menus: Function plus either Delete or Memory, depending on the desktop
		// property.
		JMenu[] menuArray = new JMenu[2];
		
		final int FUNCTION_MENU = 0;
		final int MEMORY_DELETE_MENU = 1;
		
		// Expects the desktop property to hold a Boolean. When it is true, the memory items move
		// into Function and the second menu is a single Delete entry.
		if(((Boolean)Toolkit.getDefaultToolkit().getDesktopProperty("net.taldeTra.screen."+ 0 +".VirtualDeleteKey")).booleanValue()) {

			// create Menu and Menu Items
			JMenu function_menu = new JMenu(resourceBundle.getString("Function"));
			ScreenMenus.addMenuItem(function_menu, resourceBundle.getString("PercentSign"), String.valueOf(PERCENT_CMD), this);	
			ScreenMenus.addMenuItem(function_menu, "+/" + '-', String.valueOf(CHANGESIGN_CMD), this);	
			ScreenMenus.addMenuItem(function_menu, resourceBundle.getString("SquareRoot"), String.valueOf(SQUAREROOT_CMD), this);	
			ScreenMenus.addMenuItem(function_menu, "1/x", String.valueOf(ONEOVER_CMD), this);
			ScreenMenus.addMenuItem(function_menu, resourceBundle.getString("MemAdd"), String.valueOf(MADD_CMD), this);	
			ScreenMenus.addMenuItem(function_menu, resourceBundle.getString("MemSub"), String.valueOf(MSUB_CMD), this);
			memRecallMenuItem = ScreenMenus.addMenuItem(function_menu, resourceBundle.getString("MemRecall"), String.valueOf(MR_CMD), this);
			memRecallMenuItem.setEnabled(false);	
			ScreenMenus.addMenuItem(function_menu, resourceBundle.getString("MemStore"), String.valueOf(MS_CMD), this);	
			ScreenMenus.addMenuItem(function_menu, resourceBundle.getString("MemClear"), String.valueOf(MC_CMD), this);
			menuArray[FUNCTION_MENU] = function_menu;
								
			// create VirtualDeleteKey menu
			String sLabel = resourceBundle.getString("Delete");
			// Delete sends BACKSPACE_CMD through actionPerformed.
			menuArray[MEMORY_DELETE_MENU] = ScreenMenus.createSingleMenu(sLabel, String.valueOf(BACKSPACE_CMD), this);
		}
		else {
			JMenu function_menu = new JMenu(resourceBundle.getString("Function"));
			ScreenMenus.addMenuItem(function_menu, resourceBundle.getString("PercentSign"), String.valueOf(PERCENT_CMD), this);	
			ScreenMenus.addMenuItem(function_menu, "+/" + '-', String.valueOf(CHANGESIGN_CMD), this);	
			ScreenMenus.addMenuItem(function_menu, resourceBundle.getString("SquareRoot"), String.valueOf(SQUAREROOT_CMD), this);	
			ScreenMenus.addMenuItem(function_menu, "1/x", String.valueOf(ONEOVER_CMD), this);

			menuArray[FUNCTION_MENU] = function_menu;
		
			JMenu memory_menu = new JMenu(resourceBundle.getString("Memory"));
			ScreenMenus.addMenuItem(memory_menu, resourceBundle.getString("MemAdd"), String.valueOf(MADD_CMD), this);	
			ScreenMenus.addMenuItem(memory_menu, resourceBundle.getString("MemSub"), String.valueOf(MSUB_CMD), this);
			memRecallMenuItem = ScreenMenus.addMenuItem(memory_menu, resourceBundle.getString("MemRecall"), String.valueOf(MR_CMD), this);
			memRecallMenuItem.setEnabled(false);	
			ScreenMenus.addMenuItem(memory_menu, resourceBundle.getString("MemStore"), String.valueOf(MS_CMD), this);	
			ScreenMenus.addMenuItem(memory_menu, resourceBundle.getString("MemClear"), String.valueOf(MC_CMD), this);
			
			menuArray[MEMORY_DELETE_MENU] = memory_menu;
		}
		return menuArray;
	}
}
