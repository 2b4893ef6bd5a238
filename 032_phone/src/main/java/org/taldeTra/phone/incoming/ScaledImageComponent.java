package org.taldeTra.phone.incoming;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.taldeTra.phone.components.ImageLoader;

/**
 * Shows the caller's photo, loaded by the given ImageLoader at the size the
 * layout gives it; the text ("Loading...") shows until the photo is there.
 */
public class ScaledImageComponent
  extends JLabel {

  protected ImageLoader myImageLoader;

  public ScaledImageComponent ( final ImageLoader imageLoader ) {
    myImageLoader = imageLoader;
    setHorizontalAlignment ( SwingConstants.CENTER );
    setOpaque ( false );
  }

  /**
   * Loads the photo scaled into the box; the loader keeps a photo already
   * loaded at this size.
   */
  void scaleToFit ( final Dimension box ) {
    if ( myImageLoader != null ) {
      myImageLoader.setBoundingBox ( box );
      myImageLoader.startLoading ( "Incoming Call's Image Loader" );
    }
  }
}
