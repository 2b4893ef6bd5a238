/*
 * Dialog for adding one album record to a user-created collection picked from a list. The
 * constructor sets up "Add" and "Cancel" menus and an "Add <name>" title through initComp, then
 * lateInit adds the list. Commit adds the record's handle to the chosen collection and calls
 * onCommit with null before restoring the frame. BaseMediaScreen.isFromListDialogScreen is true
 * while the list exists and is cleared on commit or cancel.
 */
package org.taldeTra.media;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InfoCollection;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.ListCellDataModel;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.media.mediaPlayer.AlbumRecord;

public class ListDialogPanel extends DialogPanel {
    ListPanel listPanel;

    public ListDialogPanel(Dialogable dialogable, int opMode, AlbumRecord originalData) {
        super(dialogable, opMode, originalData);
        keepTitleBar = true;

  		lateInit();
    }

    /**
     * Replaces the text-field setup, so textFieldDialog stays null and the base onLeftMenu cannot
     * be used. The left menu stays enabled, and the title is set directly.
     */
    protected void initComp(ResourceBundle resourceBundle, int opMode) {
		String labels[] = new String[2];

		labels[0] = resourceBundle.getString("Add");
		labels[1] = resourceBundle.getString("Cancel");

		leftMenu = ScreenMenus.createSingleMenu(labels[0], LEFT_MENU_CMD, this);
		rightMenu = ScreenMenus.createSingleMenu(labels[1], RIGHT_MENU_CMD, this);
		menuUsed = new JMenu[2];
		menuUsed[0] = leftMenu;
		menuUsed[1] = rightMenu;

		AlbumRecord record = (AlbumRecord) originalData;

		String s = resourceBundle.getString("Add");
		s += " " + record.getName();

		frame.setTitle(s);

		setLayout(new GridLayout(1, 1));
    }

    /**
     * Runs after the super constructor has already placed this panel in the frame.
     */
    protected void lateInit() {
		listPanel = new ListPanel(originalData);
		add(listPanel);
    }
//end lateInit

    protected void onLeftMenu() {
		// Runs even with nothing selected; commitAdd then changes nothing, but onCommit and
		// restoreFrame still run.
		BaseMediaScreen.isFromListDialogScreen = false;
		listPanel.commitAdd();

		dialogable.onCommit(opMode, null);
		restoreFrame();
    }//end onLeftMenu

    protected void onCancel() {
		// Restores the frame first, then ends the overlay on the player screen if one exists.
		super.onCancel();
		BaseMediaScreen.isFromListDialogScreen = false;
		BaseMediaScreen bs = MediaXlet.getPlayerScreen();
		if (null != bs) {
		    bs.endScreenOverPlayer();
		}
    }

    public class ListPanel extends JPanel {
	AlbumRecord record;
	int mediaType;

	ListCellDataModel listModel;
	JList collectionList;
	JLabel footLabel;
	String prefixText;

	public ListPanel(Object originalData) {
	    this.record = (AlbumRecord) originalData;
	    setLayout(new BorderLayout());

	    // 0 is audio, 1 picture, 2 video; a record that is both picture and video ends as 2.
	    mediaType = 0;	// audio
	    if (record.isPicture()) {
		mediaType = 1;
	    }
	    if (record.isVideo()) {
		mediaType = 2;
	    }

	    listModel = new ListCellDataModel(CollectionCellAdapter.INSTANCE);

	    Iterator i = CollectionManager.getInstance().getUserCreatedCollectionsFromModel().iterator();
	    int addedIdx = 0;
	    while (i.hasNext()) {
		// Copies the user-created collections into the model in iteration order.
		listModel.addElementAt(addedIdx++, i.next());
	    }

	    collectionList = new JList(listModel);

	    JScrollPane jsp = new JScrollPane(collectionList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	    BaseMediaScreen.isFromListDialogScreen = true;
	    add(jsp, BorderLayout.CENTER);
	}

	public void commitAdd() {
	    // Entries are collection handles; null when nothing is selected.
	    Handle handle = (Handle) collectionList.getSelectedValue();
	    if (handle == null) {
		return;
	    }

	    try {
		// Resolves the record's URL to a handle and adds it to the selected collection's
		// InfoCollection view. When a caught exception occurs, endScreenOverPlayer is not called
		// here.
		InformationService ins = (InformationService) TaldeTraPlatform.getService(InformationService.class);
		Handle hand = ins.getHandle(record.getUrl());
		InfoCollection infoCollection = (InfoCollection) handle.getTypedObject(InfoCollection.class);
		infoCollection.add(hand);
		BaseMediaScreen bs = MediaXlet.getPlayerScreen();
		if (null != bs) {
		    bs.endScreenOverPlayer();
		}

	    }
	    catch (InformationServiceException ex) {
	    }
	    catch (URISyntaxException ex) {
	    }
	}
    }

}
