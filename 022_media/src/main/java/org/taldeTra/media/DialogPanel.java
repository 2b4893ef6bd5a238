/*
 * Turns a host's internal frame into a one-field edit dialog and then hands the frame back. The
 * constructor saves the frame's menus, icon and title, fills the menu bar with a commit menu and a
 * cancel menu from initComp, and puts this panel in place of the content pane. The inner
 * TextFieldDialog enables the commit menu as the text changes. Commit passes the text to
 * Dialogable.onCommit, while cancel skips it. Both end in restoreFrame, which rebuilds the saved
 * menus and puts the host's central component back.
 */
package org.taldeTra.media;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.taldeTra.basickit.screens.ScreenMenus;

public class DialogPanel extends JPanel implements ActionListener, MediaConstants {
	public static final String LEFT_MENU_CMD="dp_leftMenu";
	public static final String RIGHT_MENU_CMD="dp_rightMenu";
	public static final String CANCEL_CMD="dp_cancel";

	public static final int	 CREATE_ITEM=0;
	public static final int	 MODIFY_ITEM=1;
	public static final int  ADD_ITEM=2;
	public static final int  MOVE_ITEM=3;
	public static final int  AUDIO_RECORDING=4;
	public static final int	 RENAME_FILE=5;

    Dialogable dialogable;

	JInternalFrame frame;
	JComponent centralComponent;
	/**
	 * Copy of the frame's menus taken before the bar is cleared, used by restoreFrame; stays null
	 * if the bar had no menus.
	 */
	JMenu frameMenus[];
	Icon frameIcon;
	String frameTitle;
	boolean keepTitleBar;

	JMenu leftMenu, rightMenu, menuUsed[];

	Object originalData;			// original
	int opMode;

	TextFieldDialog textFieldDialog;

