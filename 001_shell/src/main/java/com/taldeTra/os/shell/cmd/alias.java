package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Alias;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

public class alias implements Cmd {

  public void execute(Env env, StringTokenizer st, InputStream in, PrintStream out,
      PrintStream err) throws Exception
  {
    String alias = null;
    Alias list = env.getAliasTable();

    // With no arguments at all, every alias is listed.
    if ( st.countTokens() < 1 ) list.listAlias(out); // Missing parms: list aliases
    else {
      String cmd = st.nextToken();

      if ( st.countTokens() < 1 ) // Only a name given: display its alias
        out.println("alias "+cmd+"="+list.getAlias(cmd));
      else {
        // Alias value
        alias = st.nextToken();
        // The remaining tokens are joined with single spaces, so "alias d dir  -l" stores "dir
        // -l".
        if ( st.countTokens() > 0 ) {
          StringBuffer sb = new StringBuffer( alias );
          // Value spans several tokens
          while (st.hasMoreTokens()) { sb.append(" "+st.nextToken()); }
          alias = sb.toString();
        }

        // addAlias reports refusal with false, not with an exception.
        if ( !list.addAlias( cmd, alias ) )
          out.println("Could not add "+cmd );
      }
    }
    return;
  } // end execute

  /**
   * Returns a one-line description of the command. This may be used in
   * help commands.
   */
  public String toString() {
    return "alias [cmd1 cmd2 [parm1...parmn]] -- list or add aliases"+
           "\n  example: alias r=run base=http://myserver/testdir/ ";
  }
}
