package org.taldeTra.messaging;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A JOptionPane subclass that can be used to present a status to the user,
 * so they know a job is going on.
 *
 * @see MessageBulkOperationRunnable
 */
public class MessageBusyJOptionPane
extends JOptionPane {
	protected static final ResourceBundle resources = 
		MessageCommonTransitions.getResourceBundle();
	private JProgressBar progressBar;
	private String cancelOption;
	private JInternalFrame internalFrame;
	private int maxValue;


	/**
	 * @param max The maximum value of the progress bar.
	 * @param resourceName The name of the variable that holds this JInternalFrame's
	 * 		identifying string - user-sensitive to the <i>current</i> locale.
	 * @param container The parent of the internal frame.
	 */
	MessageBusyJOptionPane(
			int max,
			String resourceName,
			Container container
			) {
		super();
		// This must be set before initMessage(), which reads it as the progress bar maximum.
		this.maxValue = max;
		
		this.setMessage(initMessage());
		
		String windowTitle = resourceName;
		try{
			// If the key is missing, the raw resource name stays as the window title.
			windowTitle = resources.getString(resourceName);
		}catch(MissingResourceException e){
			//shouldn't happen.
			e.printStackTrace();
		}
		
		this.cancelOption = "Cancel";
		try{
			// "Cancel" is both the lookup key and the fallback label. The runnable matches option
			// values against this resolved label, so it must equal the option shown.
			this.cancelOption = resources.getString(cancelOption);
		}catch(MissingResourceException e){
			//shouldn't happen.
			e.printStackTrace();
		}
		// Choosing the second option sets the pane's value to the cancel label, which is what the
		// runnable's listener waits for.
		this.setOptions(new Object[]{null, cancelOption});
		
		this.internalFrame = this.createInternalFrame(
				container,
				windowTitle
			);
	}
	/**
	 * Populate the MessageBusyJOptionPane
	 * @return the panel holding the progress bar
	 */
	private JPanel initMessage() {
		JPanel panel = new JPanel();
		this.progressBar = new JProgressBar();
		this.progressBar.setStringPainted(true);
		this.progressBar.setIndeterminate(false);
		this.progressBar.setMaximum(this.maxValue);
		this.progressBar.setMinimum(0);
		this.progressBar.setValue(0);
		
		
		panel.add(this.progressBar, BorderLayout.CENTER);
		return panel;
	}
	public String getCancelOption(){
		return this.cancelOption;
	}
	
	public void setProgress(int progress){
		this.progressBar.setValue(progress);
	}
	/**
	 * The frame is disposed here, so the pane cannot be shown again afterwards.
	 */
	public void finished(){
		internalFrame.setVisible(false);
		internalFrame.dispose();
	}
}
