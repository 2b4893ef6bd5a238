// Stand-in for the host platform.
package net.taldeTra.svc.appmgr;

import javax.swing.Icon;

public interface TaldeTraAppDescriptor {
    String getName();

    String getDescription();

    /** @param state "selected", "unselected" or "inactive"; @param size 16 or 32 */
    Icon getIcon(String state, int size);

    String getGroup();

    String getTooltip();

    boolean isVisible();

    int getWeight();

    boolean isComponent();

    String getDescriptorSource();

    String getHomepage();

    Icon getScreenShot();

    Object getTypedObject(Class type);
}
