/*
 * Shows the stored alarms as a selectable list inside an internal frame, with an Alarm menu, a
 * View menu and a themed title. displayAlarmList reads every alarm item from the
 * InformationService, sorts them with AlarmComparer, and fills the list model with two-line rows:
 * description, then when the alarm rings. when and span build the second line relative to the
 * current time. Menu commands and the Escape and F3 keys come into actionPerformed. Help and
 * Delete are handled here; the other commands go to the ScreenOwner. A delete asks for
 * confirmation first, then deletes the alarm and reloads the list.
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * The list of alarms and quick alarms (items of type application/taldetra.calendar.alarm), soonest
 * first. Each row shows the description (the "Quick Alarm" label for a quick alarm, whose
 * description holds a choice index) and when the alarm rings.
 */
public class AlarmListScreen extends JInternalFrame implements ActionListener {

    /** commands */
    public static final String SELECT_CMD = "AlarmListScreen_select";
    public static final String NEW_ALARM_CMD = "AlarmListScreen_newAlarm";
    public static final String NEW_QUICK_ALARM_CMD = "AlarmListScreen_newQuickAlarm";
    public static final String DELETE_CMD = "AlarmListScreen_delete";
    public static final String HELP_CMD = "AlarmListScreen_help";
    public static final String CANCEL_CMD = "AlarmListScreen_cancel";
    public static final String TODAY_CMD = "AlarmListScreen_today";
    public static final String DAY_CMD = "AlarmListScreen_day";
    public static final String MONTH_CMD = "AlarmListScreen_month";
    public static final String TASK_CMD = "AlarmListScreen_task";
    public static final String WORLDTIME_CMD = "AlarmListScreen_worldTime";

    private static final String RESOURCES = "org/taldeTra/calendar/resources";
    private static final String ALARM_IMAGE = "calendar.alarm.single";
    private static final String TITLEBAR_FONT = "font.window.titlebar";
    private static final String TITLEBAR_COLOR = "color.black";
    /**
     * 60,000 ms; DAY_IN_MILLISEC is 86,400,000 ms.
     */
    private static final long MINUTE_IN_MILLISEC = 60 * 1000;
    private static final long DAY_IN_MILLISEC = 24 * 60 * MINUTE_IN_MILLISEC;

    private ResourceBundle resourceBundle;
    /**
     * Receives every command that this screen does not handle itself.
     */
    private ScreenOwner screenOwner;
    private JList alarmList;
    /**
     * Refilled in full on each displayAlarmList call; it is never updated item by item.
     */
    private ListCellDataModel model; //Model<ListCellDataItem<AlarmObject>>
    /**
     * Kept so the reload can enable Delete only while the list has rows.
     */
    private JMenuItem deleteMenuItem;
    /**
     * Four copies of the one alarm icon, passed to each list item's setIcons.
     */
    private Icon[] alarmIcons;

    /** Constructor */
    public AlarmListScreen(Map properties, ScreenOwner screenOwner) {
        this.screenOwner = screenOwner;
        // Every label and message on this screen comes from this bundle.
        this.resourceBundle = ResourceBundle.getBundle(RESOURCES);
        init();
    }

