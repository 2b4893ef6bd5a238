// Stand-in for the host platform: stores downloaded content as an item of the information store (type = the
// content's MIME type, the given attributes; a MIDlet suite's JAD on the memory card, storage 1, where the
// application manager's Install Software lists them), then, when an action is given, launches that content.
package net.taldeTra.svc.contentsink;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Properties;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentManager;

public class ContentSink {
    public static final int STATUS_SUCCESS = 900, STATUS_CANCELLED = 902;

    public void handleStream(String mimeType, InputStream in, DownloadSession session, String action, Properties attributes)
            throws IOException, IllegalAccessException, InstantiationException, NoSinkException, ContentSinkException {
        if (mimeType == null || mimeType.indexOf('/') < 0)
            throw new NoSinkException("no sink for content of type " + mimeType);
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        Handle handle;
        int total = 0;
        try {
            handle = store.create(mimeType, mimeType.equals("text/vnd.sun.j2me.app-descriptor") ? 1 : 2, attributes);
            try (OutputStream out = (OutputStream) handle.getTypedObject(OutputStream.class)) {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    if (session != null && (session.isCancelled() || !session.updateBytesRead(n))) {
                        out.close();
                        handle.remove();
                        session.downloadFinished(STATUS_CANCELLED, total);
                        return;
                    }
                    out.write(b, 0, n);
                    total += n;
                }
            }
        } catch (InformationServiceException e) {
            throw new ContentSinkException(e.getMessage());
        }
        if (session != null) {
            session.setURIs(Collections.singletonList(handle.getURI()));
            session.downloadFinished(STATUS_SUCCESS, total);
        }
        if (action != null) {
            try {
                ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(new URI(handle.getURI()), action, mimeType);
            } catch (URISyntaxException e) {
                throw new ContentSinkException(e.getMessage());
            }
        }
    }
}
