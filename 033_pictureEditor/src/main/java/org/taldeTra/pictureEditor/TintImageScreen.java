package org.taldeTra.pictureEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**********************************************************************
 * This class provides an above-panel
 * that allows the user to tint a picture.
 **********************************************************************/
public class TintImageScreen extends JInternalFrame
                              implements ActionListener {

  //******************************************************************
  // Constants/Statics
  //******************************************************************
  /**
   * String used when the cancel command is chosen.
   */
  public static final String CANCEL_CMD = "TintImageScreen_cancel";

  /**
   * String used when the tint command is chosen.
   */
  public static final String TINT_CMD = "TintImageScreen_tint";

  /**
   * Height of each combobox entry.
   */
  private static final int COLOR_COMBO_BOX_HEIGHT = 12;

  /**
   * Where to fetch resources for the class.
   */
  private static final String RESOURCES =
    "org/taldeTra/pictureEditor/resources";


  //******************************************************************
  // Members
  //******************************************************************
  /**
   * Reference to the parent screen of this screen.
   */
  private ScreenOwner screenOwner;

  /**
   * Resources for menus, etc.
   */
  private ResourceBundle resourceBundle;

  /**
   * ComboBox containing the list of available colors.
   */
  private JComboBox colorCombo;

  //******************************************************************
  // Methods
  //******************************************************************
  /**
   * Constructor.
   * @param   screenOwner An interface reference back to the screen owner
   */
  public TintImageScreen(ScreenOwner screenOwner) {
    //Remember these
    this.screenOwner = screenOwner;

    //Get the resources
    resourceBundle = ResourceBundle.getBundle(RESOURCES);

    //Now finish the initialization
    init();
  } //end constructor(ScreenOwner)

  /**
   * Finishes the initialization of the screen.
   */
  private void init() {
    //Set the title
    setTitle(resourceBundle.getString("TintImageScreenTitle"));

    //Menu bar
    setupMenuBar();

    //Keystrokes
    setupActionKeystrokes();

    //Create the instruction text
    JTextArea instruction = new JTextArea(resourceBundle.getString("TintImageScreenInstructions"));
    // Wrapped, read-only text; it is not focusable, so focus stays on the combo box and the arrow
    // keys move through the colors.
    instruction.setLineWrap(true);
    instruction.setWrapStyleWord(true);
    instruction.setOpaque(true);
    instruction.setEditable(false);
    instruction.setFocusable(false);

    //Create the color-choosing combobox
    colorCombo = new JComboBox(getTintColors());
    //Set the colored-combobox style
    TintColorRenderer listRenderer = new TintColorRenderer();
    // Every list cell is half the screen width and 12 pixels high. For example, a 240x320 screen
    // gives 120x12 cells. One renderer is shared by all cells, so one preferred size covers them
    // all.
    Dimension comboSize = Toolkit.getDefaultToolkit().getScreenSize();
    comboSize.width = comboSize.width/2; //Only half-width combo-box
    comboSize.height = COLOR_COMBO_BOX_HEIGHT;
    listRenderer.setPreferredSize(comboSize);
    colorCombo.setRenderer(listRenderer);

    //Setup the default
    colorCombo.setSelectedIndex(0);

    // A JPanel uses FlowLayout by default, so the combo box keeps its preferred size instead of
    // stretching to fill the CENTER region.
    JPanel colorComboPanel = new JPanel();
    //Wrap the colorCombo
    colorComboPanel.add(colorCombo);
    //Make it show the same color as is selected
    colorCombo.setBackground((Color) colorCombo.getSelectedItem());

    //Add the instructions and the combobox to the content pane
    getContentPane().add(instruction, BorderLayout.NORTH);
    // CENTER takes whatever space NORTH leaves, so the color panel sits below the instructions.
    getContentPane().add(colorComboPanel, BorderLayout.CENTER);

    //Now request focus on colorCombo so that we can scroll with up and down arrows
    colorCombo.requestFocusInWindow();
    colorCombo.setFocusable(true);

    //Add the listener
    colorCombo.addItemListener(new ItemListener() {
      // JComboBox fires DESELECTED for the old item before SELECTED for the new one, so the
      // background ends up as the newly chosen color.
      public void itemStateChanged(ItemEvent e) {
        // The cast holds because getTintColors puts only Color objects in the list.
        colorCombo.setBackground((Color) e.getItem());
      }
    }); //end anonymous inner class

  } //end init

  /**
   * Sets up the menubar for the screen.
   */
  private void setupMenuBar() {
    //Create the menus
    JMenu tint = ScreenMenus.createSingleMenu(resourceBundle.getString("Tint"), TINT_CMD, this);
    // Both menus send their command to actionPerformed in this class.
    JMenu cancel = ScreenMenus.createSingleMenu(resourceBundle.getString("Cancel"), CANCEL_CMD, this);
    //Set them as the only 2 in the bar
    setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {tint, cancel}));
  } //end setupMenuBar

  /**
   * Sets up the keys needed for the screen.
   */
  private void setupActionKeystrokes() {
    //F1 tints, Escape and F4 cancel
    registerKeyboardAction(this, TINT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F1,0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // Escape and F4 both cancel. WHEN_ANCESTOR_OF_FOCUSED_COMPONENT means these keys work only
    // while focus is inside this frame.
    registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F4,0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  } //end setupActionKeystrokes

  /**
   * Listens for the tint and cancel commands
   *  from the menus and keystrokes.
   * @param e The actionEvent of the command
   */
  public void actionPerformed(ActionEvent e) {
    // Any command other than tint or cancel is ignored.
    String cmd = e.getActionCommand();
    //Determine which command is being issued
    if (CANCEL_CMD.equals(cmd)) {
      // A cancel request always passes a null color.
      screenOwner.commandRequest(cmd, null);
    }
    else if (TINT_CMD.equals(cmd)) {
      // The list holds eight colors and index 0 is selected in init, so the selected item is a
      // Color when tint is chosen.
      screenOwner.commandRequest(cmd, (Color) colorCombo.getSelectedItem());
    }
  } //end actionPerformed

  /**
   * For maintenance, pulls the tint colors out to
   *  a separate method.
   * @return An array containing colors
   */
  private Object[] getTintColors() {
    //Tint colors will be loaded here
    List tintList = new ArrayList();

    //Set color range
    tintList.add(new Color(255, 0, 0)); //red
    // Colors appear in the combo box in the order they are added. The first one, red, is the
    // default because init selects index 0.
    tintList.add(new Color(255, 153, 0)); //orange
    tintList.add(new Color(255, 255, 0)); //yellow
    tintList.add(new Color(0, 204, 51)); //green
    tintList.add(new Color(51, 255, 255)); //light-blue
    tintList.add(new Color(0, 0, 255)); //blue
    tintList.add(new Color(102, 0, 204)); //violet
    tintList.add(new Color(255, 0, 255)); //pink

    //return the color-object-array
    return(tintList.toArray());
  } //end getTintColors

  /**********************************************************************
   * Internal class that renders the colors as filled labels.
   * Uses the value object as a color.
   **********************************************************************/
  private class TintColorRenderer  extends JLabel
                                 implements ListCellRenderer {

    /**
     * JLabel is not opaque by default, so without setOpaque(true) the background color set for
     * each cell would not be painted.
     */
    public TintColorRenderer() {
      setOpaque(true);
      setHorizontalAlignment(CENTER);
      setVerticalAlignment(CENTER);
    } //end constructor

    /**
     * Overridden method that will put the color in the label.
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    public Component getListCellRendererComponent(JList list, Object value,
           int index, boolean isSelected, boolean cellHasFocus) {
      // The same label instance is reused for every cell, so the border must be reset on each
      // call. The selected cell gets a raised bevel and the others get none.
      if (isSelected) { setBorder(BorderFactory.createRaisedBevelBorder()); }
      else { setBorder(BorderFactory.createEmptyBorder()); }
      setHorizontalAlignment(SwingConstants.LEFT);

      // Each cell is drawn as its color. A value that is not a Color throws ClassCastException.
      setBackground((Color) value);
      // Returns the shared renderer itself, not a new component for each cell.
      return(this);
    }  //end getListCellRendererComponent

  } //end class TintColorRenderer

} //end class TintImageScreen
