package org.taldeTra.bluetooth;

import java.awt.EventQueue;

import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.obex.TransferListener;

import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * Forwards OBEX progress to an optional Notifier and reports completion to the screen owner on the
 * event queue.
 */
final class ObexTransferListener implements TransferListener {
    public static final String OBEX_TRANSFER_COMPLETE = "obex_complete";

    private final ScreenOwner handler;
    private Notifier notifier;
    private final String uri;
    private final TID tid;


    /**
     * Object constructor. Sets the 'receiver'
     * @param fileNameURI
     */
    public ObexTransferListener(final TID tid, final ScreenOwner handler, String fileNameURI) {
        this.handler = handler;
        uri = fileNameURI;
        this.tid = tid;
    }

    // for test.
    public String toString() {
        return uri + "(@0x" +  Integer.toHexString(tid.hashCode()) + ")";
    }

    /**
     * Progression informations.
     * @param byteCount
     * @param bytesDone
     */
    public void progressUpdate(final int byteCount, final int bytesDone) {
        // Updates are ignored before setNotifier and after complete.
        if (null != notifier) {
            // A count of 0 means not yet set. setNotifier resets it, so the first update stores
            // the total. A total of 0 is stored again on every update.
            if (notifier.getCount() == 0) { // only once !
                notifier.setCount(byteCount);
            }
            notifier.setValue(bytesDone);
        }
    }

    /**
     * Completion status
     * @param status
     */
    public void complete(final int status) {

        try {
            // 1 marks the transfer done, and 2 and 3 fail it with a reason. Other values leave tid
            // untouched.
            switch (status) {
                case 1 :
                    tid.done();
                    break;
                case 2 :
                    tid.failed("PushFailed");
                    break;
                case 3 :
                    tid.failed("PushDisconnected");
                    break;
                default :
                    break;
            }
        } catch (ContentException exc) {
            // The finally block still runs after this return, so the handler is notified even when
            // tid reports an error.
            return;
        } finally {
            // notify the handler in any case
            notifier = null;
            // Cleared before notifying so that later progress updates are ignored.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    handler.commandRequest(OBEX_TRANSFER_COMPLETE, tid);
                }
            });
        }
    }

    /**
     * Returns the process identifier of the obex transfer.
     * @return
     */
    public TID getProcessID() {
        return tid;
    }

    /**
     * Returns the URI associated to the obex transfer.
     * @return
     */
    public String getData() {
        return uri;
    }

    /**
     * Set the displayer.
     * @param pane
     */
    public void setNotifier(Notifier pane) {
        notifier = pane;
        // Resets the count so the next progressUpdate stores the total.
        notifier.setCount(0); // make sure it is reset to 0 !
    }

}