    /** init */
    private void init() {
        ThemeService service = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        Icon alarmIcon = (Icon) service.getThemeObject(ALARM_IMAGE, Icon.class);
        // The same theme icon fills all four slots, so each row shows the same picture.
        alarmIcons = new Icon[] {alarmIcon, alarmIcon, alarmIcon, alarmIcon};

        JMenu alarmMenu = new JMenu(resourceBundle.getString("Alarm"));
        ScreenMenus.addMenuItem(alarmMenu, resourceBundle.getString("NewAlarm"), NEW_ALARM_CMD, this);
        ScreenMenus.addMenuItem(alarmMenu, resourceBundle.getString("NewQuickAlarm"), NEW_QUICK_ALARM_CMD, this);
        // Delete must be created before displayAlarmList runs at the end of init, because the
        // reload sets whether it is enabled.
        deleteMenuItem = ScreenMenus.addMenuItem(alarmMenu, resourceBundle.getString("Delete"), DELETE_CMD, this);
        JMenu viewMenu = new JMenu(resourceBundle.getString("View"));
        ScreenMenus.addMenuItem(viewMenu, resourceBundle.getString("Today"), TODAY_CMD, this);
        ScreenMenus.addMenuItem(viewMenu, resourceBundle.getString("Day"), DAY_CMD, this);
        ScreenMenus.addMenuItem(viewMenu, resourceBundle.getString("Month"), MONTH_CMD, this);
        ScreenMenus.addMenuItem(viewMenu, resourceBundle.getString("Tasks"), TASK_CMD, this);
        // Alarms is disabled because this screen already is the alarms view.
        ScreenMenus.addMenuItem(viewMenu, resourceBundle.getString("Alarms"), "", this).setEnabled(false);
        ScreenMenus.addMenuItem(viewMenu, resourceBundle.getString("WorldTime"), WORLDTIME_CMD, this);
        ScreenMenus.addMenuItem(viewMenu, resourceBundle.getString("Help"), HELP_CMD, this);
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {alarmMenu, viewMenu}));

        JLabel title = new JLabel(resourceBundle.getString("Alarms"), alarmIcon, JLabel.CENTER);
        title.setFont((Font) service.getThemeObject(TITLEBAR_FONT, Font.class));
        title.setForeground((Color) service.getThemeObject(TITLEBAR_COLOR, Color.class));
        getContentPane().add(title, BorderLayout.NORTH);

        alarmList = new JList();
        // Asks the platform renderer for double-height cells, to match the two-line text each row
        // gets.
        alarmList.putClientProperty("net.taldeTra.swing.listcell.CellHeightPolicy", "double");
        model = new ListCellDataModel();
        alarmList.setModel(model);
        getContentPane().add(new JScrollPane(alarmList), BorderLayout.CENTER);

        // Both keys act while focus is anywhere inside this frame: Escape sends CANCEL_CMD and F3
        // sends SELECT_CMD.
        registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(this, SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Runs last, once the list, model and Delete item all exist.
        displayAlarmList();
    }

    /** Reloads the alarms from the information store, sorted by AlarmComparer. */
    public void displayAlarmList() {
        // Handles the store returns without a matching alarm object (null) are skipped, not shown
        // as empty rows.
        List alarms = new ArrayList();
        try {
            InformationService infoSvc = (InformationService) TaldeTraPlatform.getService(InformationService.class);
            for (Iterator it = infoSvc.getResultSet(AlarmObject.ALARM_MIME_TYPE).iterator(); it.hasNext();) {
                AlarmObject alarm = AlarmObject.getAlarmObject(((Tuple) it.next()).getHandle());
                if (alarm != null) {
                    alarms.add(alarm);
                }
            }
        } catch (InformationServiceException e) {
            // A store failure is rethrown unchecked as a CalendarException, keeping its message
            // and cause.
            throw new CalendarException(e.getMessage(), e);
        }
        Collections.sort(alarms, new AlarmComparer());

        // The old selection index is read before the model is cleared, so the cursor can stay near
        // where it was.
        int index = alarmList.getSelectedIndex();
        model.clear();
        for (Iterator it = alarms.iterator(); it.hasNext();) {
            AlarmObject alarm = (AlarmObject) it.next();
            // A quick alarm, or an alarm with no description, shows the QuickAlarm label instead
            // of its stored text.
            String description = alarm.isQuickAlarm() || alarm.getDescription() == null
                ? resourceBundle.getString("QuickAlarm") : alarm.getDescription();
            String text = description + "\n" + when(alarm);
            ListCellDataItem item = new ListCellDataItem(alarm, text);
            item.setIcons(alarmIcons);
            // The same text fills all four slots, like the icons.
            item.setText(new String[] {text, text, text, text});
            model.addCellData(item);
        }
        if (model.getSize() > 0) {
            // The old index is clamped into the new size. With nothing selected (−1) the first row
            // is chosen. If the selection was row 4 of 5 and one alarm was deleted, min(4, 3)
            // selects row 3.
            alarmList.setSelectedIndex(Math.max(0, Math.min(index, model.getSize() - 1)));
        }
        // An empty list disables Delete, so processDelete normally finds a selection.
        deleteMenuItem.setEnabled(model.getSize() > 0);
    }

    /** "Today @ 07:30", "Tomorrow @ 07:30" or the date, and within a day how long until (or since) it rings. */
    private String when(AlarmObject alarm) {
        Date date = alarm.getDate();
        String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
        Calendar day = Calendar.getInstance();
        Calendar alarmDay = Calendar.getInstance();
        alarmDay.setTime(date);
        StringBuffer text = new StringBuffer();
        if (sameDay(day, alarmDay)) {
            text.append(resourceBundle.getString("Today@")).append(' ').append(time);
        } else {
            // Stepping the calendar forward one date also rolls over months and years, so 31
            // December still matches 1 January as tomorrow.
            day.add(Calendar.DATE, 1);
            text.append(sameDay(day, alarmDay) ? resourceBundle.getString("Tommorow@") + " " + time
                : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) + " " + time);
        }
        long left = date.getTime() - System.currentTimeMillis();
        // This is tested first, so anything within a minute either way reads Now and span is never
        // asked for zero minutes.
        if (Math.abs(left) < MINUTE_IN_MILLISEC) {
            text.append(", ").append(resourceBundle.getString("Now"));
        } else if (left > 0 && left < DAY_IN_MILLISEC) {
            text.append(", ").append(resourceBundle.getString("In")).append(' ').append(span(left));
        } else if (left < 0 && -left < DAY_IN_MILLISEC) {
            // A missed alarm that is still active reads as overdue; an inactive one reads as so
            // long ago.
            text.append(", ").append(alarm.getActive() ? resourceBundle.getString("OverdueBy") + " " + span(-left)
                : span(-left) + " " + resourceBundle.getString("Ago"));
        }
        // More than a day away in either direction, only the date and time are shown.
        return text.toString();
    }

    /**
     * Year plus day of year identifies a calendar day, so two times on the same date match
     * whatever their hours.
     */
    private static boolean sameDay(Calendar one, Calendar other) {
        return one.get(Calendar.YEAR) == other.get(Calendar.YEAR) && one.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /** "2 hours 5 minutes" */
    private String span(long millis) {
        long minutes = millis / MINUTE_IN_MILLISEC;
        long hours = minutes / 60;
        minutes %= 60;
        StringBuffer text = new StringBuffer();
        if (hours > 0) {
            text.append(hours).append(' ').append(resourceBundle.getString(hours == 1 ? "Hour" : "Hours"));
        }
        // With no whole hours the minutes always print, even 0, so the result is never empty.
        if (minutes > 0 || hours == 0) {
            text.append(hours > 0 ? " " : "").append(minutes).append(' ').append(resourceBundle.getString(minutes == 1 ? "Minute" : "Minutes"));
        }
        return text.toString();
    }

    /** Listen for command events */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (HELP_CMD.equals(cmd)) {
            // The help pane opens on this frame's parent, using the Alarms and AlarmHelpMessage
            // resources.
            CommonHelpPane.displayHelp(getParent(), resourceBundle, "Alarms", "AlarmHelpMessage");
        } else if (DELETE_CMD.equals(cmd)) {
            processDelete();
        } else if (SELECT_CMD.equals(cmd)) {
            // Only the alarm goes along: a "date" entry would make the details screen expect a command.
            AlarmObject alarm = (AlarmObject) alarmList.getSelectedValue();
            if (alarm != null) {
                HashMap map = new HashMap();
                map.put("alarmObject", alarm);
                screenOwner.commandRequest(SELECT_CMD, map);
            }
        } else if (cmd.length() > 0) {
            // CANCEL, the New commands and the View commands are passed on with an empty map; an
            // empty command (the disabled Alarms item) is dropped.
            screenOwner.commandRequest(cmd, new HashMap());
        }
    }

    /** Asks, then deletes the selected alarm. */
    private void processDelete() {
        // With no selection there is nothing to ask about, and no dialog is shown.
        final AlarmObject alarm = (AlarmObject) alarmList.getSelectedValue();
        if (alarm == null) {
            return;
        }
        final String delete = resourceBundle.getString("Delete");
        final String cancel = resourceBundle.getString("Cancel");
        // Quick alarms get their own question text.
        String question = resourceBundle.getString(alarm.isQuickAlarm() ? "DeleteQuickAlarmQuestion" : "DeleteAlarmQuestion");
        JOptionPane optionPane = new JOptionPane(question, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, new Object[] {delete, cancel});
        // The dialog is built as an internal frame over this frame's parent, titled with the
        // Delete label.
        optionPane.createInternalFrame(getParent(), delete);
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Every property change reaches this listener, but only a chosen value equal to
                // the Delete label deletes. Cancel, or any other change, leaves the alarm alone.
                if (delete.equals(evt.getNewValue())) {
                    alarm.deleteAlarm();
                    // Reloads from the store so the deleted row disappears and the selection is
                    // clamped again.
                    displayAlarmList();
                }
            }
        });
    }
}
