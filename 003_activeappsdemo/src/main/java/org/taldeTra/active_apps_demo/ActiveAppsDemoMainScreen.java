/*
 * Shows the platform's running applications as images on a rotating wheel and launches the one the
 * user selects. Construction builds the model from the app manager's active list: Menu and Home go
 * into fixed slots, the other apps go into five visible slots, and any past that go into an
 * ordered ring list. It then starts a worker thread and queues an opening animation. Key and menu
 * actions on the event thread only push command strings onto a shared vector. The worker takes
 * them one at a time, holds the panel's monitor, and turns each into slot shifts in displayApps
 * placed between the two halves of each animation step, or into a zoom-and-launch.
 */
package org.taldeTra.active_apps_demo;

import static org.taldeTra.active_apps_demo.FerrisWheelPanel.posA;
import static org.taldeTra.active_apps_demo.FerrisWheelPanel.posA1;
import static org.taldeTra.active_apps_demo.FerrisWheelPanel.posB;
import static org.taldeTra.active_apps_demo.FerrisWheelPanel.posC;
import static org.taldeTra.active_apps_demo.FerrisWheelPanel.posD;
import static org.taldeTra.active_apps_demo.FerrisWheelPanel.posE;
import static org.taldeTra.active_apps_demo.FerrisWheelPanel.posE1;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.microedition.xlet.UnavailableContainerException;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Is its own ActionListener for the key bindings and soft-key menus registered in setupKeyStrokes,
 * and all wheel movement runs on the PaintCoordinator thread it starts.
 */
public class ActiveAppsDemoMainScreen extends FerrisWheelAppFrame implements ActionListener {

	private static String THIS_APP_JNLP = 
		"sb:///org_taldeTra_active_apps_demo/bundle.jnlp";
	private static String BEEWEEB_APP_JNLP = 
		"sb:///org_taldeTra_beeweeb_menu_demo/bundle.jnlp";

	/**
	 * Command queue between actionPerformed on the event thread and the PaintCoordinator thread;
	 * each access is synchronized on the vector itself, and each add is followed by notify so the
	 * waiting worker wakes.
	 */
	private Vector syncVector = new Vector();

	/**
	 * Stays null unless more apps exist than preLoadOrder has entries; once filled it holds every
	 * wheel app in ring order, and moveWheel uses it to pick the app that enters at A1 or E1.
	 */
	private ArrayList allApps = null;

	/**
	 * Size of displayApps, which is indexed by the pos constants from FerrisWheelPanel; posA1 and
	 * posE1 are staging slots that the rotations fill mid-move and clear again before returning.
	 */
	private static int MAX_VISIBLE_APPS = 7;
	private DisplayApp[] displayApps = new DisplayApp[MAX_VISIBLE_APPS];
	
	/**
	 * Next preLoadOrder entry for an ordinary app; it starts past the entries reserved for Menu
	 * and Home, so with a menu it is 2 and the first ordinary app lands in posD, without one it is
	 * 1 and that app lands in posB.
	 */
	private int preLoadIndex;
	/**
	 * Fill order for the visible slots: index 0 (PRIMARY_LOCATION) holds the Menu, or Home when no
	 * menu exists; index 1 (SECONDARY_LOCATION) holds Home when a menu is present; the rest go to
	 * ordinary apps.
	 */
	private static int[] preLoadOrder = {posC, posB, posD, posE, posA};
	private static int PRIMARY_LOCATION = 0;
	private static int SECONDARY_LOCATION = 1;

	//variables for current move
	private int direction = STAY;

	//computed from the sub draw count
	private int firstDrawCount;
	/**
	 * The two halves of one step's frames, with the slot contents changing between them; with 9
	 * sub draws the first half is 4 and this is 5, so an odd count gives the extra frame to the
	 * second half.
	 */
	private int secondDrawCount;

	/**
	 * The owner is stored before initComponents because makeFullScreen casts it, and the bundle is
	 * loaded first because loadModel matches app names against its localized Menu and Home
	 * prefixes.
	 */
	public ActiveAppsDemoMainScreen(ScreenOwner screenOwner) {
		super();
		this.screenOwner = screenOwner;
		resourceBundle = ResourceBundle.getBundle("org/taldeTra/active_apps_demo/resources");
		initComponents();
	}

