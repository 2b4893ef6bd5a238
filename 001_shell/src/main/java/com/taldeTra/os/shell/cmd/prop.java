/*
 * Lists, shows, sets or removes the system properties object stored in OStore under "SysProps".
 * Each execute call first reloads the props field through setup. With no arguments it lists
 * everything, "-h" prints usage and "-u name" removes a key. Otherwise the remaining tokens are
 * rejoined and split on '=' and spaces, so the command either echoes a value, echoes every key
 * that matches a prefix, or sets or clears a key.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.core.OStore;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The System Properties manipulation prog.
 * Allows for manipulation of the Current System Properties via the command line.
 *
 * @see java.util.Properties
 */
public class prop implements Cmd {

  /**
   * set, echo and echoMatch all read the props field, so setup has to run first in each execute.
   */
  void setup() {
    props = getSysProps();
  }

  private Properties props;
  

    public void execute(Env env, StringTokenizer args, InputStream in, PrintStream out, PrintStream err)
	throws Exception
    {                
      int nargs = args.countTokens();
      String prop = null;
      String sval = null;
      StringTokenizer st = null;
      
      setup();
      
      if (nargs < 1) {
	dump(out);
      } else {
	prop    = args.nextToken();
	
	if ("-h".equals(prop)) {
	  out.println(toString());
	} else if ("-u".equals(prop)) {
	  if (args.hasMoreTokens()) {
	    prop = args.nextToken();
	    props.remove(prop);
	  }
	} else {
	  
	  // Tokens are rejoined with single spaces, so "prop a = b c" becomes "a = b c" before being
	  // split again.
	  while (args.hasMoreTokens()) {
	    prop += " " + args.nextToken();
	  }
	  
	  // returnDelims is true, so '=' and ' ' come back as tokens; "user.name=jdoe" yields
	  // "user.name", "=", "jdoe".
	  st = new StringTokenizer(prop, "= ", true);
	  
	  prop = nextToken(st);
	  
	  if (!st.hasMoreTokens()) {
	    // out.println one prop if requested. if not found request is null
	    echo(out, prop);
	  } else {
	    // = exepected else syntax err
	    if ("=".equals(nextToken(st))) {
	      // The value is all remaining tokens concatenated, spaces included: "a=b c" gives "b c",
	      // and "a= b" gives " b". "a=" leaves sval null, which makes set remove the key.
	      sval = null;
	      if (st.hasMoreTokens()) {
		sval = st.nextToken();
		while(st.hasMoreTokens()) {
		  sval += st.nextToken();
		}
	      }
	      set(prop, sval);
	    } else {
	      // Any name followed by something other than '=', such as "a b", ends here.
	      out.println("err:"+toString());
	    }
	  }
	}
      }
    }

  private Properties getSysProps() {
    return (Properties)OStore.getInstance().lookup("SysProps");
  }

    private void dump(PrintStream out) {
	getSysProps().list(out);
    }

    private void set(String pname, String val) {
	if (val != null) {
	    props.setProperty(pname, val);
	} else {
	    if (props.getProperty(pname) != null) {
		props.remove(pname);
	    }
	}
    }

    private void echo(PrintStream out, String prop) {
	// A trailing dot means a prefix search; "user." prints every key that starts with "user.".
	if (prop.endsWith(".")) {
	    echoMatch(out, prop);
	} else {
	    // A key that is not present prints nothing.
	    if (props.containsKey(prop)) {
		String val = (String)props.get(prop);
		out.println(prop + "=" + val);
	    }
	}
    }

    private void echoMatch(PrintStream out, String prop) {
	Enumeration e = props.keys();

	while(e.hasMoreElements()) {
	    String name = (String)e.nextElement();

	    if (name.startsWith(prop)) {
		String val = (String)props.get(name);
		out.println(name+"="+val);
	    }
	}
    }

    /**
     * Skips single-character space or tab tokens and returns the next token, including "=";
     * returns null when only whitespace is left.
     */
    private static String nextToken(StringTokenizer st) {
	String tok = null;

	while (st.hasMoreTokens()) {
	    tok = st.nextToken();
	    if (tok.length() == 1) {
		char c;
		if ((c = tok.charAt(0)) == ' ' || c=='\t') {
		    tok = null;
		    continue;
		} else {
		    break;
		}
	    } else {
		break;
	    }
	}
	return tok;
    }
    
    public String toString() {
	return
            "prop [-h] [name=[val1 [val2]...]] -- get/set System Properties\n" +
	  "  set value   => prop user.name=jdoe\n" +
	  "  show value  => prop user.name\n" +
	  "  show user.* => prop user.";
    }

}
