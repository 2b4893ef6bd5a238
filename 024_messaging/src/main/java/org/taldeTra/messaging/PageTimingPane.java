package org.taldeTra.messaging;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerListModel;

import org.taldeTra.basickit.swing.PopupWindow;

/**
 * A popup for setting the display time of a page. Setting a page time
 * clears any timing defined on the page's items.
 */

class PageTimingPane extends AbstractTimingPane {

  /**
   * Opens with MAXIMUM selected.
   */
  PageTimingPane(MessageEditorView view) {
    this.view = view;
    timeSpinner.setValue(MAXIMUM);
  }

  PageTimingPane(MessageEditorView view, int duration) {
    this.view = view;
    // The converted string must be one of the spinner list entries, or SpinnerListModel rejects it
    // with IllegalArgumentException.
    timeSpinner.setValue(durationToSpinnerString(duration));
  }

  protected JComponent makeMessage() {
    JPanel timingPane = new JPanel();
    timingPane.setLayout(new BoxLayout(timingPane, BoxLayout.Y_AXIS));
    String msg = resources.getString("EnterPageTime");
    JTextArea tarea = new JTextArea(msg);
    tarea.setLineWrap(true);
    tarea.setWrapStyleWord(true);
    // focus is disabled so no focus border is drawn over the text
    tarea.setFocusable(false);
    tarea.setEditable(false);
    tarea.setOpaque(false);
    // Four rows leave room for the wrapped message.
    tarea.setRows(4); // this is to ensure message wraps
    timingPane.add(tarea);
    // Choices are strings, converted back with spinnerStringToDuration(). MAXIMUM is the last
    // entry.
    String[] list = new String[] {"1", "2", "3", "5", "8", "10", "20", MAXIMUM};
    timeSpinner = new JSpinner(new SpinnerListModel(list));
    timingPane.add(timeSpinner);
    return timingPane;
  }

  protected void setTiming() {
    setPageDisplayTime(getPageDisplayTime());
  }

  private int getPageDisplayTime() {
    return spinnerStringToDuration((String) timeSpinner.getValue());
  }

  /**
   * The page time is always applied. Item timing is cleared, and the warning shown, only when some
   * exists.
   */
  private void setPageDisplayTime(int duration) {
    view.setPageDuration(duration);
    if (hasItemTiming()) {
      clearItemTiming();
      PopupWindow.showPopupWindow(
        resources.getString("AddPageTimingWarning"));
    }
  }

  private boolean hasItemTiming() {
    return view.hasItemTiming();
  }

  private void clearItemTiming() {
    view.clearItemTiming();
  }

  private MessageEditorView view;
  /**
   * Declared without an initializer, so a value assigned while the superclass constructor runs is
   * not overwritten afterwards.
   */
  private JSpinner timeSpinner;

}
