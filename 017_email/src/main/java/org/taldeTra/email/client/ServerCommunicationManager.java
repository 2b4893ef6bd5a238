/*
 * A single background worker thread, started with the singleton, carries out mail-server jobs one
 * step at a time: sending the outbox, downloading the inbox, fetching full copies of large emails,
 * and clearing trashed emails from the server. Callers on other threads post requests through the
 * manager. Each request records folders or queued summaries in the shared ServerStatus while
 * holding its monitor, then notifies the worker, which waits on that monitor while idle, aborted
 * or errored. In each loop pass the worker snapshots the state under the lock, runs one step
 * outside it, and then posts a ChangeEvent to the single registered listener on the Swing event
 * thread. ServerStatus acts as a state machine: negotiate states count the work, work states
 * advance counters, and the finish methods pick the next pending task.
 */
package org.taldeTra.email.client;

import java.awt.EventQueue;
import java.io.EOFException;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.email.APIFactory;
import org.taldeTra.email.Email;
import org.taldeTra.email.EmailAuthenticationException;
import org.taldeTra.email.EmailException;
import org.taldeTra.email.EmailFolder;
import org.taldeTra.email.EmailNotFoundException;
import org.taldeTra.email.EmailPK;
import org.taldeTra.email.EmailSummary;
import org.taldeTra.email.LocalAPI;
import org.taldeTra.email.RemoteAPI;
import org.taldeTra.email.SettingsAPI;

final class ServerCommunicationManager {

  private static final boolean DEBUG = false;

  /**
   * Created eagerly, and the constructor starts the worker, so the thread exists as soon as this
   * class is initialised.
   */
  private static final ServerCommunicationManager INSTANCE =
      new ServerCommunicationManager();

  public static ServerCommunicationManager getInstance() {
    return INSTANCE;
  }

  private final CommunicationThread thread = new CommunicationThread();

  private ServerCommunicationManager() {
    // The status starts IDLE, so the new worker closes the remote connection and then blocks on
    // the status monitor until the first request arrives.
    thread.start();
  }

  public ServerStatus getStatus() {
    return thread.getStatus();
  }

  /**
   * Only one listener is kept, and each call replaces the previous one.
   */
  public void setChangeListener(ChangeListener listener) {
    thread.setChangeListener(listener);
  }

  public void abort() {
    thread.abort();
  }

