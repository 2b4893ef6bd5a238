// Stand-in for the host platform: the device's JPEG encoder also takes a picture with an alpha
// channel (such as one turned by an AffineTransformOp) and writes its colour channels, where the
// JDK's JPEG writer refuses it. It hands the opaque copy to the JDK's writer.
package net.taldeTra.imageio;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageWriterSpi;

public class OpaqueJpegWriterSpi extends ImageWriterSpi {

    public OpaqueJpegWriterSpi() {
        super("taldeTra", "1.0", new String[] {"jpeg", "jpg", "JPEG", "JPG"}, new String[] {"jpg", "jpeg"},
            new String[] {"image/jpeg"}, OpaqueJpegWriterSpi.class.getName() + "$Writer", STANDARD_OUTPUT_TYPE, null,
            false, null, null, null, null, false, null, null, null, null);
    }

    /** Only the pictures with alpha that the JDK's writer refuses. */
    public boolean canEncodeImage(ImageTypeSpecifier type) {
        return type.getColorModel().hasAlpha();
    }

    public ImageWriter createWriterInstance(Object extension) {
        return new Writer(this);
    }

    public String getDescription(Locale locale) {
        return "JPEG of the colour channels of a picture with alpha";
    }

    /** The JDK's own JPEG writer. */
    private static ImageWriter jdkWriter() throws IOException {
        for (Iterator i = IIORegistry.getDefaultInstance().getServiceProviders(ImageWriterSpi.class, true); i.hasNext();) {
            ImageWriterSpi spi = (ImageWriterSpi) i.next();
            if (!(spi instanceof OpaqueJpegWriterSpi) && java.util.Arrays.asList(spi.getMIMETypes()).contains("image/jpeg")) {
                return spi.createWriterInstance();
            }
        }
        throw new IOException("no JPEG writer");
    }

    static class Writer extends ImageWriter {
        Writer(ImageWriterSpi spi) {
            super(spi);
        }

        public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
            return null;
        }

        public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier type, ImageWriteParam param) {
            return null;
        }

        public IIOMetadata convertStreamMetadata(IIOMetadata data, ImageWriteParam param) {
            return null;
        }

        public IIOMetadata convertImageMetadata(IIOMetadata data, ImageTypeSpecifier type, ImageWriteParam param) {
            return null;
        }

        public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
            BufferedImage picture = (BufferedImage) image.getRenderedImage();
            BufferedImage opaque = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
            opaque.getGraphics().drawImage(picture, 0, 0, null);
            ImageWriter jpeg = jdkWriter();
            jpeg.setOutput(getOutput());
            jpeg.write(null, new IIOImage(opaque, null, null), param);
            jpeg.dispose();
        }
    }
}
