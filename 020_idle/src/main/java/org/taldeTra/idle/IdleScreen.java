package org.taldeTra.idle;

/**
 * Common interface for Idle view.
 */
public interface IdleScreen {
    /**
     * @return controller associated with this view.
     */    
    public IdleController getController();

    /**
     * Updates the displayed voice mail message count.
     *
     * @param numMessages      number to display for number of voice mails
     */    
    public void setVoiceMessagesText(int numMessages);
    
    /**
     * Updates the displayed missed call count.
     *
     * @param numMissedCalls   number to display for number of missed calls     
     */    
    public void setMissedCallText(int numMissedCalls);    
    
    /**
     * Updates the displayed incoming message count.
     *
     * @param numMessages      number to display for number of messages
     */    
    public void setMessagesText(int numMessages);
    
    /**
     * Updates the displayed simtoolkit message.
     *
     * @param simMessage      message to display from SIM Toolkit.
     */    
    public void setSimToolkitMessage(String simMessage);
    
    /**
     * Updates the network text.
     */    
    public void setIdleScreenNetworkText();
    
    /**
     * Updates the current CellBroadcastMessage.
     */    
    public void setCellBroadcastMessage(String cbMessage);
    
    /**
     * Called when UI is suspended.   
     */    
    public void pause();
    
    /**
     * Called when UI is activated.   
     */    
    public void resume();
    
	/**
	 * Called when UI is resumed
	 */
	public void
		resumeKeyListeners();
    
	/**
	 * Request to pause listeners that Screen utilizes
	 */
	public void
		pauseKeyListeners();
    
	/**
     * Called when an arrow key is pressed
     */
    public void
    	handleArrowKey(int keyCode);
}
