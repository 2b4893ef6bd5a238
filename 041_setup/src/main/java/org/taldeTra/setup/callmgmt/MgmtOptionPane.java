/*
 * A two-button option pane whose buttons carry the localized OptionOn and OptionOff labels, and
 * which remembers the management command it was built for. getValue turns a selected label back
 * into a code: OptionOn gives 1, OptionOff gives 0, and anything else, null included, gives 2.
 */
package org.taldeTra.setup.callmgmt;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

class MgmtOptionPane extends JOptionPane{

    
    final Integer mgmt_cmd;
    
    // resource bundle
    private final ResourceBundle resources;

    // private list-keys
    private final String[] options = 
            { "OptionOn", "OptionOff"};
     
     
    /** OptionPane Constructor
     */
    MgmtOptionPane(Object msg, int msgType, int optionType, int cmd) {
        super(msg, msgType, optionType);
        
        mgmt_cmd = new Integer(cmd);
        resources = ResourceBundle.getBundle(
                                 "org/taldeTra/setup/callmgmt/resources");
        // Replaces the buttons implied by optionType with the two labels, which getValue compares
        // against the same bundle strings.
        super.setOptions(new String[]{ resources.getString(options[0]),
                         resources.getString(options[1]) }); 
    } 
    
    public Integer getValue(Object sel) {
        
        final Integer no_change = new Integer(2);
        final Integer turn_off = new Integer(0);
        final Integer turn_on = new Integer(1);
        
        Integer val;
        
        if (resources.getString(options[0]).equals(sel)) {
            val = turn_on;
        }
        else if (resources.getString(options[1]).equals(sel)) {
            val = turn_off;
        }
        else {
            val = no_change;
        }
        return val;
    }
    
    public Integer getCommand() {
        return mgmt_cmd;
    }
    
}
