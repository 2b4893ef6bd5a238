/*
 * Holds a phone's start-up status as an overall code plus separate PIN, connection and SIM codes.
 * It converts to and from text as "0" for no error, or "pin;connection;sim" otherwise. setStatus
 * records one error code in its matching field and marks the overall status as ERROR.
 */
package org.taldeTra.dialer.utils;

public class PhoneInitStatus{

    private static final boolean DEBUG = false;

    public static final int MIN_PIN_SIZE = 4;
    public static final int MAX_PIN_SIZE = 8;

    private int currentStatus   = 0;
    public final static int NO_ERROR         = 0;
    public final static int ERROR            = 1;
    public final static int NO_SIM           = 2;
    public final static int PIN_ERROR        = 3;
    public final static int PIN_PUK_ERROR    = 4;
    public final static int NO_CONNECTION_ERROR  = 6;

    private int pinStatus    = 0;
    private int connectionStatus  = 0;
    private int simStatus    = 0;

    public PhoneInitStatus(int status){
        currentStatus = status;
    }

    /**
     * Parses the form written by toString: "3;0;2" gives pin 3, connection 0 and sim 2, so the
     * status is ERROR. Null, empty, or text with no ';' leaves every field 0. Non-numeric parts
     * throw NumberFormatException.
     */
    public PhoneInitStatus(String s) {
        if(s==null || s=="") return;
        if(s.length() == 1 && s.equals(String.valueOf(NO_ERROR))){
            currentStatus = 0;
            return;
        }		
        int index = -1;
        if((index = s.indexOf(";")) != -1){
            pinStatus     =  Integer.parseInt(s.substring(0,index));
            s = s.substring(index+1);
            if((index = s.indexOf(";")) != -1){
                connectionStatus   =  Integer.parseInt(s.substring(0,index));
                s = s.substring(index+1);
                // The SIM part is read only when it is exactly one character, so "0;0;12" leaves
                // simStatus at 0.
                if(s!=null && s.length() == 1)
                    simStatus  = Integer.parseInt(s);

            }	
            // The overall status is NO_ERROR only when all three parts are zero.
            if(pinStatus == NO_ERROR && connectionStatus == NO_ERROR && simStatus == NO_ERROR) currentStatus = NO_ERROR;
            else currentStatus = ERROR;
        }
    }

    public int getStatus(){
        return currentStatus;
    }

    public void setStatus(int e){
        // The status becomes ERROR even for codes the switch does not match, such as ERROR, which
        // change no field.
        currentStatus = ERROR;
        switch(e){
            case NO_SIM :
                simStatus = e;
                break;
            case NO_CONNECTION_ERROR:
                connectionStatus = e;
                break;
            case PIN_ERROR:
            case PIN_PUK_ERROR:
                pinStatus = e;
                break;
            default:
        }
    }

    public boolean isPINError(){
        if(pinStatus == NO_ERROR) return false;
        else return true;
    }

    public boolean isConnectionError(){
        if(connectionStatus == NO_ERROR) return false;
        else return true;
    }

    /**
     * Here the sense is inverted: a zero SIM code means valid. Any nonzero code in the PIN or
     * connection check means an error.
     */
    public boolean isSIMValid(){
        if(simStatus == NO_ERROR) return true;
        else return false;
    }

    /**
     * After setStatus(NO_SIM) on a fresh instance, this gives "0;0;2", which the String
     * constructor reads back as ERROR with sim 2.
     */
    public String toString(){
        if(currentStatus == NO_ERROR)
            return String.valueOf(NO_ERROR);
        else return String.valueOf(pinStatus)+";"+String.valueOf(connectionStatus)+";"+String.valueOf(simStatus);
    }
}
