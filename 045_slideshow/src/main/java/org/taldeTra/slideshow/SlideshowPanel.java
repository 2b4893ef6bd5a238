/*
 * Draws the slideshow images either as a 2 by 3 grid of 58 by 48 boxes or as one image scaled to
 * fit 174 by 96. In the grid, each image is cropped to the box shape and the focused cell gets a
 * focus-colored frame. Slideshow drives it by handing over its image array, setting the focus cell
 * and the enlarged flags, and then requesting a repaint. The focus cell lives in static fields, so
 * every instance shares it.
 */
package org.taldeTra.slideshow;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

public class SlideshowPanel extends JPanel {

    /**
     * Grid box size; Slideshow decodes images at three boxes wide and two boxes high.
     */
    public static final int boxWidth = 58, boxHeight = 48;
    /**
     * Focus column (gridx) and row (gridy), -1 for none; static, so they are shared across
     * instances.
     */
    public static int gridx = -1, gridy = -1;
    private Color focusColor;
    private BufferedImage[] pics;
    private boolean enlargedImage = false;
    private boolean enlargedImageFocus = false;

    public SlideshowPanel() {
        ThemeService ts = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        focusColor = (Color) ts.getThemeObject("color.focus-a", Color.class);
    }

    /**
     * Keeps the caller's array itself, so later writes by the caller show on the next paint.
     */
    public void setImages(BufferedImage[] pics) {

        this.pics = pics;
    }

    public void setEnlargedImage(boolean enlargedImage) {

        this.enlargedImage = enlargedImage;
    }

    public void setEnlargedImageFocus(boolean enlargedImageFocus) {
        this.enlargedImageFocus = enlargedImageFocus;
    }

    public boolean getEnlargedImageFocus() {

        return this.enlargedImageFocus;
    }

    /**
     * Both branches leave gridx as the column and gridy as the row.
     */
    public void setFocusInGrid(int gridRow, int gridColumn) {
        if (gridRow == gridColumn) {
            gridx = gridRow;
            gridy = gridRow;
        } else {
            gridx = gridColumn;
            gridy = gridRow;
        }
    }

    public void clear() {
        pics = null;
        repaint();

    }

    /**
     * Draws one image at x, y. In the enlarged view it scales to fit the panel and centers; in the
     * grid it crops the source to the box shape and stretches it into the box.
     */
    public void paintPic(Graphics g, int x, int y, BufferedImage bImage, boolean focus) {
        if (bImage == null) {
            return;
        }
        int img_width = bImage.getWidth(null);
        int img_height = bImage.getHeight(null);

        if (enlargedImage) {

            int MAX_WIDTH = 174;
            int MAX_HEIGHT = 96;

            // The following is an integer-only algorithm using 8-bit
            // fixed-point scaling factors.

            int scalingDownPercent = (MAX_WIDTH << 8) / img_width;   // 19.8
            int altDownPercent = (MAX_HEIGHT << 8) / img_height;   // 19.8

            // Taking the smaller factor makes both dimensions fit. For 100 by 100, width gives 445
            // and height gives 245, so 245 is used and the image becomes 95 by 95.
            if (scalingDownPercent > altDownPercent) {
                scalingDownPercent = altDownPercent;   // 'Zoom' attribute (Scale-to-fit)

            }
            int img_toWidth = (scalingDownPercent * img_width) >> 8;
            int img_toHeight = (scalingDownPercent * img_height) >> 8;


            if (img_toWidth < MAX_WIDTH) {
                //if the image width < base width center the image.
                int nX = (MAX_WIDTH - img_toWidth) / 2;

                // In the 100 by 100 case nX is 39 and nY would be (96 - 95) / 2 = 0, which becomes
                // 1.
                if (nX == 0) {
                    nX = 1;
                }
                int nY = (MAX_HEIGHT - img_toHeight) / 2;
                if (nY == 0) {
                    nY = 1;
                }

                x += nX;
                y += nY;

            }
            //draw the image.

            g.drawImage(bImage, x, y,
                    img_toWidth, img_toHeight,
                    null);

            if (enlargedImageFocus) {
                ((Graphics2D) g).setStroke(new BasicStroke(2.0f));
                g.setColor(focusColor);
                g.drawRect(x - 1, y + 1, img_toWidth + 1, img_toHeight - 2);
            }
        } else {
            int dx1 = x, dy1 = y;
            int dx2 = x + boxWidth, dy2 = y + boxHeight;

            int sx1 = 0, sy1 = 0;
            int sx2 = img_width, sy2 = img_height;
            int FACTOR = 309;
            int img_width2 = img_width << 8;   // In 23.8 fixed point math.
            // size_mult is the aspect ratio width/height in 8.8 fixed point.
            int size_mult = img_width2 / img_height;
            // Compares 309/256 with the image's aspect ratio. For 100 by 50, size_mult = 512 and
            // agressiveness = 79104 / 512 = 154, so the sides are cut: the visible width is (100 *
            // 154) >> 8 = 60, giving sx1 = 20 and sx2 = 80.
            int agressiveness = (FACTOR << 8) / size_mult;

            if (agressiveness > 256) {
                //remove top and bottom
                sy1 = (img_height - ((img_height << 8) / agressiveness)) / 2;
                sy2 = sy1 + ((img_height << 8) / agressiveness);

            } else if (agressiveness < 256) {
                //remove sides

                sx1 = (img_width - ((img_width * agressiveness) >> 8)) / 2;
                sx2 = sx1 + ((img_width * agressiveness) >> 8);
            }

            //clear rect maybe not required because of no transparency in the image.
            g.clearRect(x, y, boxWidth, boxHeight);
            //draw the image.
            g.drawImage(bImage, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);

            if (focus) {
                ((Graphics2D) g).setStroke(new BasicStroke(2.0f));
                g.setColor(focusColor);
                int w = boxWidth - 2, h = boxHeight - 2;
                // The third column starts at 116; the narrower frame keeps the 2-pixel stroke
                // inside the 174-pixel panel.
                if (x == 2 * boxWidth) {
                    w -= 2;
                }
                g.drawRect(x + 1, y + 1, w, h);
            }
        }

    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // After clear(), nothing is drawn.
        if (pics == null) {
            return;
        }
        try {
            if (enlargedImage) {
                //big single image needs to fill whole panel
                paintPic(g, 0, 0, pics[3 * gridy + gridx], false);
            } else {
                for (int j = 0; j < 2; j++) {
                    for (int i = 0; i < 3; i++) {

                        int x1 = i * boxWidth;
                        int y1 = j * boxHeight;

                        if (gridx == i && gridy == j) {
                            paintPic(g, x1, y1, pics[j * 3 + i], true);

                        } else {
                            paintPic(g, x1, y1, pics[j * 3 + i], false);
                        }
                    }

                }
            }
        } catch (IndexOutOfBoundsException e) {
            System.err.println("Picture list could be updating " + e.getLocalizedMessage());
        }
    }

}
