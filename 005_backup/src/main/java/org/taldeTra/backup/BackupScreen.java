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
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemListener;
import javax.microedition.io.file.FileSystemRegistry;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.Tuple;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * The backup screen class is put inside of the internal frame
 * for all parts of the backup process.
 */
public class BackupScreen extends JInternalFrame implements ActionListener, FileSystemListener {
	/**
	 * A compile-time constant, so setting it to false lets the compiler drop the console tracing
	 * in cleanUp.
	 */
	static final boolean DEBUG = true;
	
	/**
	 * BackupXlet compares against these same constants, so a command renamed on only one side
	 * stops being routed.
	 */
	public static final String BACKUPSCREEN_BACKUP_CMD = "backupscreen_backup";
	public static final String BACKUPSCREEN_CANCEL_CMD = "backupscreen_cancel";
	public static final String BACKUPSCREEN_RESTORE_CMD = "backupscreen_restore";
	public static final String BACKUPSCREEN_COMPLETE_CMD = "backupscreen_complete";
	public static final String BACKUPSCREEN_BEGIN_RESTORE_CMD = "backupscreen_beginrestore";
	
	/** Generic cancel label **/
	public static final String BS_CANCEL_CMD = "Cancel";
	
	/** ScreenOwner for the Backup Screens **/
	private ScreenOwner screenOwner;
	
	/** resources **/
	private ResourceBundle resourceBundle;
	
	/** Text area for screen **/
	private JTextArea text;
	
	/** Backup Panel for keystroke binding **/
	private JPanel backupPanel;
	
	/** The create backup menu to disable when inserting a card**/
	private JMenu leftMenu;
	
	/**Creates a new instance of BackUpScreen **/
	public BackupScreen(ScreenOwner so) {
		//store reference to ScreenOwner
		screenOwner = so;
		
		// resourceBundle is always null at this point, since no field has been assigned yet.
		if (resourceBundle == null) {
			resourceBundle = ResourceBundle.getBundle(
					"org/taldeTra/backup/resources");
		}
		
		// initComponents reads resourceBundle, so the bundle must be loaded first.
		initComponents();
	}
	
	//sets up the components that will be placed in the main screen panel
	private void initComponents() {
		//Set up the menu bar
		setJMenuBar(ScreenMenus.createMenuBar(new JMenu [] {
			createLeftMenu(), createRightMenu()
		}));
		
		//set the screen title
		setTitle(resourceBundle.getString("Title"));	
		setFrameIcon(getImage("backup.titlebar"));
		
		//Defaults to using a FlowLayout
		backupPanel = new JPanel();
		
		// Must follow the creation of backupPanel, because setupKeyStrokes registers on it and
		// would throw NullPointerException earlier.
		setupKeyStrokes();
		
		//add text that will be placed in the panel
		text = new JTextArea();
		// Word wrap, no editing and a transparent background make the text area act as a
		// multi-line label.
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setEditable(false);
		text.setOpaque(false);

		//start off with the create backup text
		text.setText(resourceBundle.getString("CreateText"));
	
		// A single cell at the top of the panel, filled horizontally so the wrapped text has a
		// width to wrap against.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;//column 0
		gbc.gridy = 0;//row 0
		gbc.weightx = 1.0;// even share of extra horizontal space
		gbc.insets = new Insets(0, 2, 0, 2);//top, left, bottom, right padding
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTH;//top of the cell
		backupPanel.setLayout(new GridBagLayout());
		backupPanel.add(text, gbc);
		// NORTH keeps the text at its preferred height at the top of the frame.
		getContentPane().add(backupPanel, BorderLayout.NORTH);
	}

	/** Creation method for the backup menu **/
	protected JMenu createLeftMenu() {
		// This screen is the listener, so Create comes back to actionPerformed here and is checked
		// for a card before anything reaches the owner.
		return ScreenMenus.createSingleMenu(
				resourceBundle.getString("Create"),
				BACKUPSCREEN_BACKUP_CMD,
				this);
	}
	
	/** Creation method for the restore menu **/
	protected JMenu createRightMenu() {
		return ScreenMenus.createSingleMenu(
				resourceBundle.getString("Restore"),
				BACKUPSCREEN_RESTORE_CMD,
				this);
	}
	
