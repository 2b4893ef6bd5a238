// Stand-in for the host platform: the input-method hint of a text component (MIDP-style values),
// kept as a client property.
package net.taldeTra.awt.im;

import javax.swing.JComponent;

public class ComponentType {

    public static void setComponentType(JComponent component, int type) {
        component.putClientProperty("net.taldeTra.awt.im.ComponentType", Integer.valueOf(type));
    }
}
