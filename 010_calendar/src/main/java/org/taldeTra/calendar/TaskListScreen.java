/*
 * Shows the to-do items of the platform's PIM to-do list in a Swing internal frame. The items are
 * filtered by the category passed in at construction and ordered by due date, then priority, then
 * summary. Every load deletes from the PIM list any task that is past due by more than the
 * auto-delete time stored in settings. Menu and key commands arrive at actionPerformed. Help,
 * delete and finished are handled here, and other commands go to the ScreenOwner in a map. init
 * must build the icons, menus, model, open list and timeout before loadTaskList runs, because
 * loading reads all of them.
 */
package org.taldeTra.calendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMList;
import javax.microedition.pim.ToDo;
import javax.microedition.pim.ToDoList;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.model.ToStringComparator;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.shareChannels.ShareMenu;
import org.taldeTra.uekit.shareChannels.ShareMenuFactory;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class TaskListScreen extends JInternalFrame implements ActionListener {
	
    /** commands */
    public static final String NEW_CMD = "TaskListScreen_new";
    public static final String FINISHED_CMD = "TaskListScreen_finished";
    public static final String CANCEL_CMD = "TaskListScreen_cancel";    
    public static final String DELETE_CMD = "TaskListScreen_delete";
    public static final String HELP_CMD = "TaskListScreen_help";
    public static final String SELECT_CMD = "TaskListScreen_select";
    public static final String CATEGORY_CMD = "TaskListScreen_category";
    public static final String TODAY_CMD = "TaskListScreen_today";
    public static final String DAY_CMD = "TaskListScreen_day";
    public static final String MONTH_CMD = "TaskListScreen_month";
    public static final String TASKS_CMD = "TaskListScreen_tasks";
    public static final String ALARMS_CMD = "TaskListScreen_alarms";
    /**
     * Compared with the text of the vendor status field, so a task whose status reads this value
     * is shown as finished.
     */
    final public static String completedTask = "COMPLETED";
    /**
     * Reset to null for each task in addTaskModelItem, so after a load it holds the status of the
     * last task read, or null.
     */
    public String statusOfTask;
    public static final String WORLDTIME_CMD = "TaskListScreen_worldTime";

    /** share menu */
    private static final String CALENDAR_MIME_TYPE = "text/x-vcalendar";

    /** model required keys */
    private static final String CATEGORY = "Category";

    /** list icons */
    private static final String HIGH_PRIORITY_SMALL_IMAGE = "calendar.priority.high";
    private static final String LOW_PRIORITY_SMALL_IMAGE = "calendar.priority.low";
    private static final String MEDIUM_PRIORITY_SMALL_IMAGE = "calendar.priority.medium";

    /** "None" category string */
    private static final String NONE = "none";

    /** window titlebar */
    private static final String RESOURCES = "org/taldeTra/calendar/resources";
    private static final String CHOOSER_RESOURCES = "org/taldeTra/uekit/swing/resources";
    private static final String TASK = "task";
    private static final String TASK_IMAGE = "calendar.task";
    private static final String TITLEBAR_FONT = "font.window.titlebar";
    private static final String TITLEBAR_COLOR = "color.black";
   
    private Font title_Bar_Font;
    private Color title_Bar_Color;
    private DateFormat dateFormat;

    /** list cell priority icons */
    private Map priorityIcons; //Map<Integer, Icon[]>

    /** tasks */
    private JList taskList;
    private ShareMenu shareMenu;
    private JMenuItem deleteMenuItem;
    private JMenuItem finishedMenuItem;
    /**
     * Built with a TaskComparator, which sets the order of its items.
     */
    private ListCellDataModel model; //Model<ListCellDataItem<Task>>
    private ToDoList todoList=null;    
   

    /** window resources */
    private ResourceBundle resourceBundle;
    private ScreenOwner screenOwner;
    private String [] categories;
    /**
     * The category being shown: either the caller's value or the localized "All".
     */
    private String category;	
    
    /** Task AutoDelete preferences */    
    private static final String PHONE_PREFERENCE = "org.taldeTra.calendar";
    private static final String TASK_PREFERENCE_KEY = "taskAutoDelete";
    private static final String ONE_HOUR = "OneHour";
    private static final String ONE_DAY = "OneDay";
    private static final String TWO_DAYS = "TwoDays";
    private static final String THREE_DAYS = "ThreeDays";
    private static final String ONE_WEEK = "OneWeek";
    private static final String TWO_WEEKS = "TwoWeeks";
    private static final String ONE_MONTH = "OneMonth";
    /**
     * Days to keep a past-due task when no preference is stored.
     */
    private static final int DEFAULT_TASK_TIMEOUT = 7;
    /**
     * 3,600,000 ms; DAY_IN_MILLISEC is 24 times this, 86,400,000 ms.
     */
    private static final long HOUR_IN_MILLISEC = 60 * 60 * 1000;
    private static final long DAY_IN_MILLISEC = 24 * HOUR_IN_MILLISEC;
    /**
     * Days after the due time before a task is auto-deleted; 0 means one hour, as checkUsedTask
     * applies it.
     */
    private long taskTimeOut;


    /** Constructor */
    public TaskListScreen(Map properties, ScreenOwner screenOwner) {

    	this.screenOwner = screenOwner;
        this.resourceBundle = ResourceBundle.getBundle(RESOURCES);
        if (properties.containsKey(CATEGORY)) {
            category = (String)properties.get(CATEGORY);
        }
        else{
        	category = resourceBundle.getString("All");
        }

        init();

    }

    /** init */
    private void init() {

        loadIcons();
        // Full date style is used for the date line under each summary.
        dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
        setupMenuBar();

        /* setup window title font and color */
        ThemeService service = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        title_Bar_Font = (Font)service.getThemeObject(TITLEBAR_FONT,Font.class);
        title_Bar_Color = (Color)service.getThemeObject(TITLEBAR_COLOR,Color.class);

        /* update window title */
        updateTitle();

        /* setup task list */
        taskList = new JList();
        taskList.putClientProperty("net.taldeTra.swing.listcell.CellHeightPolicy", "double");
        taskList.putClientProperty("net.taldeTra.swing.listcell.CellAttributeTags", Boolean.TRUE);
        taskList.setVisible(true);
        taskList.setEnabled(true);
        setUpListListener();
        model = new ListCellDataModel(new TaskComparator());
        setupActionKeystrokes();

        /* obtain todolist */
        try {
            // Opened read-write because loading may remove tasks, and toggleFinished commits
            // changes. Failure to open is rethrown as a CalendarException.
            todoList = (ToDoList)PIM.getInstance().openPIMList(PIM.TODO_LIST, PIM.READ_WRITE);
        }
        catch (PIMException e) {
            throw new CalendarException(e.getMessage(), e);
        }

        /* Get the task auto delete value */
        taskTimeOut = getUsedTaskTimeout();
        
        loadTaskList();
        // The list fills the centre; updateTitle has already put the title panel at the north.
        getContentPane().add(new JScrollPane(taskList), BorderLayout.CENTER);
    }

    /** Load icons */
    private void loadIcons() {

        priorityIcons = new HashMap();
        ThemeService service = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);

        Icon lowIcon = (Icon)service.getThemeObject(LOW_PRIORITY_SMALL_IMAGE, Icon.class);
        Icon mediumIcon = (Icon)service.getThemeObject(MEDIUM_PRIORITY_SMALL_IMAGE, Icon.class);
        Icon highIcon = (Icon)service.getThemeObject(HIGH_PRIORITY_SMALL_IMAGE, Icon.class);

        Icon[][] icons = {
            { lowIcon,    lowIcon,    lowIcon,    lowIcon    },
            { mediumIcon, mediumIcon, mediumIcon, mediumIcon },
            { highIcon,   highIcon,   highIcon,   highIcon   }

        };
        for (int i = 0; i < 3; i++) {
             priorityIcons.put(new Integer(3 - i), icons[i]);
        }

    }

    /** Setup menu bar */
    private void setupMenuBar() {

        // Task actions come first and view navigation second; ScreenMenus builds the bar from
        // them.
        JMenu[] menus = new JMenu[2];
        menus[0] = createManipulationMenu();
        menus[1] = createtNavigationMenu();
        JMenuBar menuBar = ScreenMenus.createMenuBar(menus);
        setJMenuBar(menuBar);
    }

    /** Create and return manipulation menu */
    private JMenu createManipulationMenu() {

        JMenu menu = new JMenu(resourceBundle.getString("Task"));
        JMenuItem menuItem = ScreenMenus.addMenuItem(menu, resourceBundle.getString("New"), NEW_CMD, this);
        menuItem.setSelected(true);
        // Kept in a field so toggleLeftMenuItems can enable it and switch its label between
        // Finished and Unfinished.
        finishedMenuItem = ScreenMenus.addMenuItem(menu, resourceBundle.getString("Finished"), FINISHED_CMD, this);
        // Kept so the selection listener can set its URI and toggleLeftMenuItems can enable it.
        shareMenu = ShareMenuFactory.getMenu(CALENDAR_MIME_TYPE);
        menu.add(shareMenu);
        deleteMenuItem = ScreenMenus.addMenuItem(menu, resourceBundle.getString("Delete"), DELETE_CMD, this);
        return menu;

    }

    /** Create and return navigation menu */
    private JMenu createtNavigationMenu() {

        JMenu navigationMenu = new JMenu(resourceBundle.getString("View"));
        ScreenMenus.addMenuItem(navigationMenu, resourceBundle.getString("Category"), CATEGORY_CMD, this);
        ScreenMenus.addMenuItem(navigationMenu, resourceBundle.getString("Today"), TODAY_CMD, this);
        ScreenMenus.addMenuItem(navigationMenu, resourceBundle.getString("Day"), DAY_CMD, this);
        ScreenMenus.addMenuItem(navigationMenu, resourceBundle.getString("Month"), MONTH_CMD, this);
        // The Tasks item is created disabled; every other view item forwards its command to the
        // screen owner through actionPerformed.
        ScreenMenus.addMenuItem(navigationMenu, resourceBundle.getString("Tasks"), TASKS_CMD, this).setEnabled(false);
        ScreenMenus.addMenuItem(navigationMenu, resourceBundle.getString("Alarms"), ALARMS_CMD, this);
        ScreenMenus.addMenuItem(navigationMenu, resourceBundle.getString("WorldTime"), WORLDTIME_CMD, this);
        ScreenMenus.addMenuItem(navigationMenu, resourceBundle.getString("Help"), HELP_CMD, this);
        return navigationMenu;
    }

    /** Setup action keystrokes for cancel, select and finished */
    private void setupActionKeystrokes(){

        // Escape and F3 are registered on the frame, so they fire while any child has focus.
        // CANCEL_CMD has no local branch and is forwarded to the owner, and F3 sends the
        // selection.
        registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(this, SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Left and Right both toggle the selected task's finished state, but only while focus is
        // in the list.
        taskList.registerKeyboardAction(this, FINISHED_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        taskList.registerKeyboardAction(this, FINISHED_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    }

    /* Listen for task list selection changes */
    private void setUpListListener() {
        // When the selected task has no value in the vendor field, the share menu keeps whatever
        // URI it was given last. The finished label is refreshed on every selection change.
        taskList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e){
                if (model.getSize() > 0) {
                    Task task = (Task)taskList.getSelectedValue();
                    if (task != null) {
                        ToDo toDo = task.getToDo();
                        /* vendor specific URL field */
                        if(toDo.countValues(16777216) > 0) {
                           String urlString = toDo.getString(16777216, 0);
                           shareMenu.setUri(urlString);
                         }
                         toggleLeftMenuItems();
                     }
                 }
             }
         });
    }

    /** Get the titlebar icon from the application theme */
    private Icon getApplicationIcon(String applicationIconName) {
        ThemeService service = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
        Icon titlebarIcon = (Icon)service.getThemeObject(applicationIconName,Icon.class);
        return titlebarIcon;
    }


    /** Update title */
    private void updateTitle() {

        StringBuffer title_Buffer = new StringBuffer();
        title_Buffer.append(resourceBundle.getString("Tasks"));
        title_Buffer.append("-");
        title_Buffer.append(category);

        JPanel titleBarPanel = new JPanel();
        titleBarPanel.setLayout(new BorderLayout());
        JLabel tasksCategory_title_Bar = new JLabel(title_Buffer.toString(), getApplicationIcon(TASK_IMAGE), JLabel.CENTER);
        tasksCategory_title_Bar.setForeground(title_Bar_Color);
        tasksCategory_title_Bar.setFont(title_Bar_Font);
        titleBarPanel.add(tasksCategory_title_Bar,BorderLayout.WEST);
        getContentPane().add(titleBarPanel,BorderLayout.NORTH);

    }


    /** Load task list */
    private void loadTaskList() {
        model.clear();
        try {
            categories = todoList.getCategories();
            // "All" lists uncategorized tasks under NONE and then queries each category in turn. A
            // task in several categories may be listed once per category, each with its own Task
            // category. The category chooser names All and None in its own bundle's words.
            ResourceBundle chooserBundle = ResourceBundle.getBundle(CHOOSER_RESOURCES);
            // Both bundles' words for "All" are accepted, because the value may come from this
            // screen's default or from the category chooser.
            if(category.equals(resourceBundle.getString("All")) || category.equals(chooserBundle.getString("All"))){
                Enumeration uncategorizedTasks = todoList.itemsByCategory(PIMList.UNCATEGORIZED);
                addTaskModelItem(uncategorizedTasks, NONE);
                for(int i = 0; i < categories.length; i++){
                    Enumeration categorized_Tasks = todoList.itemsByCategory(categories[i]);
                    addTaskModelItem(categorized_Tasks, categories[i]);
                }
            }else if (category.equals(NONE) || category.equals(chooserBundle.getString("None"))) {
                Enumeration uncategorizedday_events = todoList.itemsByCategory(PIMList.UNCATEGORIZED);
                addTaskModelItem(uncategorizedday_events, NONE);
            }
            else{
                // Any other value is treated as a PIM category name.
                Enumeration categorized_day_events = todoList.itemsByCategory(category);
                addTaskModelItem(categorized_day_events, category);
            }
        }
        catch (PIMException e) {
            throw new CalendarException(e.getMessage(), e);
        }
        /* once added, set models and state of command items */
        taskList.setModel(model);
        // Menu states depend on the size of the rebuilt model.
        toggleLeftMenuItems();

    }

    /* Add Task model item */
    private void addTaskModelItem(Enumeration tasks, String category) {
        
        if(tasks == null){
            return;
        }

        int taskStartTime = -1, taskDueTime = -1,  compairStartNDueDates = -1;
        Date startIfNoDueNDate = null,  dueDate = null;
        int priorityInt = -1;
        Integer priorityInteger = null;
        Calendar todaysCalendar;
        Calendar taskDueCalendar;

        while(tasks.hasMoreElements()){
            ToDo aTask = (ToDo)tasks.nextElement();
            // This holds the number of DUE values, not a time; above zero means the task has a due
            // date.
            taskDueTime = aTask.countValues(ToDo.DUE);
            
            if(aTask.countValues(ToDo.SUMMARY) > 0){
                String summary = aTask.getString(ToDo.SUMMARY, 0);
                String dueString = "";

                if(taskDueTime > 0){
                    dueDate = new Date(aTask.getDate(ToDo.DUE, 0));
                    
                    /*Task auto delete setup*/
                    if(checkUsedTask(dueDate)){
                		//Delete task item
                		try {
                          	todoList.removeToDo(aTask);
                         }
                          catch (PIMException e){
                           	throw new CalendarException(e.getMessage(),e);
                          }
                          continue;
                    }
                    
                    // Both calendars are cut to midnight, so the comparison below is by day only.
                    // For example, with the current time at 09:00 and a task due today at 18:00,
                    // both become today 00:00 and take the equal branch.
                    todaysCalendar = Calendar.getInstance();
                    todaysCalendar.clear(Calendar.MILLISECOND);
                    todaysCalendar.clear(Calendar.SECOND);
                    todaysCalendar.clear(Calendar.MINUTE);
                    todaysCalendar.clear(Calendar.HOUR_OF_DAY);
                    todaysCalendar.clear(Calendar.HOUR);
                    todaysCalendar.clear(Calendar.AM_PM);

                    taskDueCalendar = Calendar.getInstance();
                    taskDueCalendar.setTime(dueDate);
                    taskDueCalendar.clear(Calendar.MILLISECOND);
                    taskDueCalendar.clear(Calendar.SECOND);
                    taskDueCalendar.clear(Calendar.MINUTE);
                    taskDueCalendar.clear(Calendar.HOUR_OF_DAY);
                    taskDueCalendar.clear(Calendar.HOUR);
                    taskDueCalendar.clear(Calendar.AM_PM);
                    

                    // Due after today: the summary with a "Start" date line. Due before today: the
                    // same kind of line with "Due", wrapped in a color tag. Due today: a plain
                    // "Due" line.
                    if(todaysCalendar.getTime().before( taskDueCalendar.getTime())) {
                        String startDate = resourceBundle.getString("Start").trim();
                        dueString = summary + "\n" + startDate + ": " + dateFormat.format( dueDate);
                    }
                    else if(todaysCalendar.getTime().after( taskDueCalendar.getTime())) {
                        String Due = resourceBundle.getString("Due").trim();
                        dueString = "<color = A>" + summary + "\n" + Due + ": " + dateFormat.format( dueDate) + "</color>";
                    }
                    else if(todaysCalendar.getTime().equals(taskDueCalendar.getTime() )){
                        String dueDateString = resourceBundle.getString("Due").trim();
                        dueString = summary + "\n" + dueDateString + ": " + dateFormat.format( dueDate);
                    }
                }
                else{
                    // Tasks without a due date show "Due: -- " under the summary.
                    String due1 = resourceBundle.getString("Due") + ": -- ";
                    dueString = summary + "\n" + due1;
                }
                // Built for every task but used only when the task counts as finished.
                String completedTaskString = "<color = BLACK ><s>" + dueString + "</s></color>";

                // A missing priority becomes 0, which mapPriorityToIcon turns into key 3, the low
                // icon.
                if(aTask.countValues(ToDo.PRIORITY) > 0){
                    priorityInt = aTask.getInt(ToDo.PRIORITY, 0);
                }else{
                    priorityInt = 0;
                }
                priorityInteger = mapPriorityToIcon(priorityInt);

                Task task = new Task(aTask, category);
                ListCellDataItem listDataItem = new ListCellDataItem(task, dueString);
                int checked_Item = aTask.countValues(ToDo.COMPLETED);
                statusOfTask = null;
                /* vendor specific task status field */
                if(todoList.isSupportedField(16777218) &&  aTask.countValues(16777218) > 0){
                	statusOfTask = aTask.getString(16777218, 0);
                }
                // A task counts as finished when COMPLETED is true or the vendor status equals
                // "COMPLETED". COMPLETED is then set true on the in-memory item, so
                // toggleLeftMenuItems labels it Unfinished. Only toggleFinished commits such a
                // change.
                if( (checked_Item > 0 && aTask.getBoolean( ToDo.COMPLETED, 0)) || (statusOfTask != null && statusOfTask.equals(completedTask))){
                    listDataItem.setText(new String[]{completedTaskString, completedTaskString, completedTaskString, completedTaskString});
                    if (checked_Item > 0) {
                        aTask.setBoolean(ToDo.COMPLETED, 0, 0, true);
                    } else {
                        aTask.addBoolean(ToDo.COMPLETED, 0, true);
                    }
                }
                else{
                    // The icon array for the mapped priority key, with four plain text copies to
                    // match.
                    listDataItem.setIcons((Icon[])priorityIcons.get(priorityInteger));
                    listDataItem.setText(new String[]{dueString, dueString, dueString, dueString});
                }
                model.addCellData(listDataItem);
            }
        }
    }
    
	/* map priority field an icon */
	private Integer mapPriorityToIcon(int priority) {
		
		Integer priorityAsAnInt = null;
        if(priority == 2){
            priorityAsAnInt = new Integer(2);
        }
        else if(priority == 1){
            priorityAsAnInt = new Integer(1);
        }
        else{
            priorityAsAnInt = new Integer(3);
        }
        return priorityAsAnInt;
	}

    /** Listen for command events */
    public void actionPerformed(ActionEvent e) {

        String cmd = e.getActionCommand();

        if(HELP_CMD.equals(cmd)){
            processHelp();
        }else if(DELETE_CMD.equals(cmd)){
            processDelete();
        }else if(FINISHED_CMD.equals(cmd)){
            toggleFinished();
        }else if(CATEGORY_CMD.equals(cmd)){
            Map map = new HashMap();
            map.put(CATEGORY, category);
            screenOwner.commandRequest(CATEGORY_CMD, map);
        }else if(SELECT_CMD.equals(cmd)){
            Map map = new HashMap();
            Task task = (Task)taskList.getSelectedValue();
            if (task == null) {
                return;
            }
            map.put(TASK, task.getToDo());
            // The category sent is the one the task was loaded under, not the screen's. Under
            // "All" that is NONE or the task's own PIM category.
            map.put(CATEGORY, task.getCategory());
            screenOwner.commandRequest(SELECT_CMD, map);
        }else{
        	screenOwner.commandRequest(cmd, new HashMap());
        }

    }

    /* Disable left menu items when empty and finished item label */
    private void toggleLeftMenuItems(){

        boolean state = (model.getSize() > 0) ? true : false;
        finishedMenuItem.setEnabled(state);
        shareMenu.setEnabled(state);
        deleteMenuItem.setEnabled(state);

        if(state){
            Task selected = (Task)taskList.getSelectedValue();
            if(selected != null){
                ToDo toDoItem = selected.getToDo();
                int completed_Count = toDoItem.countValues(ToDo.COMPLETED);
                if(completed_Count > 0 && toDoItem.getBoolean( ToDo.COMPLETED, 0)){
                    finishedMenuItem.setText(resourceBundle.getString("Unfinished"));
                }else{
                    finishedMenuItem.setText(resourceBundle.getString("Finished"));
                }
            }
        }
    }

    /** Toggle finished */
    private void toggleFinished(){

        try {
            Task selectedTask = (Task)taskList.getSelectedValue();
            if (selectedTask == null) {
                return;
            }
            ToDo tobeToggled = selectedTask.getToDo();
            int checked_Count = tobeToggled.countValues(ToDo.COMPLETED);
            if(checked_Count > 0){
                boolean completed_flag = tobeToggled.getBoolean(ToDo.COMPLETED, /*index*/0);
                tobeToggled.setBoolean(ToDo.COMPLETED, /*index*/0, /*attributes*/0, !(completed_flag));
            }else{
                tobeToggled.addBoolean(ToDo.COMPLETED, 0, true);
            }
            tobeToggled.commit();
            loadTaskList();
        }
        catch(PIMException e){
            e.printStackTrace();
        }

    }

    /** Process task help */
    private void processHelp() {
        CommonHelpPane.displayHelp(getParent(), resourceBundle, "Calendar", "HelpForTaskListScreen");
    }

    /** Process delete */
    private void processDelete() {

        final ToDo todo = ((Task)taskList.getSelectedValue()).getToDo();
       
        
        
        String summary = "";
        if( todo.countValues(ToDo.SUMMARY) > 0){
            summary = todo.getString(ToDo.SUMMARY, 0);
        }
        Object arguments[] = {summary};
        final String delete = resourceBundle.getString("Delete");
        final String cancel = resourceBundle.getString("Cancel");
        StringBuffer max_Buffer = new StringBuffer();
        max_Buffer.append(resourceBundle.getString("DeleteTaskQuestionFirst"));
        max_Buffer.append("\n{0}\n");

        MessageFormat formatter = new MessageFormat(max_Buffer.toString());
        String message = formatter.format(arguments);
        JOptionPane optionPane = new JOptionPane(message, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, new Object[]{delete, cancel});
        JInternalFrame frame = optionPane.createInternalFrame(getParent(), delete);
        // The listener compares the new value of every property change with the two option labels.
        // For Delete it removes the task selected at that moment.
        optionPane.addPropertyChangeListener(new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent evt) {

                // After removal and reload, the selection goes back to the same index, or one
                // above if it was last. For example, with five tasks and index 4 deleted, the size
                // becomes 4, so index 3 is selected.
                if ( delete.equals(evt.getNewValue()) ) {
                    try {
                        todoList.removeToDo(((Task)taskList.getSelectedValue()).getToDo());
                        int index = taskList.getSelectedIndex();
                        loadTaskList();

                        final int taskListSize = model.getSize();
                        if(index < taskListSize){
                            taskList.setSelectedIndex(index);
                        }else{
                            taskList.setSelectedIndex(index-1);
                        }
                    }
                    catch (PIMException e) {
                        throw new CalendarException(e.getMessage(), e);
                    }
                }
                else if ( cancel.equals(evt.getNewValue())){
                    int index = taskList.getSelectedIndex();
                    loadTaskList();

                    final int taskListSize = model.getSize();
                    if(index < taskListSize){
                        taskList.setSelectedIndex(index);
                    }else{
                        taskList.setSelectedIndex(index-1);
                    }
                }
            }
        });

    }

    /** get user set reference time for task auto delete*/
    	private int getUsedTaskTimeout(){

		
		Map refTime = new HashMap();
		refTime.put(ONE_HOUR, new Integer(0));
		refTime.put(ONE_DAY, new Integer(1));
		refTime.put(TWO_DAYS, new Integer(2));
		refTime.put(THREE_DAYS,  new Integer(3));
		refTime.put(ONE_WEEK, new Integer(7));
		refTime.put(TWO_WEEKS, new Integer(14));
		refTime.put(ONE_MONTH, new Integer(30));
		
		int timeOut = DEFAULT_TASK_TIMEOUT;
		SettingsService service = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
		Properties properties = null;
		try{
			properties = service.get(PHONE_PREFERENCE);
		}catch(NoSuchSettingsException e){
			properties = new Properties();
		}
		if(properties != null ) {

			String taskTimeOutKey = properties.getProperty(TASK_PREFERENCE_KEY);
			if(taskTimeOutKey != null) {
				Integer timeOutDays = (Integer)refTime.get(taskTimeOutKey);
				timeOut = timeOutDays.intValue();
			}
		}
		return timeOut;
	}
     
    /* Checks if a task is older than the reference time */
     
     private boolean checkUsedTask(Date taskDueDate) {
     
  		boolean isUsedTask = false;
		Date todaysDate = new Date();

		if (todaysDate.getTime() > taskDueDate.getTime()) {

			if( taskTimeOut > 0) {
				if ((todaysDate.getTime() - taskDueDate.getTime()) >= (DAY_IN_MILLISEC * taskTimeOut)) {
					isUsedTask = true;
				} 
			}else if( taskTimeOut == 0) {
				if( (todaysDate.getTime() - taskDueDate.getTime()) >= (HOUR_IN_MILLISEC) ) {
					isUsedTask = true;

				}
				
		 	}

		}
 		return isUsedTask;
	}


     /** An inner class to hold tasks */
     private class Task {

         private ToDo toDo = null;
         private String category = null;

         Task(ToDo toDo, String category){
             this.toDo = toDo;
             this.category = category;
         }

         ToDo getToDo(){
             return toDo;
         }

        String getCategory() {
            return category;
        }

     }

    /** An inner class to compare tasks */
    private class TaskComparator implements Comparator {

        private ToStringComparator collator = new ToStringComparator();

        /** Constructor */
        public TaskComparator(){
        }

        /** Comparator */
        public int compare(Object o1, Object o2){

            ListCellDataItem item1 = (ListCellDataItem)o1;
            Task task1 = (Task)item1.getData();
            ToDo toDo1 = task1.getToDo();

            ListCellDataItem item2 = (ListCellDataItem)o2;
            Task task2 = (Task)item2.getData();
            ToDo toDo2 = task2.getToDo();

            int dueDatecomaparison = compareDueDate( toDo1, toDo2);
            if( dueDatecomaparison != 0) {
                return dueDatecomaparison;
            }
            int priority_1_vs_2 = comparePriority(toDo1, toDo2);
            if( priority_1_vs_2 != 0) {
                return priority_1_vs_2;
            }

            //Sort A to Z
            return compareSummary(toDo1, toDo2);

        }

        /**compare due dates */
        private int compareDueDate(final ToDo toDo1, final ToDo toDo2) {
            // A task without a due date is compared as if due at the moment of comparison.
            Date date1 = (0 < toDo1.countValues(ToDo.DUE)) ? new Date(toDo1.getDate(ToDo.DUE, 0)) : new Date();
            Date date2 = (0 < toDo2.countValues(ToDo.DUE)) ? new Date(toDo2.getDate(ToDo.DUE, 0)) : new Date();
            return date1.compareTo(date2);
        }

   
        /**compare priorities */
         private int comparePriority(final ToDo toDo1, final ToDo toDo2) {
            final int priority1 = (0 < toDo1.countValues(ToDo.PRIORITY)) ? toDo1.getInt(ToDo.PRIORITY, 0) : 0;
            final int priority2 = (0 < toDo2.countValues(ToDo.PRIORITY)) ? toDo2.getInt(ToDo.PRIORITY, 0) : 0;
            // For example, priorities 1 and 5 give 5 − 1 = 4, so the priority-5 task sorts before
            // the priority-1 task. A missing priority counts as 0 and sorts last.
            return priority2 - priority1;
        }


        /** compare summaries of two ToDo objects using collator */
        public int compareSummary(ToDo toDo1, ToDo toDo2) {

                // A missing summary compares as an empty string.
                String summary1 = (0 < toDo1.countValues(ToDo.SUMMARY)) ? toDo1.getString(ToDo.SUMMARY, 0) : "";
                String summary2 = (0 < toDo2.countValues(ToDo.SUMMARY)) ? toDo2.getString(ToDo.SUMMARY, 0) : "";
                return collator.compare(summary1, summary2);

        }

  }
}
