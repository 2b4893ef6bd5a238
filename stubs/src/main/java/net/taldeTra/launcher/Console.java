// Stand-in for the host platform: the device console. Lines read on standard input make the
// device act; the first word names the command. Other stand-ins register their commands here.
package net.taldeTra.launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

public class Console {

    private static final Map commands = new TreeMap();

    /** The command gets the words of the line after its name. */
    public static synchronized void register(String name, Consumer<String[]> command) {
        commands.put(name, command);
    }

    /** Runs one console line; false when no command has that name. */
    public static boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        Consumer<String[]> command;
        synchronized (Console.class) {
            command = (Consumer<String[]>) commands.get(words[0]);
        }
        if (command == null) {
            return false;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        command.accept(args);
        return true;
    }

    static void read(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        for (String line; (line = reader.readLine()) != null;) {
            try {
                if (line.trim().length() > 0 && !run(line)) {
                    System.out.println("commands: " + commands.keySet());
                }
            } catch (RuntimeException e) {
                System.out.println(line + ": " + e);
            }
        }
    }
}
