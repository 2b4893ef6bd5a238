/*
 * Command that removes, installs and launches a named midlet through the application manager,
 * repeating until a step fails unless told to run once. execute parses options into fields and
 * calls run on the same thread; run registers this object as the install callback and loops
 * through removeApp, installApp, waitInstalled and runApp. installApp starts the install and waits
 * on installLock until displaySuccessOrCancel or displayException signals it. A shared error flag
 * set by any step ends the loop, and run unregisters the callback both on normal completion and,
 * through its finally block, on early return or exception.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.core.OStore;
import com.taldeTra.jproc.JProc;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;
import com.taldeTra.svc.appmgr.AppMgrProxy;
import com.taldeTra.svc.appmgr.Launchable;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.InstallCallback;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

public class tckagent implements Cmd, InstallCallback, Runnable  
{
    /**
     * Resolved once when the class is initialized and shared by every instance.
     */
    private static AppMgr   appmgr  = (AppMgr)TaldeTraPlatform.getService(AppMgr.class);

    private String      midletName = "MIDletAgent";
    private String      policyFile = null;
    private String      url = "http://192.168.254.2:8080/test/getNextApp.jad";

    private PrintStream out;
    private PrintStream err;

    /**
     * Set by execute's switches: -o clears loopTillDone, -l also sets leaveapp, and -s selects
     * appmgr.install over installTCK.
     */
    private boolean     loopTillDone = true;
    private boolean     useStandardInstall = false;
    boolean             leaveapp = false;
    /**
     * State shared with the install callbacks: appInstalled and error change under installLock and
     * wake installApp. error is also set by the other steps, nothing in this class resets it, and
     * run stops at the first step that sets it. callbackInstalled tells run's finally block
     * whether cleanup is still owed.
     */
    private boolean     midletInstalled;
    Object              installLock = new Object();
    boolean             appInstalled;
    boolean             error;
    boolean             callbackInstalled;


	// InstallCallback methods 

    public boolean  warnUser(Properties p, int what)                     { return(false); }
    /**
     * Fixed answers to the install flow: downloads are confirmed, warnings and RMS retention are
     * declined, no credentials are supplied, and progress displays are ignored.
     */
    public void     displayJadInfo(Properties  appProperties, int what)  { }
    public boolean  confirmJarDownload(Properties p, int what)           { return(true);  }
    public boolean  confirmJarOnlyDownload()                             { return(true);  }
    public boolean  keepRMS(String appID)                                { return(false); }
    public String[] getUsernameAndPassword(java.lang.String string)      { return(new String[0]);  }
    public void     updateProgressForm(String  msg, int value, String sizeStr) {}
    public void     statusDownloaded1KofJar()        { }

    /**
     * Sets both flags and wakes installApp while holding the lock, so a waiter cannot miss the
     * signal between its check and its wait.
     */
    public boolean displaySuccessOrCancel(String  successMessage, boolean isSigned) 
    {
		synchronized (installLock)
		{
		    appInstalled = true;
		    midletInstalled = true;
	
		    installLock.notifyAll();
		}

        return(true);
    }


    /**
     * Sets midletInstalled without taking the lock or notifying a waiter.
     */
    public void displayFinishingWithSuccessMessage() {
		midletInstalled = true;
    }
    
    /**
     * Marks the run as failed and wakes installApp, which then skips the success message.
     */
    public void displayException(String appID, String exceptionMessage) {
		synchronized (installLock)
		{
		    err.println("INSTALL ERROR " + appID + ": " + exceptionMessage);
		    error = true;
		    installLock.notifyAll();
		}
    }

    public void destroy() 	{
    }

    /**
     * Linear scan of appmgr.list() for the first descriptor whose name equals midletName; returns
     * null when none matches.
     */
    private TaldeTraAppDescriptor isInstalled() {

        TaldeTraAppDescriptor appDesc = null;
		List	installed = (List)appmgr.list();

		for (Iterator i = installed.iterator(); i.hasNext(); ) {

		    TaldeTraAppDescriptor sjd = (TaldeTraAppDescriptor)i.next();

		    if (midletName.equals(sjd.getName())) {
				appDesc = sjd;
                break;
			}
		}

        return(appDesc);
    }

    private void removeApp() {

		out.println("REMOVING " + midletName);

        TaldeTraAppDescriptor appDesc = isInstalled();

		// An app that is not installed is only reported and does not set error, so run carries on
		// to the install step.
		if (appDesc != null) {
		    out.println("FOUND " + midletName);
		    appmgr.remove(appDesc);

		    out.println("REMOVED " + midletName);
		}
		else {
		    out.println("NOT INSTALLED " + midletName);
		}
    }


    private void installApp() {

		out.println("INSTALLING...");

		// Cleared before starting, so a success from an earlier loop pass does not skip the wait
		// below.
		appInstalled = false;

		// The other branch casts appmgr to AppMgrProxy and passes the policy file, which is null
		// when -p was not given.
		if (useStandardInstall) {
		    appmgr.install(url);
		}
		else {
			((AppMgrProxy)appmgr).installTCK(url, policyFile);
		}

		try
		{
		    // wait for install to end
		    synchronized (installLock)
			{
				// Waits only when neither callback has fired yet, which covers a callback that ran
				// before this thread took the lock.
				if (!appInstalled && !error)
				{
					installLock.wait();
					if (appInstalled) {
						out.println("APP IS INSTALLED");
					}
				}
		    }
		}
		catch (InterruptedException e)
		{
		    // An interrupt ends the whole run through the error flag.
		    err.println("WAIT FOR INSTALL WAS INTERRUPTED");
		    error = true;
		    return;
		}

		// midletInstalled is set by the install callbacks once the
		// install has completed

		if (midletInstalled) {
		    out.println("INSTALLED...");
		}
		else {
		    // A failed install is only reported here and error stays unchanged, so run goes on to
		    // waitInstalled, which sets error if the app never appears.
		    err.println("INSTALL FAILED...");
		}  
    }
	    

    /**
     * Launches the first descriptor named midletName with a null argument and blocks until its
     * process exits. Exceptions during launch or wait are printed without setting error, so the
     * loop continues; a null process or no matching app sets error.
     */
    private void runApp() {

    	out.println("LAUNCHING " + midletName);
            
    	List	installed = (List)appmgr.list();
	
    	for (Iterator i = installed.iterator(); i.hasNext(); ) {
    
    	    TaldeTraAppDescriptor sjd = (TaldeTraAppDescriptor)i.next();
    
    	    if (midletName.equals(sjd.getName())) {
        		try {
        		    Launchable launch = (Launchable)sjd;
        		    JProc jProc = launch.launch(null);
            	  
        		    if (jProc == null) {
                		err.println("OUCH JPROC NULL after launch");
                		error = true;
                		return;
        		    }
            	   
        		    jProc.waitFor();
        		}
        		catch (Exception e) {
        		    err.println("OUCH EXCEPTION WHILE RUNNING " + midletName);
        		    e.printStackTrace(err);
        		}
        		catch (Throwable e) {
        		    err.println("OUCH THROW WHILE RUNNING " + midletName);
        		    e.printStackTrace(err);
        		}
            	
        		out.println("DONE ...");
        		return;
    	    }
    	}

    	err.println("ERROR APP NOT FOUND TO RUN ...");
    	error = true;
    }


    /**
     * Polls once per second while the app is absent and retries remain, then checks once more;
     * with retryCnt 2 that is at most two one-second sleeps and three lookups before error is set.
     */
    private void waitInstalled(int retryCnt) {

        // wait for it to be installed
        while ((isInstalled() == null) && (retryCnt > 0))
		{
		    try
			{
				Thread.sleep(1000);
		    }
		    catch (Exception e)
			{
				// do nothing
		    }

			retryCnt--;
		}

		if (isInstalled() == null)
		{
		    err.println("MIDLET FAILED TO INSTALL " + midletName);
		    error = true;
		    return;
		}
    }


    /**
     *  Sets default values for https.protocols and com.taldeTra.ssl.protocols
     *  in the system properties when they are not already set.
     */
    private void setup() {
        Properties props = (Properties)OStore.getInstance().lookup("SysProps");
        if (props.get("https.protocols") == null) {
            out.println("Setting property https.protocols=" + "TLSv1,SSLv3");
            props.setProperty("https.protocols", "TLSv1,SSLv3");
        }
        if (props.get("com.taldeTra.ssl.protocols") == null) {
            out.println("Setting property com.taldeTra.ssl.protocols=" + "TLSv1,SSLv3");
            props.setProperty("com.taldeTra.ssl.protocols", "TLSv1,SSLv3");
        }
    }
    

    /**
     * <p>Main body of the command.  Repeatedly removes, installs and
     * runs the midlet.</p>
     */
    public void run()
    {
		// callbackInstalled marks the registration, so the finally block stops any installation
		// and unregisters if the loop returns early or throws.
		try {
            setup();
		    appmgr.registerInstallCallback(this);
		    callbackInstalled = true;
		    // Each pass removes, installs, confirms and launches; any step that sets error returns
		    // at once, skipping the final removal.
		    do  {
		        removeApp();
				if (error) {
					return;
				}

		        installApp();
				if (error) {
					return;
                }

		        waitInstalled(2);
				if (error) {
					return;
				}

				runApp();
			}
		    while (loopTillDone && !error);

			// -l keeps the app installed after its single pass.
			if (!leaveapp) {
			    removeApp();
			}

		    // On normal exit the callback is unregistered here and the flag cleared, so the
		    // finally block does nothing more.
		    appmgr.unregisterInstallCallback();
		    callbackInstalled = false;
		} catch (Exception e) {
		    System.err.println("tckagent.run: e=" + e);
		    e.printStackTrace();
		} finally {
		    if (callbackInstalled) {
		        appmgr.stopInstallation();
		        appmgr.unregisterInstallCallback();
		    }
		}
    }


    /**
     * <p>Execute the command string.</p>
     */
    public void execute(Env env, StringTokenizer toks, InputStream in, 
						PrintStream out, PrintStream err) throws Exception
    {
		// Kept in fields because the helper steps and callbacks print through them.
		this.out = out;
		this.err = err;

		// Options and test names may come in any order, and later ones override earlier ones; an
		// option missing its value or an unknown token prints usage and returns before anything
		// runs.
		while (toks.countTokens() > 0) {

		    String anArg = toks.nextToken();

		    if (anArg.startsWith("-")) {
				if (anArg.equals("-p")) {
				    String param = toks.hasMoreTokens() ? toks.nextToken() : null;
				    if (param == null) {
						out.println("Invalid argument");
						out.println(this.toString());
						return;
				    }
				    policyFile = param;
		        }
				else if (anArg.equals("-n")) {
				    // MIDlet Name
				    String param = toks.hasMoreTokens() ? toks.nextToken() : null;
				    if (param == null) {
						out.println("Invalid argument");
						out.println(this.toString());
						return;
				    }
				    midletName = param;
				}    
				else if (anArg.equals("-u")) {
				    // Download URL
				    String param = toks.hasMoreTokens() ? toks.nextToken() : null;
				    if (param == null) {
						out.println("Invalid argument");
						out.println(this.toString());
						return;
				    }
	
				    url = param;
				}
				else if (anArg.equals("-l")) {
				    leaveapp = true;
				    loopTillDone = false;        
				}
				else if (anArg.equals("-o")) {
				    loopTillDone = false;        
				}
				else if (anArg.equals("-s")) {
				    useStandardInstall = true;
				}
				else {
				    out.println("Invalid switch");
				    out.println(this.toString());
				    return;
				}
		    }
			else if (anArg.equals("184")) {
			    midletName = "TestAgent";
			}
			else if (anArg.equals("75")) {
			    midletName = "TCKMidlet";
			}
			else {
		        out.println("unrecognized argument");
		        out.println(this.toString());
		        return;
		    }
		}

		out.println("Install url: " + url);
		out.println("Midllet Name : " + midletName);
		out.println ("Policy File: " + (policyFile != null ? policyFile : "<none>"));
		out.println ("install with "+ (useStandardInstall ? "install(url)" : "installTck()"));
		out.println("");
 
		// The policy value must parse as java.net.URL; a failure is printed to System.out rather
		// than err and stops the command.
		if (policyFile != null) {
			try {
		        // validate that the policy file is a URL
		        new URL(policyFile);
		    }
		    catch (Exception e) {
	              	System.out.println("ERROR: policy file not a url");
		        error = true;
		        return;
		    }
		}

		// run executes on the caller's thread, so the command returns only after the loop ends.
		run();
    }



    public String toString() 
	{
		return 
		"tckagent [ options ] [ tckname ] \n" +
		"   -o                  install/launch once only (default is to loop)\n" +
		"   -l                  install/launch once only and don't destroy the midlet\n" +
		"   -s                  install using standard midlet install (no special perms)\n" +
		"   -p policy_file_url  policy file to be merged into installed midlet policy file\n" + 
		"   -n midletName       name of the midlet agent to be launched\n" +
		"   -u fetch_url        url of the midlet to be fetched\n" +
		"   tckname  name of the oddball tcks (75,184)"; 
    }


}
