/*
 * Shows an SMS template read-only before it is edited. initComponents builds an SMSTemplateView
 * titled with the template's name attribute, plus a menu bar with Compose and Cancel entries. init
 * then starts a worker that closes the screen after a delay. Menu choices come back through
 * actionPerformed, which passes them to close or compose. Both of those set hasBeenClosed under
 * the screen's lock, so once the user has composed or cancelled, the timed close sends no second
 * cancel request.
 */
package org.taldeTra.messaging;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JMenuBar;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * The screen used to display an SMS template previous to editing.
 */
public class PreviewSMSTemplateScreen extends MessageScreen {

	public static final String PREV_SMS_TEMPLATE_COMPOSE
		= "prev_sms_template_compose";

	private Handle templateHandle;
	/**
	 * Guards close so that the "msg_scrn_cancel" request reaches the commander at most once.
	 */
	private boolean hasBeenClosed;

	public PreviewSMSTemplateScreen(Handle templateHandle, ScreenOwner owner,
		Container goInside)
	{
		super(owner, goInside);
		this.templateHandle = templateHandle;
		hasBeenClosed = false;
	}

	public void init() {
		initComponents();
		initAutoClose();
	}

	protected void initComponents() {
		super.initComponents();
		SMSTemplateView smsView = new SMSTemplateView(templateHandle);
		smsView.init();

		String name = null;
		try {
			name = templateHandle.getAttribute("name");
		} catch (InformationServiceException ex) {
			ex.printStackTrace();
			// If the lookup fails, the title bar shows an empty name and the screen still opens.
			name = "";
		}
		smsView.setupTitleBar(this, name);
		getContentPane().add(smsView.getPanel());

		JMenuBar mainMenubar = new JMenuBar();
		mainMenubar.add(ScreenMenus.createSingleMenu(
			resources.getString("ComposeMenu"),
			PREV_SMS_TEMPLATE_COMPOSE, this));
		mainMenubar.add(ScreenMenus.createSingleMenu(
			resources.getString("Cancel"),
			"msg_scrn_cancel", this));
		setJMenuBar(mainMenubar);
	}

	private void initAutoClose() {
		Runnable closePrevSMSScreen = new Runnable() {
				public void run() {
					try {
						// Waits five seconds. An interrupt only cuts the wait short; the screen
						// still closes.
						Thread.sleep(5000);
					} catch (InterruptedException ex) {
					}
					close();
				}
		};
		MessageHelper.startWorkerThread(closePrevSMSScreen);
	}

	public void actionPerformed(ActionEvent ae) {
		String command = ae.getActionCommand();
		if ("msg_scrn_cancel".equals(command))
			close();
		else if  (PREV_SMS_TEMPLATE_COMPOSE.equals(command))
			compose();
		else
			System.err.println(
				"PreviewSMSTemplateScreen.actionPerformed()  unexpected command: "
					+ command);
	}

	private synchronized void close() {
		if (!hasBeenClosed) {
			commander.commandRequest("msg_scrn_cancel", null);
			hasBeenClosed = true;
		}
	}

	private synchronized void compose() {
		commander.commandRequest(PREV_SMS_TEMPLATE_COMPOSE, templateHandle);
		hasBeenClosed = true;
	}
}
