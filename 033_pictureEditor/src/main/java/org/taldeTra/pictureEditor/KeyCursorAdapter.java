package org.taldeTra.pictureEditor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class KeyCursorAdapter implements ActionListener
{
    /**
     * The physical screen size in pixels. The stamp's on-screen position is kept within it,
     * separately from the image view area.
     */
    public final static int SCREEN_WIDTH = 176;
    public final static int SCREEN_HEIGHT = 184;
    public final static String LEFT_CMD = "left";
    public final static String RIGHT_CMD = "right";
    public final static String UP_CMD = "up";
    public final static String DOWN_CMD = "down";

    /**
     * The image view area is the number of pixels in both width and height
     * that represents the data.draw region.
     * This is needed to swap between data.drawable region and imageData regions.
     */
    private Dimension imageViewArea;

    /**
     * This is the actual point where the cursor is positioned on the physical
     * device screen. This is important as the position will remain on the screen
     * as the point moves around from side-to-side and up-down.
     *
     */
    private Point cursorPointOnPhysicalScreen;

    /**
     * This is a point that corresponds to the actual "real" position on the user's
     * real image. This point will not correspond exactly to the final
     * physical screen position unless we are at the very beginning or end of the
     * image. This point is useful when we reach the limits of the actual
     * device screen and need to "clamp" the actual location on the physical device
     * screen to the boundaries.
     */
    private Point cursorPointOnImage;
    private BufferedImage stamp;

    /**
     * Each adapter keeps its own list of the listeners added through it.
     */
    private  List listenerRegistry;
    
    private int keyDirection;

    // The number of pixels to increment on the screen
    private final static int INCREMENT_VALUE = 1;

    public KeyCursorAdapter (BufferedImage stamp,
                             Dimension imageViewArea)
    {
        this.stamp = stamp;
        this.imageViewArea = imageViewArea;
        cursorPointOnImage = new Point();
        cursorPointOnPhysicalScreen = new Point();
        // Both cursor points start at (0, 0), so the screen and image positions begin in step.
        this.listenerRegistry = new ArrayList();
    }

    public void addRepositionEventListener (CursorRepositionEventListener gl)
    {
        this.listenerRegistry.add(gl);
    }

    public void updateImageViewArea (Dimension vport)
    {
        imageViewArea = vport;
    }

/**
     * This is a shorthand method for retrieving the height of the image
     * view area.
     *
     * @return The pixel height of the image view area
     */
    public int getViewHeight ()
    {
        return (int) imageViewArea.getHeight();
    }

    /**
     * This is a shorthand method for retrieving the width of the
     * image view area.
     *
     * @return The pixel width of the image view area
     */
    public int getViewWidth ()
    {
        return (int) imageViewArea.getWidth();
    }

    public void setStamp (BufferedImage stamp)
    {
        this.stamp = stamp;
    }

    /**
     * This method returns a point in the coordinate system of the
     * "real world image". For example, if we have an actual painting that
     * is 1024 x 1024 pixels and we are currently in pixel (500, 500) in the
     * center, in this coordinate system we might be at coordinate
     * (500, 500). As the user tries to adjust the position around on the
     * physical screen of the device, this coordinate will be translated to
     * a position on the actual screen.
     *
     * @return Where the cursor is positioned on the image
     */
    public Point getCursorPointOnImage ()
    {
        return this.cursorPointOnImage;
    }

    /**
     * This function returns the actual position of the cursor/stamp on
     * the physical screen.
     *
     * @return  The position of the stamp on the physical screen of the device.
     */
    public Point getCursorPointOnScreen()
    {
        return this.cursorPointOnPhysicalScreen;
    }

    public void setCursorPointOnScreen (int newX,
                                        int newY)
    {
        this.cursorPointOnPhysicalScreen.x = newX;
        this.cursorPointOnPhysicalScreen.y = newY;
    }

    public void setCursorPointOnImage (int newX,
                                       int newY)
    {
        this.cursorPointOnImage.x = newX;
        this.cursorPointOnImage.y = newY;
    }

    /**
     * This method is used to process all the actions coming from the PDA
     * keypad.
     *
     * @param actionEvent The event activity sent from the keypad
     */
    public void actionPerformed (ActionEvent actionEvent)
    {
        String ac = actionEvent.getActionCommand();

        if (ac.equals(LEFT_CMD))
        {
            this.moveLeft();
        }
        else if (ac.equals(RIGHT_CMD))
        {
            this.moveRight();
        }
        else if (ac.equals(UP_CMD))
        {
            this.moveUp();
        }
        else if (ac.equals(DOWN_CMD))
        {
            this.moveDown();
        }
    }

    /**
     * Every registered listener is notified. With none registered, nothing is sent.
     */
    private void fireRepositionEvent ()
    {
        for (int i = 0; i < this.listenerRegistry.size(); i++)
        {
            ((CursorRepositionEventListener) this.listenerRegistry.get(i))
                .cursorReposition(new CursorRepositionEvent(keyDirection));
        }
    }

    /**
     * Directions are 1 left, 2 right, 3 up and 4 down. The direction is recorded even when the
     * move is refused, so the next event carries it.
     */
    private boolean isMovable (int direction)
    {
        this.keyDirection = direction;
        boolean movable = false;

        if (direction == 1)
        {
            // At x = 0 this is still true, so moveLeft steps to -1, clamps back to 0 and fires an
            // event anyway.
            if (this.cursorPointOnImage.x >= 0) movable = true;
        }
        else if (direction == 2)
        {
            // Right is allowed while the stamp's right edge fits inside the view width.
            if ((this.cursorPointOnImage.x+this.stamp.getWidth()) <= this.getViewWidth())
                movable = true;
        }
        else if (direction == 3)
        {
            if (this.cursorPointOnImage.y >= 0) movable = true;
        }
        else if (direction == 4)
        {
            if ((this.cursorPointOnImage.y+this.stamp.getHeight()) <= this.getViewHeight())
                movable = true;
        }
        return movable;
    }

    /**
     * This tries to move the cursor left. It check whether everything
     * is in bounds first.
     */
    private void moveLeft ()
    {
        // With no stamp, the cursor points stay unchanged and only the direction is sent, for the
        // listener to act on.
        if (stamp == null)
        {
            keyDirection = 1;
            this.fireRepositionEvent();
        }
        else
        {
            if (this.isMovable(1))
            {
                // Scroll the user's image position on the real image
                this.cursorPointOnImage.x -= INCREMENT_VALUE;

                // While the image x is still beyond the last on-screen stamp position, the screen
                // x steps left on its own. For example, with a 16-wide stamp the limit is 160, so
                // image 300 and screen 160 become 299 and 159.
                if (this.cursorPointOnImage.x >
                    ((SCREEN_WIDTH) - this.stamp.getWidth()))
                {
                    this.cursorPointOnPhysicalScreen.x -= INCREMENT_VALUE;
                }
                else if ((this.cursorPointOnPhysicalScreen.x) ==
                         (this.cursorPointOnImage.x+INCREMENT_VALUE))
                {
                    // If the physical screen x position is still the
                    // image position, move it left as well
                    this.cursorPointOnPhysicalScreen.x =
                        this.cursorPointOnImage.x;
                }
                else
                {
                    this.cursorPointOnPhysicalScreen.x -= INCREMENT_VALUE;
                }

                // Make sure we didn't exceed the limits.
                // Adjust the image coordinates accordingly
                if (this.cursorPointOnPhysicalScreen.x < 0)
                {
                    this.cursorPointOnPhysicalScreen.x = 0;
                }

                if (this.cursorPointOnImage.x < 0)
                {
                    this.cursorPointOnImage.x = 0;
                }

                this.fireRepositionEvent();
            } // end if isMovable()
        }
    }

    /**
     * This method moves the cursor to the right.
     */
    private void moveRight ()
    {
        if (stamp == null)
        {
            keyDirection = 2;
            this.fireRepositionEvent();
        }
        else
        {
            if (this.isMovable(2))
            {
                // This is the rightmost x at which the whole stamp still fits on the physical
                // screen.
                int maxStampX = (SCREEN_WIDTH) - this.stamp.getWidth();
                this.cursorPointOnImage.x += INCREMENT_VALUE;

                // If our relative position on the physical screen is
                // still there
                if ((this.cursorPointOnImage.x <= maxStampX) &&
                    (((this.cursorPointOnImage.x) - INCREMENT_VALUE) ==
                     this.cursorPointOnPhysicalScreen.x))
                {
                    this.cursorPointOnPhysicalScreen.x =
                        this.cursorPointOnImage.x;
                }
                else if (this.cursorPointOnPhysicalScreen.x < maxStampX)
                {
                    this.cursorPointOnPhysicalScreen.x += INCREMENT_VALUE;
                }

                // Make sure we didn't screw up any bounds
                if (this.cursorPointOnImage.x > (this.getViewWidth()-stamp.getWidth()))
                {
                    this.cursorPointOnImage.x = this.getViewWidth()-stamp.getWidth();
                }

                this.fireRepositionEvent();
            } // end if isMovable()
        }
    }

    /**
     * This function causes the position to move "up" on the screen
     * if possible.
     */
    private void moveUp ()
    {
        if (stamp == null)
        {
            keyDirection = 3;
            this.fireRepositionEvent();
        }
        else
        {
            if (this.isMovable(3))
            {
                // Scroll the user's image position on the real image
                this.cursorPointOnImage.y -= INCREMENT_VALUE;

                // This mirrors moveLeft on the y axis, using SCREEN_HEIGHT.
                if (this.cursorPointOnImage.y >
                    ((SCREEN_HEIGHT) - this.stamp.getHeight()))
                {
                    this.cursorPointOnPhysicalScreen.y -= INCREMENT_VALUE;
                }
                else if ((this.cursorPointOnPhysicalScreen.y) ==
                         (this.cursorPointOnImage.y+INCREMENT_VALUE))
                {
                    // If the physical screen y position is still the
                    // image position, move it up as well
                    this.cursorPointOnPhysicalScreen.y =
                        this.cursorPointOnImage.y;
                }
                else
                {
                    this.cursorPointOnPhysicalScreen.y -= INCREMENT_VALUE;
                }

                // Make sure we didn't exceed the limits.
                // Adjust the image coordinates accordingly
                if (this.cursorPointOnPhysicalScreen.y < 0)
                {
                    this.cursorPointOnPhysicalScreen.y = 0;
                }

                if (this.cursorPointOnImage.y < 0)
                {
                    this.cursorPointOnImage.y = 0;
                }

                this.fireRepositionEvent();
            } // if isMovable()
        }
    }

    /**
     * This causes the position to move down if possible.
     */
    private void moveDown ()
    {
        if (stamp == null)
        {
            keyDirection = 4;
            this.fireRepositionEvent();
        }
        else
        {
            if (this.isMovable(4))
            {
                // This mirrors moveRight on the y axis. The screen y stops at SCREEN_HEIGHT minus
                // the stamp height.
                int maxStampY = (SCREEN_HEIGHT) - this.stamp.getHeight();
                this.cursorPointOnImage.y += INCREMENT_VALUE;

                // If our relative position on the physical screen is
                // still there
                if ((this.cursorPointOnImage.y <= maxStampY) &&
                    (((this.cursorPointOnImage.y) - INCREMENT_VALUE) ==
                     this.cursorPointOnPhysicalScreen.y))
                {
                    this.cursorPointOnPhysicalScreen.y =
                        this.cursorPointOnImage.y;
                }
                else if (this.cursorPointOnPhysicalScreen.y < maxStampY)
                {
                    this.cursorPointOnPhysicalScreen.y += INCREMENT_VALUE;
                }

                // Make sure we didn't screw up any bounds
                if (this.cursorPointOnImage.y > (this.getViewHeight()-stamp.getHeight()))
                {
                    this.cursorPointOnImage.y = this.getViewHeight()-stamp.getHeight();
                }

                this.fireRepositionEvent();
            } // end if isMovable()
        }
    }
}
