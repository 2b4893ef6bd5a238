/*
 * Wraps a phone reply that carried an error code and exposes that code through errorCode().
 */
package org.taldeTra.basickit.phone;

import net.taldeTra.svc.phone.PhoneReply;

public class PhoneErrorCodeException extends PhoneReplyException
{
	public PhoneErrorCodeException( PhoneReply phoneReply ) {
		super( phoneReply, "PhoneService \"writeTake\" return an error" );
	}

	public int errorCode() { 
		return( myPhoneReply.errorCode() );
	}
}
