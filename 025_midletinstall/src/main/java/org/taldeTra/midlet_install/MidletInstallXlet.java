package org.taldeTra.midlet_install;

import java.awt.Container;
import java.awt.EventQueue;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.FunctionGroup;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 *
 * MidletInstallXlet is an Xlet whose purpose is to enable the 
 * installation and management of MIDlets.
 */
public class MidletInstallXlet implements Xlet, ScreenOwner{
	
	/* Possible transitions for this class. These methods are useful for 
	 * handling the correct transition from each method dependent on the state.
	 */
	
	private AppMgr appmgr;
	private XletContext xletContext;

	public static final String BOOT_CMD = "boot_cmd";
	
	/* This xlet has the following possible states, this state machines 
	 * handles the states of the Xlet and decides to which of this states
	 * is the Xlet going to pass to. */
	public static final int MIDLET_INIT_SCREEN = 0;
	public static final int MIDLET_INSTALL_SCREEN = 1;
	public static final int MIDLET_DETAIL_SCREEN = 2;
	public static final int APP_INSTALLER_SCREEN = 3;
	public static final int APP_MANAGER_SCREEN = 4;
	public static final int APP_UNINSTALLER_SCREEN = 5;		
	public static final int INSTALLED_APP_DETAILS_SCREEN = 6;
	public static final int MIDLET_SECURITY_SCREEN = 7;
	public static final int APP_FUNCGRPCHOOSER_SCREEN = 8;
	
    private ScreenState screenState;
	
	public static final String MIDLET_JAR_MIMETYPE = "application/java-archive";
	public static final String MIDLET_JAD_MIMETYPE = "text/vnd.sun.j2me.app-descriptor";
	static final boolean DEBUG = false;
	
	private Container container;
	
	private AppMgrSecurityScreen appMgrSecScreen;

	
	/* 
	 * This will handle the initialization of the Xlet.
	 * (non-Javadoc)
	 * @see javax.microedition.xlet.Xlet#initXlet(javax.microedition.xlet.XletContext)
	 */
    public void initXlet(XletContext context) throws XletStateChangeException {
    	
    	xletContext = context;
    	
    	try {
			this.container = xletContext.getContainer();
	    	// The initial state is APP_MANAGER_SCREEN, so the boot command is handled by
	    	// midletManagerTransitions.
	    	this.screenState = new ScreenState(this.xletContext, 
	    			APP_MANAGER_SCREEN, 
	    			MidletInstallXlet.class);
	    	
		} catch (UnavailableContainerException e) {
			XletStateChangeException t = new XletStateChangeException("could not access xlet container");
			t.initCause(e);
			throw t;
		}
		// The callback is registered before the boot command runs and is unregistered in
		// destroyXlet.
		appmgr = (AppMgr)TaldeTraPlatform.getService(AppMgr.class );
		MidletInstallCallback callback = new MidletInstallCallback(screenState);
		appmgr.registerInstallCallback(callback);
		
		/* The commandRequest must be in a separate thread so that it does 
		 * not interls with the stack flow.
		 * This seems a bit hacky, but works fine
		 */
		EventQueue.invokeLater(new Runnable() { 
			public void run() {
				commandRequest(MidletInstallXlet.BOOT_CMD, null);
			}
		});    	
	}

	/* (non-Javadoc)
	 * @see javax.microedition.xlet.Xlet#startXlet()
	 */
	public void startXlet() throws XletStateChangeException {
	}

	/* (non-Javadoc)
	 * @see javax.microedition.xlet.Xlet#pauseXlet()
	 */
	public void pauseXlet() { }

	/* (non-Javadoc)
	 * @see javax.microedition.xlet.Xlet#destroyXlet(boolean)
	 */
	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
	    // Only a conditional destroy while the install screen is active is refused; every other
	    // destroy goes ahead.
	    if(false==unconditional)
	        if(this.screenState.getState()==MIDLET_INSTALL_SCREEN){
				/* The install screen is active and a conditional destroy 
				 * is requested, we must return an exception  
				 */
				throw new XletStateChangeException(getClass().getName()+": cannot exit");
	        }
	    
