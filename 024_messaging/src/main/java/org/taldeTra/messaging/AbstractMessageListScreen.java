/*
 * Screen listing the messages of one folder through an InfoBrowser driven by a
 * MessageListInfoQuery. The visible parts are built first. Menus and the Escape and Backspace
 * bindings come on the event thread. A second queued task then attaches the list-model listener,
 * shows the message count in the title and marks initializationMonitor done. Delete commands may
 * show a confirmation dialog, depending on a stored settings flag. The actual removal runs on a
 * ThreadWorkerProxy thread. Each list-model change refreshes the title count and calls the
 * notifyModelChanged hook.
 */
package org.taldeTra.messaging;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.info.InfoBrowser;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;

public class AbstractMessageListScreen 
extends MessageScreen {
    /**
     * Action command bound to Escape in initComponentsDeferred. This class's actionPerformed does
     * not handle it itself.
     */
    public static final String MLS_VIEW_CANCEL = "mls_list_cancel";
    protected static final String MLS_DELETE_MSG = "mls_msg_delete";
    protected static final String MLS_QUICK_DELETE = "mls_msg_quick_delete";
        
    /**
     * Key inside the settings group PHONE_PREFERENCES. Only the exact value "On" keeps the delete
     * warning; a missing key counts as "On".
     */
    private static final String DELETE_MESSAGE_WARNING_PROPERTY = "msgdeletewng";
    private static final String PHONE_PREFERENCES = "org.taldeTra.misc";
    private static final String DELETE_WARNING_ENABLED = "On";
    private static final String DELETE_WARNING_DISABLED = "Off";

    
    private final InfoBrowser   infoBrowser;
    private final MessageFolder currentFolder;
    /**
     * Set in initInfoBrowser from the browser's model, so it stays null until initComponents has
     * run.
     */
    private ListCellDataModel   listModel = null;
    /**
     * Marked done only after the model listener is attached and the counted title is set. Waiting
     * code can rely on the list being wired at that point.
     */
    protected final CompletionMonitor initializationMonitor;
    

    public AbstractMessageListScreen(ScreenOwner owner, 
                                     MessageFolder currentFolder, 
                                     Container xc)
    {
        super(owner, xc);
        infoBrowser = new InfoBrowser();
        this.currentFolder = currentFolder;
        initializationMonitor = new CompletionMonitor();
    }
    
    
    protected Handle getSelectedHandle() { 
        return infoBrowser.getSelectedHandle();
    }
    
    protected MessageFolder getCurrentFolder() { 
        return currentFolder;
    }
    
    /**
     * Builds the visible UI on the calling thread. Menus and key bindings are added later on the
     * event thread.
     */
    public void init() {
        initComponents();
        EventQueue.invokeLater(new Runnable() { 
            public void run() {
                initDeferred();
            }});
    }
    
    private void initDeferred() {
        initComponentsDeferred();
    }
    

    protected void initComponents() {
        // The parent's components are built first, and the browser is fully configured before it
        // is added to the content pane.
        super.initComponents();
        initInfoBrowser();
        setJMenuBar(new JMenuBar());
        setFrameIcon(MessageHelper.getIcon(currentFolder.getFolderType().getIconResource()));
        setTitle();
        
        getContentPane().add(infoBrowser);
    }

    private void initComponentsDeferred() {
        // Both menu factories return null unless a subclass overrides them.
        JMenu messageMenu = createLeftMenu();
        JMenu viewMenu    = createRightMenu();
        String cancelAction = AbstractMessageListScreen.MLS_VIEW_CANCEL;
        
        setMenu(messageMenu, viewMenu);
        
        KeyStroke k = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the key fire while focus is anywhere inside
        // this screen. The command string reaches this screen's actionPerformed.
        registerKeyboardAction(this, 
                               cancelAction, 
                               k, 
                               JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        
        k = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);
        registerKeyboardAction( this,
                                MLS_QUICK_DELETE,
                                k, 
                                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        
        
        // Queued behind the menu setup. The listener is attached here, so modelChanged events only
        // start once initialisation is nearly complete.
        EventQueue.invokeLater(new Runnable() { 
            public void run() {
                ListCellDataModel listModel = getListModel();
                listModel.addListDataListener(new ModelChangeListener());
                setTitle(getMessageCount());
                initializationMonitor.setDone();
            }});
    }
    
    protected JMenu createLeftMenu() { return null; }
    protected JMenu createRightMenu() { return null; }
    
    private void initInfoBrowser() {
        infoBrowser.setLoadingMessage(resources.getString("Loading"));
        infoBrowser.setEmptyMessage(resources.getString("EmptyMessageList"));
        infoBrowser.setCellHeightPolicy("double");
        MessageListInfoQuery query = new MessageListInfoQuery(currentFolder);
        infoBrowser.setQuery(query);
        infoBrowser.addSelectListener(this);
        // The cast assumes the browser's model is a ListCellDataModel. Every later count and
        // removal goes through this field.
        listModel = (ListCellDataModel)infoBrowser.getListModel();
    }

    private ListCellDataModel getListModel() {
        return listModel;
    }
    
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();

        if (MLS_DELETE_MSG.equals(command)) {
            Handle h = infoBrowser.getSelectedHandle();
            deleteMsgPane(h, false);
        } else if (MLS_QUICK_DELETE.equals(command)) {
            quickDelete(infoBrowser.getSelectedHandle());
        }
    }
    

    /**
     * Deleting a single message with no selection (h null) does nothing. Deleting all messages
     * always asks first. A single delete asks only when the settings flag allows, and otherwise
     * deletes at once.
     */
    protected void deleteMsgPane(Handle h, boolean forAll) {
        if (!forAll && h == null) {
            /* Our list is empty 
             */
            return;
        }
        
        boolean warningEnabled = isDeleteWarningEnabled();
        
        if (forAll || warningEnabled) {
            final String delete = resources.getString("Delete");
            final String cancel = resources.getString("Cancel");
    
            String objectName = null;
            final Handle[] handles;

            if (forAll) {
                objectName = currentFolder.getDisplayName();
                // Taken when the dialog is built, so messages added while it is open are not
                // included in the delete-all.
                handles = getListHandles();
            } else {
                handles = null;
                try {
                    // If reading the name fails, objectName stays null, and the warning text is
                    // formatted with that null.
                    objectName = h.getAttribute("name");
                } catch (InformationServiceException e) {
                    e.printStackTrace();
                }
            }
            
            String message = forAll 
                ? MessageFormat.format(resources.getString("DeleteAllWng"), new String[] { objectName }) 
                : MessageFormat.format(resources.getString("DeleteWng"), new String[] { objectName });
                            
                            
                            JOptionPane pane = new JOptionPane(
                                    message, 
                                    JOptionPane.WARNING_MESSAGE, 
                                    JOptionPane.DEFAULT_OPTION, 
                                    null, 
                                    new Object[] { delete, cancel } );
    
            // Shows the dialog as an internal frame inside xletContainer.
            pane.createInternalFrame(
                    xletContainer,
                    resources.getString("Delete"));
            final Handle selectedHandle = h;
            PropertyChangeListener deleteChecker = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent event) {
                    // Uses an identity test: JOptionPane reports the chosen option object itself,
                    // so only the Delete string instance matches. Cancel, closing or unrelated
                    // property changes do nothing.
                    if (delete == event.getNewValue()) {
                        if (forAll) {
                            if (handles != null) {
                                MessageStoreAccess.deleteMessages(handles,
                                        xletContainer,
                                        null);
                            }
                        } else {
                            deleteMessage(selectedHandle);
                        }
                    }
                }};
            pane.addPropertyChangeListener(deleteChecker);
        } else {
            deleteMessage(h);
        }
    } 
    
    /**
     * Defaults to true when the settings service or the settings group is missing. Examples: a
     * stored "Off" gives false, a missing key gives true, and "on" in lower case gives false.
     */
    private boolean isDeleteWarningEnabled() 
    {
        boolean result = true;
        SettingsService s = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);

        if (s != null) {
            try {
                Properties props = s.get(PHONE_PREFERENCES);

                String enabled = props.getProperty(DELETE_MESSAGE_WARNING_PROPERTY, DELETE_WARNING_ENABLED);
                
                result = enabled.equals(DELETE_WARNING_ENABLED);
                
            } catch (NoSuchSettingsException e) {
                e.printStackTrace();
            }
        }
        
        return result;
    }

    /**
     * Reads the whole settings group, changes one key and writes the group back. If the group does
     * not exist, nothing is stored.
     */
    private void disableDeleteWarning() {
        SettingsService s = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);

        if (s != null) {
            try {
                Properties props = s.get(PHONE_PREFERENCES);
                props.setProperty(DELETE_MESSAGE_WARNING_PROPERTY, DELETE_WARNING_DISABLED);
                
                s.put(PHONE_PREFERENCES, props);
            } catch (NoSuchSettingsException e) {
                e.printStackTrace();
            }
        }
    }



    
    /**
     * The array matches the model size. Any element that is not a Handle leaves a null slot at its
     * index.
     */
    protected Handle[] getListHandles() {
        ListCellDataModel model = getListModel();
        Handle[] result = new Handle[model.getSize()];
        
        for(int i = 0; i < result.length; i++) {
            Object o = model.getElementAt(i);
            
            if (o instanceof Handle) {
                result[i] = (Handle)o;
            }
        }
        
        return result;
    }

    /**
     * The count is read when the change happens and handed to the queued title update, so the
     * title shows that count. notifyModelChanged gets the same count on the calling thread.
     */
    public void modelChanged() {
        final int messageCount = getMessageCount();
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                setTitle(messageCount);
            }});
        
        notifyModelChanged(messageCount);
    }
    
    protected int getMessageCount() {
        return getListModel().getSize();
    }

    /**
     * Hook for subclasses; it does nothing by default.
     */
    protected void notifyModelChanged(int c) {
    }
    
    private void setTitle() {
        setTitle(currentFolder.getDisplayName());
    }
    
    /**
     * For example, a folder named "Inbox" holding 3 messages gives the title "Inbox (3)".
     */
    private void setTitle(int messageCount) {
        setTitle(currentFolder.getDisplayName() + " (" + messageCount + ")"); 
    }
    
    /**
     * Uses the same settings flag as deleteMsgPane. A disabled warning deletes at once, without
     * any dialog.
     */
    private void quickDelete(Handle h) {
        if (h == null) {
            /* Our list is empty 
             */
            return;
        }
        
        boolean warningEnabled = isDeleteWarningEnabled();
        
        if (warningEnabled) {
            quickDeleteIfConfirmed(h);
        } else {
            deleteMessage(h);
        }
    }

