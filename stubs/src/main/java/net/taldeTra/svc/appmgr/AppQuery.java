// Stand-in for the host platform: the list model query of the menu. Its model lists the children
// of the group now open, starting at the top of the AppMgr tree.
package net.taldeTra.svc.appmgr;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.models.ModelQuery;

public class AppQuery extends ModelQuery {

    private static final CellAdapter ADAPTER = new CellAdapter("net.taldeTra.svc.appmgr.AppQuery") {
        public void getIcons(Object data, Icon[] icons, boolean selected, boolean focused) {
            Object o = ((DefaultMutableTreeNode) data).getUserObject();
            Icon icon = o instanceof TaldeTraAppDescriptor ? ((TaldeTraAppDescriptor) o).getIcon(selected ? "selected" : "unselected", 32) : EMPTY_ICON;
            java.util.Arrays.fill(icons, icon);
        }

        public void getText(Object data, String[] text, boolean selected, boolean focused) {
            java.util.Arrays.fill(text, String.valueOf(((DefaultMutableTreeNode) data).getUserObject()));
        }
    };

    private final boolean reloadGroups;
    private ListCellDataModel model;
    private DefaultMutableTreeNode current;

    /** @param reloadGroups read the apps' tree again from the AppMgr */
    public AppQuery(boolean reloadGroups) {
        this.reloadGroups = reloadGroups;
    }

    public void load(ListCellDataModel model) {
        this.model = model;
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        show((DefaultMutableTreeNode) appMgr.getTreeModel().getRoot());
    }

    /** The group now open; at the top level the root, whose userObject is not a descriptor. */
    public DefaultMutableTreeNode getCurrentGroupOpened() {
        return current;
    }

    public void groupOpened(DefaultMutableTreeNode group) {
        show(group);
    }

    /** Goes up to the parent of the group now open. */
    public void groupClosed() {
        if (current != null && current.getParent() != null) {
            show((DefaultMutableTreeNode) current.getParent());
        }
    }

    private void show(DefaultMutableTreeNode group) {
        current = group;
        model.clear();
        for (Enumeration e = group.children(); e.hasMoreElements();) {
            model.addCellData(new ListCellDataItem(e.nextElement(), ADAPTER));
        }
    }
}
