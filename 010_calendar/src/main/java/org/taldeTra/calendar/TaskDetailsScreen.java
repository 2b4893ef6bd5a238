/*
 * Shows and edits one PIM to-do item (summary, due date, category, priority) in an internal frame.
 * It then hands control back to a ScreenOwner through command strings and a state map. The
 * constructor restores an existing task from that map and applies a date chosen on another screen,
 * or creates a default task. init then opens the to-do list, builds the menus, combos, title bar
 * and form. Pressing the due-date button copies the form into the task and sends the map to the
 * owner; the constructor reads the same keys back. Done writes the edits and commits only a
 * modified task; Cancel discards them. Both paths close the list before notifying the owner.
 */
package org.taldeTra.calendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.ToDo;
import javax.microedition.pim.ToDoList;
import javax.microedition.pim.UnsupportedFieldException;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Acts as its own listener for menu, button and key commands, and for focus changes on the
 * description area and the priority combo box.
 */
public class TaskDetailsScreen 
       extends JInternalFrame
       implements ActionListener, FocusListener {

  /**
   * Command strings sent to the ScreenOwner or dispatched back to actionPerformed; the owner
   * routes on these exact values.
   */
  public static final String CANCEL_CMD = "TaskDetailsScreen_cancel";
  public static final String DONE_CMD = "TaskDetailsScreen_done";
  public static final String HELP_CMD = "TaskDetailsScreen_help";
  public static final String SELECT_CMD = "TaskDetailsScreen_select";
  public static final String TASK_DUE_DATE_CMD = "TaskDetailsScreen_dueDate";
  public static final String OPTIONS_CMD = "TaskDetailsScreen_options"; 

  private static final int    HIGH_PRIORITY           = 1;
  private static final int    LOW_PRIORITY            = 3;
  private static final int    MEDIUM_PRIORITY         = 2;
  /**
   * Passed to the JTextArea constructor as both rows and columns, so this only sets a small
   * preferred size; the grid layout and line wrap decide the real size.
   */
  private static final int    TEXTAREA_COLS           = 2;
  private static final int    TEXTAREA_ROWS           = 2;
  
  private static final String CALENDAR_MIME_TYPE      = "text/x-vcalendar";
  /**
   * Keys of the screen-transition map, shared by the constructor (reader) and
   * getScreenTransitionData (writer).
   */
  private static final String CATEGORY                = "Category";
  private static final String COMMAND                 = "Command";
  private static final String DATE                    = "date";
  private static final String HIGH_PRIORITY_ICON      = "calendar.priority.high";
  private static final String LOW_PRIORITY_ICON       = "calendar.priority.low";
  private static final String MEDIUM_FONT             = "font.user";
  private static final String MEDIUM_PRIORITY_ICON    = "calendar.priority.medium";
  private static final String NEW_TASK                = "NewTask";
  private static final String RESOURCES               = "org/taldeTra/calendar/resources";
  private static final String TASK                    = "task";
  private static final String TASK_ICON               = "calendar.task";
  private static final String SMALL_FONT              = "font.small";
  private static final String TITLEBAR_FONT           = "font.window.titlebar";
  private static final String TITLEBAR_BACKGROUND     = "color.window.titlebar.background";
  private static final String TITLEBAR_COLOR          = "color.window.titlebar.text";

  /**
   * Theme values read in init; they must be set before updateTitle and initComponents use them.
   */
  private Color               title_Bar_Background;
  private Color               title_Bar_Color;
  private Font                title_Bar_Font;
 
  /**
   * Category the task currently belongs to, or the bundle's "none" word; processUpdate compares
   * the combo selection against it to decide which category calls to make.
   */
  private String              category;

  /**
   * True while editing a task that has not yet been committed; selects the "NewTask" title and is
   * carried through the transition map.
   */
  private boolean             newTask;

  private Dimension           screenDimension;

  private Font                medium_Font;
  private Font                small_Font;

  /**
   * Sized by LOW_PRIORITY (3), the largest priority value, so indexes 0..2 cover priorities 1..3.
   */
  private Icon[]              priorityIcons           = new Icon[LOW_PRIORITY];

  private JButton             dueDateButton;
  private JComboBox           categoryCombo;
  private JComboBox           priorityCombo;
  private JScrollPane         scrollPane;
  private JTextArea           descriptionText;

  /**
   * Kept after construction because initComponents checks it for a DATE entry to decide where to
   * put focus.
   */
  private Map                 screenTransitionData;
  private int                 TASK_PANEL_HEIGHT;
  private int                 TASK_PANEL_WIDTH;
  private ResourceBundle      resourceBundle;
  private ScreenOwner         screenOwner;
  private ToDo                theTodo               = null;
  private ToDoList            todoList              = null;
  /**
   * Empty string by default so comparisons against command constants are simply false when no
   * command was passed in.
   */
  private String              previousCommand       = "";
  private String[]            priorityText          = new String[LOW_PRIORITY];
  private Icon                titleIcon;
  
  /**
   * Requires a non-null map. When the map holds COMMAND equal to TASK_DUE_DATE_CMD, it must also
   * hold a Date under DATE, because that value is read without a check.
   */
  public TaskDetailsScreen(Map screenTransitionData, 
                           ScreenOwner screenOwner) {
    this.screenOwner           = screenOwner;
    this.resourceBundle        = ResourceBundle.getBundle(RESOURCES);
    this.category              = this.resourceBundle.getString("none");
    //Save state data from the most recent screen visit
    this.screenTransitionData  = screenTransitionData;
    // Without a TASK entry theTodo stays null and init creates a fresh task, which also sets
    // newTask.
    if (screenTransitionData.containsKey(TASK)) {
      this.theTodo             = (ToDo) screenTransitionData.get(TASK);
      if (screenTransitionData.containsKey(COMMAND)) {
        this.previousCommand   = (String) screenTransitionData.get(COMMAND);
        if (previousCommand.equals(TASK_DUE_DATE_CMD)) {
          // The PIM API needs setDate to replace an existing value and addDate to create the first
          // one; calling setDate on index 0 of an empty field would fail, hence the count check.
          if (theTodo.countValues(ToDo.DUE) > 0) {
            theTodo.setDate(ToDo.DUE, 0, 0, ((Date) screenTransitionData.get(DATE)).getTime());
          }
          else {
            theTodo.addDate(ToDo.DUE, 0, ((Date) screenTransitionData.get(DATE)).getTime());
          }
        }
      }
      if (screenTransitionData.containsKey(CATEGORY)) {
        // The task list names "no category" "none"; here it is the bundle's word, set above.
        this.category          = "none".equals(screenTransitionData.get(CATEGORY)) ? this.category : (String) screenTransitionData.get(CATEGORY);
      }
      // Only an explicit NEW_TASK flag keeps a restored task marked as new, so its title still
      // reads "NewTask" after returning from the date screen.
      if (screenTransitionData.containsKey(NEW_TASK)) {
        this.newTask           = ((Boolean) screenTransitionData.get(NEW_TASK)).booleanValue();
      }
      else
        this.newTask           = false;
    }
    init();
  }

  /**
   * The order matters: the list must be open before createNewTask and populateCategoryCombobox use
   * it, and the theme values must be loaded before updateTitle and initComponents read them.
   */
  private void init() {
    try {
      // Opened read-write so the task can be committed later; every exit path (Cancel, Done)
      // closes it again.
      this.todoList            = (ToDoList) PIM.getInstance().openPIMList(PIM.TODO_LIST, PIM.READ_WRITE);
    } catch (PIMException e) {
      throw new CalendarException(e.getMessage(), e);
    }
    if (theTodo == null)
      createNewTask();
    setupActionKeystrokes();
    setupMenuBar();
    populateCategoryCombobox();
    populatePriorityComboBox();
    //Assign the basic icons
    ThemeService themeService = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
    // Icons are stored by priority minus one, so HIGH (1) goes to index 0 and LOW (3) to index 2,
    // matching the renderer's lookup.
    titleIcon                  = (Icon) themeService.getThemeObject(TASK_ICON,              Icon.class);
    priorityIcons[2]           = (Icon) themeService.getThemeObject(LOW_PRIORITY_ICON,      Icon.class);
    priorityIcons[1]           = (Icon) themeService.getThemeObject(MEDIUM_PRIORITY_ICON,   Icon.class);
    priorityIcons[0]           = (Icon) themeService.getThemeObject(HIGH_PRIORITY_ICON,     Icon.class);
    //Assign the basic text for each priority level
    priorityText[2]            = this.resourceBundle.getString("Low");
    priorityText[1]            = this.resourceBundle.getString("Medium");
    priorityText[0]            = this.resourceBundle.getString("High");
    //Assign the panel's size parameters
    screenDimension            = Toolkit.getDefaultToolkit().getScreenSize();
    TASK_PANEL_HEIGHT          = screenDimension.height;
    TASK_PANEL_WIDTH           = screenDimension.width;
    //Assign the basic font sizes
    medium_Font                = (Font) themeService.getThemeObject(MEDIUM_FONT, Font.class);
    small_Font                 = (Font) themeService.getThemeObject(SMALL_FONT, Font.class);
    //Assign the basic TitleBar attributes
    title_Bar_Font             = (Font)  themeService.getThemeObject(TITLEBAR_FONT, Font.class);
    title_Bar_Background       = (Color) themeService.getThemeObject(TITLEBAR_BACKGROUND, Color.class);
    title_Bar_Color            = (Color) themeService.getThemeObject(TITLEBAR_COLOR, Color.class);
    //Assign or update the title bar
    updateTitle();
    //Assign components
    initComponents();
  }

  /**
   * Escape cancels the screen and F3 sends SELECT_CMD while any child of the frame has focus;
   * actionPerformed has no branch for SELECT_CMD, so F3 currently triggers nothing there.
   */
  private void setupActionKeystrokes() {
    registerKeyboardAction(this, 
                           CANCEL_CMD,
                           KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                           WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    registerKeyboardAction(this, 
                           SELECT_CMD, 
                           KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), 
                           WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  /**
   * Builds a menu bar with a direct Done menu and an Options menu containing Help; all of them
   * route their commands to actionPerformed.
   */
  private void setupMenuBar() {
    JMenu doneMenu    = ScreenMenus.createSingleMenu(this.resourceBundle.getString("Done"), DONE_CMD, this);
    JMenu optionsMenu = ScreenMenus.createSingleMenu(this.resourceBundle.getString("Options"), OPTIONS_CMD, this);
    ScreenMenus.addMenuItem(optionsMenu, this.resourceBundle.getString("Help"), HELP_CMD, this);
    setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { doneMenu, 
                                                          optionsMenu, 
                                                        }));
  }

  /**
   * Defaults for a new task: empty summary, due now, medium priority (2), not completed. Nothing
   * is stored until commit, and processSave only commits when isModified reports a change.
   */
  private void createNewTask() {
    if (this.theTodo == null) {
      try {
        newTask                                       = true;
        Calendar calendar                             = Calendar.getInstance();
        theTodo                                       = this.todoList.createToDo();
        theTodo.addString(ToDo.SUMMARY,  ToDo.ATTR_NONE, "");
        theTodo.addDate(ToDo.DUE,        ToDo.ATTR_NONE, calendar.getTimeInMillis());
        theTodo.addInt(ToDo.PRIORITY,    8,              MEDIUM_PRIORITY);
        theTodo.addBoolean(ToDo.COMPLETED, ToDo.ATTR_NONE,false);
      } catch (UnsupportedFieldException e) {
         throw new CalendarException(e.getMessage(), e);
      }
    } 
  }

  /**
   * The bundle's "none" word is always the first entry. If reading the list's categories fails,
   * the error is printed and the combo offers only "none" instead of aborting the screen.
   */
  private void populateCategoryCombobox() {
    this.categoryCombo                     = new JComboBox();
    categoryCombo.addItem(this.resourceBundle.getString("none"));
    String[] categories                    = null;
    try {
      categories                           = todoList.getCategories();
    } catch (PIMException e) {
      e.printStackTrace();
      categories                           = new String[0];
    }
    for (int index=0; index < categories.length; index++) {
      categoryCombo.addItem(categories[index]);
    }
  }
  
  /**
   * The items are ordered Low, Medium, High (3, 2, 1). The renderer turns each Integer into an
   * icon and text, so the stored value stays numeric.
   */
  private void populatePriorityComboBox() {
    priorityCombo         = new JComboBox(new Integer[] {new Integer(LOW_PRIORITY), 
                                                         new Integer(MEDIUM_PRIORITY),
                                                         new Integer(HIGH_PRIORITY), });
    priorityCombo.setMaximumRowCount(3);
    priorityCombo.setRenderer(new ComboBoxRenderer());
  }

  /**
   * Adds a title panel at the NORTH of the content pane; the form scroll pane is later added at
   * the default CENTER position.
   */
  private void updateTitle() {
    StringBuffer titleBuffer = new StringBuffer(); 
    if (newTask)
      titleBuffer.append(this.resourceBundle.getString("NewTask"));
    else
      titleBuffer.append(this.resourceBundle.getString("Task"));
    JPanel titlePanel             = new JPanel();
    titlePanel.setLayout(new BorderLayout());
    titlePanel.setBackground(title_Bar_Background);
    titlePanel.setOpaque(true);
    JLabel titleLabel             = new JLabel(titleBuffer.toString(), 
                                                titleIcon, 
                                                JLabel.CENTER);
    titleLabel.setForeground(title_Bar_Color);
    titleLabel.setFont(title_Bar_Font);
    titlePanel.add(titleLabel, BorderLayout.WEST);
    getContentPane().add(titlePanel, BorderLayout.NORTH);
  }
  
  /**
   * Formats today's date in the locale's medium style, the same style used for the due-date button
   * label.
   */
  private String getCurrentDate() {
    DateFormat    dateFormat             = DateFormat.getDateInstance(DateFormat.MEDIUM);
    return dateFormat.format(new Date());
  }

  /**
   * Lays out a one-column grid: the description on row 0, the due-date label and button side by
   * side on row 2, then category and priority labels and combos on rows 3 to 6. The whole grid
   * sits in a vertical-only scroll pane.
   */
  private void initComponents() {

    //Assign the main interface panel to the center
    JPanel containerPanel                  = new JPanel();
    containerPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
    // Leaves 8 pixels of width and 20 of height off the screen size for the frame chrome.
    containerPanel.setPreferredSize(new Dimension(TASK_PANEL_WIDTH - 8, TASK_PANEL_HEIGHT - 20));
    containerPanel.setLayout(new GridBagLayout());
    //Assign the description data to the top pane
    descriptionText                    = new JTextArea(TEXTAREA_ROWS, TEXTAREA_COLS);
    descriptionText.addFocusListener(this);
    // A task may lack a SUMMARY value, so the count is checked before reading index 0.
    String text                        = (0 < theTodo.countValues(ToDo.SUMMARY)) ? theTodo.getString(ToDo.SUMMARY, 0) : "";
    descriptionText.setText(text);
    descriptionText.setFocusable(true);
    descriptionText.setWrapStyleWord(true);
    descriptionText.setLineWrap(true);
    // The fill argument 2 is GridBagConstraints.HORIZONTAL; with ipady 25 and ipadx 10 the text
    // area gets extra height beyond its two rows.
    containerPanel.add(new JScrollPane(descriptionText, 
                                       ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                       ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER),
                                       addComponentWithConstraints(0, 0, 
                                                                   0,   0, 
                                                                   GridBagConstraints.WEST, 2,
                                                                   2, 1, 25, 10,
                                                                   new Insets(0, 0, 2, 1)));
    JLabel cL0                         = new JLabel(this.resourceBundle.getString("DueDate") + ":");
    cL0.setFont(medium_Font);
    containerPanel.add(cL0,    addComponentWithConstraints(0, 2,
                                                           0,   0,
                                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                           GridBagConstraints.RELATIVE, 1, 2, 0, 
                                                           new Insets(2, 0, 0, 0)));
    // The button shows the current due date; without a DUE value it has no label but still opens
    // the date screen.
    if (theTodo.countValues(ToDo.DUE) > 0)
      dueDateButton                    = new JButton(DateFormat
                                                     .getDateInstance(DateFormat.MEDIUM)
                                                     .format(new Date(theTodo.getDate(ToDo.DUE, 0))));
    else
      dueDateButton                    = new JButton();
    // Fires TASK_DUE_DATE_CMD, which saves the form into the task before handing it to the owner.
    dueDateButton.setBorder(null);
    dueDateButton.setActionCommand(TaskDetailsScreen.TASK_DUE_DATE_CMD);
    dueDateButton.setFont(medium_Font);
    dueDateButton.addActionListener(this);
    containerPanel.add(dueDateButton, addComponentWithConstraints(1, 2,
                                                                  0,   0,
                                                                  GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                  GridBagConstraints.RELATIVE, 1, 2, 0, 
                                                                  new Insets(2, 0, 0, 0)));
    //Add the category label
    JLabel cL1                         = new JLabel(this.resourceBundle.getString("Category") + ":");
    cL1.setFont(small_Font);
    containerPanel.add(cL1, addComponentWithConstraints(0, 3,
                                                        0,   0,
                                                        GridBagConstraints.WEST, 2,
                                                        GridBagConstraints.RELATIVE, 1, 0, 0,
                                                        new Insets(2, 0, 0, 0)));
    // Selects the restored category; a name that is not in the combo's list leaves the selection
    // unchanged.
    categoryCombo.setSelectedItem(category);
    categoryCombo.setFont(small_Font);
    containerPanel.add(categoryCombo, addComponentWithConstraints(0, 4,
                                                                  0.7,   0,
                                                                  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                                  2, 1, 3, 0, 
                                                                  new Insets(0, 0, 0, 1)));
    //Add the priority label
    JLabel pL0                         = new JLabel(this.resourceBundle.getString("Priority") + ":");
    pL0.setFont(small_Font);
    containerPanel.add(pL0, addComponentWithConstraints(0, 5,
                                                        0,   0,
                                                        GridBagConstraints.WEST, 2,
                                                        GridBagConstraints.RELATIVE, 1, 0, 0,
                                                        new Insets(3, 0, 0, 0)));
    priorityCombo.setFont(small_Font);
    // Selecting a new Integer works because JComboBox matches items with equals, so priority 2
    // selects the existing Medium item.
    if (theTodo.countValues(ToDo.PRIORITY) > 0)
      priorityCombo.setSelectedItem(new Integer(theTodo.getInt(ToDo.PRIORITY,0)));
    // This focus listener lets focusGained scroll the form to its bottom when the priority combo,
    // the last focusable field, gains focus.
    priorityCombo.addFocusListener(this);
    containerPanel.add(priorityCombo,
                       addComponentWithConstraints(0, 6, 
                                                   0.7, 0, 
                                                   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                                   GridBagConstraints.REMAINDER, 1, 3, 10, 
                                                   new Insets(0, 0, 0, 1)));
    this.scrollPane                        = new JScrollPane(containerPanel, 
                                                             ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                                             ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    // The vertical scroll bar is not focusable, so keyboard traversal moves only between the form
    // fields.
    this.scrollPane.getVerticalScrollBar().setFocusable(false);
    getContentPane()        .add(this.scrollPane);
    // Focus is requested only when returning with a DATE entry, and is deferred with invokeLater
    // until the frame has been added and laid out. After the date screen the due-date button gets
    // focus; otherwise the description does.
    if (screenTransitionData.containsKey(DATE)) {
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          if (TASK_DUE_DATE_CMD.equals(previousCommand)) {
            dueDateButton.setFocusable(true);
            dueDateButton.requestFocusInWindow();
          }
          else {  
            descriptionText.setFocusable(true);
            descriptionText.requestFocusInWindow();
          }
        }
      });
    }
  }

  /**
   * Only builds a GridBagConstraints from its arguments. Note the parameter order, with ipady
   * before ipadx, which callers must follow.
   */
  private GridBagConstraints addComponentWithConstraints(int gridx, int gridy,
                                                         double weightx, double weighty,  
                                                         int anchor, int fill,  
                                                         int gridwidth, int gridheight, 
                                                         int ipady, int ipadx, 
                                                         Insets insets) {
    GridBagConstraints c      = new GridBagConstraints();
    
    c.gridx                   = gridx;
    c.gridy                   = gridy;
    c.weightx                 = weightx;
    c.weighty                 = weighty;
    c.anchor                  = anchor;
    c.fill                    = fill;
    c.gridwidth               = gridwidth;
    c.gridheight              = gridheight;
    c.ipady                   = ipady;
    c.ipadx                   = ipadx;
    c.insets                  = insets;
    return c;
  }

  /**
   * Commands other than Help, Cancel, Done and due date, such as OPTIONS_CMD or SELECT_CMD, fall
   * through with no effect.
   */
  public void actionPerformed(ActionEvent event) {
    String command   = event.getActionCommand();
    if (HELP_CMD.equals(command)) {
      processHelp();
    }
    else if (CANCEL_CMD.equals(command)) {
      // Cancel closes the list without processUpdate, so edits made on this screen are not written
      // to the task or committed.
      closeTodoList();
      screenOwner.commandRequest(CANCEL_CMD, new HashMap());
    }
    else if (DONE_CMD.equals(command)) {
      // processUpdate copies the form into the task before processSave checks isModified, so only
      // real edits lead to a commit.
      processUpdate();
      processSave();
    }
    else if (TASK_DUE_DATE_CMD.equals(command)) {
      // The form is copied into the task first so the text and priority survive the trip through
      // the date screen in the TASK entry.
      processUpdate();
      getScreenTransitionData(command);
    }
  }

  private void processHelp() {
    CommonHelpPane.displayHelp(getParent(), 
                               resourceBundle, 
                               "Calendar",
                               "HelpForTaskDetailsScreen");
  }

  /**
   * Copies the trimmed description and the selected priority into index 0 of their fields, using
   * set when a value exists and add otherwise. It then adjusts category membership.
   * UnsupportedFieldException and PIMException are rethrown as CalendarException.
   */
  private void processUpdate() {
    String updatedDescription = descriptionText.getText().trim();
    //Update the description field
    try {
      if (theTodo.countValues(ToDo.SUMMARY) > 0)
        theTodo.setString(ToDo.SUMMARY, 0, 0, updatedDescription);
      else
        theTodo.addString(ToDo.SUMMARY, ToDo.ATTR_NONE, updatedDescription);
      //Update the priority field
      if (theTodo.countValues(ToDo.PRIORITY) > 0)
        theTodo.setInt(ToDo.PRIORITY, 0, 0, ((Integer) priorityCombo.getSelectedItem()).intValue());
      else
        theTodo.addInt(ToDo.PRIORITY, 0, ((Integer) priorityCombo.getSelectedItem()).intValue());
      //Now check to see if the category field has been updated as well.  If so
      //it will be updated in the current task.
      String newCategory = (String) categoryCombo.getSelectedItem();
      // Example: moving from "Work" to "none" removes the task from Work and adds nothing; moving
      // from "none" to "Work" only adds. Leaving the selection unchanged makes no category call.
      if (!newCategory.equals(category)) { 
        try {
          //Check and see if previously the task was "uncategorized"
          if (category.equals(resourceBundle.getString("none"))) {
            //Add the task to a category.
            theTodo.addToCategory(newCategory); 
          } 
          else {
            //Delete this task from the previous category.
            theTodo.removeFromCategory(category); 
            //Add the task to the new category if the user has not 
            //chosen none for the category. 
            if (!newCategory.equals(resourceBundle.getString("none"))) 
              theTodo.addToCategory(newCategory); 
          }
        } catch (PIMException e) {            
          throw new CalendarException(e.getMessage(), e);
        }
      }
    } catch (UnsupportedFieldException e) {
      throw new CalendarException(e.getMessage(), e);
    } 
  }

  /**
   * Every path ends with the list closed. A successful save or an unchanged task also sends
   * CANCEL_CMD with an empty map to return to the owner.
   */
  private void processSave() {
    //Do a quick return if the Todoitem has not been changed
    if (!theTodo.isModified()) {
      closeTodoList();
      screenOwner.commandRequest(CANCEL_CMD, new HashMap());
      return;
    }
    try {
      theTodo.commit();
    } catch (PIMException e) {
      // On a failed commit the list is still closed, and any error from close is ignored so the
      // commit error is the one rethrown.
      try {
        todoList.close();
      } catch (PIMException ignored) {
      }
      throw new CalendarException(e.getMessage(), e);
    } 
    // After a successful commit the list is closed here.
    closeTodoList();
    screenOwner.commandRequest(CANCEL_CMD, new HashMap());
  }

  /**
   * Turns a PIMException on close into the unchecked CalendarException, so callers need no throws
   * clause.
   */
  private void closeTodoList() {
    try {
      todoList.close();
    } catch (PIMException e) {
      throw new CalendarException(e.getMessage(), e);
    }
  }

  /**
   * Writes the same keys the constructor reads, so a screen rebuilt from this map restores the
   * task, category, new-task flag and command. DATE holds the task's current due date for the
   * due-date command, and the present time otherwise.
   */
  private void getScreenTransitionData(String command) {
    Map stateData = new HashMap();
    stateData.put(TASK, theTodo);
    stateData.put(CATEGORY, categoryCombo.getSelectedItem());
    // The boolean is autoboxed to a Boolean, which the constructor casts back with booleanValue.
    stateData.put(NEW_TASK, newTask);
    stateData.put(COMMAND, command);
    if (TASK_DUE_DATE_CMD.equals(command) && (0 < this.theTodo.countValues(ToDo.DUE)))
      stateData.put(DATE, new Date(this.theTodo.getDate(ToDo.DUE, 0)));
    else
      stateData.put(DATE, new Date());
    screenOwner.commandRequest(command, stateData);
  }

  /**
   * A JComboBox that is last in the focus cycle scrolls the view toward the bottom-right; any
   * other focused component resets the view to the top-left.
   */
  public void focusGained(FocusEvent event) {
    Component affectedComponent = (Component) event.getSource();
    if ((affectedComponent instanceof JComboBox) && isLastComponentInFocusCycle(affectedComponent)) {
      JViewport viewPort = scrollPane.getViewport();
      viewPort.setViewPosition(new Point(viewPort.getWidth(), viewPort.getHeight()));
    }
    else
      this.scrollPane.getViewport().setViewPosition(new Point(0, 0));
  }

  public void focusLost(FocusEvent event) {
  }

  /**
   * Asks the focus manager for the current owner's focus-cycle root and compares its traversal
   * policy's last component with the given one. It returns false when nothing owns focus.
   */
  private boolean isLastComponentInFocusCycle(Component affectedComponent) {
    Component focusComponent        = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner(); 
    Container focusContainer        = (null != focusComponent) ? focusComponent.getFocusCycleRootAncestor()
                                                               : null; 
    if (null != focusContainer) {
      Component literalLastComponent = 
        focusContainer.getFocusTraversalPolicy().getLastComponent(focusContainer);
      return affectedComponent.equals(literalLastComponent); 
    }
    return false;
  }
  
  /**
   * Renders a priority Integer with the theme icon and localized text at index value minus one;
   * for example, 2 shows the Medium icon and text.
   */
  private class ComboBoxRenderer extends JLabel implements ListCellRenderer {
    
    public ComboBoxRenderer() { 
      setHorizontalAlignment(CENTER);
      setVerticalAlignment(CENTER);
      setOpaque(true); 
    }

    public Component getListCellRendererComponent(JList list, 
                                                  Object value,
                                                  int index,
                                                  boolean isSelected, 
                                                  boolean cellHasFocus) {
      // Assumes every item is an Integer from 1 to 3, as populatePriorityComboBox supplies; other
      // values would index outside the arrays.
      int priorityValue  = ((Integer)value).intValue();
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      } 
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      //Getting the icons and text from the local arrays.
     setHorizontalAlignment(LEFT);
     setIcon(priorityIcons[priorityValue - 1]);
     setText(priorityText[priorityValue - 1]);
      return this;
    }
  }
  
}
