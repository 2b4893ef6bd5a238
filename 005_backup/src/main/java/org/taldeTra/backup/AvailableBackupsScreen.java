package org.taldeTra.backup;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.svc.pwr.PowerStatusListener;
import net.taldeTra.svc.pwr.PowerStatusService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.info.InfoBrowser;
import org.taldeTra.basickit.model.InfoAdapter;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Lists stored backups newest first and restores the chosen one. Restore is confirmed first, and
 * if AC state is not 2 a power warning follows before "backupscreen_beginrestore" reaches the
 * owner.
 */
public class AvailableBackupsScreen 
    extends JInternalFrame
    implements ActionListener, PowerStatusListener, ListDataListener
{
    public static final String AB_HELP_CMD = "help";
    
    /* Member Data */
    private ScreenOwner screenOwner;
    private ResourceBundle resourceBundle;
    private JTextArea text;

    private JPanel backupPanel;
    private InfoBrowser infoBrowser;
    private JMenu leftMenu;
    /** The power warning's Continue key, null once the warning is gone. */
    private JMenu powerMenu;
    private PowerStatusService powerService;
    protected Handle handle;
    private static final String BACKUP_QUERY_ID = 
        AvailableBackupsScreen.class.getName();//$NON-NLS-1$
    
    public AvailableBackupsScreen(ScreenOwner owner) {
        screenOwner = owner;
        if (resourceBundle == null)
            resourceBundle = ResourceBundle.getBundle("org/taldeTra/backup/resources");//$NON-NLS-1$
        // The bundle must be loaded before this call, since every title, label and message in
        // initComponents is read from it.
        initComponents();
    }
    
    private void initComponents() {
        // createLeftMenu assigns leftMenu, which line 104 dereferences, so the menu bar must be
        // built before the query is set.
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { createLeftMenu(),
                createRightMenu() }));
        setTitle(resourceBundle.getString("AvailableBackups"));
        setFrameIcon(getImage("backup.titlebar")); //$NON-NLS-1$
        backupPanel = new JPanel();
        // Must follow line 74, because the Escape binding is also registered on backupPanel.
        setupKeyStrokes();
        
        text = new JTextArea();
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setEditable(false);
        text.setOpaque(false);
        text.setFocusable(false);
        text.setText(resourceBundle.getString("AvailableBackupsText"));
        
        GridBagConstraints gridConst = new GridBagConstraints();
        gridConst.gridx = 0;
        gridConst.gridy = 0;
        gridConst.weightx = 1;
        gridConst.insets = new Insets(0,2,0,2);
        gridConst.fill = GridBagConstraints.HORIZONTAL;
        gridConst.anchor = GridBagConstraints.NORTH;
        
        backupPanel.setLayout(new GridBagLayout());
        backupPanel.add(text, gridConst);
        BackupScreen.cleanUp();
        infoBrowser = new InfoBrowser();
        InfoQuery query = new InfoQuery(InfoAdapter.getInstance(),
                "application/vnd.taldetra.backup", BACKUP_QUERY_ID, //$NON-NLS-1$
                new InverseSort());
        infoBrowser.setLoadingMessage(resourceBundle.getString("Loading"));
        infoBrowser.setEmptyMessage(resourceBundle.getString("NoBackups"));
        infoBrowser.setQuery(query);
        ListModel model = infoBrowser.getListModel();
        // The model may already hold items once setQuery returns, so the initial state is set
        // here. Later additions arrive through intervalAdded.
        leftMenu.setEnabled((model.getSize()>0));
        model.addListDataListener(this);
        infoBrowser.setVisible(true);
        infoBrowser.setEnabled(true);
        infoBrowser.addSelectListener(this);
        powerService = (PowerStatusService) TaldeTraPlatform
                .getService(PowerStatusService.class);
        infoBrowser.requestFocusInWindow();
        getContentPane().add(backupPanel, BorderLayout.NORTH);
        getContentPane().add(infoBrowser, BorderLayout.CENTER);
    }
    
    /*
     * GUI Creation
     */
    protected JMenu createLeftMenu() {
        leftMenu = ScreenMenus.createSingleMenu(resourceBundle
                .getString("Restore"), "backupscreen_restore", this); //$NON-NLS-1$ //$NON-NLS-2$
        return leftMenu;
    }
    
    protected JMenu createRightMenu() {
        return ScreenMenus.createSingleMenu(resourceBundle.getString("Help"),
                AB_HELP_CMD, this); //$NON-NLS-1$
    }
    
    /*
     * Setup the key for cancel.
     */
    private void setupKeyStrokes() {
        registerKeyboardAction(this, "backupscreen_cancel",
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        backupPanel.registerKeyboardAction(this, "backupscreen_cancel",
               KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
               JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
    
    private final Icon getImage(String id) {
        return (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(
                id, Icon.class);
    }
    
    /*
     * Remove listener from PowerStatusService
     */
    protected void removePowerStatusListener() {
        powerService.removePowerStatusListener(this);
    }
    
    /*
     * Check if power supply is on now.
     * If so, begin the restore, otherwise move on to
     * checking if it is on later
     */
    private void checkPowerSupplyOn() 
    {
        // Only state 2 starts the restore at once. Any other value goes through the power warning
        // dialog.
        if (powerService.getACState() == 2)
        {
            screenOwner.commandRequest("backupscreen_beginrestore", handle);
        }
        else
        {
            checkPowerSupplyAvailable();
        }
    }
    
    /*
     * Used when we are wanting to make sure the power is on at the end
     * of the process.  Wait for the power to become present.
     */
    public int getPowerEventMask() 
    {
        return 7;
    }
    
    /*
     * Here were are waiting for power to be restored to continue
     * the process.  Enable the continue button while AC power is on,
     * disable it otherwise.
     */
    public void powerStatusChanged(int status) 
    {
        // The status argument is ignored and the AC state is re-read from the service. powerMenu is
        // null after the warning is cancelled, so each call is guarded.
        if (powerService.getACState() == 2)
        {
            if (powerMenu != null)
                powerMenu.setEnabled(true);
        }
        else
        {
            if (powerMenu != null) 
                powerMenu.setEnabled(false);
        }
    }
    
    /*
     * Check to make sure the power is on.  If it isn't warn the user
     * and let them cancel or wait until the power is on to continue.
     */
    private void checkPowerSupplyAvailable() 
    {
        String continueText = resourceBundle.getString("Continue");
        String cancelText = resourceBundle.getString("Cancel");
        
        // Registered before the dialog exists, so power changes while it is open toggle its first
        // menu.
        powerService.addPowerStatusListener(this);
        JOptionPane optPane = new JOptionPane(resourceBundle.getString("RestorePowerWarning"),
                JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
                new Object[] { continueText, cancelText });
        
        JInternalFrame frame = optPane.createInternalFrame(this.getParent(), resourceBundle.getString("Restore"));//$NON-NLS-1$
        // Power events drive the dialog's first menu; the screen's Restore menu stays in leftMenu.
        powerMenu = frame.getJMenuBar().getMenu(0);
        // Starts disabled because the AC state was not 2 when this method was entered.
        powerMenu.setEnabled(false);
        optPane.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent event) 
            {
                if (JOptionPane.VALUE_PROPERTY.equals(event.getPropertyName()))
                {
                    if (event.getNewValue() == null || event.getNewValue().equals(cancelText)) 
                    {
                        removePowerStatusListener();
                        // Cleared so that later power events leave the closed dialog alone.
                        powerMenu = null;
                    }
                    else if (JOptionPane.VALUE_PROPERTY.equals(event.getPropertyName()) && 
                            event.getNewValue().equals(continueText))
                    {
                        removePowerStatusListener();
                        screenOwner.commandRequest("backupscreen_beginrestore", handle);
                    }
                }
            }
        });
    }

    /*
     * Handle menu commands
     */
    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        if (cmd.equals("backupscreen_cancel")) {
            screenOwner.commandRequest("backupscreen_complete", null);
        } else if ("ib_select".equals(cmd)) { //$NON-NLS-1$
            ListModel model = infoBrowser.getListModel();
            leftMenu.setEnabled(model.getSize()>0);
            // handle must be set before beginRestoreMessage. The message text and the later
            // restore request both read this field.
            handle = infoBrowser.getSelectedHandle();
            beginRestoreMessage();
        } else if (cmd.equals("backupscreen_restore")) {
            handle = infoBrowser.getSelectedHandle();
            beginRestoreMessage();          
        } else if (cmd.equals(AB_HELP_CMD)) {
            // Assumes the owner is a BackupXlet; any other owner fails this cast.
            CommonHelpPane.displayHelp(((BackupXlet) screenOwner).getContainer(),
                    resourceBundle, "Backup", "RestoreHelp_Text"); //$NON-NLS-1$
        }
        
    }

    /*
     * Turn on or off the menu item depending on if there are any backups
     * available
     */
    public void intervalAdded(ListDataEvent event) {
        ListModel model = infoBrowser.getListModel();
        leftMenu.setEnabled(model.getSize()>0);
    }

    public void contentsChanged(ListDataEvent event) {
       //do nothing
    }

    public void intervalRemoved(ListDataEvent event) {
        //do nothing
    }

    /*
     * Display the restore warning message because this is destructive
     */
    protected void beginRestoreMessage() 
    {
        String continueText = resourceBundle.getString("Continue");
        String cancelText = resourceBundle.getString("Cancel");
        // Falls back to "last backup." when the name attribute cannot be read.
        String statusText = getDateOfBackup();
        JOptionPane optPane = new JOptionPane(
                resourceBundle.getString("RestoreBeginWarning") + statusText,
                JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
                new Object[] { continueText, cancelText });
        optPane.createInternalFrame(this.getParent(), resourceBundle.getString("Restore"));//$NON-NLS-1$
        optPane.addPropertyChangeListener(new PropertyChangeListener() 
        {
            public void propertyChange(PropertyChangeEvent event) 
            {
                // Only Continue proceeds. Cancel, or closing the dialog, leaves the screen as it
                // is.
                if (JOptionPane.VALUE_PROPERTY.equals(event.getPropertyName()) && 
                        continueText.equals(event.getNewValue()))
                {
                    checkPowerSupplyOn();
                }
            }
        });
    }
    
    /*
     * Get the name (date and time) of the selected backup
     */
    private String getDateOfBackup() {
        try {
            // The name is the yyyy-MM-dd@HH:mm:ss stamp that BackupScreen gives each backup.
            return handle.getAttribute("name");
        } catch (InformationServiceException e) {
            e.printStackTrace();
        }
        return "last backup.";
    }
    
    /*
     * Sorts backups by name, newest first
     */
    private static class InverseSort implements Comparator {

        public int compare(Object first, Object second) {
            // Items must be ListCellDataItems that carry a Handle, or the casts throw.
            ListCellDataItem item1 = (ListCellDataItem) first;
            ListCellDataItem item2 = (ListCellDataItem) second;
            Handle h1 = (Handle) item1.getData();
            Handle h2 = (Handle) item2.getData();   
            
            try {
                int retVal = h1.getAttribute("name").compareTo(
                        h2.getAttribute("name"));
                // Maps the result to ±1 with its sign swapped. For example, "a" against "b" gives
                // a negative value, so 1 is returned and "b" sorts first.
                if(retVal < 0) {
                    retVal = 1;
                } else if(retVal > 0) {
                    retVal = -1;
                }
                return retVal;
            } catch (InformationServiceException e) {
                e.printStackTrace();
            }
            
            // If an attribute cannot be read, the first item is ordered after the second.
            return 1;
        }

    }
}
