// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/**
 * An MMI code split as "prefix code *sia*sib*sic#". Procedure: 0 activation (*), 1 deactivation
 * (#), 2 interrogation (*#), 3 registration (**), 4 erasure (##), -1 not a service code.
 */
public class SupplSvcDialString extends DialString {
    final String code;
    final String[] args;

    SupplSvcDialString(String text) {
        super(text);
        String body = text.substring(prefix().length(), text.length() - 1);
        String[] parts = body.split("\\*", -1);
        code = parts[0];
        args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
    }

    private String prefix() {
        String[] prefixes = {"**", "##", "*#", "*", "#"};
        for (int i = 0; i < prefixes.length; i++) {
            if (text.startsWith(prefixes[i])) {
                return prefixes[i];
            }
        }
        return "";
    }

    public int getProcedure() {
        String p = prefix();
        if (p.equals("*")) return 0;
        if (p.equals("#")) return 1;
        if (p.equals("*#")) return 2;
        if (p.equals("**")) return 3;
        if (p.equals("##")) return 4;
        return -1;
    }

    String arg(int i) {
        return i < args.length ? args[i] : "";
    }
}
