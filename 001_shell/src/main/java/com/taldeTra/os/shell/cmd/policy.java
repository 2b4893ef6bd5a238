package com.taldeTra.os.shell.cmd;

import com.taldeTra.core.OStore;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;
import com.taldeTra.sec.SamplePolicy;
import com.taldeTra.sec.SystemPolicy;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.security.CodeSource;
import java.security.GeneralSecurityException;
import java.security.Policy;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * The Security Policy manipulation prog.
 * Calls to SamplePolicy allowing for manipulation of the current SystemPolicy
 * via the command line.
 *
 * @see com.taldeTra.sec.SamplePolicy
 */
public class policy implements Cmd {

    /**
     * Called directly from the shell.
     *
     * @param env shell env
     * @param args args passed from shell
     * @param in std-in stream from shell
     * @param out std-out stream from shell
     * @param err std-err stream from shell
     */
    public void execute(Env env, StringTokenizer args, InputStream in, PrintStream out, PrintStream err)
    throws Exception {
        // With no arguments or an unknown op, usage goes to out. Malformed set or file arguments
        // send usage to err through errmsg.
        int nargs = args.countTokens();

        if (nargs < 1) {
            out.println(toString());
        } else {
            String op    = args.nextToken();

            if ("dump".equals(op)) {
                dumpSystemPolicy(out);

            } else if ("set".equals(op)) {
                // * set <ClassName> <name> <action> *
                if(args.countTokens() < 3) {
                    errmsg(err);
                } else {
                    String  clazzName = args.nextToken();
                    String  name = args.nextToken();
                    String  action = args.nextToken();

                    // Extra tokens are joined with commas, so "set C n read write" gives the
                    // action "read,write".
                    while (args.hasMoreTokens()) {
                        action += "," + args.nextToken();
                    }

                    // The literal "null" becomes a null action, for permissions that take no
                    // actions.
                    if (action.equals("null")) {
                        action = null;
                    }

                    // Permission creation errors are reported on out instead of thrown; other
                    // exceptions propagate to the shell.
                    try { 
                        setPermission(clazzName, name, action);
                    } catch (GeneralSecurityException gse) {
                        out.println("could not create perm:" + gse.getMessage());
                    } catch (ClassNotFoundException cnfe) {
                        out.println("Permission class not found");
                    }
                }

            } else if ("file".equals(op)) {
                // * file <filename> *
                if (args.countTokens() < 1) {
                    errmsg(err);
                } else {
                    try { 
                        processPolicyFile(args.nextToken());
                    } catch (GeneralSecurityException gse) {
                        out.println("could not add perm:" + gse.getMessage());
                    } catch (IOException ioe) {
                        out.println("error reading policy file:" + ioe.getMessage());
                    }
                }
            } else if ("refresh".equals(op)) {
                ((Policy) OStore.getInstance().lookup("SystemPolicy")).refresh();
            } else {
                out.println(toString());
            }
        }
    }

    /**
     * Get the set of permissions and thier code base entries
     * and print them out a basic matrix style.
     * 
     * @param out the out stream
     */
    private void dumpSystemPolicy(PrintStream out) {
        Policy pol = (Policy) OStore.getInstance().lookup("SystemPolicy");
        // Only a SystemPolicy exposes grants; any other Policy prints nothing.
        if (pol instanceof SystemPolicy) {
            SystemPolicy policy = (SystemPolicy)pol;
            SystemPolicy.GrantEntry[] grants = policy.getGrants();
            for (int i=0;i<grants.length;i++) {
                CodeSource cs = grants[i].getCodeSource();
                out.println(cs.toString());
                // For each grant, prints the permissions the policy yields for that grant's code
                // source.
                Enumeration perms = policy.getPermissions(cs).elements();
                while (perms.hasMoreElements()) {
                    out.println("\t"+perms.nextElement());
                }
            }
        }
    }

    /**
     * process the policy file from the commandline.
     * The ability to use local filenames or URLS.
     * @param str name or URL of a policy file.
     */
    private void processPolicyFile(String str) throws GeneralSecurityException, IOException {
        // allow local file or URL policy file names
        // only raw filenames will be converted to "file:" based urls.
        if (str.indexOf(':') == -1) {
            // Any colon counts as a scheme, so "dir/x.policy" becomes "file:dir/x.policy" while
            // "a:b" is used as given.
            str = "file:" + str;
        }

        // With a null context, str must parse as an absolute URL.
        SamplePolicy.parseFile(getSystemPolicy(), new URL(null, str));
    }

    private void setPermission(String clazzName, String name, String actions) throws GeneralSecurityException, ClassNotFoundException {
        // The permission goes to a CodeSource with a null location and null certificates.
        getSystemPolicy().setPerm(new CodeSource((URL)null, (Certificate[])null), SamplePolicy.getPermInstance(clazzName, name, actions));
    }

    /**
     * Obtain a reference to the SystemPolicy 
     */
    private static SystemPolicy getSystemPolicy() {
        // Unlike dumpSystemPolicy, this casts without a check, so a stored Policy that is not a
        // SystemPolicy throws ClassCastException.
        return (SystemPolicy) OStore.getInstance().lookup("SystemPolicy");
    }

    /**
     * Print error message
     * 
     * @param out the stream to print the err msg to.
     */
    private void errmsg(PrintStream out) {
        out.println("err: usage: "+ toString());
    }

    /**
     * write the command usage to a string
     */
    public String toString() {
        return
            "policy [dump][set <classname> <name> <action> ] [file <filename> ] [refresh] -- interface to the System Security Policy\n"+
            "  example: policy set java.net.SocketPermission 192.168.0.237:80 resolve,connect\n"+
            "  example: policy file http://192.168.0.5/myjava.policy";
    }

}
