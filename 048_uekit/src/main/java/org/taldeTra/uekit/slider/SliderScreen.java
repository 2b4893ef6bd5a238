/*
 * Shows a prompt above a slider bounded by the criteria's minimum and maximum and started at the
 * given value, then reports the user's choice to the owner. The constructor stores the owner,
 * criteria and value and loads the resource bundle; init then builds the menu, keystrokes, prompt
 * and slider. The Set menu is built with SET_CMD and this frame as its listener, and F1 also sends
 * SET_CMD. That command hands the slider's current value to the owner's commandRequest, while
 * Escape sends CANCEL_CMD with null.
 */
package org.taldeTra.uekit.slider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

public class SliderScreen extends JInternalFrame	implements ActionListener {
	//--------------------------------------------------------------------------
	//
	// public constants
	//
	//--------------------------------------------------------------------------
	public static final String	CANCEL_CMD	=	"SliderScreen_cancel";
	public static final String	SET_CMD		=	"SliderScreen_set";

	//--------------------------------------------------------------------------
	//
	// private constants
	//
	//--------------------------------------------------------------------------
	private static final String RESOURCES = "org/taldeTra/uekit/slider/resources";

	//--------------------------------------------------------------------------
	//
	// private properties
	//
	//--------------------------------------------------------------------------
	private ScreenOwner		screenOwner;
	private ResourceBundle	resourceBundle;
	private SliderCriteria	sliderCriteria;
	private int				value;
	private JSlider			slider;

	//--------------------------------------------------------------------------
	//
	// constructor
	//
	//--------------------------------------------------------------------------
	public SliderScreen( int value, SliderCriteria sliderCriteria, ScreenOwner screenOwner ) {
		this.screenOwner	=	screenOwner;
		this.sliderCriteria	=	sliderCriteria;
		this.value			=	value;

		// Must be loaded before init, because setupMenuBar reads the "Set" label from it;
		// getBundle throws MissingResourceException if no class matches.
		this.resourceBundle	=	ResourceBundle.getBundle(RESOURCES);

		init();
	}

	//--------------------------------------------------------------------------
	//
	// private initializing methods
	//
	//--------------------------------------------------------------------------

	private void init() {
		JTextArea	instructions;

		setupMenuBar();
		setupActionKeystrokes();

		instructions = createInstructions();
		// Assigns the slider field, so it has to run before the slider is added to the content
		// pane below.
		createSlider();

		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( instructions, BorderLayout.NORTH );
		getContentPane().add( this.slider, BorderLayout.CENTER );
	}

	private void createSlider() {
		Dimension	dim	=	Toolkit.getDefaultToolkit().getScreenSize();

		// JSlider rejects a starting value outside min..max with IllegalArgumentException; with
		// the default criteria the value must lie within -100..100.
		slider	=	new JSlider( sliderCriteria.getMinValue(), sliderCriteria.getMaxValue(), value );

		// The model's extent is zero, so the slider can reach every value up to maxValue.
		slider.setExtent( 0 );
		slider.setPaintLabels( true );
		slider.setPaintTicks( true );
		// With the default range, (100 + 100) / 2 = 100, so major ticks and their standard labels
		// fall at -100, 0 and 100; for 0..50 the spacing is 25.
		slider.setMajorTickSpacing( sliderCriteria.getMediumValue() );
		slider.setMinorTickSpacing( sliderCriteria.getTick() );
		// Width is three quarters of the screen width, for example 1200 on a 1600-pixel-wide
		// screen.
		slider.setSize( 3 * dim.width / 4, 2 );

		if ( sliderCriteria.isPercentage() ) {
			// Replaces the standard numeric labels with just three percentage labels at minimum,
			// midpoint and maximum.
			slider.setLabelTable( getLabelsWithPercentageSymbol() );
		}
	}

	/**
	 * 	@return JTextArea
	 */
	private JTextArea createInstructions() {
		JTextArea	jta;

		jta = new JTextArea( sliderCriteria.getPrompt() );
		jta.setLineWrap( true );
		jta.setWrapStyleWord( true );
		jta.setEditable( false );
		jta.setFocusable( false );

		return jta;
	}

	private void setupMenuBar() {
		JMenu	jmSet;

		jmSet = ScreenMenus.createSingleMenu( resourceBundle.getString("Set"), SET_CMD, this );

		this.setJMenuBar( ScreenMenus.createMenuBar( new JMenu[] { jmSet } ) );
	}

	/**
	 * Setup actions keyed to the Escape and F1 keys.
	 *
	 */
	private void setupActionKeystrokes() {
		// Escape and F1 fire while focus is anywhere inside this frame; the prompt area is
		// unfocusable, so in practice focus sits on the slider.
		registerKeyboardAction( this, CANCEL_CMD, KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
		registerKeyboardAction( this, SET_CMD, KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 ), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
	}

	/**
	 *  @return	Hashtable
	 */
	private Hashtable getLabelsWithPercentageSymbol() {
		Hashtable		labels;
		NumberFormat	nf;

		labels	=	new Hashtable();
		// Slider values are divided by 100 before formatting, so a value of 25 shows as 25% (exact
		// text depends on the locale).
		nf	=	NumberFormat.getPercentInstance();

		// Keys are slider values. The middle label sits at the midpoint of the range.
		labels.put( new Integer( sliderCriteria.getMinValue() ), new JLabel( nf.format( sliderCriteria.getMinValue() / 100.0 ) ) );
		// For -100..100 the key is -100 + 200 / 2 = 0, labelled 0%; integer division makes 0..5
		// give key 2.
		labels.put( new Integer( sliderCriteria.getMinValue() + ( sliderCriteria.getMaxValue() - sliderCriteria.getMinValue() ) / 2 ), new JLabel( nf.format( ( sliderCriteria.getMinValue() + ( sliderCriteria.getMaxValue() - sliderCriteria.getMinValue() ) / 2 ) / 100.0 ) ) );
		labels.put( new Integer( sliderCriteria.getMaxValue() ), new JLabel( nf.format( sliderCriteria.getMaxValue() / 100.0 ) ) );

		return labels;
	}

	//--------------------------------------------------------------------------
	//
	// public ActionListener methods
	//
	//--------------------------------------------------------------------------
	/**
	 * Method implemented to satisfy ActionListener interface.
	 *
	 * @param  actionEvent  The action event
	 */
	public void actionPerformed( ActionEvent actionEvent ) {
		String	actionCommand;

		actionCommand = actionEvent.getActionCommand();
    
		// Cancel carries no value; any command other than these two is ignored.
		if ( CANCEL_CMD.equals( actionCommand ) ) {
			this.screenOwner.commandRequest( actionCommand, null );

		} else if ( SET_CMD.equals( actionCommand ) ) {
			// The value is read at the moment Set is chosen, not taken from the value passed to
			// the constructor.
			this.screenOwner.commandRequest( actionCommand, new Integer( this.slider.getValue() ) );

		}
	}
}
