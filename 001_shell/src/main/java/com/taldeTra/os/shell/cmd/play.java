package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.jproc.JProc;
import com.taldeTra.jproc.XletResourceManager;
import com.taldeTra.mmedia.PVMediaPlayer;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.FileNameMap;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.FramePositioningControl;
import javax.microedition.media.control.GUIControl;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.StopTimeControl;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.media.protocol.DataSource;
import javax.microedition.media.protocol.SourceStream;
import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;

// Shell command that relaunches itself as an xlet media player
public class play implements Cmd, PlayerListener, Xlet {
    private Properties props;
    /*
     * String stopAfter - milliseconds after which to stop. null - not supplied
     * on command-line.
     */
    private String stopAfter = null;
    /*
     * String pauseAfter - milliseconds to pause, resume, then play for the rest
     * of the clip. null - not supplied on command-line.
     */
    private String pauseAfter = null;
    /*
     * String waitWhenDone - milliseconds to wait after the clip is done playing.
     * null - not supplied on command-line.
     */
    private String waitWhenDone = null;
    /*
     * boolean done - true or false whether or not the clip has finished playing.
     */
    private boolean done;
    /*
     * PrintStream outstream - a stream to print to. null until performTasks
     * sets it.
     */
    private PrintStream outstream = null;
    private String loopCount = null;
    private String volume = null;
    private String fileName = null;
    private Player player = null;
    private String pwd = null;

    /*
     * String seekToFrameNum - a frame number at which to seek in the clip. null -
     * not supplied on the command-line.
     */
    private String seekToFrameNum = null;
    /*
     * String playToFrameNum - a frame numberat which to stop playing the clip so
     * we can seek to another frame in the clip. null - not supplied on the
     * command-line.
     */
    private String playToFrameNum = null;
    /*
     * String skipFrames - a number of frames to skip. null - not supplied on the
     * command-line.
     */
    private String skipFrames = null;
    /*
     * String firstStopTime - a map time, in millisec, at which to stop playback
     * of the clip. null - not supplied on the command-line.
     */
    private String firstStopTime = null;
    /*
     * String secondStopTime - a map time, in millisec, at which to stop playback
     * of the clip. null - not supplied on the command-line.
     */
    private String secondStopTime = null;
    /*
     * String playFor - a time, in millisec, to play after stopping the clip. null
     * - not supplied on command-line.
     */
    private String playFor = null;
    /*
     * String pvArgs - a argument list for PVPlayer unit test mode. null - not
     * supplied on command-line.
     */
    private String pvArgs = null;
    private boolean verbose = false;
    private boolean metadata = false;
    private boolean nostart = false;
    private boolean noprefetch = false;
    private boolean seek = false;
    private boolean skip = false;
    private boolean secondstop = false;
    private boolean restart = false;
    private boolean useInputStream = false;
    private boolean useContentHandler = false;
    private boolean mediaerror = false;
    /*
     * int loopsDesired - number of loops requested, -1 to loop forever.
     */
    private int loopsDesired = 1;
    /*
     * int loopsCompleted - number of loops played so far.
     */
    private int loopsCompleted = 0;
    private static final String SYSBAR_HEIGHT="net.taldeTra.os.sysbar.height";
    private XletContext context;
    private Container rootContainer;
    private JComponent viewfind;
    private Frame rootFrame;
    private JLabel label;

    /*
     * PlayerListener that counts completed loops, reports errors and wakes the
     * waiting player thread when playback is finished.
     */
    public synchronized void playerUpdate(Player p, String event, Object data) {
        // An error wakes the waiting thread without setting done; the caller then interrupts the
        // timer thread.
        if (event == PlayerListener.ERROR) {
            outstream.println("\rMEDIA_ERROR event received");
            mediaerror = true;
            notifyAll();
            return;
        } else if (event == PlayerListener.END_OF_MEDIA) {
            loopsCompleted++;

            if (verbose == true) {
                outstream.println("\rEnd of loop " + loopsCompleted + "          ");
            }
        }

        // CLOSED always ends the run. END_OF_MEDIA ends it only once a finite loop count is
        // reached, since -1 loops forever. STOPPED_AT_TIME ends it only when -c or -d gave a stop
        // time.
        if (event == PlayerListener.CLOSED || (event == PlayerListener.END_OF_MEDIA && loopsDesired != -1 && loopsCompleted >= loopsDesired) ||
                (event == PlayerListener.STOPPED_AT_TIME && (firstStopTime != null || secondStopTime != null))) {
            done = true;
            notifyAll();

        }
    }

