/*
 * Base for SMS alerts. It passes the "sound.sms" cue to AbstractMessageAlert and reads the message
 * text from the TextMessage payload, which subclasses use when building their bodies.
 */
package org.taldeTra.wap_push;

import javax.wireless.messaging.TextMessage;

import net.taldeTra.information.Handle;

public abstract class TextMessageAlert extends AbstractMessageAlert {

  public TextMessageAlert(TextMessage message, Handle messageHandle, WapPushSIHandler wapPushSIHandler) {
    super(message, messageHandle, wapPushSIHandler, AUDIO_CUE_NAME);
  }

  private static final String AUDIO_CUE_NAME = "sound.sms";

  public String getMessageText() {
    TextMessage msg = (TextMessage)getMessage();
    return msg.getPayloadText();
  }

}
