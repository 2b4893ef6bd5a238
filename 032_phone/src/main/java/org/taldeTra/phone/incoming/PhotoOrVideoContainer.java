package org.taldeTra.phone.incoming;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Holds the caller's photo (a ScaledImageComponent) or, once the photo is
 * taken out, the video ringtone's component.
 */
public class PhotoOrVideoContainer
  extends JPanel {

  protected ScaledImageComponent myImageComponent;
  protected Dimension myBox = new Dimension ( 0, 0 );

  public PhotoOrVideoContainer () {
    super ( new BorderLayout () );
    setOpaque ( false );
  }

  public void addScaledImageComponent ( final ScaledImageComponent imageComponent ) {
    myImageComponent = imageComponent;
    add ( imageComponent, BorderLayout.CENTER );
  }

  public void scaleToFit ( final Dimension box ) {
    myBox = box;
    if ( hasImageComponent () ) {
      myImageComponent.scaleToFit ( box );
    }
  }

  /**
   * The photo's own height (its text's while loading); a video fills the box.
   */
  public int getPhotoOrVideoHeight () {
    if ( hasImageComponent () ) {
      return Math.min ( myImageComponent.getPreferredSize ().height, myBox.height );
    }
    return myBox.height;
  }

  private boolean hasImageComponent () {
    return myImageComponent != null && myImageComponent.getParent () == this;
  }
}
