// Stand-in for the host platform: the system security policy, a list of grants (code source and permissions).
package com.taldeTra.sec;

import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Policy;
import java.util.ArrayList;
import java.util.Enumeration;

public class SystemPolicy extends Policy {
    private final ArrayList grants = new ArrayList();

    public static class GrantEntry {
        private final CodeSource codeSource;
        private final Permissions permissions = new Permissions();

        GrantEntry(CodeSource codeSource) {
            this.codeSource = codeSource;
        }

        public CodeSource getCodeSource() {
            return codeSource;
        }
    }

    public synchronized GrantEntry[] getGrants() {
        return (GrantEntry[]) grants.toArray(new GrantEntry[grants.size()]);
    }

    /** Adds the permission to the grant for exactly that code source, making the grant if needed. */
    public synchronized void setPerm(CodeSource cs, Permission p) {
        GrantEntry g = null;
        for (int i = 0; i < grants.size() && g == null; i++)
            if (same(((GrantEntry) grants.get(i)).codeSource, cs))
                g = (GrantEntry) grants.get(i);
        if (g == null)
            grants.add(g = new GrantEntry(cs));
        g.permissions.add(p);
    }

    private static boolean same(CodeSource a, CodeSource b) {
        return a.getLocation() == null ? b.getLocation() == null : a.getLocation().equals(b.getLocation());
    }

    /** The permissions of every grant whose code source implies cs. */
    public synchronized PermissionCollection getPermissions(CodeSource cs) {
        Permissions p = new Permissions();
        for (int i = 0; i < grants.size(); i++) {
            GrantEntry g = (GrantEntry) grants.get(i);
            if (g.codeSource.getLocation() == null || g.codeSource.implies(cs))
                for (Enumeration e = g.permissions.elements(); e.hasMoreElements();)
                    p.add((Permission) e.nextElement());
        }
        return p;
    }

    public synchronized void refresh() {
    }
}
