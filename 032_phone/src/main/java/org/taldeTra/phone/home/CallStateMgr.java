/*
 * Tracks the calls the phone service reports, keyed by call id, each with a manager-level state
 * string and cached PhoneCallData. Each PhoneCall update goes to processCall, which maps its
 * numeric state to one of the string constants. It then creates, updates or removes the call's
 * entry and starts or stops the shared CallDurationTimer. The static getters ask the singleton for
 * the call in a given state; a lookup reads the live PhoneCall from the phone service by id, so a
 * dropped call is skipped. processCall and the lookups are synchronized on the singleton.
 */
package org.taldeTra.phone.home;

import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import net.taldeTra.svc.phone.PhoneCall;

import org.taldeTra.phone.call.CallDurationTimer;
import org.taldeTra.phone.utils.PhoneCallData;
import org.taldeTra.phone.utils.PhoneServiceUtils;

public class CallStateMgr
{
  // States tracked by the CallStateMgr (rather than individual PhoneCall states)
  public static final String  INCOMING_CONNECTING     = "INCOMING_CONNECTING";
  public static final String  OUTGOING_DIALING        = "OUTGOING_DIALING";
  public static final String  OUTGOING_CONNECTING     = "OUTGOING_CONNECTING";
  public static final String  ALERTING                = "ALERTING";
  public static final String  BUSY                    = "BUSY";
  public static final String  ACTIVE                  = "ACTIVE";
  public static final String  HELD                    = "HELD";
  public static final String  DISCONNECTING           = "DISCONNECTING";
  public static final String  DISCONNECTED            = "DISCONNECTED";

  /**
   * Integer call id to CallData; once it empties on a disconnect, the duration timer is stopped
   * and cleaned up.
   */
  private HashMap phoneCalls = new HashMap(5);
  private static CallStateMgr ourSingleton;
  private static ResourceBundle ourResources;
  /**
   * The connect time of the call that started the timer, as passed to startTimer.
   */
  protected long startTime;


  /**
   * returns the singleton instance of the class
   *
   */
  public static CallStateMgr getInstance()
  {
    if (ourSingleton==null)
    {
      ourSingleton = new CallStateMgr();
      // Resources are loaded only with the first instance; processCall passes them on when
      // building display data.
      ourResources = StartupXlet.getResources();
    }

    return(ourSingleton);
  }

  /**
   * Gives the stored data, without refreshing it, for a call not yet disconnecting or
   * disconnected; otherwise, or for an unknown id, it gives null.
   */
  public static PhoneCallData getDataForPreDisconnectingPhoneCallID(int id)
  {
    return(CallStateMgr.getInstance().dataForPreDisconnecting(id));
  }


  public static PhoneCall getActiveCall()
  {
    return(CallStateMgr.getInstance().getCallInState(ACTIVE));
  }
  public static PhoneCallData getActiveCallData()
  {
    return(CallStateMgr.getInstance().getCallDataInState(ACTIVE));
  }


  public static PhoneCall getHeldCall()
  {
    return(CallStateMgr.getInstance().getCallInState(HELD));
  }
  public static PhoneCallData getHeldCallData()
  {
    return(CallStateMgr.getInstance().getCallDataInState(HELD));
  }


  public static PhoneCall getIncomingCall()
  {
    return(CallStateMgr.getInstance().getCallInState(INCOMING_CONNECTING));
  }
  public static PhoneCallData getIncomingCallData()
  {
    return(CallStateMgr.getInstance().getCallDataInState(INCOMING_CONNECTING));
  }


  public static PhoneCall getAlertingCall()
  {
    return(CallStateMgr.getInstance().getCallInState(ALERTING));
  }
  /**
   * Tries ALERTING, then OUTGOING_CONNECTING, then OUTGOING_DIALING, and returns the first match.
   */
  public static PhoneCall getOutgoingCall()
  {
    PhoneCall pc = null;

    if ((pc = CallStateMgr.getInstance().getCallInState(ALERTING)) == null)
    {
      if ((pc = CallStateMgr.getInstance().getCallInState(OUTGOING_CONNECTING)) == null)
      {
        pc = CallStateMgr.getInstance().getCallInState(OUTGOING_DIALING);
      }
    }

    return(pc);
  }
  public static PhoneCallData getOutgoingCallData()
  {
    PhoneCallData pcd = null;

    if ((pcd = CallStateMgr.getInstance().getCallDataInState(ALERTING)) == null)
    {
      if ((pcd = CallStateMgr.getInstance().getCallDataInState(OUTGOING_CONNECTING)) == null)
      {
        pcd = CallStateMgr.getInstance().getCallDataInState(OUTGOING_DIALING);
      }
    }

    return(pcd);
  }



