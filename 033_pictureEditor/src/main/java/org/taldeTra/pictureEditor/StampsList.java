/*
 * Builds a grid of stamp thumbnails from the image files in the bundle's stamps directory and
 * reports the chosen stamp to its ScreenOwner. At construction, each decodable file is scaled to
 * at most 32 pixels square and stored in a map keyed by file name, and the list items carry that
 * name. On F3 or the Select menu, the name is used to read the full-size file again, and that
 * image is sent with SELECT_CMD. Escape sends CANCEL_CMD with null.
 */
package org.taldeTra.pictureEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.imageio.ScaledImage;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * StampsList - lets the user pick a stamp image from the bundled stamps directory.
 */
public class StampsList extends JInternalFrame implements ActionListener {
	public static final String CANCEL_CMD = "StampsScreen_cancel";
	public static final String SELECT_CMD = "StampsScreen_select";
	private static final String RESOURCES = "org/taldeTra/pictureEditor/resources";
	/**
	 * Appended directly to the library path property with no separator added, so that value must
	 * end in a separator for the path to fall inside it.
	 */
	private final String TYPE = "stamps";
	private ScreenOwner screenOwner;
	private ResourceBundle resourceBundle = ResourceBundle.getBundle(RESOURCES);
	private static final int STAMP_IMAGE_SIZE = 32;
	private JList stampsList;
	private ListCellDataModel model;
	/**
	 * File name to scaled thumbnail; iteration order of a HashMap is unspecified, so the grid
	 * order does not follow directory order.
	 */
	private HashMap stampMap;
	/**
	 * Used as the loop variable in init, so afterwards it holds the last name added.
	 */
	private String stampName;
	
	/**
	 * Constructor creating a JList of stamps
	 */
	public StampsList(ScreenOwner scrnOwner) {
		this.screenOwner = scrnOwner;
		init();
	}
	
	private void init() {
		setTitle(this.resourceBundle.getString("StampsTitle"));
		this.stampsList = new JList();
		// With HORIZONTAL_WRAP and a visible row count of 0, JList fits as many items per row as
		// the width allows.
		this.stampsList.setLayoutOrientation(JList.HORIZONTAL_WRAP); //gets JList to display items side by side and wrapped
		this.stampsList.setVisibleRowCount(0);
		this.stampsList.putClientProperty("net.taldeTra.swing.JList.iconOnly", Boolean.TRUE);
		this.model = new ListCellDataModel();
		this.stampMap = getImagesFromDir();
		Iterator it = stampMap.keySet().iterator();
		while (it.hasNext()) {
			stampName = it.next().toString();
			BufferedImage bi = (BufferedImage)stampMap.get(stampName);
			ImageIcon ii = new ImageIcon();
			ii.setImage(bi);
			ListCellDataItem item = new ListCellDataItem(stampName, stampName);
			// The thumbnail fills all four icon slots of the cell.
			item.setIcons(new Icon[]{ii, ii, ii, ii});
			item.setText(new String[] {stampName, stampName, stampName, stampName});
			model.addCellData(item);
		}		
		this.stampsList.setModel(model);
		JScrollPane scrollPane = new JScrollPane(this.stampsList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER); //no horizontal scrolling
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		setupMenuBar();
		setupActionKeystrokes();
	}
	
	private void setupMenuBar() {
		JMenu selectMenu = ScreenMenus.createSingleMenu("Select", SELECT_CMD, this);
		setJMenuBar(ScreenMenus.createMenuBar(new JMenu[]{selectMenu}));
	}

	private void setupActionKeystrokes() {
		KeyStroke selectKey	= KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
		KeyStroke exitKey	= KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Bound to the list itself, so the keys fire while the list or a child of it has focus.
		stampsList.registerKeyboardAction(this, SELECT_CMD, selectKey, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		stampsList.registerKeyboardAction(this, CANCEL_CMD, exitKey, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);	
	}
	
	/** The files of the directory; none when it is missing. */
	static File[] listFiles(File dir) {
		// File.listFiles returns null when the path is not a directory or cannot be read; an empty
		// array lets callers loop zero times.
		File[] files = dir.listFiles();
		return files == null ? new File[0] : files;
	}

	private HashMap getImagesFromDir() {
 		final HashMap stamps = new HashMap();
 		final String libDir = System.getProperty("taldeTra.bundle.lib.org_taldeTra_pictureEditor");
		// A missing stamps directory lists no stamps.
		final File bundledirs[] = listFiles(new File(libDir + TYPE));
		final Dimension maxSize = new Dimension(STAMP_IMAGE_SIZE, STAMP_IMAGE_SIZE);
		FileInputStream fis;
		BufferedImage bi;
		for (int i=0; i<bundledirs.length; i++) {
			try {
				//check if file can be read into BufferImage
				if (bundledirs[i].isFile() && ImageIO.read(bundledirs[i]) != null) {
					fis = new FileInputStream(bundledirs[i]);
					try {
						bi = ScaledImage.read(fis, maxSize, true);
					} finally {
						// The finally block closes the stream even when scaling throws.
						fis.close();
					}
					stamps.put(bundledirs[i].getName(), bi);
				}
			} catch (IOException e) {
				throw new PictureEditorException(e.getMessage(), e);
			}
		}
		return stamps;
	}
	
	private BufferedImage getSelectedImage(String stamp) {
 		final String libDir = System.getProperty("taldeTra.bundle.lib.org_taldeTra_pictureEditor");
		final File bundledirs[] = listFiles(new File(libDir + TYPE));
		BufferedImage bi;
		for (int i=0; i<bundledirs.length; i++) {
			try {
				// Matches by file name and returns the unscaled image; if no file matches, null is
				// returned and passed on as the command data.
				if (bundledirs[i].isFile() && bundledirs[i].getName().equals(stamp)) {
					bi = ImageIO.read(bundledirs[i]);
					return bi;
				}
			} catch (IOException e) {
				throw new PictureEditorException(e.getMessage(), e);
			}
		}
		return null;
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
		else if (SELECT_CMD.equals(cmdName)) {
			// With no selection nothing is sent.
			if (stampsList.getSelectedIndex() < 0) {
				return;
			}
			ListCellDataItem item = model.getCellDataItemAt(stampsList.getSelectedIndex());
			// The item was built from the file name, which getSelectedImage uses to find the file
			// again.
			this.screenOwner.commandRequest(cmdName, getSelectedImage(item.getToString()));
		}
	}
}
