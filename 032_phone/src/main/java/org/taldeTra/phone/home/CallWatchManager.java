/*
 * Keeps a static list of watcher registrations, each tying a CallWatcher to one call id or to all
 * calls. processCallStateTransition walks the list in registration order and passes the call, its
 * new state and a condition to each matching watcher. A watcher added more than once gets one
 * notification for each registration.
 */
package org.taldeTra.phone.home;

import java.util.Vector;

import net.taldeTra.svc.phone.PhoneCall;

public class CallWatchManager
{
  /**
   * A registration with this id matches every call id.
   */
  public static final int WATCH_ALL_CALLS = -1;

  /**
   * Condition values passed through to watchers unchanged; they are not read here.
   */
  public static final int PRE_HANDLING  = 0;
  public static final int POST_HANDLING = 1;


  private static Vector ourIdAndWatcherPairs = new Vector();

  //========================================================

  static class IdAndWatcherPair
    {
      int id;
      CallWatcher watcher;
    }


  //========================================================

  static void processCallStateTransition(PhoneCall pc,
                                         String newState, int condition)
  {
    int key = pc.callId();

    int numWatchers = ourIdAndWatcherPairs.size();

    for (int i = 0; i < numWatchers; i++)
    {
      IdAndWatcherPair pair =
              (IdAndWatcherPair)ourIdAndWatcherPairs.elementAt(i);

      if ((WATCH_ALL_CALLS == pair.id) || (key == pair.id))
      {
        pair.watcher.noteStateChange(pc, newState, condition);
      }
    }
  }

  //========================================================

  public static void addWatcher(CallWatcher watcher, int callID)
  {
    IdAndWatcherPair pair = new IdAndWatcherPair();
    pair.id = callID;
    pair.watcher = watcher;
    ourIdAndWatcherPairs.add(pair);
  }

  //========================================================
  // exact match of BOTH key & val
  public static void removeWatcher(CallWatcher watcher, int callID)
  {
    int numWatchers = ourIdAndWatcherPairs.size();
    for (int i = 0; i < numWatchers; i++)
    {
      IdAndWatcherPair pair =
              (IdAndWatcherPair)ourIdAndWatcherPairs.elementAt(i);

      if ((pair.watcher == watcher) && (pair.id == callID))
      {
        // Removes only the first registration matching both the watcher and the id.
        ourIdAndWatcherPairs.remove(pair);
        return;
      }
    }
    // we get here if result not found
  }


  //========================================================
  // matches only value
  public static void removeWatcher(CallWatcher watcher)
  {
    int numWatchers = ourIdAndWatcherPairs.size();
    for (int i = 0; i < numWatchers; i++)
    {
      IdAndWatcherPair pair =
              (IdAndWatcherPair)ourIdAndWatcherPairs.elementAt(i);

      if (pair.watcher == watcher)
      {
        // Removes every registration of this watcher, whatever its call id.
        ourIdAndWatcherPairs.remove(pair);
        // stay on the same index, the vector has shrunk
        i--;
        numWatchers--;
      }
    }
  }

  //========================================================
}
