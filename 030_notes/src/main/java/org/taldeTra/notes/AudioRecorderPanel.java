/*
 * Shows the voice-recording screen: a microphone icon, a countdown label and a progress bar, with
 * Finish and Cancel menus and Esc bound to cancel. Building the frame builds the inner panel,
 * which reads the time limit from settings, then starts an AudioRecorder and a one-second timer at
 * once. Finish, the timer reaching the limit, or stopRecording keep the recording, while Cancel
 * and Esc discard it. Every exit stops the timer, stops and closes the recorder, clears the
 * recording flag and sends END_RECORDING to the screen owner.
 */
package org.taldeTra.notes;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

public class AudioRecorderPanel
    extends JInternalFrame
    implements ActionListener {
    RecorderPanel recorderPanel;
    /**
     * True from construction until the first save or cancel, so stopRecording saves at most once.
     */
    private boolean recording = false;

  Icon frameIcon;
  String frameTitle;

  boolean keepTitleBar;

JMenu leftMenu;
JMenu rightMenu;
JMenu[] menuUsed;

  public static final String LEFT_MENU_CMD = "dp_leftMenu";
  public static final String RIGHT_MENU_CMD = "dp_rightMenu";
  public static final String CANCEL_CMD = "dp_cancel";
  public static final String END_RECORDING = "end_recording";
  private ResourceBundle resourceBundle;

    public static final int AUDIO_RECORDING = 4;

    private ScreenOwner screenOwner;

  /**
   * Recording starts before this constructor returns, because initComp creates the RecorderPanel
   * that starts it.
   */
  public AudioRecorderPanel(ScreenOwner screenOwner) {

      this.screenOwner = screenOwner;
      keepTitleBar = true;
      recording = true;
      resourceBundle = ResourceBundle.getBundle("org/taldeTra/notes/resources");
      initComp(resourceBundle);

  }

  protected void initComp(ResourceBundle bundle ) {
    String finish = bundle.getString("Finish");
    String cancel = bundle.getString("Cancel");

    leftMenu = ScreenMenus.createSingleMenu(finish, LEFT_MENU_CMD, this);
    rightMenu = ScreenMenus.createSingleMenu(cancel, RIGHT_MENU_CMD, this);
    menuUsed = new JMenu[] { leftMenu, rightMenu };
    setTitle( bundle.getString("VoiceRecording") );

    frameIcon = (Icon) ((ThemeService)TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(
        "file.note.voice",Icon.class);
    setFrameIcon(frameIcon);
    setJMenuBar(ScreenMenus.createMenuBar(menuUsed));
    // Esc cancels the take.
    registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    recorderPanel = new RecorderPanel();
    getContentPane().setLayout(new GridLayout(1, 1));
    getContentPane().add(recorderPanel);

  }

  /**
   * Any other command is ignored.
   */
  public void actionPerformed(java.awt.event.ActionEvent ae) {
    String actionCommand = ae.getActionCommand();
    if (actionCommand.equals(LEFT_MENU_CMD)) {
        saveAndQuit();
    } else if (actionCommand.equals(RIGHT_MENU_CMD)) {
        quit();
    } else if (actionCommand.equals(CANCEL_CMD)){
         quit();
    }
  }

    protected void saveAndQuit() {
        // true keeps the recorded item; quit passes false, which deletes it.
        recorderPanel.commitRecord(true);
        recording = false;
        restoreFrame();
    }

    protected void quit() {
        recorderPanel.commitRecord(false);
        recording = false;
        restoreFrame();
    }

    /**
     * Lets the owner end a take from outside; after a save or cancel it does nothing.
     */
    public void stopRecording() {
        if (recording) {
            saveAndQuit();
        }
    }

  protected void restoreFrame() {
        screenOwner.commandRequest( END_RECORDING, null);
  }

  class RecorderPanel extends JPanel {

    AudioRecorder recorder;
    private int maximum ;
    private JProgressBar progressBar;
    private JLabel progressLabel;
    private Timer timer;
    private MessageFormat progressFmt;

    public RecorderPanel() {
      ResourceBundle bundle = ResourceBundle.getBundle("org/taldeTra/notes/resources");

      // The same maximum bounds the progress bar, so one bar step is one timer tick of one second.
      maximum = AudioRecorder.getMaxTimeFromSettings();
      progressBar = new JProgressBar();
      progressBar.setStringPainted(true);
      progressBar.setBorderPainted(true);
      progressBar.setMinimum(0);
      progressBar.setMaximum(maximum);
      progressBar.setString("");


      createTimer();

      JPanel controlPanel = new JPanel(new BorderLayout());
      String labelStr;

      progressFmt =
          new MessageFormat(bundle.getString("SecondCount"));
      // Until the first tick the label shows the maximum-duration text in place of a remaining
      // count.
      labelStr  = progressFmt.format(new String[] {bundle.getString("MaximumVoiceNoteDuration")});

      progressLabel = new JLabel(labelStr,SwingConstants.CENTER);
      Icon microPhoneIcon = (Icon) ((ThemeService)TaldeTraPlatform.getService(ThemeService.class)).getThemeObject("notes.microphone",Icon.class);
      controlPanel.add( new JLabel(microPhoneIcon), BorderLayout.NORTH);
      controlPanel.add(progressLabel, BorderLayout.CENTER);
      controlPanel.add(progressBar, BorderLayout.SOUTH);
      setLayout(new BorderLayout());
      add(controlPanel, BorderLayout.CENTER);
      // The recorder and timer start only after the controls are built, so the first tick has a
      // label and bar to update.
      recorder = new AudioRecorder();
      recorder.startRecord();
      timer.start();
    }

    /**
     * Fixed padding of 40 above and below and 6 at the sides around the controls.
     */
    public java.awt.Insets getInsets() {

      return new Insets(40, 6, 40, 6);}

    public void commitRecord(boolean keep) {
      // The timer is stopped first so no tick can call saveAndQuit while the recorder is being
      // shut down.
      timer.stop();
      recorder.stop(keep);
      recorder.shutdown();
    }

    private void createTimer() {
      timer = new Timer(1000, new ActionListener() {
        int counter = 0;
        // Trace with maximum 30: tick 1 sets the bar to 0, counter becomes 1, label shows 29; tick
        // 30 sets the bar to 29, counter becomes 30, label shows 0, then saveAndQuit keeps the
        // take about 30 seconds after start; with maximum 0 or less the first tick ends it.
        public void actionPerformed(ActionEvent ae) {
          progressBar.setValue(counter++);
          String message = progressFmt.format(new String[] {Integer.toString(maximum-counter)});
          progressLabel.setText(message);
          // saveAndQuit stops this timer through commitRecord, so it fires once at the limit.
          if (counter >= maximum) {saveAndQuit();}
        }
      }
      );
    }

  }
}
