package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Delete a file or directory. Switches include:
 * <DL>
 *   <DT>-d</DT><DD>Interpret input as directory. Accepted but has no effect.</DD>
 *   <DT>-f</DT><DD>suppress error messages if set</DD>
 *   <DT>-i</DT><DD>interactive prompt to remove if set (unimplemented)</DD>
 *   <DT>-r,-R</DT><DD>traverse subdirectories to remove </DD>
 *   <DT>-v</DT><DD>verbose</DD>
 * </DL>
 */
public final
class rm implements Cmd
{
  // switches
  private boolean directory = false;
  private boolean force = false;
  private boolean interactive = false;
  private boolean recursive = false;
  private boolean verbose = false;

  /**
   * Deletes children before their directory, since File.delete only removes a directory that is
   * already empty. A non-directory is just reported (when verbose) and deleted.
   */
  private
  void delete_recurse (PrintStream out, File f)
  {
    if (f.isDirectory ()) {
      // listFiles returns null for an I/O error, and the null check skips that case instead of
      // throwing.
      File[] list = f.listFiles ();
      if (list != null && list.length > 0) {
        for (int i = 0; i < list.length; i++) {
          delete_recurse (out, list[i]);
        }
      }
    }
    if (verbose) {
      out.println ("removing " + f.getName ());
    }
    if (!f.delete () && !force) {
      out.println ("rm: can not remove \'" + f.getName () + "\'");
    }
  }

  private
  void delete (PrintStream out, String name)
  {
    File f = file (name);

    if (!f.exists ()) {
      if (!force) // quiet failures if told to do so
        out.println ("rm: can not remove \'" + name + "\': No such file or directory");
      return;
    }

    // deal with directories
    if (f.isDirectory ()) {
      if (recursive)
        delete_recurse (out, f);
      else if (!force) {
        out.println ("rm: \'" + name + "\' is a directory");
      }
      return;
    }

    // A plain file also goes through delete_recurse, which for a non-directory only prints and
    // deletes.
    delete_recurse (out, f);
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

      // Switches are read only before the first operand; later tokens starting with '-' are file
      // names. Only the second character is read, so "-rf" sets recursive alone.
      if (no_switches && tmp.charAt (0) == '-' && tmp.length () > 1) {
        char c = tmp.charAt (1);
        if (c == 'd') directory = true;
        if (c == 'f') force = true;
        if (c == 'i') interactive = true;
        if (c == 'r' || c == 'R') recursive = true;
        if (c == 'v') verbose = true;
      } else {
        more_switches = false;
        if (no_switches) {
          no_switches = false;
        }
      }

      if (!more_switches) {
        // -f turns off -i.
        if (force)
          interactive = false;
        delete (out, tmp);
      }
    }

    // no_switches stays true when no operand followed, even if switches were given.
    if (no_switches) {
      out.println ("rm: too few arguments");
    }
  }

  public
  String toString ()
  {
    return "rm [-dfirv] [FILE] ... -- Remove files or directories";
  }

  /** The path as the shell's current directory and mounts resolve it. */
  private static File file(String path) {
    return new File(FileMultiplexer.applyCWD(path));
  }
}
