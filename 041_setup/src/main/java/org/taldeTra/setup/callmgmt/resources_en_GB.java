package org.taldeTra.setup.callmgmt;

import java.util.ListResourceBundle;

/**
 * This bundle contains localized text in British English.
 *
 * @see resources
 */
public final class resources_en_GB extends ListResourceBundle {
    
    /**
     * Only these keys are overridden; every other key falls back to the base resources bundle.
     */
    private static final Object[][] contents = {
	{"ForwardFailed", "Could not register and enable the appropriate forward lock. [Forward all calls] may be overriding."},
	{"HelpForward", "Set the behaviour to either send to voicemail or send to a number"},
    };
    
    /**
     * Provide access to the various contents
     */
    public Object[][] getContents () {
	return contents;
    }
}
