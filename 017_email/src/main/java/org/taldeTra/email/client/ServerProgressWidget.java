/*
 * A vertical panel holding a message label and a progress bar that mirror the worker's
 * ServerStatus. It hides itself while idle, and when a job ends by abort or error it shows the
 * message in a popup.
 */
package org.taldeTra.email.client;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.email.client.ServerCommunicationManager.ServerStatus;

final class ServerProgressWidget extends Box {

  private final JLabel msgWidget = new JLabel();

  private final JProgressBar progressWidget = new JProgressBar();

  /**
   * Called on the event thread through the worker's invokeLater; it snapshots the status under its
   * monitor so the count, maximum and state are consistent.
   */
  private final ChangeListener listener = new ChangeListener() {
    /**
     * The state seen on the previous change; starts as ServerStatus#IDLE.
     */
    private int prev_state = ServerStatus.IDLE;

    public final void stateChanged(ChangeEvent event) {
      final ServerStatus source = getSource(event);

      int currentCount;
      int maxCount;
      int currentState;
      String msgKey;
      boolean isVisible;
      boolean isDeterminate;

      synchronized (source) {
        currentCount = source.getCurrentCount();
        maxCount = source.getMaxCount();
        currentState = source.getCurrentStatus();

        switch (currentState) {
          case ServerStatus.ABORTING:
            isVisible = true;
            msgKey = "emailclient.serverStatusAborting.txt";
            isDeterminate = true;

            break;

          case ServerStatus.ABORTED:
            isVisible = false;
            msgKey = "emailclient.serverStatusAborted.txt";
            isDeterminate = true;

            // Resetting here acknowledges the abort, so the status returns to IDLE and the next
            // ping shows nothing more.
            source.reset();
            break;

          case ServerStatus.ERRORED:
            isVisible = false;
            // The error key set by the worker takes priority, and a null key falls back to the
            // generic error text.
            msgKey = source.getErrorKey();
            isDeterminate = true;

            if (msgKey == null) {
              msgKey = "emailclient.serverStatusErrored.txt";
            }

            source.reset();
            break;

          case ServerStatus.NEG_SEND:
            isVisible = true;
            msgKey = "emailclient.serverStatusNegSend.txt";
            isDeterminate = true;

            break;

          case ServerStatus.NEG_DOWNLOAD:
            isVisible = true;
            msgKey = "emailclient.serverStatusNegDownload.txt";
            isDeterminate = true;

            break;

          case ServerStatus.SEND:
            isVisible = true;
            isDeterminate = true;

            msgKey = "emailclient.serverStatusSend.txt";
            break;

          case ServerStatus.DOWNLOAD_BIG_EMAIL:
            isVisible = true;
            msgKey = "emailclient.serverStatusDownloadBigEmail.txt";
            // Large-email fetches and synchs have no count, so the bar runs in indeterminate mode.
            isDeterminate = false;

            break;

          case ServerStatus.SYNCH:
            isVisible = true;
            msgKey = "emailclient.serverStatusSynch.txt";
            isDeterminate = false;

            break;

          case ServerStatus.DOWNLOAD_FOLDER:
            isVisible = true;
            msgKey = "emailclient.serverStatusDownload.txt";
            isDeterminate = true;

            break;

          case ServerStatus.IDLE:
            isVisible = false;
            msgKey = null;
            isDeterminate = true;

            break;

          default:
            throw new IllegalStateException("Unknown status " + currentState);
        }
      }

      if (isDeterminate) {
        progressWidget.setIndeterminate(false);
        progressWidget.setMinimum(0);
        progressWidget.setMaximum(maxCount);
        progressWidget.setValue(currentCount);
      } else {
        progressWidget.setIndeterminate(true);
      }

      if (msgKey != null) {
        // Shows the item in progress, one past the completed count and capped at the maximum. For
        // example, a count of 2 of 5 shows 3 of 5, and 5 of 5 stays 5. With a maximum of 0 the
        // result is min(0, currentCount).
        int countNo = currentCount + 1;
        countNo = Math.min(maxCount, maxCount == 0 ? currentCount : countNo);

        String msg = translateMessage(msgKey, countNo, maxCount);

        // The aborted and errored states hide the panel, so their message is also shown as a popup
        // so that it is not lost.
        if (! isVisible) {
          new PopupWindow(msg);
        }

        msgWidget.setText(msg);
      }

      setVisible(isVisible);

      prev_state = currentState;
    }

    private ServerStatus getSource(ChangeEvent event) {
      return (ServerStatus) event.getSource();
    }
  };

  /**
   * Starts hidden until the first non-idle state arrives.
   */
  public ServerProgressWidget() {
    super(BoxLayout.Y_AXIS);

    add(msgWidget);
    add(progressWidget);
    add(Box.createVerticalStrut(5));

    progressWidget.setOrientation(JProgressBar.HORIZONTAL);
    setVisible(false);
  }

  public ChangeListener getChangeListener() {
    return listener;
  }

  /**
   * The count and the maximum are passed as arguments to the localised message.
   */
  private String translateMessage(String key, int count, int maxCount) {
    return EmailTheme.getInstance().i18n(key, new Integer(count),
        new Integer(maxCount));
  }
}
