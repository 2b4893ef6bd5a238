package org.taldeTra.media;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.microedition.xlet.XletContext;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.jini.core.event.RemoteEvent;
import net.jini.core.event.RemoteEventListener;
import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.events.CaseCloseEvent;
import net.taldeTra.events.CaseEvent;
import net.taldeTra.events.CaseOpenEvent;
import net.taldeTra.svc.TaldeTraEntry;
import net.taldeTra.svc.ServiceException;
import net.taldeTra.svc.evtmgr.EventManager;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.media.mediaPlayer.Album;
import org.taldeTra.media.mediaPlayer.AlbumPlayerListener;
import org.taldeTra.media.mediaPlayer.AlbumRecord;

/**
 * Common base UI for the media player screens.
 *
 */
abstract class BasePlayerScreen extends BaseMediaScreen implements RemoteEventListener, AlbumPlayerListener {
    /**
     * Length of one progress tick. It is both the timer period and the factor that turns tick
     * counts into displayed time, so one tick is one second.
     */
    private static long STEP_MILLIS = 1000;
    private TaldeTraEntry caseEventTemplate;
    protected JComponent navControlPanel;
    private JButton rewindButton;
    protected BiStateButton biButton;
    protected JButton forwardButton;
    /**
     * Media length in ticks, not milliseconds. It falls back to 100 when the duration is unknown.
     */
    private int mediaLength;
    private JProgressBar progressBar;
    private Timer progressBarTimer;
    /**
     * Ticks counted since the last resetProgressBar. This count, not the player position, drives
     * both the bar and the time label.
     */
    private int tickerCount;
    private static final long MILLIS_PER_MINUTE = 1000 * 60;
    private static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
    
    /**
     * Constructor, calling super.
     *
     * @param screenOwner the ScreenOwner who created this Screen and is responsible for handling
     * screen transitions for onscreen command buttons.
     * @param context the XletContext for this media application
     * @param helpID the resource ID for the online help for this screen
     * @throws ServiceException if unable to retrieve the EventManager
     */
    protected BasePlayerScreen(ScreenOwner screenOwner, XletContext context, int helpID) throws ServiceException {
        super(screenOwner, context, helpID);
        
        // Runs after super so the base screen exists before this screen is registered for
        // CaseEvents. A ServiceException here aborts construction.
        initCaseListener();
    }

    /**
     * Stops the progress timer and releases the screen.
     */
    public synchronized void releaseScreen() {
        // The timer exists only when useProgressBar was set during createControlPanel, so every
        // timer call is guarded by that flag.
        if (useProgressBar) {
            progressBarTimer.stop();
        }

        super.releaseScreen();
    }

    /**
     * Pause any outstanding timers.
     */
    public void pause() {
        super.pause();

        if (useProgressBar) {
            progressBarTimer.stop();
        }
    }

    /**
     * Resume any pended timers.
     */
    public void resume() {
        super.resume();

        if (useProgressBar) {
            // restart also resets the initial delay, so the first tick after resuming comes a full
            // STEP_MILLIS later.
            progressBarTimer.restart();
        }
    }

    /**
     * Start the player.
     */
    public void startPlay() {
        super.startPlay();

        if (useProgressBar) {
            progressBarTimer.restart();
        }
    }

    /**
     * Rewind the player.
     */
    public void rewind() {
        super.rewind();
    }

    /**
     * Play the previous media in the Album.
     *
     * @return <code>true</code> if successful
     */
    public boolean prev() {
        boolean result = super.prev();

        // The navigation buttons are null unless createNavigationControlPanel was called.
        if (rewindButton != null) {
            rewindButton.requestFocusInWindow();
        }

        // Only a successful move starts new media, so only then does the button switch back to
        // offering Pause.
        if (result) {
            resetPausePlayState(true);
        }

        return result;
    }

    /**
     * Play the next media in the Album.
     *
     * @return <code>true</code> if successful
     */
    public boolean forward() {
        boolean result = super.forward();

        if (forwardButton != null) {
            forwardButton.requestFocusInWindow();
        }

        if (result) {
            resetPausePlayState(true);
        }

        return result;
    }

    /**
     * Update the biButton and menu for the given state.
     *
     * @param inPlayMode if true, now in IDLE or PLAY mode, else PAUSE mode
     */
    protected void resetPausePlayState(boolean inPlayMode) {
        // The label names the action available next: while playing the user is offered Pause.
        String text = inPlayMode ? theme.i18n("Pause") : theme.i18n("Play");
        int state = inPlayMode ? BiStateButton.STATE_PAUSE : BiStateButton.STATE_PLAY;

        leftSoftKeyMenu.setText(text);

        // biButton is created together with navControlPanel, so checking the panel also covers the
        // button.
        if (navControlPanel != null) {
            biButton.setState(state);
            biButton.requestFocusInWindow();
            biButton.setFocusable(true);
        }
    }

