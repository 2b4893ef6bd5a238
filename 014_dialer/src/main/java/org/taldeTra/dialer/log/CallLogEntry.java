package org.taldeTra.dialer.log;

import java.text.DateFormat;
import java.util.Date;

import net.taldeTra.information.Handle;

/**
 * <p>
 * One row of the call log: a dialed, received or missed call, or for
 * frequent calls a number with the count of its calls (and no time).
 * <p>
 */
public class CallLogEntry {

  private final String number;
  private final Date time;
  private final Handle handle;
  private final int numCalls;
  private final String callName;
  private final String location;
  private String callType;

  public CallLogEntry(String number, Date time, Handle handle, int numCalls,
                      String callName, String location) {
    this.number = number;
    this.time = time;
    this.handle = handle;
    this.numCalls = numCalls;
    this.callName = callName;
    this.location = location;
  }

  /** One of the application/vnd.taldetra.*-calls types. */
  public void setCallType(String callType) {
    this.callType = callType;
  }

  public String getCallType() {
    return callType;
  }

  public String getNumber() {
    return number;
  }

  /** The time of the call; null for frequent calls. */
  public Date getTime() {
    return time;
  }

  public Handle getHandle() {
    return handle;
  }

  public int getNumCalls() {
    return numCalls;
  }

  public Integer getNumCallsInteger() {
    return Integer.valueOf(numCalls);
  }

  public String getCallName() {
    return callName;
  }

  public String getLocation() {
    return location;
  }

  public DateFormat getDateFormat() {
    return DateFormat.getDateInstance(DateFormat.SHORT);
  }

  public DateFormat getTimeFormat() {
    return DateFormat.getTimeInstance(DateFormat.SHORT);
  }
}
