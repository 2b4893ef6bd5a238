/*
 * Puts either the settings JList or a message label into the viewport, depending on whether the
 * list model is empty. The check runs in the constructor and again on every validate(), so the
 * view switches when the list contents change. The label gets its own Escape binding that sends
 * CANCEL_CMD to the given listener.
 */
package org.taldeTra.gprs_settings;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class GprsSettingsListScrollPane extends JScrollPane
{

	public GprsSettingsListScrollPane(ActionListener listener, JList list, String emptyMessage)
	{
		this.listener = listener;
		this.list = list;
		label = new JLabel(emptyMessage);
		updateView();
		registerLabel();
	}//constructor GprsSettingsListScrollPane


	/**
	 * The view is replaced only when it differs from the wanted one, so validating repeatedly does
	 * not rebuild the viewport.
	 */
	private void updateView()
	{
		Component currentChild = getViewport().getView();
		if (list.getModel().getSize() == 0)
		{
			if (currentChild != label)
			{
				setViewportView(label);
			}
		} else
		{
			if (currentChild != list)
			{
				setViewportView(list);
			}
		}
	}//updateView


	private void registerLabel()
	{
		// Register the cancel action.
		KeyStroke cancelKey = KeyStroke.getKeyStroke(VK_CANCEL, 0);
		label.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(cancelKey, CANCEL_CMD);
		label.registerKeyboardAction(listener, CANCEL_CMD, cancelKey, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// The label must be focusable for its WHEN_ANCESTOR_OF_FOCUSED_COMPONENT binding to fire
		// while the list is not shown.
		label.setFocusable(true);
	}//registerLabel


	public void validate()
	{
		// The view is refreshed before the layout pass, so the layout uses whichever component is
		// current.
		updateView();
		super.validate();
	}//validate


	private ActionListener listener;
	private JList list;
	private JLabel label;

	public static final int VK_CANCEL = KeyEvent.VK_ESCAPE;
	public static final String CANCEL_CMD = "cancel";

}//GprsSettingsListScrollPane
