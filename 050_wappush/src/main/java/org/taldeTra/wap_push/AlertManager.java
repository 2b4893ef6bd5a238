/*
 * Shows message alerts one at a time: the first alert passed to show becomes current and is
 * displayed, and later ones wait in a first-in, first-out list. show blocks its caller, checking
 * every three seconds until the handler reports okToShow. It then plays a pop-up alert's audio cue
 * and brings the handler forward, even for an alert that was only queued. Each dismissal calls
 * handler.endHandleContent and promotes the oldest pending alert.
 */
package org.taldeTra.wap_push;

import java.util.ArrayList;
import java.util.List;

class AlertManager
{
    private static final boolean DEBUG = false;

    private WapPushSIHandler handler;
    private MessageAlert currentAlert;
    private List pendingAlerts;

    public AlertManager(WapPushSIHandler pHandler)
    {
	handler = pHandler;
	currentAlert = null;
	pendingAlerts = new ArrayList();
    }

    public void show(MessageAlert alert)
    {
	// The alert is registered before the wait, so the queue order follows the order in which
	// alerts arrive, not the order in which the waits end.
	boolean saveAlert = saveAlert(alert);
	while (!handler.okToShow())
	{
	    try {
		Thread.sleep(3000);
	    } catch (InterruptedException e) {
	    }
	}

	if (alert instanceof PopupMessageAlert)
	    ((PopupMessageAlert)alert).playAudioCue();

	handler.showMe(true);

	if (saveAlert) alert.alert();
    }

    private synchronized boolean saveAlert(MessageAlert alert)
    {
	alert.setAlertManager(this);

	boolean result;
	if (currentAlert == null)
	{
	    currentAlert = alert;
	    result=true;
	}
	else
	{
	    pendingAlerts.add(alert);
	    result=false;
	}

	return result;
    }

    public void alertIsDismissed(MessageAlert alert)
    {
	dismissAlertAndShowNext(alert);
	handler.endHandleContent();
    }

    private synchronized void dismissAlertAndShowNext(MessageAlert alert)
    {
	if (alert != currentAlert)
	{
	    System.err.println("AlertManager.alertIsDismissed(): dismissal notice received for other than current alert");
	    return;
	}
	// else the dismissed alert is the current alert
	synchronized(pendingAlerts)
	{
	    if (pendingAlerts.isEmpty())
	    {
		currentAlert = null;
	    }
	    else
	    {
		currentAlert = (MessageAlert)pendingAlerts.remove(0);
	    }
	}
	if (currentAlert != null)
	{
	    if (handler.okToShow())
	    {
		handler.showMe(true);
		currentAlert.alert();
	    }
	    else
	    {
		// When the next alert cannot be shown, it is dismissed at once through the same path. Each
		// skipped alert therefore also gets its endHandleContent call, and the queue drains until
		// one alert can show. The monitor is reentrant, so this nested call does not block.
		alertIsDismissed(currentAlert);
	    }
	}
    }

    private void println(String s) { System.out.println("AlertManager: " + s); }
}
