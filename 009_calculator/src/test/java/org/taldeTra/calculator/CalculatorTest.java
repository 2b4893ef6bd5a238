/*
 * Drives the calculator app through the keys and menus a phone user would use, reading the result
 * from the window's text field on the event thread. keys() waits for the calculator to own the
 * focus before sending each string as typed text and each integer as a key code. Tests run in name
 * order on one shared window, so each begins with key 520 before its own entry. quitsOnEsc comes
 * last because it ends the app.
 */
package org.taldeTra.calculator;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CalculatorTest {

    /**
     * Set once in start and shared by every test, which is why the tests must not close it except
     * in the last one.
     */
    private static JFrame window;

    @BeforeClass
    public static void start() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_calculator/bundle.jnlp"));
        window = waitFor("calculator window", () -> window("Calculator"));
    }

    private static String display() throws Exception {
        // The first JTextField in the window is taken as the display.
        return onEdt(() -> find(window, JTextField.class).get(0).getText());
    }

    private static void keys(Object... keys) throws Exception {
        // The keys are sent only once focus rests on the internal frame's content pane; otherwise
        // they could land elsewhere and be lost.
        waitFor("keys to reach the calculator", () -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()
            == find(window, JInternalFrame.class).get(0).getContentPane());
        for (Object k : keys) {
            if (k instanceof String) {
                type((String) k);
            } else {
                // Any argument that is not a String must be an Integer key code, or the cast
                // throws.
                key((Integer) k);
            }

        }
    }

    @Test
    public void calculates() throws Exception {
        keys("12", KeyEvent.VK_RIGHT, "3", 114);
        assertEquals("15", display());
        // 3.75 is what 7, 2, 3 and 4 give when the operations apply left to right with no
        // precedence: ((7 − 2) × 3) ÷ 4.
        keys(520, "7", KeyEvent.VK_LEFT, "2", KeyEvent.VK_UP, "3", KeyEvent.VK_DOWN, "4", 114);
        assertEquals("3.75", display());
        // The trailing Backspace removes the last typed digit, so the entry 1.25 reads 1.2.
        keys(520, "1", 151, "25", KeyEvent.VK_BACK_SPACE);
        assertEquals("1.2", display());
    }

    @Test
    public void changingTheSignTwiceKeepsTheFraction() throws Exception {
        keys(520, "0", 151, "5");
        for (int i = 0; i < 2; i++) {
            press(window, "Func");
            press(window, "+/-");
        }
        // Typing 3 after the two sign changes must extend 0.5 to 0.53, showing the fractional
        // entry survived both changes.
        keys("3");
        assertEquals("0.53", display());
    }

    @Test
    public void functionsAndMemory() throws Exception {
        keys(520, "200");
        press(window, "Func");
        press(window, "%");
        // 200, then %, then 10 gives 20, that is, ten per cent of 200.
        keys("10", 114);
        assertEquals("20", display());
        // Each row lists the keys to type, then the Func menu item to press, then the expected
        // display. {"16", "Sqrt", "4"} types 16, presses Sqrt, and expects 4.
        Object[][] steps = {{"5", "+/-", "-5"}, {"16", "Sqrt", "4"}, {"4", "1/x", "0.25"}};
        for (Object[] step : steps) {
            keys(520);
            // copyOf to length − 2 keeps only the keys to type; the last two entries are the
            // function and the expected result.
            keys(Arrays.copyOf(step, step.length - 2));
            press(window, "Func");
            press(window, (String) step[step.length - 2]);
            assertEquals(step[step.length - 1], display());
        }
        // Memory follows the display: store 0.25, then M+ makes 0.5, recall shows 0.5, M− of 0.5
        // leaves 0, and recall shows 0.
        String[][] memory = {{"Mem Store", "0.25"}, {"M+", "0.25"}, {"Mem Recall", "0.5"}, {"M-", "0.5"}, {"Mem Recall", "0"}, {"Mem Clear", "0"}};
        for (String[] step : memory) {
            press(window, "Memory");
            press(window, step[0]);
            assertEquals(step[1], display());
        }
        press(window, "Memory");
        // After Mem Clear, the Mem Recall item of the opened Memory menu must be disabled.
        assertFalse(onEdt(() -> find(window, JMenuItem.class).stream().anyMatch(i -> i.getText().equals("Mem Recall") && i.isEnabled())));
        // Closes the Memory menu left open by the last press, so later tests start with no menu
        // showing.
        onEdt(() -> { MenuSelectionManager.defaultManager().clearSelectedPath(); return null; });
    }

    @Test
    public void popupsOnErrors() throws Exception {
        keys(520, "1234567890123");
        // Thirteen digits are typed but only the first twelve are kept.
        assertEquals("123456789012", display());
        // Multiplying the twelve-digit entry by 1000 exceeds the display, and dividing 5 by 0 is
        // refused; each raises its own popup.
        keys(KeyEvent.VK_UP, "1000", 114);
        waitFor("overflow popup", () -> popups().contains("Display overflow"));
        keys(520, "5", KeyEvent.VK_DOWN, "0", 114);
        waitFor("divide by zero popup", () -> popups().contains("Cannot divide by zero"));
    }

    @Test
    public void quitsOnEsc() throws Exception {
        keys(KeyEvent.VK_ESCAPE);
        waitFor("the calculator to end", () -> window("Calculator") == null);
    }
}
