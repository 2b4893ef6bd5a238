/*
 * Turns four arrow action commands into cursor steps, moving one cursor point on the source image
 * and another on the view area, then notifies a listener through CursorRepositionEvent.
 * actionPerformed picks a move method. With a stamp set, the move calls isMovable, which also
 * stores keyDirection, then adjusts both points and fires. With no stamp, the move stores the
 * direction and fires without stepping, though moveRight and moveDown still clamp afterwards.
 * fireRepositionEvent reads that stored direction and always takes the first registry entry, so a
 * listener must be registered before any key arrives.
 */
package org.taldeTra.media.zoom;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * KeyCursorAdapter supports the 4 zoom key operations. The
 * KeyCursorAdapter notes the key direction and conveys the information to
 * the registered listener by CursorRepositionEvent. KeyCursorAdapter keeps track
 * of the two cursor positions, the cursor on the source image and the cursor on
 * the image view area which is the physical screen.
 * <p>
 */
public class KeyCursorAdapter implements ActionListener {

  public static final String LEFT_CMD = "zoom_left";
  public static final String RIGHT_CMD = "zoom_right";
  public static final String UP_CMD = "zoom_up";
  public static final String DOWN_CMD = "zoom_down";

  /**
   * A null stamp switches every move into the mode that fires an event without stepping either
   * point.
   */
  private java.awt.image.BufferedImage stamp;
  /**
   * Its width and height bound rightward and downward moves in isMovable and in the final clamps
   * of moveRight and moveDown.
   */
  private Dimension imageViewArea; // the physical screen

  /**
   * Both points are created once and then changed in place, so the objects handed out by the
   * getters follow every later move.
   */
  private Point cursorPointOnPhysicalScreen;
  private Point cursorPointOnImage;

  /**
   * Each adapter holds its own list, built empty by the constructor.
   */
  private List listenerRegistry;
  // Saving the direction of the key, in order to implement the event listener
  // to the receiver. The registry is built when initially constructed.
  private int keyDirection;

  /**
   * Reassigned on every fire to the first registered listener; listeners added after it never
   * receive events.
   */
  private CursorRepositionEventListener cursorRepositionEventListener;
  private static final int INCREMENT_VALUE = 1;

  public KeyCursorAdapter(java.awt.image.BufferedImage stamp,
      Dimension imageViewArea) {
    this.stamp = stamp;
    this.imageViewArea = imageViewArea;
    this.cursorPointOnImage = new Point();
    this.cursorPointOnPhysicalScreen = new Point();
    listenerRegistry = new ArrayList();
  }

  public void addRepositionEventListener(
      CursorRepositionEventListener listener) {
    // Duplicates are kept, and only index 0 is ever notified.
    this.listenerRegistry.add(listener);
  }

  public void updateImageViewArea(Dimension imageViewArea) {
    // Takes effect on the next key, since the bounds are read from this dimension at each move.
    this.imageViewArea = imageViewArea;
  }

  public int getViewHeight() {
    return this.imageViewArea.height;
  }

  public int getViewWidth() {
    return this.imageViewArea.width;
  }

  public void setStamp(java.awt.image.BufferedImage stamp) {
    this.stamp = stamp;
  }

  public Point getCursorPointOnImage() {
    return this.cursorPointOnImage;
  }

  public Point getCursorPointOnScreen() {
    return this.cursorPointOnPhysicalScreen;
  }

  public void setCursorPointOnScreen(int x, int y) {
    // Writes into the existing Point rather than replacing it, so references obtained from
    // getCursorPointOnScreen stay current.
    this.cursorPointOnPhysicalScreen.x = x;
    this.cursorPointOnPhysicalScreen.y = y;
  }

  public void setCursorPointOnImage(int x, int y) {
    this.cursorPointOnImage.x = x;
    this.cursorPointOnImage.y = y;
  }

  public void actionPerformed(ActionEvent e) {
    // Commands other than the four constants fall through every branch and do nothing.
    String arrow = e.getActionCommand();
    if (arrow.equals(LEFT_CMD)) {
      moveLeft();
    }

    else if (arrow.equals(RIGHT_CMD)) {
      moveRight();
    }

    else if (arrow.equals(UP_CMD)) {
      moveUp();
    }

    else if (arrow.equals(DOWN_CMD)) {
      moveDown();
    }
  }

  private void fireRepositionEvent() {
    // With an empty registry, ArrayList.get(0) throws IndexOutOfBoundsException, so a listener
    // must be added before the first key.
    cursorRepositionEventListener = (CursorRepositionEventListener)this.listenerRegistry
        .get(0);
    // The event carries keyDirection as last stored by isMovable or by a move made with no stamp.
    CursorRepositionEvent crEvent = new CursorRepositionEvent(keyDirection);
    cursorRepositionEventListener.cursorReposition(crEvent);
  }