  /**
   * Requests shutdown and then pauses the caller for a fixed two seconds to give the worker time
   * to leave its loop; the thread is not joined, so it may still be running when this returns.
   */
  public void abortAndShutdown() {
    thread.abortAndShutdown();

    try {
      Thread.sleep(2000);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  public void requestSend(EmailFolder outbox, EmailFolder sentBox,
                          boolean notifySentOnSuccess) {
    thread.requestSend(outbox, sentBox, notifySentOnSuccess);
  }

  public void requestDownload(EmailFolder inBox) {
    thread.requestDownload(inBox);
  }

  public void requestDownload(EmailSummary originalSummary) {
    thread.requestDownload(originalSummary);
  }

  public void requestSynch() {
    thread.requestSynch();
  }

  public boolean isQueued(EmailPK pk) {
    return thread.isQueued(pk);
  }

  /**
   * Owns the remote, local and settings APIs. All state shared with callers lives in status, whose
   * monitor both guards that state and serves as the worker's wake-up signal.
   */
  private static final class CommunicationThread extends Thread {

    private final ServerStatus status = new ServerStatus();

    private final RemoteAPI remoteAPI;

    private final LocalAPI localAPI;

    private final SettingsAPI settingsAPI;

    private final ChangeEvent event;

    /**
     * One event and one wrapper are reused for every notification; the wrapper reads
     * changeListener when it runs on the event thread, not when it is queued.
     */
    private final Runnable runEventWrapper;

    private ChangeListener changeListener;

    private boolean notifySentOnSuccess;

    public CommunicationThread() {
      this.remoteAPI = APIFactory.getRemoteAPI();
      this.localAPI = APIFactory.getLocalAPI();
      this.settingsAPI = APIFactory.getApplicationSettings();
      this.event = new ChangeEvent(status);
      this.runEventWrapper =
          new Runnable() {
            public void run() {
              changeListener.stateChanged(event);
            }
          };

      // Two steps below normal priority, so background mail work competes less with the interface
      // thread.
      setPriority(NORM_PRIORITY - 2);
    }

    public ServerStatus getStatus() {
      return status;
    }

    public synchronized void setChangeListener(ChangeListener listener) {
      changeListener = listener;
    }

    /**
     * Only queues the notification. The listener reads the status under its monitor when it runs,
     * so it sees whatever state exists at that moment, which may already be past the state that
     * caused this ping.
     */
    public synchronized void pingListeners() {
      if (changeListener != null) {
        EventQueue.invokeLater(runEventWrapper);
      }
    }

    /**
     * Only the downloading, sending and negotiating states can be aborted. The state is just set
     * to ABORTING; the worker finishes the abort on its next pass, and any other state ignores the
     * call.
     */
    public void abort() {
      ServerStatus status = getStatus();

      synchronized (status) {
        if (status.canBeAborted()) {
          status.abort();
        }
      }
    }

    /**
     * Unlike abort this is unconditional, and the notify wakes a worker waiting in IDLE, ABORTED
     * or ERRORED so that it can see the shutdown flag and return.
     */
    public void abortAndShutdown() {
      ServerStatus status = getStatus();

      synchronized (status) {
        status.abortAndShutdown();
        status.notify();
      }
    }

    public void requestSend(EmailFolder outbox, EmailFolder sentBox,
                            boolean notifySentOnSuccess) {
      ServerStatus status = getStatus();

      synchronized (status) {
        // A send is accepted only when none is pending; otherwise the request, including its
        // notifySentOnSuccess choice, is dropped. Listeners are still pinged in both cases.
        if (status.canRequestSend()) {
          status.requestSend(outbox, sentBox);
          this.notifySentOnSuccess = notifySentOnSuccess;

          status.notify();
        }
      }

      pingListeners();
    }

    public void requestDownload(EmailFolder inBox) {
      ServerStatus status = getStatus();

      synchronized (status) {
        // Like send, a folder download is accepted only if no inbox download is already pending.
        if (status.canRequestDownloadFolder()) {
          status.requestDownload(inBox);

          status.notify();
        }
      }

      pingListeners();
    }

    public void requestDownload(EmailSummary originalSummary) {
      ServerStatus status = getStatus();

      synchronized (status) {
        // No guard here: every call appends a summary to the queue, so repeated requests for the
        // same email queue it more than once.
        status.requestDownload(originalSummary);

        status.notify();
      }

      pingListeners();
    }

    public void requestSynch() {
      ServerStatus status = getStatus();

      synchronized (status) {
        // Only a flag is set, so repeated synch requests collapse into one run.
        status.requestSynch();

        status.notify();
      }

      pingListeners();
    }

    public boolean isQueued(EmailPK pk) {
      ServerStatus status = getStatus();
      boolean isQueued;

      synchronized (status) {
        isQueued = status.isQueued(pk);
      }

      return isQueued;
    }

    /**
     * Each pass has two phases: it reads the state under the lock, then performs at most one
     * network step without the lock, so requests and aborts can be made during slow server calls.
     */
    public void run() {
      boolean hasNext;

      do {
        EmailFolder primaryFolder;
        EmailFolder secondaryFolder;
        EmailSummary nextEmailToUpdate = null;
        int currentStatus;
        Throwable error = null;

        synchronized (status) {
          currentStatus = status.getCurrentStatus();
          primaryFolder = status.getPrimaryFolder();
          secondaryFolder = status.getSecondaryFolder();

          switch (currentStatus) {
            case ServerStatus.IDLE:
            case ServerStatus.ABORTED:
            case ServerStatus.ERRORED:
              // Each time the worker goes quiet it closes the remote connection first. A failure
              // to close is reported too, which resets the status to ERRORED and discards any
              // pending work.
              try {
                remoteAPI.close();
              } catch (Exception e) {
                reportError("emailclient.failedLogoff.error", e);
                e.printStackTrace();
              }

              try {
                // Waiting releases the monitor until a request or shutdown calls notify; an
                // interrupt or spurious wake-up simply leads to another pass.
                status.wait();
              } catch (InterruptedException e) {
                //hasNext is checked just below
              }

              hasNext = ! status.isShuttingDown();
              if (! hasNext) {
                return;
              }

              // In a do-while, continue jumps to the condition, where hasNext is true here, so the
              // worker re-reads the status without pinging listeners.
              continue;

            case ServerStatus.ABORTING:
              // The worker completes the abort here: aborted() clears every pending request and
              // sets ABORTED, so the next pass waits.
              status.aborted();
              break;

            case ServerStatus.DOWNLOAD_BIG_EMAIL:
              // Takes the most recently queued summary, so large emails are fetched last-in
              // first-out.
              nextEmailToUpdate = status.popNextEmailToUpdate();
              break;

            //no-op
            case ServerStatus.SYNCH:
            case ServerStatus.SEND:
            case ServerStatus.NEG_SEND:
            case ServerStatus.NEG_DOWNLOAD:
            case ServerStatus.DOWNLOAD_FOLDER:
              break;

            default:
              throw new IllegalStateException("Unknown status " + currentStatus);
          }

          // Checked in working states as well, so after abortAndShutdown the worker stops before
          // starting another step.
          hasNext = ! status.isShuttingDown();
          if (! hasNext) {
            return;
          }
        }

        try {
          switch (currentStatus) {
            case ServerStatus.SEND:
              sendNextEmail(primaryFolder, secondaryFolder);
              break;

            case ServerStatus.NEG_SEND:
              negotiateSend(primaryFolder);
              break;

            case ServerStatus.DOWNLOAD_FOLDER:
              downloadNextEmail(primaryFolder);
              break;

            case ServerStatus.NEG_DOWNLOAD:
              negotiateDownload();
              break;

            case ServerStatus.DOWNLOAD_BIG_EMAIL:
              downloadBigEmail(nextEmailToUpdate);
              break;

            case ServerStatus.SYNCH:
              synchWithServer();
              break;

            //No-op - the rest are handled above
            case ServerStatus.ERRORED:
            case ServerStatus.IDLE:
            case ServerStatus.ABORTED:
            case ServerStatus.ABORTING:
              break;

            default:
              throw new IllegalStateException("Unknown status " + currentStatus);
          }
        } catch (EmailAuthenticationException eae) {
          // Each failure type maps to a message key. reportError switches the status to ERRORED,
          // which also clears every pending request, so one failure ends the whole queue. Because
          // the javax.mail and java.net types are subclasses of MessagingException and
          // IOException, the specific catches must come before those general ones.
          error = eae;
          reportError("emailclient.authFailed.error", eae);
        } catch (EmailNotFoundException enfe) {
          error = enfe;
          reportError("emailclient.emailDeleted.msg", enfe);
        } catch (EmailException ee) {
          error = ee;
          reportError("emailclient.sendfailed.msg", ee);
        } catch (AuthenticationFailedException e) {
          error = e;
          reportError("emailclient.authFailed.error", e);
        } catch (SendFailedException e) {
          error = e;
          reportError("emailclient.sendfailed.msg", e);
        } catch (MessagingException e) {
          error = e;
          reportError("emailclient.network.error", e);
        } catch (UnknownHostException e) {
          error = e;
          reportError("emailclient.unknownHost.error", e);
        } catch (NoRouteToHostException e) {
          error = e;
          reportError("emailclient.noRouteToHost.error", e);
        } catch (StreamCorruptedException e) {
          error = e;
          reportError("emailclient.network.error", e);
        } catch (IOException e) {
          error = e;

          // The class is matched by name, so this code needs no compile-time dependency on it; any
          // other IOException gets a null key, and the progress widget then shows its generic
          // error text.
          if (e.getClass().getName()
                  .equals("com.taldeTra.svc.networkmanager.NetworkManagerException")) {
            reportError("emailclient.network.error", e);
          } else {
            reportError(null, e);
          }
        } catch (OutOfMemoryError e) {
          error = e;
          reportError("emailclient.outOfSpace.error", e);
        } catch (ThreadDeath d) {
          error = d;
          // ThreadDeath is rethrown so that the thread really stops; the finally block still
          // prints the details first.
          throw d;
        } catch (Exception e) {
          error = e;

          // An unexpected exception gets the no-connection warning only when the remote API
          // reports that no connection is available; otherwise its key is null.
          String errorKey = ! remoteAPI.isConnectionAvailable() ?
              "emailclient.noConn.warn" : null;
          reportError(errorKey, e);
        } finally {
          if (null != error) {
            printMessages("--ServerCommunicationManager#run(): " + currentStatus, error);
          }
        }

        // One ping per step, so the listener can show progress after every email sent or
        // downloaded.
        pingListeners();
      } while (hasNext);
    }

    /**
     * Records a failure: errored() drops all pending work and sets ERRORED, and the key, which may
     * be null, is read later by the progress widget. On the next pass the worker closes the
     * connection and waits.
     */
    private void reportError(String key, Throwable error) {
      synchronized (status) {
        status.errored();
        status.setErrorKey(key);
      }
    }

    /**
     * Counts the emails on the server and publishes that count to EmailFolderScreen. For example,
     * a count of 3 sets the counters to 0 of 3 and moves on to DOWNLOAD_FOLDER. On failure the
     * count stays 0, so the finally block calls finishedDownload on an ABORTING status, which
     * turns it into ABORTED, and run then changes it to ERRORED with a message key.
     */
    private void negotiateDownload() throws EmailException, IOException {
      int numToDownload = 0;

      try {
        numToDownload = remoteAPI.countNumEmailsToDownload();
        EmailFolderScreen.newEmailCount = numToDownload;
      } catch (EmailAuthenticationException eae) {
        status.setCurrentStatus(ServerStatus.ABORTING);

        throw eae;
      } catch (EmailException ee) {
        status.setCurrentStatus(ServerStatus.ABORTING);

        throw ee;
      } finally {
        synchronized (status) {
          if (numToDownload == 0) {
            status.finishedDownload();
          } else {
            //Must check this wasn't aborted in the mean time
            if (status.getCurrentStatus() != ServerStatus.ABORTING) {
              status.setCurrentCount(0);
              status.setMaxCount(numToDownload);
              status.setCurrentStatus(ServerStatus.DOWNLOAD_FOLDER);
            }
          }
        }
      }
    }

    private void negotiateSend(EmailFolder outbox) {
      // The work to send is counted from the local outbox, not from the server.
      int numToSend = outbox.getNumEmails();

      synchronized (status) {
        // An empty outbox ends the send at once; finishedSending can still show the sent popup.
        if (numToSend == 0) {
          status.finishedSending();
        } else {
          //Must check this wasn't aborted in the mean time
          if (status.getCurrentStatus() != ServerStatus.ABORTING) {
            status.setCurrentCount(0);
            status.setMaxCount(numToSend);
            status.setCurrentStatus(ServerStatus.SEND);
          }
        }
      }
    }

    /**
     * Prints the header, then one line per exception along the cause chain, outermost first.
     */
    private void printMessages(String header, Throwable error) {
      System.err.println(header);

      while (null != error) {
        System.err.println("\t" + error.getMessage() +
            "[" + error.getClass().getName() + "]");

        error = error.getCause();
      }
    }

    /**
     * Downloads one email per call. For example, with a maximum of 3 the third stored email sets
     * the count to 3, and since 3 >= 3 the download finishes. A null result ends it early, when
     * the server has fewer emails than counted.
     */
    private void downloadNextEmail(EmailFolder inBox) throws MessagingException,
        IOException {
      try {
        Email email = remoteAPI.downloadNextEmail();

        //If this is null, the download is finished.
        if (email != null) {
          localAPI.addEmailToFolder(email, inBox);

          if (settingsAPI.deleteOnDownload()) {
            // Only fully downloaded emails are marked for deletion on the server; partial ones
            // remain there.
            if (email.isFullyDownloaded()) {
              remoteAPI.markEmailForDeletion(email.getEmailSummary(), true);
            }
          }

          int currentCount;
          synchronized (status) {
            currentCount = status.getCurrentCount();
            currentCount++;

            status.setCurrentCount(currentCount);

            if (currentCount >= status.getMaxCount()) {
              // If an abort arrived in the meantime, finishedDownload turns the ABORTING state
              // into ABORTED instead.
              status.finishedDownload();
            }
          }
        } else {
          synchronized (status) {
            status.finishedDownload();
          }
        }
      } catch (EOFException eof) {
        // The connection is closed but the status is left as it was, so the next pass calls this
        // method again with a fresh connection.
        printMessages("ServerCommunicationManager#downloadNextEmail()-->", eof);

        try {
          remoteAPI.close();
        } catch (EmailException ee) {
        }
      } catch (EmailException ee) {
        // Reported here, since run() never sees this EmailException.
        printMessages("ServerCommunicationManager#downloadNextEmail()-->", ee);
        reportError("emailclient.sendfailed.msg", ee);
      }
    }

    /**
     * Fetches the full copy of one queued email and replaces the local copy. The finally block
     * always finishes the step, which clears the in-progress key and then continues with the rest
     * of the queue, a pending inbox download, or the next task. This happens before any exception
     * reaches run.
     */
    private void downloadBigEmail(EmailSummary originalSummary) throws EmailException,
        MessagingException, IOException {
      try {
        Email email = remoteAPI.fetchEmail(originalSummary);

        localAPI.updateEmail(email);

        if (settingsAPI.deleteOnDownload()) {
          remoteAPI.markEmailForDeletion(email.getEmailSummary(),
              true);
        }
      } catch (EmailNotFoundException ene) {
        //This email has been deleted somehow.
        EmailPK pk = originalSummary.getPK();
        localAPI.removeEmailFromFolder(status.getPrimaryFolder(), pk, true);

        // The exception is rethrown after the local copy is removed, so run still reports the
        // deleted-email message.
        throw ene;
      } finally {
        synchronized (status) {
          status.finishedDownload();
        }
      }
    }

    private void sendNextEmail(EmailFolder outbox, EmailFolder sentBox)
        throws EmailException, MessagingException, IOException {
      // Reads only the first outbox entry on each call; because a sent email is moved out of the
      // outbox, the next call gets the next one.
      EmailSummary[] summaries =
          localAPI.getEmailsInFolder(outbox, null, 1).getMatchedEmails();
      // The send ends when the outbox is empty, not when the count reaches its maximum. For
      // example, with 2 emails the first two calls set the count to 1 and then 2, and the third
      // call finds the outbox empty and finishes.
      if (summaries.length == 0) {
        synchronized (status) {
          status.finishedSending();
        }
      } else {
        Email email = localAPI.getEmail(summaries[0]);
        remoteAPI.sendEmail(email);
        // The move happens only after a successful send, so an email that fails to send stays in
        // the outbox.
        localAPI.moveEmail(email, outbox, sentBox);

        synchronized (status) {
          int counter = status.getCurrentCount();
          counter++;

          status.setCurrentCount(counter);
        }
      }
    }

    /**
     * Handles each summary returned by the trash query: it is marked for deletion on the server,
     * or removed locally if the server refuses. A null result counts as no emails.
     */
    private void synchWithServer() throws EmailException, IOException {
      EmailFolder trashFolder = localAPI.selectFolder(EmailFolder.TRASH);

      final EmailSummary[] summaries =
          localAPI.getEmailsInFolder(trashFolder, null, 1).getMatchedEmails();
      final int count = (summaries == null) ? 0 : summaries.length;

      for (int i = 0; i < count; i++) {
        EmailSummary summary = summaries[i];

        if (! remoteAPI.markEmailForDeletion(summary, true)) {
          //Couldn't remove from server - remove locally
          localAPI.removeEmailFromFolder(trashFolder, summary.getPK(), true);
        }
      }

      synchronized (status) {
        status.finishedSynch();
      }
    }
  }

  /**
   * The state shared by the worker, the request methods and the progress widget, which synchronize
   * on this instance around most reads and writes. A non-null outBox, sentBox or inBox marks a
   * pending request, and currentStatus holds the step that is running.
   */
  public static final class ServerStatus {

    /**
     * Sitting idle.
     */
    public static final int IDLE = 0;

    /**
     * Aborting.
     */
    public static final int ABORTING = 1;

    /**
     * Aborted.
     */
    public static final int ABORTED = 2;

    /**
     * Downloading messages from a folder.
     */
    public static final int DOWNLOAD_FOLDER = 3;

    /**
     * Downloading a big email.
     */
    public static final int DOWNLOAD_BIG_EMAIL = 4;

    /**
     * Sending emails to the server and moving them to the sentbox.
     */
    public static final int SEND = 5;

    /**
     * Errored.
     */
    public static final int ERRORED = 6;

    /**
     * Negotiating a download.
     */
    public static final int NEG_DOWNLOAD = 7;

    /**
     * Negotiating a send.
     */
    public static final int NEG_SEND = 8;

    /**
     * Synching with server.
     */
    public static final int SYNCH = 9;

    /**
     * The highest state id.
     */
    public static final int MAX_STATE_ID = SYNCH;

    /**
     * Progress of the current send or download, shown by the widget as current out of maximum.
     */
    private int currentCount;

    private int maxCount;

    private int currentStatus = IDLE;

    private String errorKey;

    /**
     * The folders used by the current step, snapshotted by the worker on each pass; both are null
     * for big-email and synch steps.
     */
    private EmailFolder primaryFolder;

    private EmailFolder secondaryFolder;

    private EmailFolder outBox;

    private EmailFolder sentBox;

    private EmailFolder inBox;

    /**
     * Key of the large email being fetched now, kept so that isQueued still reports it after it
     * has been popped.
     */
    private EmailPK currentUpdatePK;

    /**
     * Queue of large emails to fetch, used as a stack because popping takes from the end.
     */
    private final List emailsToUpdate = new ArrayList(1);

    private boolean shutdownFlag;

    private boolean synchRequestedFlag;

    public int getCurrentStatus() {
      return currentStatus;
    }

    public int getCurrentCount() {
      return currentCount;
    }

    public void setErrorKey(String errorKey) {
      this.errorKey = errorKey;
    }

    public String getErrorKey() {
      return errorKey;
    }

    public int getMaxCount() {
      return maxCount;
    }

    public boolean isShuttingDown() {
      return shutdownFlag;
    }

    /**
     * True for the email being fetched or any still queued, found by a linear scan that stops at
     * the first match.
     */
    public boolean isQueued(EmailPK pk) {
      boolean queued = currentUpdatePK != null && currentUpdatePK.equals(pk);

      if (! queued) {
        for (Iterator iter = emailsToUpdate.iterator(); iter.hasNext() && ! queued;) {
          EmailSummary summary = (EmailSummary) iter.next();
          queued = summary.getPK().equals(pk);
        }
      }

      return queued;
    }

    public EmailSummary popNextEmailToUpdate() {
      int size = emailsToUpdate.size();

      if (size == 0) {
        return null;
      }

      size--;

      EmailSummary result = (EmailSummary) emailsToUpdate.remove(size);

      currentUpdatePK = result.getPK();

      return result;
    }

    /**
     * Clears every pending request and returns to IDLE. The counts, the error key, the in-progress
     * key and the shutdown flag are left as they are, and the widget calls this after showing an
     * abort or error.
     */
    void reset() {
      outBox = null;
      sentBox = null;

      inBox = null;

      primaryFolder = null;
      secondaryFolder = null;
      synchRequestedFlag = false;

      emailsToUpdate.clear();

      currentStatus = IDLE;
    }

    private void setCurrentStatus(int state) {
      currentStatus = state;
    }

    private void setCurrentCount(int count) {
      currentCount = count;
    }

    private void setMaxCount(int maxCount) {
      this.maxCount = maxCount;
    }

    private EmailFolder getPrimaryFolder() {
      return primaryFolder;
    }

    private EmailFolder getSecondaryFolder() {
      return secondaryFolder;
    }

    private boolean canBeAborted() {
      switch (currentStatus) {
        case DOWNLOAD_FOLDER:
        case DOWNLOAD_BIG_EMAIL:
        case SEND:
        case NEG_DOWNLOAD:
        case NEG_SEND:
          return true;

        default:
          return false;
      }
    }

    /**
     * A new send is allowed only once the previous send's outbox has been cleared by
     * finishedSending or reset.
     */
    private boolean canRequestSend() {
      return outBox == null;
    }

    private boolean canRequestDownloadFolder() {
      return inBox == null;
    }

    private void abort() {
      currentStatus = ABORTING;
    }

    private void abortAndShutdown() {
      shutdownFlag = true;

      abort();
    }

    /**
     * Callers check canRequestSend first, and this throws if a send is already pending. The send
     * starts at once only from a quiet state; otherwise it waits for moveOntoNextTask.
     */
    private void requestSend(EmailFolder outbox, EmailFolder sentbox) {
      if (outBox != null || sentBox != null) {
        throw new IllegalStateException("");
      } else {
        outBox = outbox;
        sentBox = sentbox;

        switch (currentStatus) {
          case IDLE:
          case ABORTED:
          case ERRORED:
            currentStatus = NEG_SEND;
            primaryFolder = outbox;
            secondaryFolder = sentbox;
            break;

          default:
          //No-op
        }
      }
    }

    /**
     * Same pattern as requestSend, guarded by canRequestDownloadFolder.
     */
    private void requestDownload(EmailFolder inbox) {
      if (inBox != null) {
        throw new IllegalStateException("");
      } else {
        inBox = inbox;

        switch (currentStatus) {
          case IDLE:
          case ABORTED:
          case ERRORED:
            currentStatus = NEG_DOWNLOAD;
            primaryFolder = inbox;
            secondaryFolder = null;
            break;

          default:
          //No-op
        }
      }
    }

    /**
     * Begins fetching at once only from a quiet state; during other work the summary waits in the
     * queue.
     */
    private void requestDownload(EmailSummary originalSummary) {
      emailsToUpdate.add(originalSummary);

      switch (currentStatus) {
        case IDLE:
        case ABORTED:
        case ERRORED:
          currentStatus = DOWNLOAD_BIG_EMAIL;
          primaryFolder = null;
          secondaryFolder = null;
          break;

        default:
        //No-op
      }
    }

    private void requestSynch() {
      synchRequestedFlag = true;

      switch (currentStatus) {
        case IDLE:
        case ABORTED:
        case ERRORED:
          currentStatus = SYNCH;
          primaryFolder = null;
          secondaryFolder = null;
          break;

        default:
        //No-op
      }
    }

    /**
     * A big-email step stays in DOWNLOAD_BIG_EMAIL while the queue has more entries, or switches
     * to an inbox download that was requested meanwhile. Otherwise inBox is cleared before
     * moveOntoNextTask runs, so the finished download is not picked again.
     */
    private void finishedDownload() {
      switch (currentStatus) {
        case ABORTING:
          aborted();
          break;

        case DOWNLOAD_FOLDER:
        case NEG_DOWNLOAD:
        case DOWNLOAD_BIG_EMAIL:
          if (currentStatus == DOWNLOAD_BIG_EMAIL) {
            currentUpdatePK = null;

            //If there's any more, finish them off.
            if (emailsToUpdate.size() != 0) {
              break;
            }

            //If there's any new emails, go and download them.
            if (inBox != null) {
              currentStatus = NEG_DOWNLOAD;
              primaryFolder = inBox;
              secondaryFolder = null;
              break;
            }
          }

          //Otherwise, finished downloading everything.
          inBox = null;
          moveOntoNextTask();
          break;

        default:
          throw new IllegalStateException();
      }
    }

    /**
     * Optionally shows the sent popup, then clears the flag and the error key, releases the outbox
     * so that a new send can be requested, and moves on. The nested lock on this instance is
     * re-entrant for callers that already hold it.
     */
    private void finishedSending() {
      switch (currentStatus) {
        case ABORTING:
          aborted();
          break;

        case SEND:
        case NEG_SEND:
          synchronized (this) {
            CommunicationThread thread =
                ServerCommunicationManager.getInstance().thread;

            if (thread.notifySentOnSuccess) {
              EmailTheme theme = EmailTheme.getInstance();

              new PopupWindow(theme.i18n("emailclient.sent.msg"));
            }

            setErrorKey(null);
            thread.notifySentOnSuccess = false;
          }

          outBox = null;
          sentBox = null;

          moveOntoNextTask();
          break;

        default:
          throw new IllegalStateException();
      }
    }

    /**
     * Being called in any state other than SYNCH is treated as an illegal state.
     */
    private void finishedSynch() {
      switch (currentStatus) {
        case SYNCH:
          synchRequestedFlag = false;
          moveOntoNextTask();
          break;

        default:
          throw new IllegalStateException();
      }
    }

    /**
     * Chooses the next task in a fixed order: inbox download, queued large emails, send, synch,
     * and finally idle. For example, if a send finishes while both an inbox download and a synch
     * are pending, the download runs first and the synch waits until it ends.
     */
    private void moveOntoNextTask() {
      if (inBox != null) {
        currentStatus = NEG_DOWNLOAD;
        primaryFolder = inBox;
        secondaryFolder = null;
      } else if (emailsToUpdate.size() != 0) {
        currentStatus = DOWNLOAD_BIG_EMAIL;
        primaryFolder = null;
        secondaryFolder = null;
      } else if (outBox != null && sentBox != null) {
        currentStatus = NEG_SEND;
        primaryFolder = outBox;
        secondaryFolder = sentBox;
      } else if (synchRequestedFlag) {
        currentStatus = SYNCH;
        primaryFolder = null;
        secondaryFolder = null;
      } else {
        currentStatus = IDLE;
        primaryFolder = null;
        secondaryFolder = null;
      }
    }

    /**
     * Discards all pending work; the widget's later reset returns the state to IDLE.
     */
    private void aborted() {
      reset();

      currentStatus = ABORTED;
    }

    private void errored() {
      reset();

      currentStatus = ERRORED;
    }
  }

}