	/** Add the keystroke bindings so the Back on the screen is properly mapped **/
	private void setupKeyStrokes() {	
		// Handles requests for "Back"
		this.registerKeyboardAction(this, BACKUPSCREEN_CANCEL_CMD,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Escape is registered on the panel as well as on the frame, so Back maps to the cancel
		// command through either.
		backupPanel.registerKeyboardAction(this, BACKUPSCREEN_CANCEL_CMD,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	/** Helper method to retrieve image data **/
	private final Icon getImage(String key) {
		ThemeService themeService = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
		return (Icon)themeService.getThemeObject(key, Icon.class);
	}
	
	/** {@inheritDoc } 
	 * Updates the create menu to be enabled when a file system root is added
	 */
	public void rootChanged(int i, String root) {
		// Only additions matter: a new root re-enables the menu disabled in processNoCardPresent.
		// leftMenu is null before that dialog and after Cancel, so the check avoids a
		// NullPointerException.
		if (i == FileSystemListener.ROOT_ADDED) {
			if (leftMenu != null) {
				leftMenu.setEnabled(true);
			}
		}
	}
	
	/** {@inheritDoc } **/
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		
		// Cancel and Restore go straight to the owner. Backup reaches the owner only after the
		// card check and the confirmation dialogs. Other commands are ignored.
		if (command.equals(BACKUPSCREEN_CANCEL_CMD)) {
			screenOwner.commandRequest(command, null);
		}
		else if (command.equals(BACKUPSCREEN_RESTORE_CMD)) {
			screenOwner.commandRequest(command, null);
		}
		else if (command.equals(BACKUPSCREEN_BACKUP_CMD)) {
			
			checkForSDCard();			
		}
	}
	
	/** check to see if an SD card is present **/
	protected void checkForSDCard() {
		// A successful open and size query count as the card being present. Any IOException is
		// taken to mean there is no card.
		FileConnection connection = null;
		try {
			connection = (FileConnection) Connector.open("file:///cf0/",
					Connector.READ);
			long size = connection.totalSize();
			protectedFilesMessage();
		} catch (IOException e) {
			processNoCardPresent();
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/** Stops listening for file system root changes **/
	protected void removeFileSystemListener(){
		// Paired with the addFileSystemListener in processNoCardPresent. Both dialog answers call
		// this, so rootChanged stops being called.
		FileSystemRegistry.removeFileSystemListener(this);
	}
	/** Process where no card can be found on backup request 
	 * Gives option to insert card
	 */
	protected void processNoCardPresent() {
		// The labels themselves are the option values, so the listener tells the buttons apart by
		// comparing the chosen value with these strings.
		final String CONTINUE_LBL = resourceBundle.getString("Continue");
		final String CANCEL_LBL = resourceBundle.getString("Cancel");
		
		JOptionPane errorPane = new JOptionPane(
			resourceBundle.getString("NoCardPresent"),
			JOptionPane.WARNING_MESSAGE,
			JOptionPane.DEFAULT_OPTION,
			null,
			new Object[] {CONTINUE_LBL,
				CANCEL_LBL}
		);
		
		// The returned frame is kept only to reach its menu bar.
		JInternalFrame internalFrame =
			errorPane.createInternalFrame(getParent(), resourceBundle.getString("Title"));
		
		// Menu 0 of the dialog frame's bar stays disabled until rootChanged sees a root added.
		leftMenu = internalFrame.getJMenuBar().getMenu(0);
		leftMenu.setEnabled(false);
		
		//wait for card to be inserted
		FileSystemRegistry.addFileSystemListener(this);
		
		// A "value" change fires when an option is picked. Continue goes on to the protected-files
		// notice.
		errorPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                
                if ("value".equals(prop)) {
                    if (e.getNewValue() == null || e.getNewValue().equals(CANCEL_LBL)) {
						//remove file connection listener
						removeFileSystemListener();
						// Cleared so that a later rootChanged leaves this dialog's menu alone.
						leftMenu = null;
                    } else if (e.getNewValue().equals(CONTINUE_LBL)) {
						removeFileSystemListener();
						
						protectedFilesMessage();
                    }
                }
            }
        });
	}

	/** Creates the file name based on current date and time**/
	protected void getFileNameStartBackup(){
		Date date = new Date();
		// Four-digit year, two-digit month and day, '@', then 24-hour time, so names sort by
		// creation time. For example, 9:05:03 in the evening appears as 21:05:03.
		String dateFormat = "yyyy-MM-dd@HH:mm:ss";

		//format date into string
		SimpleDateFormat simpleDate = new SimpleDateFormat(dateFormat);
		String defaultIV = simpleDate.format(date);
		
		// OK is option 0. The owner is called only when the input value is a non-empty String.
		final JOptionPane startDialog = new JOptionPane();
		startDialog.setMessage(resourceBundle.getString("Backup"));
		startDialog.setMessageType(JOptionPane.QUESTION_MESSAGE);
		startDialog.setOptionType(JOptionPane.OK_CANCEL_OPTION);
		startDialog.setInitialSelectionValue(defaultIV);
		JInternalFrame dialog = startDialog.createInternalFrame(getParent(), resourceBundle.getString("Title"));
		
		
		
		startDialog.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                
                if ("value".equals(prop)) {
					// In OK_CANCEL mode the pane reports the chosen option as an Integer.
					int value = ((Integer)e.getNewValue()).intValue();
                    if (0 == value) {
						//OK was chosen
						if ((startDialog.getInputValue() != null) && (((String)startDialog.getInputValue()).length() > 0)) {
							//perform the backup
							screenOwner.commandRequest(BACKUPSCREEN_BACKUP_CMD, startDialog.getInputValue());
						}
                    }
                }
            }
        });
	}
	
	/** Presents message that backup is ready to begin **/
	protected void beginBackup(){
		final String CONTINUE_LBL = resourceBundle.getString("Continue");
		final String CANCEL_LBL = resourceBundle.getString("Cancel");
		
		// Only Continue starts the backup. Cancel or closing the dialog ends the flow with no
		// request.
		JOptionPane beginPane = new JOptionPane(
			resourceBundle.getString("BackupReadyToBegin"),
			JOptionPane.WARNING_MESSAGE,
			JOptionPane.DEFAULT_OPTION,
			null,
			new Object[] {CONTINUE_LBL,
				CANCEL_LBL}
		);
		
		JInternalFrame internalFrame =
			beginPane.createInternalFrame(getParent(), resourceBundle.getString("Title"));
		
		beginPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                
                if ("value".equals(prop)) {
                    if (CONTINUE_LBL.equals(e.getNewValue())) {
						Date date = new Date();
						String dateFormat = "yyyy-MM-dd@HH:mm:ss";
	
						//format date into string
						SimpleDateFormat simpleDate = new SimpleDateFormat(dateFormat);
						// Same pattern as getFileNameStartBackup. BackupXlet passes this string to
						// BackupProgressScreen as the backup name.
						String formattedDate = simpleDate.format(date);
						
						//perform the backup
						screenOwner.commandRequest(BACKUPSCREEN_BACKUP_CMD, formattedDate);
                    }
                }
            }
        });
	}
	
	/** Presents file protection message **/
	protected void protectedFilesMessage(){
		final String CONTINUE_LBL = resourceBundle.getString("Continue");
		final String CANCEL_LBL = resourceBundle.getString("Cancel");
		
		JOptionPane beginPane = new JOptionPane(
			resourceBundle.getString("ProtectedFilesMessage"),
			JOptionPane.WARNING_MESSAGE,
			JOptionPane.DEFAULT_OPTION,
			null,
			new Object[] {CONTINUE_LBL,
				CANCEL_LBL}
		);
		
		JInternalFrame internalFrame =
			beginPane.createInternalFrame(getParent(), resourceBundle.getString("Title"));
		
		beginPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                
                if ("value".equals(prop)) {
                    // Continue leads to beginBackup, the last confirmation before the backup
                    // request.
                    if (CONTINUE_LBL.equals(e.getNewValue())) {
						beginBackup();
                    }
                }
            }
        });
	}
	
	/** cleans up an in-progress or failed backup **/
   static void cleanUp(){
      InformationService infoService = (InformationService)TaldeTraPlatform.getService(InformationService.class);
      // Removes every backup item whose Backup_Succeeded attribute is exactly "false". A null or
      // any other value keeps the item.
      final String QUERY = "application/vnd.taldetra.backup";
      Collection result = null;
      try{
         result = infoService.getResultSet(QUERY);
         for (Iterator it = result.iterator(); it.hasNext(); ) {
            Tuple tuple = (Tuple)it.next();
            Handle handle = tuple.getHandle();
            final String SUCCEEDED_ATT = "Backup_Succeeded";
            String SUCCEEDED = handle.getAttribute(SUCCEEDED_ATT);
            if (DEBUG) System.out.println("Complete Backup? "+SUCCEEDED);
            if ("false".equals(SUCCEEDED)){
               if (DEBUG) System.out.println("Cleaning up");
               handle.remove();
            }
         }
      } catch(Exception e){
         // Any exception stops the loop. Items removed before it stay removed.
         if (DEBUG) System.out.println("Cleanup failed");
         e.printStackTrace();
      }
   }
}
