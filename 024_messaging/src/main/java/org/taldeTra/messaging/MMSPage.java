package org.taldeTra.messaging;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;

/**
 * One slide of a multimedia message: optional text, picture, video, sound, reference and vibration
 * elements, plus a page duration in milliseconds. Elements are created lazily on first set, so
 * every getter has to cope with null.
 */
class MMSPage implements MessageConstants {
  private static final String VIBRATION_SOUND_FILE_URI =
    "sb:///org_taldeTra_messaging/lib/vibrate.mid";
  private static final String VIBRATION_SOUND_MIME_TYPE = "audio/midi";

  private int time = 0; // duration of page in milliseconds

  // each of the media objects used in this page
  private TextElement textElement = null;
  /**
   * Each field stays null until a setter creates it. A null field is how the getters below tell
   * that the element is absent.
   */
  private MediaElement picture = null, video = null, sound = null, ref = null;
  private VibrationElement vibration = null;

  public MMSPage() {

  }

  /**
   * Returns true if the page has any media elements
   * (picture, video, sound or vibration).
   *
   */
  public boolean hasAttachment(){
    // Text and the ref element do not count as attachments here, only picture, video, sound and
    // vibration.
    if(picture!=null) return true;
    if(video!=null)   return true;
    if(sound!=null)   return true;
    if(vibration!=null) return true;
    return false;
  }

  /**
   * Returns true if this page has a duration which is not
   * zero.
   *
   */
  public boolean hasPageTiming() {
    // A page time of zero means the page has no duration of its own.
    if(getTime()!=0) return true;
    else return false;
  }

  /**
   * returns true if either the text or the audio has a begin
   * time != 0, a duration != -1 or is marked to loop
   *
   */
  public boolean hasItemTiming() {
    // Picture and video timing are not considered, only text and sound.
    return hasTextItemTiming() || hasAudioItemTiming();
  }

  /**
   * Sets the duration of the page to zero.
   */
  public void clearPageTiming() {
    setTime(0);
  }

  /**
   * Clears item timing for both text and audio.
   */
  public void clearItemTiming() {
    clearTextItemTiming();
    clearAudioItemTiming();
  }

  /**
   *
   * Methods that apply to the text element
   *
   */

  /**
   * Sets the name that should be used to hold the text object in
   * the information service.  Text is not saved in the information
   * service until a call to saveTextObject.
   *
   */
  public void setTextName(String name){
    if (null == textElement) {
      textElement = new TextElement();
    }
    textElement.setTextName(name);
  }

  /**
   * Sets the text.  This does not save the text to the information service
   * until saveTextObject() is called.
   *
   */
  public void setText(String text){
    if (null == textElement) {
      textElement = new TextElement();
    }
    textElement.setText(text);
  }

  /**
   * Returns the text on the slide.
   *
   */
  public String getText(){
    return null == textElement ? null : textElement.getText();
  }

  /**
   * Returns the information service handle for the text.
   *
   */
  public Handle getTextHandle(){
    return null == textElement ? null : textElement.getTextHandle();
  }

  /**
   * Save the text object to the information service.
   *
   */
  public Handle saveTextObject(){
    Handle ret = null;

    if (null != textElement) {
      ret = textElement.saveTextObject();
    }

    return ret;
  }

  /**
   * Removes the text object from the information service.  Should
   * be called to clean up when the object is no longer needed.
   *
   */
  public void removeTextObject() {
    if (null != textElement) {
      textElement.removeTextObject();
    }
  }

  /**
   * Sets the begin time of the page-wide timing of the text object.
   *
   *
   */
  public void setTextBegin(int begin){
    if (null == textElement) {
      textElement = new TextElement();
    }
    textElement.setBegin(begin);
  }

  /**
   * Get the begin time of the text element.
   *
   */
  public int getTextBegin(){
    // Without a text element the begin falls back to 0 and the duration to -1, the same values an
    // element with no timing reports.
    return null == textElement ? 0 : textElement.getBegin();
  }

  /**
   * Sets the duration of the page-wide timing of the text object.
   *
   * @param dur the duration in milliseconds.
   *
   */
  private void setTextDuration(int dur){
    if (null == textElement) {
      textElement = new TextElement();
    }
    textElement.setDuration(dur);
  }

