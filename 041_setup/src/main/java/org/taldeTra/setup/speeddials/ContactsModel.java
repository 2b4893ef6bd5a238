/*
 * Loads every vCard-typed result from the platform's InformationService into a list and reports
 * how many there are. Each call to lookForContacts replaces the list with a fresh NumberCollection
 * before querying, so calling it again rescans rather than appends. A query failure is only
 * printed to standard error, so callers see no exception and the count comes from the new list.
 */
package org.taldeTra.setup.speeddials;

import java.util.ArrayList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.ResultCollection;

public class ContactsModel
{
  private NumberCollection contacts;
  
  public ContactsModel()
  {
    lookForContacts();
  }
    
  public void lookForContacts()
  {
    contacts = new NumberCollection();
    InformationService service =  (InformationService) TaldeTraPlatform.getService(InformationService.class);
    
    try
    {
      service.getResultSet("text/x-vcard",contacts);
    }
    catch (InformationServiceException e)
    {
      System.err.println("ERROR TRYING TO LOAD INFO: "+e.getMessage());
    }
  }
  
  public int getNumberContacts()
  {
    return contacts.size();
  }
  
  /**
   * Receives results through the ResultCollection callback, keeping each handle and discarding the
   * column names.
   */
  public class NumberCollection extends ArrayList implements ResultCollection
  {
    public void add(Handle handle, String[] columnNames)
    {
      add(handle);
    }
  }
}
