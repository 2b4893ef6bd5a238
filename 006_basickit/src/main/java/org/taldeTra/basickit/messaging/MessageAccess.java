/*
 * Static helpers that read a message Handle's "name", "subject" and "date" attributes and format
 * them for display. isMessageSenderKnown resolves the sender through PeopleAccess and caches the
 * result in the "FormattedName" attribute, which getMessageSenderName relies on. Dates are stored
 * as epoch milliseconds in decimal text and shown as the default-locale short date and short time
 * joined by a space.
 */
package org.taldeTra.basickit.messaging;

import java.text.DateFormat;
import java.util.Date;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.basickit.people.PeopleAccess;

/**
 * Utility class to manage access and formatting of message data
 */
public class MessageAccess {
  
  private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
  private static final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
  
  public static String getMessageSender(Handle message) throws InformationServiceException {
    return message.getAttribute("name");
  }

  public static String getMessageSenderName(Handle message) throws InformationServiceException {
    String name = null;
    // This call must come first because it refreshes "FormattedName" before the read on the next
    // line.
    if(MessageAccess.isMessageSenderKnown(message)) {
      name = message.getAttribute("FormattedName");
    } else {
      name = MessageAccess.getMessageSender(message);
    }
    return name;
  }
  
  public static boolean isMessageSenderKnown(Handle message) {
    String formattedName = null;
    try {
      formattedName = message.getAttribute("FormattedName");
      if(formattedName == null) {
        formattedName = PeopleAccess.getContactNameByAccess(MessageAccess.getMessageSender(message));
        if(formattedName != null) {
          message.putAttribute("FormattedName", formattedName);
        }
      } else {
        // A cached name is checked again on every call; if the lookup now returns null, the method
        // reports an unknown sender but leaves the stored attribute as it was.
        String recalcName = PeopleAccess.getContactNameByAccess(MessageAccess.getMessageSender(message));
        if(!formattedName.equals(recalcName)) {
          formattedName = recalcName;
          if(recalcName != null) {
            message.putAttribute("FormattedName", recalcName);
          }
        }
      }
    } catch(InformationServiceException e) {
      // On failure, the result depends only on what was resolved before the exception.
      e.printStackTrace();
    }
    return formattedName != null;
  }
  
  public static String getMessageSubject(Handle message) throws InformationServiceException {
    return message.getAttribute("subject");
  }
  
  public static String getMessageDate(Handle message) 
  throws InformationServiceException {
  String formattedDate = null;
  String dateStr = message.getAttribute("date");
  if(dateStr != null) {
    // A non-numeric attribute throws NumberFormatException; a missing attribute returns null
    // instead.
    Date _date = new Date(Long.parseLong(dateStr));
    String date = dateFormat.format(_date);
    String time = timeFormat.format(_date);
    formattedDate = date+" "+time;
  }
  return formattedDate;
  }
}
