/*
 * Shows a picture, given either as raw bytes or as a Handle, rotated by 270 degrees and centred in
 * the panel. Both setters store the source and drop the cached scaledImage. paintComponent then
 * rebuilds that cache lazily through the initImage overloads, which turn each source into an
 * InputStream and decode it scaled to the panel. When both sources are set, the bytes are used.
 */
package org.taldeTra.basickit.camera;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JPanel;

import net.taldeTra.imageio.ScaledImage;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

public class PictureEditorComponent extends JPanel {

    private final static boolean DEBUG=false;

    private byte[] imageBytes;

    private Handle compressedImage;
    private BufferedImage scaledImage;


    private Dimension panelSize;

    public PictureEditorComponent(Handle compressedImage) {
        this.compressedImage = compressedImage;
    }

    public PictureEditorComponent() {
    }

    public void setImage(byte[] imageBytes) {
        this.imageBytes = imageBytes;
        // Clearing the cache makes the next paint decode the new source instead of showing the old
        // picture.
        scaledImage = null;
        repaint();
    }

    public void setImage(Handle compressedImage) {
        this.compressedImage = compressedImage;
        scaledImage = null;
        repaint();
    }
    private void initImage(){
        if (imageBytes!=null)
            initImage(imageBytes);
        else if (compressedImage!=null)
            initImage(compressedImage);
    }

    private void initImage(Handle compressedImage){
        InputStream inputStream = null;
        try {
            // The stream from the handle is closed in the finally block, even when fetching it
            // throws InformationServiceException.
            inputStream = (InputStream) compressedImage.getTypedObject(InputStream.class);
            initImage(inputStream);
        } catch (InformationServiceException e) {
            e.printStackTrace();
        }finally{
            if (inputStream!=null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    //ignore
                }
        }
    }

    private void initImage(final byte[] imageBytes){
        final InputStream inputStream = new ByteArrayInputStream(imageBytes);
        initImage(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            //ignore
        }
    }


    private void initImage(final InputStream inputStream){
        // For a 400x300 panel, the target size passed to ScaledImage.read is 300x400.
        Dimension size = new Dimension(PictureEditorComponent.this.getSize());
        // Decoding happens only while the panel is visible; otherwise scaledImage stays null and
        // the paint just fills the background.
        if (inputStream!=null && isVisible() && size!=null) {
            try {
                // width and height are swapped because the image is drawn rotated by 270 degrees
                scaledImage = ScaledImage.read(inputStream,new Dimension(size.height, size.width),true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setVisible(boolean visible) {
        // Dropping the cache on hide means the picture is rescaled to the panel's size at that
        // time when it is shown and painted again.
        if (!visible)
            scaledImage=null;
        super.setVisible(visible);
    }

    public void reshape(int x, int y, int w, int h)  {
        super.reshape(x, y, w,h);
        this.panelSize = new Dimension(PictureEditorComponent.this.getSize());
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (scaledImage==null){
            initImage();
            if (scaledImage==null){  // No image stored for this item or no image is set
                g.setColor(this.getBackground());
                g.fillRect(0,0,this.getWidth(), this.getHeight());
                return;
            }
        }

        getBounds();
        int imageWidth = scaledImage.getWidth(null);
        int imageHeight = scaledImage.getHeight(null);
        Graphics2D g2d = (Graphics2D)g;
        AffineTransform origTransform = g2d.getTransform();
        AffineTransform newTransform = (AffineTransform)origTransform.clone();
        // The rotation is about the panel centre, so x and y below centre the image in rotated
        // space. For a 400x300 panel and a 300x400 image, x=50 and y=-50, whose centre (200,150)
        // is the pivot.
        newTransform.rotate(Math.toRadians(270), getWidth()/2, getHeight()/2);
        g2d.setTransform(newTransform);
        int x = (this.getWidth() - imageWidth)/2;
        int y = (this.getHeight() - imageHeight)/2;
        g2d.drawImage(scaledImage, x, y, this);
        // Restoring the transform keeps the rotation from leaking into later painting with the
        // same Graphics.
        g2d.setTransform(origTransform);
    }
}
