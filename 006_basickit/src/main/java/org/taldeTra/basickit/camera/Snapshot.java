package org.taldeTra.basickit.camera;

import java.io.IOException;
import java.util.ResourceBundle;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.basickit.swing.PopupWindow;

/**
 * CustomPurpose: Stores actual image bytes and allows information service save
 * to take place seamlessly behind the scenes.
 */
public class Snapshot {
	private static final boolean DEBUG = false;

	private final byte[] imageBytes;

	private final String photoName;

	private Handle imageHandle;

	private Thread saveThread;

	/**
	 * Constructor with the captured image data; starts saving it right away
	 * 
	 * @param imageBytes captured image data
	 * @param photoName name to save the image under
	 */
	public Snapshot(byte[] imageBytes, String photoName) {
		if (DEBUG) {
			System.out.println("Snapshot#Snapshot(" + photoName + ")");
		}

		this.imageBytes = imageBytes;
		this.photoName = photoName;
		// Saving starts in the constructor, so the object can be handed out at once while the
		// write runs in the background.
		saveImage();
	}

	/**
	 * Get a reference to the image bytes
	 */
        public byte[] getBytes() {
		// Returns the held array itself; changes made to it before the save thread writes it reach
		// the stored image.
		return imageBytes;
	}

        public String getName(){
            return photoName;
        }

	/**
	 * Get the saved image handle, waiting for the save thread if needed
	 */
	public Handle getHandle() {
		if (null == imageHandle) {
			if (DEBUG) {
				System.out.println("Snapshot has yet to retrieve an image handle!");
			}

			try {
				// Blocks until the save thread ends, and join makes the thread's imageHandle write
				// visible here. After a failed save, or on interrupt, null is returned.
				saveThread.join();
			} catch (InterruptedException e) {/* ignore */
			}
		}

		return imageHandle;
	}

	/**
	 * Save the image data into Info Svc.
	 */
	private void saveImage() {
		if (DEBUG) {
			System.out.println("Snapshot#saveImage()");
		}

		saveThread = new Thread(new Runnable() {
			public void run() {
				try {
					imageHandle = SavePictureController.saveImageToInfoService(imageBytes, photoName);
					if (DEBUG) {
						System.out.println("Save image succeeded!");
					}
				} catch (InformationServiceException e) {
					if (DEBUG) {
						System.out.println("Snapshot#InformationServiceException");
					}

					// On failure imageHandle stays null and a popup shows for 3.
					ResourceBundle resource = ResourceBundle.getBundle("org/taldeTra/basickit/camera/resources");
					new PopupWindow(resource.getString("CannotSavePicture"), 3);
				} catch (IOException e) {
					ResourceBundle resource = ResourceBundle.getBundle("org/taldeTra/basickit/camera/resources");
					new PopupWindow(resource.getString("CannotSavePicture"), 3);
				}
			}
		});
		saveThread.setPriority(Thread.NORM_PRIORITY);
		saveThread.start();
	}
}
