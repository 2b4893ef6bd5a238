// Stand-in for the host platform: the caller's side of one content download that the ContentSink stores.
package net.taldeTra.svc.contentsink;

import java.util.Collection;

public interface DownloadSession {
    String getMIMEType();

    /** The store URIs of the items made from the download. */
    void setURIs(Collection uris);

    Collection getURIs();

    /** Told of each block read; false stops the download. */
    boolean updateBytesRead(int bytes);

    void cancel();

    boolean isCancelled();

    /** status 900 = success, 902 = cancelled by the user. */
    void downloadFinished(int status, int bytesDownloaded);
}
