// Stand-in for the host platform: the event sent when the phone's case (flip) was opened or closed.
package net.taldeTra.events;

import net.taldeTra.svc.TaldeTraEntry;

public class CaseEvent extends TaldeTraEntry {
}
