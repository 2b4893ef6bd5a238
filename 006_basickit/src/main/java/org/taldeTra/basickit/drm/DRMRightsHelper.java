/*
 * Static helpers that read OMA DRM Content and Rights objects out of a Handle and answer questions
 * about them. They report whether an item is sharable, whether its rights have expired, and
 * produce a localized text summary of each rights object's constraint. Each lookup or DRM
 * exception is printed and swallowed, so callers see null, false, or a partial string rather than
 * an exception. The content-type code decides which constraint index is queried: 2 for pictures, 1
 * otherwise.
 */
package org.taldeTra.basickit.drm;

import java.util.Iterator;
import java.util.ResourceBundle;

import net.taldeTra.drm.DrmException;
import net.taldeTra.drm.oma.Constraint;
import net.taldeTra.drm.oma.Content;
import net.taldeTra.drm.oma.CountConstraint;
import net.taldeTra.drm.oma.DateTimeConstraint;
import net.taldeTra.drm.oma.Rights;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

public class DRMRightsHelper {
	/**
	 * Only DRM_CONTENT_TYPE_PICTURES changes behaviour, selecting constraint index 2;
	 * haveRightsExpired also accepts -1.
	 */
	public static final int DRM_CONTENT_TYPE_AUDIO = 0;
	public static final int DRM_CONTENT_TYPE_PICTURES = 1;
	public static final int DRM_CONTENT_TYPE_VIDEO = 2;
	public static final int DRM_CONTENT_TYPE_SMIL = 3;

	/**
	 * Returns null if getTypedObject throws either caught exception; a null handle throws
	 * NullPointerException.
	 */
	public static Rights getDRMRights (Handle messageHandle){
		Rights drmRights=null;
		try{
			drmRights = (Rights)messageHandle.getTypedObject(Rights.class);
		}
		catch (IllegalArgumentException iae){
			iae.printStackTrace();
		}
		catch (InformationServiceException ise) {
           ise.printStackTrace();
        }
		return drmRights;
	}
	
	public static Content getDRMContent  (Handle messageHandle){
		Content content=null;
		try{
			content = (Content)messageHandle.getTypedObject(Content.class);
		}
		catch (IllegalArgumentException iae){
			iae.printStackTrace();
		}
		catch (InformationServiceException ise) {
           ise.printStackTrace();
        }
		return content;
	}
	
	/**
	 * Sharable only when no Content object comes back; a lookup that fails also returns null, so
	 * it counts as sharable.
	 */
	public static boolean isSharable(Handle messageHandle) {
		boolean isSharable = true;
		Content content = getDRMContent(messageHandle);
		if (content != null) {
			isSharable = false;
		}
		return isSharable;
	}
	/**
	 * A DrmException leaves the result false, and a null drmContent throws NullPointerException.
	 */
	public static boolean haveRightsExpired(Content drmContent, int contentType) {
		boolean haveRightsExpired = false;
		int constraint 			= 1;
		if (contentType == DRM_CONTENT_TYPE_PICTURES) {
			constraint = 2;
		}
		try {
		    haveRightsExpired = drmContent.rightsHaveExpired(constraint); 
		    // -1 means any content type: expired if either kind has expired
		    if (contentType == -1) {
		    	haveRightsExpired = drmContent.rightsHaveExpired(1) || drmContent.rightsHaveExpired(2);
		    }
		}
		catch (DrmException ex) {
			ex.printStackTrace();
		}
		return haveRightsExpired;
	}
	
	/**
	 * Appends one line per rights object. An empty collection yields "", and an exception partway
	 * through returns the lines built so far.
	 */
	public static String getRightsDesciption (Content drmContent, int contentType) {
		String rightsDesc="";
		int constraint = 1;
		if (contentType == DRM_CONTENT_TYPE_PICTURES) {
			constraint = 2;
		}
		ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/basickit/drm/resources");
		try {
			Iterator rIt = drmContent.getRightsCollection().iterator();
			while (rIt.hasNext()) {
				Handle temp = (Handle) rIt.next();
				Rights rights = (Rights) temp.getTypedObject(Rights.class);
				Constraint constraint1 = rights.getConstraint(constraint);
				if (constraint1 instanceof CountConstraint) {
					CountConstraint countConstraint = (CountConstraint) constraint1;
					// For example, maxUsages 5 and usages 2 give 3, appended as "Count Based, 3"
					// from the base bundle.
					int remainingCount = countConstraint.getMaxUsages()
							- countConstraint.getUsages();
					rightsDesc = rightsDesc + resources.getString("CountBased") + ", "
							+ remainingCount + "\n";
				} else if (constraint1 instanceof DateTimeConstraint) {
					rightsDesc = rightsDesc + resources.getString("DateTimeBased") + "\n";
				} else {
					rightsDesc = rightsDesc + resources.getString("IntervalBased") + "\n";
				}
			}
		} catch (DrmException de) {
			de.printStackTrace();
		} catch (InformationServiceException ie) {
			ie.printStackTrace();
		}
		return rightsDesc;
	}

}
