/*
 * Abstract base for phone-service failures that keeps the offending reply, which may be null, for
 * callers to inspect.
 */
package org.taldeTra.basickit.phone;

import net.taldeTra.svc.phone.PhoneReply;

public abstract class PhoneReplyException extends Exception
{
    protected PhoneReply myPhoneReply ;
    
    protected PhoneReplyException( PhoneReply phoneReply, String message )
    {
        super( message );
        myPhoneReply = phoneReply;
    }

    public PhoneReply phoneReply() { return( myPhoneReply ); }
}
