/*
 * Interface with two no-argument methods, startScreen and clean.
 */
package org.taldeTra.dialer.utils;

public interface Screenable {
	public void startScreen();
	public void clean();
}