  // Directions: 1 = left, 2 = right, 3 = up, 4 = down.
  private boolean isMovable(int direction) {
    // Stored before the bound check, so a refused move still leaves its direction set for the next
    // fire.
    this.keyDirection = direction;
    boolean moveable = false;
    if (direction == 1) {
      // Zero passes this check, so the caller steps to -1 and then clamps back to 0, still firing
      // an event.
      if (this.cursorPointOnImage.x >= 0)
        moveable = true;
    }
    else if (direction == 2) {
      // Right is bounded by the view width, not the stamp: with width 320, x 318 may step to 319,
      // but 319 may not move.
      if (this.cursorPointOnImage.x < this.getViewWidth() - 1)
        moveable = true;
    }
    else if (direction == 3) {
      if (this.cursorPointOnImage.y >= 0)
        moveable = true;
    }
    else if (direction == 4) {
      if (this.cursorPointOnImage.y < this.getViewHeight() - 1)
        moveable = true;
    }

    return moveable;
  }

  private void moveLeft() {
    if (this.stamp == null) {
      this.keyDirection = 1;
      fireRepositionEvent();
    }
    else {
      if (isMovable(1)) {
        this.cursorPointOnImage.x--;
        // Beyond 128 on the image, the screen cursor simply steps left. Otherwise it either snaps
        // to the new image x or steps left. Example: image 10 and screen 10 become image 9 and
        // screen 9.
        if (this.cursorPointOnImage.x > 128) {
          this.cursorPointOnPhysicalScreen.x--;
        }
        else if (this.cursorPointOnPhysicalScreen.x == (this.cursorPointOnImage.x + 1)) {
          this.cursorPointOnPhysicalScreen.x = this.cursorPointOnImage.x;
        }
        else {
          this.cursorPointOnPhysicalScreen.x--;
        }

        // Clamping after the step keeps both points non-negative, and the event fires even when
        // the clamp cancelled the move.
        if (this.cursorPointOnPhysicalScreen.x < 0)
          this.cursorPointOnPhysicalScreen.x = 0;
        if (this.cursorPointOnImage.x < 0)
          this.cursorPointOnImage.x = 0;
        fireRepositionEvent();
      }
    }
  }

  private void moveRight() {
    if (this.stamp == null) {
      this.keyDirection = 2;
      fireRepositionEvent();
    }
    else {
      if (isMovable(2)) {
        // While image x stays at or below 144 and the two cursors are aligned, they move together.
        // Otherwise the screen cursor advances alone until it reaches 144.
        int stampHalfWidth = 144;
        this.cursorPointOnImage.x++;
        if ((this.cursorPointOnImage.x <= stampHalfWidth)
            && ((this.cursorPointOnImage.x - 1) == this.cursorPointOnPhysicalScreen.x)) {
          this.cursorPointOnPhysicalScreen.x = this.cursorPointOnImage.x;
        }
        else if (this.cursorPointOnPhysicalScreen.x < stampHalfWidth) {
          this.cursorPointOnPhysicalScreen.x++;
        }
        else {
          // With the screen at 144 the image step is undone. Image 150 and screen 144 become 151,
          // then 150 again, yet an event still fires.
          this.cursorPointOnImage.x--;
        }
        fireRepositionEvent();
      }
    }

    // Runs with or without a stamp. An x past width - 1 is set to width - 1, and a second
    // event fires.
    if (this.cursorPointOnImage.x > this.getViewWidth() - 1) {
      this.cursorPointOnImage.x = this.getViewWidth() - 1;
      fireRepositionEvent();
    }
  }

  private void moveUp() {
    if (this.stamp == null) {
      this.keyDirection = 3;
      fireRepositionEvent();
    }
    else {
      if (isMovable(3)) {

        this.cursorPointOnImage.y--;
        // Unlike moveLeft, the threshold here is the view height. For y above it the screen cursor
        // steps up; otherwise it snaps to the new image y or steps up.
        if (this.cursorPointOnImage.y > this.getViewHeight()) {
          this.cursorPointOnPhysicalScreen.y--;
        }
        else if (this.cursorPointOnPhysicalScreen.y == (this.cursorPointOnImage.y + 1)) {
          this.cursorPointOnPhysicalScreen.y = this.cursorPointOnImage.y;
        }
        else {
          this.cursorPointOnPhysicalScreen.y--;
        }

        if (this.cursorPointOnPhysicalScreen.y < 0)
          this.cursorPointOnPhysicalScreen.y = 0;
        if (this.cursorPointOnImage.y < 0)
          this.cursorPointOnImage.y = 0;
        fireRepositionEvent();
      }
    }
  }

  private void moveDown() {
    if (this.stamp == null) {
      this.keyDirection = 4;
      fireRepositionEvent();
    }
    else {
      if (isMovable(4)) {
        // Same scheme as moveRight with 128 as the limit. Image 128 and screen 128 step to image
        // 129, which is then undone back to 128.
        int stampHalfHeight = 128;
        this.cursorPointOnImage.y++;
        if ((this.cursorPointOnImage.y <= stampHalfHeight)
            && ((this.cursorPointOnImage.y - 1) == this.cursorPointOnPhysicalScreen.y)) {
          this.cursorPointOnPhysicalScreen.y = this.cursorPointOnImage.y;
        }
        else if (this.cursorPointOnPhysicalScreen.y < stampHalfHeight) {
          this.cursorPointOnPhysicalScreen.y++;
        }
        else {
          this.cursorPointOnImage.y--;
        }
        fireRepositionEvent();
      }
    }
    // As in moveRight, this runs without a stamp too and sets y to height - 1.
    if (this.cursorPointOnImage.y > this.getViewHeight() - 1) {
      this.cursorPointOnImage.y = this.getViewHeight() - 1;
      fireRepositionEvent();
    }
  }
}
