/*
 * Records microphone audio into a new AMR item of the platform's information service. startRecord
 * opens a capture player, registers an error listener and realizes the player. It then points the
 * player's record control at the URI of a newly created item, named from the current date and
 * time, and starts recording. stop ends and commits the recording and deletes the item unless
 * asked to keep it; shutdown closes the player. The player, record control and item handle are
 * shared fields, so stop, resume and shutdown act on whatever the last startRecord set up, and
 * failures show a localized error popup.
 */
package org.taldeTra.notes;

import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.swing.PopupWindow;

public class AudioRecorder {
    /**
     * Set by getRecordFileURI when the item is created; stays null if creation failed.
     */
    Handle handle = null;
    private Player player;
    private RecordControl recordControl;

  public Handle getHandle()
  {
    return handle;
  }
  /**
   * The record control can only be fetched after realize, and the record location is set before
   * startRecord begins writing; each call replaces the player, control and handle fields.
   */
  public void startRecord() {
    try {
      player = Manager.createPlayer("capture://audio");

      player.addPlayerListener(
          new PlayerListener() {
        public void playerUpdate(Player player, String event, Object eventData) {
          // On a player or recording error the take is thrown away: the item is deleted, the
          // player closed and the user told.
          if ("error".equals(event) || "recordError".equals(event)) {
            stop(false);
            shutdown();
            popMessage();
          }
        }
      }
      );
      player.realize();
      recordControl = (RecordControl)
        player.getControl(RecordControl.class.getName());

      player.start();
      // Creating the target item here also assigns the handle field; if creation fails the URI is
      // an empty string.
      String recordFileURI = getRecordFileURI();
      recordControl.setRecordLocation(recordFileURI);
      recordControl.startRecord();
    }  catch (IOException e) {
        popMessage();
        e.printStackTrace();
    }catch (MediaException e) {
        popMessage();
      e.printStackTrace();
    }
  }

  public void stop(boolean keep) {
    // Nothing reached the point of obtaining a record control, so there is nothing to stop, commit
    // or delete.
    if (recordControl == null) {
      return;
    }
    try {
      recordControl.stopRecord();
      recordControl.commit();

      // The error listener may already have closed the player through shutdown.
      if (player.getState()!=Player.CLOSED) {
        player.stop();
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch(MediaException e) {
      e.printStackTrace();
    }
    // Deletion runs even if stopping threw, and a failure to remove the item is ignored.
    if (!keep && handle != null) {
      try {handle.remove();} 
      catch (InformationServiceException e) {
      }
    }

  }

  public void resume() {
    try {
      player.start();
      recordControl.startRecord();
    } catch( MediaException e ) {
      e.printStackTrace();
    }
  }

  /**
   * Can be called repeatedly or before startRecord; a missing or already closed player is left
   * alone.
   */
  public void shutdown() {
    if (player != null && player.getState()!=Player.CLOSED) {
      player.close();
    }
  }

  /**
   * The item is created before recording so the record control writes straight into it; its "name"
   * property is the localized date-time title.
   */
  private String getRecordFileURI() {
        String uri = "";
       try {
           String name = getNextAudioFileName();
           Properties properties = new Properties();
           properties.setProperty("name", name);
            handle =
                  ((InformationService) TaldeTraPlatform.getService(
                          InformationService.class)).
                    create("audio/amr",
                           2,
                           properties);
            uri = handle.getURI();
        }catch (InformationServiceException ise) {
            ise.printStackTrace();
        }
        return uri;
  }

    /**
     * Returns the maximum recording time, counted in one-second timer ticks by the panel. It is 30
     * when the org.taldeTra.misc settings group is missing.
     */
    public static int getMaxTimeFromSettings() {
       SettingsService service = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
    int timeout = 30;
    try {
      // The maxAudioRecTime entry of the group overrides the default; if the group exists but
      // lacks the entry, the default string "30" is parsed back to 30.
      timeout = Integer.parseInt(service.get("org.taldeTra.misc").getProperty("maxAudioRecTime", String.valueOf(timeout)));
    }catch (NoSuchSettingsException e) {
      e.printStackTrace();
    }
    return timeout;
    }

    private void popMessage() {
        ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/notes/resources");
        new PopupWindow( resourceBundle.getString("VoiceRecorderError") ) ;
    }
  /**
   * Fills the VoiceNoteName pattern with the short date as argument 0 and the 12-hour hh:mm time
   * as argument 1, both taken from one Date so they agree.
   */
  private String getNextAudioFileName() {
    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    DateFormat timeFormat = new SimpleDateFormat( "hh:mm" );
    ResourceBundle bundle =
        ResourceBundle.getBundle("org/taldeTra/notes/resources");
    MessageFormat mf =
            new MessageFormat(bundle.getString("VoiceNoteName"));
    Date d = new Date();
    String name = mf.format( new String[] { dateFormat.format( d ),
                                            timeFormat.format( d ) } );

    return name;
  }
}
