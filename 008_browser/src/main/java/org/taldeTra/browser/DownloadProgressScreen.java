/*
 * Shows download progress in an internal frame that is built from the map sent with
 * download_start. A negative contentSize makes the bar indeterminate, and progress updates are
 * then ignored. Otherwise the bar runs from 0 to contentSize and updateProgress sets its value.
 * The Cancel menu and the Escape key both cancel the download session. stop blocks until at least
 * one second has passed since setup, and the error dialog's Ok sends download_complete to the
 * owner.
 */
package org.taldeTra.browser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.svc.contentsink.DownloadSession;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

public class DownloadProgressScreen extends JInternalFrame implements ActionListener {
	
	/** Reference to parent xlet. */
    private final ScreenOwner screenOwner;
    private final Container xletContainer;
    private final ResourceBundle resourceBundle;
    
    private DownloadSession downloadSession;
    
    private JProgressBar progressBar;
	private JTextArea progressInfo;
	/**
	 * Decided once from contentSize and never changed afterwards.
	 */
	private boolean isIndeterminate;
	
	/**
	 * Set at the end of initComponents to one second later; stop waits for this moment.
	 */
	private long displayProgressBarUntil;
    
	
	public DownloadProgressScreen(ScreenOwner screenOwner, Container xletContainer, Object param) {
		
		this.screenOwner = screenOwner;
		this.xletContainer = xletContainer;
		
		// param must be a HashMap; a missing contentSize key fails on unboxing with a
		// NullPointerException.
		HashMap params = (HashMap)param;
		downloadSession = (DownloadSession)params.get("downloadSession");
		int contentSize = ((Integer)params.get("contentSize")).intValue();
		
		this.resourceBundle = ResourceBundle.getBundle("org/taldeTra/browser/resources");	

		initComponents(contentSize);
		
		startDownload();
		
	}
	private void initComponents(int contentSize) {
		
		setTitle(resourceBundle.getString("DownloadTitle"));

		progressInfo = new JTextArea(resourceBundle.getString("Downloading..."));    
		progressInfo.setLineWrap(true);
		progressInfo.setWrapStyleWord(true);
		progressInfo.setOpaque(false);
		progressInfo.setEditable(false);

		progressBar = new JProgressBar();
		progressBar.setStringPainted(true);
		
		// Example: contentSize -1 gives an animated bar that ignores updates. contentSize 2048
		// gives the range 0..2048, so an update of 1024 shows 50%.
		isIndeterminate = contentSize < 0;
		
		if (isIndeterminate) {
			progressBar.setIndeterminate(true);
		}
		else {
			progressBar.setMinimum(0);
			progressBar.setMaximum(contentSize);
		}
		
		Box infoPanel = Box.createVerticalBox();
		infoPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 30, 10));
		
		infoPanel.add(progressInfo);
		infoPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		infoPanel.add(progressBar);

		getContentPane().add(infoPanel, BorderLayout.SOUTH);

		// The menu item and the Escape binding below both send the same action command to
		// actionPerformed.
		JMenu menu = ScreenMenus.createSingleMenu(resourceBundle.getString("Cancel"), "download_cancelled", this);
		setJMenuBar(ScreenMenus.createMenuBar(new JMenu[]{ menu }));

	    setupKeyStrokes();

		displayProgressBarUntil = System.currentTimeMillis() + 1000;
		
	}

	private void setupKeyStrokes() {

		registerKeyboardAction(this, "download_cancelled", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
	}
	
	public void actionPerformed(ActionEvent ev) {
		String cmd = ev.getActionCommand();
		// Only the session is cancelled here; this screen does not close or change state on its
		// own.
		if (cmd.equals("download_cancelled")) {
			if (downloadSession != null)
			downloadSession.cancel();
		}
	}
	public void startDownload() {
		
		try {
			// Only the label text is reset, on the event thread; the transfer itself is run by the
			// session and not started here.
			EventQueue.invokeLater(new Runnable() {

				public void run() {
					String text = resourceBundle.getString("Downloading...");
					progressInfo.setText(text);
				}
			});
		} catch (Exception e) {
	
		}
		
		
	}
	public void updateProgress(final Object param) {
        
		// An indeterminate bar has no range, so numeric progress is dropped.
		if (isIndeterminate) return;
		
		try {
			EventQueue.invokeLater(new Runnable() {
				public void run() {

					// The field is read into a local because stop may null it before this task
					// runs. param must be an Integer.
					JProgressBar bar = progressBar;
					if (bar != null) bar.setValue(((Integer)param).intValue());
				}
			});
		} catch (Exception e) {
			
		}
	}
	public void stop() {
		
		// Blocks the calling thread. Example: if stop comes 400 ms after setup, it waits about 600
		// ms first.
		progressBarDisplayUntil();
		
		if (progressBar != null) {
			progressBar.setIndeterminate(false);
			progressBar = null;
		}
	}

	   /**
     * Ensure that the progress bar is displayed for a minimum amount of time.
     */
    private void progressBarDisplayUntil() {
        // A remaining time of zero or less means the minimum has passed, so there is no wait; an
        // interrupt just ends the wait early.
        long displayUntil = displayProgressBarUntil - System.currentTimeMillis(); 
        if (displayUntil > 0) {
            // display progress bar for up to displayUntil millisecs
            synchronized(this) {
                try {
                    this.wait(displayUntil);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

	public void showErrorDialog() {
		
		String messageStr = resourceBundle.getString("DownloadErrorMsg");
        final String ok = resourceBundle.getString("Ok");
        JOptionPane dialog = new JOptionPane(messageStr, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[]{ null, ok });
        dialog.createInternalFrame(xletContainer, resourceBundle.getString("DownloadError"));
        // Only a choice equal to the Ok text sends download_complete; any other way of closing the
        // dialog sends nothing.
        dialog.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						if (JOptionPane.VALUE_PROPERTY.equals(evt.getPropertyName()) && resourceBundle.getString("Ok").equals(evt.getNewValue())) {
							screenOwner.commandRequest("download_complete", null);
						}
					}
				});
	}
}
