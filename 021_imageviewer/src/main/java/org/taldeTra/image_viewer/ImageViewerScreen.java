/*
 * Shows the images found through the information service on a full-screen carousel of seven arc
 * slots and animates it from the keyboard. Construction builds the model, fills up to five visible
 * slots, starts a PaintCoordinator thread and queues a launch command. Key bindings then queue
 * zoom and cycle commands on syncVector from the event thread. The coordinator takes one command
 * at a time and, holding the viewer's monitor, runs the matching animation: it reassigns entries
 * of displayImages between paced batches of repaints and waits for each render to complete. With
 * more than five images, each step brings the next model entry in at an off-screen slot; otherwise
 * images shift within the five visible slots, and with four or five of them the image pushed off
 * one end is animated round to the other.
 */
package org.taldeTra.image_viewer;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.XletContext;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.ResultCollection;

/**
 * A Swing internal frame that is also the listener for its own key bindings; every animation runs
 * on the PaintCoordinator thread, not the event thread.
 */
public class ImageViewerScreen extends JInternalFrame implements ActionListener{
  private XletContext xletContext;
  
  /**
   * Panel that paints displayImages; the coordinator holds its monitor during every command, and
   * draw and zoomImage wait on it.
   */
  private ImageViewerPanel viewer;
  
  /**
   * Direction values stored in direction and passed to the viewer; STAY is what the launch
   * sequence restores when it finishes.
   */
  public static int STAY = 0;
  public static int FORWARD = 1;
  public static int BACKWARD = 2;
  
  /**
   * Set by moveWheel and read by the rotation methods, each of which changes nothing unless it is
   * FORWARD or BACKWARD.
   */
  private int direction = STAY;
  
  /**
   * The key bindings put Zoom, Forward and Backward on syncVector, Cancel ends the xlet directly,
   * and Launch is queued once, by initComponents.
   */
  private static final String LAUNCH_CMD = "Launch";
  private static final String ZOOM_CMD = "Zoom";
  private static final String FORWARD_CYCLE_CMD = "Forward";
  private static final String BACKWARD_CYCLE_CMD = "Backward";
  private static final String CANCEL_CMD = "Cancel";
  
  /**
   * Every accepted DisplayImage in cycling order; with more than VISIBLE_IMAGES entries, moveWheel
   * walks it circularly to choose the image that enters next.
   */
  private ArrayList imagesModel = new ArrayList();
  
  /**
   * Command queue appended to by the constructor and the event thread and emptied by
   * PaintCoordinator; it is also the monitor for their wait and notify.
   */
  private Vector syncVector = new Vector();
  
  /**
   * Seven slots: the five visible positions plus posA1 and posE1, which images pass through when
   * entering or wrapping round.
   */
  private static int PRIMARY_ARC_LOCATIONS = 7;
  
  /**
   * Indexed by the ImageViewerPanel pos constants; the same array object is handed to the viewer
   * with setImages, and the rotations rearrange it between draws.
   */
  private DisplayImage[] displayImages = new DisplayImage[PRIMARY_ARC_LOCATIONS];
  
  /**
   * Fill order at load: first image to posC, then posB, posD, posA, posE, so two images occupy B
   * and C, three B to D, four A to D.
   */
  private static int[] preLoadOrder = new int[] {ImageViewerPanel.posC, ImageViewerPanel.posB, ImageViewerPanel.posD,
                                                 ImageViewerPanel.posA, ImageViewerPanel.posE};
  
  /**
   * Five: the number of slots filled at load and the model size above which extraImages is true.
   */
  private static int VISIBLE_IMAGES = preLoadOrder.length;

  /**
   * Frames drawn in a rotation step before slot contents are swapped.
   */
  private int firstDrawCount;

  /**
   * Frames drawn after the swap; with firstDrawCount it adds up to the viewer's sub-draw count.
   */
  private int secondDrawCount;

  /**
   * Content types beginning with "image" reported by the media Manager; stays null when that
   * lookup fails.
   */
  private ArrayList pictureTypes;
  
  /**
   * Needs the xlet context for the full-screen window, the no-images dialog and notifyDestroyed;
   * the animation thread is started from inside this constructor.
   */
  public ImageViewerScreen(XletContext context){
    xletContext = context;
    initComponents();
  }
  
