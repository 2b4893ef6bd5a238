/*
 * Shows a label over an indeterminate progress bar while a worker thread creates a backup entry
 * through the information service, then posts a completion or error dialog to the event queue. The
 * constructor stores its arguments and builds the GUI, and building the GUI starts the worker as
 * its last step. The backupComplete flag is shared by the worker and the event thread: it becomes
 * true on success or failure, and until then Escape does not close the screen. Pressing a key in
 * either dialog asks the screen owner for "backupscreen_complete".
 */
package org.taldeTra.backup;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.XletContext;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;

public class BackupProgressScreen 
    extends JInternalFrame
    implements ActionListener
{

    /* Member Data */
    private ScreenOwner             screenOwner;
    private ResourceBundle          resourceBundle;
    private JLabel                  backupLabel;
    private JProgressBar            pBar;
    private JPanel panel;
    private InformationService      informationService;
    /**
     * Becomes the entry's "name" attribute, which AvailableBackupsScreen shows in its restore
     * warning and sorts on, newest first.
     */
    private String                  fileName;
    /**
     * Written by the worker thread and read by actionPerformed on the event thread; set on both
     * the success and failure paths.
     */
    private boolean                 backupComplete;
    /**
     * Filled by getImageAndFont as a side effect, not by a direct assignment in initComponents.
     */
    private Font                    fontBigger;
    private XletContext xletContext;
    private Handle fileHandle;
    
    /*
     * Attribute stored in the backup that marks it as successful
     */
    public final static String      success = "Backup_Succeeded";
    
    public BackupProgressScreen(ScreenOwner owner, XletContext xletContext, String filename)
    {
        this.screenOwner = owner;
        this.fileName = filename;
        this.xletContext = xletContext;
        // Fields are still null when the constructor body runs, so the bundle is always loaded
        // here.
        if (resourceBundle == null)
            resourceBundle = ResourceBundle.getBundle("org/taldeTra/backup/resources");
        initComponents();
    }
    
    /*
     * Build the GUI
     */
    private void initComponents() 
    {
        setTitle(resourceBundle.getString("Title"));
        setFrameIcon(getImageAndFont("backup.titlebar")); //$NON-NLS-1$
        informationService = (InformationService)TaldeTraPlatform.getService(InformationService.class);
        backupComplete = false;
        backupLabel = new JLabel(resourceBundle.getString("LabelText"));
        backupLabel.setFont(fontBigger);
        backupLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pBar = new JProgressBar();
        pBar.setIndeterminate(true);
        
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(backupLabel);
        panel.add(Box.createVerticalStrut(5));
        registerKeyboardAction(this, "backupscreen_cancel", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        panel.add(pBar);
        this.getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        this.getContentPane().add(panel, gbc);
        // Started last so every component exists before the worker can post a dialog.
        startBackupThread();
    }
    
    /*
     * Start backup in a separate thread so the GUI can still respond
     */
    protected void startBackupThread() 
    {
        new Thread(new Runnable() {
            public void run() {
                // cleanUp runs on the worker thread, ahead of creating the new entry, so the GUI
                // stays responsive meanwhile.
                BackupScreen.cleanUp();
                startBackup();
                // startBackup has already set the flag on both of its paths; this repeats it once
                // startBackup returns.
                backupComplete = true;
            }
        }).start();
        
    }
    
    /*
     * Get the title icon and the control font from the theme
     */
    private final Icon getImageAndFont(String id) 
    {
        ThemeService themeService = ((ThemeService) TaldeTraPlatform.getService(ThemeService.class));
        fontBigger = (Font) themeService.getThemeObject("font.control", Font.class);//$NON-NLS-1$
        return (Icon) themeService.getThemeObject(
                id, Icon.class);//$NON-NLS-1$
    }

    
    /** Performs the backup.
     *  Creates a backup entry named after the current date and time
     *  and marks it as successful.
     */
    protected void startBackup() 
    {
        
            try
            {
                // The entry is created marked "false" and only flipped to "true" after create
                // returns a handle, so an entry whose attribute update fails keeps
                // "Backup_Succeeded" as "false".
                Properties backupDetails = new Properties();
                backupDetails.put("name", fileName);
                backupDetails.put(success, "false");
                fileHandle = informationService.create("application/vnd.taldetra.backup",
                        1 ,backupDetails);

                fileHandle.putAttribute(success, "true");
                backupComplete = true;
                // The dialog is built on the event dispatch thread because Swing components must
                // be touched there, not on the worker.
                EventQueue.invokeLater(new Runnable() 
                {
                    public void run() 
                    {
                            processBackupCompleteMessage();
                    }
                });

            }   
            catch (Exception e)
            {
                // Any exception from create or putAttribute lands here, so the user sees the error
                // dialog instead of the completion one.
                e.printStackTrace();
                backupComplete = true;
                showPopup();
            }
    }

    private void showPopup() 
    {
        EventQueue.invokeLater(new Runnable() 
        {
            public void run() 
            {
                processBackupErrorMessage();
            }
        });
        
    }

   public void actionPerformed(ActionEvent ae) 
   {
       String cmd = ae.getActionCommand();
       if (cmd.equals("backupscreen_cancel"))
       {
           if (backupComplete)
           {
               screenOwner.commandRequest("backupscreen_complete", null);
           }
       }
       else if (cmd.equals("Cancel"))
       {
           if (backupComplete)
           {
               screenOwner.commandRequest("backupscreen_complete", null);
           }
       }
   }

   /**
    * Notify the user that the backup couldn't be done successfully
    */
   protected void processBackupErrorMessage()
   {
       String continueText = resourceBundle.getString("Continue");
       
       JOptionPane optPane = new JOptionPane(resourceBundle.getString("CannotBackup"),
               JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
               new Object[] { null, continueText });
       try
    {
        // The dialog frame goes into the xlet's container rather than into this frame's parent; if
        // the container is unavailable the exception is only printed.
        optPane.createInternalFrame(xletContext.getContainer(),
                resourceBundle.getString("Backup"));
    }
    catch (UnavailableContainerException e)
    {
       e.printStackTrace();
    }//$NON-NLS-1$
       
       optPane.addPropertyChangeListener(new PropertyChangeListener() 
       {
           public void propertyChange(PropertyChangeEvent event) 
           {
            // Only the pressed key (the pane's value) requests completion.
            if (JOptionPane.VALUE_PROPERTY.equals(event.getPropertyName()))
            screenOwner.commandRequest("backupscreen_complete", null);
           }
       });
   }
   
   protected void processBackupCompleteMessage()
   {
       String continueText = resourceBundle.getString("Continue");
       
       JOptionPane optPane = new JOptionPane(resourceBundle.getString("Complete"),
               JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
               new Object[] { null, continueText });
       try
    {
        optPane.createInternalFrame(xletContext.getContainer(),
                resourceBundle.getString("Backup"));
    }
    catch (UnavailableContainerException e)
    {
       e.printStackTrace();
    }//$NON-NLS-1$
       
       // As in the error dialog, any value change on the pane, including pressing Continue,
       // returns control to the owner.
       optPane.addPropertyChangeListener(new PropertyChangeListener() 
       {
           public void propertyChange(PropertyChangeEvent event) 
           {
            if (JOptionPane.VALUE_PROPERTY.equals(event.getPropertyName()))
            screenOwner.commandRequest("backupscreen_complete", null);
           }
       });
       
   }
}
