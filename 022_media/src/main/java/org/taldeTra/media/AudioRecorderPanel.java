/*
 * Records a voice note while a one-second timer counts down the maximum recording time read from
 * settings. Building the inner panel starts the recorder and the timer. Finish, the timer running
 * out or stopRecording keep the note and add it to the given collection if that collection is
 * user-created; Cancel or the right menu discard it. The recording flag shared by the menu
 * handlers lets stopRecording act only while no handler has yet ended the recording.
 */
package org.taldeTra.media;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InfoCollection;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;

/**
 * Audio recorder dialog.
 */

public class AudioRecorderPanel
    extends DialogPanel {

    RecorderPanel recorderPanel;
    private boolean recording = false;   // prevent recording from ending twice
    private Handle collHandle;

    /**
     * Instance constructor.
     * @param dialogable parent dialog
     * @param opMode dialog options
     * @param collHandle collection to which a new audio note should be added
     */
    public AudioRecorderPanel(Dialogable dialogable, int opMode, Handle collHandle) {
        super (dialogable, opMode, null);  // no inputComp
        this.collHandle = collHandle;

        keepTitleBar = true;
        // Marks the dialog as recording so that a later stopRecording call commits the note; each
        // menu handler clears it.
        recording = true;
    }

    /**
     * Initialize dialog panel components.
     * @param rb resource bundle
     * @param opMode dialog operation mode
     */
    protected void initComp(ResourceBundle rb, int opMode) {

        String cmdLabel = rb.getString("Finish");
        String rm2Label = rb.getString("Cancel");
        leftMenu = ScreenMenus.createSingleMenu( cmdLabel, "dp_leftMenu", this);
        rightMenu = ScreenMenus.createSingleMenu( rm2Label, "dp_rightMenu", this);
        menuUsed = new JMenu[] { leftMenu, rightMenu};

        String title = rb.getString("VoiceRecording");
        frame.setTitle( title);

        recorderPanel = new RecorderPanel();
        setLayout( new GridLayout( 1, 1));
        add( recorderPanel);
    }

    /**
     * Left menu item selection.
     * Commit recording.
     */
    protected void onLeftMenu() {
        // The note is kept and added to the collection before the dialog owner is told of the
        // commit, which carries no result object.
        recorderPanel.commitRecord( true);

        dialogable.onCommit( opMode, null);
        restoreFrame();
        recording = false;
    }


    /**
     * Rightmenu selection.
     * Stop recording.
     */
    protected void onRightMenu() {
        // Passing false makes the recorder remove the new note's handle, so nothing is left
        // behind.
        recorderPanel.commitRecord( false);
        restoreFrame();
        recording = false;
    }

    /**
     * Cancel selection.
     */
    protected void onCancel() {
        onRightMenu();
    }

    /**
     * An outside stop keeps the note rather than discarding it, and does nothing once a menu
     * handler has already ended the recording.
     */
    public void stopRecording() {
        if (recording) {
            onLeftMenu();
        }
    }

    /**
     * Progress bar iteration & recording information display.
     */
    class RecorderPanel
        extends JPanel
    {

        AudioRecorder recorder;
        private int maximum;
        private JProgressBar progressBar;
        private JLabel progressLabel;
        private Timer timer;
        private MessageFormat progressFmt;

        /**
         * Instance constructor.
         */
        public RecorderPanel() {
            ResourceBundle rb = ResourceBundle.getBundle("org/taldeTra/media/resources");
            // Seconds allowed per note, 30 when the setting is missing or unreadable; used both as
            // the bar's maximum and for the countdown.
            maximum = AudioRecorder.getMaxTimeFromSettings();

            progressBar= new JProgressBar();
            progressBar.setStringPainted( true);
            progressBar.setBorderPainted( true);
            progressBar.setMinimum( 0);
            progressBar.setMaximum( maximum);
            progressBar.setString( "");
            
            createTimer();

            JPanel infoPanel = new JPanel( new BorderLayout());
            progressFmt = new MessageFormat(rb.getString("SecondCount"));
            // Before the first tick the label shows the full maximum as the seconds remaining.
            String progressLabelStr = progressFmt.format( new String[] { Integer.toString( maximum)});
            progressLabel = new JLabel( progressLabelStr, SwingConstants.CENTER);
            ThemeService themeSvc =
                (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
            Icon gfx = (Icon) themeSvc.getThemeObject( "notes.microphone", Icon.class);
            infoPanel.add( new JLabel( gfx), BorderLayout.NORTH);
            infoPanel.add( progressLabel, BorderLayout.CENTER);
            infoPanel.add( progressBar, BorderLayout.SOUTH);

            setLayout( new BorderLayout());
            add( infoPanel, BorderLayout.CENTER);

            recorder = new AudioRecorder();
            // Recording begins as soon as the panel is built, and the countdown starts only after
            // startRecord returns.
            recorder.startRecord();
            timer.start();
        }

        /**
         * Empty margins for progress bar.
         * @return new Insets
         */
        public Insets getInsets() {
            return new Insets(40, 6, 40, 6);
        }

        /**
         * Commit or cancel recording.
         * @param keepRecord whether to keep this recording
         */
        public void commitRecord( boolean keepRecord) {
            // Stopping the timer first keeps a late tick from calling onLeftMenu again during the
            // commit.
            timer.stop();

            recorder.stop( keepRecord);
            recorder.shutdown();
            // The handle is null when creating it failed, so nothing is added to the collection.
            if (keepRecord && recorder.getHandle() != null) {
                Object addResult = null;
                try {
                    InfoCollection coll = (InfoCollection)collHandle.getTypedObject(InfoCollection.class);
                    // For any other kind of collection the saved note is kept but not added to it.
                    if (MediaUtil.isUserCreatedCollection(collHandle)) {
                        coll.add(recorder.getHandle());
                    }
                } catch (InformationServiceException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Start progress bar iteration timer.
         */
        private void createTimer() {
            // Each tick sets the bar to the current count, then increments it and shows the
            // maximum minus the new count. With a maximum of 30, the first tick shows 0 on the bar
            // and 29 seconds left.
            timer = new Timer(1000, new ActionListener(){
                    int counter = 0;
                    public void actionPerformed( ActionEvent evt) {
                        progressBar.setValue( counter++);

                        String progressLabelStr =
                            progressFmt.format( new String[] {Integer.toString( maximum - counter) });
                        progressLabel.setText( progressLabelStr);

                        // With a maximum of 30, the tick that fills the bar to 30 raises the
                        // counter to 31, which ends and keeps the recording about 31 seconds after
                        // the start.
                        if (counter > maximum)  // ensure "complete"
                            onLeftMenu();
                    }
                });
        }

    }  // class RecorderPanel

}  // class AudioRecorderPanel
