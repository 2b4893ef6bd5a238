package org.taldeTra.settings;

import java.awt.Container;
import java.util.Hashtable;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * SettingsModesHandler implements the services of the xlet. 
 */
public class SettingsModesHandler implements Xlet, ScreenOwner {

    private XletContext xletContext;
    private Container xletContainer;
    
    private JListSettingsScreen cachedTreeScreen;
    
    public static final int BOOT_STATE_SCREEN = 0;
	public static final int SETTING_TREE_SCREEN = 1;
	public static final int SETTINGS_INPUT_SCREEN = 2;
	
	// xletSettings States
	private ScreenState screenState;
    
    /** 
     * Command request strings used as incoming parameters in the commandRequest method. 
     */ 
    public static final String BOOT_CMD = "settingBootCmd"; 
    public static final String SETTING_TREE_CMD = "settingSelectCmd";
    public static final String SETTING_INPUT_CMD = "settingInputCmd";
	public static final String SETTING_CANCEL_CMD = "settingCancelCmd";
    
    public SettingsModesHandler() {
    	
    }

    /**
     * Starts in the boot state, then loads the PhoneModes node from the
     * "org_taldeTra_phone_modes_settings" bundle. Only if that node exists does BOOT_CMD show the
     * tree. Otherwise the xlet stays in the boot state with no screen, and only "failed" is
     * printed.
     */
    public void initXlet(XletContext context) throws XletStateChangeException {
    	xletContext = context;
    	
        try {
            xletContainer = context.getContainer();
            screenState = new ScreenState(xletContext, BOOT_STATE_SCREEN, SettingsModesHandler.class);
        }
        catch (UnavailableContainerException ex) {
            // Screen state cannot exist without a container, so initialization fails here.
            throw new XletStateChangeException("no container for xlet context");
        }
        
        SettingNode x = null;
    	if (null != (x = (SettingNode) SettingsListModel.createCollection("org_taldeTra_phone_modes_settings").get("application/vnd.taldetra.bundle-PhoneModes"))) {
    		commandRequest(BOOT_CMD, x);
    		System.err.println("success:");
    	} else {
			System.err.println("failed");
    	}
    }

    public void startXlet() {
    }

    public void pauseXlet() {
    } 

    public void destroyXlet(boolean forced) throws XletStateChangeException {
    }
    
    /**
     * The state transition methods of ScreenOwner are implemented in 
     * accordance with the State pattern.
     * @see org.taldeTra.basickit.screens.ScreenState 
     */
    public synchronized void commandRequest(java.lang.String command, java.lang.Object args) {
        // The boot and tree states share one transition table, so BOOT_CMD is also accepted while
        // the tree is showing.
        switch (screenState.getState()) {
            case BOOT_STATE_SCREEN : // fall through
            case SETTING_TREE_SCREEN : {
            	selectedSettingTreeTransitions(command, args);
            }
            break;
            case SETTINGS_INPUT_SCREEN : {
            	settingsInputTransitions(command, args);
            }
            break;
            default: {          
                throw new IllegalStateException("Invalid application state" + screenState);
            }
        }
    }

    /**
     * BOOT_CMD creates and caches the tree screen. SETTING_TREE_CMD needs a Hashtable parameter.
     * Either command with a null parameter falls through to unknownCmd.
     */
    private void selectedSettingTreeTransitions(String command, Object parameter) { 
		if (parameter != null && command.equals(BOOT_CMD)) {
		    cachedTreeScreen = new JListSettingsScreen(xletContainer, this, (SettingNode) parameter);
		    screenState.changeState(SETTING_TREE_SCREEN, cachedTreeScreen, command, parameter);
		}
		else if (parameter != null && command.equals(SETTING_TREE_CMD)) { 
		    screenState.changeState(
		    	SETTINGS_INPUT_SCREEN, new SettingsInputView(this, (Hashtable) parameter), command, parameter);
		} 
		else if (command.equals(SETTING_CANCEL_CMD)) {
		    // Cancel from the tree ends the xlet.
		    xletContext.notifyDestroyed();
		} 
		else {
		    ScreenState.unknownCmd(command);
		}
    }
    
    /**
     * cachedTreeScreen is assigned only by BOOT_CMD. Because the input state is reached from the
     * tree, the cache is always set here, and any command returns to it.
     */
    private void settingsInputTransitions(String command, Object parameter) { 
		// any command returns to the cached settings tree
    	cachedTreeScreen.updateMenuIfNeedsSave();
    	screenState.changeState(SETTING_TREE_SCREEN, cachedTreeScreen, command, parameter);
    }
}
