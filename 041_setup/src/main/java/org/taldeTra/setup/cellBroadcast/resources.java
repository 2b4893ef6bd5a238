/*
 * Base English strings for the cell broadcast settings screens, loaded by the base name
 * org/taldeTra/setup/cellBroadcast/resources; locale variants fall back here for any key they
 * omit. Every key asked for through getString must exist somewhere in this chain, or the lookup
 * throws MissingResourceException.
 */
package org.taldeTra.setup.cellBroadcast;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle {

    /**
     * FailedToRead is filled by MessageFormat with the error code as {0} and the message as {1}.
     */
    private static final Object[][] contents = {
        { "AccessingNetworkWait", "Accessing network.\nPlease wait." },
        { "All", "All" },
        { "Cancel", "Cancel" },
		{ "CBS", "CBS" },
        { "CBSHelp", "Check All to register all channels (0-65535), otherwise enter the channel(s) in the format \"1,3-5,10,12,18-34\"." },
        { "Channels", "Channels" },
        { "ChannelsCantChange",
            "You can't change channels if reception is turned off." },
        { "Continue", "Continue" },
        { "FailedWithError", "Failed with error: " },
		{ "FailedToRead", "Failed to read CBS: {0} {1}" },
		{ "Help", "Help" },
        { "HelpReception", "Turn reception of cell broadcast messages on or off."},
        { "NoChannelsError", "No channels are currently enabled.  Use Channels setting to change."},
        { "Off", "Off" },
		{ "On", "On" },
	    { "Reception", "Reception" },
		{ "RequestTimedOut", "Request timed out" },
		{ "Set", "Set" },
		{ "Success", "Success" }
	};


	/**
	 * Returns the shared static array without copying.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
