/*
 * Wraps an application found by URI so the idle screen can launch it with an action and MIME type
 * while it looks like the menu group that holds it. The constructor looks up the child descriptor
 * through the app manager, then searches the app manager's tree for the parent node of that
 * child's leaf. Every descriptor query other than getChild, getAction and getMimeType is forwarded
 * to that parent. Construction throws IllegalArgumentException if either lookup gives null, so
 * both fields are set afterwards.
 */
package org.taldeTra.idle;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

/**
 * Descriptor wrapper for launching applications with arguments ...
 */
class MenuGroupAppDescriptor implements TaldeTraAppDescriptor {
    TaldeTraAppDescriptor childDescriptor;
    TaldeTraAppDescriptor parentDescriptor;

    private String action;
    private String mimeType;

    public MenuGroupAppDescriptor(String action, String mimeType, String uri) {
        AppMgr mgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);

        this.action = action;
        this.mimeType = mimeType;

        // A null result stops construction here, before the tree search would call
        // getDescriptorSource on it.
        childDescriptor = mgr.lookupDesc(uri);
        if (childDescriptor == null) {
            throw new IllegalArgumentException("Invalid child: " + uri);
        }

        // Minor hop back to load the parent ...
        parentDescriptor = find((TreeNode) mgr.getTreeModel().getRoot(),
                                childDescriptor.getDescriptorSource());
        // Null comes back when no leaf matches, and also when the matching leaf's parent node
        // holds no user object.
        if (parentDescriptor == null) {
            throw new IllegalArgumentException("Invalid parent: " + uri);
        }

    }

    /**
     * Depth-first search for the first leaf whose descriptor source equals source. It returns the
     * user object of that leaf's direct parent node. Nodes must be DefaultMutableTreeNode
     * instances holding TaldeTraAppDescriptor user objects, or the casts fail.
     */
    private TaldeTraAppDescriptor find(TreeNode root, String source) {
        int num = root.getChildCount();

        for (int i = 0; i < num; ++i) {
            TreeNode child = root.getChildAt(i);

            // Only leaves are compared, so an inner node whose own source equals the one sought is
            // never matched itself; only its subtree is searched.
            if (child.isLeaf()) {
                TaldeTraAppDescriptor lookup;
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) child;

                lookup = (TaldeTraAppDescriptor) node.getUserObject();
                if (source.equals(lookup.getDescriptorSource())) {
                    node = (DefaultMutableTreeNode) root;
                    lookup = (TaldeTraAppDescriptor) node.getUserObject();
                    return lookup;
                }
            } else {
                TaldeTraAppDescriptor result = find(child, source);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Used as the URI string to launch, together with getAction and getMimeType.
     */
    public String getChild() {
        return childDescriptor.getDescriptorSource();
    }

    public String getAction() {
        return action;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getDescription() {
        return parentDescriptor.getDescription();
    }

    /**
     * The icon comes from the parent group, not from the child being launched.
     */
    public Icon getIcon(String state, int size) {
        return parentDescriptor.getIcon(state, size);
    }

    public String getGroup() {
        return parentDescriptor.getGroup();
    }

    public String getName() {
        return parentDescriptor.getName();
    }

    public String getTooltip() {
        return parentDescriptor.getTooltip();
    }

    public boolean isVisible() {
        return parentDescriptor.isVisible();
    }

    public int getWeight() {
        return parentDescriptor.getWeight();
    }

    public boolean isComponent() {
        return parentDescriptor.isComponent();
    }

    /**
     * Returns the parent's source, not the child's, so code keyed on descriptor source treats this
     * wrapper as the group.
     */
    public String getDescriptorSource() {
        return parentDescriptor.getDescriptorSource();
    }

    public String getHomepage() {
        return parentDescriptor.getHomepage();
    }

    public Icon getScreenShot() {
        return parentDescriptor.getScreenShot();
    }

    public Object getTypedObject(Class cls) {
        return parentDescriptor.getTypedObject(cls);
    }
}
