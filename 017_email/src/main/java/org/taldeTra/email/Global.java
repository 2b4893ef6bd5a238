/*
 * Compile-time debug switches for the GUI and for server communication and commands, all set to
 * false.
 */
package org.taldeTra.email;

public final class Global
{
	public static final boolean DEBUG_GUI = false;
	public static final boolean DEBUG_SERVER_COMMS = false;
	public static final boolean DEBUG_SERVER_COMMANDS = false;
}
