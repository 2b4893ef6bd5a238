// Stand-in for the host platform: the input mode a text component starts in, kept as a client property.
package net.taldeTra.awt.im;

import javax.swing.JComponent;

public class DefaultInputMode {
    public static final int TEXT = 0, NUMERIC = 1, PREDICTIVE = 2;

    public static void setDefaultInputMode(JComponent component, int mode) {
        component.putClientProperty("net.taldeTra.awt.im.DefaultInputMode", Integer.valueOf(mode));
    }
}
