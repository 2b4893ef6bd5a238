package org.taldeTra.messaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import javax.wireless.messaging.MessagePart;

import net.taldeTra.svc.message.MMSMultipartMessage;

/**
 *
 * This class is used to help determine the types of an MMS multipart
 * message.
 *
 */

public abstract class MMSPartsHelper {
  /**
   * Returns the number of parts in the MMS message that are not
   * the SMIL presentation part.
   *
   */
  public static int getNonSMILPartCount(MMSMultipartMessage mess) {
    // Subtracts at most one, for the single part that getSMILPresentationPart picks out.
    int partCount = mess.getMessageParts().length;
    if (hasSMILPresentation(mess)) {
      partCount -= 1;
    }
    return partCount;
  }
/**
 * Returns true if SMIL content is in the MMS message.
 *
 */
  private static boolean hasSMILPresentation(MMSMultipartMessage mess) {
    return getSMILPresentationPart(mess) != null;
  }

  /**
   * Returns the part that contains the SMIL presentation element.
   *
   */
  public static MessagePart getSMILPresentationPart(MMSMultipartMessage mess) {
    MessagePart[] parts = mess.getMessageParts();
    MessagePart part = null;

    // The part named by the start content id is preferred. The first part is used only when there
    // is no start part or it is not SMIL.
    String startContentId = mess.getStartContentId();
    if (null != startContentId) {
      MessagePart startPart = mess.getMessagePart(startContentId);
      if (messagePartIsSMIL(startPart)) {
        part = startPart;
      }
    }

    if (null == part && null != parts && parts.length > 0) {
      MessagePart zero = parts[0];
      if (messagePartIsSMIL(zero)) {
        part = zero;
      }
    }

    return part;
  }

  private static boolean messagePartIsSMIL(MessagePart part) {
    if (null == part) return false;
    String mimeType = part.getMIMEType();
    // The match is exact and case-sensitive on the MIME type string.
    return "application/smil".equals(mimeType);
  }

  /**
   * Examines the SMIL presentation part of the MMS message to determine
   * how many references in that part exist.  Then takes that number
   * and subtracts it from the number of parts in the message, minus 1
   * for the SMIL presentation part, to count the parts that are not
   * referenced by the presentation.
   *
   */
  public static int countNonSmilPresentationParts(MMSMultipartMessage mess) {
    MessagePart[] parts = mess.getMessageParts();
    int partCount = parts.length;

    MessagePart smilPresPart = getSMILPresentationPart(mess);
    if (null != smilPresPart) {
      // Only parts counted as referenced are subtracted. An IOException ends the scan and returns
      // the count reached so far.
      InputStream is = smilPresPart.getContentAsStream();
      try {
        InputStreamReader reader = new InputStreamReader(is);
        BufferedReader bufReader = new BufferedReader(reader, 4096);
        StringBuffer buffer = new StringBuffer(4096);
        int totalBytesRead = 0, bytesRead = 0;
        char[] charData = null;
        // read the presentation part into the string buffer
        do {
          charData = new char[4096];
          bytesRead = bufReader.read(charData, 0, charData.length);
          totalBytesRead += bytesRead;
          if (bytesRead > 0) {
            buffer.append(new String(charData, 0, bytesRead));
          }
        } while (bytesRead > 0);

        // at this point, number of parts we know about == number of parts minus presentation part
        partCount -= 1;

        // find the number of parts that are actually referenced in the presentation
        if (totalBytesRead > 0) {
          // Only non-empty presentation content is scanned.
          String buf = buffer.toString();
          int reflerthan = 0;
          MessagePart part = null;
          String pos = null;
          HashMap refMap = null;
          HashMap counted = new HashMap();
          int fileQuot = 0;
          while (true) {
            reflerthan = buf.indexOf("src", reflerthan);
            // A "src" found at index 0 also ends the scan.
            if (reflerthan <= 0) break;
            // The reference is the text between the first quote after "src" and the next quote.
            fileQuot = buf.indexOf("\"", reflerthan);
            if (fileQuot <= 0) break;
            pos = buf.substring(fileQuot+1, buf.indexOf("\"", fileQuot+1));
            part = null;
            if (pos.startsWith("cid:")) {
              // Content ids are looked up in angle brackets, so cid:img1 becomes <img1>.
              part = mess.getMessagePart("<" + pos.substring(4) + ">");
            } else {
              if (null == refMap) {
                // Built once, on the first reference that is not a cid:, and keyed by each part's
                // content location.
                refMap = new HashMap(parts.length);
                for (int i = 0; i < parts.length; i++) {
                  refMap.put(parts[i].getContentLocation(), parts[i]);
                }
              }
              part = (MessagePart)refMap.get(pos);
            }
            if (null != part && null == counted.put(part, part)) {
              // Each matching part decrements the count once. The same part referenced twice is
              // subtracted once.
              partCount -= 1;
            }
            // Skips past the "src" just found, so indexOf does not return the same match again.
            reflerthan += 3;
          }
        }
      } catch (IOException e) {
      } finally {
        if (null != is) {
          try {
            is.close();
          } catch (IOException e) { }
        }
      }
    }

    return partCount;
  }
}
