/*
 * Shows a frame where the user ticks Calendar, Phonebook or both, and hands the choice to the
 * owning screen owner as a list of integer database ids. Both boxes start ticked. Each tick change
 * comes back through actionPerformed, which enables the Sync menu only while at least one box is
 * ticked. The Sync menu sends the "sync" command with the id list. Escape sends "cancel", and the
 * Help menu opens help in the owner's container. A key bound to each checkbox clicks it, so that
 * path runs through the same tick-change handling.
 */
package org.taldeTra.sync;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.microedition.xlet.XletContext;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * <p> Allows the user to select whether to sync their calendar, people, or both.
 *
 */
public class SyncInitScreen extends JInternalFrame
				implements ActionListener 
{	
//======================================================================================
    
    public static final String SYNC_INIT_CMD = "sync_init";
    /**
     * Same string as SyncProgressScreen.SYNC_CMD; the owner tests commands from this screen
     * against this constant.
     */
    public static final String SYNC_CMD = "sync";
    public static final String CANCEL_CMD = "cancel";
    public static final String SYNC_HELP_CMD = "sync_help";
    
    /**
     * Action commands set on the two checkboxes; actionPerformed treats both the same way and
     * re-checks the menu state.
     */
    public static final String PEOPLE_SELECTED = "people_selected";
    public static final String CALENDAR_SELECTED = "calendar_selected";
    
    
    
    private XletContext xletContext;
    /**
     * Action command fired by the VK_ACTIVATE binding on each checkbox; actionPerformed turns it
     * into a click on the source checkbox.
     */
    public static final String SELECT = "launch";
    
    /**
     * Raw key code, used with no modifiers for the checkbox key bindings.
     */
    public static final int VK_ACTIVATE = 114;
    
    private ResourceBundle resourceBundle;
    private ScreenOwner screenOwner;
    
    private JCheckBox calendarCheckbox;
    private JCheckBox peopleCheckbox;
    
    /**
     * Kept as a field so actionPerformed can enable or disable the Sync menu when the ticks
     * change.
     */
    private JMenu syncMenu;
    //======================================================================================
    
    /** Creates a new instance of SyncInitScreen */
    public SyncInitScreen(ScreenOwner screenOwner, XletContext xletContext)
    {
        this.screenOwner = screenOwner;
        this.xletContext = xletContext;
        
        initComponents();
    }
    
    public void initComponents()
    {
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/sync/resources");
        setTitle(resourceBundle.getString("Sync"));
                
        setFrameIcon((Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject("sync.titlebar", Icon.class));
        
        // The menus are built before the checkbox panel, so syncMenu is already set before any
        // checkbox event can reach actionPerformed.
        JMenuBar bar = ScreenMenus.createMenuBar(new JMenu[] {createLeftMenu(), createRightMenu()});
        setJMenuBar(bar);
         
        createCheckboxPanel();
        
        // Escape anywhere inside this frame fires CANCEL_CMD, which actionPerformed passes to the
        // owner unchanged.
        this.registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
    
    private void createCheckboxPanel()
    {
        JTextArea infoLabel = new JTextArea(resourceBundle.getString("SyncInfoLabel"));
        infoLabel.setEditable(false);
        infoLabel.setFocusable(false);
        infoLabel.setLineWrap(true);
        infoLabel.setWrapStyleWord(true);
        infoLabel.setOpaque(false);
        infoLabel.setBorder(BorderFactory.createEmptyBorder(10, 6, 10, 6));

        peopleCheckbox = new JCheckBox(resourceBundle.getString("People"));
        peopleCheckbox.setActionCommand(PEOPLE_SELECTED);
        peopleCheckbox.addActionListener(this);
        // Both boxes start ticked, so the Sync menu starts enabled and an immediate Sync sends ids
        // [1, 2, 3].
        peopleCheckbox.setSelected(true);
        
        calendarCheckbox = new JCheckBox(resourceBundle.getString("Calendar"));
        calendarCheckbox.setSelected(true);
        calendarCheckbox.setActionCommand(CALENDAR_SELECTED);
        calendarCheckbox.addActionListener(this);
        
        JPanel textPane = new JPanel(new BorderLayout());
        textPane.add(infoLabel, BorderLayout.CENTER);
        
        JPanel checkPane = new JPanel();
        checkPane.setLayout(new BoxLayout(checkPane, BoxLayout.Y_AXIS));
        checkPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        textPane.add(checkPane, BorderLayout.SOUTH);
        
        checkPane.add(calendarCheckbox);
        checkPane.add(peopleCheckbox);
        
        // The binding fires SELECT with the checkbox as the event source, which actionPerformed
        // needs for its cast to JCheckBox.
        peopleCheckbox.registerKeyboardAction(this, SELECT, KeyStroke.getKeyStroke(VK_ACTIVATE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        calendarCheckbox.registerKeyboardAction(this, SELECT, KeyStroke.getKeyStroke(VK_ACTIVATE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        this.getContentPane().add(textPane, BorderLayout.CENTER);
    }
    
    protected JMenu createLeftMenu()
    {
        syncMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("Sync"), SYNC_CMD, this);
        return syncMenu;
    }
    
    protected JMenu createRightMenu()
    {
        return ScreenMenus.createSingleMenu(resourceBundle.getString("Help"), SYNC_HELP_CMD, this);
    }
    
    public void actionPerformed(ActionEvent e) 
    {
        String cmd = e.getActionCommand();
	
	if (cmd.equals(SYNC_HELP_CMD))
	{
            // The help branch needs the owner to be a SyncXlet; any other ScreenOwner makes this
            // cast throw ClassCastException.
            Container parent = (((SyncXlet) screenOwner).getContainer());
            CommonHelpPane.displayHelp(parent, resourceBundle, "Sync", "HelpSync");
	}
        else if (cmd.equals(SYNC_CMD))
            this.startSync(cmd);
        else if (cmd.equals(CANCEL_CMD))
            screenOwner.commandRequest(cmd, null);
        else if (cmd.equals(SELECT))
            ((JCheckBox) e.getSource()).doClick();
        else if (cmd.equals(PEOPLE_SELECTED) || cmd.equals(CALENDAR_SELECTED))
        {
            // For example, unticking Calendar and then Phonebook disables Sync, and ticking either
            // one again re-enables it.
            if (peopleCheckbox.isSelected() || calendarCheckbox.isSelected())
                syncMenu.setEnabled(true);
            else
                syncMenu.setEnabled(false);
        }
    }
    
    private void startSync(String cmd)
    {
        // Raw list of Integer ids; the progress screen later casts each element back to Integer.
        ArrayList dbList = new ArrayList();
        
        // database ids passed on to the sync service
        if (peopleCheckbox.isSelected())
            dbList.add(new Integer(1));
        // Calendar adds two ids. Calendar alone gives [2, 3], Phonebook alone gives [1], and both
        // give [1, 2, 3].
        if (calendarCheckbox.isSelected())
        {
            dbList.add(new Integer(2));
            dbList.add(new Integer(3));
        }
        
        // cmd is SYNC_CMD here; the owner casts data to ArrayList.
        screenOwner.commandRequest(cmd, dbList);
    }
    
}
