// Stand-in for the host platform: follows one OBEX transfer.
package net.taldeTra.svc.obex;

public interface TransferListener {
    void progressUpdate(int byteCount, int bytesDone);

    /** 1 done, 2 failed, 3 disconnected (aborted). */
    void complete(int status);
}
