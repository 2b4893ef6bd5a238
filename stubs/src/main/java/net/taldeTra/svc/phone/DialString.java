// Stand-in for the host platform.
package net.taldeTra.svc.phone;

import java.io.Serializable;

/** A typed string: classification 1 = a number to call, 2 = a supplementary service (MMI) code. */
public class DialString implements Serializable {
    final String text;

    DialString(String text) {
        this.text = text;
    }

    public int getClassification() {
        return isServiceCode(text) ? 2 : 1;
    }

    static boolean isServiceCode(String s) {
        return s != null && s.length() >= 3 && (s.charAt(0) == '*' || s.charAt(0) == '#')
                && s.endsWith("#");
    }
}
