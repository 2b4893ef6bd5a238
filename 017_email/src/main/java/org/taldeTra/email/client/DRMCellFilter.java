/*
 * A singleton CellFilter that keeps a Handle only when its "hidden" attribute is not true and its
 * Content, if it has one, is not forward-locked. A null cell and any lookup exception reject the
 * cell.
 */
package org.taldeTra.email.client;

import net.taldeTra.drm.oma.Content;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellFilter;

/**
 * Filter that excludes hidden and forward-locked media.
 */
final class DRMCellFilter implements CellFilter {
	private static final DRMCellFilter INSTANCE = new DRMCellFilter();

	public static DRMCellFilter getForwardingInstance() {
		return INSTANCE;
	}

	private DRMCellFilter() {
	}

	public boolean include( Object cell ) {
		final boolean rv;
		if( cell == null ) {
			rv = false;
		} else {
			final Handle handle = ( Handle ) cell;
			//
			// Remove any media that is marked as hidden.
			//
			try {
				final String hidden = handle.getAttribute( "hidden" );
				// The comparison ignores case and surrounding spaces, so " TRUE " hides the item;
				// a missing attribute or any other value passes.
				if( hidden != null &&
					Boolean.TRUE.toString().equalsIgnoreCase( hidden.trim() ) ) {
					return false;
				}
			} catch( InformationServiceException ise ) {
				ise.printStackTrace();
				return false;
			}
			//
			// Now remove files that are forward locked.
			//
			try {
				final Content content = ( Content ) handle.getTypedObject( Content.class );
				// A handle with no Content object is kept, as is one whose content is not
				// forward-locked.
				rv = content == null || !content.isForwardLocked();
			} catch( IllegalArgumentException e ) {
				e.printStackTrace();
				return false;
			} catch( InformationServiceException e ) {
				e.printStackTrace();
				return false;
			}
		}
		return rv;
	}
}