    /**
     * Reset the progress bar to 0.
     */
    public void resetProgressBar() {
        // 100 ticks is the placeholder length until mediaDurationChanged supplies the real one.
        mediaLength = 100;
        tickerCount = 0;
        progressBar.setString("");

        // Needs the progress bar and timer, which exist only when useProgressBar is set.
        progressBarTimer.restart();
    }

    //--------- RemoteEventListener -------------------------------------------

    /**
     * callback for event handling. We only ever register for a CaseEvent.
     *
     * @param event the incoming/remote RemoteEvent
     */
    public final void notify(RemoteEvent event) {
        try {
            EventManager mgr = (EventManager) TaldeTraPlatform.getService(EventManager.class);
            // The incoming event is not inspected; the current entry matching the snapshot
            // template is read instead. A null result means nothing matched and nothing happens.
            TaldeTraEntry realEvent = mgr.read(caseEventTemplate, 500);
            if (realEvent != null) {
                if (realEvent instanceof CaseOpenEvent) {
                    caseOpened();
                } else if (realEvent instanceof CaseCloseEvent) {
                    caseClosed();
                }
            }
        } catch (ServiceException ex1) {
            // could the EventService have gone away?
            ex1.printStackTrace();
        }
    }

    /**
     * Callback notification from an AlbumPlayer that the duration of the currently playing media
     * has been determined.
     *
     * @param milliSeconds length of playing media, or -1 if unknown
     */
    public final void mediaDurationChanged(long milliSeconds) {
        mediaLength = 100;

        if (milliSeconds != -1L) {
            // Partial seconds are truncated, e.g. 185500 ms gives 185 ticks.
            mediaLength = (int) (milliSeconds / STEP_MILLIS);
        }
    }

    /**
     * Update the progessBar.
     */
    public final void progressTimerUpdate() {
        if (useProgressBar) {
            tickerCount++;
            progressBar.setMinimum(0);
            // Once playback runs past the known length, the maximum grows with the count so the
            // bar stays full. For example, length 185 at tick 190 gives maximum 190.
            progressBar.setMaximum(mediaLength <= tickerCount ? tickerCount : mediaLength);
            progressBar.setValue(tickerCount);
            progressBar.setString(formatTime(tickerCount));
            progressBar.setStringPainted(true);
        }
    }

    /**
     * Format the tickerCount.
     *
     * @param tCount tick count of timer since reset
     */
    private String formatTime(int tCount) {
        // tCount is widened to long by the multiplication. For example, 3725 ticks is 3725000 ms,
        // which is 1 h 2 min 5 s and formats as "1:02:05".
        long millis = (tCount * STEP_MILLIS);
        int hours;
        int mins;
        int secs;
        hours = (int) (millis / MILLIS_PER_HOUR);
        millis -= (hours * MILLIS_PER_HOUR);
        mins = (int) (millis / MILLIS_PER_MINUTE);
        millis -= (mins * MILLIS_PER_MINUTE);
        secs = (int) (millis / 1000);
        StringBuffer sb = new StringBuffer(6);
        // Zero ticks yields an empty string. Under an hour, minutes are padded, so 65 ticks gives
        // "01:05". Under a minute, 7 ticks gives "0:07".
        if (hours > 0) {
            sb.append(hours);
            sb.append(':');
            padSecs(sb, mins);
            sb.append(':');
            padSecs(sb, secs);
        } else if (mins > 0) {
            padSecs(sb, mins);
            sb.append(':');
            padSecs(sb, secs);
        } else if (secs > 0) {
            sb.append("0:");
            padSecs(sb, secs);
        }

        return sb.toString();
    }

    /**
     * Pads any value below 10 to two digits; it is used for minutes as well as seconds.
     */
    private void padSecs(StringBuffer sb, int secs) {
        if (secs < 10) {
            sb.append('0');
        }
        sb.append(secs);
    }

    //--------- Screen management Methods --------------------------------------

    /**
     * Update all the information for the given Media.
     *
     * @param newRecord the AlbumRecord to update with.
     */
    protected void updateRecordInformation(AlbumRecord newRecord) {
        super.updateRecordInformation(newRecord);

        if (useProgressBar) {
            // Order matters: resetProgressBar sets the placeholder length, and
            // mediaDurationChanged then overrides it. Reversing the calls would discard the real
            // duration.
            resetProgressBar();
            mediaDurationChanged(getDuration());
        }

        // A newly loaded record plays, so the button offers Pause.
        resetPausePlayState(true);
    }

    /**
     * Creates and sets up the progress bar and its timer.
     */
    protected void createControlPanel() {
        super.createControlPanel();

        controlPanel = Box.createVerticalBox();

        if (useProgressBar) {
            ActionListener al = new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    progressTimerUpdate();
                }
            };
            // Swing Timer events run on the event dispatch thread. The timer is created stopped
            // and only runs after startPlay, resume or resetProgressBar.
            progressBarTimer = new Timer((int) STEP_MILLIS, al);
            progressBar = new JProgressBar();
            progressBar.setMaximum(100);
            progressBar.setMinimum(0);
            progressBar.setOrientation(javax.swing.SwingConstants.HORIZONTAL);
            progressBar.setIndeterminate(false);
            progressBar.setFont(MediaTheme.PROGRESS_BAR_FONT);

