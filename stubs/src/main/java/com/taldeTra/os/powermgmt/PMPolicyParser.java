// Stand-in for the host platform: reads a power policy file. Each policy starts with a line
// "policy <tag> [description]", followed by "condition <device> <state> <idletime>" and "action <device> <state>" lines.
package com.taldeTra.os.powermgmt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class PMPolicyParser {
    private final Vector policies = new Vector();

    public PMPolicyParser(URL url) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream()));
        try {
            PolicyManager.PolicyParams p = null;
            String line;
            while ((line = r.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(line);
                if (!st.hasMoreTokens() || line.startsWith("#"))
                    continue;
                String kind = st.nextToken();
                if (kind.equals("policy")) {
                    policies.add(p = new PolicyManager.PolicyParams(new Vector(), new Vector()));
                    p.tag = st.hasMoreTokens() ? st.nextToken() : "";
                    p.description = st.hasMoreTokens() ? st.nextToken("").trim() : "";
                } else if (kind.equals("condition") && p != null) {
                    p.conditions.add(new PolicyManager.PolicyCondition(Integer.parseInt(st.nextToken()),
                            Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken())));
                    p.isComposite = p.conditions.size() > 1;
                } else if (kind.equals("action") && p != null)
                    p.actions.add(new PolicyManager.PolicyAction(Integer.parseInt(st.nextToken()),
                            Integer.parseInt(st.nextToken())));
                else
                    throw new IOException("bad policy line: " + line);
            }
        } finally {
            r.close();
        }
    }

    public Vector getPolicies() {
        return policies;
    }

    public static void installPolicies(URL url) throws IOException {
        Vector v = new PMPolicyParser(url).getPolicies();
        for (int i = 0; i < v.size(); i++)
            PolicyManager.getInstance().createPolicy((PolicyManager.PolicyParams) v.get(i));
    }
}
