/*
 * Contract between MenuScreen and its view: the screen embeds the component, calls init off the
 * event thread and then model reloads, and forwards launch and group-opening requests.
 */
package org.taldeTra.menu;

import java.awt.Component;

import javax.swing.tree.DefaultMutableTreeNode;

public interface MenuView {

    public Component getViewComponent();
    
    public void updateModel(boolean reloadGroups);

    public void dropModel();
    
    public void addListSelectionListener();

    public void removeListSelectionListener();
    
    public void launch();
    
    public DefaultMutableTreeNode getSelectedItem();
    
    public void init();
    
    public void openGroup(DefaultMutableTreeNode f);
}
