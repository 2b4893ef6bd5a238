/*
 * Lists files: execute reads leading option letters into instance flags, then hands each operand,
 * or the empty path when there is none, to list. list resolves the path through the shell's
 * current directory. It prints a non-directory as a single entry, and for a directory it prints
 * each child through print, recursing into subdirectories when -R is set. print applies the flags
 * to one entry, adding type suffixes and a long form with permissions, size and modification time.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
* Implements "ls" command
*/

public final class ls
    implements Cmd
    {
    /**
     * These formatting flags are shared by execute, list and print. execute changes them but never
     * restores the defaults, so a change stays for the life of this instance.
     */
    private boolean longformat = false;
    private boolean filetype = false;
    private boolean showall = false;
    private boolean sort = true;
    private boolean recursive = false;

    private void print(PrintStream out, File file)
        {
        String name = file.getName();
        if (!showall && file.isHidden())
            return;
        // Directories get a '/' suffix and paths ending in .class get '@'.
        if (filetype)
            {
            if (file.isDirectory())
                name = name.concat("/");
            if (file.getPath().endsWith(".class"))
                name = name.concat("@");
            }
        if (longformat)
            {
            // Size is right-aligned in eight columns, so 512 becomes five spaces followed by 512;
            // longer sizes are left as they are.
            String size = Long.toString(file.length());
            while (size.length() < 8)
                size = " " + size;
            // Permissions are seven characters: d or -, then the same r, w, x triple twice. The x
            // means only that the path ends in .class or .jar, so a readable, writable .jar gives
            // -rwxrwx.
            String permissions = "";
            permissions =
                (file.isDirectory() ? "d" : "-");
            permissions =
                file.canRead() ? permissions.concat("r") : permissions.concat("-");
            permissions =
                file.canWrite() ? permissions.concat("w") : permissions.concat("-");
            String path = file.getPath();
            permissions =
                path.endsWith(".class") ||
                path.endsWith(".jar") ? permissions.concat("x") : permissions.concat("-");
            permissions =
                file.canRead() ? permissions.concat("r") : permissions.concat("-");
            permissions =
                file.canWrite() ? permissions.concat("w") : permissions.concat("-");
            permissions =
                path.endsWith(".class") ||
                path.endsWith(".jar") ? permissions.concat("x") : permissions.concat("-");
            long lm = file.lastModified();
            Calendar cal = Calendar.getInstance();
            // The current year is read before setTime replaces the calendar's time with the file's
            // time.
            int this_year = cal.get(Calendar.YEAR);
            cal.setTime(new Date(lm));
            int day = cal.get(Calendar.DAY_OF_MONTH);
            String day_str = "";
            // The day is padded to two characters, so 5 becomes " 5".
            if (day < 10)
                day_str = " " + Integer.toString(day);
            else
                day_str = Integer.toString(day);
            String date_str =
                new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                              "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"}[cal.get(Calendar.MONTH)] +
                " " +
                day_str;
            int hour, minute, year;
            String time_year;
            // Entries from another year show that year right-aligned in four places after two
            // spaces. Entries from this year show the time instead, with hour and minute
            // zero-padded, so hour 9 and minute 7 give 09:07.
            if (cal.get(Calendar.YEAR) != this_year)
                {
                time_year = "";
                year = cal.get(Calendar.YEAR);
                if (year < 10)
                    time_year = "   " + Integer.toString(year);
                else
                if (year < 100)
                    time_year = "  " + Integer.toString(year);
                else
                if (year < 1000)
                    time_year = " " + Integer.toString(year);
                else
                    time_year = Integer.toString(year);
                time_year = date_str + "  " + time_year;
                }
            else
                {
                hour = cal.get(Calendar.HOUR_OF_DAY);
                minute = cal.get(Calendar.MINUTE);
                String minute_str = Integer.toString(minute);
                if (minute < 10)
                    minute_str = "0" + minute_str;
                String hour_min = Integer.toString(hour) + ":" + minute_str;
                if (hour < 10)
                    hour_min = "0" + hour_min;
                time_year = date_str + " " + hour_min;
                }
            name = permissions + " " + size + " " + time_year + " " + name;
            }
        out.println(name);
        }

    private void list(PrintStream out, String fileName)
        {
        File file = file(fileName);
        if (!file.exists())
            {
            out.println("ls: " + fileName + ": No such file or directory");
            return;
            }
        File[] files = file.listFiles();
        // listFiles returns null for a path that is not a directory, and such a path is printed as
        // a single entry.
        if (files == null)
            {
            print(out, file);
            return;
            }
        // An empty directory prints nothing, not even the -R header.
        if (files.length == 0)
            return;
        if (sort)
            Arrays.sort(files);
        if (recursive)
            out.println(file.getPath() + ":");
        for (int i = 0; i < files.length; i++)
            print(out, files[i]);
        // Subdirectories are visited only after every entry of this directory has been printed, in
        // the same order, which gives a depth-first listing with one header per directory.
        if (recursive)
            for (int i = 0; i < files.length; i++)
                if (files[i].isDirectory())
                    list(out, files[i].getPath());
        }

    public void execute
    (
    Env env,
    StringTokenizer args,
    InputStream in,
    PrintStream out,
    PrintStream err
    ) throws Exception
        {
        boolean empty_args = true;
        while (args.hasMoreTokens())
            {
            String arg = args.nextToken();
            // Options are read only before the first operand, and only their second character
            // counts, so -lR sets just the long format. Later '-' tokens are listed as paths, and
            // unknown letters are ignored.
            if (empty_args && arg.length() > 1 && arg.charAt(0) == '-')
                {
                char letter = arg.charAt(1);
                if (letter == 'l')
                    longformat = true;
                if (letter == 'p')
                    filetype = true;
                if (letter == 'U')
                    sort = false;
                if (letter == 'R')
                    recursive = true;
                }
            else
                {
                if (empty_args)
                    empty_args = false;
                list(out, arg);
                }
            }
        // With no operand, the empty path is listed, and file() resolves it like any other path.
        if (empty_args)
            list(out, "");
        }

    public String toString()
        {
        return "ls [-l] [FILE] ... -- List information about the FILE(s)";
        }
    

    /** The path as the shell's current directory and mounts resolve it. */
    private static File file(String path)
        {
        return new File(FileMultiplexer.applyCWD(path));
        }
}
