/*
 * Shows sync progress while SyncService works through a list of database ids, and turns the
 * service's reports into status text, a success popup or error dialogs. startSync changes the id
 * list to an int array and passes a new LocalObserver to synchronize. The observer's update method
 * reads the String array it receives and branches on its first entry. Label changes and dialogs
 * are posted to the event dispatch thread. The error and interrupted flags let at most one error
 * dialog appear per attempt and hide errors after a user cancel. Try Again and the cancel dialog's
 * Continue both clear the flags. Cancel or Escape stops the sync and reports SYNC_INTERRUPT_CMD to
 * the owner, while success reports SYNC_COMPLETE_CMD.
 */
package org.taldeTra.sync;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.sync.SyncService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

public class SyncProgressScreen extends JInternalFrame
				implements ActionListener
{
//======================================================================================	
    public static final String SYNC_CMD = "sync";
    /**
     * Sent to the owner after a successful sync once the completion popup has had time to show.
     */
    public static final String SYNC_COMPLETE_CMD = "sync_complete";
    /**
     * Fired by the Cancel menu and by Escape, and also sent to the owner once the user confirms or
     * cancels.
     */
    public static final String SYNC_INTERRUPT_CMD = "interrupt_sync";
    
    private ResourceBundle resourceBundle;
    private ScreenOwner screenOwner;
    /**
     * Replaced by each startSync call; actionPerformed passes the current one to terminateSync.
     */
    private SyncProgressScreen.LocalObserver notifier;
    private JLabel progressLabel;
    private JPanel progressPanel;
    private JProgressBar progressBar;
    
    /**
     * Set once an error dialog is shown, so later error reports in the same attempt show nothing
     * more.
     */
    private boolean error = false;
    /**
     * Set when the user cancels, so error reports that arrive afterwards show no error dialog.
     */
    private boolean interrupted = false;
    
    /**
     * Kept so Try Again can restart with the same ids.
     */
    private ArrayList dbList = null;
    private SyncService syncService;
//======================================================================================
	
    /** Creates a new instance of SyncProgressScreen */
    public SyncProgressScreen(ScreenOwner screenOwner, ArrayList dbList)
    {
        this.screenOwner = screenOwner;
        // Components are built before dbList and syncService are set, so startSync must not run
        // until the constructor has returned.
        this.initComponents();
        
        this.dbList = dbList;
        
        syncService = (SyncService) TaldeTraPlatform.getService(SyncService.class);
    }
    
    public void initComponents()
    {
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/sync/resources");
        setTitle(resourceBundle.getString("Sync"));
        
        setFrameIcon((Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject("sync.titlebar", Icon.class));
        
        createProgressPanel();
        
        JMenuBar bar = ScreenMenus.createMenuBar(new JMenu[] {createLeftMenu()});
        setJMenuBar(bar);
        
        // Escape takes the same interrupt path as the Cancel menu.
        this.registerKeyboardAction(this, SYNC_INTERRUPT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
    
    public void createProgressPanel()
    {
        progressPanel = new JPanel();
        progressPanel.setBorder(new EmptyBorder(15, 7, 7, 7));
        BoxLayout l = new BoxLayout(progressPanel, BoxLayout.Y_AXIS);
        progressPanel.setLayout(l);
        
        JLabel infoLabel = new JLabel(resourceBundle.getString("SyncInProgress"));
        infoLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        progressPanel.add(infoLabel);
        
        progressPanel.add(Box.createVerticalStrut(15));
        
        progressLabel = new JLabel();
        progressLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        progressPanel.add(progressLabel);
        
        progressPanel.add(Box.createVerticalStrut(5));
        
        progressBar = new JProgressBar();
        // Indeterminate, because the observer only gets stage codes and no amount done.
        progressBar.setIndeterminate(true);
        progressPanel.add(progressBar);
        
        this.getContentPane().add(progressPanel);
    }
    
    protected JMenu createLeftMenu()
    {
        return ScreenMenus.createSingleMenu(resourceBundle.getString("Cancel"), SYNC_INTERRUPT_CMD, this);
    }
    
    private void setProgressText(final String text)
    {
        // Posted to the event dispatch thread so that observer callbacks on any thread update the
        // label safely.
        EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    progressLabel.setText(text);
                }
            });
    }
    
    public void showErrorOptionPane(String msg)
    {
        // Called off the event thread, the method re-posts itself with the same message and
        // returns; the dialog is built only on the event thread.
        if (!EventQueue.isDispatchThread())
        {
            final String m = msg;
            EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        showErrorOptionPane(m);
                    }
                });
            return;
        }
        // The two option labels are the same bundle strings the listener below compares against.
        JOptionPane pane = new JOptionPane(msg, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] { resourceBundle.getString("TryAgain"), resourceBundle.getString("Cancel")});
 
        pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "");
        pane.createInternalFrame(this.getParent(), resourceBundle.getString("Error"));
        // The progress bar is hidden while the error is shown; Try Again adds it back.
        progressPanel.remove(progressBar);
        
        
        pane.addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent e)
                {
                    // Any property change whose new value equals a label counts as a choice,
                    // because the options are plain localized strings.
                    if (resourceBundle.getString("TryAgain").equals(e.getNewValue()))
                    {
                        SyncProgressScreen.this.interrupted = false;
                        SyncProgressScreen.this.error = false;
                        // Flags are cleared before restarting so the new attempt can report its
                        // own errors; startSync makes a fresh observer.
                        startSync(dbList);
                        progressPanel.add(progressBar);
                    }
                    else if (resourceBundle.getString("Cancel").equals(e.getNewValue()))
                    {
                        // Sends the same command the cancel flow uses, so the owner leaves the
                        // progress screen.
                        screenOwner.commandRequest(SYNC_INTERRUPT_CMD, null);
                    }
                }
            });
    }
    
    public void actionPerformed(ActionEvent e) 
    {
        String cmd = e.getActionCommand();
        
        if (SYNC_INTERRUPT_CMD.equals(cmd))
        {
            // Set before terminateSync so that error reports arriving while the sync stops are not
            // shown as errors.
            interrupted = true;
            syncService.terminateSync(notifier);
            // cmd is SYNC_INTERRUPT_CMD; the dialog's Continue passes it on to the owner.
            showInterruptOptionPane(cmd);
        }
    }
    
    public void showInterruptOptionPane(String cmd)
    {
        JOptionPane pane = new JOptionPane(resourceBundle.getString("SyncCancelledMsg"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] {resourceBundle.getString("Continue"), null});
        pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "");
        pane.createInternalFrame(this.getParent(), resourceBundle.getString("SyncCancelled"));
        
        pane.addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent e)
                {
                    if (resourceBundle.getString("Continue").equals(e.getNewValue()))
                    {
                        SyncProgressScreen.this.interrupted = false;
                        SyncProgressScreen.this.error = false;
                        // The owner's progress-state handling returns to a new init screen.
                        screenOwner.commandRequest(cmd, null);
                    }
                }
            });
    }
    
    public void startSync(ArrayList dbList)
    {
        // A new empty array serves only as this run's monitor, shared by the observer's update and
        // getFinished.
        byte[] lock = new byte[0];
        notifier = new SyncProgressScreen.LocalObserver(lock);
        
        // Each list entry must be an Integer, or the cast throws; for example [1, 2, 3] becomes
        // {1, 2, 3}.
        int[] dbs = new int[dbList.size() ];
		for (int i = 0; i < dbs.length; i ++)
			dbs[i] = ((Integer) dbList.get(i)).intValue();
        
        // Set directly and not posted, so startSync is expected on the event thread: SyncXlet
        // posts it, and Try Again runs in a dialog listener.
        progressLabel.setText(resourceBundle.getString("ConnectingProgress"));
        syncService.synchronize(dbs, notifier);
    }
    
    /**
     * Receives the service's reports for one run. The arg must be a String array: entry 0 is a
     * code, entry 1 a stage for code "202", and entry 2 a text for code "500".
     */
    protected class LocalObserver implements Observer
	{
		protected byte[] lock = null;
		
		protected String[] message = null;
		protected boolean finished = false; 
				
		public LocalObserver(byte[] mutex)
		{
			lock = mutex;
		}
		public void update(Observable o, Object arg)
		{
			synchronized(lock)
			{
				// Kept in the field, so the last report stays readable after update returns.
				message = (String[]) arg;
				
				if (message[0].equals("202"))
				{
					// Stage values map to three texts; any other stage leaves the label unchanged.
					if (message[1].equals("3") || message[1].equals("4"))
						setProgressText(resourceBundle.getString("TransferStarted"));
					else if (message[1].equals("5") || message[1].equals("6") || message[1].equals("7"))
						setProgressText(resourceBundle.getString("Transferring"));
					else if (message[1].equals("8") || message[1].equals("10"))
						setProgressText(resourceBundle.getString("TransferComplete"));
				}
				else if (message[0].equals("200")) //finished sync..do something to notify success
				{
					// Runs on the calling thread and blocks it about two seconds while the lock is
					// held.
					handleSyncSuccess();
				}
				else if (message[0].equals("401") && !error && !interrupted)
				{
					// Codes "401" and "400" both show the authentication message.
					showErrorOptionPane(resourceBundle.getString("EServerAuthentication"));
					error = true;
				}
				else if (message[0].equals("510") && !error && !interrupted)
				{
					showErrorOptionPane(resourceBundle.getString("ENetworkError"));
					error = true;
				}
				else if (message[0].equals("511") && !error && !interrupted)
				{
					showErrorOptionPane(resourceBundle.getString("EServerNotAvailable"));
					error = true;
				}
				else if (message[0].equals("400") && !error && !interrupted)
				{
					showErrorOptionPane(resourceBundle.getString("EServerAuthentication"));
					error = true;
				}
				else if (message[0].equals("500"))
				{
					// A "500" report whose text contains "Cancelled" shows no dialog; any other
					// "500" shows the general error unless an error was already shown or the user
					// cancelled.
					if (message[2].indexOf("Cancelled") == -1 && !error)
					{
						String errorMsg = resourceBundle.getString("SyncErrorMsg");
						if (!interrupted)
						{
							showErrorOptionPane(errorMsg);
							error = true;
						}
					}
				}
				
				// Any code other than "202", including "200" and every error code, marks the run
				// finished and wakes threads waiting on the lock.
				if (message[0] != null && !(message[0].equals("202")))
				{
					// Re-entering a monitor already held is allowed in Java, so this nested block
					// does not deadlock.
					synchronized(lock)
					{
						finished = true;
						lock.notifyAll();
					}
				}
			}
		}
		
		/**
		 * Reads the flag under the same lock that update writes it under.
		 */
		public boolean getFinished()
		{
			boolean f;
			synchronized(lock)
			{
				f = finished;
			}
			
			return f;
		}
        
        /**
         * Queues the popup, sleeps 2000 ms on the calling thread, then queues SYNC_COMPLETE_CMD,
         * so the popup is posted well before the screen changes. An interrupt just ends the wait
         * early.
         */
        public void handleSyncSuccess()
        {
            EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        new PopupWindow(resourceBundle.getString("SyncComplete"), 2);
                    }
                });
            try
            {
                Thread.sleep(2000);
            }
            catch(InterruptedException e){}
            
            EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        screenOwner.commandRequest(SYNC_COMPLETE_CMD, null);
                    }
                });

        }
    }
    
    
}
