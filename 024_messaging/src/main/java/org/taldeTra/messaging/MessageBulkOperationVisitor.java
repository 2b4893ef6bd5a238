package org.taldeTra.messaging;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

/**
 * A MessageBulkOperationVisitor provides a mechanism by which the same operation
 * can be run for every single object in a collection ending up here as a
 * <CODE>Handle[]</CODE>.
 * <BR/>
 * Used by <CODE>{@link MessageBulkOperationRunnable}</CODE>, which can take one of
 * these as a startup config parameter.  This provides a mechanism to distribute
 * various bulk operations commonly requested through a GUI...

 * @see MessageBulkOperationRunnable
 */
public interface MessageBulkOperationVisitor {
	/**
	 * Throwing ends the whole bulk run, and handles after the failing one are never visited.
	 */
	public void doWork(Handle handle) throws InformationServiceException;
}
