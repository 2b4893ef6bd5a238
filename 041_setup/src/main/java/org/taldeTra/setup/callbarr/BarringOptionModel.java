/*
 * Maps each call barring choice to a resource key: each int constant is the position of its key in
 * the array, so listing getKey(0) to getKey(getSize()-1) gives the options in constant order.
 */
package org.taldeTra.setup.callbarr;

public class BarringOptionModel {

    public final static int ALL_RECEIVED_CALLS = 0;
    public final static int RECEIVED_ABROAD = 1;
    public final static int ALL_OUTGOING_CALLS = 2;
    public final static int INTERNATIONAL_OUTGOING = 3;
    public final static int INTERNATIONAL_XCPT_HOME = 4;
    
    private static final String options[] =
    {
        "AllReceived",
        "ReceivedInternational",
        "AllOutgoing",
        "OutgoingInternational",        
        "HomeInternational",
    };

    public static int getSize()
    {
        return options.length;
    }

    public static String getKey(int i)
    {
        // An i outside 0 to getSize()-1 throws ArrayIndexOutOfBoundsException.
        return options[i];
    }
   
} // class end
