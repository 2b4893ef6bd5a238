/*
 * Tracks the last state reported for each call id and checks every new state against tables of
 * legal first states and legal transitions, throwing PhoneCallStateException when the new state is
 * not listed. check is the only entry point; it uses a single lazily built instance whose tables
 * are filled in the constructor and whose call map grows with each checked call. Call states are
 * turned into the string constants below, so table lookups and comparisons work on those same
 * instances.
 */
package org.taldeTra.phone.home;

import java.util.HashMap;

import net.taldeTra.svc.phone.PhoneCall;

public class PhoneCallStateChecker {

    // states
    private static final String NO_CALL = "NO_CALL";
    private static final String DIALING = "DIALING";
    private static final String ALERTING = "ALERTING";
    private static final String OUTGOING_CONNECTING = "Outgoing CONNECTING";
    private static final String INCOMING_CONNECTING = "Incoming CONNECTING";
    private static final String ACTIVE_MULTIPARTY = "ACTIVE (multiparty)";
    private static final String ACTIVE = "ACTIVE";
    private static final String BUSY = "BUSY";
    private static final String HELD = "HELD";
    private static final String DISCONNECTING = "DISCONNECTING";
    private static final String DISCONNECTED = "DISCONNECTED";

    /**
     * Legality values; the last two reuse the exception's constants, so the value found for an
     * entry can be passed straight to PhoneCallStateException as its kind.
     */
    private static final String LEGAL = "LEGAL";
    private static final String ILLEGAL_BUT_HANDLED = PhoneCallStateException.ILLEGAL_BUT_HANDLED;
    private static final String ILLEGAL = PhoneCallStateException.ILLEGAL;

    /* The phoneCalls HashMap lists all known phone calls. The callIds (as Integer) are the keys and their 
       values are the last recorded state. 
    */
    private HashMap phoneCalls = new HashMap();

    /* A new state from the PhoneService is checked against the allowed initial states (for a call seen
       for the first time) or against the allowed transitions from the call's previous state.
       Each entry pairs a target state with its legality; states not listed are ILLEGAL. */
    private String[][] validInitialStates ;
    /**
     * Maps a previous state string to its array of {next state, legality} pairs; a state with no
     * key, such as NO_CALL or an unknown state, allows no next state.
     */
    private HashMap stateTransitions = new HashMap();


    /**
     * Entries in the call map are only added or replaced, never removed, so a reused call id is
     * checked against that id's last recorded state.
     */
    public static void check( PhoneCall pc) throws PhoneCallStateException
    {
        singleton().validStateChangeCheck( pc);
    }

    private static PhoneCallStateChecker ourSingleton;

    /**
     * Builds the instance on first use; after that the tables stay fixed and only the call map
     * changes.
     */
    private static PhoneCallStateChecker singleton()
    {
        if (ourSingleton == null)
            ourSingleton = new PhoneCallStateChecker();

        return ourSingleton;
    }


    /**
     * Every entry in both tables is LEGAL, so with these tables a failed check always throws the
     * ILLEGAL kind.
     */
    private PhoneCallStateChecker() 
    {
        // valid initial call states

        validInitialStates = new String[][] 
        {
            { DIALING,          LEGAL},
            { INCOMING_CONNECTING, LEGAL},
            { ACTIVE_MULTIPARTY,   LEGAL}
        };


        // from dialing:

        stateTransitions.put( DIALING, new String[][]
        {
            { OUTGOING_CONNECTING, LEGAL},
            { BUSY,           LEGAL},
            { DISCONNECTING,  LEGAL},
            { DISCONNECTED,   LEGAL}
        });
        

        // from connecting out:

        stateTransitions.put(OUTGOING_CONNECTING, new String[][]
        {
            { ALERTING,       LEGAL},
            { BUSY,           LEGAL},
            { ACTIVE,         LEGAL},
            { DISCONNECTING,  LEGAL},
            { DISCONNECTED,   LEGAL}
        });


        // from connecting in:

        stateTransitions.put(INCOMING_CONNECTING, new String[][]
        {
            { ACTIVE,           LEGAL},
            { DISCONNECTED,     LEGAL}
        });
        


        // from alerting:

        stateTransitions.put(ALERTING, new String[][]
        {
            { BUSY,           LEGAL},
            { ACTIVE,         LEGAL},
            { DISCONNECTING,  LEGAL},
            { DISCONNECTED,   LEGAL}
        });


        // from busy:

        stateTransitions.put(BUSY, new String[][]
        {
            { DISCONNECTED,    LEGAL},
        });


        // from active:

        stateTransitions.put(ACTIVE, new String[][]
        {
            { HELD,            LEGAL},
            { DISCONNECTING,   LEGAL},
            { DISCONNECTED,    LEGAL}
        });

        // from held:

        stateTransitions.put(HELD, new String[][]
        {
            { ACTIVE,          LEGAL},
            { ACTIVE_MULTIPARTY,    LEGAL},
            { DISCONNECTING,   LEGAL},
            { DISCONNECTED,   LEGAL}
        });


        // from disconnecting:

        stateTransitions.put(DISCONNECTING, new String[][]
        {
            { DISCONNECTED,   LEGAL},
            { BUSY,                LEGAL},
        });


        // from disconnected:

        stateTransitions.put(DISCONNECTED, new String[][]
        {
            { BUSY,        LEGAL},
        });

        // from active multiparty:

        stateTransitions.put(ACTIVE_MULTIPARTY, new String[][]
        {
            { ACTIVE_MULTIPARTY,  LEGAL},
            { HELD,               LEGAL},
            { DISCONNECTING,      LEGAL},
            { DISCONNECTED,       LEGAL}
        });
    }

