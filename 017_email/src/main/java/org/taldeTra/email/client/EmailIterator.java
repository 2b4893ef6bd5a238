/*
 * Moves the selection of a JList whose model holds Handle objects, and reads the selected entry by
 * deserializing an Email from the handle's stream and returning its summary. Every navigation call
 * only reads or changes the list's selected index, which is the iterator's only state.
 */
package org.taldeTra.email.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import javax.swing.JList;
import javax.swing.ListModel;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.email.Email;
import org.taldeTra.email.EmailSummary;

public final class EmailIterator {
    
    EmailIterator(JList list) {
        this.list = list;
    }
    
    /**
     * Checks only the upper bound: with 5 items, setPos(5) returns false and leaves the selection
     * as it was.
     */
    public boolean setPos(int i) {
        ListModel m = list.getModel();
        if (i < m.getSize()) {
            list.setSelectedIndex(i);
            return true;
        } else {
            return false;
        }
    }
    
    public boolean hasNext() {
        // With no selection the index is -1, so idx is 0 and the result is true for any non-empty
        // list.
        int idx = list.getSelectedIndex() + 1;
        return idx < list.getModel().getSize();
    }
    
    public boolean hasPrevious() {
        return list.getSelectedIndex() > 0;
    }
    
    public boolean selectNext() {
        return setPos(list.getSelectedIndex()+1);
    }
    
    public boolean selectPrevious() {
        return setPos(list.getSelectedIndex()-1);
    }
    
    /**
     * Returns null for no selection, a missing or empty model, an index past the end, or a null
     * element.
     */
    public EmailSummary getSelectedEmail() throws InformationServiceException, IOException, ClassNotFoundException {
        int selectedItemIndex = list.getSelectedIndex();
        
        if (selectedItemIndex < 0) {
            return null;
        }
        
        ListModel model = list.getModel();
        
        if ((model == null) || (model.getSize() == 0)) {
            return null;
        }
        
        if (model.getSize() <= selectedItemIndex) {
            return null;
        }
        
        Handle selectedHandle = (Handle) model.getElementAt(selectedItemIndex);
        
        if (null == selectedHandle) {
            return null;
        }
        
        InputStream objStream = null;
        ObjectInputStream oos = null;
        
        objStream = (InputStream)selectedHandle.getTypedObject(InputStream.class);
        
        try {
            oos = new ObjectInputStream(objStream);
            
            Email email = (Email) oos.readObject();
            return email.getEmailSummary();
        } finally {
            // Closing the ObjectInputStream also closes the stream it wraps; the raw stream is
            // closed directly only when the wrapper was never created.
            if (oos != null) {
                oos.close();
            } else if (objStream != null) {
                objStream.close();
            }
        }
    }
    
    private final JList list;
}