  private void initComponents(){
    if(viewer == null){
      viewer = new ImageViewerPanel();
    }
    
    // Loads the model and fills displayImages before the array is handed to the viewer below.
    loadModel();

    int subDrawCount = viewer.getSubDrawCount();
    
    // Splits one step into two halves, e.g. a sub-draw count of 7 gives 3 frames before the swap
    // and 4 after.
    firstDrawCount = subDrawCount/2;
    
    secondDrawCount = subDrawCount - firstDrawCount;
    
    getContentPane().add(viewer, BorderLayout.CENTER);
    
    // Goes full screen and requests focus, which the key bindings need, since they fire only while
    // this frame or a descendant has focus.
    makeFullScreen();
    
    viewer.setImages(displayImages);
    
    // Animations run on this thread so the event thread stays free to paint the repaints that draw
    // requests while it waits.
    Thread t = new Thread(new PaintCoordinator());
    t.setPriority(Thread.NORM_PRIORITY);
    t.start();
    
    // notify wakes the coordinator if it is already waiting; if it has not reached its wait yet,
    // it finds the queue non-empty and does not wait.
    synchronized(syncVector){
      syncVector.add(LAUNCH_CMD);
      syncVector.notify();
    }
    
    setupKeyStrokes();
  }
  
  /**
   * Fills imagesModel from the information service, warns when it stays empty, seeds up to five
   * visible slots and, with extras, reorders the model around the images already on screen.
   */
  private void loadModel(){
    // browse for images and check the size attribute
    getPictureTypes();
    
    // Without a media Manager or any image type the service is never queried and the model stays
    // empty, which leads to the warning below.
    if( pictureTypes != null && !pictureTypes.isEmpty() ){

      InformationService infoService = (InformationService)TaldeTraPlatform.getService( InformationService.class );
      
      PictureCollection pictureCollection = new PictureCollection();
      Iterator typeIterator = pictureTypes.iterator();
      while( typeIterator.hasNext() ){
        String picType = (String)typeIterator.next();
        
        try{
          // pictureCollection is the result sink; its add method filters entries into imagesModel.
          infoService.getResultSet(picType, pictureCollection);
        }catch(InformationServiceException isEx){
          System.err.println("ERROR TRYING TO LOAD INFO: "+isEx.getMessage());
          // A service failure stops the loop, so types after the failing one are not queried;
          // images already added are kept.
          break;
        }
      }
    }
    
    // With no images a warning dialog is created and loading carries on; the placement loops below
    // then do nothing.
    if(imagesModel.isEmpty()){
      JOptionPane optionPane = new JOptionPane("No images found",
          JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[]{"OK", null});
      
      try{
        // If the xlet's container cannot be obtained, the xlet asks to be destroyed at once.
        optionPane.createInternalFrame(xletContext.getContainer(), " ");
      }catch(UnavailableContainerException ucEx){
        ucEx.printStackTrace();
        xletContext.notifyDestroyed();
      }
      
      optionPane.addPropertyChangeListener(
          new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent evt) {
              if("value".equals(evt.getPropertyName())){
                Object value = evt.getNewValue();
                // -1 is JOptionPane.CLOSED_OPTION, reported when the dialog is closed without
                // pressing OK; either way the xlet ends.
                if(value.equals("OK") || (value instanceof Integer && ((Integer)value).intValue() == -1)){
                  xletContext.notifyDestroyed();
                }
              }
            }
          }
      );
    }
    
    // Places the first five model entries in preLoadOrder, e.g. three images go to posC, posB and
    // posD; unreached slots stay null.
    int loadCount = 0;
    Iterator imagesIterator = imagesModel.iterator();
    
    while(imagesIterator.hasNext() && loadCount<VISIBLE_IMAGES){
      DisplayImage di = (DisplayImage)imagesIterator.next();
      
      int pos = preLoadOrder[loadCount];
      
      displayImages[pos] = di;
      
      loadCount++;
    }
    
    // The rebuilt model lists the on-screen images from the highest slot index down, then the rest
    // in loaded order; contains skips those already added.
    if(extraImages()){
      // put the displayed images first in the model so they are reused
      ArrayList modifiedModel = new ArrayList();
      
      // --l yields 6, 5 and so on down to 0 for the seven slots.
      for(int l=displayImages.length; l>0; ){
        DisplayImage d = displayImages[--l];
        
        if(d!=null){
          modifiedModel.add(d);
        }
      }
      
      Iterator diIter = imagesModel.iterator();
      
      while(diIter.hasNext()){
        DisplayImage di = (DisplayImage)diIter.next();
        
        if(di!=null && !modifiedModel.contains(di)){
          modifiedModel.add(di);
        }
      }
      
      imagesModel = modifiedModel;
    }
  }
  
  /**
   * Down and Right cycle forward, Up and Left backward, F3 zooms and Escape cancels.
   */
  private void setupKeyStrokes(){ 
    
    registerKeyboardAction(this, ZOOM_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    
    registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    
    registerKeyboardAction(this, FORWARD_CYCLE_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    
    registerKeyboardAction(this, FORWARD_CYCLE_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    
    registerKeyboardAction(this, BACKWARD_CYCLE_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    
    registerKeyboardAction(this, BACKWARD_CYCLE_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  /**
   * Runs on the event thread and only queues animation commands, so it returns at once; keys
   * pressed during an animation pile up and are later reduced to the oldest one.
   */
  public void actionPerformed(ActionEvent evt) {
    String cmd = evt.getActionCommand();
    
    if(ZOOM_CMD.equals(cmd) || FORWARD_CYCLE_CMD.equals(cmd) || BACKWARD_CYCLE_CMD.equals(cmd)){
      
      synchronized(syncVector){
        syncVector.add(cmd);
        syncVector.notify();
      }
      
    } else if(CANCEL_CMD.equals(cmd)){
      
      // Cancel bypasses the queue and ends the xlet even while an animation is running.
      xletContext.notifyDestroyed();
      
    }
  }

  /**
   * Counts occupied slots among all seven; moveWheel uses it to pick the rotation when there are
   * no extra images.
   */
  private int getNonNullDisplayImagesCount() {
    int count = 0;
    
    for(int i=0; i<PRIMARY_ARC_LOCATIONS; i++){
      if(displayImages[i]!=null){
        count++;
      }
    }
    
    return count;
  }

  /**
   * Toggles zoom on the viewer's zoom image: below FULL_ZOOM it steps nextZoom up to FULL_ZOOM,
   * otherwise nextUnzoom down to its index zoom, repainting and waiting for each step to render.
   */
  private void zoomImage(String cmd) {
    viewer.setZoomImageMode();
    
    DisplayImage zoomImage = viewer.getZoomImage();
    
    if(zoomImage.getCurrentZoom()<DisplayImage.FULL_ZOOM){
      while(zoomImage.getCurrentZoom()<DisplayImage.FULL_ZOOM){
        zoomImage.nextZoom();
  
        viewer.setSomethingToRender(true);
        viewer.setRenderCompleted(false);
        
        viewer.repaint();

        try {
          while(!viewer.getRenderCompleted()){
            // Polls every 20 ms; viewer.wait is allowed because the coordinator holds the viewer's
            // monitor, and the timeout lets it recheck without a notify.
            viewer.wait(20);
          }
        
        } catch (InterruptedException e) {
          e.printStackTrace();
          // An interrupt abandons the remaining steps but still leaves zoom mode below.
          break;
        }
      }
      
      viewer.resetZoomImageMode();
      
    } else {
      
      double indexZoom = zoomImage.getIndexZoom();
      
      // An image whose current zoom is not above its index zoom takes no steps.
      while(zoomImage.getCurrentZoom()>indexZoom){
        zoomImage.nextUnzoom();
        
        viewer.setSomethingToRender(true);
        viewer.setRenderCompleted(false);
        
        viewer.repaint();

        try {
          while(!viewer.getRenderCompleted()){
            viewer.wait(20);
          }
          
        } catch (InterruptedException e) {
          e.printStackTrace();
          break;
        }
      }
      
      viewer.resetZoomImageMode();

      // The zoom-out branch repaints after leaving zoom mode; the zoom-in branch does not.
      viewer.repaint();
    }
    
  }
  
  /**
   * True only when the model holds more than the five visible images.
   */
  private boolean extraImages() {
    boolean b = imagesModel.size()>VISIBLE_IMAGES;
    
    return b;
  }

  /**
   * Records the direction, then picks the entering image: with extras, the model entry after the
   * posA image (forward) or before the posE image (backward); otherwise displayImage stays null
   * and the rotation depends on the number of filled slots.
   */
  private void moveWheel(int direction){
    
    this.direction = direction;
    
    DisplayImage displayImage = null;
    
    if(extraImages()){

      if(this.direction==FORWARD){
        DisplayImage currentAImage = displayImages[ImageViewerPanel.posA];
        
        // indexOf matches by equals and returns -1 for an image not in the model, which start++
        // turns into 0.
        int start = imagesModel.indexOf(currentAImage);

        start++;
        
        // Wraps past the end, e.g. with 8 images and the posA image at index 7, the next is index
        // 0.
        if(start==imagesModel.size()) {
          start = 0;
        }
        
        displayImage = (DisplayImage) imagesModel.get(start);
        
      } else if(this.direction==BACKWARD){
        DisplayImage currentEImage = displayImages[ImageViewerPanel.posE];

        int start = imagesModel.indexOf(currentEImage);

        start--;
        
        // Wraps below zero, e.g. the posE image at index 0 gives index size-1.
        if(start<0) {
          start = imagesModel.size()-1;
        }
        
        displayImage = (DisplayImage) imagesModel.get(start);
      }
    }
    
    if(displayImage==null){
      // Counts 0 and 1 fall through, so a single image never moves.
      switch(getNonNullDisplayImagesCount()){
        
        case 2:
          doTwoImageRotation();
          break;
          
        case 3:
          doThreeImageRotation();
          break;
          
        case 4:
          doFourImageRotation();
          break;
          
        case 5:
          doFiveImageRotation();
          break;
      }
 
    } else { // more images are available than the visible locations
      
      // place the image on some pos off screen and do doFiveImageRotation()
      /* pos can be:
       * 
       * forward -> posA1
       * back -> posE1
       */
      
      if(this.direction==FORWARD){
        // The arc index is the slot index times the sub-draw count, so the newcomer's animation
        // begins from posA1's position.
        int arcIndex =  ImageViewerPanel.posA1*viewer.getSubDrawCount();
        
        moveImage( displayImage, ImageViewerPanel.posA1 );
        
        displayImage.setArcIndex(arcIndex);
        
        clearLocation(ImageViewerPanel.posE1);
        
      } else if(this.direction==BACKWARD){
        int arcIndex = ImageViewerPanel.posE1*viewer.getSubDrawCount();
        
        moveImage( displayImage, ImageViewerPanel.posE1 );
       
        displayImage.setArcIndex(arcIndex);
        
        clearLocation(ImageViewerPanel.posA1);
      }
    
      
      doFiveImageRotation();
    }
    
  }

  /**
   * The image is not removed from its previous slot; callers clear old slots themselves, so an
   * image can briefly occupy two slots.
   */
  private void moveImage(DisplayImage moveImage, int indexLocation) {
    displayImages[indexLocation] = moveImage;
  }
  
  /**
   * Out-of-range indices are ignored rather than throwing.
   */
  private void clearLocation(int indexLocation) {
    if(indexLocation<0 || indexLocation>=displayImages.length){
      return;
    }
    
    displayImages[indexLocation] = null;
  }
  
  /**
   * Renders drawCount frames one at a time: flags a render, requests a repaint and blocks on the
   * viewer's monitor until getRenderCompleted is true, so callers change slots only between
   * completed frames. wait releases the monitor while blocked; an interrupt stops the remaining
   * frames.
   */
  private void draw(final int drawCount){
    for(int i=1; i<=drawCount; i++){
      synchronized(viewer){
        viewer.setSomethingToRender(true);
        viewer.setRenderCompleted(false);
        
        viewer.repaint();

        try {
          // Rechecks the flag after every wake-up, so an unrelated notify does not end the wait
          // early.
          while( !viewer.getRenderCompleted() ){
            viewer.wait();
          }
        
        } catch (InterruptedException e) {
          e.printStackTrace();
          break;
        }
      }
    }
  }
  
  /**
   * Two images slide one slot: B and C forward to C and D, or C and D backward to B and C; any
   * other direction or arrangement leaves the slots unchanged.
   */
  private void doTwoImageRotation() {
    DisplayImage a = displayImages[ImageViewerPanel.posA];
    DisplayImage b = displayImages[ImageViewerPanel.posB];
    DisplayImage c = displayImages[ImageViewerPanel.posC];
    DisplayImage d = displayImages[ImageViewerPanel.posD];
    DisplayImage e = displayImages[ImageViewerPanel.posE];
    
    
    if(a==null && d==null && e==null){

      if(direction == FORWARD){
        viewer.setDirection(direction);
        
        // Half the frames run before the slots change and the rest after, so the new assignment
        // takes effect mid-step.
        draw(firstDrawCount);
        
        // Clearing posB before the moves is harmless because b and c were read into locals first.
        clearLocation(ImageViewerPanel.posB);

        moveImage(b, ImageViewerPanel.posC);
        moveImage(c, ImageViewerPanel.posD);
        
        draw(secondDrawCount);
        
        viewer.resetDirection();
        
      } else if(direction == BACKWARD){
        // nothing to rotate in this direction
      }
    
    } else if(a==null && b==null && e==null){

      if(direction == FORWARD){
        // nothing to rotate in this direction
        
      } else if(direction == BACKWARD){
        viewer.setDirection(direction);
        
        draw(firstDrawCount);
        
        clearLocation(ImageViewerPanel.posD);

        moveImage(c, ImageViewerPanel.posB);
        moveImage(d, ImageViewerPanel.posC);
        
        draw(secondDrawCount);
        
        viewer.resetDirection();
      }
    }
  }

  /**
   * Three images slide one slot within posA to posE: B–D goes to C–E forward or A–C backward, C–E
   * goes back to B–D, A–C goes forward to B–D; forward from C–E and backward from A–C do nothing.
   */
  private void doThreeImageRotation() {
    DisplayImage a = displayImages[ImageViewerPanel.posA];
    DisplayImage b = displayImages[ImageViewerPanel.posB];
    DisplayImage c = displayImages[ImageViewerPanel.posC];
    DisplayImage d = displayImages[ImageViewerPanel.posD];
    DisplayImage e = displayImages[ImageViewerPanel.posE];
    
    if(a==null && e==null){
      if(direction == FORWARD){
        viewer.setDirection(direction);
        
        draw(firstDrawCount);
        
        clearLocation(ImageViewerPanel.posB);

        moveImage(b, ImageViewerPanel.posC);
        moveImage(c, ImageViewerPanel.posD);
        moveImage(d, ImageViewerPanel.posE);
        
        draw(secondDrawCount);
        
        viewer.resetDirection();
        
      } else if(direction == BACKWARD){
        viewer.setDirection(direction);
        
        draw(firstDrawCount);
        
        moveImage(b, ImageViewerPanel.posA);
        moveImage(c, ImageViewerPanel.posB);
        moveImage(d, ImageViewerPanel.posC);
        
        clearLocation(ImageViewerPanel.posD);
        
        draw(secondDrawCount);
        
        viewer.resetDirection();
      }
    
    } else if(a==null && b==null){
      if(direction == FORWARD){
        // nothing to rotate in this direction
        
      } else if(direction == BACKWARD){
        viewer.setDirection(direction);
        
        draw(firstDrawCount);
        
        moveImage(c, ImageViewerPanel.posB);
        moveImage(d, ImageViewerPanel.posC);
        moveImage(e, ImageViewerPanel.posD);
        
        clearLocation(ImageViewerPanel.posE);
        
        draw(secondDrawCount);
        
        viewer.resetDirection();
      }
    
    } else if(d==null && e==null){
      if(direction == FORWARD){
        viewer.setDirection(direction);
        
        draw(firstDrawCount);
        
        clearLocation(ImageViewerPanel.posA);

        moveImage(a, ImageViewerPanel.posB);
        moveImage(b, ImageViewerPanel.posC);
        moveImage(c, ImageViewerPanel.posD);
        
        draw(secondDrawCount);
        
        viewer.resetDirection();
        
      } else if(direction == BACKWARD){
        // nothing to rotate in this direction
      }
    }
  }  

  /**
   * Four images either slide or wrap: A–D forward slides to B–E and B–E backward to A–D, while B–E
   * forward and A–D backward shift one slot and carry the image pushed off the end round to the
   * other end.
   */
  private void doFourImageRotation() {
    DisplayImage a = displayImages[ImageViewerPanel.posA];
    DisplayImage b = displayImages[ImageViewerPanel.posB];
    DisplayImage c = displayImages[ImageViewerPanel.posC];
    DisplayImage d = displayImages[ImageViewerPanel.posD];
    DisplayImage e = displayImages[ImageViewerPanel.posE];
    
    if(a==null){
      if(direction == FORWARD){
        viewer.setDirection(direction);
        
        draw(firstDrawCount);
        
        clearLocation(ImageViewerPanel.posB);

        moveImage(b, ImageViewerPanel.posC);
        moveImage(c, ImageViewerPanel.posD);
        moveImage(d, ImageViewerPanel.posE);
        // e moves to posE1 so the second half of the step animates it out past posE.
        moveImage(e, ImageViewerPanel.posE1);
        
        draw(secondDrawCount);
        
        try {
          // invokeAndWait runs setSingleImage on the event thread and blocks until it finishes, so
          // the viewer is in single-image mode before the wrap frames start; a failure or
          // interrupt is ignored and the wrap continues.
          EventQueue.invokeAndWait(new Runnable(){
            public void run() {
              viewer.setSingleImage( e );
            }
          });
        } catch (InvocationTargetException e1) {
        } catch (InterruptedException e1) {
        }
        
        clearLocation(ImageViewerPanel.posE1);

        // The wrapping image re-enters at posA1 and advances to posA, then posB, in two more
        // half-step pairs; each old slot is cleared only after a draw with the image in its next
        // slot.
        moveImage(e, ImageViewerPanel.posA1);
        
        int arcIndex = viewer.getSubDrawCount()*ImageViewerPanel.posA1;
        
        e.setArcIndex( arcIndex );
        
        draw(firstDrawCount);
        
        moveImage(e, ImageViewerPanel.posA);
        
        draw(secondDrawCount);
        
        clearLocation(ImageViewerPanel.posA1);
        
        draw(firstDrawCount);
        
        moveImage(e, ImageViewerPanel.posB);
        
        draw(secondDrawCount);
        
        // E.g. images 1, 2, 3, 4 in B to E end as 4, 1, 2, 3.
        clearLocation(ImageViewerPanel.posA);
        
        viewer.resetSingleImage();
        
        viewer.resetDirection();
        
      } else if(direction == BACKWARD){
        viewer.setDirection(direction);
        
        draw(firstDrawCount);
        
        moveImage(b, ImageViewerPanel.posA);
        moveImage(c, ImageViewerPanel.posB);
        moveImage(d, ImageViewerPanel.posC);
        moveImage(e, ImageViewerPanel.posD);
        
        clearLocation(ImageViewerPanel.posE);
        
        draw(secondDrawCount);
        
        viewer.resetDirection();
      }
    
    } else if(e==null){
      if(direction == FORWARD){
        viewer.setDirection(direction);
        
        draw(firstDrawCount);
        
        clearLocation(ImageViewerPanel.posA);
        
        moveImage(a, ImageViewerPanel.posB);
        moveImage(b, ImageViewerPanel.posC);
        moveImage(c, ImageViewerPanel.posD);
        moveImage(d, ImageViewerPanel.posE);
        
        draw(secondDrawCount);
        
        viewer.resetDirection();
        
      } else if(direction == BACKWARD){
        viewer.setDirection(direction);
        
        draw(firstDrawCount);
        
        // a moves to posA1 instead of being cleared, so the second half animates it off the left
        // end.
        moveImage(a, ImageViewerPanel.posA1);
        moveImage(b, ImageViewerPanel.posA);
        moveImage(c, ImageViewerPanel.posB);
        moveImage(d, ImageViewerPanel.posC);

        clearLocation(ImageViewerPanel.posD);
        
        draw(secondDrawCount);
        
        try {
          EventQueue.invokeAndWait(new Runnable(){
            public void run() {
              viewer.setSingleImage( a );
            }
          });
        } catch (InvocationTargetException e1) {
        } catch (InterruptedException e1) {
        }
        
        clearLocation(ImageViewerPanel.posA1);

        moveImage(a, ImageViewerPanel.posE1);
        
        int arcIndex = viewer.getSubDrawCount()*ImageViewerPanel.posE1;
        
        a.setArcIndex( arcIndex );

        draw(firstDrawCount);
        
        moveImage(a, ImageViewerPanel.posE);
        
        draw(secondDrawCount);
        
        clearLocation(ImageViewerPanel.posE1);
        
        draw(firstDrawCount);
        
        moveImage(a, ImageViewerPanel.posD);
        
        draw(secondDrawCount);
        
        // E.g. images 1, 2, 3, 4 in A to D end as 2, 3, 4, 1.
        clearLocation(ImageViewerPanel.posE);

        viewer.resetSingleImage();
        
        viewer.resetDirection();
      }
    }
  }

  /**
   * Shifts every slot one place, off-screen ends included. With extras, the image moveWheel placed
   * in posA1 or posE1 enters and the one pushed off the far end is dropped from the slots; without
   * extras the pushed-off image wraps round to the emptied end as in doFourImageRotation.
   */
  private void doFiveImageRotation() {
    DisplayImage aArc = displayImages[ImageViewerPanel.posA1];
    DisplayImage a = displayImages[ImageViewerPanel.posA];
    DisplayImage b = displayImages[ImageViewerPanel.posB];
    DisplayImage c = displayImages[ImageViewerPanel.posC];
    DisplayImage d = displayImages[ImageViewerPanel.posD];
    DisplayImage e = displayImages[ImageViewerPanel.posE];
    DisplayImage eArc = displayImages[ImageViewerPanel.posE1];
    
    if(direction == FORWARD){
      viewer.setDirection(direction);
      
      draw(firstDrawCount);
      
      clearLocation(ImageViewerPanel.posA1);
      
      // Without extras posA1 is empty, so aArc is null and posA stays empty until the wrap fills
      // it.
      moveImage(aArc, ImageViewerPanel.posA);
      moveImage(a, ImageViewerPanel.posB);
      moveImage(b, ImageViewerPanel.posC);
      moveImage(c, ImageViewerPanel.posD);
      moveImage(d, ImageViewerPanel.posE);
      moveImage(e, ImageViewerPanel.posE1);
      
      draw(secondDrawCount);

      if(!extraImages()){
        try {
          EventQueue.invokeAndWait(new Runnable(){
            public void run() {
              viewer.setSingleImage( e );
            }
          });
        } catch (InvocationTargetException e1) {
        } catch (InterruptedException e1) {
        }
        
        clearLocation(ImageViewerPanel.posE1);

        moveImage(e, ImageViewerPanel.posA1);
        
        int arcIndex = viewer.getSubDrawCount()*ImageViewerPanel.posA1;
        
        e.setArcIndex( arcIndex );
        
        draw(firstDrawCount);
        
        moveImage(e, ImageViewerPanel.posA);
        
        draw(secondDrawCount);
        
        clearLocation(ImageViewerPanel.posA1);
        
        viewer.resetSingleImage();
        
      } else {
        // The outgoing image leaves only the slots; it stays in imagesModel, where moveWheel can
        // select it again.
        clearLocation(ImageViewerPanel.posE1);
      }

      viewer.resetDirection();
      
    } else if(direction == BACKWARD){
      viewer.setDirection(direction);
      
      draw(firstDrawCount);
      
      moveImage(a, ImageViewerPanel.posA1);
      moveImage(b, ImageViewerPanel.posA);
      moveImage(c, ImageViewerPanel.posB);
      moveImage(d, ImageViewerPanel.posC);
      moveImage(e, ImageViewerPanel.posD);
      // Without extras posE1 is empty, so eArc is null and posE stays empty until the wrap fills
      // it.
      moveImage(eArc, ImageViewerPanel.posE);

      clearLocation(ImageViewerPanel.posE1);

      draw(secondDrawCount);

      if(!extraImages()){
        try {
          EventQueue.invokeAndWait(new Runnable(){
            public void run() {
              viewer.setSingleImage( a );
            }
          });
        } catch (InvocationTargetException e1) {
        } catch (InterruptedException e1) {
        }
        
        clearLocation(ImageViewerPanel.posA1);

        moveImage(a, ImageViewerPanel.posE1);
        
        int arcIndex = viewer.getSubDrawCount()*ImageViewerPanel.posE1;
        
        a.setArcIndex( arcIndex );

        draw(firstDrawCount);
        
        moveImage(a, ImageViewerPanel.posE);
        
        draw(secondDrawCount);
        
        clearLocation(ImageViewerPanel.posE1);

        viewer.resetSingleImage();
        
      } else {
        // As in the forward case, the image pushed to posA1 is only removed from the slots.
        clearLocation(ImageViewerPanel.posA1);
      }

      viewer.resetDirection();
      
    }  
  }

  
  
  /**
   * Moves every occupied slot's image back behind its place and animates them all forward into
   * position once, at startup.
   */
  private void doInitialLaunchSequence(){
    int count = PRIMARY_ARC_LOCATIONS;
    
    // Uses the panel's static SUB_DRAW_COUNT, not the instance's getSubDrawCount.
    int subDrawCount = ImageViewerPanel.SUB_DRAW_COUNT;

    // start each image before its arc location so the launch animates it into place
    for( int i=0; i<count; i++ ){
      DisplayImage di = displayImages[i];
      
      if(di!=null){ 
        // E.g. a sub-draw count of 10 gives -100 for slot 0 and -40 for slot 6; measured against
        // i*10, every image starts 100 units back.
        int arcIndex = -((subDrawCount-i)*subDrawCount);
        di.setArcIndex(arcIndex);
      }
    }
    
    viewer.setDirection(FORWARD);
    viewer.setInitialLaunchMode();
    
    // Draws five times the sub-draw count, e.g. 50 frames for a count of 10.
    draw((count-2)*subDrawCount);
    
    viewer.setDirection(STAY);
    viewer.resetInitialLaunchMode();
  }
  
  /**
   * Puts the top-level window holding the xlet's container into full-screen mode on the default
   * screen; if the container is unavailable, neither that nor the focus request happens.
   */
  private void makeFullScreen(){
    try {
      Window window = SwingUtilities.getWindowAncestor(xletContext.getContainer());
      
      GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment( );
      GraphicsDevice device = environment.getDefaultScreenDevice( );
      
      device.setFullScreenWindow( window );
      
      this.requestFocusInWindow();
    } catch (UnavailableContainerException e) {
    }
  }
  
  /**
   * Reflection lets this run where the media Manager class is absent; a missing class or method, a
   * failed call or a non-String[] result leaves pictureTypes null. A null protocol asks for types
   * across all protocols.
   */
  private void getPictureTypes(){

    try {
      Class managerClass = Class.forName("javax.microedition.media.Manager");
      
      Method getContentTypesMethod = managerClass.getMethod("getSupportedContentTypes", new Class[]{String.class});
      
      Object types = getContentTypesMethod.invoke(null, new Object[]{null});
      
      if( types instanceof String[] ) {
        pictureTypes = new ArrayList();
        
        String[] mediaTypes = (String[])types;
        for( int i=0; i<mediaTypes.length; i++ ) {
          // Keeps image MIME types such as image/png and drops audio and video ones.
          if( mediaTypes[i].startsWith("image") ) {
            pictureTypes.add(mediaTypes[i]);
          }
        }
      }
    
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
      
    } catch (IllegalAccessException e) {
      e.printStackTrace();
      
    } catch (InvocationTargetException e) {
      e.printStackTrace();
      
    }
      
  }
  
  /**
   * Result sink for getResultSet: besides the flag check, an entry needs a positive size attribute
   * and a valid DisplayImage before it is appended to imagesModel.
   */
  private class PictureCollection implements ResultCollection {
    public synchronized void add(Handle handle, String[] metadata) {
      try {
        int storageAttributes = handle.getStorageAttributes();
        
        // entries flagged with storage attribute 0x10 are skipped
        if((storageAttributes & 0x10)==0x10){
          return;
        }
      
        String size = handle.getAttribute("size");
        
        // A missing size attribute, or one of zero or less, skips the entry.
        if(size!=null && Integer.parseInt(size)>0){
          
          DisplayImage di = new DisplayImage(handle);
          
          if(di.hasValidImage()){
            imagesModel.add(di);
          }
        }
      } catch (InformationServiceException e) {
        // A failed attribute lookup skips only this entry.
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Runs forever on its own thread, running one command at a time, so animations never overlap.
   */
  private class PaintCoordinator implements Runnable {
    String command = null;
    
    public void run() {
      while(true){
        synchronized(syncVector){
          // Rechecks emptiness after each wake-up; the notify in actionPerformed or initComponents
          // ends the wait.
          while(syncVector.isEmpty()){
            try {
              syncVector.wait();
            } catch (InterruptedException e) {
              e.printStackTrace();
              break;
            }
          }
          
          // take the oldest command and drop any others queued meanwhile
          command = (String)syncVector.remove(0);
          
          syncVector.clear();
        }
        
        // The queue lock is released before animating, so the event thread can keep queuing during
        // a long animation.
        if(command!=null){
          // Holding the viewer's monitor for the whole command lets draw and zoomImage call
          // viewer.wait, which releases it while waiting.
          synchronized(viewer){
            if(command.equals(FORWARD_CYCLE_CMD)){
              moveWheel(FORWARD);
              
            } else if(command.equals(BACKWARD_CYCLE_CMD)){
              moveWheel(BACKWARD);
              
            } else if(command.equals(ZOOM_CMD)){
              zoomImage(ZOOM_CMD);
              
            } else if(command.equals(LAUNCH_CMD)){
              doInitialLaunchSequence();
            }
          }
        }
      }
    }
  }

}
