/*
 * Callback receiving the previous and newly selected tab indices.
 */
package org.taldeTra.phone.components;

public interface TabChangeListener {
    public void handleTabChange(int oldTabIndex, int newTabIndex);
}
