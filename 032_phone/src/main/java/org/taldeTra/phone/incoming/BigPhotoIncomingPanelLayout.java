/*
 * Positions up to three named children inside a fixed 176 by 184 area: a text panel, an optional
 * photo or video container, and a focus holder. addLayoutComponent checks each child's type
 * against its constraint name and keeps a reference to it. layoutContainer sizes the text block
 * from its child count, lets the photo scale into the remaining height and spreads any leftover
 * height around the two. The size and alignment queries compute nothing.
 */
package org.taldeTra.phone.incoming;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class BigPhotoIncomingPanelLayout
  implements LayoutManager2 {
  
  public static final String CALLER_ID_TEXT          = "text";
  public static final String CALLER_ID_PHOTO_OR_VIDEO = "photo_or_video";
  
  public static final String INVISIBLE_FOCUSABLE_COMPONENT = "invisible_focusable_component";
  
  
  PhotoOrVideoContainer myPhotoOrVideo;
  JPanel            myTextPanel;
  JComponent           myInvisibleFocusableComponent;
  
  /**
   * A null constraint passes this check but then fails in the string overload as an unknown
   * constraint. Adding under an existing name replaces the earlier reference.
   */
  public void addLayoutComponent ( final Component component, final Object constraint ) {
    if ( (constraint != null) && (! (constraint instanceof String) ) ) {
      throw new IllegalArgumentException ("Cannot add to layout: constraint must be a string (or null)");
    }
    addLayoutComponent ( (String) constraint, component );
  }
  
  
  public void addLayoutComponent ( final String name, final Component component ) {
    if ( CALLER_ID_TEXT.equals ( name ) ) {
      if (!(component instanceof JPanel) ) {
        throw new IllegalArgumentException ("The \"CALLER_ID_TEXT\" component must be of class JPanel");
      }
      myTextPanel = (JPanel) component;
      } else if ( CALLER_ID_PHOTO_OR_VIDEO.equals ( name) ) {
        if (!(component instanceof PhotoOrVideoContainer) ) {
          throw new IllegalArgumentException ("The \"CALLER_ID_PHOTO_OR_VIDEO\" component must be of class PhotoOrVideoContainer");
        }
        myPhotoOrVideo = (PhotoOrVideoContainer) component;
        } else if ( INVISIBLE_FOCUSABLE_COMPONENT.equals ( name ) ) {
          if (!(component instanceof JComponent) ) {
            throw new IllegalArgumentException ("The \"INVISIBLE_FOCUSABLE_COMPONENT\" component must be of class "
            + "JComponent");
          }
          myInvisibleFocusableComponent = (JComponent) component;
          } else {
            throw new IllegalArgumentException ( "Cannot add to layout: unknown constraint: " + name );
          }
  }
  
  
  public void layoutContainer ( final Container parent ) {
    if ( myInvisibleFocusableComponent != null ) {
      // Zero bounds keep the focus holder in the hierarchy without taking any space.
      myInvisibleFocusableComponent.setBounds ( 0, 0, 0, 0 );
    }
    // fixed layout area size:
    final int width = 176;
    final int height = 184;
    // Text height is one line of the text panel's own font per child, plus two pixels, so
    // myTextPanel must have been added first. With two children and a 15-pixel line this gives 32,
    // so without a photo the panel sits at y=(184-32)/2=76.
    final int textHeight = (myTextPanel.getComponentCount () * (myTextPanel.getFontMetrics ( myTextPanel.getFont () ).getHeight ())) + 2;
    
    // no photo, just draw the text panel centered:
    if ( myPhotoOrVideo == null ) {
      myTextPanel.setBounds ( 0, (height - textHeight)/2, width, textHeight );
 return;
    }
    // we've got a photo component and a text panel:
    
    final int photoOrVideoWidth = width;
    final int photoOrVideoHeight = height - textHeight;
    myPhotoOrVideo.scaleToFit ( new Dimension ( photoOrVideoWidth, photoOrVideoHeight ) );
    final int actualPhotoOrVideoHeight = myPhotoOrVideo.getPhotoOrVideoHeight ();
    int spareTop = 0;
    int spareMiddle = 0;
    int spareBottom = 0;
    // Leftover height is split 37.5% above, 37.5% below and the rest between the two. Example:
    // textHeight 32 leaves 152 for the photo. If it scales to 120, spare is 32, spareTop is 12 and
    // spareMiddle is 8, so the photo sits at 12 and the text at 140, leaving 12 below.
    final int spare = height - (actualPhotoOrVideoHeight + textHeight);
    if ( spare > 0 ) {
      spareTop = (int) ((double) spare * 0.375d);
      spareMiddle = spare - (spareTop + spareTop);
    }
    int y = spareTop;
    // A photo taller than its share, say 170 against 152, is centered on that share at y=-9 and
    // cropped at both ends. The text is then pinned to the bottom at 152.
    if ( actualPhotoOrVideoHeight > photoOrVideoHeight ){
      y = ( photoOrVideoHeight - actualPhotoOrVideoHeight )/2;
    }
     
    myPhotoOrVideo.setBounds ( 0, y, width, actualPhotoOrVideoHeight );
    if ( actualPhotoOrVideoHeight > photoOrVideoHeight ){
      y = height - textHeight;
    }else{
      y += actualPhotoOrVideoHeight + spareMiddle;
    }
    myTextPanel.setBounds ( 0, y, width, textHeight );
  }
  
  
  /**
   * The focus holder reference is not cleared here.
   */
  public void removeLayoutComponent ( final Component component ) {
    if ( component == myTextPanel ) {
      myTextPanel = null;
      } else if ( component == myPhotoOrVideo ) {
        myPhotoOrVideo = null;
      }
  }
  
  
  public float getLayoutAlignmentX ( final Container target ) {
    return 0;
  }
  
  
  public float getLayoutAlignmentY ( final Container target ) {
    return 0;
  }
  
  
  public void invalidateLayout ( final Container container ) {
  }
  
  
  public Dimension minimumLayoutSize ( final Container container ) {
    return null;
  }
  
  
  public Dimension maximumLayoutSize ( final Container container ) {
    return null;
  }
  
  
  public Dimension preferredLayoutSize ( final Container container ) {
    return null;
  }
  
  
}
