/*
 * Option dialog that shows localized On and Off buttons for one barring choice, carries that
 * choice's command string, and turns the button text the user clicked back into a number.
 */
package org.taldeTra.setup.callbarr;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

class BarringOptionPane extends JOptionPane {
    final String barring_cmd;
    private final ResourceBundle resources;
    private final String options[] = 
    {
        "OptionOn",
        "OptionOff"
    };
    
    BarringOptionPane(Object message,
                      int messageType,
                      int optionType,
                      String b_cmd)
    {
        super(message, messageType, optionType);
        
        barring_cmd = b_cmd;
        
        resources = ResourceBundle.getBundle("org/taldeTra/setup/callbarr/resources");        
        // These replace the default buttons with localized labels, and getValue compares against
        // the same two lookups, so the two places must use the same keys.
        super.setOptions(new String[] { resources.getString(options[0]),
                                        resources.getString(options[1])});
    }


    public Integer getValue(Object value)
    {
        Integer retval =  null;
        // On gives 1, Off gives 0 and anything else gives 2; for example, clicking Off yields 0.
        if (resources.getString(options[0]).equals(value)) 
        {
            retval = new Integer(1);
        }
        else if (resources.getString(options[1]).equals(value))
        {
            retval = new Integer(0);
        }
        else
        {
            retval = new Integer(2);
        } 
        return retval;
    }
    
    public String getCommand()
    {
        return barring_cmd;
    }
}// class end
