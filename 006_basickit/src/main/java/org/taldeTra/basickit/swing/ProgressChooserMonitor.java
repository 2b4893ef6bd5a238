package org.taldeTra.basickit.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.Timer;

/**
 *  This class implements a <I>progress chooser</I> that monitors the progress
 *  of some operation by displaying a {@code JOptionPane} internal frame
 *  with a {@code JProgressBar}.
 */
public class ProgressChooserMonitor implements ActionListener
{
	/**
	 *  Constructor that specifies an upper and lower bound for the progress
	 *  value.  The progress chooser is closed when the progress value reaches
	 *  the maximum value, or {@code close} is called.  To give the underlying
	 *  operation time to complete without the monitor popping up, the popup
	 *  is only created from {@code setProgress} when the elapsed time since
	 *  creation is at least {@code millisToDecideToPopup} milliseconds,
	 *  <B>AND</B> the estimated total time is at least {@code millisToPopup}
	 *  milliseconds (or no progress beyond the minimum has been made yet).
	 *  <P>
	 *  For example:
	 *  <PRE>
	 *
	 *      void calculate(Object[] stuff)
	 *      {
	 *          //  Create a progress monitor for progress values from 0 to 100.
	 *          ProgressChooserMonitor pcm = new ProgressChooserMonitor(myFrame, "In progress...", "Now processing stuff...", "", 0, 100, true);
	 *
	 *          for (int i = 0, len = stuff.length; i < len; i++)
	 *          {
	 *              try
	 *              {
	 *                  //  Run some processing for each piece of stuff.
	 *                  stuff[i].calculate();
	 *              }
	 *              finally
	 *              {
	 *                  //  Update the progress and see if it was cancelled.
	 *                  pcm.setProgress(i);
	 *                  if (pcm.isCanceled())
	 *                     return;
	 *              }
	 *          }
	 *
	 *          //  Close the monitor when done.
	 *          pcm.close();
	 *      }
	 *  </PRE>
	 *
	 *  @param    parentComponent  The component that will be the parent of
	 *            this progress chooser.
	 *  @param    title  The message to display in the dialog's title bar.
	 *  @param    messageText  A descriptive message to display in the
	 *            dialog, above the note.
	 *  @param    noteText  A line of text to display below the descriptive
	 *            message, that can rapidly be updated through the
	 *            {@code setNote} method.
	 *  @param    minimum  The lower bound for the progress value.
	 *  @param    maximum  The upper bound for the progress value.
	 *  @param    usesCancelButton  {@code true} to display a {@code Cancel}
	 *            button, {@code false} otherwise.
	 */
	public ProgressChooserMonitor(Component parentComponent, String title, String messageText, String noteText, int minimum, int maximum, boolean usesCancelButton)
	{
		//  Keep track of creation time for the estimation algorithms.
		startTime = System.currentTimeMillis();
		// The indeterminate constructors never set minimum, maximum or startTime, so these stay 0
		// there.
		this.minimum = minimum;
		this.maximum = maximum;

		//  How much progress before stuff gets written when not indeterminate.
		this.reportDelta = (maximum - minimum) / 100;
		// Integer division, e.g. 0..1000 gives 10, so setProgress acts only on every 10th unit;
		// any range under 100 gives 0 and is raised to 1.
		if (reportDelta < 1)
			reportDelta = 1;
		this.parentComponent = parentComponent;
		this.title = title;

		//  Set up the GUI components.
		message = makeTextArea(messageText);
		dynamicTextArea = makeTextArea(noteText);
		this.usesCancelButton = usesCancelButton;
	}

	/**
	 *  Convenience constructor, for indeterminate value.  The
	 *  {@code ProgressChooserMonitor} will be in an <I>indeterminate</I>
	 *  state until {@code close} is called, and the popup is created
	 *  immediately.
	 *
	 *  @param    parentComponent  The component that will be the parent of
	 *            this progress chooser.
	 *  @param    title  The message to display in the dialog's title bar.
	 *  @param    messageText  A descriptive message to display in the
	 *            dialog, above the note.
	 *  @param    noteText  A line of text to display below the descriptive
	 *            message, that can rapidly be updated through the
	 *            {@code setNote} method.
	 *  @param    usesCancelButton  {@code true} to display a {@code Cancel}
	 *            button, {@code false} otherwise.
	 */
	public ProgressChooserMonitor(Component parentComponent, String title, String messageText, String noteText, boolean usesCancelButton)
	{
		this.parentComponent = parentComponent;
		this.title = title;

		//  Set up the GUI components.
		message = makeTextArea(messageText);
		dynamicTextArea = makeTextArea(noteText);
		this.usesCancelButton = usesCancelButton;

		//  Leave the progress bar indetermined.
		isIndeterminate = true;

		//  Set up the GUI component.
		showNow(0);
	}

