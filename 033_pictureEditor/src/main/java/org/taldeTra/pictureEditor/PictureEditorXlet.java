/*
 * Runs the picture editor as a content-handler xlet. initXlet registers it with the platform's
 * HandlerRegistrar, and each handleContent call moves onto the AWT event queue, closes any earlier
 * task and feeds BOOT_CMD with the content URI into commandRequest. commandRequest is a state
 * machine keyed on ScreenState: boot opens a PictureEditorScreen, whose commands open slider,
 * resize, stamp or tint screens. Each of those screens returns to the same cached editor screen,
 * either with an operation to apply or with a repaint. executedCommand carries the editor command
 * that opened a slider or resize screen, and taskId holds the open task until cancel or an error
 * marks it done and the xlet destroys itself.
 */
package org.taldeTra.pictureEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.uekit.slider.SliderCriteria;
import org.taldeTra.uekit.slider.SliderScreen;

/**
 * PictureEditorXlet - content handler xlet that drives the picture editor screens.
 */
public class PictureEditorXlet implements ScreenOwner, Xlet, ContentHandler {
	/**
	 * State ids handed to ScreenState; commandRequest dispatches only on these, so a new screen
	 * needs both a constant and a case there.
	 */
	public static final int XLET_BOOT_SCREEN 		= 0;
	public static final int PICTURE_EDITOR_SCREEN 	= 1;
	public static final int SLIDER_SCREEN 			= 3;
	public static final int TINT_IMAGE_SCREEN 		= 4;
	public static final int RESIZE_LIST_SCREEN 		= 5;
	public static final int STAMPS_LIST_SCREEN 		= 6;
	/**
	 * The only command accepted while in the boot state.
	 */
	public static final String BOOT_CMD = "boot"; 
	/**
	 * Starting position given to every new SliderScreen.
	 */
	private static final int DEFAULT_SLIDER_VALUE = 0;
	
	private XletContext xletContext;
	private ScreenState screenState;
	/**
	 * Created only when boot supplies a URI, then returned by every transition back to the editor.
	 */
	private PictureEditorScreen pictureEditorScreen = null;
	
	/** See net.taldeTra.svc.ch.ContentHandler interface */
	private TID taskId;
	/**
	 * Turns the content URI string into the Handle that the editor screen is built from.
	 */
	private InformationService infoService = null;
	/**
	 * Set when the editor opens a slider or resize screen and read when that screen reports back;
	 * it is never cleared, so it holds the last such command.
	 */
	private String executedCommand = "";
	/**
	 * Parent for the error dialog built in getPictureEditorScreen.
	 */
	private Container container;
	
