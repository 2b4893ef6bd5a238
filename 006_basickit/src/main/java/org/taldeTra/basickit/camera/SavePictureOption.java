package org.taldeTra.basickit.camera;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.XletContext;
import javax.swing.JOptionPane;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.basickit.swing.PopupWindow;

/**
 * CustomPurpose: Prompts for a name for a captured picture and stores it.
 */
public class SavePictureOption {
	/**
	 * Action command sent to listeners once a save flow ends; SavePictureController sends it too.
	 */
	public final static String SAVE_PICTURE_OPTION_CMD = "picture_save_complete";

	private JOptionPane saveOptionPane;
	private Handle savedPhotoHandle = null;

	/**
	 * default constructor
	 */
	public SavePictureOption() {
		super();
	}

	/**
	 * Create persistent infor data for picture
	 */
	public void savePicture(XletContext xletContext, final Handle imageData, final ActionListener listener, final String defaultName) {
	    String initialName = defaultName;
		final ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/basickit/camera/resources");
		saveOptionPane = new JOptionPane(resources.getString("SavePictureMsg"), JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		try {
			// Without a default name a new counter value is used up, even if the user later
			// cancels.
			if (initialName == null) {
				initialName = SavePictureController.getNextImageName();
			}

			saveOptionPane.setWantsInput(true);
			saveOptionPane.setInitialSelectionValue(initialName);
			saveOptionPane.createInternalFrame(xletContext.getContainer(), resources.getString("NamePhoto"));

			// Only VALUE_PROPERTY changes to an Integer button code are handled; closing the frame
			// sets null, which ends the flow as Cancel does.
			saveOptionPane.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					String prop = e.getPropertyName();
					if (JOptionPane.VALUE_PROPERTY.equals(prop) && e.getNewValue() instanceof Integer) {
						int buttonValue = ((Integer) (e.getNewValue())).intValue();

						switch (buttonValue) {
						case JOptionPane.OK_OPTION:

							/** get name from the text field */
							if (saveOptionPane.getInputValue() != null && ((String) saveOptionPane.getInputValue()).length() > 0) {
								// Any non-empty text is accepted, including text that is only
								// whitespace.
								String name = (String) saveOptionPane.getInputValue();

								/** write name to persistent memory */
								try {
									imageData.putAttribute("name", name);
									savedPhotoHandle = imageData;
									showSavedMsg(resources, name, xletContext, listener);
								} catch (InformationServiceException e1) {
									// When storing the name fails, a popup shows for 5 and
									// listener is not notified.
									new PopupWindow(resources.getString("CannotSavePicture"), 5);
									e1.printStackTrace();
								}
							} else {
								// An empty name opens an error pane and leaves listener
								// un-notified, so the flow stops here.
								JOptionPane errorPane = new JOptionPane(resources.getString("NoName"), JOptionPane.ERROR_MESSAGE,
										JOptionPane.OK_CANCEL_OPTION);
								try {
									errorPane.createInternalFrame(xletContext.getContainer(), resources.getString("Error"));
								} catch (UnavailableContainerException uce) {
									uce.printStackTrace();
								}
							}
							break;
						// Cancel ends the flow without notifying listener.
						case JOptionPane.CANCEL_OPTION:
							break;
						}
					}

				}
			});
		} catch (UnavailableContainerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Show popup confirming the image saved under the given name.
	 * 
	 * @param resource resource bundle
	 * @param photoName name the photo was saved under
	 * @param context xlet context providing the container
	 * @param listener notified once the popup is dismissed
	 */
	private void showSavedMsg(ResourceBundle resource, String photoName, XletContext context, final ActionListener listener) {

		final String continueKey = resource.getString("Continue");

		// The photo name fills {0} of the SavedPicture message.
		String information = MessageFormat.format(resource.getString("SavedPicture"), new String[] { photoName });
		JOptionPane nameOptionPane = new JOptionPane(information, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] {
				null, continueKey });

		nameOptionPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				// Continue is matched by value here; closing the pane also counts as Continue.
				if (((e.getNewValue() instanceof String) && continueKey.equals((String) e.getNewValue()))
						|| (JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName()) && e.getNewValue() == null)
						|| ((e.getNewValue() instanceof Integer) && (JOptionPane.CLOSED_OPTION == (((Integer) e.getNewValue()).intValue())))) {
					listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, SAVE_PICTURE_OPTION_CMD, 0));
				}
			}
		});

		try {
			// Without a container the failure is only logged, and listener is never called.
			nameOptionPane.createInternalFrame(context.getContainer(), "");
		} catch (UnavailableContainerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the saved photo handle
	 */
	public Handle getPhotoHandle() {
		return savedPhotoHandle;
	}
}
