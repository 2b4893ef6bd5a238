/*
 * Static helpers that build Swing menus: menus go into a bar that cannot take keyboard focus, and
 * items or single menus are wired to an action command and a listener, shown disabled when no
 * listener is given.
 */
package org.taldeTra.basickit.screens;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public final class ScreenMenus
{
    /**
     * Adds the menus in array order, so index 0 is the leftmost menu in the bar.
     */
    static public final JMenuBar createMenuBar(JMenu[] menuArray)
    {
        final JMenuBar bar = new JMenuBar();
        for (int i = 0; i < menuArray.length; i++)
        {
            bar.add(menuArray[i]);
        }
        bar.setFocusable(false);
        return bar;
    }

    static public final JMenuItem addMenuItem(final JMenu menu, final String label, final String actionCommand,
            final ActionListener listener)
    {
        // create and add the menu item
        final JMenuItem menuItem = new JMenuItem(label);
        // A null menu still yields a configured item that the caller can place elsewhere.
        if (menu != null)
        {
            menu.add(menuItem);
        }
        // establish the action handler and command to be called when activated
        menuItem.setActionCommand(actionCommand);
        menuItem.addActionListener(listener);
        if (listener == null)
        {
            menuItem.setEnabled(false);
        }
        // return the menu item
        return menuItem;
    }

    /**
     * A JMenu used as a single clickable entry whose events carry the given action command.
     */
    static public final JMenu createSingleMenu(final String label, final String actionCommand, final ActionListener listener)
    {
        final JMenu menu = new JMenu(label);
        menu.setActionCommand(actionCommand);
        menu.addActionListener(listener);
        if (listener == null)
        {
            menu.setEnabled(false);
        }
        return menu;
    }

}
