package org.taldeTra.phone.utils;

/**
*	<code>ThreadCop</code> is a helper class for watching how long a piece
*	of code takes to execute.
*	<BR><BR>
*	If <code>ENABLED == false</code>, all public methods will be very fast
*	no-ops and <code>createAndStart</code> returns a shared dummy instance.
*/
public class ThreadCop
{
	/**
	*	<code>ENABLED</code> controls whether the thread cop does anything or not.
	*	If it's <code>false</code> then <code>ThreadCop</code> methods do nothing.
	*/
	public static final boolean ENABLED = false;

	/**
	*	A dummy instance used when <code>ENABLED == false</code>.
	*	<code>createAndStart</code> returns this if <code>ENABLED == false</code>.
	*/
	protected final static ThreadCop ourDummyCopWhenDisabled = new ThreadCop();


	/**
	*	A useful constant line of '@' characters.
	*/
	protected final static String BOLD_LINE = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";

	/**
	*	A useful constant line of '-' characters.
	*/
	protected final static String DASHED_LINE = "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -";

	/**
	*	When this instance last started execution.
	*/
	protected long myStartTime;

	/**
	*	The maximum time we are allowed to execute.
	*/
	protected long myMaxExecutionTime;

	/**
	*	If specified, this additional output will be appended to warning messages.
	*/
	protected String myAdditionalOutput_or_null;

	/**
	*	Controls whether to print a stack trace if this code takes too long to
	*	finish execution.
	*/
	protected boolean myPrintStackTraceFlag;


	/**
	 * Instances come only from createAndStart or a subclass, so callers cannot bypass the ENABLED
	 * check.
	 */
	protected ThreadCop()
	{
	}


	/***********************************************************************
	*	creates a new thread cop with a maximum execution time and no
	*	additional output
	***********************************************************************/
	public static ThreadCop createAndStart(long maxExecutionTime, boolean printStackTraceFlag)
	{
		// Same as the three-argument form, with no additional output.
		return createAndStart(maxExecutionTime,null,printStackTraceFlag);
	}


	/***********************************************************************
	*	creates a new thread cop with a maximum execution time
	*	@param maxExecutionTime maximum time we expect to be here
	*	@param additionalOutput if specified, this will be added to any
	*						warning message that this code generates
	*	@param printStackTraceFlag whether to print a stack trace when
	*						the time limit is exceeded
	***********************************************************************/
	public static ThreadCop createAndStart(long maxExecutionTime,
										   String additionalOutput,
										   boolean printStackTraceFlag)
	{

		// While ENABLED is false every caller receives the one shared instance, so timing a
		// section allocates nothing.
		return ENABLED==false ? ourDummyCopWhenDisabled
							  : new ThreadCop();
	}


	/***********************************************************************
	*	assumed to be called when this thread completes...
	***********************************************************************/
	public void end_and_checkExecutionTime()
	{
		// ENABLED is a compile-time constant, so while it is false this return is all the method
		// does.
		if (ENABLED==false)
		{
			return;
		}
	}


	/***********************************************************************
	*	converts millisecons (i.e. 2768) to a string showing just
	*	seconds and the last set of ms (i.e. 2.768)
	***********************************************************************/
	private String msToSecs(long ms)
	{
		// Expects a non-negative count of milliseconds.
		String msval = Long.toString(ms);

		// Make sure we have at least 4 characters.
		int len = msval.length();
		// Pads to four digits so there is always at least one digit before the point, e.g. 45
		// becomes "0045" and prints as "0.045".
		if (len < 4)
		{
			msval = "00000".substring(0,4-len) + msval;
			len = msval.length();
		}
		// The last three digits become the fraction, e.g. 2768 gives "2.768" and 12345 gives
		// "12.345".
		return msval.substring(0,len-3) + '.' + msval.substring(len-3);
	}


	/***********************************************************************
	*	Sets new additional output and restarts the timer of this
	*	<code>ThreadCop</code>.
	***********************************************************************/
	public void reset(String additional_str)
	{
		// On the shared disabled instance, this text and the start time are shared by every
		// caller.
		myAdditionalOutput_or_null = additional_str;
		myStartTime = System.currentTimeMillis();

	}


	/***********************************************************************
	*	meant to print a shortened version of a stack trace;
	*	does nothing while <code>ENABLED == false</code>.
	********************************************************************/
	public static void printAbbreviatedStackTrace()
	{
		// ENABLED is a compile-time constant, so this method does nothing while it is false.
		if (ENABLED==false)
		{
			return;
		}
	}

}