  /**
   * Get the duration of the text element.
   *
   */
  public int getTextDuration() {
    return null == textElement ? -1 : textElement.getDuration();
  }

  /**
   * Set both the begin time and duration of the text object.
   *
   */
  public void setTextItemTiming(int begin, int dur){
    if (null == textElement) {
      textElement = new TextElement();
    }
    textElement.setBegin(begin);
    textElement.setDuration(dur);
  }

  /**
   * Clear the timing on the text object.  Sets the begin time to 0
   * and the duration to -1, which means "indefinite".
   *
   */
  private void clearTextItemTiming() {
    if (null != textElement) {
      textElement.clearTiming();
    }
  }

  /**
   * Returns true if timing attribute on the text object are set.
   * In other words, the begin is not 0 or the duration is not -1.
   *
   */
  public boolean hasTextItemTiming() {
    boolean ret = false;
    if (null != textElement) {
      ret = textElement.hasTiming();
    }
    return ret;
  }

  /**
   *
   * Methods for the picture/video media element
   *
   */

  /**
   * Set the location (in the information service) of the picture.
   *
   */
  public void setPicture(Handle picLoc){
    // A null handle drops the whole element, including any begin or duration set earlier through
    // setPictureBegin.
    if(picLoc==null){
      picture = null;
      return;
    }

    if(picture==null)
      picture = new MediaElement(picLoc);
    else
      picture.setLocation(picLoc);
  }

  /**
   * Returns the location (in the information service) of the video
   * attached to this page.
   *
   */
  public Handle getVideo() {
    return video==null ? null : video.getLocation();
  }

  public void setVideo(Handle videoLoc) {
    if (videoLoc==null) {
      video = null;
      return;
    }

    if (video==null) {
      video = new MediaElement(videoLoc);
    } else {
      video.setLocation(videoLoc);
    }
  }

  /**
   * Returns the location (in the information service) of the picture
   * attached to this page.
   *
   */
  public Handle getPicture(){
     return picture==null ? null : picture.getLocation();
  }

  /**
   * Sets the begin time of the page-wide timing of the picture.
   *
   */
  public void setPictureBegin(int begin){
    if (picture == null) {
      // Creating the element here leaves its location null until setPicture is called.
      picture = new MediaElement();
    }
    picture.setBegin(begin);
  }

  /**
   * Sets the duration of the page-wide timing of the picture.
   *
   */
  private void setPictureDuration(int dur){
    if (picture == null) {
      picture = new MediaElement();
    }
    picture.setDuration(dur);
  }

  /**
   *
   * Methods for the reference media element
   *
   */

  /**
   * Sets the location (in the information service) for the reference media type.
   *
   */
  public void setRef(Handle refLoc) {
     // Unlike setPicture, a null handle keeps the element and just stores a null location.
     if (ref==null) {
        ref = new MediaElement(refLoc);
     } else {
        ref.setLocation(refLoc);
      }
  }

  /**
   * Gets the location (in the information service ) for the
   * reference media type.
   *
   */
   public Handle getRef() { return ref==null ? null : ref.getLocation(); }

   /**
    * Gets the alternative text that can be used to display this
    * object in a simple browser
    *
    */
   public String getRefAlt(){
   	  return ref==null ? null : ref.getAlt();
   	}

   public void setRefAlt(String alt){
   	if (ref == null) {
   	  ref = new MediaElement();
   	}
   	ref.setAlt(alt);
   	}

  /**
   *
   * Methods for the sound media element
   *
   */

  /**
   * Set the location (in the information service) of the sound attachment to this page.
   *
   */
  public void setSound(Handle sndLoc){
    // As with setPicture, a null handle discards the element along with its timing and loop flag.
    if(sndLoc==null){
      sound = null;
      return;
    }

    if(sound==null)
      sound = new MediaElement(sndLoc);
    else
      sound.setLocation(sndLoc);
  }

  /**
   * Returns the location (in the information service) of
   * the sound attachment to this page.
   *
   */
  public Handle getSound(){
    return sound==null ? null : sound.getLocation();
  }

  /**
   * Sets the begin time of the page-wide timing of the sound.
   *
   */
  public void setSoundBegin(int begin){
    if (sound == null) {
      sound = new MediaElement();
    }
    sound.setBegin(begin);
  }