	/**
	 *  Convenience constructor, for indeterminate value with a
	 *  specified time delay before popup.  The {@code ProgressChooserMonitor}
	 *  will be in an <I>indeterminate</I> state until {@code close} is
	 *  called, and the popup is created after the period of
	 *  {@code delayMillis} milliseconds.
	 *
	 *  @param    parentComponent  The component that will be the parent of
	 *            this progress chooser.
	 *  @param    title  The message to display in the dialog's title bar.
	 *  @param    messageText  A descriptive message to display in the
	 *            dialog, above the note.
	 *  @param    noteText  A line of text to display below the descriptive
	 *            message, that can rapidly be updated through the
	 *            {@code setNote} method.
	 *  @param    delayMillis  Specifies the number of milliseconds to
	 *            delay before the popup is created.
	 *  @param    usesCancelButton  {@code true} to display a {@code Cancel}
	 *            button, {@code false} otherwise.
	 */
	public ProgressChooserMonitor(Component parentComponent, String title, String messageText, String noteText, int delayMillis, boolean usesCancelButton)
	{
		this.parentComponent = parentComponent;
		this.title = title;

		//  Set up the GUI components.
		message = makeTextArea(messageText);
		dynamicTextArea = makeTextArea(noteText);
		this.usesCancelButton = usesCancelButton;

		//  Leave the progress bar indetermined.
		isIndeterminate = true;

		//  Set up the GUI component.
		showNow(delayMillis);
	}

