/*
 * Reads one option token and acts on power management policies through the PolicyManager
 * singleton. "-p" and "-n" build a policy with one condition and one action from three integer
 * arguments. "-c" builds a fixed policy with two conditions. "-i" parses a policy URL, prints what
 * it parsed and then installs from the same URL. "-l" lists installed policies, "-u" deletes every
 * one, and "-r" or "-R" reset a policy by id or by tag. An unrecognised option does nothing, while
 * a missing token makes nextToken throw NoSuchElementException out of execute.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.powermgmt.PMPolicyParser;
import com.taldeTra.os.powermgmt.PolicyManager;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The pmgr command : utility for setting power management policies
 * @see com.taldeTra.os.powermgmt.PolicyManager
 * @see com.taldeTra.os.powermgmt.PMPolicyParser
 */
public final class pmgr implements Cmd {

    public void execute(Env env, StringTokenizer args, InputStream in, PrintStream out, PrintStream err)
    throws Exception {
        // i and j are reused as loop indices by the -i, -l and -u branches.
        int i = 0;
        int j = 0;
        int k = 0;
        // There is no hasMoreTokens check, so running the command with no arguments throws here.
        String option = args.nextToken();
        PolicyManager pmgr = PolicyManager.getInstance();

        // Installs a simple policy for a single device
        if(option.equals("-p") || option.equals("-n")){
            // The three arguments are read in order as device, state and idle time, and a
            // non-numeric token throws NumberFormatException; for example "pmgr -n 3 1 500" gives
            // device 3, state 1 and idle time 500.
            int devId = new Integer(args.nextToken()).intValue();
            int devState = new Integer(args.nextToken()).intValue();
            int devIdleTime = new Integer(args.nextToken()).intValue();

            Vector actionVect = null;
            Vector conditionVect = null;
            PolicyManager.PolicyAction action = null;
            PolicyManager.PolicyCondition cond = null;

            actionVect = new Vector();
            // The single action names the same device as the condition, with state 0; the -p and
            // -n options take the same path.
            action = new PolicyManager.PolicyAction(devId, 0);
            actionVect.add(action);

            conditionVect = new Vector();

            cond =  new PolicyManager.PolicyCondition(devId, devState, devIdleTime);

            conditionVect.add(cond);

            out.println("Creating new policy D<"+devId+">S<"+devState+">I<"+devIdleTime+">");

            pmgr.createPolicy(new
                    PolicyManager.PolicyParams(conditionVect, actionVect));


        }else if(option.equals("-c")){
            Vector actionVect = null;
            Vector conditionVect = null;
            PolicyManager.PolicyAction action = null;
            PolicyManager.PolicyCondition cond = null;

            conditionVect = new Vector();
            // These device, state and idle numbers are fixed, and this branch reads no further
            // arguments.
            cond =  new PolicyManager.PolicyCondition(20, 100, 10);
            conditionVect.add(cond);
            cond =  new PolicyManager.PolicyCondition(23, 100, 10);
            conditionVect.add(cond);

            actionVect = new Vector();
            action = new PolicyManager.PolicyAction(52, 0);
            actionVect.add(action);

            pmgr.createPolicy(
                new PolicyManager.PolicyParams(conditionVect, actionVect));

        } else if(option.equals("-i")) {
            // The URL is used twice: once by this parser instance for the printout, and again by
            // installPolicies, which does its own work from the URL.
            String furl = args.nextToken();

            PMPolicyParser ps = new PMPolicyParser(new URL(furl));
            Vector params = ps.getPolicies();
            out.println("Parsed policies "+params.size());
            PolicyManager.PolicyParams p = null;
            PolicyManager.PolicyCondition cond = null;
            PolicyManager.PolicyAction action = null;

            for(i = 0 ; i < params.size() ; i++){
                p = (PolicyManager.PolicyParams)params.elementAt(i);
                // Each line shows the composite flag, then "C dev state idle" for each condition
                // with no space before the C, then " A dev state" for each action.
                out.print("\t"+p.isComposite);

                for (j = 0 ; j < p.conditions.size() ; j++) {
                    cond = (PolicyManager.PolicyCondition)p.conditions.elementAt(j);
                    out.print("C "+cond.deviceId+ " "+cond.deviceState+ " "+cond.idletime);

                }

                for (j = 0 ; j < p.actions.size() ; j++) {
                    action = (PolicyManager.PolicyAction)p.actions.elementAt(j);
                    out.print(" A "+action.deviceId+ " "+action.deviceState);

                }
                out.println();
            }

            // print rather than println, so "done" lands on the same line once installPolicies
            // returns.
            out.print("Installing policies");

            PMPolicyParser.installPolicies(new URL(furl));

            out.println("done");

        } else if(option.equals("-l")) {
            out.println("Installed policies according to kernel ");
            // walkPolicies is given no stream, so its report does not pass through out; the
            // listing below comes from getInstalledPolicies.
            pmgr.walkPolicies();

            PolicyManager.PolicyParams p = null;
            PolicyManager.PolicyCondition cond = null;
            PolicyManager.PolicyAction action = null;

            Object []installed = PolicyManager.getInstalledPolicies();

            out.println("Installed policies per PM "+installed.length);
            for(i = 0 ; i < installed.length ; i++){
                p = (PolicyManager.PolicyParams)installed[i];
                out.print("\t"+p.policyId + " C");
                Enumeration e = p.conditions.elements();
                while(e.hasMoreElements()) {
                    cond = (PolicyManager.PolicyCondition)e.nextElement();
                    out.print("<"+cond.deviceId + "><"+cond.deviceState+"><"+cond.idletime+"> ");
                }

                out.print("A");
                p.actions.iterator();
                e = p.actions.elements();
                while(e.hasMoreElements()) {
                    action = (PolicyManager.PolicyAction)e.nextElement();
                    out.print("<"+action.deviceId + "><"+action.deviceState+">");
                }
                // Each policy line ends with its tag in angle brackets followed by its
                // description.
                out.println("<"+p.tag+">"+p.description);
            }

        } else if(option.equals("-u")) {
            out.println("Uninstalling all policies");
            PolicyManager.PolicyParams p = null;

            Object []installed = PolicyManager.getInstalledPolicies();
            for(i = 0 ; i < installed.length ; i++){
                p = (PolicyManager.PolicyParams)installed[i];
                // The boolean returned by deletePolicy is printed next to each policy id.
                boolean rc = pmgr.deletePolicy(p.policyId);
                out.println("\tDeleting "+p.policyId+ " "+rc);
            }
        } else if(option.equals("-r")) {
            // -r parses an int id while -R passes the raw tag string, which selects a different
            // resetPolicy overload.
            int policyId = Integer.parseInt(args.nextToken());
            out.println("Resetting policy "+policyId);
            pmgr.resetPolicy(policyId);
        } else if(option.equals("-R")) {
            String tag = args.nextToken();
            out.println("Resetting policy with tag "+tag);
            pmgr.resetPolicy(tag);
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // The usage text covers -n, -i, -l and -u only.
        return
            "pmgr -- manipulate power management policies\n" +
            "\tNew Policy : pmgr -n deviceId state idleTime\n"+
            "\tInstall Policy File : pmgr -i policyURL\n"+
            "\tList Policies : pmgr -l\n"+
            "\tUninstall all Policies : pmgr -u\n";
    }
}
