/*
 * Edits one image stored behind a platform Handle, read and written with ImageIO through the
 * InformationService. The constructor resolves the service and loads the image at once. save
 * writes it back in the handle's own format, and makeCopy writes it to a new resource with an
 * unused name and then switches the controller to that resource. saveAsPNG writes PNG data to the
 * current handle. Every failure surfaces as the unchecked PictureEditorException, and some
 * failures also remove the affected resource first.
 */
package org.taldeTra.pictureEditor;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;

public class PictureController {
	
	/**
	 * The UnsupportedImageFormat and ImageNotValid texts from this bundle begin the messages of
	 * the exceptions thrown here.
	 */
	private ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/pictureEditor/resources");
	
	private static final String SPACE = " "; 
	
	private static final String IMAGE_JPEG = "image/jpeg";
	private static final String IMAGE_PNG = "image/png";
	
	private static final String JPEG = "jpeg";
	private static final String PNG = "png";
	private static final String COPY = " copy";
	
	/**
	 * Shared by all controllers and filled by the first constructor call: it maps a handle's MIME
	 * type to an ImageIO format name, and load, save and makeCopy reject any type missing from it.
	 */
	private static Map supportedImageTypes = null;
	
	private Handle handle;
	/**
	 * Handle of the latest copy; it becomes the current handle after a copy, and it is removed
	 * when a copy fails.
	 */
	private Handle copyHandle;
	private BufferedImage image;
	private InformationService infoService;
	
	/**
	 * Picture controller constructor
	 * @param handle
	 */
	public PictureController(Handle handle) {
		if (supportedImageTypes == null) {
			supportedImageTypes = new HashMap();
			supportedImageTypes.put(IMAGE_JPEG, JPEG);
			supportedImageTypes.put(IMAGE_PNG, PNG);
		}
		this.handle = handle;
		this.infoService = (InformationService) TaldeTraPlatform
				.getService(InformationService.class);
		// Because loading happens in the constructor, a controller either holds a decoded image or
		// its construction throws.
		this.load();
	}
	
