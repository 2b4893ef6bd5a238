/*
 * Shows the ringtones from a RingtoneChooserList and lets the user pick one for a contact field or
 * preview it. init hands tone loading to ThreadWorkerProxy, wires the soft buttons and keys, and
 * keeps both Select and Preview enabled only while the list model has entries. Select saves the
 * chosen tone's URI into the contact in a worker task and reports SELECT_CMD with the contact to
 * the owner once the commit succeeds. Preview asks the list for a preview and waits on the
 * returned TID. Cancel goes straight to the owner.
 */
package org.taldeTra.people;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.microedition.pim.PIMException;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.basickit.tid.ContentHandlingSupport;
import org.taldeTra.uekit.swing.RingtoneChooserList;

/**
 * Screen to select a ringtone
 */
public class RingtoneChooserScreen extends AbstractContactEditor implements ActionListener {

   private static final boolean DEBUG = false;

   private static final String TITLEBAR_ICON = "utilities.titlebar";
   
   public static final String SELECT_CMD = "ringtone_chooser_select";
   private static final String PREVIEW_CMD = "ringtone_chooser_preview";
   public static final String CANCEL_CMD = "ringtone_chooser_cancel";

   // RingtoneChooserList
   private RingtoneChooserList ringToneList;
   
   // scrollPane for ringToneList
   private JScrollPane scrollPane;

   /**
    * Constructor.
    */
   public RingtoneChooserScreen(ScreenOwner owner, ContactField cf) {
      super(owner, cf);
      init();
   }
   
   protected void init() {
      ringToneList = new RingtoneChooserList();
      
      scrollPane = new JScrollPane(ringToneList, 
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      
      getContentPane().add(scrollPane);
      
      // Load the ringtones on a worker thread
      Thread t = new Thread() {
          public void run() {
              ringToneList.loadRingTones();
          }
      };
      // Loading is handed off while the screen finishes building, so the menu check below may see
      // an empty model; the data listener re-enables the buttons when the model reports changes.
      ThreadWorkerProxy.getInstance().add(t);
        
      // Setup our buttons
      setDefaultMenuBar(
          new String[] { SELECT_CMD, resourceBundle.getString("Select") },
          new String[]  { PREVIEW_CMD, resourceBundle.getString("Preview") });
      
      // Is the menu enabled?
      ListModel model = ringToneList.getModel();
      // Both soft buttons start disabled when nothing is listed yet, since Select and Preview each
      // need an entry.
      if ( model == null || model.getSize() == 0 ) {
         leftMenu.setEnabled(false);
         rightMenu.setEnabled(false);
      }
      
      // Get a listener for model changes
      ListDataListener list = new ListDataListener() {
         public void intervalAdded(ListDataEvent e) {
            setMenu();
         }
         public void intervalRemoved(ListDataEvent e) {
            setMenu();
         }
         public void contentsChanged(ListDataEvent e) {
            setMenu();
         }
      };
      
      // Moves the data listener to any replacement model and rechecks the buttons, so they follow
      // whichever model the list currently holds.
      ringToneList.addPropertyChangeListener(new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent evt) {
            String property = evt.getPropertyName();
            if ( property.equals("model") ) {
               ListModel oldModel = (ListModel)evt.getOldValue();
               ListModel newModel = (ListModel)evt.getNewValue();
               
               if ( oldModel != null ) {
                  oldModel.removeListDataListener(list);
               }
               
               if ( newModel != null ) {
                  newModel.addListDataListener(list);
               } 
               setMenu();
            }
         }
      });
      if ( model != null ) {
         model.addListDataListener(list);
      }

      setTitle(resourceBundle.getString("RingTone"));
      
      // Set the picture for the titlepane
      Icon i = PeopleXlet.getImage(TITLEBAR_ICON);
      if ( i != null ) {
         setFrameIcon(i);
      }
      
      setupKeyStrokes();
   }
    
   /**
    * Enables Select and Preview together exactly when the current model has entries; no model or
    * size 0 disables both.
    */
   private void setMenu() {
      ListModel model = ringToneList.getModel();
      if ( model != null ) {
         int size = model.getSize();
         leftMenu.setEnabled((size > 0));
         rightMenu.setEnabled((size > 0));
      } else {
         leftMenu.setEnabled(false);
         rightMenu.setEnabled(false);
      }
   }
   
   private void setupKeyStrokes() {
      // Get default button bound
      registerKeyboardAction(this, SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3,0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      
      // Cancel
      registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
   }
   
   public void actionPerformed(ActionEvent e) {
      final String cmd = e.getActionCommand();

      if ( CANCEL_CMD.equals(cmd)) {
         screenOwner.commandRequest(CANCEL_CMD, null);
      } else if ( SELECT_CMD.equals(cmd) ) {
         // The save runs in a Thread given to ThreadWorkerProxy. SELECT_CMD is posted back with
         // invokeLater only after processSave returns true, so the owner hears of it on the AWT
         // event thread.
         Thread t = new Thread() {
            public void run() {
               boolean result = processSave();
               if ( result ) {
                  EventQueue.invokeLater(new Runnable() {
                     public void run() {
                        screenOwner.commandRequest(SELECT_CMD, contact);
                     }
                  });
               }
            }
         };
         ThreadWorkerProxy.getInstance().add(t);
      } else if ( PREVIEW_CMD.equals(cmd)) {
          // Unlike Select, the preview is started and waited on directly inside actionPerformed,
          // on the calling thread.
          TID t = ringToneList.processPreview();
          // wait while the handling thread completes, or is cancelled
          ContentHandlingSupport.waitForHandling(this, t);
      }
   }
   
   /**
    * Writes the selected tone's URI into the contact and commits it, returning true only after a
    * successful commit. Tones with expireable rights, a URI read failure, a null URI or a failed
    * commit return false. The rights and commit cases also show a ToneChangedFailed popup.
    */
   private boolean processSave() {
      boolean result = false;
      Handle h = (Handle)ringToneList.getSelectedValue();

      if ( h != null ) {
         // check for expireable rights
         if ( RingtoneChooserList.hasExpireableRights(h)) {
               new PopupWindow(resourceBundle.getString("ToneChangedFailed")); 
               return false;
         }
            
         String str = null;
         
         try {
            str = h.getURI();
         } catch (InformationServiceException e1) {
            System.out.println("RingtoneChooserScreen#processSave(): error getting handle info");
            e1.printStackTrace();
            return false;
         }

         if ( str != null ) { 
            String oldStr = null;
            int oldAttr = 0;
            // The old value and attributes are saved before setString so a failed commit can put
            // them back; for index -1 a new value is appended instead.
            if ( index > -1 ) { 
               oldStr = contact.getString(field, index);
               oldAttr = contact.getAttributes(field, index);
               contact.setString(field, index, attr, str);
            } else { 
               contact.addString(field, attr, str);
            } 
            try {
               contact.commit();
               result = true;
            } catch (PIMException e1) { 
               System.out.println(
                  "RingtoneChooserScreen#processSave(): error commiting contact with new ringtone set");
               e1.printStackTrace();
               // restore the contact to its previous state
               if ( index > -1 ) {
                  contact.setString(field, index, oldAttr, oldStr);
               } else {
                  contact.removeValue(field, contact.countValues(field) - 1);
               }
               new PopupWindow(resourceBundle.getString("ToneChangedFailed"));
            } 
         }
      }
      
      return result;
   }
}
