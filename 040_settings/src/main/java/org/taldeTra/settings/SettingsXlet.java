/*
 * A settings xlet that starts at a top list of all settings and lets the user drill into a node's
 * tree and then an input view. commandRequest sends each command to the transition method for the
 * current state: list, selected tree or input. initialTreeScreen holds the top list and
 * cachedTreeScreen the tree an input view returns to, with prevIndex restoring its selection.
 * initXlet registers as a content handler, then sends SETTING_SELECT_CMD with null data to build
 * the top list; received content only raises the window.
 */
package org.taldeTra.settings;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.util.Hashtable;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.FramePerformanceListener;

public class SettingsXlet
    implements Xlet,
    ScreenOwner, ContentHandler {


    private Container xletContainer;
    public static final int SETTINGS_LIST_SCREEN = 1;
    public static final int SELECTED_SETTING_TREE_SCREEN = 2;
    public static final int SETTINGS_INPUT_SCREEN = 3;
    private ScreenState screenState;
    public static final String SETTING_SELECT_CMD = "settingSelectCmd";
    public static final String SETTING_CANCEL_CMD = "settingCancelCmd";
    private XletContext xletContext;
    private int prevIndex = 0;

    private JListSettingsScreen cachedTreeScreen,initialTreeScreen;
    public SettingsXlet() {
    }

    public void initXlet(XletContext xletContext) throws XletStateChangeException {
        this.xletContext = xletContext;
        try {
            xletContainer = xletContext.getContainer();
            // Starting in SETTINGS_LIST_SCREEN makes the first commandRequest, sent at the end of
            // initXlet, go to settingsListTransitions.
            screenState = new
                ScreenState(this.xletContext, SETTINGS_LIST_SCREEN, SettingsXlet.class);

        } catch (UnavailableContainerException e) {
            throw new XletStateChangeException("no container for xlet context");
        }
		//register content handler
		try {
			// Registration happens before the first screen is built.
			registerContentHandler(this);
		} catch (ContentException e) {
			// registration failure is ignored
		}

        // Null data with SETTING_SELECT_CMD builds the top list and keeps the state at
        // SETTINGS_LIST_SCREEN.
        commandRequest(SettingsXlet.SETTING_SELECT_CMD, null);
    }
    
    /**
     * The URI, action and MIME type are not used; raising the window is queued on the event
     * dispatch thread.
     */
    public void handleContent(TID tid, URI uri, String action, String mimeType) throws ContentException {
    	EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    SwingUtilities.getWindowAncestor(xletContext.getContainer()).toFront();
                } catch (UnavailableContainerException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Synchronized so one transition finishes before the next reads the state.
     */
    public synchronized void commandRequest(String cmd, Object data) {
        switch (screenState.getState()) {
            case SETTINGS_LIST_SCREEN:
                settingsListTransitions(cmd, data);
                break;
            case SELECTED_SETTING_TREE_SCREEN:
                selectedSettingTreeTransitions(cmd, data);
                break;
            case SETTINGS_INPUT_SCREEN:
                settingsInputTransitions(cmd, data);
                break;
            default:
                throw new IllegalStateException("Invalid application state"
                                                + screenState);
        }
    }

    /**
     * With null data, only cancel and select are valid. An element node goes straight to input and
     * returns to the top list (initialTreeScreen). Any other node opens its tree.
     */
    private void settingsListTransitions(String cmd, Object data) {
        if (data == null) {
            if (cmd.equals(SettingsXlet.SETTING_CANCEL_CMD)) {
                xletContext.notifyDestroyed();
            } else if(cmd.equals(SettingsXlet.SETTING_SELECT_CMD)) {
                // The state is set to the one it already has, so that the new top list is shown.
                initialTreeScreen =   new JListSettingsScreen(xletContainer,this,null) ;
                screenState.changeState(SETTINGS_LIST_SCREEN, initialTreeScreen, cmd, data);
            } else {
                ScreenState.unknownCmd(cmd);
            }
        } else if (data instanceof SettingElementNode) {
	    // an element of the top list: the top list is the tree screen to return to
	    cachedTreeScreen = initialTreeScreen;
	    // The popped index is restored by settingsInputTransitions when the input view closes.
	    prevIndex = cachedTreeScreen.popListSelectionStack();
            screenState.changeState(SETTINGS_INPUT_SCREEN,
                                    new SettingsInputView(this,
                                                          (SettingElementNode)data), cmd, data);
        } else {
            // A new tree screen is built for each non-element node chosen from the top list; data
            // must be a SettingNode.
            cachedTreeScreen = new JListSettingsScreen(xletContainer, this, (SettingNode)data);
            screenState.changeState(SELECTED_SETTING_TREE_SCREEN, cachedTreeScreen, cmd, data);
        }
    }


    private void selectedSettingTreeTransitions(String cmd, Object data) {
        if ((data != null) &&
            cmd.equals(SettingsXlet.SETTING_SELECT_CMD)) {
	    // The popped index is restored when the input view closes; data must be a Hashtable, else
	    // the cast below throws ClassCastException.
	    prevIndex = cachedTreeScreen.popListSelectionStack();
            screenState.changeState(SETTINGS_INPUT_SCREEN,
                                    new SettingsInputView(this,(Hashtable)data), cmd, data);
        } else if (cmd.equals(SettingsXlet.SETTING_CANCEL_CMD)) {
            // Reuses the top list when it exists, so its state is kept, and builds one only if
            // none was made.
            if(this.initialTreeScreen == null) {
                initialTreeScreen =  new JListSettingsScreen(xletContainer,this,null) ;
            }
            screenState.changeState(SETTINGS_LIST_SCREEN, initialTreeScreen, cmd, data);
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }


    private void settingsInputTransitions(String cmd, Object data) {
        // Cancel with no data shows a freshly built top list, not initialTreeScreen.
        if(cmd.equals(SettingsXlet.SETTING_CANCEL_CMD) && data==null) {
            screenState.changeState(SETTINGS_LIST_SCREEN, new JListSettingsScreen(xletContainer,this,null) , cmd, data);
        } else {
            cachedTreeScreen.updateMenuIfNeedsSave();
            // needsUpdateUseAsDefault is a static flag shared by every JListSettingsScreen;
            // clearing it after one update makes later returns skip it. data must then be a
            // SettingElementNode.
            if(JListSettingsScreen.needsUpdateUseAsDefault) {
                cachedTreeScreen.updateAllUseAsDefaults((SettingElementNode)data);
                JListSettingsScreen.needsUpdateUseAsDefault = false;
            }
	    cachedTreeScreen.setSelectedIndex(prevIndex);
        // Any other command goes to SELECTED_SETTING_TREE_SCREEN, even when input was opened from
        // the top list, where cachedTreeScreen is the top list itself.
        screenState.changeState(SELECTED_SETTING_TREE_SCREEN, cachedTreeScreen, cmd, data);
        }
    }

    public void startXlet() {
    }
    public void pauseXlet() {
    }
    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
    }
    /**
     * Static so any ContentHandler can be registered; a ContentException is rethrown unchanged for
     * the caller to handle.
     */
    static void registerContentHandler(final ContentHandler contentHandler) throws ContentException {
        // register xlet as content handler.
        try {
            HandlerRegistrar registrar = (HandlerRegistrar)TaldeTraPlatform.getService(HandlerRegistrar.class);
            registrar.register(contentHandler);
        } catch (ContentException e) {
            throw e;
        }
    }

    /**
     * Logs timing when the top-level window of comp opens or activates; if comp is not yet in a
     * window only an error is printed.
     */
    protected final void addWindowListener(JComponent comp) {
        Container parentFrame = comp.getTopLevelAncestor();
        if (null != parentFrame) {
            ((Window)parentFrame).addWindowListener(
                new WindowPerformanceListener());
        } else {
            System.err.println("MenuXlet#addWindowListener(): no frame found");
        }
    }

    /**
     * Each event prints the current FramePerformanceListener.showDelta() value to standard error.
     */
    private final class WindowPerformanceListener extends WindowAdapter {
        public void windowOpened(WindowEvent e) {
            System.err.println("MenuXlet#windowOpened()[@"
                               + FramePerformanceListener.showDelta() + "]");
        }

        public void windowActivated(WindowEvent e) {
            System.err.println("MenuXlet#windowActivated()[@"
                               + FramePerformanceListener.showDelta() + "]");
        }
    }


    static final class Debug {
        /**
         * A compile-time constant set to false.
         */
        static final boolean on =false;
    }
}
