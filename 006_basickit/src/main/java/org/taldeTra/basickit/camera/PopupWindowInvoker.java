package org.taldeTra.basickit.camera;

import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * This class is used to invoke a <code>PopupWindow</code> in an easy and convenient way.
 * It uses a static member variable for storing the actual <code>PopupWindow</code>, so
 * you can ask this class if a <code>PopupWindow</code> is showing or not.
 *
 */

public class PopupWindowInvoker {
    /**
     * Holds the most recently invoked popup, or null once a registered popup reports closing.
     */
    private static PopupWindow popupWindow;

    public static PopupWindow invoke(String message, int autoHideIn) {
        return register(new PopupWindow(message, autoHideIn));
    }

    public static PopupWindow invoke(String message, int autoHideIn, PopupClosedListener popupClosedListener) {
        return register(new PopupWindow(message, autoHideIn, popupClosedListener));
    }

    public static PopupWindow invoke(String message) {
        return register(new PopupWindow(message));
    }

    public static PopupWindow invoke(String message, PopupClosedListener popupClosedListener) {
        return register(new PopupWindow(message, popupClosedListener), popupClosedListener);
    }


    /**
     * Stores the popup and adds a listener that clears the stored reference when it closes, which
     * isPopupShowing relies on.
     */
    private static PopupWindow register(PopupWindow popupWindow) {
        PopupWindowInvoker.popupWindow = popupWindow;
        popupWindow.addPopupClosedListener(new PopupClosedListener() {
            public void popupClosed() {
                PopupWindowInvoker.popupWindow = null;
            }
        });
        return popupWindow;
    }

    /**
     * The caller's listener is added before the one that clears the stored reference.
     */
    private static PopupWindow register(PopupWindow popupWindow, PopupClosedListener popupClosedListener) {
        popupWindow.addPopupClosedListener(popupClosedListener);
        return register(popupWindow);
    }

    /**
     * True from invoke until a registered popup closes.
     */
    public static boolean isPopupShowing() {
        return popupWindow != null;
    }
}
