/*
 * Runs a camera and microphone capture command from a shell, then performs it as an Xlet. The
 * execute method passes the shell tokens to JProc.newInstance with this class's name and waits for
 * the result; the tokens go after a '-@' flag and the working directory. On the Xlet side,
 * initXlet finds the root container and frame, and startXlet calls performTasks and then exit.
 * performTasks parses the Xlet arguments into fields and builds a JSR-135 Player from a capture
 * locator. It applies JSR-234 camera settings through the player's controls, then takes one
 * snapshot, records for a time or up to a size, or feeds keystrokes from standard input to a key
 * listener. The player, output file and option fields are shared by performTasks, the key listener
 * and the asynchronous playerUpdate callback, which raises flags and wakes the thread waiting on
 * this object.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.jproc.JProc;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.microedition.amms.control.FormatControl;
import javax.microedition.amms.control.camera.CameraControl;
import javax.microedition.amms.control.camera.ExposureControl;
import javax.microedition.amms.control.camera.FlashControl;
import javax.microedition.amms.control.camera.FocusControl;
import javax.microedition.amms.control.camera.SnapshotControl;
import javax.microedition.amms.control.camera.ZoomControl;
import javax.microedition.amms.control.imageeffect.ImageEffectControl;
import javax.microedition.amms.control.imageeffect.OverlayControl;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.GUIControl;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Implements Cmd for the shell side, Xlet for the hosted side, and PlayerListener so the same
 * instance receives its own player's events. processOptions only overwrites the fields whose flags
 * are present, so the declared defaults hold for a newly constructed instance.
 */
public class cap implements Cmd, PlayerListener, Xlet
{
  // General state
  private static final String AUTO = "auto";              // Token for automatic setting for some camera features.
  private boolean still = true;                           // Capture still image (rather than video).
  /**
   * Set by -a. Together with still it picks the audio or audio_video locator in createPlayer, and
   * a still with audio goes through the recording branch of performTasks instead of the snapshot
   * branch.
   */
  private boolean audio = false;
  /**
   * Assigned System.out in performTasks right after option parsing. Every display and set method
   * prints through it, so none of them may run before that assignment.
   */
  private PrintStream outstream = null;
  /**
   * Raised by playerUpdate when the player closes. The interactive reader thread keeps reading
   * input until it is true.
   */
  private boolean done = false;

  // Specific settings
  private String resolution = "176x144";                  // Default resolution of 176x144.
  /**
   * When this equals AUTO, setCameraOptions leaves the camera's exposure mode untouched. Any other
   * value must match a supported mode exactly or it is skipped.
   */
  private String exposure = "auto";                       // Default auto exposure mode (<unspecffied> | auto | landscape | portrait | snow).
  private String format = "jpeg";                         // Default format of file.
  /**
   * Set by -R. Only a value above 0 is appended as video_rate, and only to audio_video locators,
   * both for the first locator and for the fallback in createPlayer.
   */
  private int videoBitRate = 0;		                  // 0 default
  /**
   * When equal to AUTO, or not a number, setExposureOptions passes an exposure time of 0.
   * Otherwise 1000000 is divided by it.
   */
  private String shutter = "auto";                        // Default value of shutter (denominator). Used to compute shutter speed, rather than setting precise value.
  private String viewfinder = "off";                      // Value of 'on' means to act like a viewfinder. Otherwise just launch the player in live mode.
  private String mute = "off";			// Unmute
  private boolean isMaxFileSizeReached = false;	// True means recording has stopped because max recording size has been reached.
  /**
   * Set by -z. When set, setRecordSizeLimit bounds the recording, and the recording ends on the
   * RECORD_STOPPED event instead of after recordTime.
   */
  private int sizeLimit = Integer.MAX_VALUE;	       	// Max value means no max size defined.
  /**
   * Set by -c. Recording then goes through a FileOutputStream handed to setRecordStream instead of
   * a file: locator given to setRecordLocation.
   */
  private boolean useOutputStream = false;

  private boolean interactive = false;                    // Interactive capture.
  private boolean verbose = false;                        // Be verbose about errors and other problems.
  /**
   * Set by -x or -X. Used only by timed recording, where RecordControl.reset runs after stopRecord
   * and before any commit.
   */
  private boolean reset = false;
  /**
   * Cleared only by -x. While true, a timed recording ends with RecordControl.commit.
   */
  private boolean commit = true;

  private String locatorbase = "capture://video?encoding=";
  private String audiobase = "capture://audio?encoding=";
  private String fullbase = "capture://audio_video?encoding=";

  /**
   * Fixed fallback locators that createPlayer tries when the locator built from the options is
   * rejected. basicvideo serves stills, basicaudio stills with audio, basicmovie1 video, and
   * basicmovie2 video with audio.
   */
  private String basicvideo = "capture://video?encoding=jpeg";
  private String basicmovie1 = "capture://video?encoding=mp4";
  private String basicmovie2 = "capture://audio_video?encoding=amr&encoding=h263";
  private String basicaudio = "capture://audio?encoding=amr";

  private File file = null;                               // The file to receive the picture or movie.

  private Player player = null;                           // The media player element handling all phases of the capture.

  /**
   * Set by -t and handed to wait, so it is in milliseconds. It is ignored when a size limit is
   * set.
   */
  private long recordTime = 15000;                        // The length of time to start/stop capture.
  /**
   * Set by -n and lowercased. When present it replaces the format-based encoding, and createPlayer
   * appends it after the '?' of the capture prefix.
   */
  private String encoding = null;                         // The full encoding string.
  /**
   * Filled from the -@ argument that execute inserts. It is prepended to file names that have
   * neither a leading '/' nor a ':'.
   */
  private String pwd = null;                              // The ush current working directory, absolute with a trailing /

  /**
   * Preset name from -b, lowercased. While null, setImageEffectOptions does not touch the
   * control's preset.
   */
  private String imageEffect = null;
  /**
   * Scope name given after -b, uppercased. Only the three SCOPE_ names tested in
   * setImageEffectOptions change the control's scope; any other text leaves it as it was.
   */
  private String iEffectScope = "SCOPE_LIVE_AND_RECORD";
  /**
   * Applied by setImageEffectOptions even when -b was not given, so a present ImageEffectControl
   * is disabled and not enforced unless -b passes true.
   */
  private boolean iEffectEnabled = false;
  private boolean iEffectEnforced = false;
  /**
   * Parallel arrays built at the end of processOptions from the -o groups, with entry i of each
   * describing the same overlay image. overTrans holds -1 when no transparent color was given.
   */
  private String[] overlays = null;
  private int[] overX = null;
  private int[] overY = null;
  private int[] overOrder = null;
  private int[] overTrans = null;

  private static final String SYSBAR_HEIGHT = "net.taldeTra.os.sysbar.height";

  /**
   * Names indexed directly by the int flash mode from FlashControl, with index 0 blank. A mode
   * outside 0..6 raises ArrayIndexOutOfBoundsException, which the callers' catch blocks print.
   */
  private static final String[] flashModeStrings = {
    "",
    "OFF",
    "AUTO",
    "AUTO_WITH_REDEYEREDUCE",
    "FORCE",
    "FORCE_WITH_REDEYEREDUCE",
    "FILLIN"
  };

  // Xlet UI state.
  private XletContext context;
  /**
   * Set by initUI from the XletContext. It holds the viewfinder component or the label, and it is
   * the source of the synthetic key events.
   */
  private java.awt.Container rootContainer;
  /**
   * Component returned by GUIControl.initDisplayMode. It stays null when the player has no
   * GUIControl, which sends the display to the label.
   */
  private javax.swing.JComponent viewfind;
  /**
   * The nearest Frame ancestor of rootContainer, found by initUI when the Xlet starts.
   */
  private java.awt.Frame rootFrame;

  // Label shown when no viewfinder is displayed.
  private javax.swing.JLabel label;

  // Keyboard listener class
  private class CapKeyListener implements java.awt.event.KeyListener
  {
    /**
     * CapKeyListener acts on Q, S and space, using the outer player, file, format and resolution
     * fields. This flag follows only the start and stop calls made here: it starts false even when
     * performTasks has already started the player for interactive stills.
     */
    boolean playing = false;
    boolean recording = false;
    boolean visible = true;
    /**
     * Base name and extension of the output file, computed when counter is 0. Every numbered
     * snapshot after that reuses them.
     */
    String filebase = "";
    String fileext = "";
    /**
     * Number of the next snapshot file. It advances at the end of the snapshot try block, so an
     * exception before that point reuses the same number.
     */
    int counter = 0;

    public CapKeyListener()
    {
    }

    public void keyTyped(java.awt.event.KeyEvent e)
    {
    }

    public void keyReleased(java.awt.event.KeyEvent e)
    {
    }

