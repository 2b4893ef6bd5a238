package org.taldeTra.backup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ServiceException;
import net.taldeTra.svc.SpaceService;
import net.taldeTra.svc.theme.ThemeService;
import net.taldeTra.sys.SystemControlRequest;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * Displays a progress bar and a message while the restore is in progress
 * A restore complete message or a restore error message is displayed when the restore is finished.
 */
public class RestoreScreen extends JInternalFrame {
	
	/** ScreenOwner to be notified of screen changes */
	private ScreenOwner screenOwner;
	
	/** resources **/
	private ResourceBundle resourceBundle;
	
	/** label for screen */
	private JLabel backupLabel;
	
	/** progress bar */
	private JProgressBar pBar;
	
	/** backup panel */
	private JPanel panel;
	
	/** text area **/
	private JTextArea text;
	
	/** Handle to the backup to restore **/
	private Handle restore_handle;
	
	/** Name of restoring backup **/
	private String fileName;
	
	/** bigger font **/
	private Font fontBigger;
	
	/** Initialize restore error failed flag to false**/
	private boolean restoreFailed = false;
	
	/**Creates a new instance of RestoreScreen **/
	public RestoreScreen(ScreenOwner so, Handle h) {
		//store reference to screenOwner
		screenOwner = so;
		
		//store reference to handle being restored
		restore_handle = h;
		
		// resourceBundle is always null here, since no field has been assigned yet.
		if (resourceBundle == null) {
			resourceBundle = ResourceBundle.getBundle(
					"org/taldeTra/backup/resources");
		}
		
		initComponents();
	}
	
	//sets up the components that will be placed in the main screen panel
	private void initComponents() {

		//set the screen title
		setTitle(resourceBundle.getString("Restore"));
		// Also sets fontBigger, which backupLabel uses below, so this call must come before the
		// label is created.
		setFrameIcon(getImageAndFont("backup.titlebar"));
		
		//set fileName based on arg handle
		setFileName();
		
		JPanel textPanel = new JPanel(new BorderLayout());
		JPanel progPanel = new JPanel(new BorderLayout());
		
		JPanel labelPanel = new JPanel(new BorderLayout());
		
		//add text that will be placed in the panel
		text = new JTextArea();
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setEditable(false);
		text.setOpaque(false);
		//start with text indicating that restore is in progress
		text.setText(resourceBundle.getString("RestoreProgressWarning"));
		
		//create label
		backupLabel = new JLabel(resourceBundle.getString("RestoreInProgress"));
		backupLabel.setFont(fontBigger);
		backupLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		
		//create progress bar
		pBar = new JProgressBar();
		// The restore reports no progress, so the bar only shows activity.
		pBar.setIndeterminate(true);//the task amount of work cannot be determined
		
		

		//Set up Panel
		panel = new JPanel();
		//layout panel vertically
		panel.setLayout(new GridLayout(3,1,0,5));//3 rows, 1 column, 5 pixel vertical gap
		
		//add components
		labelPanel.add(backupLabel, BorderLayout.SOUTH);
		textPanel.add(text, BorderLayout.NORTH);
		progPanel.add(pBar, BorderLayout.NORTH);
		
		panel.add(labelPanel);
		panel.add(textPanel);
		panel.add(progPanel);
		
		//Add Panel
        getContentPane().add(panel, BorderLayout.CENTER);
		
		// Called from the constructor, so creating this screen starts the restore at once.
		startRestoreThread();
	}
	
	/** parses out a filename from the handle attribute **/
	private void setFileName() {
		try {
			// A null handle or a failed lookup leaves a single space, so the completion message
			// still reads as a sentence.
			if (restore_handle == null) {
				fileName = " ";
			}
			else {
				//get name from handle
				fileName = restore_handle.getAttribute("name");
			}
		} catch (InformationServiceException e) {
			e.printStackTrace();
			fileName = " ";
		}
	}
	
