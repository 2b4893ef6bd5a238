/*
 * Turns a path or URL into a URL and loads it as a JNLP file, then builds a bundle application
 * descriptor from it. With -dump it prints the file and the descriptor; otherwise it starts a new
 * JProc from the descriptor.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.jnlp.JNLPFile;
import com.taldeTra.jproc.JProc;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;
import com.taldeTra.svc.appmgr.bundles.BundleAppDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

public final class jnlp implements Cmd {

    public void
    execute (Env proc,
	     StringTokenizer args,
	     InputStream in,
	     PrintStream out,
	     PrintStream err)
	throws Exception
    {
	if (args.countTokens () < 1) {
	    err.println ("Usage:  jnlp file.jnlp");
	    return;
	}
	
	boolean dump = false;
	String filename = args.nextToken();

	// -dump is recognised only as the first token. If no filename follows it, nextToken throws
	// NoSuchElementException.
	if ("-dump".equals(filename)) {
	    dump = true;
	    filename = args.nextToken();
	}

	if (filename.indexOf (':') <= 0)
	    filename = "file://" + FileMultiplexer.applyCWD (filename);

	if (! filename.endsWith (".jnlp")) 
	    System.out.println (toString());
	else {
	    JNLPFile jnlpfile = new JNLPFile (filename);

	    try {

		BundleAppDescriptor ad = jnlpfile.makeDescriptor();

		if (dump) {
		    System.out.println ("JNLP Dump");
		    jnlpfile.dump ();
		    System.out.println ("descriptor:" + ad);

		}
		else {
		    JProc jproc = JProc.newInstance (ad, null);
		}
	    }
	    catch (IOException e) {
		// Errors while building the descriptor print this message. The dump and stack trace appear
		// only with -dump.
		System.out.println ("Invalid JNLP File");

		if (dump) {
		    jnlpfile.dump();
		    e.printStackTrace(System.out);
		}
	    }
	}
    }


    public String toString() {
	return ("jnlp [file | url] ---execute a program using a jnlp descriptor ");
    }
}
