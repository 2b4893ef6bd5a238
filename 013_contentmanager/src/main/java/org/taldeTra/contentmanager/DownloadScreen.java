/*
 * Builds the confirmation screen shown before a download, all inside the constructor, from a
 * DownloadDescriptor. The screen reports an invalid descriptor or an unsupported type, or offers a
 * not-enough-space choice. Otherwise it lists name, type, size, vendor and description with
 * Continue and Cancel menus. Every declared type must have a registered "open" content handler or
 * be one of the content-sink MIME types. Menu choices come back through actionPerformed and dialog
 * choices through a property listener, each forwarded to the ScreenOwner as a command.
 */
package org.taldeTra.contentmanager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.ch.ContentManager;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

public class DownloadScreen extends JInternalFrame implements ActionListener {

	/**
	 * These are the types accepted without an "open" content handler. They are matched
	 * case-insensitively.
	 */
	private static final String[] contentSinkMimeTypes = { "application/vnd.oma.dd+xml",
			"application/vnd.oma.drm.message", "application/vnd.oma.drm.content", "application/vnd.oma.drm.rights+xml",
			"application/vnd.oma.drm.rights+wbxml", "multipart/mixed", "application/vnd.taldetra.theme" };

	private boolean isContentSinkHandlerRegistered(String mimeType) {
		for (int i = 0; i < contentSinkMimeTypes.length; i++) {
			if (mimeType.equalsIgnoreCase(contentSinkMimeTypes[i])) {
				return true;
			}
		}
		return false;
	}

	private final ScreenOwner screenOwner;
	private final Container xletContainer;
	private final DownloadDescriptor dd;

	/**
	 * Commands sent to the ScreenOwner. CANCEL_CMD and DOWNLOAD_CMD are also the menu action
	 * commands.
	 */
	static final String DOWNLOAD_CMD = "download_command";
	static final String CANCEL_CMD = "download_cancel_command";
	static final String CONTINUE_CMD = "download_continue_command";

	private final ResourceBundle resourceBundle;

	/**
	 * userObject must be a DownloadDescriptor. All screen content is fixed here, and there is no
	 * later refresh.
	 */
	public DownloadScreen(ScreenOwner screenOwner, Container xletContainer, Object userObject) {
		super();

		this.screenOwner = screenOwner;
		this.xletContainer = xletContainer;
		dd = (DownloadDescriptor) userObject;
		resourceBundle = ResourceBundle.getBundle("org/taldeTra/contentmanager/resources");

		StringBuffer buffer = new StringBuffer();
		if (!dd.isValid()) {
			setText(MessageFormat.format(resourceBundle.getString("InvalidDescriptor"), new String[] { dd.getName() }));
			JMenu okMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("OK"), CANCEL_CMD, this);
			setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { okMenu }));
		} else {
			ContentManager contentManager = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
			int i, count = 0;
			String[] types = dd.getType();
			// The loop stops at the first type with neither kind of handler. count equals the
			// array length only when every type passed.
			for (i = 0; i < types.length; i++) {
				if (!contentManager.isContentHandlerRegistered("open", types[i])
						&& !isContentSinkHandlerRegistered(types[i])) {
					break;
				}
				count++;
			}

			if (count != types.length) {
				setText(resourceBundle.getString("UnsupportedMimeType"));
				JMenu okMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("OK"), CANCEL_CMD, this);
				setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { okMenu }));
				return;
			}

			// For example, a size of 1536 bytes gives 1.5 KB. That shows as "1.5" below and rounds
			// to 2 in the too-large message.
			float sizeInKB = ((float) dd.getSize()) / 1024f;

			InformationService is = (InformationService) TaldeTraPlatform.getService(InformationService.class);
			// Only the first type is checked for space. A result of 2 shows the dialog and returns
			// without a menu bar, so the dialog's choice decides what happens next.
			int result = is.canCreate(types[0], 2, dd.getSize());
			if (result == 2) {
				String message = MessageFormat.format(resourceBundle.getString("RequestedItemTooLarge"),
						new String[] { String.valueOf(Math.round(sizeInKB)) });
				showNotEnoughSpaceOption(message);
				return;
			}

			buffer.append(resourceBundle.getString("DownloadAvailable")).append("\n\n");
			buffer.append(resourceBundle.getString("Name")).append(dd.getName()).append("\n");

			// The subtype is shown in upper case, so "image/jpeg" gives "JPEG". With no slash,
			// indexOf returns -1 and the whole string is used.
			int dx = types[0].indexOf('/');
			String typeName = types[0].substring(dx + 1).toUpperCase();
			buffer.append(resourceBundle.getString("Type")).append(typeName).append("\n");

			NumberFormat numberFormat = NumberFormat.getInstance();
			numberFormat.setMaximumFractionDigits(2);
			buffer.append(resourceBundle.getString("Size")).append(numberFormat.format(sizeInKB));
			buffer.append(" ").append(resourceBundle.getString("KB")).append("\n");

			String vendor = dd.getVendor();
			if (vendor != null && vendor.length() > 0) {
				buffer.append(resourceBundle.getString("Vendor")).append(dd.getVendor()).append("\n");
			}

			String description = dd.getDescription();
			if (description != null && description.length() > 0) {
				buffer.append(description).append("\n");
			}

			setText(buffer.toString());
			JMenu downloadMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("Continue"), DOWNLOAD_CMD,
					this);
			JMenu cancelMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("Cancel"), CANCEL_CMD, this);
			setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { downloadMenu, cancelMenu }));
		}
	}

	/**
	 * The options are localized strings, so the choice is matched against their text. Cancel
	 * reports DownloadProgressScreen.DOWNLOAD_COMPLETE_CMD with no object. Continue reports
	 * CONTINUE_CMD.
	 */
	private void showNotEnoughSpaceOption(String message) {
		JOptionPane optionPane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, new Object[] {
				resourceBundle.getString("Continue"), resourceBundle.getString("Cancel") });
		optionPane.createInternalFrame(xletContainer, resourceBundle.getString("DownloadTitle"));
		optionPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if ("value".equals(event.getPropertyName())) {
					if (resourceBundle.getString("Cancel").equals(event.getNewValue())) {
						screenOwner.commandRequest(DownloadProgressScreen.DOWNLOAD_COMPLETE_CMD, null);
					} else if (resourceBundle.getString("Continue").equals(event.getNewValue())) {
						screenOwner.commandRequest(CONTINUE_CMD, null);
					}
				}
			}
		});
	}

	/**
	 * Wraps the text in a read-only, non-focusable, word-wrapped area inside a borderless scroll
	 * pane. It also sets the frame title.
	 */
	private void setText(String text) {
		ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/contentmanager/resources");
		JTextArea textArea;
		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		textArea.setWrapStyleWord(true);
		textArea.setOpaque(false);
		textArea.setEditable(false);
		textArea.setFocusable(false);
		textArea.setText(text);

		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setBorder(null);
		setTitle(resourceBundle.getString("DownloadTitle"));
		getContentPane().add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Cancel is forwarded with no object. Download is forwarded with the descriptor as its object.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (CANCEL_CMD.equals(cmd)) {
			screenOwner.commandRequest(CANCEL_CMD, null);
		} else if (DOWNLOAD_CMD.equals(cmd)) {
			screenOwner.commandRequest(DOWNLOAD_CMD, dd);
		}
	}

}