/**
 * Runs the handle's remove on a worker thread, so the caller (typically the event thread) is not
 * blocked. A failure is only printed.
 */
protected void deleteMessage(final Handle h) {
    ThreadWorkerProxy.getInstance().add(new Thread() { 
        public void run() {
            try {
                h.remove();
            } catch (InformationServiceException e) { 
                e.printStackTrace();
            }
        }});
}

    /**
     * Returns the removed Handle, or null when nothing matched or the removed element was not a
     * Handle. Both of those cases are logged to standard error.
     */
    protected Handle removeFromDisplayList(Handle h) {
        Handle result = null;
        
        Object o = getListModel().removeElement(h);
        
        if (o == null) {
            System.err.println("AbstractMessageListScreen.removeFromDisplayList(): failed to delete message " + 
                                h.getURI() + "from list model");
        } else {
            if (o instanceof Handle) {
                result = (Handle)o;
            } else {
                System.err.println("AbstractMessageListScreen.removeFromDisplayList(): removed Object not a Handle,  " + 
                        o.getClass().getName());
            }
        }
        
        return result;
    }

    private void quickDeleteIfConfirmed(Handle h) {
        QuickDeleteConfirmationPane pane = new QuickDeleteConfirmationPane();
        
        pane.createInternalFrame(
                xletContainer,
                resources.getString("Delete"));
        // Listens only to the "value" property, so other pane property changes do not reach the
        // listener.
        pane.addPropertyChangeListener("value",
                                       new ConfirmationPaneListener(pane, h));
    }
    
    private class ConfirmationPaneListener implements PropertyChangeListener {
        private QuickDeleteConfirmationPane  pane;
        private Handle messageHandle;
        
        ConfirmationPaneListener(QuickDeleteConfirmationPane p, Handle h) {
            pane = p;
            messageHandle = h;
        }

        public void propertyChange(PropertyChangeEvent evt) {
            Object value = pane.getValue();
            
            // JOptionPane sets UNINITIALIZED_VALUE while the pane is unresolved, so such events
            // are skipped. Only the Continue choice deletes. If the box is ticked, the warning
            // setting is turned off first, so later quick deletes skip the dialog.
            if (value != JOptionPane.UNINITIALIZED_VALUE) {
                if (pane.continueKey.equals(value)) {
                    if (pane.isDontAskChecked()) {
                       disableDeleteWarning();
                    }
                    
                    deleteMessage(messageHandle);
                }
            }
        }
        
    }
    
    private class ModelChangeListener implements ListDataListener {
        public void contentsChanged(ListDataEvent evt) {
            modelChanged();
        }
        
        public void intervalAdded(ListDataEvent evt) {
            modelChanged();
        }
        
        public void intervalRemoved(ListDataEvent evt) {
            modelChanged();
        }
    }
    
    /**
     * Two-option warning pane, Continue and Cancel, with a "don't ask again" checkbox below the
     * wrapped warning text.
     */
    private class QuickDeleteConfirmationPane extends JOptionPane {
        private final String continueKey;
        private final String cancelKey;
        
        private JCheckBox dontAskCheckbox;
        
        QuickDeleteConfirmationPane() {
            super();
            
            continueKey = resources.getString("Continue");
            cancelKey = resources.getString("Cancel");
            
            setMessage(makeMessage());
            setMessageType(JOptionPane.WARNING_MESSAGE);
            setOptions(new Object[]{continueKey, cancelKey});
        }
        
        private JPanel makeMessage() {
            final String warningMessage = resources.getString("QuickDeleteWarningMsg");
            final String checkBoxMessage = resources.getString("DontAskAgain");
            
            
            JPanel pane = new JPanel();
            pane.setLayout(new BorderLayout());
            JTextArea warningText = new JTextArea(warningMessage);
            warningText.setLineWrap(true);
            warningText.setWrapStyleWord(true);
            // Disabled so the warning text cannot be edited.
            warningText.setEnabled(false);
            pane.add(new JScrollPane(warningText), BorderLayout.CENTER);
            
            dontAskCheckbox = new JCheckBox(checkBoxMessage);
            pane.add(dontAskCheckbox, BorderLayout.SOUTH);
            
            // Sizes the message panel to the whole xletContainer.
            pane.setPreferredSize(xletContainer.getSize());
            
            return pane;
        }
        
        boolean isDontAskChecked() {
            // AbstractButton returns null from getSelectedObjects when unselected, so a non-null
            // result means the box is ticked.
            boolean result = (dontAskCheckbox.getSelectedObjects() != null);
            
            return result;
        }
    }
}