    public void execute(Env env, StringTokenizer st, InputStream stdin,
            PrintStream stdout, PrintStream stderr) throws Exception {
        /*
         * The arguments are not processed here. This class is started again as
         * a JProc with the current directory prepended, and that instance
         * processes them as xlet args.
         */
        String options[] = new String[st.countTokens() + 2];
        // "-z" and the current directory go first so the new instance sets pwd before it reads the
        // file name. For example, "play -s a.mp3" becomes {"-z", cwd, "-s", "a.mp3"}.
        options[0] = "-z";
        options[1] = FileMultiplexer.getCWD();

        for (int i = 2; i < options.length; i++) {
            options[i] = st.nextToken();
        }

        String name = this.getClass().getName();
        // The xlet instance runs as its own JProc. waitFor blocks until it exits, and a nonzero
        // status is only reported.
        JProc proc = JProc.newInstance(name, 0, System.getProperties(), null, name,
                options, stdin, stdout, stderr, null, null);
        Throwable error = null;

        try {
            int result = proc.waitFor();

            if (result != 0) {
                System.out.println("command exited with status: " + result);
            }
        } catch (Throwable t) {
            // ThreadDeath is rethrown so a stop of this thread is not reported as a command
            // failure.
            if (t instanceof ThreadDeath) {
                throw (ThreadDeath) t;
            } else { // command failed
                System.out.println("command exited with uncaught exception:");
                t.printStackTrace();
            }
        }
    }

