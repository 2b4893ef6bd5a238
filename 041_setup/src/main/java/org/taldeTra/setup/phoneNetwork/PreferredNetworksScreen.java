/*
 * Shows the phone's preferred operator list in an internal frame and lets the user reorder or
 * delete entries, or ask for entries to be added. A background loader gets the preferred operators
 * from PhoneUtils, turns each non-empty number into a NetworkListCellData row with a looked-up
 * name, and queues each model change on the event thread. Move and delete run on their own
 * threads: each builds a new operator array, sends it with setPreferredOperators, and on success
 * reloads the list through loadOperatorMap. Select, cancel and both add commands go to the
 * ScreenOwner instead. loadOperatorMap and moveCurrentItem share the instance lock, so a move and
 * a reload never overlap.
 */
package org.taldeTra.setup.phoneNetwork;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.phone.GSMOperatorsReply;
import net.taldeTra.svc.phone.PhoneReply;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class PreferredNetworksScreen extends JInternalFrame implements ActionListener
{
    /**
     * Receives the commands this screen does not handle itself. Select gets the selected row,
     * cancel gets null, and the add commands get the selected index.
     */
    private ScreenOwner screenOwner;
    private final JList list;
    
    /**
     * Backs the JList; rows are drawn through NetworkListCellDataAdapter. Outside construction it
     * is changed only through invokeLater in loadOperatorMap.
     */
    private final ListCellDataModel model = new ListCellDataModel(
            new NetworkListCellDataAdapter());
    private final ResourceBundle resourceBundle =
        ResourceBundle.getBundle("org/taldeTra/setup/phoneNetwork/resources");



    /**
     * These strings are passed unchanged to screenOwner, so the owner compares them against these
     * constants. Esc sends cancel and F3 sends select.
     */
    public static final String PNS_CANCEL_CMD = "preferrednetworkscreen_cancel_cmd";
    public static final String PNS_SELECT_CMD = "preferrednetworkscreen_select_cmd";
    /**
     * Direction codes for moveCurrentItem. MOVEUP targets the selected index minus one, and any
     * other value targets it plus one.
     */
    private static final int MOVEUP = 0;
    private static final int MOVEDOWN = 1;
    
    public static final String PNS_ADD_FROM_AVAILABLE_CMD = "preferrednetworkscreen_add_from_available";
    public static final String PNS_ADD_FROM_KNOWN_CMD = "preferrednetworkscreen_add_from_known";
    public static final String PNS_MOVE_UP_CMD = "preferrednetworkscreen_move_up";
    public static final String PNS_MOVE_DOWN_CMD = "preferrednetworkscreen_move_down";
    public static final String PNS_DELETE_CMD = "preferrednetworkscreen_delete";
    public static final String PNS_HELP_CMD = "preferrednetworkscreen_help";
    
    /**
     * Kept so that toggleMenuItems can enable or disable them each time the Change menu opens.
     */
    private JMenuItem moveUpItem;
    private JMenuItem moveDownItem;
    private JMenuItem deleteItem;


    
    public PreferredNetworksScreen(ScreenOwner screenOwner)
    {
        super();
        this.screenOwner = screenOwner;
        
        list = new JList(model);
        list.setFocusable(true);
        list.setEnabled(true);
        
        JScrollPane scrollPane = new JScrollPane(list);
        getContentPane().add(scrollPane);
        setupKeyStrokes();
        setTitle(resourceBundle.getString("PreferredNetworks"));
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[]
        {
            createLeftMenu(), createRightMenu()
        }));

        
        // started once the caller has put this screen in the desktop, where its progress monitor goes
        final Thread loader = new Thread()
            {
                public void run()
                {
                    loadOperatorMap();
                }
            };
        // The loader thread makes the phone-service calls, not the event thread. invokeLater only
        // delays its start until the events already queued have run.
        EventQueue.invokeLater(new Runnable() { public void run() { loader.start(); }});

    }
    
    protected JMenu createLeftMenu()
    {
        JMenu change = new JMenu(resourceBundle.getString("Change"));
        // Enabled states are worked out again on every menu open, because the selection may have
        // changed since the last one.
        change.addMenuListener(new MenuListener()
         {
            public void menuCanceled(MenuEvent e)
            {}

            public void menuDeselected(MenuEvent e)
            {}

            public void menuSelected(MenuEvent e)
            {
                toggleMenuItems();
            }
         });
        
        ScreenMenus.addMenuItem(change, resourceBundle.getString("AddFromAvailable"),
                PreferredNetworksScreen.PNS_ADD_FROM_AVAILABLE_CMD, this);
        ScreenMenus.addMenuItem(change, resourceBundle.getString("AddFromKnown"),
                PreferredNetworksScreen.PNS_ADD_FROM_KNOWN_CMD, this);
        moveUpItem = ScreenMenus.addMenuItem(change, 
                resourceBundle.getString("MoveUp"),
                PreferredNetworksScreen.PNS_MOVE_UP_CMD, this);
        moveDownItem = ScreenMenus.addMenuItem(change, 
                resourceBundle.getString("MoveDown"),
                PreferredNetworksScreen.PNS_MOVE_DOWN_CMD, this);
        deleteItem = ScreenMenus.addMenuItem(change, 
                resourceBundle.getString("Delete"),
                PreferredNetworksScreen.PNS_DELETE_CMD, this);
        // All three start disabled and are set correctly the first time the menu opens.
        moveUpItem.setEnabled(false);
        moveDownItem.setEnabled(false);    
        deleteItem.setEnabled(false);    
        
        return change;
    }

    protected JMenu createRightMenu()
    {
        return ScreenMenus.createSingleMenu(resourceBundle.getString("Help"), 
                PreferredNetworksScreen.PNS_HELP_CMD, this);
    }

    /**
     * Sets the items by where the selection is. With no selection all three are off, the first row
     * cannot move up, and the last row cannot move down. For example, with three rows and index 2,
     * getSize()-1 is 2, so Move up and Delete are on and Move down is off.
     */
    void toggleMenuItems()
    {
        final int index = list.getSelectedIndex();

        if (index == -1)
        {
            moveUpItem.setEnabled(false);
            moveDownItem.setEnabled(false);
            deleteItem.setEnabled(false);
        } else if (index == 0)
        {
            moveUpItem.setEnabled(false);
            moveDownItem.setEnabled(true);
            deleteItem.setEnabled(true);
        } else if (index == (model.getSize() - 1))
        {
            moveUpItem.setEnabled(true);
            moveDownItem.setEnabled(false);
            deleteItem.setEnabled(true);
        } else
        {
            moveUpItem.setEnabled(true);
            moveDownItem.setEnabled(true);
            deleteItem.setEnabled(true);
        }

    }

    
    /**
     * Clears the model, then queues one addElement for each non-null, non-empty operator number,
     * with its name looked up in the operators bundle. invokeLater runs the clear and each add in
     * the order they were queued, so the list ends up holding only the fresh rows. Synchronized,
     * so it never overlaps moveCurrentItem.
     */
    private synchronized void loadOperatorMap()
    {
        ProgressChooserMonitor monitor = new ProgressChooserMonitor(this, "", 
                resourceBundle.getString("ReadingPreferred"),
                "", false);
        // Counts the queued rows, used only to decide whether to select the first row.
        int added = 0;

        EventQueue.invokeLater(new Runnable() { public void run() { model.clear(); }});
        ResourceBundle operatorsBundle = PhoneUtils.getInstance().getPhoneService().operatorsTableGetResourceBundleInstance();

        PhoneReply reply = PhoneUtils.getInstance().getPreferredOperators();
        
        // A null reply or a reply of another PhoneReply type adds no rows, which leaves the list
        // empty after the queued clear.
        if ((reply != null) && (reply instanceof GSMOperatorsReply))
        {
            GSMOperatorsReply replyOper = (GSMOperatorsReply)reply;
            
            int len = replyOper.operators.length;

            for (int i = 0; i < len; ++i)
            {
                String number = replyOper.operators[i];

                if ((number != null) && !number.equals(""))
                {
                    String name =
                        PhoneUtils.getInstance().lookupOperatorResources(
                            operatorsBundle, replyOper.operators[i]);
                    // Final, so the Runnable captures this iteration's row and not a later one.
                    final NetworkListCellData row = new NetworkListCellData(number, name);
                    EventQueue.invokeLater(new Runnable() { public void run() { model.addElement(row); }});
                    added++;
                }

            }
        }
        
        if (added > 0)
        {
            // Queued after every addElement, so row 0 exists by the time this runs.
            EventQueue.invokeLater(new Runnable() { public void run() { list.setSelectedIndex(0); }});
        }

        // Closed after the loop whether or not any rows were found.
        monitor.close();
    }
    
    /**
     * Esc is bound on both the frame and the list, so cancel works while the list has focus. F3 is
     * bound only on the list and sends select.
     */
    public void setupKeyStrokes()
    {

        //Capture Esc key on both component and frame.

        registerKeyboardAction(this, PreferredNetworksScreen.PNS_CANCEL_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        list.registerKeyboardAction(this, PreferredNetworksScreen.PNS_CANCEL_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        list.registerKeyboardAction(this, PreferredNetworksScreen.PNS_SELECT_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    
    }
    
    /**
     * Moves run on new threads because moveCurrentItem waits on the phone service and holds the
     * instance lock. Delete asks for confirmation first, and help is shown directly.
     */
    public void actionPerformed(ActionEvent ae)
    {
        String cmd = ae.getActionCommand();

        if (PreferredNetworksScreen.PNS_SELECT_CMD.equals(cmd))
        {
            NetworkListCellData item = (NetworkListCellData)list.getSelectedValue();
            screenOwner.commandRequest(cmd, item);
        }
        else if (PreferredNetworksScreen.PNS_CANCEL_CMD.equals(cmd))
        {
            screenOwner.commandRequest(cmd, null);
        }
        else if (PreferredNetworksScreen.PNS_ADD_FROM_AVAILABLE_CMD.equals(cmd))
        {
            // -1 when nothing is selected; the owner receives it boxed as an Integer.
            int index = list.getSelectedIndex();
            screenOwner.commandRequest(cmd, new Integer(index));
        }
        else if (PreferredNetworksScreen.PNS_ADD_FROM_KNOWN_CMD.equals(cmd))
        {
            int index = list.getSelectedIndex();
            screenOwner.commandRequest(cmd, new Integer(index));
        }
        else if (PreferredNetworksScreen.PNS_MOVE_UP_CMD.equals(cmd))
        {
            (new Thread()
            {
                public void run()
                {
                    moveCurrentItem(MOVEUP);
                }
               }).start();

        }
        else if (PreferredNetworksScreen.PNS_MOVE_DOWN_CMD.equals(cmd))
        {
            (new Thread()
            {
                public void run()
                {
                    moveCurrentItem(MOVEDOWN);
                }
            }).start();
        }
        else if (PreferredNetworksScreen.PNS_DELETE_CMD.equals(cmd))
        {
            final NetworkListCellData item = 
                (NetworkListCellData)list.getSelectedValue();
            
            System.out.println("Selected: " + item);
            
            if (item != null)
            {
                doConfirmDelete(item);
            }
        }  
        else if (PreferredNetworksScreen.PNS_HELP_CMD.equals(cmd))
        {
            showHelpOptionPane();
        }  
    }

    /**
     * Uses the row index directly as the position in the list from getPreferredOperatorsList, so
     * the two must be in the same order. A destination outside 0 to size-1 shows MoveFailed. For
     * example, at index 0 moving up, the destination is -1, which fails.
     */
    private synchronized void moveCurrentItem(int direction)
    {
        NetworkListCellData item = 
            (NetworkListCellData)list.getSelectedValue();
        
        if (item != null)
        {
            String messageKey = null;
            
            if (direction == MOVEUP)
            {
                messageKey = "MovingUpNetworkXXX";
            }
            else
            {
                messageKey = "MovingDownNetworkXXX";                
            }
            
            String replaceArray[] =
            {
                item.getNetworkNamePart1()
            };

            // Fills {0} with the first part of the row's network name.
            String message = MessageFormat.format(resourceBundle.getString(messageKey),
                    (Object[])replaceArray);
    
            ProgressChooserMonitor monitor = new ProgressChooserMonitor(this, "", 
                    message, "", false);
    
            int index = list.getSelectedIndex();
            int maxIndex = (direction == MOVEUP) ? index-1 : index+1;

            if ((maxIndex > -1) && 
                    (maxIndex < model.getSize()))
            {
                List operatorList = 
                    PhoneUtils.getInstance().getPreferredOperatorsList();
                // Removes first, then inserts at the destination. For example, [A,B,C] moving
                // index 0 down becomes [B,C] and then [B,A,C].
                operatorList.remove(index);
                operatorList.add(maxIndex, item.getNetworkNumber());
                
                String array[] = new String[operatorList.size()];
                
                operatorList.toArray(array);
                PhoneReply reply = PhoneUtils.getInstance().setPreferredOperators(array);
                
                if (reply != null)
                {
                    int stat = reply.errorCode();
                    
                    // -1 means the phone service reported no error
                    if (stat != -1)
                    {
                        System.out.println("Phone error: " + stat + " " + reply.getErrorMsg());
                        // The monitor is closed before the error pane appears.
                        monitor.close();
                        showErrorOptionPane(resourceBundle.getString("MoveFailed") +
                                "\n" + reply.getErrorMsg());                        
                    }
                    else
                    {
                        // This thread already holds the instance lock. Java monitors are
                        // reentrant, so the synchronized reload runs here without blocking.
                        loadOperatorMap();   
                        monitor.close();                     
                    }
                }
                else
                {  
                    monitor.close();
                    System.err.println("Phone service timed out.");   
                    // A null reply is treated as a timeout.
                    new PopupWindow(resourceBundle.getString("TimedOut"));
                }
            }
            else
            {
                monitor.close();
                new PopupWindow(resourceBundle.getString("MoveFailed"));                
            }
        }  
    }
    
    /**
     * The title uses the network name, or the number when there is no name. Deletion starts only
     * when the pane's value becomes the Continue string; any other value change is ignored.
     */
    private void doConfirmDelete(final NetworkListCellData item)
    {
        String titleFormat = resourceBundle.getString("DeleteTitle");
        String prompt = resourceBundle.getString("DeleteConfirm");
        final String buttonContinue = resourceBundle.getString("Continue");
        String name = item.getNetworkName();
  
        if (name == null)
        {
            name = item.getNetworkNumber();
        }


        String replaceArray[] =
        {
                name
        };

        String title = MessageFormat.format(titleFormat,
                (Object[])replaceArray);

        JOptionPane pane =
            new JOptionPane(prompt, JOptionPane.INFORMATION_MESSAGE, 
                    JOptionPane.DEFAULT_OPTION, null,
                    new Object[]
                    {
                     null, buttonContinue
                    }
                   );
        pane.createInternalFrame(this, title);
        
        pane.addPropertyChangeListener(
               new PropertyChangeListener()
               {
                public void propertyChange(PropertyChangeEvent event)
                {
                    String propertyName = event.getPropertyName();
                    Object newValue = event.getNewValue();
                        
                   // Only VALUE_PROPERTY events are checked; the pane fires other property changes
                   // as well.
                   if (JOptionPane.VALUE_PROPERTY.equals(propertyName)) 
                   {
                       // The delete thread uses the item captured here; it does not read the
                       // list selection again.
                       if (buttonContinue.equals(newValue)) 
                       {
                           System.out.println("Delete: " + item);
                           (new Thread()
                            {
                               public void run()
                               {
                                   deleteSelectedPreferredOperator(item);
                               }
                              }).start();
                       }
                   }
                }
               });    
    }
    
    /**
     * Reads the operators again and keeps every non-null, non-empty number that differs from
     * deleteOperator, so duplicates of it are all dropped. For example, [A, "", B, A] with A gives
     * [B]. A null or non-GSM reply gives an empty list.
     */
    public List getFilteredPreferredOperatorsList(String deleteOperator)
    {
        // Inside this method, this local list hides the JList field.
        ArrayList list = new ArrayList();
        PhoneReply reply = PhoneUtils.getInstance().getPreferredOperators();
        
        if ((reply != null) && (reply instanceof GSMOperatorsReply))
        {
            GSMOperatorsReply replyOper = (GSMOperatorsReply)reply;
            
            int len = replyOper.operators.length;

            for (int i = 0; i < len; ++i)
            {
                String number = replyOper.operators[i];

                if ((number != null) && !number.equals("") &&
                        !number.equals(deleteOperator))
                {
                    list.add(replyOper.operators[i]);
                }
            }
        }
                
        return list;
    }
    
    /**
     * Deletes the row confirmed in doConfirmDelete, which is never null. It returns
     * false for a null network number, a phone error or a timeout. Each of these shows one
     * DeletePreferredOperatorFailed popup after the monitor closes.
     */
    private boolean deleteSelectedPreferredOperator(NetworkListCellData item)
    {
        
        String messageKey = "DeletingNetworkXXX";
        
        String replaceArray[] =
        {
          item.getNetworkNamePart1()
        };

        String message = MessageFormat.format(resourceBundle.getString(messageKey),
                (Object[])replaceArray);

        ProgressChooserMonitor monitor = new ProgressChooserMonitor(this, "", 
                message, "", false);
        
        // Starts true and is cleared by each failure branch.
        boolean result = true;

        String deleteOperator = item.getNetworkNumber();
        if (deleteOperator != null)
        {
            List operatorList = getFilteredPreferredOperatorsList(deleteOperator);
            
            String array[] = new String[operatorList.size()];
            operatorList.toArray(array);
            PhoneReply reply = PhoneUtils.getInstance().setPreferredOperators(array);
            
            if (reply != null)
            {
                int stat = reply.errorCode();
                
                // -1 means the phone service reported no error
                if (stat != -1)
                {
                    System.out.println("Phone error: " + stat + " " + reply.getErrorMsg());
                    
                    result = false;
                }
                else
                {
                    // The reload runs on this delete thread before the monitor closes.
                    loadOperatorMap();                        
                }
            }
            else
            {
                System.err.println("Phone service timed out.");                 
                result = false;
            }
        }
        else
        {
            result = false;
        }
      
        monitor.close();
        
        if (!result)
        {
        new PopupWindow(resourceBundle.getString("DeletePreferredOperatorFailed"));
        }
        
        return result;
    }
    
    /**
     * Help title and text come from the PreferredNetworks and HelpMessage keys, shown in this
     * frame's parent container.
     */
    private void showHelpOptionPane()
    {
        CommonHelpPane.displayHelp(getParent(), resourceBundle,
                "PreferredNetworks", "HelpMessage");
    }
    /**
     * Shows an error pane with a single Continue button as an internal frame in the parent
     * container.
     */
    private void showErrorOptionPane(String message)
    {
        new JOptionPane(message, JOptionPane.ERROR_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null,
                new Object[]
                {
                 null, resourceBundle.getString("Continue")
                }
               ).createInternalFrame(getParent(), resourceBundle.getString("Error"));
    }
}
