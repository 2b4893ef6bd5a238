// Stand-in for the host platform: the event sent when the phone's case was closed.
package net.taldeTra.events;

public class CaseCloseEvent extends CaseEvent {
}
