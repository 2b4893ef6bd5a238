/*
 * Shows a scrollable list of pictures, limited to the content types the media Manager reports as
 * image types, and lets the user pick one for a contact field. init builds an InfoQuery, installs
 * it as the list's model, wires the soft buttons and keys, and keeps Select enabled only while the
 * model has entries. Selecting saves the picked item's URI into the contact in a ThreadWorkerProxy
 * task. After a successful commit it reports SELECT_CMD with the contact to the screen owner on
 * the event thread. Camera and Cancel are forwarded straight to the owner.
 */
package org.taldeTra.people;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Manager;
import javax.microedition.pim.PIMException;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.models.ModelLoader;

import org.taldeTra.basickit.media.MediaObserver;
import org.taldeTra.basickit.model.BasicCellFilter;
import org.taldeTra.basickit.model.InfoAdapter;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;

/**
 * Screen that shows a list of pictures
 */
public class PictureChooserScreen extends AbstractContactEditor implements ActionListener {

   private static final boolean DEBUG = false;
   
   private static final String TITLEBAR_ICON = "pictures.titlebar";

   /**
    * Action command strings
    */
   public static final String SELECT_CMD = "picture_chooser_select";
   public static final String CANCEL_CMD = "picture_chooser_cancel";
   public static final String CAMERA_CMD = "picture_chooser_camera";
   
   /** Widgets */
   private JList pictureList = new JList();
   /** ScrollPane for our picture list */
   private JScrollPane scrollPane;
   
   
   public PictureChooserScreen(ScreenOwner owner, ContactField cf) {
      super(owner, cf);
      init();
   }
   
   protected void init() {
      // Query Infrastructure request
      List types = getPictureTypes();

      // The query asks for pictures limited to the image content types gathered above; the model
      // is installed before the menu checks below read it.
      InfoQuery iq = new InfoQuery(
            InfoAdapter.getInstance(), 
            new BasicCellFilter(), 
            new MediaObserver(),
            null,
            types,
            "org.taldeTra.basickit.media.Pictures");
      
      ModelLoader.installModel(iq, pictureList);
        
      // Fix up our JList
      pictureList.setVisible(true);
      pictureList.setEnabled(true);
      pictureList.putClientProperty("net.taldeTra.swing.listcell.CellHeightPolicy", "double");
      scrollPane = new JScrollPane(pictureList, 
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      getContentPane().add(scrollPane);
        
      // Setup our soft buttons
      setDefaultMenuBar(
          new String[] { SELECT_CMD, resourceBundle.getString("Select") },
          new String[] { CAMERA_CMD, resourceBundle.getString("Camera") });
      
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
      
      // If the list's model is replaced, the data listener moves from the old model to the new one
      // and the menu is rechecked, so Select keeps following the contents of whichever model is
      // current.
      pictureList.addPropertyChangeListener(new PropertyChangeListener() {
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
      
      // Set our menu
      ListModel model = pictureList.getModel();
      // Starts with Select disabled when there is nothing to pick; later changes go through
      // setMenu.
      if ( model == null || model.getSize() == 0 ) {
         leftMenu.setEnabled(false);
      }
      
      // Register to the model listener
      if ( model != null ) {
         model.addListDataListener(list);
      }

      // Set the title
      setTitle(resourceBundle.getString("Picture"));
      
      // Set the picture for the titlepane
      Icon i = PeopleXlet.getImage(TITLEBAR_ICON);
      if ( i != null ) {
         setFrameIcon(i);
      }
      
      setupKeyStrokes();
   }
   
   /**
    * Enables the left soft button exactly when the current model has at least one entry, e.g. size
    * 0 or no model disables it, size 3 enables it.
    */
   private void setMenu() {
      ListModel model = pictureList.getModel();
      if ( model != null ) {
         leftMenu.setEnabled((model.getSize() > 0));
      } else {
         leftMenu.setEnabled(false);
      }
   }
   
   public void setupKeyStrokes() {
      // Get default button bound
      registerKeyboardAction(this, SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3,0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      
      // scrollpane needed
      scrollPane.registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      // Escape is bound on both the scroll pane and the screen, so either ancestor of the focused
      // component turns it into CANCEL_CMD.
      registerKeyboardAction(this,CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
   }
   
   public void actionPerformed(ActionEvent e) {
      final String cmd = e.getActionCommand();

      if ( cmd.equals(CAMERA_CMD) ) {
         screenOwner.commandRequest(CAMERA_CMD, null);
      } else if ( CANCEL_CMD.equals(cmd)) {
         screenOwner.commandRequest(CANCEL_CMD, null);
      } else if ( SELECT_CMD.equals(cmd) ) {
         // The save runs in a Thread given to ThreadWorkerProxy. Only when processSave returns
         // true is SELECT_CMD posted back with invokeLater, so the owner is told on the AWT event
         // thread and a failed save sends no command at all.
         Thread t = new Thread() {
            
            public void run() {
               boolean result = processSave();
               if ( result ) {
                  EventQueue.invokeLater( new Runnable() {
                     public void run() {
                        screenOwner.commandRequest(SELECT_CMD, contact);
                     }
                  });
               }
            }
         };
         ThreadWorkerProxy.getInstance().add(t);

      }
   }
   
   /**
    * Writes the selected item's URI into the contact and commits it, returning true only after a
    * successful commit. No selection, a null URI, a failure reading the URI or a failed commit all
    * give false.
    */
   private boolean processSave() {
      boolean result = false;
      
      Handle h = (Handle)pictureList.getSelectedValue();
      if ( h != null ) {
         String str = null;
         
         try {
            str = h.getURI();
         } catch (InformationServiceException e1) {
            System.out.println("PictureChooserScreen#processSave(): error getting handle info");
            e1.printStackTrace();
            return false;
         }

         if ( str != null ) { 
            // index comes from AbstractContactEditor: a value of 0 or more replaces the existing
            // value at that position, while -1 appends a new value with the editor's attributes.
            if ( index > -1 ) { 
               contact.setString(field, index, attr, str);
            } else { 
               contact.addString(field, attr, str);
            } 
            try {
               contact.commit();
               result = true;
            } catch (PIMException e1) { 
               System.out.println(
                  "PictureChooserScreen#processSave(): error commiting contact with new picture set");
               e1.printStackTrace();
            } 
         }
      }
      return result;
      
   }

   /**
    * Keeps only the content types beginning with "image", e.g. "image/png" is kept and
    * "audio/x-wav" is dropped; passing null asks Manager for the types of every supported
    * protocol.
    */
   private final List getPictureTypes() {
      String[] types = Manager.getSupportedContentTypes(null);
      List typeList = new ArrayList();
    
      for ( int x = 0 ; x < types.length ; x ++ ) {
         if ( types[x].startsWith("image")) {
            typeList.add(types[x]);
         }
      }
      return typeList;
    }
}
