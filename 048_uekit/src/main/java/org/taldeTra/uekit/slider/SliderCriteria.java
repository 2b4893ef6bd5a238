package org.taldeTra.uekit.slider;

/**
 * Bounds and display settings for a SliderScreen. No value is checked here: min may exceed max,
 * and increment or tick may be zero or negative.
 */
public class SliderCriteria {
	//--------------------------------------------------------------------------
	//
	// private properties
	//
	//--------------------------------------------------------------------------
	private int		minValue;
	private int		maxValue;
	private int		increment;
	private int		tick;
	private boolean	percentage;
	private String	prompt;

	//--------------------------------------------------------------------------
	//
	// constructor
	//
	//--------------------------------------------------------------------------

	/**
	 *  Default constructor sets values to the following:
	 *
	 *      minValue        -100
	 *      maxValue         100
	 *      increment           1
	 *      tick               25
	 *      percentage      false
	 *      prompt          ""
	 *
	 */
	public SliderCriteria() {
		this.minValue		=	-100;
		this.maxValue		=	 100;
		this.increment		=	   1;
		this.tick			=	  25;
		this.percentage		=	false;
		this.prompt			=	"";
	}

	/**
	 * The argument order differs from the fields: percentage comes before tick.
	 */
	public SliderCriteria( int minValue, int maxValue, int increment, boolean percentage, int tick, String prompt ) {
		this.minValue		=	minValue;
		this.maxValue		=	maxValue;
		this.increment		=	increment;
		this.percentage		=	percentage;
		this.tick			=	tick;
		this.prompt			=	prompt;
	}

	//--------------------------------------------------------------------------
	//
	// public accessor methods
	//
	//--------------------------------------------------------------------------

	/**
	 *  Get minimum value.
	 *
	 *  @return	int
	 */
	public int	getMinValue() {
		return this.minValue;
	}

	/**
	 *  Set minimum value.
	 *
	 *  @param  int
	 *          minimum value
	 */
	public void	setMinValue( int minValue ) {
		this.minValue = minValue;
	}

	/**
	 *  Get maximum value.
	 *
	 *  @return	int
	 */
	public int	getMaxValue() {
		return this.maxValue;
	}

	/**
	 *  Set maximum value.
	 *
	 *  @param  int
	 *          maximum value
	 */
	public void	setMaxValue( int maxValue ) {
		this.maxValue = maxValue;
	}

	/**
	 *  Half of the sum of the absolute minimum and maximum values.
	 *
	 *  @return	int
	 */
	public int getMediumValue() {
		// This is not the midpoint of the range. With the defaults it is (100 + 100) / 2 = 100.
		// For 0..100 it is 50, and for 0..99 it truncates to 49.
		return ( Math.abs( this.minValue ) + Math.abs( this.maxValue ) ) / 2;
	}

	/**
	 *  Get increment.
	 *
	 *  @return	int
	 */
	public int	getIncrement() {
		return this.increment;
	}

	/**
	 *  Set increment.
	 *
	 *  @param  int
	 */
	public void	setIncrement( int increment ) {
		this.increment = increment;
	}

	/**
	 *  Get percentage.
	 *
	 *  @return boolean
	 */
	public boolean	isPercentage() {
		return this.percentage;
	}

	public void	setPercentage( boolean percentage ) {
		this.percentage = percentage;
	}

	public int getTick() {
		return this.tick;
	}

	public void setTick( int tick ) {
		this.tick = tick;
	}

	public String getPrompt() {
		return this.prompt;
	}

	public void setPrompt( String prompt ) {
		this.prompt = prompt;
	}
}
