/*
 * Accepts only Handles and drops any whose "hidden" attribute is true. When DRM content is hidden,
 * it also drops those whose storage attributes carry the DRM flag and those whose DRM rights have
 * expired. Whether DRM content is hidden is fixed at construction, either forced by the
 * constructor argument or decided by a DrmPermission check against the security manager.
 */
package org.taldeTra.basickit.model;

import net.taldeTra.drm.DrmPermission;
import net.taldeTra.drm.oma.Content;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellFilter;

import org.taldeTra.basickit.drm.DRMRightsHelper;

public class BasicCellFilter implements CellFilter {
	private final String BOOLEAN_TRUE_VALUE = Boolean.TRUE.toString();
	private boolean hideDrmContent;

	public BasicCellFilter() {
		checkDrmPermission();
	}

	public BasicCellFilter(boolean hideDrmContent) {
		if (hideDrmContent)
			this.hideDrmContent = hideDrmContent;
		else
			checkDrmPermission();
	}

	/**
	 * With no security manager installed, the field is left unchanged, which is false for both
	 * constructors that reach here.
	 */
	private void checkDrmPermission() {
		SecurityManager sm = System.getSecurityManager();

		if (sm != null) {
			try {
				sm.checkPermission(new DrmPermission());
				hideDrmContent = false;
			} catch (SecurityException se) {
				hideDrmContent = true;
			}
		}
	}

	public boolean include(Object data) {
		if (Handle.class.isInstance(data)) {
			boolean include = true;
			try {
				String hidden = ((Handle) data).getAttribute("hidden");
				// The value is trimmed and compared case-insensitively, so " TRUE " hides the
				// item; a failed attribute read keeps it included.
				if (hidden != null && BOOLEAN_TRUE_VALUE.equalsIgnoreCase(hidden.trim()))
					include = false;
			} catch (InformationServiceException e) {
				System.err.println(BasicCellFilter.this.getClass().getName() + " can't access hidden attribute");
				e.printStackTrace();
			}
			
			// storage attribute flag 8 marks DRM content
			if(include && hideDrmContent && (((Handle) data).getStorageAttributes() & 8) == 8) {
				include = false;
			}
			
			// The rights lookup runs only for items that are still included, which avoids DRM work
			// on items already dropped.
			if(include && hideDrmContent) {				
				Content cnt = DRMRightsHelper.getDRMContent((Handle) data);				
				if (cnt != null && DRMRightsHelper.haveRightsExpired(cnt, -1))
					include = false;
			}
			
			return include;
		}
		// Null also reaches this point, because isInstance returns false for null.
		throw new IllegalArgumentException("\"Object data\" is not a " + Handle.class.getName());
	}
}
