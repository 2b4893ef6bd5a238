package org.taldeTra.setup.callmgmt;

/**
 * Each constant is an index into options. CALL_WAITING (5) has no entry, so getSize() returns 5
 * and getKey(5) throws.
 */
public class MgmtOptionModel {
    
    // Call Forwarding
    public static final int FWD_ALL_CALLS=0;
    public static final int FWD_WHEN_BUSY=1;
    public static final int FWD_IF_NOT_ANSWERED=2;
    public static final int FWD_IF_NO_SIGNAL=3;
    public static final int TURN_OFF_ALL_FWDS=4;

    // Call Waiting
    public static final int CALL_WAITING=5;


    // private list-keys
    private static final String[] options =
            { "ForwardAllCalls",
              "ForwardWhenBusy",
              "ForwardNotAnswered",
              "ForwardNoSignal",
              "TurnOffAllForwards" };
              
    /**
     * Returns the content list size :  nodes index range [0..size - 1]
     */
    public static int getSize() {
        
        return options.length;
    }

    /**
     * Returns the key for the given node
     */
    public static String getKey(int nodeIndex) {
        
        // nodeIndex must be in [0, getSize() - 1]; otherwise the array access throws.
        return options[nodeIndex];
    }
}
