package org.taldeTra.messaging;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * Base class for a general screen to display a report
 * with text query results.<br>
 * Used by extending this class and implementing the abstract protected
 * methods {@link #getTitleText() getTitleText()} and {@link #getDisplayText() getDisplayText()}.
 *
 * <p>
 *
 * The view provided by this class can be customized by overriding
 * {@link #initComponents()}.
 *
 */
public abstract class ReportScreen extends MessageScreen {

    /** Action used to delete the message handle displayed */
    private final static String REPORT_DELETE     = "report_delete";

    /**
     * Handle to the message for which a report is being generated.
     */
    private Handle             messageHandle;

    /**
     * Create an instance of <code>ReportScreen</code> that will delete the
     * specified message handle, when the delete option is chosen.
     *
     * @param owner component which will contain this screen.
     * @param handle message handle for which to generate the message report.
     * @param container Xlet container.
     */
    public ReportScreen(ScreenOwner owner, Handle handle, Container container) {

        super(owner, container);
        messageHandle = handle;

    }

    /**
     * The screen is built in two steps. initComponents runs on the calling thread and sets the
     * menu bar, icon and title. The menus and report text are then built on a worker thread.
     */
    public void init() {
        initComponents();
        MessageHelper.startWorkerThread(
               new Runnable() {
                   public void run() {
                       initDeferred();
                   }
               });
    }

    /**
     * Initization of the screen is broken up into two parts. The
     * non-deferred portion is done in {@link #initComponents()}, the
     * deferred portion is done here on a worker thread.
     */
    private void initDeferred() {
       initComponentsDeferred();
    }

    /**
     * Pre-init the various screen components (non-deferred portion).
     */
    protected void initComponents() {
        super.initComponents();

        // set the JMenu bar to empty
        setJMenuBar(new JMenuBar());

        // set frame icon and title text
        setFrameIcon(MessageHelper.getIcon("messaging.sms"));

        setTitle(getTitleText());
    }

    /**
     * Init the various screen components (deferred portion).
     */
    private void initComponentsDeferred() {

        // These command strings must match the ones tested in actionPerformed, or the menu item
        // falls through to the unexpected-command log.
        setMenu(ScreenMenus.createSingleMenu(resources.getString("Done"),
                                             "msg_scrn_cancel", this),
                ScreenMenus.createSingleMenu(resources.getString("Delete"),
                                             REPORT_DELETE, this));

        // This runs on the worker thread, so subclass implementations of getDisplayText are called
        // off the event thread.
        final String displayText = getDisplayText();

       // Read-only text view of the report
       JTextPane textArea = new JTextPane();
       textArea.setEditable(false);
       textArea.setText(displayText);
       textArea.setCaretPosition(0); // Scroll to beginning
       // The variable is final so the event-thread Runnable below can capture it.
       final JScrollPane scrollPane;
       (scrollPane = new JScrollPane(textArea)).setFocusable(true);

       // add the view to the content pane on the EDT
       EventQueue.invokeLater(new Runnable() {
                                  public void run() {
                                      // Adding to the content pane and invalidating are done
                                      // together on the event thread, so the new scroll pane gets
                                      // laid out.
                                      getContentPane().add(scrollPane);
                                      invalidate();
                                  }
                              });

    }

   /**
    * Creation method hook for content to be displayed in the report screen's multi-line
    * JTextPane.
    *
    * @return text string with newline characters to separate lines
    *
    * @see javax.swing.JTextPane
    */
    protected abstract String getDisplayText();

    /** A subject or date that the report's message no longer has is shown blank. */
    protected static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Provides report string to be used for title bar of an Xlet specific
     * report screen.
     *
     * @return The text to be used in the title bar of this screen.
     */
    protected abstract String getTitleText();

    /**
     * Handle user input to this screen, which for this base class
     * is limited to cancel or delete operations.
     *
     * @param e fired by one of the screen's menu items.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if (cmd.equals("msg_scrn_cancel")) {
            commander.commandRequest("msg_scrn_cancel", null);

        } else if (cmd.equals(REPORT_DELETE)) {
            // A failed removal is only printed. The screen still closes through the same cancel
            // request as Done.
            try {
                messageHandle.remove();
            } catch (InformationServiceException e1) {
                e1.printStackTrace();
            }
            commander.commandRequest("msg_scrn_cancel", null);

        } else {
            // Any other command is logged and otherwise ignored.
            System.err.println("ReportScreen.actionPerformed() +unexpected command:" + cmd);
        }
    }

}
