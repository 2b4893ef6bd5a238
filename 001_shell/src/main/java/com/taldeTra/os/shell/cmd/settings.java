/*
 * Shell front end to the platform's SettingsService, which is looked up when the command object is
 * constructed. execute dispatches on the first token: list prints group names, show prints a
 * group's properties sorted by key, set stores one key in a group, and debug reconfigures the
 * Logger's level and trace. Any other token prints usage to err. Each sub-command reads its own
 * remaining tokens from the shared tokenizer.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.Logger;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

/**
 * List and set properties.<BR>
 * <P>The <b>settings</b> command manages access to the settings service.
 * Each settings entry is a Properties object keyed by a group name and,
 * optionally, a profile.</P>
 */
public final
class settings implements Cmd
{
  SettingsService ss;
  
  public settings() {
      
      // getService is called only here, so ss stays fixed for the lifetime of this command object.
      ss =
          (SettingsService)TaldeTraPlatform.getService (
              SettingsService.class);
  }

  private
  void do_debug (PrintStream out, StringTokenizer st)
  {
    int level, trace;
    try {
      // A missing token passes null to parseInt, which throws NumberFormatException. Too few
      // arguments therefore produce the same message as non-numeric ones.
      level = Integer.parseInt (st.hasMoreTokens () ? st.nextToken () : null);
      trace = Integer.parseInt (st.hasMoreTokens () ? st.nextToken () : null);
      Logger.config (level, trace);
    } catch (NumberFormatException nfe) {
      out.println ("need two numerical arguments");
    }
  }
    
  private
  void do_list (PrintStream out, StringTokenizer st)
  {
    // With no group given, the empty string is passed to listSettings.
    String group = st.hasMoreTokens () ? st.nextToken () : "";

    for (Enumeration e = ss.listSettings (group); e.hasMoreElements ();) {
      out.println ((String)e.nextElement ());
    }
  }

    private
    void do_show(PrintStream out, StringTokenizer st) {

        if (!st.hasMoreTokens()) {
            out.println(this);
            return;
        }
        String group = st.nextToken();
        // A second token is taken as the profile and passed to the two-argument get.
        if (st.hasMoreTokens()) {
            String key = st.nextToken();
            Properties p = null;
            try {
                p = ss.get(group, key);
                show_sorted(out, p);
            } catch (NoSuchSettingsException nsse) {
                out.println("ERROR: no settings for key <"+ group +
                                "> in profile <" + key + ">");
            }
        } else {
            Properties p = null;
            try {
                p = ss.get(group);
                show_sorted(out, p);
            } catch (NoSuchSettingsException nsse) {
                out.println("ERROR: no settings for key <"+ group +
                            ">");
            }
        }
    }

    private void show_sorted(PrintStream out, Properties settings) {
        // Copying into a TreeMap orders the properties by key, and each printed line is the
        // entry's key=value form.
        TreeMap map = new TreeMap(settings);
        out.println(" -- listing " + map.size() + " properties --");
        Iterator i = map.entrySet().iterator();
        while (i.hasNext()) {
            out.println(i.next().toString());
        }
    }

    private
    void do_set(PrintStream out, StringTokenizer st) {

        // Exactly three tokens are consumed and any extra tokens are ignored, so a value cannot
        // contain spaces.
        if (st.countTokens() < 3) {
            out.println(this);
            return;
        }
        String group = st.nextToken();
        String key = st.nextToken();
        String value = st.nextToken();
        try {
            System.out.println("Setting group=" + group + " key=" + key +
                               " value=\"" + value +"\"");
            Properties p;
            // A group that does not exist yet starts from an empty Properties, so set can create
            // new groups; the whole group is then written back with put.
            try {
                p = ss.get(group);
            } catch (NoSuchSettingsException nsse) {
                p = new Properties();
            }
            p.setProperty(key, value);
            ss.put(group, p);
        } catch (IllegalArgumentException mnse) {
            out.println("ERROR: IllegalArgumentException <"+ key + ">");
            mnse.printStackTrace(out);
        }
        return;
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
    if ("list".equals (what)) {
      do_list (out, st);
    } else if ("show".equals (what)) {
      do_show (out, st);
    } else if ("debug".equals (what) ) {
      do_debug (out, st);
    } else if ("set".equals (what) ) {
      do_set (out, st);
    } else {
      err.println (this);
    }
  }

  public
  String toString ()
  {
    return "settings [list | profile | show | set] -- settings service"
           + "\n  set _group_ _key_ _value_";
  }
}
