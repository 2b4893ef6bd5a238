/*
 * Holds one attachment's metadata and content, with a parent message and a handle array that can
 * be replaced after construction. The constructor keeps only the part of the MIME type before any
 * semicolon, so "text/plain; charset=UTF-8" is stored as "text/plain". getShortName turns the file
 * name into its last path segment, or builds a name from the index when there is none. dump prints
 * every metadata field for diagnostics.
 */
package org.taldeTra.email.mailer.impl.javamail;

import net.taldeTra.information.Handle;

import org.taldeTra.email.mailer.MailerAttachment;
import org.taldeTra.email.mailer.MailerMessage;

public class MailerAttachmentImpl
  implements
    MailerAttachment
{
  private final static boolean IF_DEBUG = false;

  /**
   * Not final, because setParent can replace it after construction.
   */
  private MailerMessage _message;

  private final String _description;               //description
  private final String _fileName;
  private final int    _size;                      //size
  private final int    _lines;                     //lines
  private final String _disposition;               //disposition
  private final boolean _tooLarge;                 //true if the attachment is too large

  private final String _type;

  private Handle[] _handles;

  private Object _content;
  /**
   * Used only for the fallback short name and in dump.
   */
  private final int _index;


  public MailerAttachmentImpl( MailerMessage message,
                               String        description,
                               String        fileName,
                               int           size,
                               int           lines,
                               String        disposition,
                               boolean       tooLarge,
                               String        type,
                               Object        content,
                               int           index)
  {
    _message = message;
    _description = description;
    _fileName = fileName;
    _size = size;
    _lines = lines;
    _disposition = disposition;
    _tooLarge = tooLarge;
    _content = content;

    // Strip parameters from the type
    if( type != null )
    {
      int semi = type.indexOf( ';' );
      if( semi >= 0 )
      {
        // No trimming follows, so "image/png ;x=1" keeps the space before the semicolon and is
        // stored as "image/png ".
        type = type.substring( 0, semi );
      }
    }

    _type = type;

    _index = index;
  }


  /**
   * Package-private, so only this package can move an attachment to another message.
   */
  void setParent( MailerMessage parent )
  {
    _message = parent;
  }


  public Object getContent()
  {
    return _content;
  }


  public String getDescription()
  {
    return _description;
  }


  public String getDisposition()
  {
    return _disposition;
  }


  public String getFileName()
  {
    return _fileName;
  }


  public int getLines()
  {
    return _lines;
  }


  public MailerMessage getMessage()
  {
    return _message;
  }


  public int getSize()
  {
    return _size;
  }


  public boolean isTooLarge()
  {
    return _tooLarge;
  }


  public String getType()
  {
    return _type;
  }


  public String getShortName()
  {
    String result = null;
    String fullName = getFileName();

    if(( fullName == null ) || ( fullName.trim().length() == 0 ))
    {
      // A null or blank file name falls back to the index, so index 2 gives "att2".
      result = "att" + _index;
    }
    else
    {
      int slashIndx = fullName.lastIndexOf( '/' );
      slashIndx = ( slashIndx < 0 ) ? -1 : slashIndx;
      if( slashIndx == fullName.length())
      {
        result = fullName;
      }
      else
      {
        // Keeps the text after the last '/', so "dir/a.txt" gives "a.txt", a name without '/' is
        // kept whole, and "dir/" gives an empty string.
        result = fullName.substring( slashIndx + 1 );
      }
    }

    return result;
  }


  /**
   * Not part of MailerAttachment. Null fields print as the text null, and content and handles are
   * left out.
   */
  public String dump()
  {
    StringBuffer b = new StringBuffer( "MailerImplAttachment{" );
    b.append( " index=\"" ).append( _index ).append( '"' );
    b.append( " mime-type=\"" ).append( _type ).append( '"' );
    b.append( " file-name=\"" ).append( _fileName ).append( '"' );
    b.append( " description=\"" ).append( _description ).append( '"' );
    b.append( " size=\"" ).append( _size ).append( '"' );
    b.append( " lines=\"" ).append( _lines ).append( '"' );
    b.append( " disposition=\"" ).append( _disposition ).append( '"' );
    b.append( " too-large=\"" ).append( _tooLarge ).append( '"' );
    b.append( " }" );

    return b.toString();
  }


  /**
   * Returns the stored array itself, which is null until setHandles is called.
   */
  public Handle[] getHandles()
  {
    return _handles;
  }


  public void setHandles( Handle[] handles )
  {
    _handles = handles;
  }
}
