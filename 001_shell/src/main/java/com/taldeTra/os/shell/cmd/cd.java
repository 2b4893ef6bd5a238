/*
 * Shell command that changes the shell's current directory. It takes the single argument, or
 * user.home from the "SysProps" properties in OStore when none is given, and resolves it against
 * the current directory. If the result is a directory, its canonical path becomes the new current
 * directory; otherwise an error is printed.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.core.OStore;
import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.StringTokenizer;

public final class cd implements Cmd {

  public void execute(Env env, StringTokenizer st, InputStream in,
		     PrintStream out, PrintStream err) throws Exception {
  
    String pathname;
    if ( st.hasMoreTokens() )
      pathname = st.nextToken();
    else
      pathname = ((Properties)OStore.getInstance().lookup("SysProps"))
	.getProperty("user.home");

    if ( st.hasMoreTokens() ) 
      out.println("cd: Too many arguments.");
    else {
      File fd = file(pathname);
      // Storing the canonical path removes "." and ".." parts, e.g. "/a/b/.." is stored as "/a".
      if ( fd.isDirectory() ) 
        FileMultiplexer.setCWD(fd.getCanonicalPath());
      else if ( fd.exists() ) 
        out.println(pathname+": Not a directory.");
      else 
        out.println(pathname+": No such file or directory.");
    }
  }

  public String toString() {
    return "cd [dir] -- change current working directory to 'dir'; default=user.home";
  }

  /** The path as the shell's current directory and mounts resolve it. */
  private static File file(String path) {
    // Relative paths are resolved against FileMultiplexer's current directory.
    return new File(FileMultiplexer.applyCWD(path));
  }
}
