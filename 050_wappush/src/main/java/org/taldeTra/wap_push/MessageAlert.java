/*
 * Root of all alerts: alert shows the alert, and endAlert reports its dismissal to the
 * AlertManager. The AlertManager must have been set first, which AlertManager does when the alert
 * is shown.
 */
package org.taldeTra.wap_push;

public abstract class MessageAlert
{
    private AlertManager alertManager;

    /**
     * popup the alert 
     */
    public abstract void alert();

    public void setAlertManager(AlertManager alertManager)
    {
	this.alertManager = alertManager;
    }

    protected void endAlert()
    {
	if (alertManager == null)
	{
	    System.err.println("MessageAlert.endAlert(): alertManager not set");
	}
	else
	{
	    alertManager.alertIsDismissed(this);
	}
    }
}
