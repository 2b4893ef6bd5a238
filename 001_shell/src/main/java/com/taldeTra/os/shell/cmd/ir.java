/*
 * Runs one subcommand against the IrDA stack. status prints the stored IrDA settings, falling back
 * to defaults, and then the stack state and peer details. The start and stop subcommands call
 * IrDAStack directly. The settings service is looked up once, in the constructor, and is used only
 * by do_status.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.comm.IrDAStack;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.StringTokenizer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

/**
 * A 'ir' shell command.
 *  ir - simple command line interface to the IrDA stack
 *  Command options:
 *    ir status - display current IrDA stack status
 *    ir startserver - start the IrDA server
 *    ir startclient - start the IrDA cleint
 *    ir stopserver - stop the IrDA server
 */

public class ir
  implements Cmd
{

  /**
   * Set in the constructor and read only by do_status.
   */
  private SettingsService ss;

  public
  ir ()
  {
    ss = (SettingsService) TaldeTraPlatform.getService
      (SettingsService.class);
  }

  private void 
  do_status (PrintStream out)
  {
    out.println ("Current Configuration:");
    
    try {
      // When no settings exist under "com.taldeTra.irda", the catch prints a notice instead.
      // Otherwise each missing key shows the default given here.
      Properties props = ss.get ("com.taldeTra.irda");
      out.println ("   nick name: " + props.getProperty ("nickname", "taldeTra OS"));
      out.println ("   low power mode: " + props.getProperty ("low_power", "false"));
      out.println ("   idle timeout: " + props.getProperty ("idle_timeout", "180") + 
		   " sec");

    } catch (NoSuchSettingsException e) {
      out.println ("   no current configuration - using system defaults");
    }
    
    out.println ();
    out.println ("Current State:");

    int state = IrDAStack.getState ();

    // Only states 0, 1 and 2 are known. Any other value is printed as an error, not thrown.
    switch (state) {
    case 0:
      out.println ("IrDA off");
      break;

    case 1:
      out.println ("IrDA secondary mode listening");
      break;

    case 2:
      out.println ("IrDA secondary mode with peer in range");
      out.println ("   peer nickname: <" + IrDAStack.getPeerNickName () + ">");

      out.print ("   peer service hints: ");
      // Each bit is tested on its own, so both names can print: hints 6 give "Computer
      // PDA/Palmtop", and hints 0 print an empty list.
      int svc_hints = IrDAStack.getPeerServiceHints ();
      if ((svc_hints & 4) != 0)  // The Computer service hints is 0x04
	out.print ("Computer ");
      if ((svc_hints & 2) != 0)  // The PDA/Palmtop service hint is 0x02
	out.print ("PDA/Palmtop ");
      out.println ();
      break;
    default:
      out.println ("ERROR: unknown IrDAStack state = " + state);
    }
  }

  public void
  execute (Env proc,
	   StringTokenizer args,
	   InputStream in,
	   PrintStream out,
	   PrintStream err)
    throws Exception
  {
    // A missing subcommand and an unrecognised one both print the usage text to err.
    if (! args.hasMoreTokens()) {
      err.println (this);
      return;
    }
    String subcmd = args.nextToken ();

    // startserver and startclient differ only in the first argument to startListening (0 or 1).
    // Both pass 120000 as the second.
    if ("status".equals (subcmd)) 
      do_status (out);
    else if ("startserver".equals (subcmd))
      IrDAStack.startListening (0, 120000);
    else if ("startclient".equals (subcmd))
      IrDAStack.startListening (1, 120000);
    else if ("stopserver".equals (subcmd))
      IrDAStack.stopListening ();
    else   
      err.println (this);
  }


  public String toString() {
    return ("ir - simple command line interface to the IrDA stack\n"
	    + "    ir status - display current IrDA stack status\n"
	    + "    ir startserver - start the IrDA server\n"
	    + "    ir startclient - start the IrDA cleint\n"
	    + "    ir stopserver - stop the IrDA server");
  }
}
