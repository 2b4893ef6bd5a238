/*
 * Shell command that copies each named source to out, either as raw bytes or, with -b, as a hex
 * dump. Only the first token is checked for an option. Each source is either "-" for the shell's
 * input stream, a URL if it has a colon after its first character, or a file resolved against the
 * current directory. Before any source is opened, a system property selects http or wsp, following
 * -w. An error on one source is reported to err, and the loop goes on to the next.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.StringTokenizer;

import com.taldeTra.io.FileMultiplexer;

public final class cat implements Cmd {

  private boolean opt_binary;
  private boolean opt_useWap;

  private void copy( InputStream in, 
		     OutputStream out ) 
    throws IOException 
  {
    int bytesRead;
    byte[] buf = new byte[4096];

    // Copies until read returns -1 at end of stream, in chunks of at most 4096 bytes.
    while ( (bytesRead = in.read(buf)) > 0 )
      out.write(buf,0,bytesRead);

  }

  /**
   * Hex dump, 16 bytes a line: offset, the bytes in hex, then the printable characters.
   */
  private void hexDump( InputStream in, PrintStream out ) throws IOException
  {
    byte[] buf = new byte[16];
    int n, offset = 0;
    // readNBytes fills all 16 bytes unless the stream ends, so only the last line can be short;
    // e.g. 20 bytes give a line at 0000 with 16 bytes and a line at 0010 with 4.
    while ( (n = in.readNBytes(buf, 0, 16)) > 0 ) {
      StringBuffer hex = new StringBuffer(), text = new StringBuffer();
      for ( int i = 0; i < n; i++ ) {
        // Masking with 0xff keeps negative bytes to two hex digits, e.g. -1 prints as FF.
        hex.append(String.format("%02X ", buf[i] & 0xff));
        text.append(buf[i] >= 32 && buf[i] < 127 ? (char) buf[i] : '.');
      }
      // Each byte takes 3 characters, so padding the hex column to 48 (16 × 3) keeps the text
      // column aligned on a short last line.
      out.println(String.format("%04X: %-48s %s", offset, hex, text));
      offset += n;
    }
  }

  // param was a file, a url or "-" for the input stream
  public void execute(Env env, StringTokenizer st, InputStream in, PrintStream out,
      PrintStream err) throws Exception
  {
    String filename;
    if ( st.hasMoreTokens() ) {

      filename = st.nextToken();
      // When the first token is an option, the next token is the first source; with no further
      // token, nothing is read.
      if ( setOptions(filename) ) {
        if ( st.hasMoreTokens() ) {
	  filename = st.nextToken();
        } else {
	  err.println("cat: expected a filename");
	  filename = null;
        }
      }

      System.setProperty("net.taldeTra.network.protocol.http",
	  (opt_useWap) ? "wsp" : "http");


      while ( filename != null ) {
        try {
	  InputStream filein;
          if ( filename.equals("-") ) {
             filein = in;
          }
          else if ( filename.indexOf(':') > 0 ) { 
	     filein = new URL(filename).openConnection().getInputStream();
          } else {
	     filein = new FileInputStream( FileMultiplexer.applyCWD(filename) );
          }
          try {
            if ( opt_binary )
              hexDump(filein, out);
            else
	      copy(filein,out);
          } finally {
            // The stream is closed whether or not the dump or copy throws.
            filein.close();
          }
        } catch ( FileNotFoundException e ) {
	  err.println("cat: "+filename+": no such file");
        } catch ( IOException ioe) {
          err.println("cat: "+filename+": "+ioe);
	  ioe.printStackTrace();
	}

        if ( st.hasMoreTokens() ) 
	  filename = st.nextToken();
        else
	  filename = null;

      }
    }

  }

  private boolean setOptions(String str) {
    if ( "-b".equals(str) ) { opt_binary = true; return true; }
    if ( "-w".equals(str) ) { opt_useWap = true; return true; }

    return false;
  }

  /**
   * Returns a one-line description of the command. This may be used in
   * help commands.
   */
  public String toString() {
    return ("cat [-b] [-w] [file] -- display file contents to screen; "+
	"b=binary w=use wap stack");
  }
}