	private void initComponents() {

		// Must run before the sub draw count is read, since it creates drawPanel when none exists
		// yet.
		loadModel();
		int drawSum = drawPanel.getSubDrawCount();

		//compute these from the sub draw count
		firstDrawCount = drawSum / 2;
		secondDrawCount = drawSum - firstDrawCount;

		getContentPane().add(drawPanel, BorderLayout.CENTER);

		makeFullScreen();

		drawPanel.setImages(displayApps);

		//paint master thread
		Thread paintThread = new Thread(new PaintCoordinator());
		// All animation and launch work runs on this thread, so the waits in draw and launchApp
		// block it and not the event thread.
		paintThread.setPriority(Thread.NORM_PRIORITY);
		paintThread.start();

		//post a launch message
		synchronized (syncVector) {
			// Queued before the key bindings are registered, so the opening animation is the first
			// command the worker handles.
			syncVector.add("FerrisWheelAppFrame.Launch");
			syncVector.notify();
		}

		setupKeyStrokes();		
	}

	private void loadModel() {

		if (drawPanel == null) {
			drawPanel = new FerrisWheelPanel();
		}

		AppMgr appMgr = 
			(AppMgr)TaldeTraPlatform.getService(AppMgr.class);
		List active = appMgr.active();

		// A separate pass is needed first because where Home goes depends on whether a Menu exists
		// anywhere in the list, even after Home.
		boolean menuExists = checkForMenuApp(active.iterator());

		if (menuExists) {
			preLoadIndex = 2;//i.e., prepositioning Home and Menu
		} else {
			preLoadIndex = 1;//i.e., prepositioning Home only
		}

		for (Iterator it = active.iterator(); it.hasNext();) {
			TaldeTraAppDescriptor app = (TaldeTraAppDescriptor) it.next();
			// The instanceof test only filters nulls here; any other element type would already
			// have failed the cast above.
			if (app != null && app instanceof TaldeTraAppDescriptor) {

				//don't include this app, or the beeweeb menu demo app
				String source = app.getDescriptorSource();
				if (THIS_APP_JNLP.equals(source) || BEEWEEB_APP_JNLP.equals(source)) {
					continue;
				}

				String appName = app.getName();
				if (appName != null) {
					DisplayApp dispApp = new DisplayApp(app);
					// Matching is by localized name prefix, so if several names match, the last
					// one seen overwrites the primary slot.
					if (appName.startsWith(resourceBundle.getString("Menu"))) {
						//if we find the menu, position it in the primary location
						displayApps[preLoadOrder[PRIMARY_LOCATION]] = dispApp;
					} else if (appName.startsWith(resourceBundle.getString("Home"))) {
						//try to set the background image to the home screen
						BufferedImage bgImage = dispApp.getScreenShot();
						if (bgImage != null)
							drawPanel.setBackgroundImage(bgImage);
						if (!menuExists) { 
							//place this in the primary location, in place of the menu
							displayApps[preLoadOrder[PRIMARY_LOCATION]] = dispApp;
						} else { //place this in B
							displayApps[preLoadOrder[SECONDARY_LOCATION]] = dispApp;
						}
					} else {
						//prepositioning added apps
						if (preLoadIndex < preLoadOrder.length) {
							displayApps[preLoadOrder[preLoadIndex]] = dispApp;
							preLoadIndex++;
						} else {
							if (allApps == null) {
								allApps = new ArrayList();
							}
							allApps.add(dispApp);
						}
					}
				}
			}
		}

		//if we need to, move the beginning apps from the displayApps array into 
		// the allApps list
		if (allApps != null && allApps.size() > 0) {
			int dAppsSize = displayApps.length;
			int index = dAppsSize;
			// Walks the slots from last to first and inserts each at the front, so allApps ends up
			// as the occupied slots in array index order followed by the overflow apps in
			// active-list order.
			while(index > 0) {
				DisplayApp dApp = displayApps[--index];
				if (dApp != null) {
					allApps.add(0, dApp);
				}
			}
		}
	}

