// Stand-in for the host platform: the system's message popup, a small window over the phone screen
// that closes by itself and takes no keys (they stay with the app in front).
package net.taldeTra.svc.popup;

import java.awt.Window;

import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class SystemPopupService {
    private static final int DEFAULT_DURATION = 3000;

    public void showMessage(String message) {
        showMessage(message, DEFAULT_DURATION);
    }

    /** Shows the message for this many milliseconds. */
    public void showMessage(final String message, final int duration) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Window owner = null;
                for (Window w : Window.getWindows()) {
                    if (w.isActive()) {
                        owner = w;
                    }
                }
                final JWindow popup = new JWindow(owner);
                popup.setFocusableWindowState(false);
                JTextPane text = new JTextPane();
                text.setText(message);
                text.setEditable(false);
                popup.getContentPane().add(text);
                popup.setSize(200, 80);
                popup.setLocationRelativeTo(owner);
                popup.setVisible(true);
                Timer close = new Timer(duration, e -> popup.dispose());
                close.setRepeats(false);
                close.start();
            }
        });
    }
}