    private void validStateChangeCheck( PhoneCall pc) throws PhoneCallStateException 
    {
        final String[][] possibleStateTransitions;

        // Keys are Integer call ids; an id never seen before has no entry, which selects the
        // initial-state table.
        final String prevState = (String) phoneCalls.get( new Integer( pc.callId()));

        if (prevState == null)
            possibleStateTransitions = validInitialStates;
        else
        {
            String[][] transitions = (String[][]) (stateTransitions.get( prevState));

            // A previous state with no transition entry leaves an empty table, so after NO_CALL or
            // an "Unknown state" string any new state fails.
            if (transitions == null)
                transitions = new String[0][];   // empty

            possibleStateTransitions = transitions;
        }

        final String currentPCState = stateString( pc);

        // The new state is stored before the legality test, so an illegal state still becomes the
        // baseline: if call 7 goes DIALING, Outgoing CONNECTING, then HELD, HELD fails, and the
        // next event is checked against HELD.
        phoneCalls.put( new Integer( pc.callId()), currentPCState);

        // check if the new state is legal
        
        String stateLegality = ILLEGAL;
        for (int i = 0, iLim = possibleStateTransitions.length;  i < iLim;  ++i)
        {
            String[] stateTransitionEntry = possibleStateTransitions[i];

            // Comparing references matches because stateString returns the same constant objects
            // the tables hold; an "Unknown state" string is built fresh, matches no entry and
            // stays ILLEGAL.
            if (currentPCState == stateTransitionEntry[0]) 
            {
                stateLegality = stateTransitionEntry[1];
                break;
            }
        }

        if (LEGAL == stateLegality)
            return;
                
        // illegal state

        final String msgPrefix = "Call #" + pc.callId() + " :  ";
        
        final String exMessage;
        
        // Example message for the case above: Call #7 :  Illegal state transition from "Outgoing
        // CONNECTING" to "HELD".
        if (prevState == null)
             exMessage = msgPrefix + "Illegal initial state: \"" + currentPCState + '"';
        else exMessage = msgPrefix + "Illegal state transition from \"" + prevState + "\" to \"" + currentPCState + '"';
                
        throw new PhoneCallStateException( stateLegality, exMessage);
    }


    /**
     * Maps the numeric state to a constant, splitting state 4 by incoming and state 5 by
     * multiparty; ACTIVE (multiparty) is allowed as a first state and may repeat itself, while
     * ACTIVE followed by ACTIVE fails.
     */
    private String stateString( PhoneCall pc) 
    {
        int state = pc.state();
        switch (state)
        {
            case 1:
                return NO_CALL;
            
            case 2:
                return DIALING;
            
            case 3:
                return ALERTING;
            
            case 4:
                if (pc.incoming()) 
                    return INCOMING_CONNECTING;
                else 
                    return OUTGOING_CONNECTING;
            
            case 5:
                if (pc.multiparty())
                   return ACTIVE_MULTIPARTY;
                else 
                   return ACTIVE;

            case 6:
                return HELD;
            
            case 7:
                return BUSY;
            
            case 8:
                return DISCONNECTING;
            
            case 9:
                return DISCONNECTED;
                    
            default:
                return "Unknown state: " + state;
        }    
    }
}
