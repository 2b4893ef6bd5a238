/*
 * Shows a scrollable list of ringtones in an internal frame so the user can set the message alert
 * tone for one phone profile. The constructor takes the profile name from the data string, builds
 * the Select and Preview menus and the key bindings, and loads the list asynchronously. Select
 * saves the chosen tone's URI under alertTone in that profile's settings, shows a result popup,
 * then sends the cancel command to the owner. Preview passes the list's preview result to
 * content-handling support.
 */
package org.taldeTra.mmstone;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.basickit.tid.ContentHandlingSupport;
import org.taldeTra.uekit.swing.RingtoneChooserList;

@SuppressWarnings("unchecked")
public class RingtoneScreen extends JInternalFrame implements ActionListener
{
    /**
     * Settings group holding per-profile properties; profileName selects the entry within it.
     */
    private static final String SETTINGS_MODE = "net.taldeTra.svc.phone.mode";       
    
    public static final String RTS_CANCEL_CMD = "rts_cancel";
    /**
     * Continue and preview are handled only inside actionPerformed. Cancel is public because the
     * owner matches it.
     */
    private static final String RTS_CONTINUE_CMD = "rts_continue";
    private static final String RTS_PREVIEW_CMD = "rts_preview";
    
    // swing
    private JMenu leftMenu;
    private JMenu rightMenu;
    private JScrollPane scrollPane;

    private final ScreenOwner commander;
    private final ResourceBundle resources;
    private final String profileName;
    private RingtoneChooserList ringToneList;
    
    public RingtoneScreen(ScreenOwner commander, Object data) 
    {
    	// extract profile from compound data string
    	String str = (String)data;
    	// Data must be a String: "meeting,abc" gives "meeting", and text with no comma falls back
    	// to "normal".
    	int pos = str.indexOf(",");
    	if(pos == -1)
    		profileName = "normal";
    	else
    		profileName = str.substring(0,pos);
    	
        this.commander = commander;
        // Loads the resources classes for the default locale, falling back key by key to the base
        // bundle.
        this.resources = ResourceBundle.getBundle("org/taldeTra/mmstone/resources");
        initComponents();
    }

    public void actionPerformed(ActionEvent e) 
    {
        String cmd = e.getActionCommand();
        if (RTS_CANCEL_CMD.equals(cmd)) 
        {
            commander.commandRequest(RTS_CANCEL_CMD, null);
        } 
        else if (RTS_CONTINUE_CMD.equals(cmd)) 
        {
            // Save runs before cancel, so the popup is created before the owner handles the cancel
            // command.
            processSave();
            commander.commandRequest(RTS_CANCEL_CMD, null);
        } 
        else if (RTS_PREVIEW_CMD.equals(cmd)) 
        {
            // The preview result goes to ContentHandlingSupport together with this frame.
            ContentHandlingSupport.waitForHandling(RingtoneScreen.this, ringToneList.processPreview());
        }
    }
    
    private void processSave()
    {
    	// With no selection nothing is saved and no popup appears, though the caller still sends
    	// cancel.
    	Handle handle = (Handle)ringToneList.getSelectedValue();
    	if(null != handle)
    	{
    		String popupmsg;
    		// Tones with expireable rights are refused with the failure message, and no setting is
    		// written.
    		if(RingtoneChooserList.hasExpireableRights(handle))
    			popupmsg = resources.getString("ToneChangedFailed");
    		else if(putSetting(handle.getURI()))
    			popupmsg = resources.getString("RingtoneChanged");
    		else
    			popupmsg = resources.getString("ToneChangedFailed");
    		new PopupWindow(popupmsg);
    	}
    }
    
    protected void initComponents() {
        // Each single-item menu sends its command back to this frame's actionPerformed.
        leftMenu = ScreenMenus.createSingleMenu(resources.getString("Select"), RTS_CONTINUE_CMD, this);
        rightMenu = ScreenMenus.createSingleMenu(resources.getString("Preview"), RTS_PREVIEW_CMD, this);
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { leftMenu, rightMenu }));
        setTitle(resources.getString("RingtoneFolder"));
        setFrameIcon(getImage("preferences.titlebar"));
        ringToneList = new RingtoneChooserList(true);
		scrollPane = new JScrollPane(ringToneList,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		getContentPane().add(scrollPane);
		setupKeyStrokes();
	    // The worker thread only posts the load back onto the event queue, so loadRingTones runs
	    // on the event thread after construction finishes.
	    ThreadWorkerProxy.getInstance().add( new Thread() {
	        @Override public void run() {
	        	EventQueue.invokeLater(new Runnable() {
					public void run() {
						ringToneList.loadRingTones();
					}
	        	});
	        }
        });
    }
    
    private void setupKeyStrokes() {
	    // F3 acts the same as the Select menu.
	    registerKeyboardAction(this, RTS_CONTINUE_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Escape is bound on both the scroll pane and the frame, and either binding sends cancel.
		scrollPane.registerKeyboardAction(this, RTS_CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	    registerKeyboardAction(this, RTS_CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    protected Icon getImage(String key) {
        ThemeService ts = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
        return (Icon)ts.getThemeObject(key, Icon.class);
    }
    
    /**
     * Reads the profile's existing properties, or starts empty when none exist, then sets
     * alertTone and writes the whole set back so other keys are kept. Returns true whenever put
     * completes without throwing.
     */
    private boolean putSetting(String ringtone_uri) {
        boolean result;
        SettingsService service = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
        Properties myProps = null;
        try { 
        	myProps = service.get(SETTINGS_MODE,profileName);
        } catch (NoSuchSettingsException nsse) {
        	myProps = new Properties();
        }
        myProps.put("alertTone",ringtone_uri);
        service.put(SETTINGS_MODE,myProps,profileName);
        result = true;
        return result;
    }
    
    
}