  /**
   * Gets the begin time of the page-wide timing of the sound.
   *
   */
  public int getSoundBegin(){
    return null==sound ? 0 : sound.getBegin();
  }

  /**
   * Sets the duration of the page-wide timing of the sound.
   *
   */
  private void setSoundDuration(int dur){
    if (sound == null) {
      sound = new MediaElement();
    }
    sound.setDuration(dur);
  }

  /**
   * Returns the duration of the page-wide timing of the sound.
   *
   */
  public int getSoundDuration(){
    // Returns 0 when there is no sound element, and -1 when a sound exists with no duration set.
    return null==sound ? 0 : sound.getDuration();
  }

  /**
   * Returns true if the sound attachment to this page is marked
   * for looping.
   *
   */
  public boolean getSoundLoop(){
    return sound==null ? false : sound.getLoop();
  }

  /**
   * Returns true if the audio started playing at any time other
   * than zero or the audio end time is not the end of the page,
   * signaled by the duration value of -1, or the audio loops.
   *
   */
  public boolean hasAudioItemTiming() {
    boolean ret = false;
    if (sound != null) {
      // A sound that has no timing set reports begin 0 and duration -1. For example, begin 0, dur
      // -1 and loop false gives false, while setting only loop to true gives true.
      int begin = sound.getBegin();
      int dur = sound.getDuration();
      boolean loop = sound.getLoop();
      ret = begin != 0 || dur != -1 || loop;
    }
    return ret;
  }

  /**
   * Sets the begin time, duration, and loop attributes of the sound.
   *
   */
  public void setAudioItemTiming(int begin, int dur, boolean loop){
    if (sound == null) {
      sound = new MediaElement();
    }
    sound.setBegin(begin);
    sound.setDuration(dur);
    sound.setLoop(loop);
  }

  /**
   * Clears the timing attributes on the sound.
   *
   */
  private void clearAudioItemTiming() {
    if (null != sound) {
      sound.clearTiming();
    }
  }

  /**
   *
   * Methods for the vibration value of this page.
   *
   */

  /**
   * Set the vibrate flag on this page.
   *
   */
  public void setVibrate(boolean vibrate){
    // Each true call builds a new VibrationElement, and each one creates a new hidden item in the
    // information service. Any earlier item is removed first.
    if (null != vibration && null != vibration.getLocation()) {
      try {
        vibration.getLocation().remove();
      } catch (InformationServiceException e) {
        e.printStackTrace();
      }
    }
    vibration = vibrate ? new VibrationElement() : null;
  }

  /**
   * Returns true if the vibrate flag on this page is on.
   *
   */
  public boolean getVibrate() { return vibration != null; }

  /**
   * Can be null even when getVibrate() is true, if writing the vibration sound to the information
   * service failed.
   */
  public Handle getVibration() {
    Handle ret = null;
    if (null != vibration) {
      ret = vibration.getLocation();
    }
    return ret;
  }

  /**
   *
   * Some methods that pertain to the general notion of this
   * page
   *
   */

  /**
   * sets the duration of this page in ms
   *
   */
  public void setTime(int t){
    time = t;
  }

  /**
   * returns the duration of this page in ms
   *
   */
  public int getTime(){ return time; }


  /**
   *
   * Some constructors for an MMSPage object
   *
   */

  public MMSPage(MMSPage other){
    // Element objects are copied rather than shared, so later changes to this page do not reach
    // the original.
    time = other.time;
    vibration = other.vibration;

    if (null != other.textElement) {
      textElement = new TextElement(other.textElement);
    }

    if(null!=other.picture) picture = new MediaElement(other.picture);
    if(null!=other.video)   video   = new MediaElement(other.video);
    if(null!=other.sound)   sound   = new MediaElement(other.sound);
    if(null!=other.ref)     ref     = new MediaElement(other.ref);
    // A new VibrationElement saves its own sound item, so this copy does not share the original's
    // vibration handle.
    if(null!=other.vibration) vibration = new VibrationElement();
  }

  /**
   *
   * static helper classes
   *
   */

  // wraps basic inline timing info with the loop attribute
  private static class MediaAttr{
    /**
     * Null means no timing has been set. The getters then report begin 0 and duration -1
     * (indefinite).
     */
    private BasicInlineTiming inlineTiming = null;
    private boolean loop = false;
    private String alt = null;

    private MediaAttr(){
    }

