/*
 * Prints the AC state, battery state and battery level from the PowerStatusService that the
 * constructor looks up. On the first execute it also registers a listener that prints each later
 * power event. The listener is kept in a static field, so it keeps writing to the out stream of
 * the call that created it.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.pwr.PowerStatusListener;
import net.taldeTra.svc.pwr.PowerStatusService;

/**
 * The pstat command
 * simple command line interface to the PowerStatusService
 */
public final class pstat implements Cmd {

    private PowerStatusService psvc;
    /**
     * The listener is static, so the null check below is shared by every pstat instance and only
     * one listener is registered.
     */
    private static PowerStatusListener psl = null;

    public pstat() {
	psvc = (PowerStatusService)TaldeTraPlatform.getService(PowerStatusService.class);
    }
    
    public void execute(Env env, StringTokenizer args, InputStream in, PrintStream out, PrintStream err)
    throws Exception
    {
	out.println("Power Status Service: <" + "pwrstatus" + ">");
	out.println("AC State: " + psvc.getACState());
	out.println("Battery State: " + psvc.getBatteryState());
	out.println("Battery Level: " + psvc.getBatteryLevel());

	if (psl == null) {
	    psl = new PowerStatusListener() {
		public void powerStatusChanged(int powerEvents) {
		    // powerEvents is a bit mask of 1 for AC, 2 for battery and 4 for level; for example, 6
		    // prints the battery state and then the level.
		    out.println("Power State changed?: " + powerEvents);

		    // AC event
		    if ((powerEvents & 1) != 0) {
			out.print("EVENT_AC ");
			// The state is read again from the service when the callback runs, rather than taken
			// from the event value.
			switch(psvc.getACState()) {
			case 0:
			    out.println("AC_UNKNOWN");
			    break;
			case 1:
			    out.println("AC_OFFLINE");
			    break;
			case PowerStatusService.AC_ONLINE:
			    out.println("AC_ONLINE");
			    break;
			default:
			    out.println("AC status garbage " + psvc.getACState());
			}
		    }

		    // battery event
		    if ((powerEvents & 2) != 0) {
			out.print("EVENT_BATT ");
			switch(psvc.getBatteryState()) {
			case 0:
			    out.println("BATT_UNKNOWN");
			    break;
			case 1:
			    out.println("BATT_NONE");
			    break;
			case 3:
			    out.println("BATT_CRITICAL");
			    break;
			case 5:
			    out.println("BATT_LOW");
			    break;
			case 6:
			    out.println("BATT_NORMAL");
			    break;
			case 9:
			    out.println("BATT_CHARGING");
			    break;
			case PowerStatusService.BATT_CHARGED:
			    out.println("BATT_CHARGED");
			    break;
			default:
			    out.println("Battery status garbage " + psvc.getBatteryState());
			}
		    }

		    // battery level event
		    if ((powerEvents & 4) != 0) {
			out.println("EVENT_LEVEL " + psvc.getBatteryLevel());
		    }
		}

		// 7 is 1|2|4, which covers the three event kinds tested above.
		public int getPowerEventMask() {
		    // AC, battery and level events
		    return 7;
		}
	    };

	    psvc.addPowerStatusListener(psl);
	}
    }
    
    public String toString() {
	return "pstat -- report system power status";
    }
    
}
