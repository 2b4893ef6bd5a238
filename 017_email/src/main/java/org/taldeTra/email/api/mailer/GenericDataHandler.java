/*
 * Serves JavaMail content as a raw InputStream and writes an InputStream back out. It advertises a
 * single data flavor from getDF: InputStream content typed image/gif and named gif.
 * getTransferData and getContent both hand back the data source's stream without reading it.
 * writeTo copies the given stream to the output in 128-byte chunks, then flushes the output and
 * closes the input.
 */
package org.taldeTra.email.api.mailer;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;

public class GenericDataHandler implements DataContentHandler {

    private static final int BUF_SIZE = 128;
    /**
     * Shared by all instances and reached only through getDF, so a subclass that overrides getDF
     * changes both the advertised flavor and the MIME type quoted in writeTo's error message.
     */
    private static ActivationDataFlavor myDF = new ActivationDataFlavor(InputStream.class, "image/gif", "gif");

    protected ActivationDataFlavor getDF() {
        return myDF;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{getDF()};
    }

    public Object getTransferData(DataFlavor df, DataSource ds)
            throws IOException {
        return getContent(ds);
    }

    public Object getContent(DataSource ds) throws IOException {
        return ds.getInputStream();
    }

    public void writeTo(Object obj, String mimeType, OutputStream os)
            throws IOException {
        if (!(obj instanceof InputStream)) {
            throw new IOException("\"" + getDF().getMimeType() +
                    "\" DataContentHandler requires InputStream object, " +
                    "was given object of type " +
                    obj.getClass().toString());
        }
        InputStream is = (InputStream) obj;
        OutputStream aos = os;
        byte[] buf = new byte[BUF_SIZE];
        try {
            // Copies until read returns -1 for end of stream; a read of 0 bytes writes nothing and
            // loops again.
            for (int bytes_read = is.read(buf); bytes_read >= 0;
                 bytes_read = is.read(buf))
                aos.write(buf, 0, bytes_read);
        } finally {
            // The nested finally closes the input even when flush throws; the output stream is
            // flushed but left open for the caller.
            try {
                aos.flush();
            } finally {
                is.close();
            }
        }
    }
}