	/**
	 *  Creates a wrapping, read-only, transparent text area.
	 */
	private JTextArea makeTextArea(String text)
	{
		JTextArea textArea = new JTextArea(text);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);
		textArea.setFocusable(false);
		textArea.setOpaque(false);
		return textArea;
	}

	/**
	 *  Indicate the progress.
	 *
	 *  @param    progress  The value for where we're at between the
	 *            minimum and maximum.  Assumed to be monotonically
	 *            increasing.
	 */
	public void setProgress(int progress)
	{
		// Reaching maximum closes the monitor. Otherwise a value counts only if it is at least
		// reportDelta past the last one shown, and lastDisplayed starts at 0, not at minimum.
		if (progress >= maximum)
			close();
		else if (progress >= lastDisplayed + reportDelta)
		{
			//  Update the last progress value.
			lastDisplayed = progress;

			//  Show the progress if the popup exists, otherwise decide
			//  whether to create it.
			if (progressBar != null)
			{
				// A non-null progressBar means the popup exists, so later progress only moves the
				// bar.
				progressBar.setValue(lastDisplayed);
			}
			else
			{
				long elapsed = (int)(System.currentTimeMillis() - startTime);
				if (elapsed >= millisToDecideToPopup)
				{
					int estimatedTimeToGo;
					// Estimates the total run time, not the time left. E.g. 600 ms elapsed at 10
					// of 0..100 gives 600 * 100 / 10 = 6000 ms, which is at least the default
					// 2000, so the popup is shown. At minimum there is no rate yet, and using
					// millisToPopup makes the test below pass.
					if (progress > minimum)
						estimatedTimeToGo = (int)(elapsed * (maximum - minimum) / (progress - minimum));
					else
						estimatedTimeToGo = millisToPopup;

					//  If the operation is friendly and quick to progress, don't
					//  bother showing the dialog.
					if (estimatedTimeToGo >= millisToPopup)
					{
						//  Popup the progress dialog now.
						showPopup();
					}
				}
			}
		}
	}

	/**
	 *  Create the pop-up interface.
	 */
	private void showPopup()
	{
		// Once this is set, setProgress stops deciding and only updates the bar.
		progressBar = new JProgressBar();
		progressBar.setStringPainted(true);
		// The indeterminate bar gets no range, so its value is never set.
		if (isIndeterminate)
			progressBar.setIndeterminate(true);
		else
		{
			progressBar.setMinimum(minimum);
			progressBar.setMaximum(maximum);
		}

		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;

		//  Put the message first, which is typically a plain old message.
		gbc.weighty = 0.7;
		// Weights 0.7 and 0.3 split extra height between message and note.
		mainPanel.add(message, gbc);

		//  Put the dynamic text area second, under the static message.
		gbc.weighty = 0.3;
		// A fixed gridx with gridy left RELATIVE puts the note in the row below the message, not
		// beside it.
		gbc.gridx = 0;
		mainPanel.add(dynamicTextArea, gbc);

		JPanel pane = new JPanel(new BorderLayout());
		pane.add(mainPanel, BorderLayout.CENTER);
		pane.add(progressBar, BorderLayout.SOUTH);

		//  Add the "cancel" button, but only support one button currently.
		//  An "Ok" button seems unnecessary.  So specify an object array
		//  with just one element: cancelOption.
		if (usesCancelButton)
			cancelOption[0] = resources.getString("Cancel");
		// The options array always has one slot. isCanceled compares the pane's value with that
		// slot, so the string placed here is what a click returns. Without a cancel button the
		// slot stays null.
		optionPane = new JOptionPane(pane, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, cancelOption, null);

		//  Hook up the change listeners that were registered before the
		//  option pane existed.
		if (changeListenerList != null)
			for (int i = 0; i < changeListenerList.size(); i++)
				optionPane.addPropertyChangeListener((PropertyChangeListener)changeListenerList.get(i));

		//  Use an internal frame, so users can keep busy while the
		//  operation completes.
		internalFrame = optionPane.createInternalFrame(parentComponent, title);

		// No button means no way to cancel, so the close box and Escape are removed too.
		if (!usesCancelButton)
		{
			//  If there is no button, the frame can't be closed and the
			//  escape key is disabled.
			internalFrame.setClosable(false);
			// Escape with no modifiers, removed from both the pane and the frame.
			KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			optionPane.unregisterKeyboardAction(stroke);
			internalFrame.unregisterKeyboardAction(stroke);
		}
	}

	/**
	 *  Keeps track of the {@code PropertyChangeListener}s to transfer to
	 *  the {@code JOptionPane} if/when it is created.
	 */
	private List getChangeListenerList()
	{
		// Only needed when listeners arrive before the popup, so it is created on first use.
		if (changeListenerList == null)
			changeListenerList = new ArrayList();
		return changeListenerList;
	}

	/**
	 *  Registers a property change listener to perform an action on using the
	 *  dialog.  See {@code JOptionPane} for more the property change
	 *  propagated.
	 *
	 *  @param  listener  The listener of choice to hook up.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// Before the popup exists, listeners are queued and attached in showPopup.
		if (optionPane != null)
			optionPane.addPropertyChangeListener(listener);
		else
			getChangeListenerList().add(listener);
	}

	/**
	 *  Consider the operation complete, closing the progress monitor if it
	 *  is open.
	 */
	public void close()
	{
		// Stops a pending delayed popup so it cannot appear after close.
		if (timer != null)
			timer.stop();
		if (internalFrame != null)
		{
			internalFrame.setVisible(false);
			internalFrame.dispose();
			internalFrame = null;
			optionPane = null;

			//  Disable progress bar, and get rid of it to prevent double
			//  stop afterwards.
			if (progressBar != null)
			{
				// Turns off the indeterminate animation before the bar is dropped.
				progressBar.setIndeterminate(false);
				progressBar = null;
			}
		}
		// After this, setNote does nothing.
		dynamicTextArea = null;
	}

	/**
	 *  Check whether the user has pressed the cancel button.
	 *
	 *  @return  {@code true} if the user pressed the cancel button.
	 */
	public boolean isCanceled()
	{
		// Always false before the popup appears and after close.
		if (optionPane != null)
		{
			Object value = optionPane.getValue();
			// The value is null until the user picks an option.
			return value != null && cancelOption.length > 0 && value.equals(cancelOption[0]);
		}
		else
			return false;
	}

	/**
	 *  Specifies the number of milliseconds to wait to decide whether a
	 *  progress chooser should pop up or not.  If the elapsed time since
	 *  creation is less than this threshold when {@code setProgress} is
	 *  called, the progress indicator is not shown.
	 */
	public void setMillisToDecideToPopup(int millisToDecideToPopup)
	{
		this.millisToDecideToPopup = millisToDecideToPopup;
	}

	/**
	 *  Gets the number of milliseconds to wait to decide whether a
	 *  progress chooser should pop up or not.  See
	 *  {@code setMillisToDecideToPopup} for details.
	 */
	public int getMillisToDecideToPopup()
	{
		return millisToDecideToPopup;
	}

	/**
	 *  Specifies the minimum time to wait before it is considered worth
	 *  popping up a progress indicator.  If it is estimated that the
	 *  operation will take at least the number of milliseconds
	 *  specified, then the progress indicator will be engaged.
	 */
	public void setMillisToPopup(int millisToPopup)
	{
		this.millisToPopup = millisToPopup;
	}

	/**
	 *  Gets the minimum time to wait before it is considered worth
	 *  popping up a progress indicator.  See {@code setMillisToPopup}
	 *  for details.
	 */
	public int getMillisToPopup()
	{
		return millisToPopup;
	}

	/**
	 *  A dynamic change to the maximum absolute bound for the progress
	 *  value, that terminates this progress monitor when reached.
	 *
	 *  @see #ProgressChooserMonitor
	 */
	public void setMaximum(int maximum)
	{
		// Neither reportDelta nor the range of a bar already shown is recalculated.
		this.maximum = maximum;
	}

	/**
	 *  Gets the maximum absolute bound for the progress value, that
	 *  terminates this progress monitor when reached.
	 *
	 *  @see #ProgressChooserMonitor
	 */
	public int getMaximum()
	{
		return maximum;
	}

	/**
	 *  A dynamic change to the minimum absolute bound for the progress
	 *  value.
	 *
	 *  @see #ProgressChooserMonitor
	 */
	public void setMinimum(int minimum)
	{
		this.minimum = minimum;
	}

	/**
	 *  Gets the minimum absolute bound for the progress value.
	 *
	 *  @see #ProgressChooserMonitor
	 */
	public int getMinimum()
	{
		return minimum;
	}

	/**
	 *  Set the text for a note that appears in the monitor.  This
	 *  field can be rapidly changing as it is designed to give
	 *  a constantly changing description of the progress at a
	 *  given instant.
	 */
	public void setNote(String note)
	{
		// No-op after close.
		if (dynamicTextArea != null)
		{
			dynamicTextArea.setText(note);
			if (optionPane != null)
				optionPane.validate();
		}
	}

	/**
	 *  Gets the text of a note that appears in the monitor.
	 *
	 *  @see #setNote
	 */
	public String getNote()
	{
		return dynamicTextArea != null ? dynamicTextArea.getText() : null;
	}

	/**
	 *  Creates the popup now, or after the given delay.
	 */
	private void showNow(int delayMillis)
	{
		// Zero shows the popup at once, inside the constructor.
		if (delayMillis == 0)
			showPopup();
		else
		{
			// One-shot Swing timer; actionPerformed runs on the event dispatch thread.
			timer = new Timer(delayMillis, this);
			timer.setRepeats(false);
			timer.start();
		}
	}

	/**
	 *  Implementation of {@code ActionListener}, to start the interface.
	 */
	public void actionPerformed(ActionEvent e)
	{
		//  Fired by the delay timer to create the popup.
		showPopup();
	}

	/**
	 * The base name finds the resources classes in this package, with a locale suffix when one
	 * matches.
	 */
	private final ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/basickit/swing/resources");
	private long startTime;
	/**
	 * Defaults: decide after 500 ms, show only if the whole run is estimated at 2000 ms or more.
	 */
	private int millisToDecideToPopup = 500, millisToPopup = 2000;
	private int lastDisplayed, reportDelta;
	private Component parentComponent;
	private String title;
	private JTextArea message;
	private int minimum, maximum;
	private boolean usesCancelButton;
	private JInternalFrame internalFrame;
	private Object[] cancelOption = new Object[1];
	private JOptionPane optionPane;
	private JProgressBar progressBar;

	//  The note text shown below the message, updated through setNote().
	private JTextArea dynamicTextArea;

	//  Used to delay the popup for the delayed indeterminate constructor.
	private Timer timer;
	/**
	 * Set only by the indeterminate constructors; stays false for the ranged one.
	 */
	private boolean isIndeterminate;
	private ArrayList changeListenerList;
}
