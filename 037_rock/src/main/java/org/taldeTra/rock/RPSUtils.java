/*
 * Static helpers that load images and sounds from the directory named by the system property
 * taldeTra.bundle.lib.org_taldeTra_rock and that show help text. The property value is joined to
 * the file name with no separator added, so it must end with one.
 */
package org.taldeTra.rock;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * The RPSUtils class contains handy utility methods used throughout the application.
 **/

public class RPSUtils {

    
    /**
     * Plays the given sound file from the bundle library directory.
     *
     **/
    public static void playSound(String whichFile) {
    	String rootDir = System.getProperty("taldeTra.bundle.lib.org_taldeTra_rock");
    	System.out.println ( "Attempting to Play " + whichFile );

		Player p = null;
		try {
			System.out.println("file:///"+ rootDir+whichFile);
			// Creates an MMAPI player from a file URL of the bundle directory followed by the file
			// name.
			p = Manager.createPlayer("file://" + rootDir+whichFile);

			p.prefetch();
			VolumeControl vc = (VolumeControl)p.getControl("VolumeControl");
			// Volume is set to 100, the top of VolumeControl's 0 to 100 scale, only if the player
			// offers that control.
			if (vc != null) {
				vc.setLevel(100);
			}

			// Release the player once playback has finished or stopped
			p.addPlayerListener(new PlayerListener() {
				@Override
				public void playerUpdate(Player p, String event, Object eventData) {
					// Closes the player once, when playback ends or stops, so each call frees its
					// own player.
					if (p.getState() != Player.CLOSED
							&& (event == PlayerListener.END_OF_MEDIA || event == PlayerListener.STOPPED)) {
						p.close();
						
					}
				}
			});

			p.realize();
			p.start();
		} catch (Exception e) {
			System.err.println("Failed to Create Player");
			if (p != null) {
				p.close();
			}
		}


    }

	/**
	 * Returns null if the property is unset, the file is missing or it cannot be decoded.
	 */
	public static BufferedImage getBufferedImage(String name) {
		BufferedImage img = null;
		try{
	    	String rootDir = System.getProperty("taldeTra.bundle.lib.org_taldeTra_rock");
			img = ImageIO.read(new File(rootDir+name) );
			}
			catch (Exception e)
			{
				System.err.println ( "Failed to get Image "+name );
			}
		return img;
	}
    
    public static ImageIcon getImageIcon(String name)
	{
    	ImageIcon icon = null;
		// Any exception while wrapping the image leaves the result null, so callers can receive a
		// null icon.
		try{
			BufferedImage bi = getBufferedImage (name);
			icon = new ImageIcon(bi);
			}
			catch (Exception e)
			{
				System.err.println ( "Failed to get Image "+name );
			}
		return icon;
    }
	public static void showHelp(Container aContainer, String text, String name)
	{
		
		// Builds an information pane whose options include a "Close" entry and opens it as an
		// internal frame titled name within aContainer.
		JOptionPane pane = new JOptionPane(text, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
				null, new Object[] { null, "Close" });
		pane.createInternalFrame(aContainer, name);
		
	}

}
