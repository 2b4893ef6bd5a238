/*
 * Plays a SMIL file as a preview with nothing but play/pause control: init builds a fresh menu bar
 * holding one menu for the play/pause commands, then starts the player. Each player state change
 * relabels that menu, so initComponents has to run before startPlayer to make leftMenu exist
 * first.
 */
package org.taldeTra.messaging;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import net.taldeTra.information.Handle;

import org.taldeTra.basickit.screens.ScreenOwner;

public class MessagePagePreviewScreen extends SMILFilePlayerScreen
{
    private JMenu leftMenu;

    public MessagePagePreviewScreen(Handle handle, ScreenOwner owner, Container parent) {
        super(handle, owner, parent);
    }

    public void init() {
        initComponents();
        startPlayer();
    }

    protected void initComponents() {
        super.initComponents();

        JMenuBar mb = new JMenuBar();

        leftMenu = new JMenu();
        mb.add(leftMenu);
        addCommandMenu(leftMenu, playPauseCommandKeyStrings, this);

        // Installing this bar replaces whatever menu bar the frame had before.
        setJMenuBar(mb);
    }

    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
    }

    protected void playerStateChanged() {
        setPlayPauseLabel();
    }

    private void setPlayPauseLabel() {
        setPlayPauseMenuLabel(leftMenu);
    }
}