    // this enables us to make a media attribute which only
    // consists of the alternative text
    private MediaAttr(String alt){
    	this.alt = alt;
    	}

    public String toString() {
      return "MediaAttr: " + getBegin() + ":" + getDuration();
    }

    // for manual copy constructing
    private MediaAttr(MediaAttr other){
      // A null source timing yields begin 0 and duration -1, which hasTiming still treats as no
      // timing.
      inlineTiming = new BasicInlineTiming(other.inlineTiming);
      alt = other.alt;
      loop = other.loop;
    }

    // save the alt text for when there is no handler for
    // this kind of attachment
    public void setAlt(String alt){
    	this.alt = alt;
    	}

    // get the alt text for when there is no handler for this
    // kind of attachment
    public String getAlt(){
    	return alt;
    	}

    public void setBegin(int b){
      if (null == inlineTiming) {
        inlineTiming = new BasicInlineTiming();
      }
      inlineTiming.setBegin(b);
    }

    public int getBegin(){
      return null==inlineTiming ? 0 : inlineTiming.getBegin();
    }

    public void setDuration(int d){
      if (null == inlineTiming) {
        inlineTiming = new BasicInlineTiming();
      }
      inlineTiming.setDuration(d);
    }

    /**
     * Returns the duration or -1 if the duration is indefinite.
     * Indefinite durations occur when there is either no duration
     * recorded for the media, or the end is set to "indefinite".
     *
     */
    public int getDuration(){
      return null==inlineTiming ? -1 : inlineTiming.getDuration();
    }

    public void setLoop(boolean b){
      loop = b;
    }

    public boolean getLoop(){
      return loop;
    }

    /**
     *
     * returns true if the media begins after zero or ends
     * at a non-indefinite duration or if it has been marked
     * to loop.
     *
     */
    public boolean hasTiming() {
      boolean ret = false;
      if (null != inlineTiming) {
        int begin = inlineTiming.getBegin();
        int dur = inlineTiming.getDuration();
        ret = begin != 0 || dur != -1;
      }
      // The loop flag counts as timing even when no begin or duration was ever set.
      return ret | loop;
    }

    /**
     *
     * Clear the timing of this object.  Sets begin and duration
     * to 0 and indefinite duration and loop to false
     *
     */
    public void clearTiming() {
      // Dropping the timing object makes the getters fall back to begin 0 and duration -1.
      inlineTiming = null;
      loop = false;
    }
  }

  // this class is designed to remember the beginning and duration
  // of a media-specific element in an MMS part
  private static class MediaElement extends MediaAttr{
    /**
     * The information service handle of the media item. It may be null when only timing or alt
     * text has been set.
     */
    Handle loc = null;

    private MediaElement(){ super(); }
    private MediaElement(Handle l){
      super();
      loc = l;
    }
    private MediaElement(MediaElement other){
      super(other);
      loc = other.loc;
    }
    protected void setLocation(Handle l){
      loc = l;
    }
    protected Handle getLocation(){ return loc; }
  }

  // text element of an MMS part, which can be saved to the
  // information service
  private static class TextElement extends MediaAttr{
    private String textName = null;
    private String text = null;
    private Handle handle = null;

    private TextElement(){
      super();
    }

    private TextElement(String textName, String text) {
      super();
      this.textName = textName;
      this.text = text;
    }

    public String toString() {
      return "TextElement:" + getTextName();
    }

    private TextElement(TextElement other){
      super(other);
      textName = other.textName;
      text = other.text;
      // The copy saves its own stored item when the original had one, so removeTextObject on
      // either element leaves the other's item in place.
      if (null != other.handle) {
        saveTextObject();
      }
    }

    private void setTextName(String textName) {
      this.textName = textName;
    }

    private String getTextName() {
      return textName;
    }

    /**
     * setText sets the text that reflects this media object.  This
     * method does not make sure that the text gets saved to the
     * information service.  To do that, call saveTextObject().
     */
    private void setText(String text) {
      this.text = text;
    }

    private String getText() {
      return text;
    }

    public Handle getTextHandle() {
      return handle;
    }