	    if(appmgr != null){
	    	appmgr.unregisterInstallCallback();
	    }
	}

	public int getCurrentScreenState(){		
		return screenState.getState();
	} 

	/* (non-Javadoc)
	 * @see org.taldeTra.basickit.screens.ScreenOwner#commandRequest(java.lang.String, java.lang.Object)
	 */
	public synchronized void commandRequest(String cmd, Object result) {
		switch (screenState.getState()) {
		case MIDLET_INSTALL_SCREEN:
			midletInstallTransitions(cmd, result);
			break;
		case MIDLET_DETAIL_SCREEN:
			midletDetailTransitions(cmd, result);			
			break;
		case APP_INSTALLER_SCREEN:
			installSoftwareTransitions(cmd, result);
			break;
		case APP_MANAGER_SCREEN:
			midletManagerTransitions(cmd, result);
			break;
		case APP_UNINSTALLER_SCREEN:
			uninstallSoftwareTransitions(cmd, result);
			break;		
		case INSTALLED_APP_DETAILS_SCREEN:
			installedAppDetailsTransitions(cmd, result);
			break;
		case MIDLET_SECURITY_SCREEN:
			midletSecurityTransitions(cmd, result);
			break;
		case APP_FUNCGRPCHOOSER_SCREEN:
			funcGroupChooserTransitions(cmd, result);
			break;
		default:
			throw new IllegalStateException("Invalid application state" + screenState);
		}
	}
	
	/* Transitions for MidletDetailsFrame */
	private void midletDetailTransitions(String cmd, Object result) {
		if (MidletInstallScreen.CANCEL_CMD.equals(cmd)) {
			// result must be the JadData of the entry, so the installer list reopens at the same
			// position.
			ApplicationInstallerScreen toScreen = new ApplicationInstallerScreen(this, appmgr, new Integer(((JadData)result).selectedIndex));		
			this.screenState.changeState(APP_INSTALLER_SCREEN, toScreen, cmd, result);
			return;
		} 
		ScreenState.unknownCmd(cmd);
	}

	private void installedAppDetailsTransitions(String cmd, Object result) {
	    if("appDetails_cancel".equals(cmd)){
	    	ApplicationUninstallerScreen toScreen = ApplicationUninstallerScreen.createInstance(this, appmgr);
	    	this.screenState.changeState(APP_UNINSTALLER_SCREEN, toScreen, cmd, result);
	    	return;
	    } else if("appDetails_security".equals(cmd)) {
	        // Cleared so a new security screen is built for this descriptor instead of reusing the
	        // one shown for an earlier application.
	        appMgrSecScreen = null;
	        
	        changeToSecurityScreen(cmd, result);
	        return;
	    }
	    
        ScreenState.unknownCmd(cmd);
	}
	
	private void midletSecurityTransitions(String cmd, Object result){
        /* 
		 * AppMgrSecurityScreen can be reached from two different
		 * screens. Let us find out where we came from. The object  
		 * parameter from (or rather data) would tell us this.
		 */

	    if("AppMgrSecurityScreen.Cancel".equals(cmd)) {
	        Object data = result;
	        System.err.println("MidletInstallXlet.midletSecTrans  data="+data.getClass().getName());
	        // The type of result tells which screen opened the security screen, and so where
	        // Cancel returns.
	        if(data instanceof TaldeTraAppDescriptor){
	        	/* The request to open this screen came from installed  
	        	 * app details screen. */
		       
	        	InstalledAppDetailsScreen toScreen = 
	        		new InstalledAppDetailsScreen(appmgr, 
	        						(TaldeTraAppDescriptor)data, this);
	        	this.screenState.changeState(INSTALLED_APP_DETAILS_SCREEN, 
	        								toScreen, cmd, data); 
	        } else {
	        	/* Any other data: transit to app manager screen */
	        	ApplicationManagerScreen toScreen = new ApplicationManagerScreen(this);
	        	this.screenState.changeState(APP_MANAGER_SCREEN, toScreen, cmd, data);
	        } 
	    } else if("AppMgrSecurityScreen.Select".equals(cmd)){

	       	/* The user opts for a more detailed security policy of
	       	 * a function group
	        	 */
	        
	       	System.err.println("MidletInstallXlet.midletSecurityTransitions show func group editor");
	       	AppFuncGrpLevelChooserScreen toScreen = 
	       		new AppFuncGrpLevelChooserScreen(this, (FunctionGroup)result);
	       	this.screenState.changeState(APP_FUNCGRPCHOOSER_SCREEN, toScreen, cmd, result);
	       	
	    } else {        
	        ScreenState.unknownCmd(cmd);
	    }
	}
	
	/**
	 * This handles the transitions for the Function Group Chooser
	 * screen. 
	 * Essentially the chooser screen is user choices for the 
	 * function groups.
	 * 
	 * The user can make any one of these choices and return from
	 * this screen back to the Midlet security screen.
	 */
	private void funcGroupChooserTransitions(String cmd, Object result) {
	    if("FuncGrpChooser_Cancel".equals(cmd)){
			
	    		changeToSecurityScreen(cmd, result);
			
	    } else if("FuncGrpChooser_Select".equals(cmd)){
	        	/* User has selected an value from one of the choices 
	        	 * that the user wanted. So let us send the data
	        	 * to the Midlet security screen and open that screen
	        	 * to view the changes */
	       	System.err.println("MidletInstallXlet.funcGroupChooserTransitions selected choice");
	       	changeToSecurityScreen(cmd, result);
	    } else {
	    	ScreenState.unknownCmd(cmd);
	    }        
	}

	
	private void changeToSecurityScreen(String cmd, Object result){
		
		System.err.println("MidletInstallXlet.changeToSecurity state="+screenState.getState());
		// Kept across chooser round trips so edits survive. Only the first call needs result to be
		// a TaldeTraAppDescriptor; later calls carry a FunctionGroup that updates the existing
		// screen.
		if(appMgrSecScreen==null) {
		    System.err.println("MidletInstallXlet.changeToSecurity first state="+screenState.getState());
		    appMgrSecScreen = new AppMgrSecurityScreen(this, (TaldeTraAppDescriptor)result);
		}
		
		if(result instanceof FunctionGroup){
			appMgrSecScreen.updateModelItem((FunctionGroup)result);    
		}
    	
		this.screenState.changeState(MIDLET_SECURITY_SCREEN, 
									appMgrSecScreen, cmd, result);
		
	}
	
	/* Transitions for MidletInstall Screen */
	private void midletInstallTransitions(String cmd, Object result) {
		if (MidletInstallScreen.CANCEL_CMD.equals(cmd)) {
			// Cancelling from the install screen ends the whole xlet.
			appmgr.unregisterInstallCallback();
			xletContext.notifyDestroyed();
			
		} else if(MidletInstallScreen.INSTALL_DONE_CMD.equals(cmd)) { 
			// result must be an Integer list index here.
			ApplicationInstallerScreen toScreen = new ApplicationInstallerScreen(this, appmgr, (Integer) result);
			this.screenState.changeState(APP_INSTALLER_SCREEN, toScreen, cmd, result);
				
		} else if("midlet_install".equals(cmd)) {
			JadData jadData = (JadData) result;
			MidletInstallScreen toScreen = MidletInstallScreen.createInstance(appmgr, jadData, this);			
			this.screenState.changeState(MIDLET_INSTALL_SCREEN, toScreen, cmd, result);
		} else {
			ScreenState.unknownCmd(cmd);
		} 
	}

	/* Transitions for ApplicationManager Screen */
	private void midletManagerTransitions(String cmd, Object result) {
        if (MidletInstallXlet.BOOT_CMD.equals(cmd)) {
        	ApplicationManagerScreen toScreen = new ApplicationManagerScreen(this);
        	this.screenState.changeState(APP_MANAGER_SCREEN, toScreen, cmd, result);
        } else if ("install_software".equals(cmd)) { 
		    // A fresh entry into the installer starts at index 0.
		    ApplicationInstallerScreen toScreen = new ApplicationInstallerScreen(this, appmgr, new Integer(0));
		    this.screenState.changeState(APP_INSTALLER_SCREEN, toScreen, cmd, result);
		} else if ("uninstall_software".equals(cmd)) {
		    ApplicationUninstallerScreen toScreen = ApplicationUninstallerScreen.createInstance(this, appmgr);
		    this.screenState.changeState(APP_UNINSTALLER_SCREEN, toScreen, cmd, result);
		} else if ("app_manager_cancel".equals(cmd)) {
			appmgr.unregisterInstallCallback();
			xletContext.notifyDestroyed();
		}  else {
			ScreenState.unknownCmd(cmd);
		} 
	}

	/* Transitions for InstallSofware Screen */
	private void installSoftwareTransitions(String cmd,Object result) {
	    // Cast before the command is checked, so result must be a JadData or null even for "quit";
	    // any other type throws ClassCastException.
	    JadData jadData = (JadData)result;
		if ("quit".equals(cmd)) {
			ApplicationManagerScreen toScreen = new ApplicationManagerScreen(this);
			this.screenState.changeState(APP_MANAGER_SCREEN, toScreen, cmd, result);
		} else if ("details".equals(cmd)) {
			MidletDetailsScreen toScreen = new MidletDetailsScreen(jadData,this);			
			this.screenState.changeState(MIDLET_DETAIL_SCREEN, toScreen, cmd, result);
			
		} else if("install".equals(cmd) ||
		          "ib_select".equals(cmd)) {
								
			MidletInstallScreen toScreen = MidletInstallScreen.createInstance(appmgr, jadData, this);
			this.screenState.changeState(MIDLET_INSTALL_SCREEN, toScreen, cmd, result);
		} else {
			ScreenState.unknownCmd(cmd);
		}
	}
	
	/* Transitions for UninstallSoftware Screen */
	private void uninstallSoftwareTransitions(String cmd,Object result) {
		if ("quit".equals(cmd)) {
			ApplicationManagerScreen toScreen = new ApplicationManagerScreen(this);
			this.screenState.changeState(APP_MANAGER_SCREEN, toScreen, cmd, result);
		} else if ("details".equals(cmd)) {
					
			InstalledAppDetailsScreen toScreen = new InstalledAppDetailsScreen(appmgr, 
					((TaldeTraAppDescriptor) result),this);
			this.screenState.changeState(INSTALLED_APP_DETAILS_SCREEN, toScreen, cmd, result);
		} else {
			ScreenState.unknownCmd(cmd);
		}
	}

	protected Container getContainer(){
		return this.container;
	}
}
