/*
 * Builds an internal frame from a JOptionPane that shows a message label above a text field, with
 * two buttons labelled by the caller, and passes the chosen button's command plus the entered text
 * to the ScreenOwner. showAsPopup only constructs the object. After that, the instance works only
 * as the option pane's property-change listener: it waits for a button label to arrive as the
 * pane's value, sends the matching command, and then disposes of the frame.
 */
package org.taldeTra.email.client;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import net.taldeTra.awt.im.ComponentType;

import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * Screen that displays a screen that awaits for some textfield input
 * and then can be dismissed via some buttons
 * 
 */
final public class SimpleTextChooserScreen
implements PropertyChangeListener
{
  /**
   * The text entered here is read when a button is chosen, not as the user types.
   */
  private final JTextField textField = new JTextField();
  private final ScreenOwner so;
  private final Container xletContainer;
  private final String lhsMenuLabel, rhsMenuLabel;
  private final String lhsMenuCmd, rhsMenuCmd;
  private JInternalFrame iFrame;
  
  
  /**
   * Show this screen as a modal popup.
   */
  public final static void showAsPopup( final ScreenOwner SO, final Container XLET_CONTAINER, final Icon Icon, final String TITLE, final String MESSAGE, final String intial_textfield_text, final int COMPONENT_TYPE, final String LHS_MENU_TEXT, final String RHS_MENU_TEXT, final String LHS_MENU_CMD, final String RHS_MENU_CMD )
  {
    // The instance is not kept here; the option pane holds it as a listener, which is what keeps
    // it reachable.
    new SimpleTextChooserScreen( SO, XLET_CONTAINER, Icon, TITLE, MESSAGE, intial_textfield_text, COMPONENT_TYPE, LHS_MENU_TEXT, RHS_MENU_TEXT, LHS_MENU_CMD, RHS_MENU_CMD );
  } 
  
  private SimpleTextChooserScreen(   final ScreenOwner SO, final Container XLET_CONTAINER, final Icon ICON, final String TITLE, final String MESSAGE, final String INITIAL_TEXT_FIELD_TEXT, final int COMPONENT_TYPE, final String LHS_MENU_TEXT, final String RHS_MENU_TEXT, final String LHS_MENU_CMD, final String RHS_MENU_CMD )
  {
    //Gather and configure whatever needs configured
    this.so = SO;
    this.xletContainer = XLET_CONTAINER;
    lhsMenuCmd = LHS_MENU_CMD;
    rhsMenuCmd = RHS_MENU_CMD;
    lhsMenuLabel = LHS_MENU_TEXT;
    rhsMenuLabel = RHS_MENU_TEXT;
    
    //Configure text field
    ComponentType.setComponentType( textField, COMPONENT_TYPE );
    textField.setText( INITIAL_TEXT_FIELD_TEXT );
    
    //Build and show screen
    final Box b = new Box( BoxLayout.Y_AXIS );
    b.add( alignLHS( new JLabel( MESSAGE ) ) );
    b.add( textField );
    // The two labels are the pane's option objects, so the pane's value property later carries the
    // label string of the clicked button, which propertyChange compares against.
    JOptionPane optionPane = new JOptionPane( b, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, ICON,  new Object[] { LHS_MENU_TEXT, RHS_MENU_TEXT } );
    iFrame = optionPane.createInternalFrame( XLET_CONTAINER, TITLE );
    optionPane.addPropertyChangeListener( this ); //todo: unregister!
  }
  
  /**
   * Get the text entered in the text area. Should only be called/valid after one of your menu's is chosen
   */
  public String getText()
  {
    return textField.getText();
  }
  
  /*
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
  public void propertyChange( final PropertyChangeEvent p)
  {
    final String prop = p.getPropertyName();

    // Only value changes matter; other pane property events fall through and are ignored.
    if (prop != null && prop.equals(JOptionPane.VALUE_PROPERTY)) {
        Object val = p.getNewValue();

        // The match is by label text. If both labels are equal, the left command wins. A value
        // that matches neither label, such as null, leaves the frame open.
        if ( null != lhsMenuLabel && null != val && val.equals( lhsMenuLabel ) ) {
           actionPerformed( lhsMenuCmd );
           iFrame.dispose();
           iFrame = null;
        } else if( null != rhsMenuLabel && null != val && val.equals( rhsMenuLabel ) ){
           actionPerformed( rhsMenuCmd );
           iFrame.dispose();
           iFrame = null;
        } 
        return;
    }
  }
  
  private void actionPerformed( final String cmd )
  {
    // The text field's current contents travel with the command as its data argument.
    so.commandRequest( cmd, getText() );
  }
  
  /**
   * The trailing glue takes the spare width, which keeps the message label against the left edge
   * of the vertical box instead of letting BoxLayout place it elsewhere.
   */
  private JComponent alignLHS( JComponent comp )
  {
    final Box box = new Box( BoxLayout.X_AXIS );
    box.add( comp );
    box.add( Box.createHorizontalGlue() );
    return box;
  }
}
