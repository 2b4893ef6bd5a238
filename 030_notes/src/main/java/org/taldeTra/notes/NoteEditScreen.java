/*
 * Edits one text note in a wrapping text area. The constructor loads the note's text through
 * NotesLoader when a handle is given and keeps it as the baseline; a load failure makes the area
 * read-only. Done and Esc both end editing: if the text differs from the baseline a Saver is
 * queued to store it, then the owner receives the command with the original handle. Saver writes
 * the note, creating a new item when there was no handle, names it after its text, shows the
 * outcome in a popup and asks the owner to refresh with the stored handle.
 */
package org.taldeTra.notes;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class NoteEditScreen
    extends JInternalFrame
    implements ActionListener {
  private ScreenOwner screenOwner;
  private ResourceBundle resourceBundle;
  /**
   * Null means a new note; storeNote then creates the item.
   */
  private Handle selectedHandle;
  private JTextArea noteText;
  /**
   * Baseline for change detection; stays empty for a new note, so a new note left empty is never
   * saved.
   */
  private String oldText;
  /**
   * Display time passed to each result popup.
   */
  private static final int POPUP_TIME = 2;

  public static final String DONE_CMD = "done";
  public static final String CANCEL_CMD = "cancel";
  public static final String HELP_CMD = "help";


  public NoteEditScreen(Handle note, ScreenOwner owner) {

    super();
    screenOwner = owner;
    if (note != null) {
      selectedHandle = note;
    }
    resourceBundle = ResourceBundle.getBundle("org/taldeTra/notes/resources");
    this.setTitle(resourceBundle.getString("EditNote"));
    this.setFrameIcon(NotesXlet.getImage("notes.titlebar"));
    initComponents();
  }

  private void initComponents() {

    noteText = new JTextArea();
    noteText.setWrapStyleWord(true);
    noteText.setLineWrap(true);
    noteText.putClientProperty("net.taldeTra.swing.externalFocusEnabled",
                               Boolean.FALSE);
    oldText = "";

    ComponentType.setComponentType(noteText,
                                   2097152);
    getContentPane().add(new JScrollPane(noteText), BorderLayout.CENTER);
    setupActionKeystrokes();
    if (selectedHandle != null) {
      try {
        noteText.setText(NotesLoader.loadNote(selectedHandle));
        oldText = noteText.getText();
      }
      catch (IOException e) {
        e.printStackTrace();
        // Read-only so the text cannot drift from the empty baseline and no save is queued over a
        // note that could not be read.
        noteText.setEditable(false);
      }
      catch (InformationServiceException e) {
        e.printStackTrace();
        noteText.setEditable(false);
      }
    }
    setupMenu();
  }

  private void setupActionKeystrokes() {
    noteText.registerKeyboardAction(this,
                                    CANCEL_CMD,
                                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
        0),
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  private void setupMenu() {
    JMenu done = ScreenMenus.createSingleMenu(resourceBundle.getString("Done"),DONE_CMD,this);
    JMenu help = ScreenMenus.createSingleMenu(resourceBundle.getString("Help"),HELP_CMD,this);
    setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {done,help}));
  }

  public void actionPerformed(ActionEvent ae) {

    String actCmd = ae.getActionCommand();

    if ( HELP_CMD.equals(actCmd) ) {
            CommonHelpPane.displayHelp(getParent(),resourceBundle,"Notes","EditScreenHelp");
    }
    else if (DONE_CMD.equals(actCmd) || CANCEL_CMD.equals(actCmd)) {
      // Comparing with the baseline skips saving when nothing changed, for example Done pressed
      // right after opening.
      if (!noteText.getText().equals(oldText)) {
      // The notes' own worker proxy: the xlet waits for the save before it ends.
      ThreadWorkerProxy.getInstance().add(new Saver(selectedHandle,noteText.getText(), screenOwner));
      }
      // The owner is told straight away, before the Saver has run, and gets the original handle,
      // which is null for a new note.
      screenOwner.commandRequest(actCmd, selectedHandle);
    }
    else {
      System.err.println("NoteEditScreen#actionPerformed(): unknown command");
    }
  }


  /**
   * Captures handle, text and owner when queued, so later changes to the text area do not alter
   * what is saved.
   */
  private final  class Saver implements Runnable {
    private final Handle handle;
    private final String noteText;
    private final ScreenOwner screenOwner;

    public Saver(Handle handle, String noteText,ScreenOwner screenOwner) {
      this.handle = handle;
      this.noteText = noteText;
      this.screenOwner = screenOwner;
    }

    public void run() {
      try {
        Handle _h = NotesLoader.storeNote(handle, noteText);
        if (_h != null) {
          // The item's name attribute is set to the full note text.
          _h.putAttribute("name", noteText);
        }
        new PopupWindow(resourceBundle.getString("NoteSaved"),POPUP_TIME);
        // The owner gets the stored handle, which for a new note is the one just created.
        screenOwner.commandRequest("refresh",_h);

      }
      catch (EmptyNoteException ene) {
        new PopupWindow(resourceBundle.getString("CannotStoreEmptyNote"),POPUP_TIME);
      }
      catch (IOException ioe) {
        new PopupWindow(resourceBundle.getString("CannotSaveNote"),POPUP_TIME);
      }
      catch (InformationServiceException e) {
        new PopupWindow(resourceBundle.getString("CannotSaveNote"),POPUP_TIME);
      }
    }
  }
}
