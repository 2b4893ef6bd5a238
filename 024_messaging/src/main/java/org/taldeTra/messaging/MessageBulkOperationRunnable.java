package org.taldeTra.messaging;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

/**
 * This is a generic class that calls "{@link MessageBulkOperationVisitor#doWork(Handle)}" for each entry
 * in a Handle[].
 * The idea is to make it generically accept a {@link MessageBulkOperationVisitor} for the set of known
 * tasks so that these tasks can be easily started with status feedback in a Swing environment with
 * the ability to cleanly abort the job at any point.
 *
 * @see MessageBusyJOptionPane
 * @see MessageBulkOperationPostStep
 * @see MessageBulkOperationVisitor
 */
class MessageBulkOperationRunnable
implements Runnable {
	private MessageBusyJOptionPane busyPane = null;
	private Handle[] handles = null;
	private MessageBulkOperationVisitor visitor = null;
	private boolean stopRequested = false;
	private boolean debug = false;
	private boolean cancelled = false;
	private MessageBulkOperationPostStep postStep = null;


	/**
	 * @param postStep A postStep does something once all the work has been done with a busy jOptionPane.
	 * 		Can be <CODE>null</CODE>.
	 */
	public MessageBulkOperationRunnable(
			MessageBusyJOptionPane busyPane,
			Handle[] handles,
			MessageBulkOperationVisitor visitor,
			MessageBulkOperationPostStep postStep
		) {
		super();
		this.busyPane = busyPane;
		this.handles = handles;
		this.visitor = visitor;
		// The cancel label is read once here, and the listener compares option values against this
		// captured string.
		final String cancelOption = busyPane.getCancelOption();
		this.postStep = postStep;
		
		/**
		 * Suck up operation notifications, so we can manage cancel events*/
		this.busyPane.addPropertyChangeListener(
				new PropertyChangeListener(){
					public void propertyChange(PropertyChangeEvent e) {
						Object newValue = e.getNewValue();
						// Only String values are compared with the cancel label, so every other
						// property change on the pane is ignored.
						if(newValue == null || !(newValue instanceof String)){
							return;
						}
						String option = (String)newValue;
						if(cancelOption.equals(option)){
							// Cancel sets both flags. isStop() ends the loop, and isCancelled()
							// lets a post step tell a user abort apart from a normal finish.
							cancelled = true;
							stop();
							if(debug){
								print("Cancel requested");
							}
						}
					}
				});
	}
	
	public synchronized void stop(){
		if(debug){
			print("Stop requested");
		}
		stopRequested = true;
	}
	public synchronized boolean isStop(){
		return stopRequested;
	}
	public synchronized boolean isCancelled(){
		return cancelled;
	}
	
	public MessageBulkOperationPostStep getPostStep() {
		return postStep;
	}
	public void setPostStep(MessageBulkOperationPostStep postStep) {
		this.postStep = postStep;
	}


	void print(String string) {
		System.out.println("--- MessageBulkOperationRunnable: "+string);
	}
	

	/**
	 * Implements the thread run method.
	 */
	public void run() {
		if(debug){
			print("Starting run of MessageBulkOperationRunnable, on "+handles.length+" handles");
		}
	    for (int i = 0; i < handles.length; i++) {
	    	// The flag is checked only before each handle, so a handle already inside doWork still
	    	// completes and stopping takes effect at the next index.
	    	if(this.isStop()){
	    		if(debug){
	    			System.out.println("Noticed that stop is requested.");
	    		}
	    		break;
	    	}

	    	try{
				this.visitor.doWork(handles[i]);
			}catch(InformationServiceException e){
			    e.printStackTrace();
				// One failing handle ends the whole run and skips the remaining handles, but
				// finished() and the post step below still run.
				break;
			}
	    	
	    	/** update progress bar */
	    	this.busyPane.setProgress(i);
			if(debug){
				print("Finished handle "+i);
			}
	    }
		if(debug){
			print("Done");
		}
	    // This is reached on every exit path (normal end, stop, or a failed handle), so the frame
	    // is always hidden and disposed.
	    this.busyPane.finished();
	    
	    /** postStep row post processing if there is one. */
	    if(this.postStep != null){
	    	// The post step receives this runnable so it can query isCancelled() or isStop().
	    	this.postStep.run(this);
	    }
	}
}
