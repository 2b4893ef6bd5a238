// Stand-in for the host platform: the SIM toolkit engine with a plain SIM application. The SIM's
// commands reach the SIM toolkit app as content (type application/vnd.taldetra.simtoolkit, the
// action names the command, the URI names its arguments: fetchArg gives them); the app answers
// with respond. The SIM's menu has four items, each sending one command; an item chosen in a
// select item ends the SIM's session (it sends the menu again); a backward answer (End)
// sends the command before the answered one, or the menu. The device console's "stk <action> [key=value ...]" sends any
// command (numbers become Integers, true/false Booleans, a,b lists), e.g.
// "stk setupIdleModeText text=Hello" or "stk timeout"; "satsa <command> pinId=<n>" asks a SIM
// application's PIN (type application/vnd.taldetra.satsa-apdu).
package net.taldeTra.svc.phone;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;

public class SimToolkitAPI {
    public static final String TYPE = "application/vnd.taldetra.simtoolkit";
    private static final String[] MENU = {"Greeting", "Your name", "Colours", "Continue"};

    private static SimToolkitAPI instance;
    private static final Map args = new HashMap();
    private static int nextArg = 1;

    private final List responses = new ArrayList();
    /** The commands the app answers (action, arguments as sent) since the SIM's menu or a choice in it, oldest first. */
    private final List commands = new ArrayList();
    private boolean session;

    /** The engine; the first request of a session without a command from the SIM sends the SIM's menu. */
    public static synchronized SimToolkitAPI getInstance() {
        engine();
        if (!instance.session) {
            instance.session = true;
            instance.send("setupMenu", menu());
        }
        return instance;
    }

    private static synchronized SimToolkitAPI engine() {
        if (instance == null) {
            instance = new SimToolkitAPI();
        }
        return instance;
    }

    /** The arguments of a command: the same map each time, which the app may fill in. */
    public static synchronized Map fetchArg(URI uri) {
        Map map = (Map) args.get(uri.toString());
        return map == null ? new HashMap() : map;
    }

    private static Map menu() {
        Map map = new HashMap();
        map.put("commandType", Integer.valueOf(37));
        map.put("setupMenuAlphaId", "SIM Services");
        map.put("setupMenuItemText", new ArrayList(Arrays.asList(MENU)));
        map.put("setupMenuItemId", new ArrayList(Arrays.asList(new Integer[] {Integer.valueOf(1), Integer.valueOf(2),
            Integer.valueOf(3), Integer.valueOf(4)})));
        return map;
    }

    /** Sends a command of the SIM to the app. */
    public URI send(String action, Map arguments) {
        return send(action, arguments, TYPE);
    }

    /** Sends a command of the SIM as content of this type (also to SIM applications, e.g. their PIN requests). */
    public URI send(String action, Map arguments, String type) {
        URI uri;
        synchronized (SimToolkitAPI.class) {
            session |= type.equals(TYPE);
            if (type.equals(TYPE) && arguments.containsKey("commandType")) {
                if (action.equals("setupMenu")) {
                    commands.clear();
                }
                commands.add(new Object[] {action, new HashMap(arguments)});
            }
            uri = URI.create("stk:" + nextArg++);
            args.put(uri.toString(), arguments);
        }
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(uri, action, type);
        return uri;
    }

    /** The device console's "stk" command. */
    public static void console(String type, String[] words) {
        Map map = new HashMap();
        for (int i = 1; i < words.length; i++) {
            String[] kv = words[i].split("=", 2);
            map.put(kv[0], value(kv[1]));
        }
        engine().send(words[0], map, type);
    }

    private static Object value(String text) {
        if (text.indexOf(',') >= 0) {
            List list = new ArrayList();
            for (String part : text.split(",")) {
                list.add(value(part));
            }
            return list;
        }
        if (text.matches("-?[0-9]{1,9}")) {
            return Integer.valueOf(text);
        }
        return text.equals("true") || text.equals("false") ? (Object) Boolean.valueOf(text) : text.replace('_', ' ');
    }

    /** The app's answer: a menu choice sends that item's command; a select-item choice the menu; a backward move (17) the command before, or the menu. */
    public synchronized void respond(Map answer) {
        responses.add(new HashMap(answer));
        System.out.println("stk response: " + answer.get("result") + " " + answer.get("response") + " " + answer.get("index"));
        if (Integer.valueOf(17).equals(answer.get("result"))) {
            Object[] back;
            synchronized (SimToolkitAPI.class) {
                commands.remove(commands.size() - 1);
                back = commands.isEmpty() ? null : (Object[]) commands.remove(commands.size() - 1);
            }
            send(back == null ? "setupMenu" : (String) back[0], back == null ? menu() : new HashMap((Map) back[1]));
        }
        if (Integer.valueOf(36).equals(answer.get("commandType")) && Integer.valueOf(0).equals(answer.get("result"))) {
            send("setupMenu", menu());
        }
        if ("MenuSelection".equals(answer.get("serCmdPkt")) && answer.get("result").equals(Integer.valueOf(0))) {
            answer.remove("serCmdPkt");
            synchronized (SimToolkitAPI.class) {
                commands.clear();
            }
            Map map = new HashMap();
            int item = ((Integer) answer.get("index")).intValue();
            if (item == 1) {
                map.put("commandType", Integer.valueOf(33));
                map.put("text", "Hello from the SIM");
                send("displayText", map);
            } else if (item == 2) {
                map.put("commandType", Integer.valueOf(35));
                map.put("text", "Your name?");
                map.put("minResponseLength", Integer.valueOf(1));
                map.put("maxResponseLength", Integer.valueOf(10));
                send("getInput", map);
            } else if (item == 3) {
                map.put("commandType", Integer.valueOf(36));
                map.put("alphaId", "Colours");
                map.put("itemText", new ArrayList(Arrays.asList(new String[] {"Red", "Green"})));
                map.put("itemId", new ArrayList(Arrays.asList(new Integer[] {Integer.valueOf(1), Integer.valueOf(2)})));
                send("selectItem", map);
            } else {
                map.put("commandType", Integer.valueOf(34));
                map.put("text", "Continue?");
                map.put("yesNoResponseRequired", Boolean.TRUE);
                send("userConfirmation", map);
            }
        }
    }

    /** The answers given so far, oldest first. */
    public synchronized List getResponses() {
        return new ArrayList(responses);
    }

    /** This SIM has no icons. */
    public Icon getIcon(int id, int width, int height, boolean selfExplanatory) {
        return null;
    }

    /** The app ended: the next start shows the menu again. */
    public synchronized void xletDestroyed() {
        session = false;
    }
}