	/**
	 * Bound in the constructor to LEFT_MENU_CMD, so F3 commits as the left menu does.
	 */
	public static final KeyStroke SELECT_KEY=KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);

    /**
     * The frame must already have a menu bar. initComp runs inside this constructor, so a subclass
     * override runs before the subclass constructor body; ListDialogPanel adds its content later
     * in lateInit for that reason.
     */
    public DialogPanel(Dialogable dialogable, int opMode,  Object originalData) {
  		super();

  		ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/media/resources");
  		this.dialogable = dialogable;
  		frame = dialogable.getFrame();
  		centralComponent = dialogable.getCentralComponent();

  		this.originalData = originalData;
		this.opMode = opMode;
		keepTitleBar = true;	// default

		int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
		// For AUDIO_RECORDING, Escape cancels only while this panel itself has focus; in other
		// modes it cancels while focus is anywhere inside it.
		if(opMode == AUDIO_RECORDING) {
			condition=JComponent.WHEN_FOCUSED;
		}
		// Register the cancel key
  		registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), condition);

  		JMenuBar jMenuBar = frame.getJMenuBar();
  		// backup frame menus and title icons
        int size = jMenuBar.getMenuCount();
        // The menus are copied before removeAll below, because after that the bar no longer holds
        // them.
        if(size > 0) {
            frameMenus = new JMenu[size];
            for (int i = 0; i < size; i++) {
  			    frameMenus[i] = jMenuBar.getMenu(i);
            }
        }//end if size > 0

  		jMenuBar.removeAll();
  		// Icon and title are saved before initComp changes the title.
  		frameIcon = frame.getFrameIcon();
  		frameTitle = frame.getTitle();

  		// create menu items with called pane.
  		initComp(resourceBundle, opMode);

		// pane create finished
        jMenuBar = ScreenMenus.createMenuBar(menuUsed);
        frame.setJMenuBar(jMenuBar);

  		Container c = frame. getContentPane();
  		c.removeAll();
  		c.add(this);

		registerKeyboardAction(this, LEFT_MENU_CMD, SELECT_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
		if(cmd.equals(LEFT_MENU_CMD)) {
			onLeftMenu();
		}
		else if(cmd.equals(RIGHT_MENU_CMD)) {
			onRightMenu();
		}
		else if(cmd.equals(CANCEL_CMD)) {
			onCancel();
		}
    }

    protected void onLeftMenu() {
    	// F3 reaches here even while the left menu is disabled, so this length check is what
    	// blocks an empty commit; with empty text the dialog stays open.
    	String str = (String) this.textFieldDialog.getNewData();
    	// check the string length
    	if((null != str) && (str.length() >= 1)) {
			this.dialogable.onCommit(this.opMode, this.textFieldDialog.getNewData());
			restoreFrame();
		}//end if
    }

    protected void onRightMenu() {
    	onCancel();
    }

    protected void onCancel() {
		restoreFrame();
    }

    protected void initComp(ResourceBundle resourceBundle, int opMode) {
		String labels[] = new String[2];
		String title;
		// For CREATE_ITEM the title suffix is "New" and the left menu reads "Continue". For any
		// other mode both read "Rename". The right menu is always "Cancel".
		if(opMode == CREATE_ITEM) {
			labels[0] = resourceBundle.getString("New");
			labels[1] = resourceBundle.getString("Continue");
		}
		else {
			labels[0] = resourceBundle.getString("Rename");
			labels[1] = labels[0];
		}

		title = labels[0];
		labels[0] = labels[1];
		labels[1] = resourceBundle.getString("Cancel");

		leftMenu = ScreenMenus.createSingleMenu(labels[0], LEFT_MENU_CMD, this);
		rightMenu = ScreenMenus.createSingleMenu(labels[1], RIGHT_MENU_CMD, this);

		// Starts disabled; TextFieldDialog.updateMenu enables it once the text differs from the
		// original.
		leftMenu.setEnabled(false);

		menuUsed = new JMenu[2];
		menuUsed[0] = leftMenu;
		menuUsed[1] = rightMenu;

		// keepTitleBar is set true just before initComp runs, so the first branch is taken and the
		// title becomes the old title plus " - " and the suffix.
		if(keepTitleBar) {
			frame.setTitle(frameTitle + " - " + title);
		}
		else {
			frame.setTitle(null);
			frame.setFrameIcon(null);
		}

        int mediaType = CollectionManager.getInstance().getCurrentMediaType();
		String s;
		// The prompt chooses playlist or gallery from the current media type, where 0 means audio.
		// RENAME_FILE ignores the media type, and every other mode besides CREATE_ITEM gets the
		// rename prompt.
		if(opMode == CREATE_ITEM) {
			if(mediaType == 0) {	// audio
				s = resourceBundle.getString("NewPlaylist");
			}
			else {
				s = resourceBundle.getString("NewGallery");
			}
		}
		else if(opMode == RENAME_FILE) {
			s = resourceBundle.getString("RenameFile");
		}
		else {
			if(mediaType == 0) {	// audio
				s = resourceBundle.getString("RenamePlaylist");
			}
			else {
				s = resourceBundle.getString("RenameGallery");
			}
		}

		setLayout(new GridLayout(1, 1));

		// put label text into textfield dialog
		s = " " + s;
		// originalData is cast to String here and becomes the field's starting text.
		this.textFieldDialog = new TextFieldDialog(this, (String) originalData, s);

		add(this.textFieldDialog);
    }

    /**
     * Undoes the constructor: new bar from the saved menus, old icon and title, and the host's
     * central component in place of this panel.
     */
    protected void restoreFrame() {
		// restore original menus
		frame.getJMenuBar().removeAll();

        JMenuBar jMenuBar;
        jMenuBar = ScreenMenus.createMenuBar(frameMenus);
        frame.setJMenuBar(jMenuBar);

		// restore title images
		frame.setFrameIcon(frameIcon);
		frame.setTitle(frameTitle);

		Container c = frame. getContentPane();
		c.removeAll();
		c.add(this.centralComponent);
    }

    public void setLeftMenuEnabled(boolean enabled) {
		this.leftMenu.setEnabled(enabled);
    }

    /**
     * Uses absolute layout: the label and the text field share x=12 and width 176-12-12=152, with
     * the field 32 high directly under the 16-high label at y=50.
     */
    public class TextFieldDialog extends JPanel implements DocumentListener {
    	static final int X0=12;
    	static final int Y0=50;
    	static final int X3=176;	// width

    	DialogPanel dialogPanel;
		JTextField tf;
		String originalName;

    	public TextFieldDialog(DialogPanel dialogPanel, String originalName, String labelText) {
    		super();

    		this.dialogPanel = dialogPanel;
    		this.originalName = originalName;
			tf = new JTextField(this.originalName);
			JLabel label;

			tf.getDocument().addDocumentListener(this);

			setLayout(null);

			label = new JLabel(labelText);

			label.setBounds(X0, Y0 , X3-X0-X0, 16);
			add(label);

			tf.setFont(MediaUtil.getFont("font.expandedfocus"));
			tf.setBounds(X0, Y0+16, X3-X0-X0, 32);
			add(tf);

    	}

    	public void updateMenu() {
			if(tf.getText().length() > 0) {
				// Example: original "Rock" and typed "Rock" gives disabled, while "Rock2" gives
				// enabled.
				dialogPanel.setLeftMenuEnabled(!tf.getText().equals(originalName));
			}
			else {
				dialogPanel.setLeftMenuEnabled(false);
			}
    	}//end updateMenu()

		public Insets getInsets() {
			return (new Insets(40, 10, 0, 10));
		}

    	public Object getNewData() {
    		return tf.getText();
    	}//end getNewData

    	/**
    	 * Attribute changes leave the text unchanged, so the menu state is not recomputed.
    	 */
    	public void changedUpdate(DocumentEvent e) {

    	}//end changedUpdate

    	public void insertUpdate(DocumentEvent e) {
    		updateMenu();
    	}//end insertUpdate

    	public void removeUpdate(DocumentEvent e) {
    		updateMenu();
    	}//end removeUpdate

    }//end class TextFieldDialog
}
