package org.taldeTra.dialer;

/**
 * Interface a dialer presents to its controller.
 */
public interface DialerScreen {
	
	void bringToFront();

	/**
	 * Called by controller when controller wants the view to update itself.
	 */
	public void updateScreen();

	public void showSpecialNumberInfo(Object spec, String msg);
	
	public boolean isVisible();

	/**
	 * The controller calls length() on this, so it must never return null.
	 */
	String getDialPhoneNumber();

	boolean isCallerIdBlocked();

	void setPhoneNumber(String pn);
}
