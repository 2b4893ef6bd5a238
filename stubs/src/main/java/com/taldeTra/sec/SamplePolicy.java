// Stand-in for the host platform: reads policy files (grant [codeBase "url"] { permission class "name", "actions"; };)
// into a SystemPolicy.
package com.taldeTra.sec;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSource;
import java.security.GeneralSecurityException;
import java.security.Permission;
import java.security.cert.Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SamplePolicy {
    private static final Pattern GRANT = Pattern.compile("grant\\s*(?:codeBase\\s*\"([^\"]*)\")?\\s*\\{(.*?)\\}\\s*;", Pattern.DOTALL);
    private static final Pattern PERM = Pattern.compile("permission\\s+([\\w.$]+)\\s*(?:\"([^\"]*)\")?\\s*(?:,\\s*\"([^\"]*)\")?\\s*;");

    private SamplePolicy() {
    }

    public static void parseFile(SystemPolicy policy, URL url) throws GeneralSecurityException, IOException {
        String text;
        try (InputStream in = url.openStream()) {
            text = new String(in.readAllBytes(), "UTF-8").replaceAll("//[^\n]*", "");
        }
        Matcher g = GRANT.matcher(text);
        while (g.find()) {
            CodeSource cs = new CodeSource(g.group(1) == null ? null : new URL(g.group(1)), (Certificate[]) null);
            Matcher p = PERM.matcher(g.group(2));
            while (p.find()) {
                try {
                    policy.setPerm(cs, getPermInstance(p.group(1), p.group(2), p.group(3)));
                } catch (ClassNotFoundException e) {
                    throw new GeneralSecurityException("unknown permission class " + p.group(1));
                }
            }
        }
    }

    /** Makes the permission through its (name, actions), (name) or () constructor. */
    public static Permission getPermInstance(String cls, String name, String actions)
            throws GeneralSecurityException, ClassNotFoundException {
        Class c = Class.forName(cls);
        try {
            if (actions != null)
                return (Permission) c.getConstructor(new Class[] { String.class, String.class }).newInstance(new Object[] { name, actions });
            if (name != null) {
                try {
                    return (Permission) c.getConstructor(new Class[] { String.class }).newInstance(new Object[] { name });
                } catch (NoSuchMethodException e) {
                    return (Permission) c.getConstructor(new Class[] { String.class, String.class }).newInstance(new Object[] { name, null });
                }
            }
            return (Permission) c.getConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Exception e) {
            throw new GeneralSecurityException(e.toString());
        }
    }
}
