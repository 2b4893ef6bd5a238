// Stand-in for the host platform: the base of the events of the phone's case (a clamshell or slide) opening or closing.
package net.taldeTra.events;

import net.taldeTra.svc.TaldeTraEntry;

public class CaseEvent extends TaldeTraEntry {
}
