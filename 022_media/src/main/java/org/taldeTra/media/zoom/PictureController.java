package org.taldeTra.media.zoom;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.taldeTra.imageio.ScaledImage;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

public class PictureController {
    private static final String IMAGE_JPEG = "image/jpeg";
    private static final String IMAGE_PNG = "image/png";
    private static final String JPEG = "jpeg";
    private static final String PNG = "png";
    private static final int DEFAULT_HEIGHT = 240;
    private static final int DEFAULT_WIDTH = 320;
	
	/**
	 * These shared instances are returned directly, so a change by any caller is seen by all. The
	 * maximum is 320 by 240.
	 */
	private static Dimension maximumStandardSize = new Dimension(DEFAULT_WIDTH,DEFAULT_HEIGHT);
	private static Dimension minimumStandardSize = new Dimension(1, 1);
	private static Map supportedImageTypes = null;

	private BufferedImage image;
	private Handle handle;
	
	public PictureController(Handle inHandle) {
		handle = inHandle;
	}

	public java.awt.image.BufferedImage getImage() {
		return image;
	}

	public void setImage(java.awt.image.BufferedImage image) {
		this.image = image;
	}


	public static Dimension getMaximumStandardSize() {
    return maximumStandardSize;
	}
	
	public static Dimension getMinimumStandardSize() {
    return minimumStandardSize;
	}
	
	public static boolean isImageTypeSupported(String type) {
		// Keys are MIME types, filled on the first call. A null or unknown type gives false.
		if (supportedImageTypes == null) {
			supportedImageTypes = new HashMap();
			supportedImageTypes.put(IMAGE_JPEG, JPEG);
			supportedImageTypes.put(IMAGE_PNG, PNG);
		}
		return supportedImageTypes.get(type) != null;
	}

	/**
	 * Loads the image of the handle, scaled to the given size multiplied by the scale factor.
         * The loaded image replaces the current one unless it is not larger than the current image
         * in width or height, or smaller than the requested size in both directions; the current
         * image is only kept if there is one.
         * <p>
	 * @param s The size of the picture to be loaded.
         * @param scaleFactor the scale factor. Values >1 will make the image larger, values between 0 and 1 will make
         * the image smaller.
	 * @return <ul><li>true - the loaded image was too small, an existing image was retained </li>
	 * <li>false - the loaded image replaced the current image </li></ul>
	 */
	public boolean load(Dimension s, double scaleFactor) throws
	PictureEditorException {
		// Checked before the stream is opened, so an unsupported type never reaches the reader.
		if (isImageTypeSupported(this.handle.getType())==false)
			throw new PictureEditorException("Unsupported image format: " + this.handle.getType());

		InputStream is = null;
		boolean keptPreviousImage = false;
		try {
			is = (InputStream) this.handle.getTypedObject(InputStream.class);
			Dimension currentSize = null;
			if (this.image != null)
				currentSize = new Dimension(this.image.getWidth(), this.image.getHeight());

                        // Truncated toward zero: 320 x 1.5 gives 480, and 100 x 0.333 gives 33.
                        int loadedWidth = (int)(s.getWidth() * scaleFactor);
                        int loadedHeight = (int)(s.getHeight() * scaleFactor);

			BufferedImage i = ScaledImage.read(is, new Dimension(loadedWidth, loadedHeight),
                                true, false);

			// Not larger than the current image in either direction counts as too small, e.g.
			// 640x200 against a 320x240 image.
			if(currentSize != null
					&& (i.getWidth() <= currentSize.getWidth()
					|| i.getHeight() <= currentSize.getHeight()) )
				keptPreviousImage = true;

			// Also too small when below the requested size in both directions. The & evaluates
			// both sides, which here only reads two getters.
			if (i.getWidth() < loadedWidth
					& i.getHeight() < loadedHeight)
				keptPreviousImage = true;
			// With no previous image, the loaded one is taken even when it is too small.
			if(! keptPreviousImage
					|| (keptPreviousImage && image == null) )
				image = i;

			if (image == null)
				throw new PictureEditorException("Not a valid image. ");

		} catch (InformationServiceException e) {
			throw new PictureEditorException("Cannot access the image file: ",e);
		} catch (IOException e) {
			throw new PictureEditorException("Cannot read from the image file: ",e);
		}	finally {
			// A close failure is only logged, so it never replaces the result or an exception
			// already thrown.
			if (is!=null)
				try {
					is.close();
				} catch (IOException e) {
					System.err.println("PictureController: load(): Could not close input stream after loading image");
				}
		}
		return keptPreviousImage;
	}
}
