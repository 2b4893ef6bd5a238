/*
 * Shows the call barring choices as a list, opens an On/Off dialog for the chosen one, and sends
 * the answer to the phone service. init fills the list from the BarringOptionModel keys; F3 or the
 * Select menu passes the selected row to doBarringOption, which maps it to a command string and
 * message and opens a BarringOptionPane with this screen listening to it. propertyChange takes the
 * clicked button, runs callBarringLock on a new thread and posts the result as a popup on the
 * event thread. The password from the constructor goes with every request, and Escape or Cancel
 * hands BOS_CANCEL to the owner.
 */
package org.taldeTra.setup.callbarr;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.setup.security.PhoneAccessProxy;

public class BarringOptionsScreen 
    extends JInternalFrame 
        implements ActionListener,
                   PropertyChangeListener
{
    
    /**
     * These are the action commands shared by the menus and key bindings; BOS_CANCEL is also
     * passed on to the owner's commandRequest.
     */
    public static final String BOS_SELECT = "barring_select_cmd";
    public static final String BOS_CANCEL = "barring_cancel_cmd";
    
    private final ResourceBundle resources;
    /**
     * Receives the cancel command; doBarringOption also casts it to CallBarrXlet to get the dialog
     * container, so it must be one.
     */
    private final ScreenOwner commander;
    /**
     * The password from the previous screen, passed unchanged to every callBarringLock request.
     */
    private final String os_proxy;
    /**
     * The list of option labels, where each row index equals the BarringOptionModel constant of
     * that option.
     */
    private final JList renderer;
    
    public BarringOptionsScreen(ScreenOwner so, String pswd)
    {
        super();
        
        commander = so;
        os_proxy = pswd;

        resources = ResourceBundle.getBundle("org/taldeTra/setup/callbarr/resources");
        
        // Created here so initComponents can fill it; it stays empty until init runs.
        renderer = new JList();
    }
    
    public void init()
    {
        // Labels are looked up in model key order, so row i shows the text for getKey(i).
        Object optionStrings[] = new Object[BarringOptionModel.getSize()];

        for (int i = 0; i < BarringOptionModel.getSize(); i++)
        {
            optionStrings[i] = resources.getString(BarringOptionModel.getKey(i));
        }
        initComponents(optionStrings);
    }
    
    public void actionPerformed(ActionEvent ae)
    {
        String cmd = ae.getActionCommand();
        
        if(cmd.equals(BOS_SELECT))
        {           
            // getSelectedIndex returns -1 when nothing is selected; doBarringOption matches no
            // case for -1 and does nothing.
            int i = renderer.getSelectedIndex();                
            doBarringOption(i);
        }
        else if (cmd.equals(BOS_CANCEL))
        {
            // In CallBarrXlet this command, received in the options menu state, ends the xlet.
            commander.commandRequest(BOS_CANCEL, null);
        }
    }
        
    public void setMenubar()
    {
        JMenuBar mb = new JMenuBar();
        // The menus carry the same command strings as the F3 and Escape bindings, and
        // actionPerformed tells the two paths apart only by that string.
        JMenu select = new JMenu(resources.getString("Select"));
        select.setActionCommand(BOS_SELECT);
        select.addActionListener(this);

        JMenu cancel = new JMenu(resources.getString("Cancel"));
        cancel.setActionCommand(BOS_CANCEL);
        cancel.addActionListener(this);
        
        mb.add(select);
        mb.add(cancel);
        setJMenuBar(mb);
    }

    public void propertyChange(PropertyChangeEvent evt)
    {               
        // VALUE_PROPERTY fires when a dialog's value changes; a null new value is skipped.
        if (JOptionPane.VALUE_PROPERTY.equals(evt.getPropertyName())  && 
            (null != evt.getNewValue()))
        {           
            Object source = evt.getSource();
            // Only dialogs opened by doBarringOption carry a barring command, so events from other
            // sources are ignored.
            if (source instanceof BarringOptionPane)
            {                
                final BarringOptionPane pane = (BarringOptionPane)source;
                
                Object answer = evt.getNewValue();
                // Only string answers, which are the button labels, go on; a string equal to "-1"
                // is skipped.
                if ((answer instanceof String) && !answer.equals("-1"))
                {
                    // This is resolved from the clicked label before the thread starts: On gives 1
                    // and Off gives 0.
                    final Integer retval = pane.getValue(answer);
                    // The phone request runs on its own thread, so the event thread is not held
                    // while it waits for the reply.
                    Thread t = new Thread(new Runnable()
                    {
                        public void run()
                        {
                            String pm = null;
                            try
                            {                                                                                               
                                PhoneAccessProxy rpp = PhoneAccessProxy.getInstance();
                                PhoneReply rs = rpp.callBarringLock(pane.getCommand(),
                                                                    os_proxy,
                                                                    (retval.intValue() == 1) ? true : false); 
                                // An error code of -1 means success; any other code picks an error
                                // message, so 3 gives GSM_OPERATION_NOT_ALLOWED and an unlisted
                                // code such as 7 gives BarringFailed.
                                if (rs.errorCode() != -1)
                                {                                                
                                    switch (rs.errorCode())
                                    {
                                        // Codes 16 and 4000 both report a wrong password.
                                        case 16:
                                        case 4000:                                                
                                            pm = resources.getString("GSM_INCORRECT_PASSWORD");
                                            break;

                                        case 3:                                            
                                            pm = resources.getString("GSM_OPERATION_NOT_ALLOWED");
                                            break;

                                        case 4:                                            
                                            pm = resources.getString("GSM_OPERATION_NOT_SUPPORTED");
                                            break;
                                        default:                                           
                                            pm = resources.getString("BarringFailed");
                                            break;
                                    }
                                }
                                else
                                {
                                    pm = resources.getString("BarringSuccess");
                                }
                            }
                            catch(NullPointerException npe)
                            {
                                // Reached when the proxy or its reply is null, because
                                // rs.errorCode() then throws.
                                pm = resources.getString("RequestTimedOut");
                            }
                            finally
                            {
                                // pm is null only when an exception other than
                                // NullPointerException left the try block; then no popup shows and
                                // the exception ends the thread.
                                if (null != pm)
                                {
                                    final String postMsg = pm;
                                    // The popup is a Swing component, so it is built on the event
                                    // thread rather than on this worker thread.
                                    EventQueue.invokeLater(new Runnable() {
                                        public void run()
                                        {                                                       
                                            new PopupWindow(postMsg, 5);
                                        }
                                    });
                                }
                            }
                        } // run()
                    });
                    t.setPriority(Thread.NORM_PRIORITY);
                    t.start();
                }
            } // instanceof
        }
    }

    /**
     * Builds the option list, key bindings, title icon and menu bar.
     */
    protected void initComponents(Object optionstrings[])
    {
        // F3 and Escape are bound on the frame for any focused descendant and reach
        // actionPerformed with the matching command.
        KeyStroke select = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(select,BOS_SELECT);
        registerKeyboardAction(this, BOS_SELECT, select,  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        KeyStroke cancel = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(cancel, BOS_CANCEL);
        registerKeyboardAction(this, BOS_CANCEL, cancel,  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Row order follows optionstrings, which keeps each row index equal to its model constant.
        renderer.setListData(optionstrings);
        JScrollPane scrollPane = new JScrollPane(renderer);

        setTitle(resources.getString("CallBarring"));
        
        ThemeService ts = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
        // The title icon comes from the platform theme service under the preferences.titlebar key.
        setFrameIcon((Icon)ts.getThemeObject("preferences.titlebar", Icon.class));
        
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        
        // This also binds F3 on the list itself while the list has focus.
        renderer.registerKeyboardAction(this,
                                        BOS_SELECT,
                                        javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F3, 0),
                                        javax.swing.JComponent.WHEN_FOCUSED);
        
        setMenubar();
    }    

    public void doBarringOption(int index)
    {
        String barring_command = null;
        String msg = null;
            
        // Cases match by constant value, not by position, so their order here does not matter; an
        // index with no case leaves both strings null.
        switch (index)
        {
            case BarringOptionModel.ALL_RECEIVED_CALLS:                
                barring_command = "all incoming calls";
                msg = "AllReceivedMsg";                
                break;

            case BarringOptionModel.RECEIVED_ABROAD:                
                barring_command = "all incoming when roaming";
                msg = "RecvdInternationalMsg";
                break;

            case BarringOptionModel.INTERNATIONAL_OUTGOING:                
                barring_command = "all outgoing intl";
                msg = "OutingInternationalMsg";
                break;

            case BarringOptionModel.ALL_OUTGOING_CALLS:                
                barring_command = "all outgoing";
                msg = "AllOutgoingMsg";
                break;

            case BarringOptionModel.INTERNATIONAL_XCPT_HOME:
                barring_command = "all outgoing intl x home";
                msg = "OutgoingXceptHomeMsg";
                break;
        }
        // Unmatched indexes, such as -1 from an empty selection, open no dialog.
        if (null != barring_command)
        {
            // The command string travels with the pane to propertyChange, where it is sent to
            // callBarringLock.
            JOptionPane pane = new BarringOptionPane(resources.getString(msg),
                                                     JOptionPane.PLAIN_MESSAGE, 
                                                     JOptionPane.DEFAULT_OPTION,
                                                     barring_command);
            // This screen receives the pane's VALUE_PROPERTY changes, which is how the user's
            // answer reaches propertyChange.
            pane.addPropertyChangeListener(this);
            // Throws ClassCastException if the owner is not a CallBarrXlet; the internal frame
            // that is created is not kept here.
            pane.createInternalFrame(((CallBarrXlet)commander).getContainer(),
                                     resources.getString("BarringOptionTitle"));
        }    
    }
    
    
} // class end
