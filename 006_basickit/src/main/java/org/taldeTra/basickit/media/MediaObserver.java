/*
 * Lazily replaces list cell icons with scaled image thumbnails once a cell has been painted. The
 * static block fetches a default picture icon from the theme service, and setCompositeIcon can
 * register location icons by theme name in a map shared by every instance. On each CELL_PAINTED
 * update for an item whose icon is missing, the default, or a registered location icon,
 * itemChanged reads the item's data as an image stream, scales it and stores four icons on the
 * item. When location icons are registered, each thumbnail is placed horizontally beside the
 * current icon. The model is then told of the change through the AWT event queue.
 */
package org.taldeTra.basickit.media;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.imageio.ScaledImage;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellObserver;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.swing.icons.CompositeIcon;

public class MediaObserver implements CellObserver {
	private static Icon DEFAULT_IMAGE_ICON;
	private static GraphicsConfiguration gc;
	private boolean keepAspectRatio = true;
	private Dimension imageDimension = new Dimension(40,40);
	private Dimension imageNonFocusDim = null;
	/**
	 * Null until setCompositeIcon receives a non-empty array; while it is null, thumbnails are
	 * stored without any icon beside them.
	 */
	private static Map locationIcons = null;
	static {
	  ThemeService ts = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
		DEFAULT_IMAGE_ICON = (Icon) ts.getThemeObject("file.picture", Icon.class);
	}
	
	public MediaObserver(boolean keepAspectRatio, Dimension imageDimension) {
		// A null non-focus dimension makes itemChanged reuse the focused thumbnail for the
		// non-focused slots.
		this(keepAspectRatio, imageDimension, null);
	}

	public MediaObserver() {
		this(true, new Dimension(40,40));
	}
	
	public MediaObserver(boolean keepAspectRatio, Dimension imageDimension, Dimension imageNonFocusDim) {
		this.keepAspectRatio = keepAspectRatio;
		this.imageDimension = imageDimension;
		this.imageNonFocusDim = imageNonFocusDim;
		// The default screen configuration is looked up only on the first construction and is then
		// kept in a static field shared by all instances.
		if(gc == null) {
		  gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
			
		}
	}
	
	public static void setCompositeIcon(String[] locationNames) {
	  // A null or empty array returns without touching the map, so icons registered earlier stay
	  // in effect; a non-empty array replaces the whole map.
	  if(locationNames == null) return;
	  
	  ThemeService ts = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
	  int numIcons = locationNames.length;
		if(numIcons > 0) {
			locationIcons = new HashMap(numIcons);
			for(int i=0; i < numIcons; i++) {
				Icon icon = (Icon) ts.getThemeObject(locationNames[i], Icon.class);
				locationIcons.put(locationNames[i], icon);
			}
		}
	}
	
	public void itemChanged(ListCellDataItem item, final ListCellDataModel model, Integer updateId, boolean isFocused, boolean fillBackground) {
		// check if the item already has an assigned icon
	  boolean needsThumbnail = true;
		Icon icon = item.getIcon(isFocused, fillBackground, null);
		if(icon != DEFAULT_IMAGE_ICON && icon != null) {
			needsThumbnail = false;
		}
		if(locationIcons != null) {
			// A registered location icon still counts as a placeholder, so the thumbnail is loaded
			// and drawn beside it.
			if(locationIcons.containsValue(icon)) {
				needsThumbnail = true;
			}
		}
		// Other update ids are ignored, so images are read only for cells that are actually being
		// painted.
		if(updateId.equals(CellObserver.CELL_PAINTED)) {
			if(needsThumbnail) {
				Icon imageFocused = loadThumbnailIcon(item, imageDimension);
				Icon imageNonFocused = imageFocused;
				if(imageNonFocusDim != null) {
					imageNonFocused = loadThumbnailIcon(item, imageNonFocusDim);
				}
				// If the focused thumbnail cannot be loaded, the item is left unchanged and no
				// event is fired, so the next paint tries again.
				if(imageFocused != null ) {
					Icon[] icons;
					if(locationIcons != null) {
						Icon compositeFocused = CompositeIcon.getCompositeIcon(icon, imageFocused, CompositeIcon.HORIZONTAL);
						Icon compositeNonFocused = compositeFocused;
						// A failed non-focus load leaves imageNonFocused null; the focused
						// composite then fills the non-focused slots as well.
						if(imageNonFocused != null) {
							compositeNonFocused = CompositeIcon.getCompositeIcon(icon, imageNonFocused, CompositeIcon.HORIZONTAL);
						}
						// Slot order is focused, focused, non-focused, non-focused, matching the
						// non-composite branch below.
						icons = new Icon[]{ compositeFocused, compositeFocused, compositeNonFocused, compositeNonFocused };
					} else {
						icons = new Icon[]{ imageFocused, imageFocused, imageNonFocused, imageNonFocused };
					}
					item.setIcons(icons);

					// make this change occur on the event thread to avoid threading conflicts
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							model.fireCellDataChanged(item);
						}});
				}
			}
		}
	}

	/**
	 * The item's data must be a Handle that can supply an InputStream; the image is scaled to the
	 * given dimension, optionally keeping aspect ratio. Returns null when reading fails or yields
	 * no image, and the stream is closed in every case.
	 */
	private Icon loadThumbnailIcon(ListCellDataItem item, Dimension dimension) {
	  ImageIcon icon = null;
    InputStream is = null;
    try {
      is = (InputStream) ((Handle) item.getData()).getTypedObject(InputStream.class);
      BufferedImage scaled = ScaledImage.read(is, dimension, keepAspectRatio);
      if(scaled != null) {
        icon = new ImageIcon(scaled);
      }
    } catch (InformationServiceException e) {
      System.err.println("WARNING: Could not lazy load scaled icon: "+e.getMessage());
    } catch (IOException e) {
      System.err.println("WARNING: Could not lazy load scaled icon: "+e.getMessage());
    } finally {
      if(is != null) {
        try {
          is.close();
        } catch (IOException e) {
          System.err.println("WARNING: Could not close image stream: "+e.getMessage());
        }
      }
    }
    return icon;
  }
}