  public synchronized void processCall(PhoneCall pc)
  {
    String callState, prevState="";
    int pcCallID = pc.callId();
    int pcState = pc.state();

    // Map the PhoneCall state number onto a CallStateMgr state
    switch (pcState)
    {
      case 2:
        callState = OUTGOING_DIALING;
        break;

      case 4:
        if (pc.incoming())
        {
          callState = INCOMING_CONNECTING;
        }
        else
        {
          callState = OUTGOING_CONNECTING;
        }
        break;

      case 3:
        callState = ALERTING;
        break;

      case 5:
        callState = ACTIVE;
        break;

      case 6:
        callState = HELD;
        break;

      case 7:
        callState = BUSY;
        break;

      case 8:
        callState = DISCONNECTING;
        break;

      case 9:
        callState = DISCONNECTED;
        break;

      // An unknown state number is logged and recorded as DISCONNECTED, but the entry is kept,
      // because removal below depends on state 9 only.
      default:
        System.err.println("################################################################");
        System.err.println("CallStateMgr.processCall:  UNKNOWN PhoneCall state !!");
        System.err.println("################################################################");

        callState = DISCONNECTED;
    }


    // A new id is added unless its first event is state 9; a disconnect for an id not in the table
    // is ignored.
    CallData pcd = getCallData(pcCallID);
    if (pcd == null)
    {
      if (pcState != 9)
      {
        putCallData(callState, pc);
      }
    }
    else
    {
      // prevState stays "" for a call seen for the first time; both the data build and the timer
      // check below rely on that.
      prevState = pcd.stateMgrState;
      if (pcState == 9)
      {
        // Removes the call, and stops the timer once no calls remain.
        phoneCalls.remove(new Integer(pcCallID));
        if (phoneCalls.isEmpty())
        {
          CallDurationTimer.getInstance().stop();
          CallDurationTimer.cleanup();
        }
      }
      else
      {
        pcd.stateMgrState = callState;
      }
    }

    // True for states 2, 3 and 4, whether the call is incoming or outgoing.
    boolean gettingPCD = ((pcState == 4 && pc.incoming()) ||
                          pcState == 2 ||
                          (pcState == 4 && !pc.incoming()) ||
                          pcState == 3);


    // Only on a call's first event: its constructor-built PhoneCallData is replaced by a full one
    // made with the resources. The entry exists here, because state 9 never reaches this point
    // with an empty prevState.
    if (prevState.equals("") && gettingPCD)
    {
      getCallData(pcCallID).setPhoneCallData(PhoneCallData.createPhoneCallData(pc, ourResources));
    }


    // Start the duration timer when the first call becomes active (not when resuming from hold)
    if (pcState == 5
        && phoneCalls.size() == 1)
    {
      // The timer starts only when the sole tracked call becomes active from any state other than
      // HELD, so resuming from hold keeps the running time.
      if (!prevState.equals(HELD))
      {
        startTimer(pc.timeConnected());
      }
    }


    if(StartupXlet.dynamicDebug.getLevel()>0)
    {
      Set keys = phoneCalls.keySet();
      String phoneCallState;
      if (keys.size() != 0)
      {
        System.err.println("        \"phoneCalls\" now contains:");
        Iterator it = keys.iterator();

        while (it.hasNext())
        {
          Integer id = (Integer) it.next();
          CallData calld = (CallData) phoneCalls.get(id);
          PhoneCall phoneMgrCall = calld.getPhoneCall();
          // Falls back to the PhoneCall stored in the cached data when the service no longer finds
          // the id.
          if (phoneMgrCall == null)
          {
            phoneMgrCall = calld.getPhoneCallData(false).getPhoneCall();
          }
          if (phoneMgrCall != null)
          {
            phoneCallState = calld.stateMgrState;

            if (phoneMgrCall.multiparty())
            {
              phoneCallState = phoneCallState + " (conference; " + phoneMgrCall.numParties() + " parties)";
            }
            else
            {
              if (phoneMgrCall.parent() != -1)
              {
                phoneCallState = phoneCallState + " (in conference)";
              }
            }

            System.err.println("            { id: " + id.intValue() + ", state: " + phoneCallState + " }");
          }
        } // end while()
        System.err.println();
      }
    }

  }

  //=======================================================================

  protected CallData getCallData(int id)
  {
    return ((CallData)phoneCalls.get(new Integer (id)));
  }
  protected void putCallData(String callState, PhoneCall pc)
  {
    phoneCalls.put(new Integer (pc.callId()), new CallData(callState, pc));
  }