	/**
	 * Runs the restore off the calling thread so the blocking getTypedObject call does not hold
	 * it.
	 */
	protected void startRestoreThread() {
		new Thread(new Runnable() {
			public void run() {
				restore();
			}
		}).start();
	}
	
	/** Helper method to retrieve image data and font data **/
	protected final Icon getImageAndFont(String key) {
		ThemeService themeService = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
		//bigger font used for controls
		fontBigger = (Font)themeService.getThemeObject("font.control", Font.class);
		return (Icon)themeService.getThemeObject(key, Icon.class);
	}
	
	/** Runs the restore **/
	private void restore() {
		// requesting the handle's data as a stream performs the restore
		try {
			InputStream restoreData = (InputStream)restore_handle.getTypedObject(InputStream.class);

			// The dialog is built on the event thread.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					restoreCompleteMessage();
				}
			});

		}catch(Exception e) {
			// Any exception, not only information-service ones, is treated as a failed restore.
			e.printStackTrace();
			showPopup();
		}
	}
	
	private void showPopup(){
		// Moves the error dialog onto the event thread, since restore() runs on the worker thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				processRestoreErrorMessage();
			}
		});
	}
	
	/** Displays Restore was successful for users **/
	protected void restoreCompleteMessage(){
		// Restart is the only real option. The second slot is null, and Escape is unbound below.
		final String CONTINUE_LBL = resourceBundle.getString("Restart");
				
		//now that we are restoring take off progress bar
		pBar.setVisible(false);
		//ensures progress bar components are no longer visible
		panel.validate();
		// With a backup named "Weekly", the message reads "The backup Weekly has been restored to
		// your phone. …".
		JOptionPane completePane = new JOptionPane(
			//get complete message and then add the backup name
			resourceBundle.getString("RestoreComplete") + fileName + resourceBundle.getString("RestoreComplete2"),
			JOptionPane.WARNING_MESSAGE,
			JOptionPane.DEFAULT_OPTION,
			null,
			new Object[] {CONTINUE_LBL,
                         null}
		);
		//disable Escape; the rest of the bindings keep their original values
		completePane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put (KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "");
		
		JInternalFrame internalFrame =
			completePane.createInternalFrame(getParent(), resourceBundle.getString("Restore"));
		
		completePane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                
                if ("value".equals(prop)) {
                    if (CONTINUE_LBL.equals(e.getNewValue())) {	
						SpaceService spaceService = (SpaceService)TaldeTraPlatform.getService(SpaceService.class);
						SystemControlRequest request = new SystemControlRequest("reboot");
						
						try {
							// If the reboot request throws ServiceException, a popup reports it,
							// and the flow still moves to the complete screen.
							spaceService.write(request, 2);
						} catch(ServiceException se) {
							se.printStackTrace();
							new PopupWindow(resourceBundle.getString("CannotReboot"));
						}
						screenOwner.commandRequest(BackupScreen.BACKUPSCREEN_COMPLETE_CMD, null);
                    }
                }
            }
        });
	}
	
	/** Displays Restore failed message and puts control back to the Backup Screens **/
	protected void processRestoreErrorMessage(){
		final String CONTINUE_LBL = resourceBundle.getString("Continue");
		//Tell user that restore failed
		JOptionPane errorPane = new JOptionPane(
			resourceBundle.getString("RestoreFailed"),
			JOptionPane.ERROR_MESSAGE,
			JOptionPane.DEFAULT_OPTION,
			null,
			new Object[] {null, CONTINUE_LBL}
		);
		
		JInternalFrame internalFrame =
			errorPane.createInternalFrame(getParent(), resourceBundle.getString("Restore"));
		
		errorPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                // Only the pressed key (the pane's "value") sends the complete command.
                if (JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName()))
                screenOwner.commandRequest(BackupScreen.BACKUPSCREEN_COMPLETE_CMD, null);
            }
        });
	}
}
