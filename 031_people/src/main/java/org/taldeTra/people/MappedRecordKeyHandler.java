/*
 * Declares the callback that is run when the mapped record key is pressed.
 */
package org.taldeTra.people;

public interface MappedRecordKeyHandler
{
  public void handleRecordKey();
}