    /**
     * Key codes are compared with VK constants. The reader thread passes uppercase ASCII codes,
     * and these match VK_Q, VK_S and VK_SPACE because those constants equal the codes of 'Q', 'S'
     * and space.
     */
    public void keyPressed(java.awt.event.KeyEvent e)
    {
      try
      {
        switch (e.getKeyCode())
        {
          // Closing the player makes it deliver CLOSED, so playerUpdate sets done and wakes
          // performTasks. exit then hides the UI, closes the player if set, and notifies the
          // context.
          case java.awt.event.KeyEvent.VK_Q:
            System.out.println ("quit");
            player.close ();
            exit ();
            outstream = null;
            break;

          // Toggles between start and stop by this listener's own playing flag, not by the
          // player's actual state.
          case java.awt.event.KeyEvent.VK_S:
            if (!playing)
            {
              System.out.println ("start");
              player.start ();
              playing = true;
            }
            else
            {
              System.out.println ("stop");
              player.stop ();
              playing = false;
            }
            break;

          // Space first starts the player if this listener has not started it. In still mode it
          // then writes one numbered snapshot; video mode only flips the recording flag.
          case java.awt.event.KeyEvent.VK_SPACE:
            if (!playing)
              player.start ();
            if (still)
            {
              // Busy-waits until the player reports STARTED before requesting a snapshot.
              while (player.getState () != Player.STARTED)
                ;
              if (file != null)
              {
                // Example: file /d/pic.jpeg with format jpeg gives filebase pic and fileext .jpg,
                // so the snapshots are /d/pic_0.jpg, /d/pic_1.jpg and so on. Format png would give
                // .png. A name whose only dot is the first character keeps its full name as the
                // base.
                if (counter == 0)
                {
                  String path = file.getParent ();
                  String name = file.getName ();
                  int index = name.indexOf ('.');
                  if (index > 0)
                    name = name.substring (0, index);
                  filebase = name;
                  fileext = "." + (format.equals ("jpeg") ? "jpg" : format);
                }
                String fileName = filebase + "_" + counter + fileext;
                // The field is replaced by the numbered file, so getParent returns the same
                // directory for every later shot.
                file = new File (file.getParent (), fileName);
                // Take a snapshot into the numbered file.
                java.io.FileOutputStream snapFOS = null;
                try
                {
                  // Deleting first means createNewFile reports true even when a file of that name
                  // already existed.
                  if (file.exists())
                    file.delete();
                  outstream.println ("File " + file.getPath() + " created: " + file.createNewFile());
           		  VideoControl videoControl = (VideoControl)player.getControl(VideoControl.class.getName());
                  // Example: resolution 176x144 gives width 176, height 144 and the request
                  // encoding=jpeg&width=176&height=144. A resolution with no 'x' after its first
                  // character leaves the new file empty and still advances counter.
                  int index8 = resolution.indexOf('x');
                  if (index8 > 0)
                  {
                    int width8 = Integer.parseInt(resolution.substring(0, index8));
                    int height8 = Integer.parseInt(resolution.substring(index8 + 1));
                    String formatStr8 = "encoding=" + format + "&width=" + Integer.toString(width8) + "&height=" + Integer.toString(height8);
                    outstream.println("Format string is: " + formatStr8);
		    if (verbose)
		      outstream.println("CASE 2");
                    long snapA8 = System.currentTimeMillis();
                    byte[] snapshotContent8 = videoControl.getSnapshot (formatStr8);
                    if (verbose)
                      outstream.println ("Picture size is: " + snapshotContent8.length);
                    // The stream is set to null after closing, so the catch block closes it only
                    // when writing failed partway.
                    snapFOS = new java.io.FileOutputStream(file);
                    snapFOS.write (snapshotContent8);
                    snapFOS.flush();
                    snapFOS.close();
                    snapFOS = null;
                    long snapB8 = System.currentTimeMillis();
                    outstream.println ("time to take picture and write it out: " + Integer.toString (((int) (snapB8  - snapA8))) + "ms");
                  }
                  counter++;
                  player.stop();
                  player.start();
                }
                catch (Exception ex)
                {
                  ex.printStackTrace();
                  try
                  {
                    if (snapFOS != null)
                    {
                      snapFOS.close();
                      snapFOS = null;
                    }
                  }
                  catch (Exception ignore)
                  {
                  }
                }
              }
            }
            else
            {
              // Toggle recording state on spacebar
              if (recording != true)
              {
              }
              else
              {
              }
              recording = !recording;
            }
            break;

          default:
            break;
        }
      }
      catch (MediaException ex)
      {
        // Reached by a MediaException from the start and stop calls outside the snapshot block. It
        // is printed to standard error and the listener stays installed for the next key.
        System.err.println (ex);
      }

    }
  }

  // Public methods------------------------------------------------------------------------

  // Pick up player events. This is an asynchronous call back; closing the player
  // raises the done flag and wakes up the waiting capture thread.
  public synchronized void playerUpdate (Player noDPlayer, String status, Object event)
  {
    // Only CLOSED, RECORD_STARTED and RECORD_STOPPED are handled; other events such as STARTED or
    // STOPPED fall through with no effect.
    if (status == PlayerListener.CLOSED)
    {
      done = true;
      // Allowed because the method is synchronized on this. It ends the plain wait in interactive
      // mode and cuts short the wait(recordTime) or wait(1000) calls of one-shot recording.
      notifyAll();
    }
    else if (status == PlayerListener.RECORD_STARTED)
    {
      System.out.println ("Record started at " + event);
    }
    else if (status == PlayerListener.RECORD_STOPPED)
    {
      System.out.println ("Record stopped at " + event);
      // Only meaningful when a size limit was set. It releases the wait(1000) loop in
      // performTasks, which polls this flag.
      if (sizeLimit != Integer.MAX_VALUE)
        isMaxFileSizeReached = true; 
    }
  } // callback

  // Shell entry point: forwards the tokens, prefixed by the current working
  // directory, to a new JProc instance of this class and waits for it.
  public void execute (Env env, StringTokenizer st, InputStream stdin, PrintStream stdout, PrintStream stderr) throws Exception
  {
    // Two extra slots hold '-@' and the working directory, so processOptions can resolve relative
    // file names. Example: remaining tokens -m out.3gp become {-@, cwd, -m, out.3gp}.
    String cmd[] = new String [st.countTokens () + 2];
    int ci = 0;
    cmd [ci++] = "-@";
    cmd [ci++] = com.taldeTra.io.FileMultiplexer.getCWD ();
    while (ci < cmd.length)
      cmd [ci++] = st.nextToken ();
    final String cls = getClass ().getName ();
    JProc proc =
    JProc.newInstance
      (cls, 0,
       null, null,
       cls,
       cmd,
       stdin, stdout, stderr,
       null, null);
    Throwable ret = null;
    try
    {
      // Blocks until the launched instance ends. A nonzero status is only printed, not thrown.
      int status = proc.waitFor ();
      if (status != 0)
        System.out.println ("command exited with status: "+ status);
    }
    catch (Throwable t)
    {
      // ThreadDeath is rethrown so a stopped thread still unwinds. Every other Throwable is
      // printed and swallowed, and execute returns normally.
      if (t instanceof ThreadDeath)
      {
        throw (ThreadDeath) t;
      }
      System.out.println ("command exited with uncaught exception:");
      t.printStackTrace ();
    }
  } // execute

  // from Cmd interface -- return short string describing command instance.
  public String toString ()
  {
    return "cap -- command-line audio and video capture player";
  } // toString