  /**
   * Returns the live PhoneCall that the phone service gives for the matching entry, or null.
   */
  protected synchronized PhoneCall getCallInState(String desiredState)
  {
    PhoneCall rc;
    CallData cd;

    if ( (cd = findCallData(desiredState)) == null)
    {
      return ( (PhoneCall)null);
    }

    rc = cd.getPhoneCall();

    return (rc);
  }
  /**
   * Refreshes the cached data with the live PhoneCall before returning it.
   */
  protected synchronized PhoneCallData getCallDataInState(String desiredState)
  {
    PhoneCallData rc;
    CallData cd;

    if ( (cd = findCallData(desiredState)) == null)
    {
      return ( (PhoneCallData)null);
    }

    rc = cd.getPhoneCallData(true);

    return (rc);
  }



  /**
   * Scans every entry in the wanted state and skips any the service no longer finds. A conference
   * with at least one party is returned at once, and one with zero parties is skipped. A plain
   * call counts only if its parent is -1; the last such call in HashMap order wins, and null means
   * no match.
   */
  private CallData findCallData(String desiredState)
  {
    CallData rc = null;
    CallData tmp_cd;

    Set keys = phoneCalls.keySet();
    if (keys.size() == 0)
    {
      return(rc);
    }

    Iterator it = keys.iterator();

    while (it.hasNext())
    {
      Integer id = (Integer)it.next();
      tmp_cd = (CallData)phoneCalls.get(id);

      if (tmp_cd.stateMgrState.equals(desiredState))
      {
        PhoneCall callA = tmp_cd.getPhoneCall();
        if (callA == null)
        {
          // Call no longer known to the phone service
          continue;
        }

        if (callA.multiparty())
        {
          if (callA.numParties() > 0)
          {
            rc = tmp_cd; // a conference with parties wins immediately
            break;
          }
          continue;
        }

        // Only top-level calls (not part of a conference) qualify
        if (callA.parent() == -1)
        {
          rc = tmp_cd; // a later match in the loop replaces this one
        }
        continue;
      }
    }

    return(rc);
  }

  /**
   * Stops at the first entry with the given id and returns null if that entry is in DISCONNECTING
   * or DISCONNECTED.
   */
  protected synchronized PhoneCallData dataForPreDisconnecting(int id)
  {
    PhoneCallData rc = null;

    Set keys = phoneCalls.keySet();
    if (keys.size() == 0)
    {
      return(rc);
    }

    Iterator it = keys.iterator();

    while (it.hasNext())
    {
      Integer key = (Integer)it.next();
      CallData tmp_cd = (CallData)phoneCalls.get(key);

      if (tmp_cd.phoneCallID == id)
      {
        String localState = tmp_cd.stateMgrState;
        if (localState.equals(DISCONNECTED) || localState.equals(DISCONNECTING))
        {
          break;
        }
        else
        {
          rc = tmp_cd.getPhoneCallData(false);
        }
        break;
      }
    }

    return(rc);
  }


  /*------------------------------------------*/
 class CallData
  {
    /**
     * One of the state constants; processCall updates it on each event.
     */
    public  String           stateMgrState;
    public  int               phoneCallID;

    /**
     * Built from the PhoneCall in the constructor, and may be replaced through setPhoneCallData.
     */
    public  PhoneCallData   phoneCallData;

    //===================================================================
    public CallData(String mgrState, PhoneCall pc)
    {
      stateMgrState = mgrState;
      phoneCallID = pc.callId();

      phoneCallData = new PhoneCallData(pc);
    }

    //===================================================================
    public PhoneCall getPhoneCall()
    {
      // Asks the phone service each time, so the result can be null after the service drops the
      // call.
      return(PhoneServiceUtils.getPhoneService().locateCallById(phoneCallID));
    }

    //===================================================================
    public PhoneCallData getPhoneCallData(boolean needUpdated)
    {
      // Refresh the stored PhoneCall from the phone service when requested
      if (needUpdated)
      {
        phoneCallData.setPhoneCall(getPhoneCall());
      }

      return(phoneCallData);
    }
    //===================================================================
    public void setPhoneCallData(PhoneCallData pcd)
    {
      phoneCallData = pcd;
    }

  } // end CallData

  //==================================================================

  public long getStartTime()
  {
    return(startTime);
  }
  public CallDurationTimer getDurTimer()
  {
    return(CallDurationTimer.getInstance());
  }
  /**
   * Records the start time, sets the timer delay to 1000, then starts it counting from the given
   * time.
   */
  public void startTimer(long time)
  {
    startTime = time;
    CallDurationTimer.getInstance().setDelay(1000);
    CallDurationTimer.getInstance().start(time);
  }


}