    public void performTasks() {
        // Options are parsed before outstream is set, so nothing in processOptions may print
        // through it.
        final boolean invalid = processOptions();
        outstream = System.out;

        if (invalid == true) {
            outstream.println("play [-t stopafter] [-p pauseafter] [-l loopcount] [-v %vol]");
            outstream.println("\t[-w waitwhendone] [-a seektoframe] [-b playtoframe skipframes]");
            outstream.println("\t[-c stoptime] [-d playfor stoptime]");
            outstream.println("\t[-s] [-m] [-n] [-x] [-y] [-i] [-r] [filename]");
            outstream.println("");
            outstream.println(
                    "-a seek to a frame + start, frame number (video clips only)");
            outstream.println(
                    "-b play to a frame + skip frames + resume, frame number, frames to skip " +
                    "(video clips only)");
            outstream.println("-c set stop time, in millisec");
            outstream.println("-d play + set stop time, play in millsec, stop time in " + "millsec");
            outstream.println("-e play as an alert player");
            outstream.println("-i use input stream data source");
            outstream.println("-l set loop count,  -1 or >= 1");
            outstream.println("-m print metadata");
            outstream.println("-n pass uri to content handler");
            outstream.println("-p pause after, in millisec");
            outstream.println("-r restart the clip one more time");
            outstream.println("-s turn on verbose mode");
            outstream.println("-t stop after, in millisec");
            outstream.println("-v set volume, percentage");
            outstream.println("-w wait when done, fsin millsec");
            outstream.println("-x do not call player start method");
            outstream.println("-y do not call player prefetch method");

            return;
        }

        try {
            // A "pvtest:" name runs the PV unit tests through a DataSource with no content,
            // instead of playing media.
            if (fileName.startsWith("pvtest:")) {
                // dummy DataSource; the player runs the PV unit tests instead of playing
                player = Manager.createPlayer(new DataSource("OSCL_UNIT_Tests") {
                    public Control[] getControls() {
                        return null;
                    }

                    public Control getControl(String control) {
                        return null;
                    }

                    public String getContentType() {
                        return null;
                    }

                    public void connect() throws IOException {
                    }

                    public void disconnect() {
                    }

                    public void start() throws IOException {
                    }

                    public void stop() throws IOException {
                    }

                    public SourceStream[] getStreams() {
                        return null;
                    }

                });

                // The cast holds only if Manager returns a PVMediaPlayer for this source.
                PVMediaPlayer p = (PVMediaPlayer) player;
                p.enableUnitTestMode();
                p.realize();
                p.oscl_unit_test(fileName + " " + pvArgs);
                p.close();
                return;
            }

            // A name with no ':' is a path. A relative path gets pwd prepended with no separator
            // added, e.g. pwd "/d/" and "a.mp3" give "file:/d/a.mp3".
            if (fileName.indexOf(':') < 0) {
                if (fileName.charAt(0) != '/') {
                    fileName = pwd + fileName;
                }
                fileName = "file:" + fileName;
            }

            if (useContentHandler == false) {
                InputStream in = null;
                String contentType = null;

                if (useInputStream == true) {
                    FileNameMap filemap = java.net.URLConnection.getFileNameMap();
                    System.out.println(fileName);
                    // Strip the scheme, e.g. "file:/d/a.mp3" becomes the file "/d/a.mp3".
                    File f = new File(fileName.substring(fileName.indexOf(':') + 1));
                    System.out.println(f.getAbsolutePath());
                    in = new FileInputStream(f);
                    // The content type is looked up from the file name's extension in the
                    // platform's file name map.
                    contentType = filemap.getContentTypeFor(fileName);
                }

                // -x realizes and prefetches but never starts. It is checked before -y, so -x wins
                // when both are given.
                if (nostart == true) {
                    if (useInputStream == true) {
                        player = Manager.createPlayer(in, contentType);
                    } else {
                        player = Manager.createPlayer(fileName);
                    }

                    player.realize();
                    player.prefetch();
                    player.close();
                    return;
                } else if (noprefetch == true) {
                    if (useInputStream == true) {
                        player = Manager.createPlayer(in, contentType);
                    } else {
                        player = Manager.createPlayer(fileName);
                    }

                    player.realize();
                    player.close();
                    return;
                }

                if (useInputStream == true) {
                    player = Manager.createPlayer(in, contentType);
                } else {
                    player = Manager.createPlayer(fileName);
                }

                player.realize();

                // A GUIControl means there is video. Mode 0 (USE_GUI_PRIMITIVE) returns an AWT
                // component, which replaces the placeholder label.
                GUIControl gui = (GUIControl) player.getControl("GUIControl");
                if (null != gui) {
                    viewfind = (JComponent) gui.initDisplayMode(0, new String("java.awt.Component"));
                    label.setVisible(false);
                    rootContainer.remove(label);
                    rootContainer.add(viewfind);
                    rootContainer.validate();
                }

                if (loopCount != null) {
                    // -1 loops forever, matching loopsDesired in playerUpdate.
                    player.setLoopCount(Integer.valueOf(loopCount).intValue());
                }

                if (volume != null) {
                    VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");

                    if (vc != null) {
                        // The level is a percentage, 0 to 100.
                        vc.setLevel(Integer.valueOf(volume).intValue());
                    } else {
                        outstream.println("VolumeControl not available");
                    }
                }

                if (verbose == true) {
                    outstream.println("Playing " + fileName + " ...");
                }

                if (metadata == true) {
                    MetaDataControl md = (MetaDataControl) player.getControl("MetaDataControl");

                    if (md != null) {
                        try {
                            String keys[] = md.getKeys();

                            for (int i = 0; i < keys.length; i++) {
                                outstream.println(
                                        "  \"" + keys[i] + "\" = \"" + md.getKeyValue(keys[i]) + "\"");
                            }
                        } catch (java.lang.NullPointerException e) {
                        }
                    } else {
                        outstream.println("MetaDataControl not available");
                    }
                }

                if ((seek == true) || (skip == true)) {
                    FramePositioningControl fc = (FramePositioningControl) player.getControl(
                            "FramePositioningControl");

                    if (fc != null) {
                        if (seek == true) {
                            // If both -a and -b are given, -a wins. With -b, the clip is positioned
                            // at the play-to frame and then skips the given number of frames.
                            fc.seek(Integer.valueOf(seekToFrameNum).intValue());
                        } else if (skip == true) {
                            fc.seek(Integer.valueOf(playToFrameNum).intValue());
                            fc.skip(Integer.valueOf(skipFrames).intValue());
                        }
                    } else {
                        outstream.println("FramePositioningControl not available");
                    }
                }

                if (firstStopTime != null) {
                    StopTimeControl stc = (StopTimeControl) player.getControl(
                            "StopTimeControl");

                    if (stc != null) {
                        // Milliseconds times 1000 give microseconds, e.g. 2500 becomes 2500000 us.
                        // The product is a long, so large inputs do not overflow.
                        stc.setStopTime(Long.valueOf(firstStopTime).longValue() *
                                1000); // times are in millisec, playback stop times in JSR-135 are in microsec
                        long stopTime = stc.getStopTime();
                        outstream.println(
                                "stop time " + stopTime + " us");
                    } else {
                        outstream.println("StopTimeControl not available");
                    }
                }

                // Added after configuration and before start, so no earlier events reach
                // playerUpdate.
                player.addPlayerListener(this);

                // Start and wait inside this monitor so that a notifyAll from playerUpdate, which
                // is also synchronized, cannot fire between start and wait and be lost; wait
                // releases the monitor while it blocks.
                synchronized (this) {
                    player.start();

                    /*
                     * Separate thread that carries out the timed pause, stop and
                     * play-for options.
                     */
                    Thread animateThread = new Thread(new Runnable() {
                                // Steps run in order, each timed from the end of the previous one.
                                // For example, -p 1000 -t 5000 pauses at 1 s, resumes at 2 s and
                                // stops at 7 s.
                                public void run() {
                                    try {
										long pauseTime = 0;
										long stopTime = 0;
										long playFor2 = 0;
										if(null != pauseAfter){
											pauseTime = Integer.valueOf(pauseAfter).intValue();
										}
										if(null != stopAfter){
											stopTime = Integer.valueOf(stopAfter).intValue();
										}
										if(null != playFor){
											playFor2 = Integer.valueOf(playFor).intValue();
										}
										
										// If all three are zero or absent, the thread ends at
										// once.
										if(0 != pauseTime || 0 != stopTime || 0 != playFor2) {

											if(pauseTime > 0) {
												Thread.sleep(pauseTime);

												outstream.println(
														"\r\nPausing after  " + pauseAfter + " ms");
												outstream.flush();
												player.stop();

												// The pause lasts as long as the time played before
												// it.
												Thread.sleep(pauseTime);
												outstream.println(
														"\r\nResuming after " + pauseAfter + " ms");
												outstream.flush();
												player.start();
											}

											if(stopTime > 0) {
												Thread.sleep(stopTime);

												outstream.print("\r\nStopping after  " + stopAfter + " ms\r\n");
												outstream.flush();
												player.stop();
												// close raises CLOSED, which sets done and wakes the
												// main thread.
												player.close();
											}

											if(playFor2 > 0) {
												Thread.sleep(playFor2);

												outstream.println(
														"\r\nPlaying for  " + playFor + " ms");
												outstream.flush();

												// After playFor ms, a second stop time is set; the
												// STOPPED_AT_TIME event that follows ends the run.
												StopTimeControl stc = (StopTimeControl) player.getControl(
														"StopTimeControl");
												if (stc != null) {
													// -d always reads both values, so secondStopTime is
													// set whenever playFor is.
													stc.setStopTime(Long.valueOf(secondStopTime).longValue() *
															1000); // times are in millisec, playback stop times in JSR-135 are in microsec
													long stopTime2 = stc.getStopTime();
													outstream.println(
															"stop time " + stopTime2 + " us");
												}
											}
										}
                                    } catch (Exception e) {
                                		// Exit this thread off.
                                		System.err.println(e);
                                	}
                                }
                            });
                    animateThread.start();

                    if (verbose == true) {
						// Verbose mode polls every 200 ms to print the media time until done is
						// set or an error arrives. Otherwise a single wait returns on the first notifyAll, including
						// one from an error.
						do {
                            outstream.print(
                                    "\r " + player.getMediaTime() + " us                       ");
                            outstream.flush();
                            wait(200);
						} while (!done && !mediaerror);

                        outstream.println(
                                "\rAll done ...                             ");
                    } else {
                        wait();
                    }

                    if (mediaerror == true) {
                        animateThread.interrupt();
                    }

                    // Rewinds and plays once more. loopsCompleted is not reset, so the next
                    // END_OF_MEDIA already meets the loop count and sets done.
                    if (restart == true) {
                        player.setMediaTime(0);
                        done = false;
                        player.start();

                        do {
                            wait(1000);
						} while (!done);
                    }

                    /*
                     * Wait the requested time after the clip has completed.
                     */
                    if (null != waitWhenDone) {
                        // Waiting on this monitor returns early if a player event calls notifyAll.
                        long loop = Integer.valueOf(waitWhenDone).intValue();

                        if (loop > 0) {
                            if (verbose == true) {
                                outstream.println("\rWaiting " +
                                        waitWhenDone);
                            }

                            wait(loop);
                        }
                    }

                    // Shutdown the waiting animate thread....
                    animateThread.interrupt();
                }

                // Removes the video component added for GUIControl.
                if (viewfind != null) {
                    viewfind.setVisible(false);
                    rootContainer.removeAll();
                    
                }

                player.close();
                outstream = null;
            } else {
				try {
                ContentManager cm = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
                // The URI is handed to the content manager with a fixed "application/sdp" type. A
                // URISyntaxException becomes a RuntimeException, which the outer catch prints.
                cm.launch( new URI(fileName),
                   "open","application/sdp");
				} catch (URISyntaxException ex) {
					throw new RuntimeException(ex);
				}
            }
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public String toString() {
        return "play -- command-line media player";
    }

    /*
     * Parses the xlet args. Returns true when the usage should be printed
     * (no file name, or arguments after the file name could not be taken).
     */
    public boolean processOptions() {
        // The arguments come from the xlet context, which initXlet must have stored first.
        String[] args = (String[]) context.getXletProperty("javax.microedition.xlet.args");

        // stays true until a file name has been seen
        boolean error = true;

        if (args != null) {
            for (int i = 0; i < args.length;) {
                String val = args[i++];

                // Options are taken only before the file name. The first argument without a
                // leading '-' is the file name, and everything after it goes into pvArgs.
                if ((error == true) && (val.length() > 1) && (val.charAt(0) == '-')) {
                    char opt = val.charAt(1);

                    if (opt == 'i') {
                        useInputStream = true;
                    } else if (opt == 'l') {
                        if (i < args.length) {
                            loopCount = args[i++];
                            // -l also sets loopsDesired so that playerUpdate counts toward the
                            // same number of loops the player was given.
                            loopsDesired = Integer.valueOf(loopCount).intValue();
                        }
                    } else if (opt == 'p') {
                        if (i < args.length) {
                            pauseAfter = args[i++].toLowerCase();
                        }
                    } else if (opt == 's') {
                        verbose = true;
                    } else if (opt == 't') {
                        if (i < args.length) {
                            stopAfter = args[i++].toLowerCase();
                        }
                    } else if (opt == 'v') {
                        if (i < args.length) {
                            volume = args[i++].toLowerCase();
                        }
                    } else if (opt == 'w') {
                        if (i < args.length) {
                            waitWhenDone = args[i++].toLowerCase();
                        }
                    } else if (opt == 'z') {
                        if (i < args.length) {
                            pwd = args[i++];
                        }
                    } else if (opt == 'm') {
                        metadata = true;
                    } else if (opt == 'x') {
                        nostart = true;
                    } else if (opt == 'y') {
                        noprefetch = true;
                    } else if (opt == 'a') {
                        if (i < args.length) {
                            seek = true;
                            seekToFrameNum = args[i++].toLowerCase();
                        }
                    } else if (opt == 'b') {
                        if (i + 1 < args.length) {
                            skip = true;
                            playToFrameNum = args[i++].toLowerCase();
                            skipFrames = args[i++].toLowerCase();
                        }
                    } else if (opt == 'c') {
                        if (i < args.length) {
                            firstStopTime = args[i++].toLowerCase();
                        }
                    } else if (opt == 'd') {
                        if (i + 1 < args.length) {
                            playFor = args[i++].toLowerCase();
                            secondStopTime = args[i++].toLowerCase();
                        }
                    } else if (opt == 'r') {
                        restart = true;
                    } else if (opt == 'n') {
                        useContentHandler = true;
                    } else if (opt == 'e') {
                        // -e only sets a system property of this process before the player is
                        // created.
                        System.setProperty("net.taldeTra.audio_priority", "true");
                    }
                } else if (error == false) {
                    return true;
                } else {
                    error = false;
                    fileName = val;

                    // Arguments after the file name are joined with single spaces and get a
                    // trailing space, e.g. "x a b" gives "a b ".
                    for (; i < args.length; i++) {
                        if (pvArgs == null) {
                            pvArgs = args[i];
                        } else {
                            pvArgs = pvArgs + " " + args[i];
                        }
                    }

                    if (pvArgs != null) {
                        pvArgs = pvArgs + " ";
                    }
                }
            }
        }

        // Stays true when no file name was given, which makes performTasks print the usage.
        return error;
    }

    /**
     * Perform initial set up of the Xlet: store the context, get the root
     * container and show a placeholder label.
     */
    public void initXlet(XletContext context)
	throws XletStateChangeException {
        /* Note: Set this the very first thing we do, even before we set up the UI */
        this.context = context;

        // initUI must run before the label is added, since it sets rootContainer.
        initUI();
        label = new JLabel("lsh play");

        label.setBackground(Color.blue);
        label.setForeground(Color.yellow);

        rootContainer.add(label);
        rootContainer.setBackground(Color.BLUE);
        // P stops, R starts, Q closes the player, and space toggles between stop and start.
        rootContainer.addKeyListener(new PlayKeyListener());
        ((JComponent) rootContainer).setOpaque(true);
    }

    /**
     * Get the root container from the xlet context and locate its Frame.
     */
    private void initUI() throws XletStateChangeException {
        try {
            rootContainer = context.getContainer();
            System.out.println("in initUI" + rootContainer);
            // Walk up the parents until a Frame is found. A missing Frame ends in a null parent,
            // and the resulting NullPointerException is turned into XletStateChangeException.
            Container tmp = rootContainer;

			/*
			 * Locate our root Frame (the root container may
			 * contain a hierarchy of Swing containers)
			 */
            while (!(tmp instanceof Frame)) {
                tmp = tmp.getParent();
            }

            rootFrame = (Frame) tmp;

        } catch (UnavailableContainerException e) {
            throw new XletStateChangeException(
                    "XletInitialization aborted -- no container: " +
                    e.getMessage());
        } catch (NullPointerException npe) {
            throw new XletStateChangeException(
                    "XletInitialization aborted -- no frame: " +
                    npe.getMessage());
        }
    }

    public void startXlet() throws XletStateChangeException {
        try {
            if (!rootContainer.isVisible()) {
                rootContainer.setVisible(true);
            }
            System.out.println("BasicXlet - my size is pos & size is  " + rootContainer.getX() + "," +
                    rootContainer.getY() + "   " + rootContainer.getWidth() + "," + rootContainer.getHeight());

            // The backlight stays claimed for the whole of performTasks. The finally block
            // releases it and ends the xlet even if performTasks throws.
            claimBacklight();

            performTasks();
        } finally {
            releaseBacklight();
            // The xlet ends as soon as performTasks returns, so the JProc started by execute can
            // exit.
            exit();
        }
    }

    public void pauseXlet() {
        // no work to do on pause
    }

    public void destroyXlet(boolean unconditional) throws
	XletStateChangeException {
        exit();
    }

    public void exit() {
        try {
            // The player may already be closed by performTasks or the Q key.
            if (player != null) {
                player.close();
            }
            rootContainer.setVisible(false);
        } finally {
            // notify AMS, then we're dead
            context.notifyDestroyed();
        }
    }

    /**
     * Claim the backlight resource while the clip plays.
     */
    private void claimBacklight() {
        XletResourceManager.claimResource("net.taldeTra.backlight", "on");
    }

    /**
     * Release the backlight resource once playing is over.
     */
    private void releaseBacklight() {
        XletResourceManager.releaseResource("net.taldeTra.backlight");
    }

    private class PlayKeyListener implements KeyListener {
        /**
         * Starts true because performTasks starts the player before keys are likely to arrive;
         * space flips this flag.
         */
        boolean playing = true;

        public PlayKeyListener() {
        }

        public void keyTyped(KeyEvent evt) {
        }

        public void keyReleased(KeyEvent evt) {
        }

        public void keyPressed(KeyEvent evt) {
            try {
                switch (evt.getKeyCode()) {
                case KeyEvent.VK_P:
                    System.out.println("stop");
                    player.stop();
                    playing = false;
                    break;
                case KeyEvent.VK_R:
                    System.out.println("start");
                    player.start();
                    playing = true;
                    break;
                case KeyEvent.VK_Q:
                    System.out.println("quit");
                    // Closing raises CLOSED, which ends the wait in performTasks.
                    player.close();
                    break;
                case KeyEvent.VK_SPACE:
                    if (playing) {
                        player.stop();
                    } else {
                        player.start();
                    }
                    playing = !playing;
                    break;
                default:
                    // do nothing
                }
            } catch (MediaException mE) {
                System.err.println(mE);
            }
        }
    }
}