  /**
   * Runs a whole capture session on the calling thread: parse options, build and realize the
   * player, query and set controls, set up the display, then capture in one-shot or interactive
   * mode. Failures after option parsing are caught and printed by the outer catch. Exceptions from
   * processOptions itself, such as a bad -z value, leave the method.
   */
  public void performTasks()
  {
    CameraControl cameraControl = null;

    OutputStream output = null;

    // True when there were no arguments, no file name, or an argument after the file name. In that
    // case the manual page is printed and no player is created.
    boolean displayHelp = processOptions();
    outstream = System.out;

    if (displayHelp)
    {
      displayManPage();
    }
    else
    {
      try
      {
        // If all three locator attempts in createPlayer fail, the final MediaException ends the
        // session through the outer catch.
        player = createPlayer();
        // Realizing comes before the getControl calls because JSR-135 players throw
        // IllegalStateException for getControl while unrealized. Each getControl returns null for
        // a control the player lacks.
        player.realize();

        // Registered before any start or record call, so CLOSED and RECORD_STOPPED reach
        // playerUpdate, which the waits below depend on.
        player.addPlayerListener(this);

        //get the controls
        cameraControl = (CameraControl)player.getControl(CameraControl.class.getName());
        ExposureControl exposureControl = (ExposureControl)player.getControl(ExposureControl.class.getName());
        FlashControl flashControl = (FlashControl)player.getControl(FlashControl.class.getName());
        FocusControl focusControl = (FocusControl)player.getControl(FocusControl.class.getName());
        SnapshotControl snapshotControl = (SnapshotControl)player.getControl(SnapshotControl.class.getName());
        ZoomControl zoomControl = (ZoomControl)player.getControl(ZoomControl.class.getName());
        GUIControl guiControl = (GUIControl)player.getControl(GUIControl.class.getName());
        VideoControl videoControl = (VideoControl)player.getControl(VideoControl.class.getName());
        VolumeControl volumeControl = (VolumeControl)player.getControl(VolumeControl.class.getName());
        RecordControl recordControl = (RecordControl)player.getControl(RecordControl.class.getName());
        FormatControl formatControl = (FormatControl)player.getControl(FormatControl.class.getName());
        ImageEffectControl imageEffectControl = (ImageEffectControl)player.getControl(ImageEffectControl.class.getName());
        OverlayControl overlayControl = (OverlayControl)player.getControl(OverlayControl.class.getName());

        if (verbose)
        {
          outstream.println("");
          if (formatControl != null)
          {
            outstream.println("FormatControl returns control of type: " + formatControl.getClass().getName());
          }
          else
          {
            outstream.println("FormatControl not available.");
          }
        }

        // A missing control only triggers a warning here. The display code below then falls back
        // to the label.
        if ((guiControl == null) && (viewfinder.equals("on")))
        {
          System.err.println("PROBLEM: Viewfinder was set to on but there is no GUIControl!");
        }

        if ((videoControl == null) && (viewfinder.equals("on")))
        {
          System.err.println("PROBLEM: Viewfinder was set to on but there is no VideoControl!");
        }

        if (verbose)
        {
          // Show the camera capabilities.
          displayCameraCapabilities(cameraControl);

          // Show the exposure capabilities.
          displayExposureCapabilities(exposureControl);

          // Show the flash capabilities.
          displayFlashCapabilities(flashControl);

          // Show the focus capabilities.
          displayFocusCapabilities(focusControl);

          // Show the zoom capabilities.
          displayZoomCapabilities(zoomControl);

          // Show the image effect capabilities.
          displayImageEffectCapabilities(imageEffectControl);

          // Show the overlay capabilities.
          displayOverlayCapabilities(overlayControl);

          // Show the options.
          displayOptions();
        }

        // Set the camera capabilities.
        setCameraOptions(cameraControl);

        // Set the snapshot capabilities.
        setSnapshotOptions(snapshotControl);

        // Set the exposure capabilities.
        setExposureOptions(exposureControl);

        // Set the image effect.
        setImageEffectOptions(imageEffectControl);

        // Set the overlay image(s).
        setOverlayOptions(overlayControl);

        // Printed only after all setters have run, so it shows what the controls report after
        // setting rather than what was requested.
        if (verbose)
        {
          // Show the settings.
          displayFinalSettings(cameraControl, snapshotControl, exposureControl, flashControl, focusControl, zoomControl, imageEffectControl, overlayControl);
        }


        // Now that controls have been set, determine whether a GUIControl should produce the display or not.
        if (guiControl != null)
        {
          // The display is requested as a java.awt.Component and cast to JComponent. It is created
          // only after every control has been set.
          viewfind = (javax.swing.JComponent)guiControl.initDisplayMode(GUIControl.USE_GUI_PRIMITIVE, new String("java.awt.Component"));
          if (verbose)
          {
            System.out.println("initDisplayMode returned " + viewfind);
          }
        }

        // The viewfinder is shown only when -v on was given and both the component and a
        // VideoControl exist. Otherwise the label fills the container.
        if ((viewfinder.equals("on")) && (viewfind != null) && (videoControl != null))
        {
          rootContainer.add(viewfind);
          videoControl.setVisible(true);
          // Hiding an already visible component and then showing it again forces a visibility
          // change on it.
          if (viewfind.isVisible())
          {
            System.err.println("TOGGLING");
            viewfind.setVisible(false);
          }
          videoControl.setVisible(true);
          viewfind.setVisible(true);
        }
        else
        {
          rootContainer.add(label);
          label.setVisible(true);
        }

        // Held in a final local so the anonymous reader thread below can read from it.
        final InputStream is = System.in;

        // The monitor is held for the whole capture. Each wait call releases it so the
        // synchronized playerUpdate can run and notify.
        synchronized (this)
        {
          // One-shot mode: a still without audio takes one snapshot. Every other combination,
          // including -p with -a, goes through the recording branch.
          if (!interactive)
          {
            // One shot mode.
            if (still && !audio)
            {
              // Still picture.
              player.start();
              while (player.getState() != Player.STARTED) ;  // spin


              // Without a file name nothing is captured, but the player is still stopped and
              // closed below.
              if (file != null)
              {
                java.io.FileOutputStream snapFOS = null;
                try
                {
                  if (file.exists())
                    file.delete();

                  outstream.println("File " + file.getPath() + " created: " + file.createNewFile());

                  int index6 = resolution.indexOf('x');
                  if (index6 > 0)
                  {
                    int width6 = 0;
                    int height6 = 0;
                    // With a visible viewfinder the snapshot is delayed by 3000 ms.
                    if (viewfind != null && viewfind.isVisible())
                    {
                      // Allow time for the viewfinder to spool up.
                      if (verbose)
                        outstream.println("Pausing to let viewfinder spool up");
                      Thread.sleep(3000);
                    }


                    // There is no local catch for a bad number here. A NumberFormatException falls
                    // to the catch below and leaves the newly created file empty.
                    width6 = Integer.parseInt(resolution.substring(0, index6));
                    height6 = Integer.parseInt(resolution.substring(index6 + 1));

                    // Take snapshot.
                    String formatStr6 = "encoding=" + format + "&width=" + Integer.toString(width6) + "&height=" + Integer.toString(height6);

                    outstream.println("Format string is: " + formatStr6);
		    if (verbose)
		        outstream.println("CASE 1");
		    long snapA6 = System.currentTimeMillis();
                    // getSnapshot returns the encoded image bytes, which are written to the file
                    // in one call. The printed time covers both capture and write.
                    byte[] snapshotContent6 = videoControl.getSnapshot (formatStr6);
                    if (verbose)
                      outstream.println ("Picture size is: " + snapshotContent6.length);
                    snapFOS = new java.io.FileOutputStream(file);
                    snapFOS.write (snapshotContent6);
                    snapFOS.flush();
                    snapFOS.close();
                    snapFOS = null;

		    long snapB6 = System.currentTimeMillis();
		    outstream.println ("time to take picture and write it out: " + Integer.toString (((int) (snapB6  - snapA6))) + "ms");
	          }
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                  try
                  {
                    if (snapFOS != null)
                    {
                      snapFOS.close();
                      snapFOS = null;
                    }
                  }
                  catch (Exception ignore)
                  {
                  }
                }
              }
              // close runs even when stop fails. It makes the player deliver CLOSED, which sets
              // done through playerUpdate.
              try
              {
                player.stop();
              }
              catch (MediaException ex)
              {
                ex.printStackTrace();
              }
              finally
              {
                player.close();
              }
            }
            else
            {
              // Video.
              player.start();
              while (player.getState() != Player.STARTED) ;  // spin

              // Recording happens only when a file was named. Otherwise the player is started,
              // then stopped and closed at once.
              if (file != null)
              {
                try
                {
		  // Example: file /d/clip.3gp gives the record location file:/d/clip.3gp. With -c the same
		  // path is opened as a FileOutputStream instead, and that stream is closed after the
		  // player.
		  if (!useOutputStream) 
		  {
                  	System.out.println("setRecordLocation: " + file.getAbsolutePath());
                  	recordControl.setRecordLocation("file:" + file.getAbsolutePath());
                  }
		  else
		  {
                  	System.out.println("setRecordStream: " + file.getAbsolutePath());
		  	output = new java.io.FileOutputStream (file.getAbsolutePath());
                  	
		  	recordControl.setRecordStream (output);
                   }

                  // Metadata is written only when the player offers a FormatControl, and the Title
                  // entry is the file's name.
                  if (formatControl != null)
                  {
                    formatControl.setMetadata("Title", file.getName());
                    formatControl.setMetadata("Author", "cap");
                    formatControl.setMetadata("Copyright", "Copyright (c) 2003, 2004 Example Corp.");
                    formatControl.setMetadata("Description", "lsh cap command");
                    formatControl.setMetadata("Rating", "A+");
                    formatControl.setMetadata("Version", "2.5");
                  }
                  // Mute follows -u: only the value on mutes, and any other value unmutes.
                  if (volumeControl != null)
                  {
                    if (mute.equals("on"))
                      volumeControl.setMute(true);
                    else
                      volumeControl.setMute(false);
                  }


		  // Record to sizeLimit size
		  if (sizeLimit != Integer.MAX_VALUE) 
                    recordControl.setRecordSizeLimit (sizeLimit);

                  recordControl.startRecord();

                  // With a size limit, the thread polls in one-second waits until playerUpdate
                  // reports RECORD_STOPPED. stopRecord, reset and commit are not called on this
                  // path.
                  if (sizeLimit != Integer.MAX_VALUE) 
		  {
	          	isMaxFileSizeReached = false;
	          	while (!isMaxFileSizeReached) 
                    		wait (1000);
                  } 
		  else 
		  {
		    // Record for recordTime
                    wait (recordTime);
                    // The wait releases the monitor, so a CLOSED event can end the pause early;
                    // stopRecord runs in either case.
                    recordControl.stopRecord();

                    // Toggle stuff
                    if (reset) 
                    	recordControl.reset();
                    // By default only commit runs. With -x, reset runs and commit is skipped; with
                    // -X, reset runs and then commit.
                    if (commit) 
                    	recordControl.commit();
                  }
                }
                catch(Exception e)
                {
                  e.printStackTrace();
                }
              }

              try
              {
                player.stop();
              }
              catch (MediaException ex)
              {
                ex.printStackTrace();
              }
              finally
              {
                player.close();
                // The FileOutputStream from -c is closed after the player; a failure there is only
                // printed.
                if (output != null)
                {
                  try
                  {
                    output.close();
                  }
                  catch (IOException ex)
                  {
                    ex.printStackTrace();
                  }
                }
              }
            }
          }
          else    // Interactive mode.
          {
            // Interactive stills start the player up front. In video mode, the S or space key
            // starts it through the listener.
            if (still)
            {
              player.start();
              while (player.getState() != Player.STARTED) ;  // wait for camera to fully initialize
            }

            // The reader thread turns each byte of standard input into a KEY_PRESSED event and
            // passes it straight to the container's key listeners on this thread.
            Thread t= new Thread (new Runnable()
                {
                  public void run()
                  {
                    // The listener array is read once when the thread starts, so listeners added
                    // later never receive these events.
                    java.awt.event.KeyListener[] localListener = rootContainer.getKeyListeners();
                    while (!done)
                    {
                      try
                      {
                        int keyCode = is.read ();
                        // End of input closes the player, as the Q key does, so the wait below ends.
                        if (keyCode < 0)
                        {
                          player.close ();
                          break;
                        }
						// Normalize to uppercase
                        if ((keyCode >= 97) && (keyCode <= 122))
                          keyCode = keyCode - 97 + 65;
                        // Example: typing q reads 113, which becomes 81, the code of VK_Q, and a
                        // space reads 32, which equals VK_SPACE. Bytes outside a..z are passed
                        // through unchanged.
                        java.awt.event.KeyEvent ke = new java.awt.event.KeyEvent (rootContainer, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, keyCode, (char) keyCode);
                        for (int i = 0; i < localListener.length; i++)
                          localListener[i].keyPressed (ke);
                      }
                      catch (IOException ex)
                      {
                      }
                    }
                  }
                });
            t.start ();
            // Both the Q key and end of input close the player, so either one ends this wait
            // through playerUpdate's notifyAll.
            wait ();    // Wait until inner player calls back on this and the .done flag is TRUE.
            // The reader thread is interrupted once the wait ends. Its loop also stops on its next
            // pass because done is now true.
            t.interrupt ();

          } // interactive
        } // synchronized (this)
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    } // displayHelp
  } // performTasks


  /**
   * Reads the argument array from the Xlet context, sets a field for each flag, and takes the
   * first non-option argument as the output file. Returns true when the manual page should be
   * shown. Overlay groups are collected in Vectors and turned into parallel int arrays at the end.
   */
  public boolean processOptions()
  {
    String []args = (String []) context.getXletProperty (XletContext.ARGS);
    boolean parsing = true;
    Vector overlaysVector = null;
    Vector overXVector = null;
    Vector overYVector = null;
    Vector overOrderVector = null;
    Vector overTransVector = null;

    if (args != null) 
    {
     for (int i = 0; i < args.length; ) 
     {
      String arg = args [i++];

      // Only the second character is examined, so -view acts as -v. A lone '-' has length 1 and is
      // treated as a file name.
      if (parsing && arg.length () > 1 && arg.charAt (0) == '-') 
      {           //It's an option
        switch (arg.charAt (1)) 
        {
          case 'p': still = true; break;
          // A flag that takes a value uses the next argument only when one remains; otherwise the
          // flag does nothing.
          case 'u': if (i < args.length) mute = args[i++].toLowerCase(); break;
          case 'a': audio = true; break;
          case 'm': still = false; break;
          // -b reads the preset, then up to three optional values while they do not start with
          // '-', and the final i++ skips the '-' terminator. Example: -b monochrome
          // SCOPE_LIVE_ONLY true true - sets all four fields. The optional reads index args[i]
          // without a length check, so the terminator must be present.
          case 'b': if (i < args.length) 
          {
            imageEffect = args[i++].toLowerCase();
            if (args[i].charAt(0) != '-')
              iEffectScope = args[i++].toUpperCase();
            if (args[i].charAt(0) != '-')
              iEffectEnabled = Boolean.valueOf (args[i++]).booleanValue ();
            if (args[i].charAt(0) != '-')
              iEffectEnforced = Boolean.valueOf (args[i++]).booleanValue ();
            i++;
          }
          break;
          case 'c': useOutputStream = true; break;
          // A non-numeric time is printed and the previous recordTime is kept (15000 by default);
          // the token is consumed either way.
          case 't': if (i < args.length) 
          {
            try 
            {
              recordTime = Long.parseLong (args[i]);
            } catch (NumberFormatException ex) 
            {
              ex.printStackTrace ();
            }
            i++;
          }
          break;
          // Unlike -t, a non-numeric size throws NumberFormatException out of processOptions and
          // then out of performTasks.
          case 'z': if (i < args.length) 
          {
            sizeLimit = Integer.parseInt (args[i]);
            i++;
          }
          break;
          // -o takes image, x, y and order, then an optional transparent color, then a '-' that
          // the final i++ skips. Example: -o blink.gif 0 0 0x0e - gives order 14. Since no color
          // comes before the '-', the entry gets the marker that later becomes -1.
          case 'o': if (i < args.length) 
          {
            if (overlaysVector == null) 
            {
              // Create Vectors.
              overlaysVector = new Vector();
              overXVector = new Vector();
              overYVector = new Vector();
              overOrderVector = new Vector();
              overTransVector = new Vector();
            }
  
            overlaysVector.add(args[i++].toLowerCase());
            overXVector.add(args[i++]);
            overYVector.add(args[i++]);
            overOrderVector.add(args[i++]);
            if (args[i].charAt(0) != '-')
            {
              overTransVector.add(args[i++].toLowerCase());
            } 
            else
            {
              overTransVector.add("0xffffffff");
            }
            i++;
          }
          break;
          // -x and -X both request a reset; only -x also clears commit.
          case 'x': reset=true; commit=false; break;
          case 'X': reset=true; break;
          case 'r': if (i < args.length) resolution = args[i++].toLowerCase(); break;
          case 'e': if (i < args.length) exposure = args[i++].toLowerCase(); break;
          case 's': if (i < args.length) shutter = args[i++].toLowerCase(); break;
          case 'f': if (i < args.length) format = args[i++].toLowerCase(); break;
          case 'R': if (i < args.length) videoBitRate = Integer.parseInt (args[i++]); break;
          case 'v': if (i < args.length) viewfinder = args[i++].toLowerCase(); break;
          case 'n': if (i < args.length) encoding = args[i++].toLowerCase(); break;
          // -@ carries the working directory that execute inserts in front of the user's tokens.
          case '@': if (i < args.length) pwd = args[i++]; break;
          case 'i': interactive = true; break;
          // -q and unrecognized flag letters are accepted and have no effect.
          case 'q': break;
          case 'V': verbose = true; break;
          default: break;
        }
      }
      else if (!parsing)
      {
        // Any argument after the file name turns parsing back to true and stops the loop, which
        // makes performTasks show the manual page.
        parsing = true;
        break;
      }
      else 
      {
        // The first non-option argument is the file name. Setting parsing to false here is the
        // only way the method can return false.
        parsing = false;
        String filename = arg;
        // If no device identifier, treat as ush filename and add pwd to it.
        if (filename.indexOf (':') < 0 && filename.charAt (0) != '/') 
          filename = pwd + filename;
        // Example: with pwd /d/ the name pic.jpg becomes /d/pic.jpg. /tmp/pic.jpg and any name
        // containing ':' are used as given.
        file = new File (filename);
      }
    }
    // x and y must be decimal and go through Integer.parseInt, while order and color also accept
    // 0x hexadecimal through parseNumber. A bad value throws out of processOptions.
    if (overlaysVector != null) 
    {
      // for each vector, convert to an array
      overlays = (String []) overlaysVector.toArray(new String[0]);
      String[] tempOverX = (String []) overXVector.toArray(new String[0]);
      overX = new int[tempOverX.length];
      for (int j = 0; j < tempOverX.length; j++)
        overX[j] = Integer.parseInt(tempOverX[j]);
      String[] tempOverY = (String []) overYVector.toArray(new String[0]);
      overY = new int[tempOverY.length];
      for (int j = 0; j < tempOverY.length; j++)
        overY[j] = Integer.parseInt(tempOverY[j]);
      String[] tempOverOrder = (String []) overOrderVector.toArray(new String[0]);
      overOrder = new int[tempOverOrder.length];
      for (int j = 0; j < tempOverOrder.length; j++)
        overOrder[j] = parseNumber(tempOverOrder[j]);
      String[] tempOverTrans = (String []) overTransVector.toArray(new String[0]);
      overTrans = new int[tempOverTrans.length];
      // A given color is parsed as a decimal or 0x-prefixed hexadecimal int; only the marker string maps to -1.
      for (int j = 0; j < tempOverTrans.length; j++)
        if (tempOverTrans[j].equals("0xffffffff"))
          overTrans[j] = -1;
        else
          overTrans[j] = parseNumber(tempOverTrans[j]);
    }
    }

    return (parsing);
  }

  // Parses a decimal int, or a hexadecimal one when prefixed by 0x.
  private static int parseNumber(String s)
  {
    // Hex goes through Long.parseLong and is narrowed to int, so 0xffffffff gives -1 and any value
    // from 0x80000000 up becomes negative. Decimal input must fit in an int.
    if (s.startsWith("0x") || s.startsWith("0X"))
      return (int) Long.parseLong(s.substring(2), 16);
    return Integer.parseInt(s);
  }

  /**
   * Prints rotation, exposure modes and the supported still and video resolutions. Each query sits
   * in its own try, so one failing query does not hide the rest.
   */
  public void displayCameraCapabilities(CameraControl cameraControl)
  {
    outstream.println("");
    outstream.println("Camera control capabilities: ");
    if (cameraControl != null)
    {
      try
      {
        String rotation = "Unknown.";
        int rot = cameraControl.getCameraRotation();
        if (rot == 2)
        {
          rotation = "Counter Clockwise 90 degrees.";
        }
        else if (rot == 3)
        {
          rotation = "Clockwise 90 degrees.";
        }
        else if (rot == 1)
        {
          rotation = "None.";
        }
        outstream.println("Camera Rotation: " + rotation);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method getCameraRotation generated an exception: " + e.getMessage());
      }

      try
      {
        String[] modes = cameraControl.getSupportedExposureModes();
        if ((modes != null) && (modes.length > 0))
        {
          outstream.println("Camera supports " + modes.length + " modes.");
          for (int i = 0; i < modes.length; i++)
          {
            outstream.println("Mode " + i + " is " + modes[i] + ".");
          }
        }
        else
        {
          outstream.println("Camera does not support any modes!");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method getSupportedExposureModes generated an exception: " + e.getMessage());
      }

      try
      {
        int[] resolutions = cameraControl.getSupportedStillResolutions();
        if ((resolutions != null) && (resolutions.length > 0))
        {
          // Resolutions arrive as flat width/height pairs, so the count is half the length.
          // Example: {176,144,640,480} reports 2 resolutions, the second printed as Resolution 1
          // is 640x480.
          outstream.println("Camera supports " + (resolutions.length / 2) + " still resolutions.");
          for (int i = 0; i < resolutions.length; i = i + 2)
          {
            outstream.println("Resolution " + (i / 2) + " is " + resolutions[i] + "x" + resolutions[i + 1] + ".");
          }
        }
        else
        {
          outstream.println("Camera does not support any still resolutions!");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method getSupportedStillResolutions generated an exception: " + e.getMessage());
      }

      try
      {
        int[] resolutions = cameraControl.getSupportedVideoResolutions();
        if ((resolutions != null) && (resolutions.length > 0))
        {
          outstream.println("Camera supports " + (resolutions.length / 2) + " video resolutions.");
          for (int i = 0; i < resolutions.length; i = i + 2)
          {
            outstream.println("Resolution " + (i / 2) + " is " + resolutions[i] + "x" + resolutions[i + 1] + ".");
          }
        }
        else
        {
          outstream.println("Camera does not support any video resolutions!");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method getSupportedVideoResolutions generated an exception: " + e.getMessage());
      }
    }
    else
    {
      outstream.println("Camera control not available!");
    }
  }

  /**
   * Prints the supported exposure compensations, F stops, ISOs and light meterings. Each list has
   * its own try and is reported as unsupported when null or empty.
   */
  public void displayExposureCapabilities(ExposureControl exposureControl)
  {
    outstream.println("");
    outstream.println("Exposure control capabilities: ");
    if (exposureControl != null)
    {
      try
      {
        int[] compensations = exposureControl.getSupportedExposureCompensations();
        if ((compensations != null) && (compensations.length > 0))
        {
          outstream.println("Camera supports " + compensations.length + " exposure compensations.");
          for (int i = 0; i < compensations.length; i++)
          {
            outstream.println("Compensation " + i + " is " + compensations[i] + ".");
          }
        }
        else
        {
          outstream.println("Camera does not support any exposure compensations!");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method getSupportedExposureCompensations generated an exception: " + e.getMessage());
      }

      try
      {
        int[] stops = exposureControl.getSupportedFStops();
        if ((stops != null) && (stops.length > 0))
        {
          outstream.println("Camera supports " + stops.length + " F Stops.");
          for (int i = 0; i < stops.length; i++)
          {
            outstream.println("F Stop " + i + " is " + stops[i] + ".");
          }
        }
        else
        {
          outstream.println("Camera does not support any F Stops!");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method getSupportedFStops generated an exception: " + e.getMessage());
      }

      try
      {
        int[] isoList = exposureControl.getSupportedISOs();
        if ((isoList != null) && (isoList.length > 0))
        {
          outstream.println("Camera supports " + isoList.length + " ISOs.");
          for (int i = 0; i < isoList.length; i++)
          {
            outstream.println("ISO " + i + " is " + isoList[i] + ".");
          }
        }
        else
        {
          outstream.println("Camera does not support any ISOs!");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method getSupportedISOs generated an exception: " + e.getMessage());
      }

      try
      {
        String[] modes = exposureControl.getSupportedLightMeterings();
        if ((modes != null) && (modes.length > 0))
        {
          outstream.println("Camera supports " + modes.length + " light meterings.");
          for (int i = 0; i < modes.length; i++)
          {
            outstream.println("Light metering " + i + " is " + modes[i] + ".");
          }
        }
        else
        {
          outstream.println("Camera does not support any light meterings!");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method getSupportedLightMeterings generated an exception: " + e.getMessage());
      }
    }
    else
    {
      outstream.println("Exposure control not available!");
    }
  }

  public void displayFlashCapabilities(FlashControl flashControl)
  {
    outstream.println("");
    outstream.println("Flash control capabilities: ");
    if (flashControl != null)
    {
      try
      {
        int[] modes = flashControl.getSupportedModes();
        if ((modes != null) && (modes.length > 0))
        {
          outstream.println("Camera supports " + modes.length + " flash modes.");
          for (int i = 0; i < modes.length; i++)
          {
            // Each returned mode indexes flashModeStrings. An index outside the table is caught
            // below and its message printed.
            outstream.println("Flash mode " + i + " is " + flashModeStrings[modes[i]] + ".");
          }
        }
        else
        {
          outstream.println("Camera does not support any flash modes!");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method getSupportedModes generated an exception: " + e.getMessage());
      }
    }
    else
    {
      outstream.println("Flash control not available!");
    }
  }

  /**
   * Prints focus steps, minimum focus and the auto, manual and macro support flags. Each query is
   * isolated in its own try.
   */
  public void displayFocusCapabilities(FocusControl focusControl)
  {
    outstream.println("");
    outstream.println("Focus control capabilities: ");
    if (focusControl != null)
    {
      try
      {
        int focusSteps = focusControl.getFocusSteps();
        outstream.println("Camera supports " + focusSteps + " focus steps.");
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method getFocusSteps generated an exception: " + e.getMessage());
      }

      try
      {
        int minFocus = focusControl.getMinFocus();
        outstream.println("Camera supports " + minFocus + " minimum focus.");
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method getMinFocus generated an exception: " + e.getMessage());
      }

      try
      {
        if (focusControl.isAutoFocusSupported())
        {
          outstream.println("Camera supports auto focus.");
        }
        else
        {
          outstream.println("Camera does not support auto focus.");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method isAutoFocusSupported generated an exception: " + e.getMessage());
      }

      try
      {
        if (focusControl.isManualFocusSupported())
        {
          outstream.println("Camera supports manual focus.");
        }
        else
        {
          outstream.println("Camera does not support manual focus.");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method isManualFocusSupported generated an exception: " + e.getMessage());
      }

      try
      {
        if (focusControl.isMacroSupported())
        {
          outstream.println("Camera supports macro focus.");
        }
        else
        {
          outstream.println("Camera does not support macro focus.");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method isMacroSupported generated an exception: " + e.getMessage());
      }
    }
    else
    {
      outstream.println("Focus control not available!");
    }
  }

  /**
   * Prints digital and optical zoom levels, their maximums and the minimum focal length. A failing
   * query does not stop the ones after it.
   */
  public void displayZoomCapabilities(ZoomControl zoomControl)
  {
    outstream.println("");
    outstream.println("Zoom control capabilities: ");
    if (zoomControl != null)
    {
      try
      {
        int digiSteps = zoomControl.getDigitalZoomLevels();
        outstream.println("Camera supports " + digiSteps + " digital zoom levels.");
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method getDigitalZoomLevels generated an exception: " + e.getMessage());
      }

      try
      {
        int digiMax = zoomControl.getMaxDigitalZoom();
        outstream.println("Camera supports " + digiMax + " max digital zoom.");
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method getMaxDigitalZoom generated an exception: " + e.getMessage());
      }

      try
      {
        int optMax = zoomControl.getMaxOpticalZoom();
        outstream.println("Camera supports " + optMax + " max optical zoom.");
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method getMaxOpticalZoom generated an exception: " + e.getMessage());
      }

      try
      {
        int minFocus = zoomControl.getMinFocalLength();
        outstream.println("Camera supports " + minFocus + " min focal length.");
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method getMinFocalLength generated an exception: " + e.getMessage());
      }

      try
      {
        int optSteps = zoomControl.getOpticalZoomLevels();
        outstream.println("Camera supports " + optSteps + " optical zoom levels.");
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Method getOpticalZoomLevels generated an exception: " + e.getMessage());
      }
    }
    else
    {
      outstream.println("Zoom control not available!");
    }
  }

  /**
   * Prints the current and supported presets, the scope, and the enabled and enforced states.
   * These calls have no local try, so any exception goes straight to the outer catch of
   * performTasks.
   */
  public void displayImageEffectCapabilities(ImageEffectControl imageEffectControl)
  {
    outstream.println("");
    outstream.println("Image Effect control capabilities: ");
    if (imageEffectControl != null)
    {
      outstream.println("Current Image Effect Preset is : " + imageEffectControl.getPreset());
      String [] presetNames = imageEffectControl.getPresetNames();
      if (presetNames != null)
      {
        for (int i = 0; i < presetNames.length; i++)
          outstream.println("Supported Image Effect Preset [" + i + "] is : " + presetNames[i]);
      }

      int scope = imageEffectControl.getScope();
      if (scope == ImageEffectControl.SCOPE_LIVE_AND_RECORD)
        outstream.println("Image Effect scope is Live and Record.");
      else if (scope == ImageEffectControl.SCOPE_LIVE_ONLY)
        outstream.println("Image Effect scope is Live only.");
      else if (scope == ImageEffectControl.SCOPE_RECORD_ONLY)
        outstream.println("Image Effect scope is Record only.");
      else
        outstream.println("Image Effect scope is unknown value: " + scope);

      outstream.println("Image Effect Enabled is : " + imageEffectControl.isEnabled());
      outstream.println("Image Effect Enforced is : " + imageEffectControl.isEnforced());
    }
    else
    {
      outstream.println("Image Effect control not available!");
    }
  }

  /**
   * Same report for the overlay control, plus its image count, and likewise without a local try.
   */
  public void displayOverlayCapabilities(OverlayControl overlayControl)
  {
    outstream.println("");
    outstream.println("Overlay control capabilities: ");
    if (overlayControl != null)
    {
      outstream.println("Current Overlay Preset is : " + overlayControl.getPreset());
      String [] presetNames = overlayControl.getPresetNames();
      if (presetNames != null)
      {
        for (int i = 0; i < presetNames.length; i++)
          outstream.println("Supported Overlay Preset [" + i + "] is : " + presetNames[i]);
      }

      int scope = overlayControl.getScope();
      if (scope == OverlayControl.SCOPE_LIVE_AND_RECORD)
        outstream.println("Overlay scope is Live and Record.");
      else if (scope == OverlayControl.SCOPE_LIVE_ONLY)
        outstream.println("Overlay scope is Live only.");
      else if (scope == OverlayControl.SCOPE_RECORD_ONLY)
        outstream.println("Overlay scope is Record only.");
      else
        outstream.println("Overlay scope is unknown value: " + scope);

      outstream.println("Overlay Enabled is : " + overlayControl.isEnabled());
      outstream.println("Overlay Enforced is : " + overlayControl.isEnforced());
      outstream.println("Overlay image count is : " + overlayControl.numberOfImages());
    }
    else
    {
      outstream.println("Overlay control not available!");
    }
  }

  /**
   * Echoes the requested options. The file appears as its directory and its name cut at the first
   * dot, and an overlay whose overTrans is negative is shown as not set.
   */
  public void displayOptions()
  {
    outstream.println("");
    outstream.println("Requested settings: ");
    if (still)
    {
      outstream.println("Still image capture.");
    }
    else
    {
      outstream.println("Video capture.");
    }
    outstream.println("Resolution: " + resolution);
    outstream.println("Shutter: " + shutter);
    outstream.println("Exposure: " + exposure);
    outstream.println("Viewfinder: " + viewfinder);
    if (interactive)
    {
      outstream.println("Interactive mode.");
    }
    else
    {
      outstream.println("One shot mode.");
    }
    if (file != null)
    {
      String path = file.getParent();
      String name = file.getName();
      int index = name.indexOf('.');
      if (index > 0)
      {
        name = name.substring(0, index);
      }
      outstream.println("Directory: " + path);
      outstream.println("File name: " + name);
      outstream.println("Format: " + format);
    }
    else
    {
      outstream.println("Could not instantiate output file.");
    }
    if (imageEffect != null)
    {
      outstream.println("Image effect: " + imageEffect);
      outstream.println("Image scope: " + iEffectScope);
      outstream.println("Image enabled: " + iEffectEnabled);
      outstream.println("Image enforced: " + iEffectEnforced);
    }
    else
    {
      outstream.println("Image effect: not requested");
    }
    if (overlays != null)
    {
      for (int i = 0; i < overlays.length; i++)
      {
        outstream.println("Overlay image[" + i + "]: " + overlays[i]);
        outstream.println("Overlay x[" + i + "]: " + overX[i]);
        outstream.println("Overlay y[" + i + "]: " + overY[i]);
        outstream.println("Overlay order[" + i + "]: " + overOrder[i]);
        if (overTrans[i] >= 0)
          outstream.println("Overlay transparent[" + i + "]: " + overTrans[i]);
        else
          outstream.println("Overlay transparent[" + i + "]: not set");
      }
    }
    else
    {
      outstream.println("Overlays: not requested");
    }
  }

  /**
   * Applies the resolution and exposure mode and turns on shutter feedback. A requested value is
   * applied only if it appears in the camera's supported list; otherwise it is skipped, with a
   * message for resolutions.
   */
  public void setCameraOptions(CameraControl cameraControl)
  {
    if (verbose)
      outstream.println("Setting camera control options. ");
    if (cameraControl != null)
    {
      // Set the camera resolution.
      int index1 = resolution.indexOf('x');
      if (index1 > 0)
      {
        int width1 = 0;
        int height1 = 0;
        try
        {
          width1 = Integer.parseInt(resolution.substring(0, index1));
          height1 = Integer.parseInt(resolution.substring(index1 + 1));
          if (still)
          {
            // Still capture.
            try
            {
              // Scans the width/height pairs two entries at a time, and the pair's index divided
              // by 2 is the resolution number. Example: supported {160,120,176,144} and 176x144
              // match at index 2, so setStillResolution(1) is called.
              int[] supportedStillResolutions = cameraControl.getSupportedStillResolutions();
              boolean found = false;
              int index = 0;
              int len = supportedStillResolutions.length;
              while ((!found) && (index < len))
              {
                if ((supportedStillResolutions[index] == width1) && (supportedStillResolutions[index + 1] == height1))
                {
                  found = true;
                }
                else
                {
                  index += 2;
                }
              }
              if (found)
              {
                cameraControl.setStillResolution(index / 2);
              }
              else
              {
                outstream.println("Still resolution " + resolution + " not supported.");
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
              outstream.println(e.getMessage());
            }
          }
          else
          {
            // Video capture.
            try
            {
              // Same pair scan over the video list, ending in setVideoResolution.
              int[] supportedVideoResolutions = cameraControl.getSupportedVideoResolutions();
              boolean found = false;
              int index = 0;
              int len = supportedVideoResolutions.length;
              while ((!found) && (index < len))
              {
                if ((supportedVideoResolutions[index] == width1) && (supportedVideoResolutions[index + 1] == height1))
                {
                  found = true;
                }
                else
                {
                  index += 2;
                }
              }
              if (found)
              {
                cameraControl.setVideoResolution(index / 2);
              }
              else
              {
                outstream.println("Video resolution " + resolution + " not supported.");
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
              outstream.println(e.getMessage());
            }
          }
        }
        catch (NumberFormatException e)
        {
          // A width or height that is not a number skips only the resolution step; the exposure
          // mode and shutter feedback are still applied.
          e.printStackTrace();
        }
      }
      else
      {
        outstream.println("Resolution " + resolution + " incorrectly formatted.");
      }

      // Set the camera exposure mode.
      if (!AUTO.equals(exposure))
      {
        try
        {
          // The lowercased -e value must equal a supported mode string exactly. A mode with no
          // match is skipped without any message.
          String []modes = cameraControl.getSupportedExposureModes();
          boolean found = false;
          int index = 0;
          int len = modes.length;
          while ((!found) && (index < len))
          {
            if (exposure.equals(modes[index]))
            {
              found = true;
              cameraControl.setExposureMode(exposure);
            }
            else
            {
              index++;
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          outstream.println(e.getMessage());
        }
      }

      try
      {
        // Shutter feedback is enabled on every run that has a CameraControl, whatever the options.
        cameraControl.enableShutterFeedback(true);
      }
      catch (MediaException e)
      {
        e.printStackTrace();
        outstream.println(e.getMessage());
      }
    }
    else
    {
      outstream.println("Cannot set camera settings because camera control is null.");
    }
  }

  /**
   * Points the SnapshotControl at the output file: its directory, the whole file name as prefix,
   * and the format as suffix. Example: /d/pic.jpg with format jpeg gives directory /d, prefix
   * pic.jpg and suffix jpeg.
   */
  public void setSnapshotOptions(SnapshotControl snapshotControl)
  {
    if (verbose)
      outstream.println("Setting snapshot control options. ");
    if (snapshotControl != null)
    {
      // Set the output file.
      if (file != null)
      {
        String path = file.getParent();
        String name = file.getName();

        try
        {
          snapshotControl.setDirectory(path);
          snapshotControl.setFilePrefix(name);
          snapshotControl.setFileSuffix(format);
        }
        catch (IllegalArgumentException e)
        {
          // An IllegalArgumentException from any of the three setters is reported as unsupported
          // settings; other exceptions print their message instead.
          e.printStackTrace();
          outstream.println("Snapshot Control settings not supported! ");
        }

        catch (Exception e)
        {
          e.printStackTrace();
          outstream.println(e.getMessage());
        }
      }
      else
      {
        outstream.println("Cannot set snapshot settings because the file could not be resolved.");
      }
    }
    else
    {
      if (verbose)
        outstream.println("Cannot set snapshot settings because snapshot control is null.");
    }
  }

  /**
   * Turns the -s denominator into an exposure time. auto, or a value that is not a number, sends 0
   * instead.
   */
  public void setExposureOptions(ExposureControl exposureControl)
  {
    if (verbose)
      outstream.println("Setting exposure control options. ");
    if (exposureControl != null)
    {
      // Set the exposure; a time of 0 selects automatic exposure.
      try
      {
        if (!AUTO.equals(shutter))
        {
          try
          {
            // Integer division: shutter 125 gives 1000000 / 125 = 8000, and 15 gives 66666. A
            // shutter of 0 throws ArithmeticException, which the outer catch prints without
            // setting any time.
            int time = 1000000 / Integer.parseInt(shutter);
            exposureControl.setExposureTime(time);
          }
          catch (NumberFormatException e)
          {
            e.printStackTrace();
            exposureControl.setExposureTime(0);
          }
        }
        else
        {
          exposureControl.setExposureTime(0);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println(e.getMessage());
      }
    }
    else
    {
      if (verbose)
        outstream.println("Cannot set exposure settings because exposure control is null.");
    }
  }

  /**
   * Sets the preset when -b gave one, maps the scope name to a constant, and always applies the
   * enabled and enforced flags.
   */
  public void setImageEffectOptions(ImageEffectControl imageEffectControl)
  {
    if (verbose)
      outstream.println("Setting image effect control options. ");
    if (imageEffectControl != null)
    {
      try
      {
        if (imageEffect != null)
          imageEffectControl.setPreset(imageEffect);

        // A scope name that matches none of the three leaves the control's scope as it was.
        if (iEffectScope.equals("SCOPE_LIVE_AND_RECORD"))
          imageEffectControl.setScope(ImageEffectControl.SCOPE_LIVE_AND_RECORD);
        else if (iEffectScope.equals("SCOPE_RECORD_ONLY"))
          imageEffectControl.setScope(ImageEffectControl.SCOPE_RECORD_ONLY);
        else if (iEffectScope.equals("SCOPE_LIVE_ONLY"))
          imageEffectControl.setScope(ImageEffectControl.SCOPE_LIVE_ONLY);

        imageEffectControl.setEnabled(iEffectEnabled);
        imageEffectControl.setEnforced(iEffectEnforced);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        outstream.println("Failed to set image effect.");
      }
    }
    else
    {
      if (verbose)
        outstream.println("Cannot set image effect settings because image effect control is null.");
    }
  }

  /**
   * Inserts each -o image at its x, y and order, passing the transparent color only when overTrans
   * is not negative. Each image has its own try that catches only IllegalArgumentException, so one
   * rejected image does not stop the rest.
   */
  public void setOverlayOptions(OverlayControl overlayControl)
  {
    if (verbose)
      outstream.println("Setting overlay control options. ");
    if (overlayControl != null)
    {
      if (overlays != null)
      {
        for (int i = 0; i < overlays.length; i++)
        {
          try
          {
            if (overTrans[i] >= 0)
              overlayControl.insertImage(overlays[i], overX[i], overY[i], overOrder[i], overTrans[i]);
            else
              overlayControl.insertImage(overlays[i], overX[i], overY[i], overOrder[i]);
          }
          catch (IllegalArgumentException e)
          {
            e.printStackTrace();
            outstream.println("Failed to add overlay image[" + i + "].");
          }
        }
      }
    }
    else
    {
      if (verbose)
        outstream.println("Cannot set overlay settings because overlay control is null.");
    }
  }

  /**
   * Prints the controls' values after the setters ran, with one try per query. The resolution
   * lines look up the current index in the supported pair lists.
   */
  public void displayFinalSettings (CameraControl cameraControl, SnapshotControl snapshotControl, ExposureControl exposureControl, FlashControl flashControl, FocusControl focusControl, ZoomControl zoomControl, ImageEffectControl imageEffectControl, OverlayControl overlayControl)
  {
    outstream.println("");
    outstream.println("Final settings: ");
    outstream.println("Camera settings: ");
    if (cameraControl != null)
    {
      try
      {
        String rotation = "Unknown.";
        int rot = cameraControl.getCameraRotation();
        if (rot == 2)
        {
          rotation = "Counter Clockwise 90 degrees.";
        }
        else if (rot == 3)
        {
          rotation = "Clockwise 90 degrees.";
        }
        else if (rot == 1)
        {
          rotation = "None.";
        }
        outstream.println("Camera Rotation: " + rotation);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      try
      {
        boolean state = cameraControl.isShutterFeedbackEnabled();
        if (state)
        {
          outstream.println("Shutter feedback is enabled.");
        }
        else
        {
          outstream.println("Shutter feedback is not enabled.");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      try
      {
        String mode = cameraControl.getExposureMode();
        outstream.println("Exposure Mode: " + mode + ".");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      try
      {
        int[] resolutions = cameraControl.getSupportedStillResolutions();
        // Example: still resolution index 1 reads entries 2 and 3 of the supported list.
        int index = cameraControl.getStillResolution() * 2;
        outstream.println("Still resolution: " + resolutions[index] + "x" + resolutions[index + 1] + ".");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      try
      {
        int index = cameraControl.getVideoResolution() * 2;
        int[] resolutions = cameraControl.getSupportedVideoResolutions();
        outstream.println("Video resolution: " + resolutions[index] + "x" + resolutions[index + 1] + ".");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    outstream.println("");
    outstream.println("Exposure settings: ");
    if (exposureControl != null)
    {
      try
      {
        int value = exposureControl.getExposureCompensation();
        outstream.println("Exposure compensation: " + value + ".");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      try
      {
        int value = exposureControl.getExposureTime();
        outstream.println("Exposure time: " + value + ".");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      try
      {
        int value = exposureControl.getExposureValue();
        outstream.println("Exposure value: " + value + ".");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      try
      {
        int value = exposureControl.getFStop();
        outstream.println("F Stop: " + value + ".");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      try
      {
        int value = exposureControl.getISO();
        outstream.println("ISO: " + value + ".");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      try
      {
        String value = exposureControl.getLightMetering();
        outstream.println("Light metering: " + value + ".");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    outstream.println("");
    outstream.println("Flash settings: ");
    if (flashControl != null)
    {
      try
      {
        int value = flashControl.getMode();
        // Same table lookup as in displayFlashCapabilities; an out-of-range mode is caught and
        // printed.
        outstream.println("Flash mode: " + flashModeStrings[value] + ".");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    outstream.println("");
    outstream.println("Focus settings: ");
    if (focusControl != null)
    {
      try
      {
        int value = focusControl.getFocus();
        outstream.println("Focus: " + value + ".");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      try
      {
        boolean value = focusControl.getMacro();
        outstream.println("Macro: " + value + ".");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    outstream.println("");
    outstream.println("Snapshot settings: ");
    if (snapshotControl != null)
    {
      try
      {
        outstream.println("Directory: " + snapshotControl.getDirectory() + ".");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      try
      {
        outstream.println("File prefix: " + snapshotControl.getFilePrefix() + ".");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      try
      {
        outstream.println("File suffix: " + snapshotControl.getFileSuffix() + ".");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    outstream.println("");
    outstream.println("Zoom settings: ");
    if (zoomControl != null)
    {
      try
      {
        int level = zoomControl.getDigitalZoom();
        outstream.println("Digital zoom: " + level + ".");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      try
      {
        int level = zoomControl.getOpticalZoom();
        outstream.println("Optical zoom: " + level + ".");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    outstream.println("");
    outstream.println("Image Effect settings: ");
    // Image effect and overlay values are read without a local try, unlike the other sections of
    // this method.
    if (imageEffectControl != null)
    {
      outstream.println("Current Image Effect Preset is : " + imageEffectControl.getPreset());

      int scope = imageEffectControl.getScope();
      if (scope == ImageEffectControl.SCOPE_LIVE_AND_RECORD)
        outstream.println("Image Effect scope is Live and Record.");
      else if (scope == ImageEffectControl.SCOPE_LIVE_ONLY)
        outstream.println("Image Effect scope is Live only.");
      else if (scope == ImageEffectControl.SCOPE_RECORD_ONLY)
        outstream.println("Image Effect scope is Record only.");
      else
        outstream.println("Image Effect scope is unknown value: " + scope);

      outstream.println("Image Effect Enabled is : " + imageEffectControl.isEnabled());
      outstream.println("Image Effect Enforced is : " + imageEffectControl.isEnforced());
    }

    outstream.println("");
    outstream.println("Overlay settings: ");
    if (overlayControl != null)
    {
      outstream.println("Current Overlay Preset is : " + overlayControl.getPreset());

      int scope = overlayControl.getScope();
      if (scope == OverlayControl.SCOPE_LIVE_AND_RECORD)
        outstream.println("Overlay scope is Live and Record.");
      else if (scope == OverlayControl.SCOPE_LIVE_ONLY)
        outstream.println("Overlay scope is Live only.");
      else if (scope == OverlayControl.SCOPE_RECORD_ONLY)
        outstream.println("Overlay scope is Record only.");
      else
        outstream.println("Overlay scope is unknown value: " + scope);

      outstream.println("Overlay Enabled is : " + overlayControl.isEnabled());
      outstream.println("Overlay Enforced is : " + overlayControl.isEnforced());
      outstream.println("Overlay image count is : " + overlayControl.numberOfImages());
    }
  }

  /**
   * Builds a capture locator from the options and asks Manager for a player, falling back to fixed
   * locators when that fails. Only a MediaException triggers the fallback. An exception from the
   * last attempt is thrown to the caller.
   */
  public Player createPlayer() throws IOException,MediaException
  {
    Player retPlayer = null;
    String locator = locatorbase.concat(format.toLowerCase()); 

    if (encoding != null) 
    {
    	String magicString;
	if (still)
	  if (audio)
	    magicString = "capture://audio?";
	  else
    	    magicString = "capture://video?";
	else
	  if (audio)
	    magicString = "capture://audio_video?";
	  else
    	    magicString = "capture://video?";
	    
	locator = magicString.concat (encoding);     
    } 
    else if (still)
    {
      // Without -n, -a switches the prefix to audio for stills and to audio_video for video. Video
      // alone keeps the default locator.
      if (audio)
        locator = audiobase.concat(format.toLowerCase());
    }
    else 
    {
      if (audio)
      	locator = fullbase.concat (format.toLowerCase());
    }

    String myLocator = locator;

    if (myLocator.startsWith ("capture://audio_video?") && (videoBitRate > 0))
      myLocator += "&video_rate=" + videoBitRate;
    else if (myLocator.startsWith ("capture://audio_video") && (videoBitRate > 0))
      myLocator += "?video_rate=" + videoBitRate;

    try
    {
      retPlayer = javax.microedition.media.Manager.createPlayer(myLocator);
    }
    catch (MediaException ex)
    {
      ex.printStackTrace();
  
      // Fallback choice: basicvideo for a still, basicaudio for a still with -a, basicmovie1 for
      // video and basicmovie2 for video with -a.
      String locator2 = basicvideo;
      if (still) {
      	if (audio) 
	  locator2 = basicaudio;
      } else {
      	if (audio) 
	  locator2 = basicmovie2;
      	else 
	  locator2 = basicmovie1;
      }

      // Prints the first locator as built, without any bit rate suffix.
      outstream.println("Failed to locate: " + locator);

      String myLocator2 = locator2;
      if (videoBitRate > 0)
      {
        if (myLocator2.startsWith ("capture://audio_video?") && (videoBitRate > 0))
            myLocator2 += "&video_rate=" + videoBitRate;
        else if (myLocator2.startsWith ("capture://audio_video") && (videoBitRate > 0))
            myLocator2 += "?video_rate=" + videoBitRate;
      }
      outstream.println("new locator is: " + myLocator2);

      try
      {
    	retPlayer = javax.microedition.media.Manager.createPlayer(myLocator2);
      }
      catch (MediaException ex2)
      {
      	ex2.printStackTrace();
        // Last attempt: the basic locator without a bit rate.
        outstream.println("trying yet again; new locator is: " + locator2);
    	// A MediaException from this third attempt leaves createPlayer and reaches the outer catch
    	// in performTasks.
    	retPlayer = javax.microedition.media.Manager.createPlayer(locator2);
      }
    }
    return (retPlayer);
  }

  /**
   * Prints usage text only; processOptions alone decides what each flag does.
   */
  public void displayManPage()
  {
    outstream.println("cap [-a] [-b] [-c] [-m] [-p] [-q] [-x] [-X] [-r RES] [-f FORMAT] [-s SHUTTER] [-e EXPOSURE]");
    outstream.println("	[-t RECORDTIME] [-n ENCODING] [-b EFFECT [SCOPE] [ENABLED] [ENFORCED] -]");
    outstream.println("	[-o IMAGE X Y ORDER [TRANSPARENTCOLOR] -] [-i] [-v VIEWFINDER] [-R VIDEOBITRATE] [filename]"); 
  
    outstream.println("");
    outstream.println("Description");
    outstream.println("");
    outstream.println("cap uses JSR-135 - JSR-234 to capture still [-p, the default] or moving [-m] camera images.");
    outstream.println("");
    outstream.println("It stores the results of the capture in the named file.");
    outstream.println("");
    outstream.println("-a Capture audio.");
    outstream.println("-b EFFECT [SCOPE] [ENABLED] [ENFORCED] -   Image effect e.g.  -b monochrome SCOPE_LIVE_ONLY true true -");
    outstream.println("-c Use a FileOutputStream for output and not default file locator");
    outstream.println("-e EXPOSURE    e.g.  -e AUTO (default) -e LANDSCAPE -e SNOW -e PORTRAIT");
    outstream.println("-f FORMAT  Compression format   e.g. -f JPEG or -f 3GP");
    outstream.println("-i enables interactive mode.");
    outstream.println("-m Capture motion video.");
    outstream.println("-n ENCODING string (everything after the ?.   e.g.  -n encoding=amr&encoding=h323");
    outstream.println("-o IMAGE X Y ORDER [TRANSPARENTCOLOR] - e.g. blink.gif 0 0 0x0e -");
    outstream.println("-p Capture a still image  (default)");
    outstream.println("-q Be quiet about almost all output");
    outstream.println("-r RES   Resolution: e.g. -r 176x144 (the default)   -r 1280x960");
    outstream.println("-s SHUTTER denominator.   e.g.  -s 125=1/125 sec   -s 15 = 1/15 sec  -s AUTO (default)");
    outstream.println("-t RECORDTIME  e,g, -v 5000 records for 5 seconds");
    outstream.println("-u MUTE e,g, -u OFF, -u ON for capture player in PG2 only");
    outstream.println("-v VIEWFINDER  e,g, -v OFF,  -v ON");
    outstream.println("-x reset without commit");
    outstream.println("-X reset then commit");
    outstream.println("-z RECORDSIZELIMIT e,g, -z 5000 by default it is not set");
    outstream.println("-R VIDEOBITRATE  e.g. -R 58850");
    outstream.println("");
    outstream.println("In interactive mode, hitting the ...");
    outstream.println("   space bar takes a picture or starts (stops) capture.");
    outstream.println("   s key starts and stops the JSR-135 player");
    outstream.println("   q key quits");
    outstream.println("   v key toggles viewfinder mode");
  }


  // Interface javax.microedition.xlet.Xlet used to host this foreground app.
  public void initXlet(XletContext xc) throws XletStateChangeException
  {
    // The context is stored first because initUI and, later, processOptions both read from it.
    context = xc;

    initUI();
    // The label is the fallback display that performTasks adds when no viewfinder is shown.
    label = new javax.swing.JLabel("lsh cap");
    label.setBackground (java.awt.Color.blue);
    label.setForeground (java.awt.Color.yellow);
    rootContainer.setBackground (java.awt.Color.BLUE);
    // This listener is what the interactive reader thread later finds through getKeyListeners and
    // calls with its synthetic events.
    rootContainer.addKeyListener (new CapKeyListener());
    ((javax.swing.JComponent) rootContainer).setOpaque (true);
  }

  private void initUI() throws XletStateChangeException
  {
    try
    {
      // getContainer throws UnavailableContainerException when no container is available, and that
      // is rethrown as an XletStateChangeException.
      rootContainer = context.getContainer();
      java.awt.Container container = rootContainer;

      // Walks up the parent chain to the first Frame. If there is none, getParent eventually
      // returns null, the next call throws NullPointerException, and that is reported as no frame.
      while (!(container instanceof java.awt.Frame))
      {
        container = container.getParent();
      }
      rootFrame = (java.awt.Frame) container;
    }
    catch (UnavailableContainerException e)
    {
      throw new XletStateChangeException("XletInitialization aborted -- no container: " + e.getMessage());
    }
    catch (java.lang.NullPointerException e)
    {
      throw new XletStateChangeException("XletInitialization aborted -- no frame: " + e.getMessage());
    }
  }

  /**
   * Runs the entire capture synchronously and then calls exit, so the Xlet asks to be destroyed as
   * soon as performTasks returns.
   */
  public void startXlet() throws XletStateChangeException
  {
    // Start rendering
    if (!rootContainer.isVisible())
    {
      rootContainer.setVisible(true);
    }
    performTasks();

    // user has signaled completion
    exit();
  }

  public void pauseXlet()
  {
    // No state has to be saved in this Xlet, so pauseXlet does nothing.
  }

  /**
   * Destruction always goes through exit, whatever the unconditional flag says.
   */
  public void destroyXlet (boolean unconditional) throws XletStateChangeException
  {
    exit();
  }

  /**
   * Hides the container and closes the player if one exists, which makes it deliver CLOSED.
   * notifyDestroyed runs in finally, so the context is told even when hiding or closing throws.
   */
  public void exit()
  {
    try
    {
      rootContainer.setVisible(false);
      if (player != null)
        player.close();
    }
    finally
    {
      context.notifyDestroyed();
    }
  }
} // cap
