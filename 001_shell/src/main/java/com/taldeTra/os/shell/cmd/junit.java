/*
 * Runs the JUnit runner class in a new JProc and waits for it to exit. Options are -allperm and -p
 * with a file name; every other token is a test class name. The system properties set user.dir and
 * user.home to the test user directory and set the security policy to either the given file or a
 * generated one. The classpath is built from the "base" env variable, the jars in the test jar
 * directory and the classes directory. execute must set testjars and env before createPolicy and
 * classPath run, because both read those fields.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.jproc.JProc;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public final class junit
    implements Cmd
{
    /**
     * Every use resolves these paths against the current directory through applyCWD.
     */
    public static final String TestJarDir       = "/cf0/tests";
    public static final String TestClassesDir   = TestJarDir + "/classes";
    public static final String TestUserDir      = "/cf0/junit";

    private static final String POLICYFILE    = "junit.policy";
    private static final String ALLPOLICYFILE = "junitall.policy";

    public static final String cmd            = "com.taldeTraTools.junit.runner.TestRunner";

    // For every jar grant them a set of permissions.
    static final String[] basePolicy = {
	"    permission java.lang.RuntimePermission \"accessDeclaredMembers\";",
	"    permission java.util.PropertyPermission \"taldeTra.test.*\", \"read,write\";",
	"    permission java.io.FilePermission \"${user.dir}/*\", \"read,delete,write\";"
    };

    private static final String POLICYKEY = "java.security.policy";

    Env   env;
    String testjars[];

    public void
    execute (Env proc,
	     StringTokenizer args,
	     InputStream in,
	     PrintStream out,
	     PrintStream err)
	throws Exception
    {
	boolean allPermissions = false;
	String permFile = null;
	Vector classArgs = new Vector();
	
	while (args.hasMoreTokens()) {
	    String arg = args.nextToken();
	    if (arg.startsWith("-")) {
		// Options match by prefix: "-allpermissions" sets -allperm, and any other token starting
		// with "-p", such as "-perm", takes the next token as the policy file.
		if (arg.startsWith("-allperm")) {
		    allPermissions = true;
		} else if (arg.startsWith("-p")) {
		    if (!args.hasMoreTokens()) {
			System.out.println("no argument for -p");
			out.println(toString());
			return;
		    }
		    permFile = args.nextToken();
		} else {
		    System.out.println("Unrecognized argument "+arg);
		    out.println(toString());
		    return;
		}
	    } else {
		classArgs.add(arg);
	    }
	}

	if (permFile!=null) {
	    File pf = new File(permFile);
	    if (!pf.exists()) {
		System.out.println("Coulnd not find perm file: "+permFile);
		out.println(toString());
		return;
	    }
	    permFile = pf.getAbsolutePath();
	    if (!permFile.startsWith("file:")) 
		permFile = "file://"+permFile;
	    System.out.println("PERMISSIONS FILE:"+permFile);
	}

	if (classArgs.size()==0) {
	    System.out.println("No classes to test...");
	    out.println(toString());
	    return;
	}
	String args2[] = new String[classArgs.size()];
	classArgs.toArray(args2);

	args = null;
	// Gather the test jars
	testjars = getTestJars ();

	// File.list gives null when the directory is absent or is not a directory. An existing
	// directory with no jars gives an empty array, and the run goes on.
	if (testjars==null) {
	    System.out.println("ERROR: could not find any test jars!!!!");
	    System.out.println("Is the directory /cf0/tests present and does it contain test_*.jar files ?");
	    return;
	}

	Properties junitrunEnv = new Properties ();

	junitrunEnv.setProperty ("user.dir", FileMultiplexer.applyCWD(TestUserDir));
	junitrunEnv.setProperty ("user.home", FileMultiplexer.applyCWD(TestUserDir));

	if (permFile!=null) {
	    junitrunEnv.put(POLICYKEY, permFile);
	} else {
	    // createPolicy returns a plain path, so the URL prefix is added here.
	    junitrunEnv.put(POLICYKEY, "file://"+createPolicy (allPermissions));
	}

	File dir = new File(FileMultiplexer.applyCWD(TestUserDir));
	if(!dir.exists()) {
	    try {
		dir.mkdirs();
	    } catch(Exception e) {
		System.out.println("Warning: could not create user.dir="+TestUserDir);
	    }
	}

	// Stored because classPath reads the "base" variable from this env.
	env = proc;
	
	JProc jproc = JProc.newInstance (cmd,
					 0,
					 junitrunEnv,
					 classPath(),
					 cmd,
					 args2,
					 in,
					 out, err,
					 null, null);
	classArgs = null;
	out       = null;
	in        = null;
	proc      = null;
	testjars  = null;
	try {
	    // A nonzero exit status is reported. ThreadDeath is rethrown so the thread can still be
	    // stopped, and any other Throwable is printed.
	    int status = jproc.waitFor ();
	    if (status != 0)
		System.out.println ("command exited with status: " + status);
	}
	catch (Throwable e) {
	    if (e instanceof ThreadDeath)
		throw (ThreadDeath) e;
	    System.out.println ("command exited with uncaught exception:");
	    e.printStackTrace ();
	}

    }
    
    private String []
    getTestJars ()
    {
	File testJarDir = new File (FileMultiplexer.applyCWD(TestJarDir));

	String files[] = null;

	//  Only try for jars if testJarDir is a directory.
	if (testJarDir.exists () && testJarDir.isDirectory ())
	    files = testJarDir.list (new FilenameFilter () {

		    public boolean
		    accept (File dir, String filename)
		    {
			// Excludes kaos_tests.jar and accepts every other name ending in ".jar".
			if (filename.equals ("kaos_tests.jar")) {
			    return false;
			}
			else if (filename.endsWith (".jar"))
			    return true;
			else
			    return false;
		    }
		} );
	
	return (files);
    }

    private String
    [] classPath ()
    {
	int nparts = 0;
	if (testjars!=null) {
	    nparts += testjars.length;
	}

	File classesDir = new File(FileMultiplexer.applyCWD(TestClassesDir));
	if(classesDir.exists()) {
	    nparts++;
	}

	StringTokenizer cp = null;

	String test_base = (String)env.getVars().get("base");
	if(test_base!=null) {
	    cp = new StringTokenizer(test_base, ",");
	    nparts+=cp.countTokens();
	}

	int count=0;

	String parts[] = new String[nparts];

	if(cp!=null) {
	    while(cp.hasMoreTokens()) {
		String cpelement = cp.nextToken();
		if(cpelement.indexOf(':') > 0)
		    parts[count++]=cpelement;
		else 
		    parts[count++]="file://"+cpelement;
	    }
	}

	if(testjars!=null) {
	    for (int i=0; i < testjars.length; i++){
		parts[count++] = "file://"+FileMultiplexer.applyCWD(TestJarDir) + "/" + testjars[i];
	    }
	}
	if(classesDir.exists()) {
	    // The trailing slash marks this entry as a directory of classes rather than a jar.
	    parts[count++] = "file://"+FileMultiplexer.applyCWD(TestClassesDir) + "/";
	}

	for(int i =0; i<parts.length;i++) {
	    System.out.println("CLASSPATH["+i+"]="+parts[i]);
	}

	return (parts);
    }

    private String createPolicy (final boolean allPermissions) 
    {
	// Writes to java.io.tmpdir, or "/ramfs/tmp" when that is unset. Each mode has its own file
	// name, and each run overwrites the file for its mode.
	final String tmpdir = System.getProperty("java.io.tmpdir", "/ramfs/tmp");
	final String policyFilePath = tmpdir+"/"+(allPermissions?ALLPOLICYFILE:POLICYFILE);
	PrintStream out = null;

	try {
	    out = new PrintStream(new FileOutputStream(policyFilePath));
	
	    // Writes one grant block per test jar. suites_tests.jar also gets accessClassInPackage.
	    for (int i=0; i < testjars.length; i++){
		out.print ("grant codeBase \"file:");
		out.print (FileMultiplexer.applyCWD(TestJarDir));
		out.print ("/");
		out.print (testjars[i]);
		out.println ("\" {");

		if(allPermissions) {
		    out.println ("   permission java.security.AllPermission;");
		} else {
		    for(int j = 0; j < basePolicy.length; j++) {
			out.println(basePolicy[j]);
		    }
		    if(testjars[i].equals("suites_tests.jar")) {
			out.println("   permission java.lang.RuntimePermission \"accessClassInPackage.*\";");
		    }
		}
		out.println ("};");
	    }

	    out.print ("grant codeBase \"file:");
	    out.print (FileMultiplexer.applyCWD(TestClassesDir));
	    out.println ("/*\" {");

	    if(allPermissions) {
		out.println ("   permission java.security.AllPermission;");
	    } else {
		for(int i = 0; i < basePolicy.length; i++) {
		    out.println(basePolicy[i]);
		}
	    }
	    out.println ("};");
	}
	catch (IOException e) {
	    e.printStackTrace();
	    // Rethrows the failure unchecked, keeping only its message, so execute stops before
	    // launching.
	    throw new RuntimeException(e.getMessage());
	} finally {
	    if(out!=null) {
		out.close();
	    }
	}
	return policyFilePath;
    }

    public String toString () {
	return "junit [-allperm] [-p perm_file] test_class -- run junit tests";
    }
}
