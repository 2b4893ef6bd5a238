/*
 * Handles the window-manager shell command. Each argument is read as a bare name or as name=value.
 * A value changes a WindowMgr setting through static calls, a bare name prints the current value,
 * and repaint refreshes the desktop. Tokens are handled one by one, so a single call can mix
 * queries and updates: "wmgr kill=500 key" sets the limit and then prints the key debugging flag.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;
import com.taldeTra.swing.WindowMgr;

import java.io.InputStream;

public final class wmgr implements Cmd {
    
    public void execute (Env env, java.util.StringTokenizer tokens, 
        InputStream in, java.io.PrintStream out, java.io.PrintStream err) 
    throws Exception {
        // With no arguments, the command prints only the usage line from toString.
        if (tokens.countTokens() < 1) {
            out.println (toString());
            return;
        }

		while (tokens.countTokens() > 0) {

            String n = tokens.nextToken();

		    // A bare name gives a one-element result and name=value gives two. Only a two-element
		    // result counts as a setting, so "kill" queries the limit and "kill=250" sets it.
		    String a[] = com.taldeTra.util.StringUtil.split(n, '=', 2);
            
            if (a[0].equals ("kill")) {
                if (a.length == 2) {
                    try {
                        // A value that does not parse is reported, and the loop moves on to the
                        // next token instead of ending the command.
                        WindowMgr.setEventProcessTimeLimit(
                         Integer.parseInt (a[1]));
                    }
                    catch (NumberFormatException e) {
                        out.println ("Ouch - bad number "+n);
                    }
                }
                else {
                    out.println ("Event Kill time (millis) "+
                            WindowMgr.getEventProcessTimeLimit());
                }
            }
            else if (a[0].equals ("key")) {                     
                if (a.length == 2) {
                    // Only the exact strings true and false are accepted. Any other value, such as
                    // "TRUE", is reported and leaves the setting unchanged.
                    if (a[1].equals ("true")) {
                        WindowMgr.setKeyDebugging (true);
                    }
                    else if (a[1].equals ("false")) {
                        WindowMgr.setKeyDebugging (false);
                    }
                    else {
                        System.out.println ("ouch key=[true|false] "+n);
                    }
                }
                else {
                    out.println ("Key debug is "+
                            WindowMgr.getKeyDebugging());
                }
            }
            else if (a[0].equals ("repaint")) {
                // repaint takes no value, and anything after "=" is ignored, so "repaint=x" still
                // refreshes the desktop.
                WindowMgr.get().refreshDesktop();
            }
            else if (a[0].equals ("switching")) {                     
                
                if (a.length == 2) {
                    try {
                        WindowMgr.setAppSwitchingTimeout (
                            Integer.parseInt (a[1]));
                    }
                    catch (NumberFormatException e) {
                        out.println ("Ouch - bad number "+n);
                    }
                }
                else {
                    out.println ("App switching time (millis) "+
                        WindowMgr.getAppSwitchingTimeout());
                }
            }
            else if (a[0].equals ("clearkey")) {                     
                
                // This follows the same pattern as key: exactly true or false sets the flag, and a
                // bare name reports it as present or absent.
                if (a.length == 2) {
                    if (a[1].equals ("true")) {
                        WindowMgr.setClearKey (true);
                    }
                    else if (a[1].equals ("false")) {
                        WindowMgr.setClearKey (false);
                    }
                    else {
                        System.out.println ("ouch clearkey=[true|false] "+n);
                    }
                }
                else {
                    out.println ("Clear key is "+
                            (WindowMgr.getClearKey() ? "present" : "absent"));
                }
            }
            else {
                // An unrecognised name is reported and skipped, and the tokens after it are still
                // processed.
                System.out.println ("Don't recognized token "+n);
            }
        }
    }

    public String toString () {
        return   "wmgr "
                 + "[kill=#] [key=true/false] [switching=#] [repaint] " 
                  + "[clearkey=true/false]";
    }
}
