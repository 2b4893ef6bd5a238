/*
 * Keeps two alternating labels, the date at index 0 and the time at index 1. updateLabel fills
 * them from the current moment using short-style formats, which callers can replace through the
 * setters before the next update.
 */
package org.taldeTra.idle;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.taldeTra.basickit.swing.AlternatingLabel;

public class DateTimeLabel extends AlternatingLabel{
	
	protected static final int DATE_INDEX = 0;
	protected static final int TIME_INDEX = 1;
	protected DateFormat myTimeFormat;
	protected DateFormat myDateFormat;
                
    public DateTimeLabel() {
    	setLabelCount(2);
        myTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        myDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	}
	
	public String getDate(){
        return getLabelAt(DATE_INDEX);
    }
    
    public void setDate(String value){
        setLabelAt(DATE_INDEX, value);
    }	

    public DateFormat getDateFormat(){
        return myDateFormat;
    }
    
    public void setDateFormat(DateFormat format) {
    	myDateFormat = format;
    }
    
    public String getTime(){
        return getLabelAt(TIME_INDEX);
    }
    
    public void setTime(String value){
        setLabelAt(TIME_INDEX, value);
    }
    
    public DateFormat getTimeFormat(){
        return myTimeFormat;
    }
    
    public void setTimeFormat(DateFormat format){
        myTimeFormat = format;
    }
    
    protected synchronized void updateLabel(){
        
        try {
		    Date now = new Date();
			// Passing null resets the default zone, and both formats are set to the resulting
			// default before anything is formatted.
			TimeZone.setDefault(null);
			
			myDateFormat.setTimeZone(TimeZone.getDefault());
			myTimeFormat.setTimeZone(TimeZone.getDefault());
			      
            String newTime = myTimeFormat.format(now);
            // The date is reformatted only when the time text changes; on the early return the
            // finally block still calls super.updateLabel.
            if ( newTime.equals(getTime()) ){
                return;
            }else{
                setTime(newTime);
                String newDate = myDateFormat.format(now);
                setDate(newDate);
            }
            
        }finally{
            super.updateLabel();
        }
    }
	
	

}
