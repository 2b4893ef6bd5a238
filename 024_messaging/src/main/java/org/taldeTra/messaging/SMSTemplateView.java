package org.taldeTra.messaging;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import net.taldeTra.information.Handle;

/**
 *
 * A simple view to display a single template
 *
 */
public class SMSTemplateView {

    private Handle templateHandle;

    private JPanel panel;

    /**
     * @param templateHandle handle of the template to display
     */
    public SMSTemplateView(Handle templateHandle) {
        this.templateHandle = templateHandle;
    }

    /**
     * This must be called before getPanel, which otherwise returns null.
     */
    public void init() {
        initComponents();
    }

    private void initComponents() {

        panel = new JPanel();
        panel.setLayout(new BorderLayout());

        // The payload is loaded synchronously on whatever thread calls init.
        String payload = MessageModelLoader.getPayload(templateHandle.getURI());

        JTextPane textPane = new JTextPane();
        textPane.setText(payload);
        // The pane is display-only and not focusable, so it takes no keyboard focus.
        textPane.setFocusable(false);
        textPane.putClientProperty("net.taldeTra.swing.emoticons", Boolean.TRUE);

        panel.add(new JScrollPane(textPane),BorderLayout.CENTER);
    }

    /**
     * @return the panel holding the template view
     */
    public JComponent getPanel() {
        return panel;
    }

    /**
     * @param frame frame whose title bar is set up
     * @param title title text
     */
    public void setupTitleBar(JInternalFrame frame, String title) {
         frame.setFrameIcon(MessageHelper.getIcon("messaging.sms"));
         frame.setTitle(title);
    }

}
