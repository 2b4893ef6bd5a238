/*
 * Hands a quoted content string to the platform ContentManager. execute strips the quotes from the
 * first argument. handle turns the result into content parameters and launches them against a
 * fixed file URI, using the parsed action and MIME type.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;
import com.taldeTra.protocol.ContentParameters;
import com.taldeTra.protocol.ProtocolContentFactory;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.StringTokenizer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;

/**
 * Sends text to the content manager as content.
 */
public final class hc implements Cmd {

	public void execute(Env env, StringTokenizer st, java.io.InputStream in, PrintStream out, PrintStream err) throws Exception {
	
		if ( st.countTokens()<1 ) { 
			out.println(toString());
			return;
		}
		String s = removeQuotes(st.nextToken());
		handle(out, s);
		
	}

	private String removeQuotes(String s) {
		return s.substring(1,s.length()-1);
	}
	
	private static  void handle(PrintStream out, String value ) { 
	    try {
	    	ContentManager cm = (ContentManager)TaldeTraPlatform.getService(ContentManager.class);
	    	URI uri = new URI("file:///ramfs/tmp");
	    	ContentParameters params = ProtocolContentFactory.getContentParameters(value);
	    	String mimeType = params.getMimeType();
	    	 cm.launch(uri, 
	    			 params.getAction(),
	    			 mimeType);
	    	 
	    }
	    catch(Exception ex) {
	      // Failures go to System.err, not to the err stream passed to execute.
	      System.err.println("handleSMSMessage(): encountered exception: " + ex);
	      ex.printStackTrace(System.err);
	    }
	  }


	public String toString() {
		return "hc \"<MIME>://:<port#>\" -- send text as content to Content Handler";
	}
}
