package org.taldeTra.messaging;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import net.taldeTra.information.Handle;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * Base of the screens that play a SMIL presentation: the player, the
 * play/pause key and the page menu. Cancel shuts the player down and hands
 * the content handle back with msg_scrn_cancel.
 */
public abstract class AbstractSMILPlayerScreen extends MessageScreen {

    private static final String TOGGLE_PLAY = "smil_toggle_play";
    private static final String NEXT_PAGE = "smil_next_page";
    private static final String PREVIOUS_PAGE = "smil_previous_page";

    /** The player's states as getPlayerState() gives them. */
    private static final int PLAYING = 1, PAUSED = 2, FINISHED = 3;

    protected Handle contentHandle;

    /** The play/pause key: one row of title key and command, for addCommandMenu. */
    protected String[][] playPauseCommandKeyStrings = { { "Play", TOGGLE_PLAY } };

    private MessageMMSPlayer player;
    private int playerState;
    private JMenuItem nextPageItem;
    private JMenuItem previousPageItem;

    public AbstractSMILPlayerScreen(Handle handle, ScreenOwner owner, Container parent) {
        super(owner, parent);
        contentHandle = handle;
    }

    /** Subclasses build their components and start the player themselves. */
    public void init() {
    }

    protected void initComponents() {
        super.initComponents();
        // A player made before this gave the content pane its layout takes its place in it.
        if (player != null && MessageMMSPlayer.playerCreated(player)) {
            getContentPane().add(player, BorderLayout.CENTER);
        }
    }

    protected void initMediaPlayer(String url) {
        player = new MessageMMSPlayer(url);
        if (MessageMMSPlayer.playerCreated(player)) {
            getContentPane().add(player, BorderLayout.CENTER);
            player.addPlayToggleListener(this);
            player.addEOLListener(this);
        }
    }

    protected abstract void play();

    protected void playSMIL() {
        try {
            player.startPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void startPlayer() {
        MessageHelper.startWorkerThread(new Runnable() {
            public void run() {
                play();
            }
        });
    }

    /** 1 playing, 2 paused, 3 finished; 0 before it starts. */
    protected int getPlayerState() {
        return playerState;
    }

    /** Told on the event thread whenever the player's state changes. */
    protected void playerStateChanged() {
    }

    private void setPlayerState(int state) {
        playerState = state;
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                playerStateChanged();
            }
        });
    }

    protected void setPlayPauseMenuLabel(JMenu menu) {
        if (menu != null) {
            menu.setText(resources.getString(playerState == PLAYING ? "Pause" : "Play"));
        }
    }

    protected JMenu createPageMenu() {
        JMenu pageMenu = new JMenu(resources.getString("PageMenu"));
        nextPageItem = ScreenMenus.addMenuItem(pageMenu, resources.getString("NextPage"), NEXT_PAGE, this);
        previousPageItem = ScreenMenus.addMenuItem(pageMenu, resources.getString("PreviousPage"), PREVIOUS_PAGE, this);
        return pageMenu;
    }

    /** Pages can be turned once the player has started, when it shows them one by one (or has finished). */
    protected void adjustPageMenuItems() {
        if (nextPageItem != null && playerState != 0) {
            boolean paged = player.isInPageMode();
            nextPageItem.setEnabled(paged && !player.isShowingLastPage());
            previousPageItem.setEnabled(playerState == FINISHED || paged && !player.isShowingFirstPage());
        }
    }

    public void pauseIfPlaying() {
        if (playerState == PLAYING) {
            player.pausePlay();
        }
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (TOGGLE_PLAY.equals(command)) {
            player.togglePlay();
        } else if (MessageMMSPlayer.START_ACTION.equals(command)) {
            setPlayerState(PLAYING);
        } else if (MessageMMSPlayer.STOP_ACTION.equals(command)) {
            setPlayerState(PAUSED);
        } else if (MessageMMSPlayer.EOL_ACTION.equals(command)) {
            setPlayerState(FINISHED);
        } else if (NEXT_PAGE.equals(command)) {
            player.forward();
        } else if (PREVIOUS_PAGE.equals(command)) {
            if (playerState == FINISHED) {
                player.backFromEnd();
            } else {
                player.back();
            }
        } else if (SCREEN_CANCEL.equals(command)) {
            cancel();
        }
    }

    protected void shutdownPlayer() {
        MessageMMSPlayer.shutdown(player);
    }

    /** Shuts the player down and hands the content back to the owner. */
    protected void cancel() {
        shutdownPlayer();
        commander.commandRequest(SCREEN_CANCEL, contentHandle);
    }
}
