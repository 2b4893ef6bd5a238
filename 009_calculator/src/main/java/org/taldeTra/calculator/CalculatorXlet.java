/*
 * Runs the calculator as an Xlet and acts as the screen owner that routes commands according to
 * the current screen state. initXlet sets up a ScreenState at the boot screen and queues a boot
 * command. That command builds the CalculatorScreen and switches the state to the calculator
 * screen. Later, the screen's quit command comes back through commandRequest, and the context is
 * told the Xlet is destroyed. The start, pause and destroy callbacks do nothing.
 */
package org.taldeTra.calculator;

import java.awt.EventQueue;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * 
 *  CalculatorXlet manages different Calculatorscreens
 */

public class CalculatorXlet implements Xlet, ScreenOwner {		
	private XletContext xletContext;
	protected CalculatorScreen screen;
	
 // screen types
	public	static final int	XLET_BOOT_SCREEN = 0;
	public 	static final int	CALCULATOR_SCREEN = 1;
 // command types
 	public	static final String	BOOT_CMD = "boot";

	public static final boolean DEBUG = false;
	private ScreenState screenState;

 	public void initXlet(XletContext xletContext)  throws XletStateChangeException {

		this.xletContext = xletContext;
    
		try{
			// If the container cannot be reached, the failure is rethrown as an
			// XletStateChangeException that keeps the original as its cause.
			screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN, CalculatorXlet.class);
		} catch(UnavailableContainerException ue) {
			XletStateChangeException we = new XletStateChangeException("could not access xlet container");
			we.initCause(ue);
			throw we;
		}
			
 		// asynchronous processing of a boot command
		EventQueue.invokeLater(new Runnable() {
     		public void run() {
          	       commandRequest(BOOT_CMD, null);
			 }
		});
	}
	
	public void startXlet()  throws XletStateChangeException { }
        
	public void pauseXlet() { }
    
	public void destroyXlet(boolean forced)  throws XletStateChangeException { }
	
	public void commandRequest(String cmd, Object arg) {
		
        // Both known states share one transition table. Any other state throws
        // IllegalStateException.
        switch(screenState.getState()){
	        case XLET_BOOT_SCREEN:
	  			mainTransitions(cmd, arg);
	  			break;
	  			
	  		case CALCULATOR_SCREEN:
 	  			mainTransitions(cmd, arg);
				break;
	  			
	  		default:
	  			throw new IllegalStateException("Invalid application state" + screenState);
	  	}      
	}

	private void mainTransitions(String command, Object arg) {
		//Send Boot Command to Manage Boot Screen
		if (BOOT_CMD.equals(command)) {
			
			// Each boot command builds a new screen and replaces the one held in the field.
			screen = new CalculatorScreen(this);
			screenState.changeState(CALCULATOR_SCREEN, screen, command, arg);

		} else if(CalculatorScreen.CALCULATORSCREEN_QUIT_CMD.equals(command)){
			
			doQuitCmd();
		} else {
     		// Commands other than boot and quit are handed to ScreenState.unknownCmd.
     		ScreenState.unknownCmd(command);
		} 
	}

	private void doQuitCmd() {
		xletContext.notifyDestroyed();
	}
}
