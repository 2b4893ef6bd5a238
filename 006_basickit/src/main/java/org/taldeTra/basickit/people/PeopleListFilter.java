/*
 * Decides which handles a people list shows. It rejects handles found in an optional exclusion
 * list, and handles whose "hidden" attribute reads true. It keeps contacts, and keeps contact
 * lists only when they carry the contact-list id attribute.
 */
package org.taldeTra.basickit.people;

import java.util.List;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellFilter;

/**
 * The filter to use when listing people: contacts and contact lists that are not hidden or excluded.
 */
public class PeopleListFilter
    implements CellFilter {

  /**
   * Null when built with the no-argument constructor, which turns the exclusion check off.
   */
  private List handlesToExclude;

  public PeopleListFilter() {
  }

  public PeopleListFilter(List handles) {
    handlesToExclude = handles;
  }

  /**
   * Implementation of the {@link CellFilter} interface.
   */
  public boolean include(Object obj) {
    Handle h = (Handle) obj;
    try {
      if (handlesToExclude != null && handlesToExclude.contains(h)) {
        return false;
      }
      String hidden = h.getAttribute("hidden");
      if (hidden != null) {
        hidden = hidden.trim();
        // The value is trimmed and compared ignoring case, so " TRUE " also hides the handle.
        if (Boolean.TRUE.toString().equalsIgnoreCase(hidden)) {
          return false;
        }
      }
      String type = h.getType();
      if (PeopleUtil.CONTACT_TYPE.equals(type)) {
        return true;
      }
      if (PeopleUtil.CONTACT_LIST_TYPE.equals(type)) {
        return (h.getAttribute(PeopleUtil.CONTACT_LIST_ID) != null);
      }
    } catch (InformationServiceException e) {
      // A failing attribute read excludes the handle rather than propagating the exception.
      return false;
    }
    return false;
  }
}
