/*
 * Shell command that opens a URL or a file in the WAP browser service. It accepts at most one URL
 * or file and an optional -v. A value with no colon is taken as a path, made absolute against the
 * current directory and prefixed with "file:", then passed to gotoURL.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.opwv.WAPBrowser;

public class browse implements Cmd {

    private PrintStream outstream = null; // temp saved out

    public void execute(Env env, StringTokenizer st, InputStream in,
			PrintStream out, PrintStream err) throws Exception
    {

        String url = null;
	boolean error = false;
	boolean verbose = false;

	outstream = out;

	while ( st.hasMoreTokens() ) {
	    String token = st.nextToken();
	    // Any option other than -v, including -h, stops parsing and leads to the usage line.
	    if ( token.charAt(0) == '-' ) {
                char opt = token.length() > 1 ? token.charAt(1) : 0;
		if ( opt == 'v' ) { verbose = true; continue; }
		if ( opt == 'h' ) { error = true; break; }	
		error = true; break;
	    }
		
	    // The first plain token becomes the URL; a second one is an error.
	    if ( url == null ) { url = token; continue; }

	    // else error.
	    error = true;
	    break;
	}

	// With no URL given, a blank page is opened.
	if ( url == null ) url = "about:blank";

	if ( error ) { 
	    out.println("browse [-v] [url | file]");
	    return;
	}

	// Handle case where 'file' specified with relative pathname
	if ( url.indexOf(':') < 0 ) {		
	    if ( url.charAt(0) != '/' ) {
		String cwd = FileMultiplexer.getCWD();
		url = cwd + url;
	    }
	    url = "file:"+url;
	}

	// Call to the browser lib
	WAPBrowser wap = (WAPBrowser)TaldeTraPlatform.getService(
	    WAPBrowser.class);
	wap.gotoURL(url);

	// The message is printed only after gotoURL has returned.
	if ( verbose ) out.println("Browsing "+url+" ...");

	outstream = null;

    }

  /**
   * Returns a one-line description of the command. This may be used in
   * help commands.
   */
  public String toString() {
    return "browse -- command-line openwave web browser";
  }

}
