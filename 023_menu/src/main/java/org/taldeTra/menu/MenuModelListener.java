/*
 * Callback through which a changed menu model asks for a reload.
 */
package org.taldeTra.menu;

public interface MenuModelListener {

    public void modelChanged(boolean reloadGroups);

}
