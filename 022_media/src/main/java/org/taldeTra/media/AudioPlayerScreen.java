package org.taldeTra.media;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;

import javax.microedition.xlet.XletContext;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.MenuEvent;

import net.taldeTra.svc.ServiceException;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.media.mediaPlayer.Album;

/**
 * Screen used for audio presentation.
 */

public final class AudioPlayerScreen
    extends BasePlayerScreen
{
    /**
     * The repeat, shuffle and hide items exist only in normal mode; in content handling mode they
     * stay null.
     */
    private JCheckBoxMenuItem repeatMI;
    private JCheckBoxMenuItem shuffleMI;
    private JMenuItem hideAudioMenu;
    /**
     * This one panel fills the center on every reset.
     */
    private JPanel emptyPanel = new JPanel();

    /**
     * Instance constructor.
     * @param parent screen owner
     * @param xletCtx Xlet context
     * @param mediaInfo media data
     */
    public AudioPlayerScreen( ScreenOwner parent, XletContext xletCtx,
                              MediaInfo mediaInfo) throws ServiceException {

        // screen id: audio base 30 plus media type
        super( parent, xletCtx, 30 + mediaInfo.getMediaType());
        // The initial focus goes to biButton instead of the default first component.
        AudioFocusTraversalPolicy ftp = new AudioFocusTraversalPolicy();
        setFocusTraversalPolicy( ftp);
        // SELECT pressed while any child has focus sends "mps_pause" to this screen.
        registerKeyboardAction( this, "mps_pause", SELECT_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // biButton must be focusable to take the initial focus the policy gives it.
        biButton.setFocusable( true);
    }

    /**
     * Reset screen to appear in a new version.
     * @param mediaInfo media data
     * @param albumPlayer album being played
     * @param idx index of new media in album
     * @param info index info
     */
    public void reset( MediaInfo mediaInfo, Album albumPlayer, int idx, int info) {
        super.reset( mediaInfo, albumPlayer, idx, info);

        Container content = getContentPane();
        // Clearing first means each reset ends with only the empty panel in the center and the
        // controls at the bottom, whatever was there before.
        content.removeAll();
        content.add( emptyPanel, BorderLayout.CENTER);
        content.add( controlPanel, BorderLayout.SOUTH );
        content.invalidate();   // force layout

        // Done again after each reset so biButton can still take the initial focus.
        biButton.setFocusable( true);
    }

    /**
     * Create information panel.
     */
    protected void createControlPanel() {
        super.createControlPanel();
        createNavigationControlPanel();

        // The order of adding puts the navigation controls before the media info.
        controlPanel.add( navControlPanel);
        controlPanel.add( mediaInfoPanel);
    }

    /**
     * Create right menu content.
     * Right menu differs depending of content handling mode.
     * @return right menu
     */
    protected JMenu createRightMenu() {
        JMenu menu = new JMenu(theme.i18n("Options"));

        // Content handling mode offers only Details and Help, so the other items are never created
        // there.
        if (MediaXlet.isContentHandling()) {
            detailsMI = ScreenMenus.addMenuItem( menu, theme.i18n( "Details"), "details", this);
            ScreenMenus.addMenuItem( menu, theme.i18n( "Help"), "mps_help", this);
        }
        else {  // normal user interface
            repeatMI = new JCheckBoxMenuItem( theme.i18n("Repeat"));
            repeatMI.setActionCommand( "mpa_repeat");
            repeatMI.addActionListener( this);
            menu.add( repeatMI);
            shuffleMI = new JCheckBoxMenuItem( theme.i18n( "Shuffle"));
            shuffleMI.setActionCommand( "mps_shuffle");
            shuffleMI.addActionListener( this);
            menu.add( shuffleMI);
            detailsMI = ScreenMenus.addMenuItem( menu, theme.i18n( "Details"), "details", this);
            addToMI = ScreenMenus.addMenuItem( menu, theme.i18n( "AddToPlaylist"), "mps_addTo", this);
            hideAudioMenu = ScreenMenus.addMenuItem( menu, theme.i18n( "HidePlayer"), "mps_hidePlayer", this);
            ScreenMenus.addMenuItem( menu, theme.i18n( "Help"), "mps_help", this);
        }
        return menu;
    }

    /**
     * Refresh screen menus and record information.
     */
    public void refresh() {
        mediaInfoPanel.setIcon( mediaInfo.getTitleIcon());
        // Each refresh builds a new right menu, so the menu listener has to be added to it again.
        rightMenu = createRightMenu();
        setJMenuBar( ScreenMenus.createMenuBar( new JMenu[] { createLeftMenu(), rightMenu}));

        rightMenu.addMenuListener( this);

        setFrameIcon( frameIcon);
        updateRecordInformation( mediaPlayer.getCurrentRecord());
        setTitle( null);
    }

    /**
     * Invoked when the menu is selected to be displayed.
     * @param evt menu event
     */
    public void menuSelected( MenuEvent evt) {

        // The null checks are needed because in content handling mode these items may never have
        // been created.
        if (MediaXlet.isContentHandling()) {
            if (hideAudioMenu != null)
                hideAudioMenu.setVisible( false);
            if (shuffleMI != null)
                shuffleMI.setVisible( false);
            if (repeatMI != null)
                repeatMI.setVisible( false);
            if (addToMI != null)
                addToMI.setVisible( false);
        }
        else {
            // Repeat and shuffle are only selectable while auto advance is on. Hide is disabled
            // while paused.
            boolean enabled = mediaPlayer.getAutoAdvance();
            repeatMI.setEnabled( enabled);
            repeatMI.setState( mediaPlayer.getRepeat());
            shuffleMI.setEnabled( enabled);
            shuffleMI.setState( mediaPlayer.getShuffle());
            hideAudioMenu.setEnabled( ! isPaused());
            super.menuSelected( evt);
        }
    }

    /**
     * A focus traversal policy that gives the initial focus to {@link AudioPlayerScreen#biButton}.
     */
    class AudioFocusTraversalPolicy extends DefaultFocusTraversalPolicy {
        public Component getDefaultComponent( Container focusCycleRoot) {
            // The same button is returned whatever cycle root is passed.
            return biButton;
        }
    }

}  // class AudioPlayerScreen
