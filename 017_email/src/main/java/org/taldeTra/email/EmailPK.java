/*
 * Serializable email key that can test whether it refers to a given information-service handle.
 */
package org.taldeTra.email;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

public interface EmailPK extends java.io.Serializable
{

	public boolean pointsAt(Handle h) throws InformationServiceException;

}
