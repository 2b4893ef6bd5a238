/*
 * Holds the menu labels for the call log screen: the left menu is Lists, the right menu is
 * Options, and the flag for including a frequent-calls screen is off.
 */
package org.taldeTra.phone.log;

public class CallLogScreenOptions {
	protected static final String NUMBER_MENU = "Number";
	protected static final String VIEW_MENU = "View";
	protected static final String LISTS_MENU = "Lists";
	protected static final String OPTIONS_MENU = "Options";
	
	
	protected static final boolean CL_INCLUDES_FREQUENT_CALLS_SCREEN = false;
		
	protected static final String LEFT_MENU = LISTS_MENU;
	protected static final String RIGHT_MENU = OPTIONS_MENU;
}
