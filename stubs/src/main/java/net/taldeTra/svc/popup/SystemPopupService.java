// Stand-in for the host platform: system messages shown over the apps for a while (a small window
// with the text), as the device's popups.
package net.taldeTra.svc.popup;

import java.awt.EventQueue;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.Timer;

public class SystemPopupService {
    public static final int DEFAULT_DURATION = 3000;

    public void showMessage(String message) {
        showMessage(message, DEFAULT_DURATION);
    }

    /** Shows the message for this many milliseconds. */
    public void showMessage(final String message, final int duration) {
        EventQueue.invokeLater(() -> {
            JWindow window = new JWindow();
            JTextPane text = new JTextPane();
            text.setText(message);
            text.setEditable(false);
            text.setBorder(BorderFactory.createLineBorder(java.awt.Color.black));
            window.getContentPane().add(text);
            window.setSize(200, 80);
            window.setLocationRelativeTo(null);
            window.setVisible(true);
            Timer timer = new Timer(duration, e -> window.dispose());
            timer.setRepeats(false);
            timer.start();
        });
    }
}
