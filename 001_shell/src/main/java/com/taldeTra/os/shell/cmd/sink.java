/*
 * Opens a URL given on the command line and passes its input stream to the platform's ContentSink
 * service, together with a MIME type, an action and a Properties object. execute parses 'url <url>
 * <mimeType> <action>' followed by name/value token pairs, and prints usage to err whenever a
 * required token is missing. It then calls do_sink_url, which looks up the service, opens the
 * connection and closes the stream after handling. Any exception from handling is caught in
 * execute and printed as a stack trace to System.err.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.StringTokenizer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.contentsink.ContentSink;
import net.taldeTra.svc.contentsink.ContentSinkException;
import net.taldeTra.svc.contentsink.NoSinkException;

/**
 * Fetch specified data and hand off to ContentSink service
 */
public final
class sink implements Cmd
{

    private void do_sink_url(PrintStream out, String url, String mimeType,
                             String action, Properties props) throws IOException,
        java.lang.IllegalAccessException, NoSinkException,
        ContentSinkException, InstantiationException {
        // The service is looked up on every call rather than kept in a field.
        ContentSink sink = (ContentSink)TaldeTraPlatform.getService (
                                              ContentSink.class);
        // A malformed url string throws MalformedURLException, which is an IOException and reaches
        // the catch in execute.
        URL u = new URL(url);
        URLConnection urlConn = u.openConnection();
        InputStream is = urlConn.getInputStream();
        try {
            sink.handleStream (mimeType, is, null, action,props);
        } finally {
            // The stream is closed whether or not handleStream returns normally.
            is.close();
        }
        // Printed only when handleStream returns without throwing.
        out.println ("Stream handled");
    }
  
  public
  void execute (Env env, StringTokenizer st,
                InputStream in, PrintStream out, PrintStream err)
       throws Exception
  {
    if (!st.hasMoreTokens ()) {
      err.println (this);
      return;
    }

    String what = st.nextToken ();
    try {
      if ("url".equals (what) ) {
        if (st.hasMoreTokens()) {
          String url = st.nextToken();
          if (st.hasMoreTokens()) {
            String mimeType = st.nextToken();
            if (st.hasMoreTokens()) {
              String action = st.nextToken();
              Properties props = new Properties();
              // remaining tokens are name/value pairs
              while (st.hasMoreTokens()) {
                String name = st.nextToken();
                if (st.hasMoreTokens()) {
                  props.put(name, st.nextToken());
                }
              }
              do_sink_url (out, url, mimeType, action, props);
            } else {
              err.println(this);
            }
          } else {
            err.println(this);
          }
        } else {
          err.println(this);
        }
      } else {
        err.println (this);
      }
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  public
  String toString ()
  {
    return "sink url [url] [mimeType] [action] [props] -- "
            + "Open URL and pass stream to content sink"
            + "\n  where [props] is a series of zero or more parameters "
            + "(name1 val1 name2 val2, etc...)"
            + "\n  that are used to create the properties object passed to the "
            + "content sink.";
  }
    

}
