package org.taldeTra.email.mailer;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.ParseException;

/**
 * Decodes MIME encoded header text on top of the JavaMail utilities.
 */
public class MimeUtility
{
  private static final boolean DEBUG = false;

  /**
   * Static method to get header field data from MimeMessage Objects
   *
   * Some mailers use an invalid begin sequence to reset decoding
   * and produce: '...=?iso-8859-1=?iso-8859-1=?iso-8859-1?Q?Alt...'
   * Here we correct that, decode, and return a displayable string.
   */
  public static String getHeaderText( String value )
  {
    // Starts as the raw input, so an UnsupportedEncodingException returns the value undecoded.
    String result = value;

    try
    {
      // A fresh instance per call, because decodeText keeps its scan position in the endIndx
      // field.
      MimeUtility u = new MimeUtility();
      // false selects word-by-word decoding, which keeps words JavaMail cannot parse.
      result = u.decodeText( value, false );
    }
    catch( UnsupportedEncodingException ex )
    {
      // Fall back to the undecoded value
    }

    return result;
  }


  /**
   * This method attempts to decode an immediate field value using either
   * the JavaMail utility or an underlying safe function.
   *
   * @param value
   * The String value to be decoded
   *
   * @param safe
   * If TRUE, the JavaMail routine decodes the whole value.
   * If FALSE, each encoded word is decoded separately and words
   * that fail to decode are kept as they are.
   *
   * @return
   * The decoded string.
   *
   * @exception
   * Throws an UnsupportedEncoding exception on invalid text
   */
  private String decodeText( String  value,
                             boolean safe )
    throws
      UnsupportedEncodingException
  {
    // A null value throws NullPointerException here.
    if( -1 == value.indexOf( "=?" ) )
    {
      // No encoding
      return value;
    }


    if( safe )
    {
      return javax.mail.internet.MimeUtility.decodeText( value );
    }


    StringBuffer b = new StringBuffer();
    // getNextWord resumes from endIndx, so it must be reset before each scan.
    endIndx = 0;

    for( String tryChunk = null;
         null != ( tryChunk = getNextWord( b, value ) ); )
    {
      String chunk = null;
      try
      {
        // A malformed word throws ParseException and is appended unchanged.
        chunk = javax.mail.internet.MimeUtility.decodeWord( tryChunk );
      }
      catch( ParseException ex )
      {
        // Append undecoded chunk
        chunk = tryChunk;
      }

      b.append( chunk );
    }

    return b.toString();
  }


  private int endIndx;
  /**
   * Returns the next encoded word at or after endIndx and appends the plain text before it to b
   * (white space alone between two encoded words is dropped), or, with no word left, the rest.
   * It leaves endIndx just after the word. For "=?a?Q?x?=", endIndx becomes 9 and all 9
   * characters are returned.
   */
  private String getNextWord( StringBuffer b,
                              String       value )
  {
    int startIndx = startIndex( value, endIndx );
    if( -1 == startIndx )
    {
      b.append( value.substring( endIndx ) );
      return null;
    }

    String text = value.substring( endIndx, startIndx );
    if( endIndx == 0 || text.trim().length() > 0 )
    {
      b.append( text );
    }

    int tryEndIndx = startIndx;

    // The closer is searched for only after the charset and encoding fields, since the '?' that
    // ends the encoding field may be followed by an escaped byte such as "=E9".
    int fieldIndx = value.indexOf( '?', startIndx + 2 );
    if( -1 != fieldIndx )
    {
      fieldIndx = value.indexOf( '?', fieldIndx + 1 );
    }
    int closerFromIndx = ( -1 != fieldIndx ) ? fieldIndx + 1 : startIndx;

    // The end is pushed to a later "?=" while another "=?" opens before the next closer, so those
    // openers stay inside one chunk.
    for(;;)
    {
      int nextEndIndx = value.indexOf( "?=", Math.max( tryEndIndx, closerFromIndx ) );
      int nextStartIndx = startIndex( value, tryEndIndx + 2 );
      if(( -1 != nextStartIndx )  && ( nextStartIndx < nextEndIndx ))
      {
        tryEndIndx = nextEndIndx;
        continue;
      }

      // An opener that is never closed takes the rest of the value as its chunk.
      endIndx = ( -1 == nextEndIndx ) ? value.length() : nextEndIndx + 2;
      break;
    }

    return value.substring( startIndx, endIndx );
  }


  /**
   * Index of the next "=?" from fromIndx, skipping any that begins "=?=", or -1 if there is none.
   */
  private int startIndex( String value,
                          int    fromIndx )
  {
    int badIndx = value.indexOf( "=?=", fromIndx );
    int startIndx = value.indexOf( "=?", fromIndx );

    if(( -1 != startIndx ) && ( startIndx == badIndx ))
    {
      return startIndex( value, startIndx + 2 );
    }

    return startIndx;
  }


  /**
   * This method invokes the JavaMail decodeWord method for each
   * encoded word in the passed string. If the passed string
   * is not recognized as an encoded word, it is returned unchanged.
   *
   * @param value
   * The String value to be decoded
   */
  private static String decodeInnerWords( String value )
    throws
      UnsupportedEncodingException
  {
    int pos, start, end;
    StringBuffer result;

    for( result = new StringBuffer(), pos = 0;
         ( ( start = value.indexOf( "=?", pos ) ) >= 0 );
         pos = end + 2 )
    {
      // Found the starting sequence.
      result.append( value.substring( pos, start ) );

      // Found a possible ending sequence.
      if( ( end = value.indexOf( "?=", start ) ) < 0 )
      {
        break;
      }

      // Extract and process word
      String word = value.substring( start, end + 2 );
      try
      {
        // A word JavaMail cannot parse is kept in its encoded form.
        word = javax.mail.internet.MimeUtility.decodeWord( word );
      }
      catch ( ParseException pex )
      { // Ignore exception
      }

      result.append( word );
    }

    // No encoded words were found, so return the original string.
    if( pos == 0 )
    {
      // pos stays 0 only when no complete encoded word was handled, so the input comes back
      // untouched.
      return value;
    }

    // Append unencoded text after al encoded words.
    if( pos < value.length() )
    {
      result.append( value.substring( pos ) );
    }

    return result.toString();
  }
}
