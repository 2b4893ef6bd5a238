package org.taldeTra.messaging;

import javax.wireless.messaging.Message;

/**
 * This interface should be implemented by any Command Model who has the responsibility
 * of actually <I>constructing</I> a <CODE>Message</CODE> prior to receiving some
 * standard operation such as SEND, SAVE, and the like...

 */


public interface MessageCommandModel {
	/**
	 * Retrieve the {@link javax.wireless.messaging.Message} object which is the rendering
	 * of the Command Message Model.
	 * 
	 * @return A <CODE>javax.wireless.messaging.Message</CODE>
	 */
	Message getMessage();
}