	/**
	 * Consumes the iterator it is given, which is why loadModel asks for a fresh one for its
	 * placement loop; it returns true at the first name with the localized Menu prefix, and false
	 * for an empty list.
	 */
	private boolean checkForMenuApp(Iterator it) {

		for ( ; it.hasNext(); ) {
			TaldeTraAppDescriptor app = (TaldeTraAppDescriptor) it.next();
			if (app != null && app instanceof TaldeTraAppDescriptor) {

				String appName = app.getName();
				if (appName != null && 
						appName.startsWith(resourceBundle.getString("Menu"))) {
					return true;//yes, there is a menu
				}
			}
		}
		return false; 
	}

	/**
	 * The WHEN_FOCUSED bindings need this frame to hold focus, which makeFullScreen requests;
	 * Escape uses ancestor scope so Cancel also fires when a child has focus.
	 */
	protected void setupKeyStrokes() {
		registerKeyboardAction(this, "FerrisWheelAppFrame.Select", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_FOCUSED);
		registerKeyboardAction(this, "FerrisWheelAppFrame.Cancel", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, "FerrisWheelAppFrame.Forward", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_FOCUSED);
		registerKeyboardAction(this, "FerrisWheelAppFrame.Forward", KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), JComponent.WHEN_FOCUSED);
		registerKeyboardAction(this, "FerrisWheelAppFrame.Backward", KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_FOCUSED);
		registerKeyboardAction(this, "FerrisWheelAppFrame.Backward", KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), JComponent.WHEN_FOCUSED);
		// Soft keys: Select as F3 does, and Help.
		setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {
				ScreenMenus.createSingleMenu(resourceBundle.getString("Select"), SELECT_CMD, this),
				ScreenMenus.createSingleMenu(resourceBundle.getString("Help"), HELP_CMD, this)}));
	}

	/**
	 * Single consumer of syncVector. Commands run while it holds drawPanel's monitor, which draw
	 * and launchApp need for their calls to drawPanel.wait; the loop has no exit condition.
	 */
	private class PaintCoordinator implements Runnable {

		String command = null;
		public void run() {
			while(true) {
				synchronized (syncVector) {
					while(syncVector.isEmpty()) {
						try {
							syncVector.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
					command = (String)syncVector.remove(0);
					// Taking the oldest command and clearing the rest collapses a burst: Forward,
					// Forward, Backward queued during one move becomes a single Forward, and the
					// others are dropped.
					syncVector.clear();
				}
				if (command != null) {
					// drawPanel.wait throws IllegalMonitorStateException unless the caller owns
					// this monitor; the nested synchronized in draw re-enters it.
					synchronized (drawPanel) {
						if (command.equals("FerrisWheelAppFrame.Forward")) {
							moveWheel(FORWARD);
						} else if (command.equals("FerrisWheelAppFrame.Backward")) {
							moveWheel(BACKWARD);
						} else if (command.equals("FerrisWheelAppFrame.Select")) {
							//goto the selected app
							launchApp("FerrisWheelAppFrame.Select");
						} else if (command.equals("FerrisWheelAppFrame.Launch")) {
							doInitialLaunchSequence();
						}
					}
				}
			}
		}
	};

	/**
	 * Runs on the event thread; movement and selection are only queued for the worker, so this
	 * returns at once, while Help and Cancel are handled directly here.
	 */
	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();

		if ("FerrisWheelAppFrame.Select".equals(cmd) || "FerrisWheelAppFrame.Forward".equals(cmd) || "FerrisWheelAppFrame.Backward".equals(cmd)) {
			synchronized (syncVector) {
				syncVector.add(cmd);
				syncVector.notify();
			}
		} else if ("FerrisWheelAppFrame.Help".equals(cmd)) {
			CommonHelpPane.displayHelp(this.getParent(), this.resourceBundle, "Title", "HelpText");
		} else if ("FerrisWheelAppFrame.Cancel".equals(cmd)) {
			screenOwner.commandRequest(cmd, null);
		}
	}

	/**
	 * Counts all seven slots, including A1 and E1; between moves the rotations leave those empty,
	 * so the count covers the visible slots.
	 */
	private int getNonNullDisplayImagesCount() {
		int count = 0;

		for (int index = 0, len = displayApps.length; index < len; index++) {
			if (displayApps[index] != null) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Once launch mode is set the panel supplies the app to launch; each loop pass advances its
	 * zoom one step and waits for that frame to render before the next.
	 */
	private void launchApp(final String cmd) {

		//enlarge the image
		drawPanel.setLaunchAppMode();
		final DisplayApp dispApp = drawPanel.getLaunchApp();

		// An app whose zoom is already 1.0 or more is handed over with no zoom frames.
		while(dispApp.getCurrentZoom() < 1.0) {
			dispApp.nextZoom();
			drawPanel.setSomethingToRender(true);
			drawPanel.setRenderCompleted(false);
			drawPanel.repaint();
			try {
				while(!drawPanel.getRenderCompleted()) {
					// The 20 ms timed wait re-checks the flag, so the loop moves on even if no
					// notify arrives.
					drawPanel.wait(20 /* ms */);//for the repaint
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
		drawPanel.resetLaunchAppMode();
		//do the guts of this on the EDT
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				screenOwner.commandRequest(cmd, dispApp);
			}
		});
	}

	/**
	 * Picks the incoming app from allApps, then animates. Forward takes the app before A's in ring
	 * order, wrapping: with 8 apps and A's at index 0, index becomes -1 and wraps to 7. Backward
	 * takes the one after E's, so index 7 wraps to 0. If the app is not found, indexOf gives -1,
	 * so forward picks the last app and backward picks the first.
	 */
	private void moveWheel(int direction) {
		this.direction = direction;
		DisplayApp nextApp = null;

		if (allApps == null || allApps.isEmpty()) {
			nextApp = null;
		} else {
			if (direction == FORWARD) {
				//get the app currently at position A
				DisplayApp posAApp = displayApps[posA];
				int index = allApps.indexOf(posAApp);
				if (--index < 0) {//wrap around to the end of the list
					index = allApps.size() - 1;
				}
				nextApp = (DisplayApp)allApps.get(index);
			} else if (direction == BACKWARD) {
				//get the app currently at position E
				DisplayApp posEApp = displayApps[posE];
				int index = allApps.indexOf(posEApp);
				if (++index == allApps.size()) {//wrap around to the start of the list
					index = 0;
				}
				nextApp = (DisplayApp)allApps.get(index);
			}
		}

		//now that we've computed the next app, do the image rotation
		if (nextApp == null) {

			// With no ring list, the number of occupied slots chooses a bounded rotation; counts
			// other than 2 to 5 leave the wheel still.
			switch (getNonNullDisplayImagesCount()) {
			case 2:
				doTwoImageRotation();
				break;
			case 3:
				doThreeImageRotation();
				break;
			case 4:
				doFourImageRotation();
				break;
			case 5:
				doFiveImageRotation();
				break;
			default:
				//we really shouldn't get here
			}

		} else {

			if (this.direction == FORWARD) {
				// The incoming app's arc starts at A1's position, A1 times the sub draw count, and
				// the opposite staging slot is emptied so only the newcomer sits outside A to E
				// when the shift begins.
				int index = posA1 * drawPanel.getSubDrawCount();
				moveImage(nextApp, posA1);
				nextApp.setArcIndex(index);
				//eliminate the former E
				clearLocation(posE1);
			} else if (this.direction == BACKWARD) {
				int index = posE1 * drawPanel.getSubDrawCount();
				moveImage(nextApp, posE1);
				nextApp.setArcIndex(index);
				//eliminate the former A
				clearLocation(posA1);
			}

			doFiveImageRotation();
		}
	}

	private void moveImage(DisplayApp app, int destination) {
		displayApps[destination] = app;
	}

	private void clearLocation(int position) {
		displayApps[position] = null;
	}

	/**
	 * Renders index frames one by one: each pass flags the panel, repaints, and blocks on
	 * drawPanel's monitor until the panel reports the frame done, so a notify on drawPanel is
	 * needed to wake it; zero or less draws nothing.
	 */
	private void draw(int index) {
		int i = 1;
		while(i <= index) {
			synchronized (drawPanel) {
				drawPanel.setSomethingToRender(true);
				drawPanel.setRenderCompleted(false);
				drawPanel.repaint();
				try {
					while(!drawPanel.getRenderCompleted()) {
						drawPanel.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
				i++;
			}
		}
	}

	/**
	 * Handles a pair at B,C or C,D, moving it one slot toward the empty side and returning without
	 * drawing when the move would go past B or D. All slots are read into locals first, so the
	 * clear-then-move order cannot lose an app.
	 */
	private void doTwoImageRotation() {

		//need to know the objects in each of the 3 draw locations and 
		//the adjacent draw locations
		DisplayApp posAApp = displayApps[posA];
		DisplayApp posBApp = displayApps[posB];
		DisplayApp posCApp = displayApps[posC];
		DisplayApp posDApp = displayApps[posD];
		DisplayApp posEApp = displayApps[posE];

		//the cases to consider
		//{B, C}
		if (posAApp == null && posDApp == null && posEApp == null) {
			if (direction == FORWARD) {

				drawPanel.setDirection(direction);
				draw(firstDrawCount);
				clearLocation(posB);
				moveImage(posBApp, posC);
				moveImage(posCApp, posD);
				draw(secondDrawCount);
				drawPanel.resetDirection();
				return;
			} else if (direction == BACKWARD) {
				return;
			}
			//{C, D}
		} else if (posAApp == null && posBApp == null && posEApp == null) {
			if (direction == FORWARD) {
				return;
			} else if (direction == BACKWARD) {

				drawPanel.setDirection(direction);
				draw(firstDrawCount);
				clearLocation(posD);
				moveImage(posCApp, posB);
				moveImage(posDApp, posC);
				draw(secondDrawCount);
				drawPanel.resetDirection();
				return;
			}
		}
	}

	/**
	 * Three apps slide one step within A to E: B,C,D can go either way, C,D,E only backward to
	 * B,C,D, and A,B,C only forward to B,C,D; the blocked directions return without drawing.
	 */
	private void doThreeImageRotation() {

		//need to know the objects in each of the 3 draw locations and 
		//the adjacent draw locations
		DisplayApp posAApp = displayApps[posA];
		DisplayApp posBApp = displayApps[posB];
		DisplayApp posCApp = displayApps[posC];
		DisplayApp posDApp = displayApps[posD];
		DisplayApp posEApp = displayApps[posE];

		//the cases to consider
		//{B, C, D}
		if (posAApp == null && posEApp == null) {
			if (direction == FORWARD) {

				drawPanel.setDirection(direction);
				draw(firstDrawCount);
				clearLocation(posB);
				moveImage(posBApp, posC);
				moveImage(posCApp, posD);
				moveImage(posDApp, posE);
				draw(secondDrawCount);
				drawPanel.resetDirection();
				return;
			} else if (direction == BACKWARD) {

				drawPanel.setDirection(direction);
				draw(firstDrawCount);
				moveImage(posBApp, posA);
				moveImage(posCApp, posB);
				moveImage(posDApp, posC);
				clearLocation(posD);
				draw(secondDrawCount);
				drawPanel.resetDirection();
				return;
			}
			//{C, D, E}
		} else if (posAApp == null && posBApp == null) {
			if (direction == FORWARD) {
				return;
			} else if (direction == BACKWARD) {

				drawPanel.setDirection(direction);
				draw(firstDrawCount);
				moveImage(posCApp, posB);
				moveImage(posDApp, posC);
				moveImage(posEApp, posD);
				clearLocation(posE);
				draw(secondDrawCount);
				drawPanel.resetDirection();
				return;
			}
			//{A, B, C}
		} else if (posDApp == null && posEApp == null) {
			if (direction == FORWARD) {

				drawPanel.setDirection(direction);
				draw(firstDrawCount);
				clearLocation(posA);
				moveImage(posAApp, posB);
				moveImage(posBApp, posC);
				moveImage(posCApp, posD);
				draw(secondDrawCount);
				drawPanel.resetDirection();
				return;
			} else if (direction == BACKWARD) {
				return;
			}
		}
	}

	/**
	 * Four apps slide one step when the empty end allows it, and wrap otherwise: forward from B to
	 * E sends E out through E1, then back through A1 and A to land in B, so the order cycles;
	 * backward from A to D sends A out through A1 and back through E1 and E to D.
	 */
	private void doFourImageRotation() {

		//need to know the objects in each of the 3 draw locations and 
		//the adjacent draw locations
		DisplayApp posAApp = displayApps[posA];
		DisplayApp posBApp = displayApps[posB];
		DisplayApp posCApp = displayApps[posC];
		DisplayApp posDApp = displayApps[posD];
		DisplayApp posEApp = displayApps[posE];

		//the cases to consider
		//{B, C, D, E}
		if (posAApp == null) {
			if (direction == FORWARD) {

				drawPanel.setDirection(direction);
				draw(firstDrawCount);
				clearLocation(posB);
				moveImage(posBApp, posC);
				moveImage(posCApp, posD);
				moveImage(posDApp, posE);
				moveImage(posEApp, posE1);
				draw(secondDrawCount);

				try {
					// The single-image switch runs on the event thread and is awaited, so the
					// panel changes mode before the wrap frames are drawn.
					EventQueue.invokeAndWait(new Runnable() {
						public void run() {
							drawPanel.setSingleImage(posEApp);	
						}
					});
				} catch (InvocationTargetException e) {
				} catch (InterruptedException e) {}

				//wrap the former E image around to A1
				clearLocation(posE1);
				moveImage(posEApp, posA1);
				// The arc restarts at A1's position so the wrapped image continues from A1 and not
				// from E1.
				posEApp.setArcIndex(posA1 * drawPanel.getSubDrawCount());
				// Two full steps follow, A1 to A and then A to B, each swapping slots at mid-step.
				draw(firstDrawCount);
				moveImage(posEApp, posA);
				draw(secondDrawCount);

				clearLocation(posA1);
				draw(firstDrawCount);
				moveImage(posEApp, posB);
				draw(secondDrawCount);
				clearLocation(posA);

				drawPanel.resetSingleImage();
				drawPanel.resetDirection();
				return;
			} else if (direction == BACKWARD) {

				drawPanel.setDirection(direction);
				draw(firstDrawCount);
				moveImage(posBApp, posA);
				moveImage(posCApp, posB);
				moveImage(posDApp, posC);
				moveImage(posEApp, posD);
				clearLocation(posE);
				draw(secondDrawCount);
				drawPanel.resetDirection();
				return;
			}
			//{A, B, C, D}
		} else if (posEApp == null) {
			if (direction == FORWARD) {

				drawPanel.setDirection(direction);
				draw(firstDrawCount);
				clearLocation(posA);
				moveImage(posAApp, posB);
				moveImage(posBApp, posC);
				moveImage(posCApp, posD);
				moveImage(posDApp, posE);
				draw(secondDrawCount);
				drawPanel.resetDirection();
				return;
			} else if (direction == BACKWARD) {

				drawPanel.setDirection(direction);
				draw(firstDrawCount);
				moveImage(posAApp, posA1);
				moveImage(posBApp, posA);
				moveImage(posCApp, posB);
				moveImage(posDApp, posC);
				clearLocation(posD);
				draw(secondDrawCount);

				try {
					EventQueue.invokeAndWait(new Runnable() {
						public void run() {
							drawPanel.setSingleImage(posAApp);	
						}
					});
				} catch (InvocationTargetException e) {
				} catch (InterruptedException e) {}

				clearLocation(posA1);
				moveImage(posAApp, posE1);
				// Same restart as the forward wrap, mirrored: the arc jumps to E1's position
				// before the image steps through E into D.
				posAApp.setArcIndex(posE1 * drawPanel.getSubDrawCount());
				draw(firstDrawCount);
				moveImage(posAApp, posE);
				draw(secondDrawCount);

				clearLocation(posE1);
				draw(firstDrawCount);
				moveImage(posAApp, posD);
				draw(secondDrawCount);
				clearLocation(posE);

				drawPanel.resetSingleImage();
				drawPanel.resetDirection();
				return;
			}
		}
	}

	/**
	 * Shifts every slot one place, staging slots included. Forward, whatever moveWheel put in A1
	 * enters at A and E's app leaves through E1. With no ring list, A1 is empty, so the shift
	 * leaves A empty and the departed E app is brought back through A1 into A, making the five
	 * visible apps cycle; backward mirrors this.
	 */
	private void doFiveImageRotation() {

		//need to know the objects in each of the 3 draw locations and 
		//the adjacent draw locations
		DisplayApp posA1App = displayApps[posA1];
		DisplayApp posAApp = displayApps[posA];
		DisplayApp posBApp = displayApps[posB];
		DisplayApp posCApp = displayApps[posC];
		DisplayApp posDApp = displayApps[posD];
		DisplayApp posEApp = displayApps[posE];
		DisplayApp posE1App = displayApps[posE1];

		if (direction == FORWARD) {

			drawPanel.setDirection(direction);
			draw(firstDrawCount);
			clearLocation(posA1);
			moveImage(posA1App, posA);
			moveImage(posAApp, posB);
			moveImage(posBApp, posC);
			moveImage(posCApp, posD);
			moveImage(posDApp, posE);
			moveImage(posEApp, posE1);
			draw(secondDrawCount);

			// E1 is cleared in both cases; with a ring list the departed app stays only in allApps
			// until moveWheel picks it again.
			clearLocation(posE1);
			//with no further apps, wrap the former E image around to A
			if (allApps == null || allApps.size() == 0) {

				try {
					EventQueue.invokeAndWait(new Runnable() {
						public void run() {
							drawPanel.setSingleImage(posEApp);	
						}
					});
				} catch (InvocationTargetException e) {
				} catch (InterruptedException e) {}

				moveImage(posEApp, posA1);
				posEApp.setArcIndex(posA1 * drawPanel.getSubDrawCount());
				draw(firstDrawCount);
				moveImage(posEApp, posA);
				draw(secondDrawCount);

				clearLocation(posA1);

				drawPanel.resetSingleImage();
			}	
			drawPanel.resetDirection();
			return;
		} else if (direction == BACKWARD) {
			drawPanel.setDirection(direction);
			draw(firstDrawCount);
			moveImage(posAApp, posA1);
			moveImage(posBApp, posA);
			moveImage(posCApp, posB);
			moveImage(posDApp, posC);
			moveImage(posEApp, posD);
			moveImage(posE1App, posE);
			clearLocation(posE1);
			draw(secondDrawCount);

			clearLocation(posA1);
			//with no further apps, wrap the former A image around to E
			if (allApps == null || allApps.size() == 0) {

				try {
					EventQueue.invokeAndWait(new Runnable() {
						public void run() {
							drawPanel.setSingleImage(posAApp);	
						}
					});
				} catch (InvocationTargetException e) {
				} catch (InterruptedException e) {}

				moveImage(posAApp, posE1);
				posAApp.setArcIndex(posE1 * drawPanel.getSubDrawCount());
				draw(firstDrawCount);
				moveImage(posAApp, posE);
				draw(secondDrawCount);

				clearLocation(posE1);

				drawPanel.resetSingleImage();
			}
			drawPanel.resetDirection();
			return;
		}
	}

	/**
	 * Gives each occupied slot from posA to the second-last index a starting arc of -((posE -
	 * index) * posE), so a slot at posE starts at 0 and lower indices start further back. It then
	 * draws len frames once for each slot in that range, in initial launch mode, and sets the
	 * panel direction back to STAY.
	 */
	private void doInitialLaunchSequence() {

		for (int index = posA, len = displayApps.length - 2; index <= len; index++) {
			DisplayApp dApp = displayApps[index];
			if (dApp != null) {
				int arcIndex = -((posE - index) * posE);
				dApp.setArcIndex(arcIndex);
			}
		}

		drawPanel.setDirection(FORWARD);
		drawPanel.setInitialLaunchMode();

		for (int index = posA, len = displayApps.length - 2; index <= len; index++) {
			draw(len);
		}

		for (int index = posA, len = displayApps.length - 2; index <= len; index++) {
			DisplayApp dispApp = displayApps[index];
		}

		drawPanel.setDirection(STAY);
		drawPanel.resetInitialLaunchMode();
	}

	/**
	 * Requires screenOwner to be an ActiveAppsDemoXlet, or the cast throws ClassCastException. The
	 * xlet's container is walked up to its enclosing Window, which becomes the full-screen window
	 * of the default screen device, and focus is then requested for the key bindings; if the
	 * container is unavailable, the frame is left as it is.
	 */
	private void makeFullScreen() {
		try {
			ActiveAppsDemoXlet xlet = ((ActiveAppsDemoXlet)screenOwner);
			Object awtLabel = xlet.xletContext.getContainer();
			Window w = SwingUtilities.getWindowAncestor((Component)awtLabel);
			GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
			gd.setFullScreenWindow(w);
			requestFocusInWindow();    
		} catch (UnavailableContainerException e) {}
	}
}
