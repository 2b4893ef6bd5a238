/*
 * Describes one attachment of a mail message: its parent message, displayable content, MIME
 * metadata, size and line counts, a short display name, and a replaceable array of handles.
 */
package org.taldeTra.email.mailer;

import net.taldeTra.information.Handle;

public interface MailerAttachment
{
  public MailerMessage getMessage();

  /**
   * @return the attachment data in a format suitable for display
   */
  public Object getContent();


  public String getDescription();
  public String getDisposition();
  public String getFileName();
  public int getLines();
  public int getSize();
  public boolean isTooLarge();
  public String getType();

  public String getShortName();



  public Handle[] getHandles();
  public void setHandles( Handle[] handles );
}
