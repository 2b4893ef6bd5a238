package org.taldeTra.miniapp;

import java.awt.Component;
import java.awt.event.ActionListener;

/**
 * A small application that the idle screen hosts in one of its panels. Implementations take the
 * parent panel in their constructor and lay themselves out in it on initMiniApp.
 */
public interface MiniApp
{
    public void initMiniApp() throws MiniAppException;

    public void startMiniApp() throws MiniAppException;

    public void pauseMiniApp() throws MiniAppException;

    public void destroyMiniApp() throws MiniAppException;

    /**
     * @return true when the key was used by the mini app; false lets focus leave it.
     */
    public boolean handleArrowKey(int keyCode);

    /**
     * The listener is told when the mini app's content changes; null removes it.
     */
    public void setListener(ActionListener listener);

    /**
     * @return the component that takes focus, or null when the mini app cannot take focus.
     */
    public Component getFirstComponent();
}
