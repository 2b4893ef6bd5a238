/*
 * Static helpers that show help text in an internal JOptionPane and close such a pane later from
 * any thread. Callers pass either resource keys, which getString resolves, or a final title and
 * message. The title always gets a localized prefix.
 */
package org.taldeTra.uekit.swing;

import java.awt.Container;
import java.awt.EventQueue;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class CommonHelpPane {
    
    private static final String CLOSE_MY_PANE = "CLOSE_MY_PANE";
    
    /**
     * Missing keys resolve to empty strings through getString, so the pane still opens.
     */
    public static JOptionPane displayHelp(Container aParent, ResourceBundle aRes, String aTitleKey, String aMsgKey ){
        String title = getString(aRes, aTitleKey);
        String msg = getString(aRes, aMsgKey);
        return displayHelp(aParent, title, msg);
    }
    public static JOptionPane displayHelp(Container aParent, String aTitle, String aMsg){
        // The Close label and the prefix come from this package's own bundle, whichever bundle the
        // caller used.
        final ResourceBundle res = ResourceBundle.getBundle("org/taldeTra/uekit/swing/resources");
        String closeText = getString(res, "Close");
        String helpPrefix = getString(res, "HelpPrefix");

        final JOptionPane pane = new JOptionPane(aMsg,
                JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.DEFAULT_OPTION,
                null, 
                new Object[]{null, closeText });
        
        pane.createInternalFrame(
                aParent, 
                helpPrefix + aTitle);
        
        return pane;
    }
    /**
     * Returns the bundle value, or an empty string with a printed stack trace when the bundle is
     * null or the key is null or missing.
     */
    public static String getString(ResourceBundle res, String key){
        String result = "";
        try{
            result = res.getString(key);
        }catch(NullPointerException e){
            e.printStackTrace();
        }catch(MissingResourceException e){
            e.printStackTrace();
        }
        return result;
    }
    
    
    /**
     * Sets the pane's value on the event dispatch thread, so any thread may call it; the value
     * change acts like a button press. A null pane is ignored.
     */
    public static void close(final JOptionPane optionPane){
        if(optionPane != null) {
            EventQueue.invokeLater(
                    new Runnable() {
                        public void run() {
                            optionPane.setValue(CLOSE_MY_PANE);
                        }
                    }
            );
        }
    }

}