	/**
	 * See javax.microedition.xlet.Xlet#initXlet(javax.microedition.xlet.XletContext)
	 */
	public void initXlet(XletContext xletContext) throws XletStateChangeException {
		this.xletContext = xletContext;
		try {
			// getContainer may throw UnavailableContainerException, which is rethrown below as an
			// XletStateChangeException.
			this.container = xletContext.getContainer();
			// get InformationService
			this.infoService = (InformationService) TaldeTraPlatform.getService(InformationService.class);
			// Start in the boot screen state
			this.screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN, PictureEditorXlet.class);
			
			// Get the HandlerRegistrar and auto-register as a content handler 
			HandlerRegistrar registrar = (HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class);
			registrar.register(this);
		} catch (UnavailableContainerException ex) {
			XletStateChangeException e = new XletStateChangeException("Could not access xlet container ");
			// XletStateChangeException takes only a message, so the original failure is attached
			// through initCause.
			e.initCause(ex);
			throw e;
		} catch (ContentException ex) {
			XletStateChangeException e = new XletStateChangeException("Cannot register Picture Editor content handler");
			e.initCause(ex);
			throw e;
		} 
	}

	/**
	 * See javax.microedition.xlet.Xlet#startXlet()
	 */
	public void startXlet() throws XletStateChangeException {
		// Do Nothing...
	}

	/**
	 * See javax.microedition.xlet.Xlet#pauseXlet()
	 */
	public void pauseXlet() {
		// Do Nothing...
	}

	/**
	 * See javax.microedition.xlet.Xlet#destroyXlet(boolean)
	 */
	public void destroyXlet(boolean b) throws XletStateChangeException {
		// Do Nothing...
	}
	
	/**
	 * See org.taldeTra.basickit.screens.ScreenOwner#commandRequest(java.lang.String, java.lang.Object)
	 */
	public synchronized void commandRequest(String command, Object data) {
		// Routing depends on the current state, so a command name only acts in the state that
		// expects it; SliderScreen_set arriving in the tint state, for example, ends at
		// ScreenState.unknownCmd.
		switch (screenState.getState()) {
			case XLET_BOOT_SCREEN:
				bootTransition(command, data);
				break;
			case PICTURE_EDITOR_SCREEN:
				pictureEditorScreenTransitions(command, data);
				break;
			case SLIDER_SCREEN:
				sliderScreenTransitions(command, data);
				break;
			case TINT_IMAGE_SCREEN:
				tintImageScreenTransitions(command, data);
				break;
			case RESIZE_LIST_SCREEN:
				resizeListScreenTransitions(command, data);
				break;
			case STAMPS_LIST_SCREEN:
				stampListScreenTransitions(command, data);
				break;
			default:
				throw new IllegalStateException("Invalid application state" + screenState);
		}
	}
	
	/**
	 * See net.taldeTra.svc.ch.ContentHandler#handleContent(TID, URI, String, String)
	 */
	public void handleContent(final TID tid, final URI uri,	String contentType,	String contentName) throws ContentException {
		// The work is posted to the event dispatch thread, and commandRequest is synchronized, so
		// screen changes run there one at a time.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// Request that this Xlet's Window is brought to the front.
				try {
					// Raising the window is best effort; if the container can't be reached, the
					// content is still opened.
					Component comp = xletContext.getContainer();
					Window w = SwingUtilities.getWindowAncestor(comp);
					w.toFront();
				} catch (UnavailableContainerException ex) {
					// No big deal, just carry on
				}
				// An earlier launch still open is reported done first, so it is not left pending.
				handleContentDone();
				// Assigned only after handleContentDone, so that call finishes the earlier task
				// and not this one.
				taskId = tid;
				commandRequest(BOOT_CMD, uri); 
			}
		});	}
	
	/**
	 * Handles the boot command by opening the picture editor screen for the passed URI.
	 * 
	 * @param command
	 * @param data
	 */
	private void bootTransition(String command, Object data) {
		// data must be the URI passed by handleContent; the cast below depends on it.
		if (BOOT_CMD.equals(command)) {
			pictureEditorScreen = getPictureEditorScreen((URI)data);
			// A null result can only come from the error path of getPictureEditorScreen, which has
			// already shown its dialog, so the xlet stays in the boot state.
			if (pictureEditorScreen != null) {
				screenState.changeState(PICTURE_EDITOR_SCREEN, pictureEditorScreen, command, data);
			}
		}
		else {
			ScreenState.unknownCmd(command);
		}
	}

	private void pictureEditorScreenTransitions(String command, Object data) {
		// Cancel in the editor finishes the content task before the xlet asks to be destroyed.
		if ("PictureEditorScreen_cancel".equals(command)) {
			handleContentDone();
			xletContext.notifyDestroyed();
		}
		else if ("PictureEditorScreen_resize".equals(command)) {
			// Remembered so that the Dimension returned by the resize list is applied with this
			// command.
			this.executedCommand = command;
			screenState.changeState(RESIZE_LIST_SCREEN, new ResizeList(this), command, data);
		}
		else if ("PictureEditorScreen_stamp".equals(command)) {
			screenState.changeState(STAMPS_LIST_SCREEN, new StampsList(this), command, data);
		}
		else if ("PictureEditorScreen_color".equals(command) || "PictureEditorScreen_contrast".equals(command) 
				|| "PictureEditorScreen_brightness".equals(command) || "PictureEditorScreen_saturation".equals(command)) {
			this.executedCommand = command;
			// data must be the SliderCriteria sent by the editor screen; executedCommand records
			// which of the four adjustments the slider value is meant for.
			screenState.changeState(SLIDER_SCREEN, new SliderScreen(DEFAULT_SLIDER_VALUE, (SliderCriteria)data, this), command, data);
		}
		else if ("PictureEditorScreen_tint".equals(command)) {
			screenState.changeState(TINT_IMAGE_SCREEN, new TintImageScreen(this), command, data);
		}
		else {
			ScreenState.unknownCmd(command);
		}
	}
	
	private void sliderScreenTransitions(String command, Object data) {
		if ("SliderScreen_set".equals(command)) {
			// With a null URI this returns the cached editor screen; it is shown again before the
			// slider value is applied with the command remembered when the slider opened.
			PictureEditorScreen pes = getPictureEditorScreen(null);
			screenState.changeState(PICTURE_EDITOR_SCREEN, pes, command, data);
			pes.performImageOperation(this.executedCommand, data); //passed data is selected slider value
		}
		else if ("SliderScreen_cancel".equals(command)) {
			PictureEditorScreen pes = getPictureEditorScreen(null);
			screenState.changeState(PICTURE_EDITOR_SCREEN, pes, command, data);
			// Cancel returns to the editor unchanged and only repaints it.
			pes.repaint();
		}
		else {
			ScreenState.unknownCmd(command);
		}
	}
	
	private void resizeListScreenTransitions(String command, Object data) {
		if (ResizeList.SET_CMD.equals(command)) {
			PictureEditorScreen pes = getPictureEditorScreen(null);
			screenState.changeState(PICTURE_EDITOR_SCREEN, pes, command, data);
			// data is the Dimension built by ResizeList from the chosen size.
			pes.performImageResizeOperation(this.executedCommand, data); //passed data is selected resize value
		}
		else if (ResizeList.CANCEL_CMD.equals(command)) {
			PictureEditorScreen pes = getPictureEditorScreen(null);
			screenState.changeState(PICTURE_EDITOR_SCREEN, pes, command, data);
			pes.repaint();
		}
		else {
			ScreenState.unknownCmd(command);
		}		
	}
	
	private void stampListScreenTransitions(String command, Object data) {
		if (StampsList.SELECT_CMD.equals(command)) {
			PictureEditorScreen pes = getPictureEditorScreen(null);
			screenState.changeState(PICTURE_EDITOR_SCREEN, pes, command, data);
			// data is the full-size BufferedImage read by StampsList, or null if no file matched
			// the chosen name.
			pes.performStampOperation(data);
		}
		else if (StampsList.CANCEL_CMD.equals(command)) {
			PictureEditorScreen pes = getPictureEditorScreen(null);
			screenState.changeState(PICTURE_EDITOR_SCREEN, pes, command, data);
			pes.repaint();
		}
		else {
			ScreenState.unknownCmd(command);
		}		
	}
	
	private void tintImageScreenTransitions(String command, Object data) {
		if ("TintImageScreen_tint".equals(command)) {
			PictureEditorScreen pes = getPictureEditorScreen(null);
			screenState.changeState(PICTURE_EDITOR_SCREEN, pes, command, data);
			pes.performTintOperation(data);
		}
		else if ("TintImageScreen_cancel".equals(command)) {
			PictureEditorScreen pes = getPictureEditorScreen(null);
			screenState.changeState(PICTURE_EDITOR_SCREEN, pes, command, data);
			pes.repaint();
		}
		else {
			ScreenState.unknownCmd(command);
		}			
	}

	/**
	 * Two modes: a non-null URI builds a new editor screen and caches it, while a null URI returns
	 * the cached screen or fails with the MissingURI message.
	 */
	private PictureEditorScreen getPictureEditorScreen(URI dataRef) {	
		try {
			if (null == dataRef) { //request from somewhere other than boot
				if (null == pictureEditorScreen) {
					String res = ResourceBundle.getBundle("org/taldeTra/pictureEditor/resources").getString("MissingURI");
					// Thrown inside the same try, so the PictureEditorException catch below turns
					// it into an error dialog.
					throw new PictureEditorException(res);
				} else {
					return pictureEditorScreen;
				}
			}
			Handle h = this.infoService.getHandle(dataRef.toString());
			pictureEditorScreen = new PictureEditorScreen(h, this);
		} catch (InformationServiceException e) {
			// These are rethrown from catch clauses, so they reach the caller instead of the
			// dialog path.
			throw new PictureEditorException(e.getMessage(), e);	
		} catch (URISyntaxException e) {
			throw new PictureEditorException(e.getMessage(), e);
		} catch (PictureEditorException pee) {
			ResourceBundle bundle = ResourceBundle.getBundle("org/taldeTra/pictureEditor/resources");
			Object[] options = {null, bundle.getString("Close")};
			JOptionPane optionPane = new JOptionPane(pee.getMessage(), JOptionPane.ERROR_MESSAGE,
					JOptionPane.DEFAULT_OPTION, null, options);
			// The dialog is attached to the xlet's container as an internal frame.
			optionPane.createInternalFrame(container, "Error");
			
			// Any property change on the pane, such as a chosen option, finishes the task and
			// destroys the xlet.
			optionPane.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent ev) {
					handleContentDone();
					xletContext.notifyDestroyed();
				}
			});
		}
		// After the dialog path this is whatever was cached before, which may be null.
		return pictureEditorScreen;
	}
	
	/**
	 * Signals that the current content task is done.
	 */
	private void handleContentDone() {
		// taskId is cleared afterwards, so repeated calls are no-ops; if done() throws, the
		// wrapped exception propagates and taskId stays set.
		try {			
			if (null != taskId) {
				taskId.done();
			}
		} catch (ContentException e) {
			throw new PictureEditorException(e.getMessage(), e);
		}
		taskId = null;
	}
}
