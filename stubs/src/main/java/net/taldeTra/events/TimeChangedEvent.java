// Stand-in for the host platform: the event sent when the device clock is set.
package net.taldeTra.events;

import net.jini.core.entry.Entry;

public class TimeChangedEvent implements Entry {
}
