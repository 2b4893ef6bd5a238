/*
 * Base for alerts shown as a Swing option pane inside the xlet's container, with an optional
 * sound. The constructor loads the wap_push resource bundle, resolves the named audio cue through
 * ThemeService and prepares a one-shot five-second timer. alert builds the pane from the
 * subclass's body, options and title, and registers this object for the pane's value changes,
 * which subclasses handle in propertyChange. playAudioCue first tries the phone-mode alert tone
 * through a media Player, and falls back to the theme audio cue only when that attempt fails.
 */
package org.taldeTra.wap_push;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.XletContext;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.AudioCue;
import net.taldeTra.svc.theme.ThemeService;

public abstract class PopupMessageAlert extends MessageAlert
    implements PropertyChangeListener
{
    private WapPushSIHandler contentHandler;
    private XletContext xletContext;
    private Icon icon;

    // sounds
    private AudioCue audioCue;

    protected ResourceBundle resourceBundle;

    private static final boolean DEBUG = false;
    private static final String ALERT_SOUND_DEFAULT_URI = "sb:///org_taldeTra_wap_push/lib/SMS.mp3";

    /**
     * Stops the player if it is still playing five seconds after the start, which caps the tone's
     * length; the timer is started only after player.start succeeds.
     */
    Timer playTimer = null;

    /**
     * Player for the most recent alert tone; it is closed by its listener on end of media or stop,
     * or in the failure path.
     */
    Player player = null;
    
    public PopupMessageAlert(WapPushSIHandler contentHandler)
    {
	this(contentHandler, null);
    }


    public PopupMessageAlert(WapPushSIHandler contentHandler,
			     String audioCue)
    {
	this.contentHandler = contentHandler;
	// The xlet context is needed up front, because alert places its frame in that context's
	// container.
	this.xletContext = this.contentHandler.getXletContext();
	resourceBundle = ResourceBundle.getBundle("org/taldeTra/wap_push/resources");
	this.icon = null;

	setAudioCue(audioCue);  

	playTimer = new Timer(5 * 1000,  
            new ActionListener() {  
                public void actionPerformed(ActionEvent event) {    
                    if (player.getState() == Player.STARTED)
                    {
                        try
                        {
                            player.stop();
                        }
			catch ( IllegalStateException iller )
			{
			}
                        catch ( MediaException merror )
                        {
                        }
                    }
                }  
            }
        );

        playTimer.setRepeats(false);

    }

    public void setAudioCue(String audioCue)
    {
	// A null name leaves no cue, and then playAudioCue plays nothing.
	if (audioCue == null)
	    this.audioCue = null;
	else
	{
	    this.audioCue = getAudioCue(audioCue);
	}
    }

    private static AudioCue getAudioCue(String audioCue)
    {
	ThemeService tservice = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        Object audioCueObj = tservice.getThemeObject(audioCue, AudioCue.class);
        return (AudioCue)audioCueObj;
    }

    public void setIcon(Icon icon)
    {
	this.icon = icon;
    }
    
    abstract String getMessageTitle();
    abstract String getMessageBody();
    abstract Object[] getMessageOptions();

    protected XletContext getXletContext() { return xletContext; }
    protected ResourceBundle getResourceBundle() { return resourceBundle; }

    public void alert()
    {	
	JOptionPane pane = new JOptionPane(getMessageBody(),
	    JOptionPane.WARNING_MESSAGE,
	    JOptionPane.DEFAULT_OPTION,
	    icon,
	    getMessageOptions());

	try {
	    // If the container is unavailable, the error is printed and the listener is still attached
	    // to the pane.
	    JInternalFrame frame = pane.createInternalFrame(xletContext.getContainer(), getMessageTitle());
	    frame.putClientProperty("net.taldeTra.swing.setAlarmIcon", Boolean.TRUE);
	} catch (UnavailableContainerException e) {
	    e.printStackTrace();
	}

	// JOptionPane sets its value property when a button is pressed; subclasses ignore null new
	// values.
	pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, this);
    }

    public void testQueue()
    {
	EventQueue.invokeLater(new Runnable() {
	    public void run() {
		playAlertTone();
	    }
	});
    }


    public boolean playAlertTone()
    {
	String alertTone = null;
        String ringtoneVolString = null;
	int ringtoneVol = 0;
	boolean ret = true;

        try
        {
            // The tone URI and the volume come from the phone-mode settings; a missing settings
            // entry leaves both of them null.
            Properties prop = ((SettingsService)TaldeTraPlatform.getService(SettingsService.class)) .get("net.taldeTra.svc.phone.mode");
            alertTone = (String)prop.get("alertTone");
            ringtoneVolString = (String)prop.get("alert_volume");
	   
        }
        catch ( NoSuchSettingsException es )
        {
	    System.out.println("No Settings ");
        }

	try
	{
	    // A missing or non-numeric volume counts as 0, which means silent.
	    ringtoneVol = Integer.parseInt(ringtoneVolString);
	}
	catch ( Exception err )
	{
	    ringtoneVol = 0;
	}


	
	if ( alertTone == null )
	    alertTone  = ALERT_SOUND_DEFAULT_URI;

	// If set to Silent Return True
	if ( ringtoneVol == 0 ){
	    System.out.println("No Ring Volume Set Returning");
	    return true;
	}
	
	
	System.out.println("Attempting to Play " + alertTone + " Volume " + ringtoneVol);
        String playURI = alertTone;

	// The settings volume is multiplied by ten for VolumeControl.setLevel, whose range is 0 to
	// 100; for example, alert_volume "7" gives level 70.
	try{
	    // Create the Player
	    player = Manager.createPlayer(playURI);
	    // Prefetch Required
	    player.prefetch();
	    // Get the Volume Control
	    VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
	    // If not null we can set Volume level
	    if ( vc != null ){ vc.setLevel(ringtoneVol*10); }
	    // Add Player Listener - for once the end of mediua is reached
	    player.addPlayerListener(new PlayerListener(){  
		      public void playerUpdate(Player p, String event, Object eventData) {  
		      // only act while the player is not closed
		      if ( p.getState() != Player.CLOSED )
		      {
			// A stop by the timer also arrives here as STOPPED, so the timer is stopped and the
			// player closed in either case.
			if (event == PlayerListener.END_OF_MEDIA ||  
			  event == PlayerListener.STOPPED) 
		      {  
			  if ( playTimer != null ) 
			      playTimer.stop(); 
			  p.close();
		      }
	    		
		      }
	      }
	      
	     });  
	    player.realize();
	    player.start();
	    if ( playTimer != null )
	        playTimer.start();
	}
	catch (Exception e){  
            System.out.println("Failed To Play Media " + playURI);
	    // Any exception while creating, prefetching or starting the player returns false, and a
	    // player that did not start is closed.
	    if ( player != null && player.getState() != Player.STARTED )
		player.close();
	    ret = false;
            e.printStackTrace();  
        }
	return ret;
    }

    /**
     * play the alert tone, falling back to the audio cue; nothing is
     * played if no audio cue is set
     */
    public boolean playAudioCue()
    {
	boolean ret = false;
	if ( audioCue != null ){
	    // The cue is played only when the alert tone failed; a result of true means a sound played
	    // or silence was intended.
	    if ( playAlertTone() == false )
	    {
	  	if (audioCue != null)
	        {
		    try {
			audioCue.play();
			ret = true;
		    } catch (MediaException e) {
			e.printStackTrace();
		    }
		}
	    }
	    else ret = true;
	}else ret = true;
	return ret; 
    }

    /**
     * Looks up an icon in the current theme by its id; subclasses pass the result to setIcon.
     */
    public static Icon getIcon(String iconId)
    {
        ThemeService tservice = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        Object iconObj = tservice.getThemeObject(iconId, Icon.class);
        return (Icon)iconObj;
    }
}
