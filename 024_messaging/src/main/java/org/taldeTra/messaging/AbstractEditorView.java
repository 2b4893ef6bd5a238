/*
 * Base for message editor views: holds the form panel and a MessageModelLoader model, and leaves
 * title bar setup, initialisation, message loading and preamble text to subclasses. When the model
 * changes, modelChanged looks for the enclosing MessageScreen and passes it to setupTitleBar.
 * Subclasses also get an icon lookup through the platform theme service, and two key tests that
 * tell whether an Up or Down press happens on the first or last line of a text component.
 */
package org.taldeTra.messaging;

import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;
import javax.wireless.messaging.Message;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

public abstract class AbstractEditorView implements MessageView {
    protected final JPanel form = new JPanel();
    protected static final String pre = "\r\n";
    protected MessageModelLoader message_model;

    protected AbstractEditorView() {
    }

    public abstract void setupTitleBar(JInternalFrame window);
    public abstract void init(JInternalFrame window);
    public abstract void loadMessage(Message msg, int type);
    public abstract void addPreamble(String text);
    
    
    
    /**
     * Walks from the form panel up through every parent and keeps the last MessageScreen it meets,
     * so the outermost one wins. If the panel is not inside a MessageScreen, setupTitleBar
     * receives null.
     */
    public void modelChanged() {
        MessageScreen window = null;
        Container cont = getPanel();
        do {
            if (cont instanceof MessageScreen) {
                window = (MessageScreen)cont;
            }
        } while (null != (cont = cont.getParent()));
        setupTitleBar(window);
    }
    
    public JComponent getPanel() {
        return form;
    }
    
    public MessageCommandModel getModel() {
        return message_model;
    }
    
    public final void setupTitleBar(JInternalFrame w, String title) {
        
    }
    
    public void setupTitleBar(JInternalFrame w, String title, Icon image) {
        
    }
    
    public void setModel(MessageModelLoader model) {
        message_model = model;
    }

    /**
     * Fetches the ThemeService from the platform on each call and asks it for the named theme
     * object typed as an Icon.
     */
    protected final Icon getImage(String imgName) {
        ThemeService theme_service = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
        return (Icon)theme_service.getThemeObject(imgName, Icon.class);
    }
    
    /**
     * True only for an Up key press whose caret has no newline before it, meaning the caret is on
     * the first line. Example: with text "ab\ncd", caret 1 gives true and caret 4 gives false. Any
     * other key or event type gives false.
     */
    protected final boolean caretAtTop(JTextComponent comp, KeyEvent e) { 
        if (e.getKeyCode() == KeyEvent.VK_UP && e.getID() == KeyEvent.KEY_PRESSED) {
            int pos = comp.getCaretPosition();
            char[] c = comp.getText().toCharArray();
            
            for (int i = 0; i < pos; i++) {
                if (c[i] == '\n') {
                    return false;
                }
            } 
            
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * True only for a Down key press with no newline from the caret to the end. Null or empty text
     * counts as the bottom. Example: with text "ab\ncd", caret 1 finds the newline at index 2 and
     * gives false, while caret 4 gives true.
     */
    protected final boolean caretAtBottom(JTextComponent comp, KeyEvent e) { 
        if (e.getKeyCode() == KeyEvent.VK_DOWN && e.getID() == KeyEvent.KEY_PRESSED) {
            String text = comp.getText();
            int pos = comp.getCaretPosition();
            
            if (null != text && text.length() > 0) {
                char[] c = comp.getText().toCharArray();
                
                for (int i = pos; i < c.length; i++) {
                    if (c[i] == '\n') {
                        return false;
                    }
                } 
            }
            
            return true;
        } else {
            return false;
        }
    }
}
