/*
 * Checked exception that carries a kind string next to its message, with ILLEGAL and
 * ILLEGAL_BUT_HANDLED defined as the known kinds.
 */
package org.taldeTra.phone.home;

public class PhoneCallStateException extends Exception 
{
    public static final String ILLEGAL_BUT_HANDLED = "ILLEGAL_BUT_HANDLED";
    public static final String ILLEGAL =             "ILLEGAL";

    private String myKind;

    public PhoneCallStateException( String kind, String msg) 
    {
        super( msg);
        myKind = kind;
    }

    public String getKind()
    {
        return myKind;
    }
}