	/**
	 * Method to save the image in the same handle with the same format
	 */
	public void save() {
		OutputStream os = null;
		try {
			// For example, a handle of type image/png is written with the png writer, keeping its
			// existing format.
			String format = (String) supportedImageTypes.get(handle.getType());
			if (null == format)
				throw new PictureEditorException(resources.getString("UnsupportedImageFormat")+handle.getType());
			os = (OutputStream) handle.getTypedObject(OutputStream.class); 
			ImageIO.write(image, format, os);
			os.close();
		} catch (InformationServiceException e) {
			removeHandle();
			throw new PictureEditorException(e.getMessage(), e);
		} catch (IOException e) {
			throw new PictureEditorException(e.getMessage(), e);
		} catch (OutOfMemoryError e) {
			removeHandle();
			throw new PictureEditorException(e.getMessage(), e);
        } finally {
			// Any failure to close the stream is rethrown as PictureEditorException.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					throw new PictureEditorException(e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Method to save the image in a new handle with a different name and the same type of format
	 */
	public void makeCopy() {
		OutputStream os = null;
		try {
			String format = (String) supportedImageTypes.get(handle.getType());
			if (null == format)
				throw new PictureEditorException(resources.getString("UnsupportedImageFormat")+handle.getType());
			Properties props = new Properties();
			// A resource named cat gets the copy name cat copy, or a numbered variant if that name
			// is taken.
			props.setProperty("name", findAvailableName(handle.getType(), handle.getAttribute("name")));
			copyHandle = null;
			copyHandle = infoService.create(handle.getType(), 2, props);
			os = (OutputStream) copyHandle.getTypedObject(OutputStream.class);; 
			ImageIO.write(image, format, os);
		} catch (InformationServiceException e) {
			removeCopyHandle();
			throw new PictureEditorException(e.getMessage(), e);
		} catch (IOException e) {
			removeCopyHandle();
			throw new PictureEditorException(e.getMessage(), e);
		} catch (OutOfMemoryError e) {
			removeCopyHandle();
			throw new PictureEditorException(e.getMessage(), e);
        } finally {
			if (os != null) {
				try {
                    // Once a stream has been opened, the controller switches to the copy, so later
                    // save and saveAsPNG calls write there.
                    handle = copyHandle;
					os.close();
				} catch (IOException e) {
					throw new PictureEditorException(e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Remove copy handle if present
	 */
	private void removeCopyHandle(){
		if (copyHandle != null) {
			try {
				copyHandle.remove();
			} catch (InformationServiceException e) {
				// Removal errors are only printed, so the exception already being handled is the
				// one that propagates.
				System.err.println(e.getMessage());
			}
		}
	}
	
	/**
	 * Remove handle if present
	 */
	private void removeHandle(){
		if (handle != null) {
			try {
				handle.remove();
			} catch (InformationServiceException e) {
				System.err.println(e.getMessage());
			}
		}
	}
	
	/**
	 * To get image
	 * @return image
	 */
	public BufferedImage getImage() {
		return image;
	}
	public void setImage(BufferedImage image) {
		this.image = image;
	}
	
	private void load(){
		// The type is checked before any stream is opened.
		if (null == (String) supportedImageTypes.get(handle.getType()))
			throw new PictureEditorException(resources.getString("UnsupportedImageFormat")+handle.getType());
		InputStream is = null;
		try {
			is = (InputStream) handle.getTypedObject(InputStream.class); 
			image = ImageIO.read(is);
			// ImageIO.read returns null when no installed reader recognises the data, so
			// unreadable bytes get their own message.
			if (image == null)
				throw new PictureEditorException(resources.getString("ImageNotValid"));
			is.close();
		} catch (InformationServiceException e) {
			throw new PictureEditorException(e.getMessage(), e);
		} catch (IOException e) {
			throw new PictureEditorException(e.getMessage(), e);
		} catch (OutOfMemoryError e) {
			throw new PictureEditorException(e.getMessage(), e);
        } finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					System.err.println(e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Method to give a valid available name for the resource
	 * @param type
	 * @param name
	 * @return a name not used by any resource of the given type
	 */
	private String findAvailableName(String type, String name) {
		// The result set is fetched once and reused for every check. If cat copy exists, i=1 tries
		// cat copy 2, then i=2 tries cat copy 3, so numbered suffixes start at 2.
		String newName = name + COPY;
		try {
			Collection information = infoService.getResultSet(type);
			for (int i = 1; existName(information, newName); i++) {
				newName = name + COPY + SPACE + (i + 1);
			}
			return newName;
		} catch (InformationServiceException e) {
			throw new PictureEditorException(e.getMessage(), e);
		}
	}

	/**
	 * Method to control if this name exist in resources
	 * @param information
	 * @param name
	 * @return true if a resource already has this name
	 */
	private boolean existName(Collection information, String name) {
		Iterator infoIt = information.iterator();
		while (infoIt.hasNext()) {
			Tuple tuple = (Tuple) infoIt.next();
			Handle tupleHandle = tuple.getHandle();
			// The match is exact and case-sensitive on each resource's name attribute, and the
			// first match ends the scan.
			if (tupleHandle.getAttribute("name").equals(name)) {
				return true;
			}
		}
		return false;
	}
	
	 protected void saveAsPNG() {
    	OutputStream os = null;
		try {
			// Writes PNG data to the current handle whatever its type; nothing here changes the
			// handle's type.
			String format = (String) supportedImageTypes.get(IMAGE_PNG);
			os = (OutputStream) handle.getTypedObject(OutputStream.class);; 
			ImageIO.write(image, format, os);
		} catch (InformationServiceException e) {
			removeHandle();
			throw new PictureEditorException(e.getMessage(), e);
		} catch (IOException e) {
			throw new PictureEditorException(e.getMessage(), e);
		} catch (OutOfMemoryError e) {
			removeHandle();
			throw new PictureEditorException(e.getMessage(), e);
        } finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					throw new PictureEditorException(e.getMessage(), e);
				}
			}
		}
    }
	
}
