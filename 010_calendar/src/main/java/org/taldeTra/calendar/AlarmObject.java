/*
 * Holds one alarm's settings and persists the whole object, serialized, in an information-service
 * item of type ALARM_MIME_TYPE, optionally scheduling it with AlarmSvc. The alarm id ties the
 * parts together. getAlarmId either takes the id AlarmSvc returns for an active alarm or draws a
 * random long, and saveAlarm writes it into the item's name attribute as ALARM_NAME followed by
 * the id. registerAlarm finds an item by that name, while deleteAlarm finds items by the id inside
 * the deserialized object.
 */
package org.taldeTra.calendar;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.svc.alarm.AlarmSvc;
import net.taldeTra.svc.alarm.AlarmSvcException;

public class AlarmObject implements Serializable {
  
	public static final String ALARM_TYPE = "application/x-alarm";
	/**
	 * Prefix of each saved item's name attribute; registerAlarm strips its six characters and
	 * parses the rest, so Alarm_42 maps to id 42 and Alarm_-7 to -7.
	 */
	public static final String ALARM_NAME = "Alarm_";
	public static final String ALARM_MIME_TYPE = "application/taldetra.calendar.alarm";

  private Date date;
  private String soundUri;
  private String description;
  /**
   * Zero means not yet saved: saveAlarm then creates a fresh item instead of going through
   * registerAlarm.
   */
  private long alarmId;
  private String vibrator;
  private boolean quickAlarm;
	private long parentAlarmId;
	/**
	 * When true, getAlarmId schedules the alarm with AlarmSvc at date; when false, nothing is
	 * scheduled and the id is only a random number.
	 */
	private boolean active;

  public long getAlarmId() {
    return alarmId;
  }
  
  public void setAlarmId(long alarmId) {
    this.alarmId = alarmId;
  }
  
	public long getParentAlarmId() {
		return parentAlarmId;
	}
  
	public void setParentAlarmId(long parentAlarmId) {
		this.parentAlarmId = parentAlarmId;
	}
  
  public Date getDate() {
    return date;
  }
  
  public void setDate(Date date) {
    this.date = date;
  }
  
  public String getSoundUri() {
    return soundUri;
  }
  
  public void setSoundUri(String soundUri) {
    this.soundUri = soundUri;
  }
  
  public String getDescription() {
    return description;
  }
  
  public void setDescription(String description) {
    this.description = description;
  }
  
  public String getVibrator() {
    return vibrator;
  }
  
  /**
   * Equality rests on alarmId alone, so objects with different dates or descriptions but the same
   * id compare equal.
   */
  public boolean equals(Object object) {
    if (! (object instanceof AlarmObject)) return false;
    AlarmObject alarmObject = (AlarmObject)object;
    if (alarmId == alarmObject.alarmId) return true;
    return false;
  }
  
  public void setVibrator(String vibrator) {
    this.vibrator = vibrator;
  }
  
  public boolean isQuickAlarm() {
    return this.quickAlarm;
  }
  
  public void setQuickAlarm(boolean alarm) {
    this.quickAlarm = alarm;
  }

	public boolean getActive() {
		return active;
	}
  
	public void setActive(boolean active) {
		this.active = active;
	}
  
  public void saveAlarm() {
    try {
      OutputStream os = null;
      ObjectOutputStream oos = null;
      Properties props = new Properties();
 
			AlarmSvc alarmSvc = 
						(AlarmSvc) TaldeTraPlatform.getService(AlarmSvc.class);
      InformationService service = 
        (InformationService) TaldeTraPlatform.getService(InformationService.class);
      Handle handle = null;
			long alarmId = 0;
			
      try {
				// Both branches assign this.alarmId before the write below, so the serialized copy
				// carries the same id as the item's name.
				if ( this.alarmId == 0 ) {
        	handle = service.create( ALARM_MIME_TYPE, 2, props);
				  System.err.println("Handle URI:"+handle.getURI());
		      alarmId = getAlarmId(handle,alarmSvc);
		      handle.putAttribute( "name", ALARM_NAME+alarmId);
		      this.alarmId = alarmId;
				} else {
				  handle = registerAlarm();
				}

        os =(OutputStream) handle.getTypedObject(OutputStream.class);
        // If the handle gives no output stream, nothing is written and no error is raised, leaving
        // the item with only its name.
        if (os != null) {
          oos = new ObjectOutputStream(os);
          oos.writeObject(this);
        }
      }
      catch (IOException ioe) {
        throw new CalendarException(ioe.getMessage(),ioe);
      } finally {
        try {
          if (oos != null) {
            oos.close();
          }
          if (os != null) {
            os.close();
          }
        }
        catch (IOException ioe) {
          throw new CalendarException(ioe.getMessage(),ioe);
        }
      }
    }
    catch (Exception ex) {
      throw new CalendarException(ex.getMessage(), ex);
    }
  }

