/*
 * Shell command that drives the platform's AppMgr service, which the constructor fetches once and
 * every subcommand then uses. execute reads the first token: with no tokens it lists applications,
 * a known word (list, active, launch, install, remove) selects that action, and any other word is
 * launched as an application name. launch and remove search appmgr.list() for a descriptor whose
 * getName() equals the requested name and act on the first match. Results of list and active go to
 * out, while messages from launch, install and remove go to err.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.StringTokenizer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

public final class appmgr implements Cmd {

  private AppMgr appmgr;

  /**
   * The service is looked up once here, so every call on this command object uses the same AppMgr
   * instance.
   */
  public appmgr() {
      this.appmgr = (AppMgr)TaldeTraPlatform.getService(
	AppMgr.class);
  }

  private void list(PrintStream out) {
    TaldeTraAppDescriptor desc;
    Iterator apps = appmgr.list().iterator();
    while ( apps.hasNext() ) {
      desc = (TaldeTraAppDescriptor)apps.next();
      out.println(desc.getName());
    }
  }

  private void active(PrintStream out) {
    TaldeTraAppDescriptor desc;
    Iterator apps = appmgr.active().iterator();
    while ( apps.hasNext() ) {
      desc = (TaldeTraAppDescriptor)apps.next();
      out.println(desc.getName());
    }
  }

  private void launch(PrintStream out, String cmd) {
    TaldeTraAppDescriptor desc;
    if ( cmd == null ) {
      out.println("usage: appmgr launch <name>");
      return;
    }
    // Linear search with String.equals, so the name must match exactly, including case; only the
    // first matching descriptor is launched.
    Iterator apps = appmgr.list().iterator();
    while ( apps.hasNext() ) {
      desc = (TaldeTraAppDescriptor)apps.next();
      if ( cmd.equals(desc.getName()) ) {
        out.println("appmgr: launching "+cmd+" ...");
        appmgr.launch(desc);
        return;
      }
    }
    // Reached only when no descriptor's name equalled cmd.
    out.println("appmgr: unable to find application <"+cmd+">");
  }

  private void install(PrintStream out, String url) {
    if ( url == null ) {
      out.println("usage: appmgr install <url>");
      return;
    }
    // The URL is passed on unchanged; this method does no check of its form.
    appmgr.install(url);
  }

  private void remove(PrintStream out, String cmd) {
    TaldeTraAppDescriptor desc;
    if ( cmd == null ) {
      out.println("usage: appmgr remove <name>");
      return;
    }
    Iterator apps = appmgr.list().iterator();
    while ( apps.hasNext() ) {
      desc = (TaldeTraAppDescriptor)apps.next();
      if ( cmd.equals(desc.getName()) ) {
        out.println("appmgr: removing "+cmd+" ...");
        appmgr.remove(desc);
        return;
      }
    }
    out.println("appmgr: unable to find application <"+cmd+">");
  }

  /**
   * Return parameter list as a name.
   */
  private String getName(StringTokenizer st) {
    // names may allow spaces if not as first parameter
    String name = st.hasMoreTokens() ? st.nextToken() : null;
    // Joins the remaining tokens with one space each, e.g. tokens "My" and "App" give "My App".
    // With no tokens left it returns null, which launch and remove report as a usage error.
    while (st.hasMoreTokens())                      
      name += (" "+st.nextToken());
    return name;
  }

  public void execute(Env env, StringTokenizer st, InputStream in, 
		      PrintStream out, PrintStream err) 
       throws Exception 
  {

    // List apps if none specified.
    if ( !st.hasMoreTokens() ) {
      list(out);
      return;
    }

    String cmd = st.nextToken();

    if ( "list".equals(cmd) ) { list(out); return; }
    if ( "active".equals(cmd) ) { active(out); return; }
    if ( "launch".equals(cmd) ) { launch(err,getName(st)); return; }
    // install takes just the next token as the URL; any further tokens are ignored.
    if ( "install".equals(cmd) ) { install(err,st.hasMoreTokens() ? st.nextToken() : null); return; }
    if ( "remove".equals(cmd) ) { remove(err,getName(st)); return; }

    // Shortcut for launching: "appmgr Clock" launches Clock. Only this one token is used as the
    // name, so unlike "launch", a name containing spaces cannot be given this way.
    launch(err,cmd);

  }

  public String toString() {
    return ("appmgr [<name> | list | launch <name> | install <url> "+
           "| remove <name>] -- application management");
  }

  private static final void print(String str) {
    if ( DEBUG ) System.out.println("appmgr: "+str);
  }
  private static final boolean DEBUG = false;

}