            // Coalescing merges late ticks into one, so under load tickerCount can fall behind
            // real playback time.
            progressBarTimer.setCoalesce(true);
            progressBarTimer.setRepeats(true);

            progressBarPanel = new JPanel(new BorderLayout());
            progressBarPanel.setBorder(new EmptyBorder(2, 4, 2, 4));
            progressBarPanel.add(progressBar);

            controlPanel.add(progressBarPanel);
        }
    }

    /**
     * Creates and sets up the the pause menu item.
     *
     * @return JMenu left menu
     */
    protected JMenu createLeftMenu() {
        leftSoftKeyMenu = ScreenMenus.createSingleMenu(theme.i18n("Pause"), "mps_pause", this);
        return leftSoftKeyMenu;
    }

    /**
     * Registers this screen as the AlbumPlayerListener, enables the forward button only for
     * albums with more than one record, and starts the player.
     *
     * @param mInfo - the MediaInfo
     * @param album the Album to play
     * @param index the value to set the currIndex into the Album.
     */
    public void initAndStartPlayer(MediaInfo mInfo, Album album, int index) {
        // The listener must be set before super starts the player so the duration callback reaches
        // this screen.
        setAlbumPlayerListener(this);

        if (forwardButton != null) {
            // Forward is usable only when there is another record. The focus policy skips it under
            // the same condition.
            forwardButton.setEnabled(album.getSize() > 1);
        }

        super.initAndStartPlayer(mInfo, album, index);
    }

    /**
     * Register for CaseEvents, so that opening or closing the case is noticed.
     *
     * @throws ServiceException if unable to retrieve the EventManager
     */
    private void initCaseListener() throws ServiceException {
        EventManager mgr = (EventManager) TaldeTraPlatform.getService(EventManager.class);
        // The snapshot is kept because notify reads with this same template.
        caseEventTemplate = mgr.snapshot(new CaseEvent());
        mgr.register(caseEventTemplate, this);
    }

    /**
     * Opening the case does not resume playback.
     */
    private void caseOpened() {
    }

    /**
     * Pause playback when the case is closed.
     */
    private void caseClosed() {
        // pause also stops the progress timer.
        pause();
    }

    protected void createNavigationControlPanel() {
        navControlPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 1));
        navControlPanel.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2),
                new LineBorder(MediaUtil.getColor("color.black"), 1, true)));

        rewindButton = new JButton();
        // The button starts in pause state because the screen is expected to be playing.
        biButton = new BiStateButton(BiStateButton.STATE_PAUSE);
        forwardButton = new JButton();

        rewindButton.setIcon(MediaTheme.REWIND_ICON);
        rewindButton.setActionCommand("mps_rewind");
        rewindButton.addActionListener(this);

        biButton.setState(BiStateButton.STATE_PAUSE);
        biButton.addActionListener(this);

        forwardButton.setIcon(MediaTheme.FORWARD_ICON);
        forwardButton.setActionCommand("mps_next");
        forwardButton.addActionListener(this);

        navControlPanel.add(rewindButton);
        navControlPanel.add(biButton);
        navControlPanel.add(forwardButton);

        setFocusTraversalPolicy(new NavControlPanelFocusTraversalPolicy());
    }

    /** represent a Play/Pause button in a single location on screen */
    public class BiStateButton extends JButton {
        public static final int STATE_PLAY = 0;
        public static final int STATE_PAUSE = 1;
        
        int state = STATE_PAUSE;
        /**
         * Both arrays are indexed by state: STATE_PLAY is 0 and STATE_PAUSE is 1. Any other state
         * throws ArrayIndexOutOfBoundsException.
         */
        Icon[] icons = {MediaTheme.PLAY_ICON, MediaTheme.PAUSE_ICON};
        String[] commands = {"mps_play", "mps_pause"};

        public BiStateButton(int state) {
            // Field initializers have already run at this point, so the icons and commands arrays
            // are available.
            setState(state);
        }

        public void setState(int state) {
            this.state = state;
            setIcon(icons[state]);
            setActionCommand(commands[state]);
        }
    }

    class NavControlPanelFocusTraversalPolicy extends DefaultFocusTraversalPolicy {
        public Component getFirstComponent(Container aContainer) {
            // Focus starts on the play/pause button.
            return biButton;
        }

        public Component getComponentAfter(Container aContainer, Component aComponent) {
            if (aComponent == rewindButton) {
                return biButton;
            } else if (aComponent == biButton && getAlbum().getSize() > 1) {
                return forwardButton;
            } else {
                return rewindButton;
            }
        }
    }
}
