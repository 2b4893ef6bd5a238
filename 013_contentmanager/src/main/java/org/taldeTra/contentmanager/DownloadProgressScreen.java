/*
 * Shows a progress frame while one download runs on a background thread that the constructor
 * starts. startDownload opens the descriptor's object URL and hands the stream to the platform
 * ContentSink. The inner OMADownloadSession gets byte counts, cancel checks, stored URIs and the
 * final status back from the sink. OMANotification then posts the status to the install-notify
 * URI. Swing work is queued with EventQueue.invokeLater. Each outcome reaches the ScreenOwner as a
 * command whose object is a map with "status" and "descriptor" entries.
 */
package org.taldeTra.contentmanager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.contentsink.ContentSink;
import net.taldeTra.svc.contentsink.DownloadSession;
import net.taldeTra.svc.opwv.WAPBrowser;

import org.taldeTra.basickit.screens.ScreenOwner;

public class DownloadProgressScreen extends JInternalFrame implements ActionListener {

	/**
	 * These command strings go to ScreenOwner.commandRequest. DOWNLOAD_CANCEL_CMD is also the
	 * Escape key's action command that actionPerformed compares against.
	 */
	final static String DOWNLOAD_COMPLETE_CMD = "download_complete";
	final static String DOWNLOAD_CANCEL_CMD = "download_cancel";

	private final ScreenOwner screenOwner;
	private final Container xletContainer;
	private final DownloadDescriptor downloadDescriptor;
	private final ResourceBundle resourceBundle;
	/**
	 * Stays null until startDownload has a connection and its content type. It is written on the
	 * download thread and read on the event thread by actionPerformed.
	 */
	private OMADownloadSession downloadSession;
	private JProgressBar progressBar;
	private JTextArea progressInfo;
	private Thread downloadThread;

	/**
	 * userObject must be a DownloadDescriptor, or the cast throws.
	 */
	public DownloadProgressScreen(ScreenOwner screenOwner, Container xletContainer, Object userObject) {
		this.screenOwner = screenOwner;
		this.xletContainer = xletContainer;
		downloadDescriptor = (DownloadDescriptor) userObject;
		resourceBundle = ResourceBundle.getBundle("org/taldeTra/contentmanager/resources");
		// The components must exist before the thread starts, because the thread's queued
		// runnables set progressBar and progressInfo.
		initComponents();
		downloadThread = new Thread() {
			public void run() {
				startDownload();
			}
		};
		downloadThread.start();
	}

	private void initComponents() {
		setTitle(resourceBundle.getString("DownloadTitle"));
		progressInfo = new JTextArea(resourceBundle.getString("Connecting..."));
		progressInfo.setLineWrap(true);
		progressInfo.setWrapStyleWord(true);
		progressInfo.setOpaque(false);
		progressInfo.setEditable(false);
		progressBar = new JProgressBar();
		progressBar.setStringPainted(true);
		Box progressBox = Box.createVerticalBox();
		progressBox.setBorder(BorderFactory.createEmptyBorder(0, 10, 30, 10));
		progressBox.add(progressInfo);
		progressBox.add(Box.createRigidArea(new Dimension(0, 10)));
		progressBox.add(progressBar);
		getContentPane().add(progressBox, BorderLayout.SOUTH);
		setupKeyStrokes();
	}

