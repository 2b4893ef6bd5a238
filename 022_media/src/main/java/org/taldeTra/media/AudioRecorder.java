package org.taldeTra.media;

import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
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

/**
 * Audio recorder.
 */

public class AudioRecorder {
    /**
     * Set by startRecord when the note's handle is created; null until then, if creating it
     * failed, or once the note is discarded.
     */
    Handle handle;
    private Player player;
    private RecordControl recordControl;

    public Handle getHandle() {
        return handle;
    }

    /**
     * Start audio recording.
     * A handle to the new voice note is created but might be canceled later
     * when recording is stopped.
     */
    public void startRecord() {
        try {
            player = Manager.createPlayer( "capture://audio");   // default audio locator
            player.addPlayerListener( new PlayerListener() {
                public void playerUpdate( Player player, String event, Object eventData) {
                    // On a player or record error the note is discarded, the player closed and the
                    // user told.
                    if (PlayerListener.ERROR.equals( event) || PlayerListener.RECORD_ERROR.equals( event)) {
                        // recording impossible
                        stop( false);
                        shutdown();
                        popMessage();
                    }
                }
            });
            // The player is realized before its record control is asked for.
            player.realize();
            recordControl = (RecordControl) player.getControl("javax.microedition.media.control.RecordControl");
            player.start();

            // The note's handle is created here, before recording starts, so a cancelled or failed
            // recording must remove it.
            String recorderURI = getRecordFileURI();
            recordControl.setRecordLocation( recorderURI);
            recordControl.startRecord();
        } catch (IOException e) {
            popMessage();
            e.printStackTrace();
        } catch (MediaException e) {
            popMessage();
            e.printStackTrace();
        }
    }


    /**
     * Stop audio recording.
     * @param saveRecord whether to keep the handle as an existing recorded note
     */
    public void stop( boolean saveRecord) {
        try {
            // Stopping and then committing completes the recorded data. The record control and the
            // player are used only if the error listener has not already closed the player.
            if (recordControl != null && player.getState() != Player.CLOSED) {
                recordControl.stopRecord();
                recordControl.commit();
            }
            if (player != null && player.getState() != Player.CLOSED) {
                player.stop();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
        // Only an unsaved note's handle is removed, and then forgotten; a failed removal is ignored.
        if (!saveRecord && handle != null) {
            try {
                handle.remove();
            } catch (InformationServiceException e) {
                // ignore
            }
            handle = null;
        }
    }

    public void resume() {
        try {
            player.start();
            recordControl.startRecord();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public void shutdown() {
        // The state check skips closing a player that is already closed, for example by the error
        // listener before the panel shuts it down.
        if (player != null && player.getState() != Player.CLOSED) {
            player.close();
        }
    }

    private String getRecordFileURI() {
        // Stays empty if the handle could not be created.
        String uri = "";
        try {
            String audioName = getNextAudioFileName();
            // get new handle for audio file
            Properties properties = new Properties();
            properties.setProperty( "name", audioName);
            InformationService infoService =
                (InformationService) TaldeTraPlatform.getService(InformationService.class);
            handle = infoService.create( "audio/amr", 2, properties);

            uri = handle.getURI();
        } catch (InformationServiceException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Gets the next audio file name.
     * @return next audio file name
     */
    private String getNextAudioFileName() {

        DateFormat dateFmt = DateFormat.getDateInstance( DateFormat.SHORT);
        DateFormat timeFmt = DateFormat.getTimeInstance( DateFormat.SHORT);
        ResourceBundle rb = ResourceBundle.getBundle("org/taldeTra/media/resources");
        // The "VoiceNoteName" pattern gets {0} the short date and {1} the short time, both in the
        // default locale.
        MessageFormat msgFmt = new MessageFormat(rb.getString("VoiceNoteName"));
        Date date = new Date();
        return msgFmt.format(new String[] {dateFmt.format(date), timeFmt.format(date)});
    }

    /**
     * Gets the maximum recording time as specified in settings.
     * This is used by {@link AudioRecorderPanel} to display the recording progress bar.
     * @return max time in seconds
     */
    public static int getMaxTimeFromSettings() {
        SettingsService settingsSvc =
            (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        // Kept at 30 seconds when the settings group or its value is missing or unreadable. The
        // stored value is read as decimal seconds.
        int max = 30;    // fallback default
        try {
            String realValue = settingsSvc.get( "org.taldeTra.misc").getProperty( "maxAudioRecTime");
            max = Integer.parseInt( realValue);
        } catch (NoSuchSettingsException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return max;
    }

    /**
     * Pops a message to tell the user that recording was impossible.
     */
    private void popMessage() {
        ResourceBundle rb = ResourceBundle.getBundle("org/taldeTra/media/resources");
        PopupWindow copyMsg = new PopupWindow( rb.getString("VoiceRecorderError"));
    }
}	// class AudioRecorder