	/**
	 * Finds the saved item whose name suffix equals this id, clears its alarm, and removes it. It
	 * then creates a replacement with a fresh id; if nothing matches (the item is gone), a new item
	 * with a fresh id.
	 */
	private Handle registerAlarm() {
    Handle _handle = null;
		Properties _props = new Properties();
		AlarmSvc _alarmSvc = 
			(AlarmSvc) TaldeTraPlatform.getService(AlarmSvc.class);
		
    InformationService _infoSvc = 
      (InformationService) TaldeTraPlatform.getService(InformationService.class);
		
		try {
      Iterator itr = _infoSvc.getResultSet( ALARM_MIME_TYPE ).iterator();
			while( itr.hasNext() ) {
			  Tuple t = (Tuple)itr.next();
			  _handle = t.getHandle();
			  String name = _handle.getAttribute("name");
			  // A suffix that is not a number makes parseLong throw NumberFormatException, an
			  // IllegalArgumentException, which the catch below turns into CalendarException,
			  // ending the scan.
			  if ( Long.parseLong(name.substring(ALARM_NAME.length())) == this.alarmId ) {
			    // alarmId here is still the field, the old id, because the local of the same name
			    // is declared only further down.
			    _alarmSvc.clearAlarm(ALARM_TYPE,alarmId);
			    _handle.remove();
			    
			    _alarmSvc = 
			      (AlarmSvc) TaldeTraPlatform.getService(AlarmSvc.class);
			    
	        // The replacement is created after the old item is removed and takes a new id from
	        // getAlarmId, so the old id no longer names any item.
	        _handle = _infoSvc.create( ALARM_MIME_TYPE, 2, _props);
	        long alarmId = getAlarmId(_handle,_alarmSvc);
	        _handle.putAttribute( "name", ALARM_NAME+alarmId);
	        this.alarmId = alarmId;

	        return _handle;
			  }
			}
	    _handle = _infoSvc.create( ALARM_MIME_TYPE, 2, _props);
	    this.alarmId = getAlarmId(_handle,_alarmSvc);
	    _handle.putAttribute( "name", ALARM_NAME+this.alarmId);
    } catch ( InformationServiceException e ) {
      throw new CalendarException(e.getMessage(),e);
    } catch ( IllegalArgumentException e ) {
      throw new CalendarException(e.getMessage(),e);
    } catch ( SecurityException e ) {
      throw new CalendarException(e.getMessage(),e);
    } catch ( AlarmSvcException e ) {
      throw new CalendarException(e.getMessage(),e);
    }
    
    return _handle ;
	}
	private long getAlarmId( Handle handle, AlarmSvc alarmSvc ) {
	  try {
	    // For an active alarm, the value AlarmSvc returns becomes the id, with the alarm set at
	    // date's epoch milliseconds and the handle's URI, so date must be non-null here; an
	    // inactive alarm gets a Random long, which may be negative.
	    return (active) ? alarmSvc.setAlarm(AlarmObject.ALARM_TYPE,this.getDate().getTime(), handle.getURI()) :
		    new Random().nextLong();
    } catch ( SecurityException e ) {
      throw new CalendarException(e.getMessage(),e);
    } catch ( AlarmSvcException e ) {
      throw new CalendarException(e.getMessage(),e);
    }				
	}

  /**
   * Returns null when the handle gives no input stream; otherwise it returns the deserialized
   * object, and read or class-lookup failures become CalendarException.
   */
  public static AlarmObject getAlarmObject( Handle handle )  {
    InputStream is = null;
    ObjectInputStream ois = null;
    AlarmObject alarmObject = null;
    
    try {
      is = (InputStream) handle.getTypedObject(InputStream.class);
      if(is != null) {
        ois = new ObjectInputStream(is);
        
        alarmObject = (AlarmObject) ois.readObject();
      }
    }catch ( IllegalArgumentException e ) {
      throw new CalendarException( e.getMessage(), e );
    } catch ( InformationServiceException e ) {
      throw new CalendarException( e.getMessage(), e );
    } catch ( IOException e ) {
      throw new CalendarException( e.getMessage(), e );
    } catch ( ClassNotFoundException e ) {
      throw new CalendarException( e.getMessage(), e );
    } finally {
      try {
        if(is != null) {
          is.close();
        }
        if(ois != null) {
          ois.close();
        }
      }
      catch ( IOException e ) {
        throw new CalendarException(e.getMessage(),e);
      }
    }
    return alarmObject;
  }
  
  public void deleteAlarm() {
    
    try {
	    AlarmSvc alarmSvc = 
	      (AlarmSvc) TaldeTraPlatform.getService(AlarmSvc.class);
		  
	    InformationService infoSvc = 
	      (InformationService) TaldeTraPlatform.getService( InformationService.class );
	    
	    // Matches on the id stored in each deserialized object, not on the name attribute, and
	    // keeps scanning after a match, so every item holding this id is cleared and removed; an
	    // item that fails to deserialize throws from getAlarmObject and stops the scan.
	    for( Iterator it = infoSvc.getResultSet(AlarmObject.ALARM_MIME_TYPE).iterator(); it.hasNext();) {
	      Tuple tuple = (Tuple)it.next();
	      Handle alarmHandle = tuple.getHandle();
	      AlarmObject ao = getAlarmObject(alarmHandle);
	 
					if (ao != null && ao.alarmId == alarmId ) {
							alarmSvc.clearAlarm(AlarmObject.ALARM_TYPE,alarmId);
	            alarmHandle.remove();
	      }
	    }
    }catch(AlarmSvcException ase){
      throw new CalendarException(ase.getMessage(),ase);
    }catch(InformationServiceException ise){    
      throw new CalendarException(ise.getMessage(),ise);
    }
  }
  
  public void clearAlarm() {
			AlarmSvc alarmSvc = 
						(AlarmSvc) TaldeTraPlatform.getService(AlarmSvc.class);

      try {
					alarmSvc.clearAlarm(AlarmObject.ALARM_TYPE, alarmId);
					// active turns false only after the clear succeeds; the stored copy keeps its
					// old flag until saveAlarm writes this object again.
					setActive(false);
      } catch ( SecurityException e ) {
        throw new CalendarException(e.getMessage(),e);
      } catch ( AlarmSvcException e ) {
        throw new CalendarException(e.getMessage(),e);
      }
  }
}
