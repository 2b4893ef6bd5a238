/*
 * Removes each named directory that is empty, after resolving the name against the shell's current
 * directory. execute treats leading tokens that begin with '-' as switches until the first other
 * token appears. From then on, every token is passed to delete as a directory name, including
 * later tokens that start with '-'. delete checks that the path exists and is a directory before
 * calling File.delete.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Remove empty directories
 */
public final
class rmdir implements Cmd
{
  // switches
  private boolean parents = false;
  private boolean verbose = false;

  private
  void delete (PrintStream out, String name)
  {
    File f = file (name);

    if (!f.exists ()) {
      out.println ("rmdir: " + name + ": No such file or directory");
      return;
    }

    if (!f.isDirectory ()) {
      out.println ("rmdir: " + name + ": Not a directory");
      return;
    }

    if (verbose)
      out.println ("rmdir: removing directory, " + name);

    // Any false return from File.delete is reported with this message, whatever the cause.
    if (!f.delete ()) {
      out.println ("rmdir: " + name + ": Directory not empty");
    }
  }

  public
  void execute (Env env, StringTokenizer st,
                InputStream in, PrintStream out, PrintStream err)
       throws Exception
  {
    boolean no_switches = true;
    boolean more_switches;

    while (st.hasMoreTokens ()) {
      String tmp = st.nextToken ();
      more_switches = true;

      // Only the second character of a switch is read, so '-pv' sets only parents. Once a name has
      // been seen, no_switches is false and no later token is treated as a switch.
      if (no_switches && tmp.charAt (0) == '-' && tmp.length () > 1) {
        char c = tmp.charAt (1);
        if (c == 'p') parents = true;
        if (c == 'v') verbose = true;
      } else {
        more_switches = false;
        if (no_switches) {
          no_switches = false;
        }
      }

      if (!more_switches) {
        delete (out, tmp);
      }
    }

    // no_switches is still true only when no name token was given, which includes the case where
    // only switches were given.
    if (no_switches) {
      out.println ("rmdir: too few arguments");
    }
  }

  public
  String toString ()
  {
    return "rmdir [-pv] [DIR] ... -- Remove empty directories";
  }

  /** The path as the shell's current directory and mounts resolve it. */
  private static File file(String path) {
    return new File(FileMultiplexer.applyCWD(path));
  }
}
