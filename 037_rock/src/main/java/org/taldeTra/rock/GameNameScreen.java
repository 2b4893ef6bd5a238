/*
 * Asks for a game name of at most eight characters, prefilled with the current name, before play.
 * A document listener calls handleGameNameField on each edit, keeping Start disabled while the
 * field is empty. Start hands the text to the controller and opens the main screen. Options holds
 * Help, which shows a message, and Quit, which exits through the controller. createScreen must
 * build the menu bar before anything that enables or disables menu.
 */
package org.taldeTra.rock;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.PlainDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class GameNameScreen extends JInternalFrame implements ActionListener {
   
    RPSController parent;
    private static final String EXIT_CMD = "cancel";
    private static final String HELP_CMD = "HELP";
    private static final String PLAY="Play";
    JTextField gameName;
    JMenu menu;
    /**
     * This is the name shown at first; createScreen turns null into an empty string.
     */
    String currentGameName;

    public GameNameScreen(RPSController parent, String currentGameName) {

        this.parent = parent;
        this.currentGameName = currentGameName;
        createScreen();                        
        System.out.println("Current Game Name is " + currentGameName);
    }     
    
    /**
     * The check uses the raw length without trimming. Typed spaces therefore enable Start,
     * although a blank starting name leaves it disabled.
     */
    public void handleGameNameField() {
        // Enable the Start menu only when a name is entered
        if (gameName.getText().length() != 0) {
            menu.setEnabled(true);            
        }
        else
        {
            menu.setEnabled(false);            
        }
    }
    
    public void createScreen() {            	                                
         // This must run first, because menu is created inside createMenuBar and is used a few
         // lines below.
         setJMenuBar(createMenuBar());                      
         if (currentGameName==null) currentGameName="";
         if (currentGameName.trim().length() == 0) 
         {
             menu.setEnabled(false);            
         }       
         getContentPane().setLayout(new BorderLayout());
         JTextPane textPane = new JTextPane();
         textPane.setText("Please enter game name");
         getContentPane().add(textPane, BorderLayout.CENTER);             
         textPane.setEditable(false);
         textPane.setFocusable(false);
         gameName = new JTextField();
         gameName.setDocument(new PlainDocument() { 
                    /**
                     * Override insertString to allow only 8 chars
                     */
                    public void insertString(int offset, String str, AttributeSet attr) 
                    throws BadLocationException {
                        // An insert that would pass 8 characters is dropped whole, not cut short.
                        // With 6 characters held, pasting "abc" gives 9, so nothing is added. Only
                        // lengths count; the offset does not.
                        if ((getLength() + str.length()) > 8) {
                            return;
                        }                
                        super.insertString(offset, str, attr);
                    }                    
                });
                
         // A starting name longer than 8 characters is rejected whole by the document, leaving the
         // field empty, and the next line then disables Start.
         gameName.setText(currentGameName);
         if (gameName.getText().length() == 0) menu.setEnabled(false);
         getContentPane().add(gameName, BorderLayout.SOUTH);
         SimpleAttributeSet attrs = new SimpleAttributeSet();    
         StyleConstants.setAlignment(attrs, StyleConstants.ALIGN_CENTER);            
         textPane.setParagraphAttributes(attrs, false);
         textPane.setEditable(false);
         textPane.setOpaque(false);      
         textPane.setFont(textPane.getFont().deriveFont(Font.BOLD));
         // The caret of the read-only prompt is hidden so it shows no cursor.
         Caret caret = textPane.getCaret();
         caret.setVisible(false);
         
         // The listener is added to the document set above, and only after setText. So the
         // starting name does not go through handleGameNameField, and the first state of Start
         // comes from the trim check and the empty field check instead.
         gameName.getDocument().addDocumentListener(
            new DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                    System.err.println("Document Updated ");
                    handleGameNameField();
                }
                public void insertUpdate(DocumentEvent e) {
                    System.err.println("Insert Update ");
                    handleGameNameField();
                }
                public void removeUpdate(DocumentEvent e) {
                    System.err.println("Remove Update ");
                    handleGameNameField();
                }
        });          
         // The label is added before its icon is set, so it keeps its place in the layout even if
         // loading fails. A failure is only logged.
         JLabel splash = new JLabel();               
         try
         {            
            getContentPane().add(splash, BorderLayout.NORTH);            
            splash.setIcon(RPSUtils.getImageIcon("name-entry-anim.gif"));
         }
         catch (Exception e)
         { 
             System.err.println("Failed to create Splash Image" + e);  
         }      
    }     
    
    final JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();                        
        menuBar.add(createLeftMenu());
        menuBar.add(createRightMenu());      
        menuBar.setFocusable(false);
        return menuBar;
    }    
    

    final JMenu createLeftMenu() {                
        menu = new JMenu("Start");
        menu.setActionCommand(PLAY);
        menu.addActionListener(this);        
        return menu;
    }
    
    final JMenu createRightMenu() {
        JMenu menu = new JMenu("Options");                
        JMenuItem help = new JMenuItem("Help");
        help.setActionCommand(HELP_CMD);
        help.addActionListener(this);
        JMenuItem exit = new JMenuItem("Quit");
        exit.setActionCommand(EXIT_CMD);        
        exit.addActionListener(this);           
        menu.add(help);
        menu.add(exit);
        return menu;
    }
    
    
    public void actionPerformed(ActionEvent e) {      
        
        String actionCommand = e.getActionCommand();
        // Start can fire only while enabled, which means the text is non-empty. The text goes to
        // the controller as typed, without trimming.
        if (actionCommand.equals(PLAY))
        {
            parent.setGameName(gameName.getText());            
            parent.showMainScreen();
        }
        else if (actionCommand.equals(EXIT_CMD))
        {
            parent.exit();
        }
        else if (actionCommand.equals(HELP_CMD))
        {
            String helpMessage = "In the game name field, please " + 
                                 "type the name that will be shown to your challengers.";                            
            RPSUtils.showHelp(this, helpMessage, "RPS Game Name Help");                        
                                      
        }
        
            
    }
    
    
}
