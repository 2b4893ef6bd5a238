// Stand-in for the host platform: the event sent when the phone's case was opened.
package net.taldeTra.events;

public class CaseOpenEvent extends CaseEvent {
}