    public Handle saveTextObject() {
      // Any previously saved item is removed first, so repeated saves leave only one stored text
      // item.
      removeTextObject();
      if (null == text) {
        return null;
      }

      InformationService infoSvc = MessageHelper.infoSvc();
      BufferedWriter writer = null;
      Reader reader = null;
      boolean ioFailed = false;

      try {
        byte[] barray = text.getBytes("UTF-8");
        ByteArrayInputStream bais = new ByteArrayInputStream(barray);
        reader = new InputStreamReader(bais, "UTF-8");
        Properties props = new Properties();
        // Saved as a hidden item.
        props.put("hidden", Boolean.TRUE.toString());
        handle = infoSvc.create("text/plain", 4, props);
        OutputStream ostream = (OutputStream)handle.getTypedObject(OutputStream.class);
        // When no output stream is available, the new handle is still returned, but nothing has
        // been written to it.
        if (null != ostream) {
          writer = new BufferedWriter(new OutputStreamWriter(ostream, "UTF-8"));
          int x;
          do {
            x = reader.read();
            if (x != -1) writer.write(x);
          } while (x != -1);
        }
      } catch (IllegalArgumentException iae) {
        iae.printStackTrace();
      } catch (InformationServiceException ex1) {
        ex1.printStackTrace();
      } catch (IOException ex) {
        ex.printStackTrace();
        ioFailed = true;
      } finally {
        // Closing the writer flushes the BufferedWriter. Without this close, buffered characters
        // would never reach the item's stream.
        try { if (null != reader) reader.close(); } catch (Exception e) {}
        try { if (null != writer) writer.close(); } catch (Exception e) {}
      }

      if (ioFailed) {
        removeTextObject();
      }

      // After an I/O error the partly written item is removed and null is returned. After other
      // caught exceptions this may be null, or a handle whose content was only partly written.
      return handle;
    }

    public void removeTextObject() {
      if (null != handle) {
        try {
          handle.remove();
        } catch (InformationServiceException e) {
          e.printStackTrace();
        }
        handle = null;
      }
    }
  }

  // basic inline timing element
  private static class BasicInlineTiming{
    int begin = 0;
    int duration = -1;

    private BasicInlineTiming(){}
    private BasicInlineTiming(BasicInlineTiming other){
      if (null != other) {
        begin = other.begin;
        duration = other.duration;
      }
    }
    private void setBegin(int b){ begin = b; }
    private void setDuration(int d){ duration = d; }
    private int getBegin(){ return begin; }
    private int getDuration(){ return duration; }
  }

  // vibration element, backed by a midi sound saved in the IS
  private static class VibrationElement extends MediaElement {

    VibrationElement() {
      super();
      // Building the element writes a new vibration item to the information service.
      setLocation(makeVibrationInfoSvcItem());
    }

    /**
     *
     * makeVibrationInfoSvcItem() reads a midi from the bundle, saves
     * it to the information service and returns the info service
     * handle of the new vibration item.
     *
     */
    private static Handle makeVibrationInfoSvcItem() {
      InformationService infoSvc = MessageHelper.infoSvc();
      Handle ret = null;
      OutputStream writer = null;
      BufferedInputStream inputStream = null;

      try {
        URL vibrateUrl = new URL(VIBRATION_SOUND_FILE_URI);
        URLConnection connection = vibrateUrl.openConnection();
        inputStream = new BufferedInputStream(connection.getInputStream());
        Properties props = new Properties();
        // The item name comes from the "Vibration" resource string, so it follows the current
        // locale's bundle.
        props.put("name", getVibrationInfoSvcName());
        props.put("hidden", Boolean.TRUE.toString());
        ret = infoSvc.create(VIBRATION_SOUND_MIME_TYPE, 4, props);
        OutputStream item = (OutputStream)ret.getTypedObject(OutputStream.class);
        if (null != item) {
          // The MIDI is binary, so it is copied byte for byte.
          writer = item;
          int data = -1;
          do {
            data = inputStream.read();
            if (-1 != data) writer.write(data);
          } while (-1 != data);
        }
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (InformationServiceException e) {
        e.printStackTrace();
      } catch (MalformedURLException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        try { if (null != inputStream) inputStream.close(); } catch (Exception e) {}
        try { if (null != writer) writer.close(); } catch (Exception e) {}
      }

      // Null if the bundled sound could not be opened or the item could not be created.
      return ret;
    }

    private static String getVibrationInfoSvcName() {
      return MessageCommonTransitions.getResourceBundle().getString("Vibration");
    }
  }
}
