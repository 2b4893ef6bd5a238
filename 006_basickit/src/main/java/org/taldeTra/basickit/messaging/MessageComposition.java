package org.taldeTra.basickit.messaging;

import java.nio.charset.StandardCharsets;

/**
 * Helpers for composing messages.
 */
public class MessageComposition {

  /**
   * Makes a header value ASCII: every character above 0x7F becomes its UTF-8
   * bytes as lowercase %xx escapes; null stays null.
   */
  public static String toAscii(String in) {
    if (in == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < in.length(); ++i) {
      char ch = in.charAt(i);
      if (ch > 0x7F) {
        int end = i + 1;
        if (Character.isHighSurrogate(ch) && end < in.length()
            && Character.isLowSurrogate(in.charAt(end))) {
          end++;
        }
        byte[] utf8Bytes = in.substring(i, end).getBytes(StandardCharsets.UTF_8);
        i = end - 1;
        for (int j = 0; j < utf8Bytes.length; ++j) {
          sb.append('%').append(Integer.toHexString(utf8Bytes[j] & 0xFF));
        }
      } else {
        sb.append(ch);
      }
    }
    return sb.toString();
  }
}
