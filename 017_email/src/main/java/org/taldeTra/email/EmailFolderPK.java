package org.taldeTra.email;

/**
 * Empty marker interface typing the key stored by EmailFolder.
 */
public interface EmailFolderPK
{
}
