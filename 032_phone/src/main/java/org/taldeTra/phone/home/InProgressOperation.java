package org.taldeTra.phone.home;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.taldeTra.phone.utils.Timeout;

/**
 * InProgressOperation class.  Tracks a single call operation that is in progress;
 * the operation is cleared automatically (and its handler notified) when its
 * timeout expires.
 */
public class InProgressOperation implements ActionListener
{
  protected static final boolean DEBUG = false;
  protected static final InProgressOperation ourSingleton = new InProgressOperation();

  public static final String  NOTHING           = "NOTHING";
  public static final String  PRIVATE           = "PRIVATE"; // using 1 CallParty from MPC
  public static final String  ADD_HELD          = "ADD_HELD";


  /**
   * Only one operation is tracked at a time. NOTHING means none is in progress.
   */
  protected static String              myCurrentOperation        = NOTHING;
  protected static Timeout             myCurrentOperationTimeout = null;
  protected static OperationTimeoutHandler myCurrentHandler = null;




  private InProgressOperation()
  {
  }




  public static void set(String handle, int tout, OperationTimeoutHandler otoh)
  {
    if (DEBUG)
    {
      System.err.println("InProgressOperation.set().");
    }

    // Any previous operation is dropped and its timeout stopped without calling its handler.
    InProgressOperation.clear();

    if (handle.equals(NOTHING))
    {
      // Setting NOTHING only clears the current operation
      return;
    }

    myCurrentHandler = otoh;
    myCurrentOperation = handle;


    // The singleton is the listener, so expiry arrives in actionPerformed.
    myCurrentOperationTimeout = new Timeout(tout, ourSingleton, true);
  }




  /***
   *** The operation has timed out:
   *** <UL>
   ***   <LI> notify the handler, if any
   ***   <LI> clear the operation
   *** </UL>
   **/
  public void actionPerformed(ActionEvent ae)
  {
    if (myCurrentHandler != null)
    {
      if (DEBUG)
      {
        System.err.println("InProgressOperation.actionPerformed(ae) ... T-out TO handleTimeout().");
      }
      // The handler runs before clearing, so get() still returns the timed-out operation while it
      // runs.
      myCurrentHandler.handleTimeout(myCurrentOperation);
    }

    InProgressOperation.clear();
  }


  public static void clear()
  {
    // When idle there is no timeout or handler to release, so nothing happens.
    if (myCurrentOperation.equals(NOTHING))
    {
      if (DEBUG)
      {
        System.err.println("InProgressOperation.clear() ... (NOP)");
      }
    }
    else
    {
      if (DEBUG)
      {
        System.err.println("InProgressOperation.clear() ...");
      }

      myCurrentOperation = NOTHING;
      if (myCurrentOperationTimeout != null)
      {
        myCurrentOperationTimeout.stop();
        myCurrentOperationTimeout = null;
      }
      myCurrentHandler = null;
    }

  }


  public static String get()
  {
    return(myCurrentOperation);
  }



  public static boolean none()
  {
    return(myCurrentOperation.equals(NOTHING));
  }

  public static boolean conferenceToSingleCall()
  {
    return(myCurrentOperation.equals(PRIVATE));
  }

  public static boolean addHeld()
  {
    return(myCurrentOperation.equals(ADD_HELD));
  }

}
