/*
 * Shows a fixed choice of three target sizes as a list in an internal frame and reports the pick
 * to its ScreenOwner. The F1 key or the Set menu sends SET_CMD with a Dimension parsed from the
 * chosen entry. Escape sends CANCEL_CMD with null, and the owner decides which screen follows.
 */
package org.taldeTra.pictureEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * ResizeList - lets the user pick a target image size.
 */
public class ResizeList extends JInternalFrame implements ActionListener {
	/**
	 * The owner compares against these names in its resize state.
	 */
	public static final String CANCEL_CMD = "ResizeScreen_cancel";
	public static final String SET_CMD = "ResizeScreen_set";

	private static final String RESOURCES = "org/taldeTra/pictureEditor/resources";
	private ScreenOwner screenOwner;
	/**
	 * Declared before displaySizes because field initializers run in textual order and
	 * displaySizes reads this bundle.
	 */
	private ResourceBundle resourceBundle = ResourceBundle.getBundle(RESOURCES);
	private JList resizeList;
	private JScrollPane scrollPane;
	private ListCellDataModel model;
	/**
	 * Parallel to displaySizes by index: these strings are parsed and the bundle texts are shown,
	 * so a new size needs the same position in both and a matching bundle key.
	 */
	private String[] sizes = {"640x480", "320x240", "160x120"};
	private String[] displaySizes = { resourceBundle.getString("640x480"), resourceBundle.getString("320x240"), resourceBundle.getString("160x120")};
	
	/**
	 * Constructor creating a JList of resizes
	 */
	public ResizeList(ScreenOwner scrnOwner) {
		this.screenOwner = scrnOwner;
		init();
	}
	
	private void init() {
		setTitle(this.resourceBundle.getString("Resize"));
		this.resizeList = new JList();
		model = new ListCellDataModel();
		for (int i = 0; i < displaySizes.length; i++) {
			String cellData = displaySizes[i];
			ListCellDataItem item = new ListCellDataItem(cellData, cellData);
			// The same label fills all four text slots of the cell.
			item.setText(new String[] {cellData, cellData, cellData, cellData});
			model.addCellData(item);
		}
		resizeList.setModel(model);
		this.scrollPane = new JScrollPane(this.resizeList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER); //no horizontal scrolling
		getContentPane().add(this.scrollPane, BorderLayout.CENTER);
		setupMenuBar();
		setupActionKeystrokes();
	}
	
	private void setupMenuBar() {
		JMenu setMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("Set"), SET_CMD, this);
		setJMenuBar(ScreenMenus.createMenuBar(new JMenu[]{setMenu}));
	}

	private void setupActionKeystrokes() {
		KeyStroke doneKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		KeyStroke setKey = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
		
		// Registered on the frame with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the keys work while
		// focus is in the list.
		registerKeyboardAction(this, CANCEL_CMD, doneKey, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, SET_CMD, setKey, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	/**
	 * Determines which button was pressed and calls the method to make the 
	 * appropriate transition.
	 * See java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		String cmdName = e.getActionCommand();
		
		if (CANCEL_CMD.equals(cmdName)) {
			this.screenOwner.commandRequest(cmdName, null);
		}
		
		if (SET_CMD.equals(cmdName)) {
			// With no selection nothing is sent and the list stays open.
			int index = this.resizeList.getSelectedIndex();
			if (index < 0) {
				return; // nothing selected
			}
			String imgSize = sizes[index];
			// For "320x240", indexOf("x") is 3, so width is "320", height is "240" and the result
			// is Dimension(320, 240); an entry not in WIDTHxHEIGHT form makes parseInt throw
			// NumberFormatException.
			String width = imgSize.substring(0, imgSize.indexOf("x"));
			String height = imgSize.substring(imgSize.indexOf("x")+1);
			int w = Integer.parseInt(width);
			int h = Integer.parseInt(height);
			this.screenOwner.commandRequest(cmdName, new Dimension(w, h));
		}
	}
}
