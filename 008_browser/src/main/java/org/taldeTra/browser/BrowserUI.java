/*
 * Hosts the WAP browser inside an internal frame: it first shows a starting label, then a
 * background thread obtains the WAPBrowser service and sends BROWSER_SHOW_MAIN_CMD to the screen
 * owner. showMain, run on the event queue by BrowserXlet, swaps the label for a BrowserPanel. The
 * first paint of that panel creates an offscreen buffer sized to the panel and registers the
 * client with the browser. From then on, the browser pushes frames through updateContent, which
 * copies each frame into the buffer under BUFFER_LOCK and repaints. Key presses and releases go to
 * the browser, and selected browser commands go back to the owner.
 */
package org.taldeTra.browser;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.opwv.WAPBrowser;
import net.taldeTra.svc.opwv.WAPBrowserClient;
import net.taldeTra.svc.opwv.WAPBrowserCommandListener;

import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * The Browser UI.
 */
public class BrowserUI extends javax.swing.JInternalFrame implements
		java.awt.event.KeyListener, net.taldeTra.svc.opwv.WAPBrowserCommandListener {
	
	/**
	 * Sent to the owner from the startup thread once the service is fetched; BrowserXlet answers
	 * it by calling showMain and registering itself as content handler.
	 */
	public static final String BROWSER_SHOW_MAIN_CMD = "show_main";
	/** Reference to parent xlet. */
    private final ScreenOwner screenOwner;
    /**
     * Null until showMain runs; created once and added in place of the starting label.
     */
    private BrowserPanel panel;

    /** The WAP Browser. */
    protected net.taldeTra.svc.opwv.WAPBrowser wapBrowser;
    
    /**
     * Shared by the paint and update paths and guarded by BUFFER_LOCK; it stays null until the
     * first paint, and every update before that is dropped.
     */
    private BufferedImage renderedBuffer;

	private final Object BUFFER_LOCK = new Object();

	/**
	 * Created lazily from renderedBuffer on the first update and reused for every later copy.
	 */
	private Graphics copyGraphics;
	/**
	 * Fixed at construction to one second later, so the starting message stays up for at least
	 * that long.
	 */
	private final long displayLoadingMessageUntil;
	/**
	 * Once set, updateContent and paintComponent return at once, so no further frames are copied
	 * or drawn.
	 */
	private boolean isShuttingDown;
    /** Creates BrowserUI. */
    BrowserUI(ScreenOwner screenOwner) {

        this.screenOwner = screenOwner;
    	
        ResourceBundle bundle = ResourceBundle.getBundle("org/taldeTra/browser/resources");

    	JLabel waiting = new JLabel(bundle.getString("StartingMessage"), SwingConstants.CENTER);
		getContentPane().add(waiting);

        displayLoadingMessageUntil = System.currentTimeMillis() + 1000;
        // The service lookup runs off the calling thread; the command passes the thread object
        // itself as its parameter.
        Thread thread = new Thread() {
    		public void run() {
    			wapBrowser  = (net.taldeTra.svc.opwv.WAPBrowser) TaldeTraPlatform
    			.getService(WAPBrowser.class);
    			
    			BrowserUI.this.screenOwner.commandRequest(BROWSER_SHOW_MAIN_CMD, this);
    		}
    	};
    	
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
    }
	
	void showMain() {

		
		// Example: if showMain runs 300 ms after construction, 700 ms remain and the caller waits
		// that long; at or past the deadline, it does not wait. An interrupt just ends the wait
		// early.
		long displayLoadingMessageRemaining = displayLoadingMessageUntil - System.currentTimeMillis(); 
		if (displayLoadingMessageRemaining > 0) {
			synchronized(this) {
				try {
					wait(displayLoadingMessageRemaining);
				} catch (InterruptedException e) {
					// ignore
				}
			}
		}

		initComponents();

	}
	private void initComponents() {
		
		// The browser reaches this frame through this client: its commands come back through the
		// listener and its frames through updateContent. Width and height read 0 until the buffer
		// exists.
		WAPBrowserClient client = new WAPBrowserClient() {

			public WAPBrowserCommandListener getCommandListener() {
				return BrowserUI.this;
				
			}

			public void updateContent(BufferedImage canvas, Rectangle[] dirtyRegions) {
				BrowserUI.this.updateContent(canvas, dirtyRegions);				
			}

			public int getWidth() {
				return renderedBuffer != null ? renderedBuffer.getWidth() : 0;
			}

			public int getHeight() {
				return renderedBuffer != null ? renderedBuffer.getHeight() : 0;
			}
			
		};
		
		panel = new BrowserPanel(client);
        panel.setFocusable(true);
        panel.addKeyListener(this);
        
		// Removing everything first drops the starting label, so the panel is the only child.
		getContentPane().removeAll();
        getContentPane().add(panel);

	}

    /* Primary Application GUI elements.
     */

    /**
     * Key pressed handler. Pass on to openWAVE.
     * 
     * @param e key event
     */
    public void keyPressed(java.awt.event.KeyEvent e) {
        // Forwarded unchanged; the browser reference is set by the startup thread.
        wapBrowser.postKeyPress(e);
    }

    /**
     * Key released handler. Pass on to openWAVE.
     * 
     * @param e key event
     */
    public void keyReleased(KeyEvent e) {
        wapBrowser.postKeyRelease(e);
    }

	public void keyTyped(KeyEvent e) {}

    /* Minimal methods to interface with the open WAVE browser
     */
    
    /** Handle Xlet destroy event. */
    void terminateUI() {
    	isShuttingDown = true;
    	// The browser is told only if the startup thread already obtained it.
    	if (wapBrowser!=null)
    		wapBrowser.terminateUI();
    }

    /**
     * goto specific url.
     * 
     * @param url the url to go to
     */
    void gotoURL(URI url) {
        // A null URL is ignored; otherwise its string form is sent to the browser.
        if (url != null) {
            wapBrowser.gotoURL(url.toString());
        }
    }

    /**
     * Browser Command Request handler.
     * 
     * @param cmd command
     * @param param command parameters
     */
    public void wapBrowserCommandRequest(final String cmd, final Object param) {
        // Only these six commands reach the owner, with name and parameter unchanged; any other
        // command is dropped here.
        if ("quit".equals(cmd)) {
        	screenOwner.commandRequest(cmd, param);
        } 
        else if ("download_start".equals(cmd)) {        	
        	screenOwner.commandRequest(cmd, param);        	
        } 
        else if ("download_complete".equals(cmd)) {
        	screenOwner.commandRequest(cmd, param);        	           
        } 
        else if ("download_error".equals(cmd)) {
        	screenOwner.commandRequest(cmd, param);        	           
        } 
        else if ("download_progress".equals(cmd)) {
        	screenOwner.commandRequest(cmd, param);        	           
        } 
        else if ("download_cancelled".equals(cmd)) {
        	screenOwner.commandRequest(cmd, param);        	           
        }
    }
    
    /*
     * WAPBrowser UI Client handlers.
     */

	/** Update screen content. */
	private void updateContent(BufferedImage updatedBuffer, Rectangle[] dirtyRegions) {

		// Frames that arrive before the first paint has created the buffer, or after shutdown
		// began, are discarded.
		if (isShuttingDown == true || renderedBuffer == null) {
			return;
		}

		synchronized(BUFFER_LOCK) {
			if (copyGraphics == null) copyGraphics = renderedBuffer.getGraphics();
			// The whole updated image is drawn at the origin; dirtyRegions is not consulted.
			copyGraphics.drawImage(updatedBuffer, 0, 0, null);
		}
        // The copy only fills the buffer; repaint schedules paintComponent to put it on screen.
        repaint();
		

	}

        class BrowserPanel extends JPanel {

			private final WAPBrowserClient client;

			public BrowserPanel(WAPBrowserClient client) {
				this.client = client;
				setOpaque(true);
			}

			protected void paintComponent(Graphics g) {

				// After terminateUI, painting stops entirely, leaving whatever was last drawn.
				if (isShuttingDown == true) {
					return;
				}
				synchronized (BUFFER_LOCK) {
					// The first paint creates the buffer and registers with the browser
					if (renderedBuffer == null) {
						// The buffer takes the panel's size at its first paint and keeps it; that
						// first paint draws nothing itself, since the browser has not rendered
						// yet.
						renderedBuffer = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_USHORT_565_RGB);
						
						wapBrowser.registerClient(client);
					}
					else g.drawImage(renderedBuffer, 0, 0, null);
				}
			}
        }

}
