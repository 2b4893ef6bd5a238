/*
 * Lists, reads, sets or removes entries in the shell's variable table returned by Env.getVars.
 * With no arguments every entry is printed; -h prints usage, and -u removes the named variable.
 * Otherwise all remaining tokens are rejoined with single spaces and re-split on '=' and blank, so
 * 'name=value', 'name = value' and a bare 'name' are all accepted. A bare name echoes its value. A
 * name followed by '=' replaces the entry with the next token, or deletes the entry when nothing
 * follows the '='.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Get and Set shell variables
 */
public
class set implements Cmd
{
  /**
   * Reassigned from env at the start of each execute, so the helper methods act on the current
   * environment's table.
   */
  private Hashtable vars;

  public
  void execute (Env env, StringTokenizer args,
                InputStream in, PrintStream out, PrintStream err)
       throws Exception
  {
    int argc = args.countTokens ();

    vars = env.getVars ();

    String arg;
    if (argc < 1) {
      Dump (out);
      return;
    } else {
      arg = args.nextToken ();
      if ("-h".equals (arg)) {
        out.println (toString ());
        return;
      } else if ("-u".equals (arg)) {
        if (args.hasMoreTokens ()) {
          arg = args.nextToken ();
          vars.remove (arg);
        }
        return;
      }
    }

    String rest = arg;
    while (args.hasMoreTokens ()) {
      rest = rest + " " + args.nextToken ();
    }

    // Delimiters are returned as tokens so that the '=' can be detected. For example, 'a = b c'
    // yields a, '=' and b once blanks are skipped, and c is ignored.
    StringTokenizer toks = new StringTokenizer (rest, "= ", true);
    String algo = nextToken (toks);

    if (!toks.hasMoreTokens ()) {
      varEcho (out, algo);
      return;
    }

    String equals = nextToken (toks);
    if (!"=".equals (equals)) {
      out.println ("err:" + toString ());
    } else {
      rest = null;
      if (toks.hasMoreTokens ()) {
        rest = nextToken (toks);
      }
      varSet (algo, rest);
    }
  }

  /**
   * Returns the next token that is not a single blank or tab, or null
   * if there is none.
   */
  private static
  String nextToken (StringTokenizer toks)
  {
    String arg = null;

    do {
      if (!toks.hasMoreTokens ()) return null;
      arg = toks.nextToken ();
    } while (arg.length () == 1 && (arg.charAt (0) == ' ' || arg.charAt (0) == '\t'));

    return arg;
  }

  private
  void Dump (PrintStream out)
  {
    Object[] objs = vars.entrySet ().toArray ();
    int i;
    for (i = 0; i < objs.length; i++) {
      Map.Entry entry = (Map.Entry)objs[i];
      String name = (String)entry.getKey ();
      String value = (String)entry.getValue ();
      out.println (name + " = " + value);
    }
  }

  private
  void varSet (String name, String value)
  {
    vars.remove (name);
    if (value != null)
      vars.put (name, value);
  }

  private
  void varEcho (PrintStream out, String name)
  {
    if (vars.containsKey (name)) {
      String value = (String)vars.get (name);
      out.println (name + "=" + value);
    }
  }

  public
  String toString ()
  {
    return "set [-h] [name=[val1 [val2]...]] -- get/set shell variables"
           + "\n  Example: set base=file:///cf0/";
  }
}
