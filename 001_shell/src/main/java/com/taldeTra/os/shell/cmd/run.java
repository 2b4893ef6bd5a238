package com.taldeTra.os.shell.cmd;

import com.taldeTra.jproc.JProcFlags;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs a program. 
 * <P>Tokens starting with '-' are parsed as flags, and tokens with a '=' in
 * them are collected as <PARAM>name</PARAM>=<PARAM>value</PARAM> properties.
 * The first other token names the command; the remaining tokens are its
 * arguments.</P>
 */
public
class run implements Cmd
{
  public
  void execute (Env env, StringTokenizer st,
                InputStream in, PrintStream out, PrintStream err)
       throws Exception
  {
    String tmp = null;
    boolean bgexec = true;
    char SEPCHAR = '=';
    int flags = 0;

    // With no arguments, only the usage line is printed.
    if (!st.hasMoreTokens ()) {
      out.println (this);
      return;
    }

    int index;
    Vector vprops = new Vector (4);

    if (!st.hasMoreTokens ())
      return;

    loop: {

      // Leading tokens are consumed as switches or name=value pairs. The first other token becomes
      // the command name, and the tokens left in st are its arguments.
      while (st.hasMoreTokens ()) {
        tmp = st.nextToken ();
        // This check must precede the generic '-' case. bgexec starts true, and -bg sets it to
        // false.
        if (tmp.startsWith ("-bg")) {
          bgexec = false;
          continue;
        } else if (tmp.startsWith ("-enableassertions")
                   || tmp.startsWith ("-ea")
                   || tmp.startsWith ("-disableassertions")
                   || tmp.startsWith ("-da")) {
          // Stored without the leading '-'. convert keeps only entries that contain '='.
          vprops.add (tmp.substring (1));
          continue;
        } else if (tmp.startsWith ("-")) {
          // Each other switch is mapped by JProcFlags.parseFlag and OR'd into the flag bits.
          int f = JProcFlags.parseFlag (tmp);
          flags |= f;
          continue;
        }

        if ((index = tmp.indexOf (SEPCHAR)) < 0) {
          break loop;
        }

        vprops.add (tmp);
      }
      out.println (this);
      return;
    }

    env.execProgram (flags, convert (vprops), tmp, st, in, out, err, bgexec);
  }

  /**
   * Converts Vector of earlier "arg=val" statements to a properties
   * object which is then passed to the program launcher.
   */
  private
  Properties convert (Vector v)
  {
    Properties p = new Properties ();
    Enumeration e = v.elements ();
    while (e.hasMoreElements ()) {
      String t = (String)e.nextElement ();
      int i;
      if ((i = t.indexOf ("=")) >= 0) {
        // Splits at the first '=', so "a=b=c" gives key "a" and value "b=c", and "=x" gives key
        // "".
        p.setProperty (t.substring (0, i), t.substring (i + 1, t.length ()));
      }
    }
    return p;
  }

  public
  String toString ()
  {
    return "run [-bg] [-flag] [loc=<URL>] cmd [args..]"
           + " -- run cmd (from URL or /cf0)\n\t"
           + "flag=[nosm|nocl|g]";
  }
}