	private void setupKeyStrokes() {
		// With WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, Escape fires while focus is on any component
		// inside this frame.
		registerKeyboardAction(this, DOWNLOAD_CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if (actionCommand.equals(DOWNLOAD_CANCEL_CMD)) {
			// Once the thread has ended, by finishing or failing, there is nothing to cancel. The
			// screen is left with status 902, which getStatusMessage calls "User Cancelled".
			if (downloadThread == null || !downloadThread.isAlive()) {
				screenOwner.commandRequest(DOWNLOAD_COMPLETE_CMD, createCommandRequestObject(downloadDescriptor,
						902));
			} else if (downloadSession != null) {
				// This only sets a flag. The sink sees it as a false return from updateBytesRead.
				downloadSession.cancel();
			}
		}
	}

	/**
	 * The "status" and "descriptor" keys are read back by sendInstallNotify.
	 */
	private Map createCommandRequestObject(DownloadDescriptor download, int status) {
		Map infoObject = new HashMap(4);
		infoObject.put("status", new Integer(status));
		infoObject.put("descriptor", download);
		return infoObject;
	}

	private void startDownload() {
		URLConnection conn;
		InputStream in = null;

		try {
			// Failures to parse the URL, connect or read land in the catch below, which shows the
			// error dialog.
			conn = (new URL(downloadDescriptor.getObjectURI())).openConnection();
			in = new BufferedInputStream(conn.getInputStream());

			EventQueue.invokeLater(new Runnable() {
				public void run() {
					progressBar.setMinimum(0);
					// The range runs from 0 to the descriptor's declared size. For example, with a
					// size of 2048, a running total of 1024 from updateBytesRead fills the bar to
					// 50%.
					progressBar.setMaximum(downloadDescriptor.getSize());
					String text = MessageFormat.format(resourceBundle.getString("Downloading..."),
							new String[] { downloadDescriptor.getName() });
					progressInfo.setText(text);
				}
			});

			String mimeType = conn.getContentType();
			downloadSession = new OMADownloadSession(mimeType);
			ContentSink sink = (ContentSink) TaldeTraPlatform.getService(ContentSink.class);

			Properties headers = new Properties();
			headers.put("Content-Type", mimeType);
			if (downloadDescriptor.getName() != null) {
				headers.put("name", downloadDescriptor.getName());
			}
			// Parameters are stripped for the sink's type lookup, so "text/plain; charset=utf-8"
			// becomes "text/plain". The full value stays in the Content-Type header.
			int dx = mimeType.indexOf(';');
			String typeAndSubtype = dx == -1 ? mimeType : mimeType.substring(0, dx);
			// The status read on the next line is whatever downloadFinished has stored when
			// handleStream returns. If it was never called, the status is the int default 0.
			sink.handleStream(typeAndSubtype, in, downloadSession, null, headers);
			// The notification does HTTP, so it is sent here on the download thread rather than on
			// the event thread.
			final boolean canLaunch = sendInstallNotify(createCommandRequestObject(downloadDescriptor,
					downloadSession.getStatus()));

			EventQueue.invokeLater(new Runnable() {
				public void run() {
					progressInfo.setText(resourceBundle.getString("DownloadComplete"));
					progressBar.setValue(downloadSession.getBytesDownloaded());
					// If the notification failed, the install-notify error is shown. Status 900
					// ("Success" in getStatusMessage) shows the completion dialog and, when given,
					// opens the next URL in the WAP browser. Any other status shows the download
					// error dialog.
					if (canLaunch) {
						if (downloadSession.getStatus() == 900) {
							showDownloadCompleteDialog();
							String nextURL = downloadDescriptor.getNextURL();
							if (nextURL != null) {
								WAPBrowser wb = (WAPBrowser) TaldeTraPlatform.getService(WAPBrowser.class);
								wb.gotoURL(nextURL);
							}
						} else {
							showDownloadErrorDialog();
						}
					} else {
						showInstallNotifyErrorDialog();
					}
				}
			});
		} catch (Exception ex) {
			// Any exception, including a failed cast or service lookup, ends in the same error
			// dialog.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					showDownloadErrorDialog();
				}
			});
		} finally {
			// The stream is closed on every path, and a failure to close is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	/**
	 * The options are localized strings, so the choice is recognised by comparing the new value
	 * with the "Open" text. Any other value, "Continue" included, just finishes.
	 */
	private void showDownloadCompleteDialog() {
		JOptionPane optionPane = new JOptionPane(resourceBundle.getString("DownloadDoneMsg"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] {
				resourceBundle.getString("Open"), resourceBundle.getString("Continue") });
		optionPane.createInternalFrame(xletContainer, resourceBundle.getString("DownloadTitle"));
		optionPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// The pane fires "value" when the user picks an option.
				if ("value".equals(event.getPropertyName())) {
					final boolean open = resourceBundle.getString("Open").equals(event.getNewValue());
					// the opened items' handlers need the event thread, so they are waited for on a thread of its own
					new Thread() {
						public void run() {
							if (open) {
								launchContent();
							}
							// The completion command is sent on the event thread, and only after
							// launchContent has returned.
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									screenOwner.commandRequest(DOWNLOAD_COMPLETE_CMD, createCommandRequestObject(downloadDescriptor,
											downloadSession.getStatus()));
								}
							});
						}
					}.start();
				}
			}
		});
	}

	/**
	 * The options are a null entry and "Continue". Any selection reports DOWNLOAD_CANCEL_CMD with
	 * status 902.
	 */
	private void showDownloadErrorDialog() {
		JOptionPane optionPane = new JOptionPane(resourceBundle.getString("DownloadErrorMsg"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] {
				null, resourceBundle.getString("Continue") });
		optionPane.createInternalFrame(xletContainer, resourceBundle.getString("DownloadTitle"));
		optionPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if ("value".equals(event.getPropertyName())) {
					screenOwner.commandRequest(DOWNLOAD_CANCEL_CMD, createCommandRequestObject(downloadDescriptor,
							902));
				}
			}
		});
	}

	/**
	 * Returns false when the map, descriptor or status is missing. Otherwise it returns the
	 * notification result. On failure, the items the sink stored are removed, so nothing stays
	 * installed whose notification was not accepted.
	 */
	private boolean sendInstallNotify(Map infoObject) {
		if (infoObject == null) {
			return false;
		}

		DownloadDescriptor descriptor = (DownloadDescriptor) infoObject.get("descriptor");
		if (descriptor == null) {
			return false;
		}

		Integer statusObject = (Integer) infoObject.get("status");
		if (statusObject == null) {
			return false;
		}

		boolean result = (new OMANotification()).sendNotification(descriptor, statusObject.intValue());
		if (!result) {
			removeContent();
		}
		return result;
	}

	private void showInstallNotifyErrorDialog() {
		ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/contentmanager/resources");
		JOptionPane optionPane = new JOptionPane(resourceBundle.getString("InstallNotifyError"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] {
				null, resourceBundle.getString("OK") });
		optionPane.createInternalFrame(xletContainer, resourceBundle.getString("DownloadTitle"));
		optionPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if ("value".equals(event.getPropertyName())) {
					screenOwner.commandRequest(DOWNLOAD_CANCEL_CMD, createCommandRequestObject(downloadDescriptor,
							902));
				}
			}
		});
	}

	/**
	 * Walks the URIs the sink reported through setURIs and removes each handle found. Null handles
	 * are skipped. The first exception stops the loop, so later URIs stay stored.
	 */
	private void removeContent() {
		InformationService is = (InformationService) TaldeTraPlatform.getService(InformationService.class);
		Handle handle;
		Iterator it = downloadSession.getURIs().iterator();
		try {
			while (it.hasNext()) {
				handle = is.getHandle((String) it.next());
				if (handle != null) {
					handle.remove();
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace(System.err);
		} catch (InformationServiceException e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * The text follows the numeric code in the notification body. Codes not listed give null,
	 * which StringBuffer appends as "null", so 904 is sent as "904 null".
	 */
	private String getStatusMessage(int status) {
		String message;
		switch (status) {
		case 900:
			message = "Success";
			break;
		case 901:
			message = "Insufficient memory";
			break;
		case 902:
			message = "User Cancelled";
			break;
		case 903:
			message = "Loss of Service";
			break;
		case 905:
			message = "Attribute mismatch";
			break;
		case 906:
			message = "Invalid descriptor";
			break;
		case 951:
			message = "Invalid DDVersion";
			break;
		case 952:
			message = "Device Aborted";
			break;
		case 953:
			message = "Non-Acceptable Content";
			break;
		case 954:
			message = "Loader Error";
			break;
		default:
			message = null;
			break;
		}

		return message;
	}

	/**
	 * This runs on the helper thread from showDownloadCompleteDialog. A URI or information-service
	 * exception stops launching of the remaining items.
	 */
	private void launchContent() {
		InformationService is = (InformationService) TaldeTraPlatform.getService(InformationService.class);
		ContentManager cm = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
		TID tid;
		Handle handle;
		// It returns only after every launched item is done. Items of type application/vnd.taldetra.drmrightsobject are skipped, and each other
		// item is launched with "open" before the next one starts.
		Iterator it = downloadSession.getURIs().iterator();
		try {
			while (it.hasNext()) {
				handle = is.getHandle((String) it.next());
				if (handle == null || handle.getType().equals("application/vnd.taldetra.drmrightsobject")) {
					continue;
				}
				// The returned TID is both the status source and the monitor waited on below.
				tid = cm.launch(new URI(handle.getURI()), "open", handle.getType());
				try {
					// wait until the launched content handler has finished
					synchronized (tid) {
						// The loop re-checks after every wake-up, so a notify that comes before
						// the status reaches 3 does not end the wait.
						while (tid.getStatus() < 3) {
							tid.wait();
						}
					}
					// A handler's failure is only printed, and the next item is still launched.
					Exception ex = tid.getException();
					if (ex != null) {
						ex.printStackTrace(System.err);
					}
				} catch (InterruptedException e) {
					e.printStackTrace(System.err);
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (InformationServiceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the install-notify request body with the outer getStatusMessage.
	 */
	class OMANotification {

		/**
		 * A descriptor without a notify URI counts as success. Otherwise it POSTs one line such as
		 * "900 Success\n" and accepts response codes 200 to 205. Any other code, or an I/O or URL
		 * error, gives false.
		 */
		public boolean sendNotification(DownloadDescriptor downloadDescriptor, int installStatus) {
			if (downloadDescriptor == null) {
				return false;
			}

			HttpURLConnection conn = null;
			try {
				String notifyURI = downloadDescriptor.getInstallNotifyURI();
				if (notifyURI == null) {
					return true;
				}

				conn = (HttpURLConnection) (new URL(notifyURI)).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);

				StringBuffer statusMsg = new StringBuffer();
				statusMsg.append(installStatus).append(" ").append(getStatusMessage(installStatus)).append("\n");

				// The writer uses the platform default charset. It is closed before
				// getResponseCode, and in the finally block so it also closes when the write
				// fails.
				OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
				try {
					out.write(statusMsg.toString());
				} finally {
					out.close();
				}

				int responseCode = conn.getResponseCode();
				if (responseCode >= 200 && responseCode < 206) {
					return true;
				}

			} catch (MalformedURLException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				// The connection is released on every path, including the early returns.
				if (conn != null) {
					conn.disconnect();
				}
			}
			return false;
		}
	}

	/**
	 * The ContentSink calls back into this object from the download thread, while actionPerformed
	 * and the progress runnables read it on the event thread.
	 */
	class OMADownloadSession implements DownloadSession {

		private String mimeType;
		private boolean cancelled;
		private Collection uris;
		private int bytesDownloaded;
		private int status;
		private int bytesReadSoFar;
		/**
		 * One Runnable is reused for every update. It reads bytesReadSoFar when it runs, so queued
		 * updates all show the latest total.
		 */
		private Runnable progressBarUpdater;

		OMADownloadSession(String mimeType) {
			this.mimeType = mimeType;
			cancelled = false;
			uris = new ArrayList(0);
			bytesReadSoFar = 0;
			bytesDownloaded = 0;
			progressBarUpdater = new Runnable() {
				public void run() {
					progressBar.setValue(bytesReadSoFar);
				}
			};
		}

		public int getBytesDownloaded() {
			return bytesDownloaded;
		}

		public int getStatus() {
			return status;
		}

		public String getMIMEType() {
			return mimeType;
		}

		public void setURIs(Collection uris) {
			this.uris = uris;
		}

		public Collection getURIs() {
			return uris;
		}

		/**
		 * Adds to the running total and queues a bar refresh. For example, chunks of 512 and 512
		 * give 1024. It returns false once cancel has been called, which tells the sink to stop.
		 */
		public boolean updateBytesRead(int bytes) {
			bytesReadSoFar += bytes;
			EventQueue.invokeLater(progressBarUpdater);
			return !isCancelled();
		}

		public void cancel() {
			cancelled = true;
		}

		public boolean isCancelled() {
			return cancelled;
		}

		/**
		 * The final byte count is kept apart from the running bytesReadSoFar, and it is what the
		 * progress bar shows at completion.
		 */
		public void downloadFinished(int status, int bytesDownloaded) {
			this.status = status;
			this.bytesDownloaded = bytesDownloaded;
		}
	}
}
