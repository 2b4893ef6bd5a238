/*
 * Shows a SIM toolkit message as a read-only, word-wrapped text area centred in a host panel; the
 * MiniApp start, pause and destroy steps do nothing, and the app takes no focus or arrow keys.
 */
package org.taldeTra.simToolkit;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.taldeTra.miniapp.MiniApp;
import org.taldeTra.miniapp.MiniAppException;

public class SimToolkit implements MiniApp
{
	private JPanel parentPanel;
	private JTextArea simToolkitText;
	
	public SimToolkit(JPanel parentPanel)
	{
		this.parentPanel = parentPanel;
	}

	/**
	 * Must run before setSIMToolkitMessage, because the text area is only created here.
	 */
	public void initMiniApp() throws MiniAppException
	{
		this.parentPanel.setLayout(new GridBagLayout());
			
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		
		simToolkitText = new JTextArea();
		simToolkitText.setOpaque(false);
		// Not focusable, so the text behaves like a label and never takes keyboard focus.
		simToolkitText.setFocusable(false);
		simToolkitText.setWrapStyleWord(true);
		simToolkitText.setEditable(false);
		simToolkitText.setLineWrap(true);
		
		parentPanel.add(simToolkitText, c);
	}

	public void startMiniApp() throws MiniAppException
	{
	}

	public void pauseMiniApp() throws MiniAppException
	{
	}

	public void destroyMiniApp() throws MiniAppException
	{
	}

	@Override
	public boolean handleArrowKey(int keyCode)
	{
		// Returning false reports the arrow key as not handled.
		return false;
	}

	@Override
	public void setListener(ActionListener listener)
	{
	}

	@Override
	public Component getFirstComponent()
	{
		// No component is offered for first focus.
		return null;
	}

	public void setSIMToolkitMessage(String message)
	{
		simToolkitText.setText(message);
	}

}
