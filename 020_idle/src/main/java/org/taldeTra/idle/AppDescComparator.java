package org.taldeTra.idle;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

/**
 * Orders tree nodes whose user objects are TaldeTraAppDescriptor, by descriptor name; other user
 * objects throw ClassCastException.
 */
public class AppDescComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		DefaultMutableTreeNode lhs = (DefaultMutableTreeNode) o1;
		DefaultMutableTreeNode rhs = (DefaultMutableTreeNode) o2;
		TaldeTraAppDescriptor lhsDesc = (TaldeTraAppDescriptor) lhs.getUserObject();
		TaldeTraAppDescriptor rhsDesc = (TaldeTraAppDescriptor) rhs.getUserObject();

		// Case-sensitive ordering, as String.compareTo gives.
		return lhsDesc.getName().compareTo(rhsDesc.getName());
	}

}
