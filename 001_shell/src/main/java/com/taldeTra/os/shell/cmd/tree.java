/*
 * Shell command that prints a directory as an indented tree, followed by a count of directories
 * and files. execute parses the flags into fields, checks that the path exists, then calls walk
 * and finish in that order. walk recurses depth-first and shares the level, nDirs and nFiles
 * fields across its calls, raising and lowering level around each subdirectory.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Use the tree command to traverse a directory tree and print the result.
 */
public final class tree implements Cmd
{
    /**
     * Current recursion depth. 0 means the root given on the command line, and each level adds one
     * INDENT.
     */
    private int      level        = 0;
    private final String    INDENT    = "  ";
    private boolean      dirsOnly    = false;
    private boolean      fullPath    = false; // fully qualified filename
    private boolean      fullPathDirs= false; // fully qualified dirname
    /**
     * Counters that walk increments and finish reports. The root directory itself is never counted
     * in nDirs.
     */
    private int nDirs = 0;
    private int nFiles = 0;

    InputStream in;
        PrintStream out;
        PrintStream err;

    public void execute(final Env env, final StringTokenizer st, 
                        final InputStream in, final PrintStream stdout,
                        final PrintStream stderr)
        throws Exception
    {
        this.in = in;
        this.out = stdout;
        this.err = stderr;

        // Set default... args can override.
        String filespec = ".";
        
        // Flags and the path can come in any order. Any token that is not a known flag becomes the
        // path, so the last such token wins.
        while (st.hasMoreTokens())
        {
            final String option = st.nextToken();
            
            if ("-d".equals(option))
            {
                // Dirs only
                dirsOnly = true;
            }
            else if ("-f".equals(option))
            {
                fullPath = true;
            }
            else if ("-fd".equals(option))
            {
                fullPathDirs = true;
            }
            else
            {
                filespec = option;
            }
        }

        final File fd = file(filespec);

        // If the path does not exist, an error is printed and neither walk nor finish runs, so no
        // counts are printed.
        if (!fd.exists())
        {
            this.err.println("error: " + filespec + " does not exist");
            return;
        }
        
        walk (filespec);
        finish ();
    }
    
    /**
     * Walk a directory tree and display the structure in tree form.
     */
    public void walk(String filespec)
    {
        final File dir = file(filespec);

        // The root directory is printed as given on the command line.
        if (level == 0)
        {
            out.println(filespec + "/");
        }
        else
        {
            // With -f or -fd a nested directory prints its whole accumulated path. Otherwise only
            // the part after the last "/" prints. For example, "./a/b" has its last "/" at offset
            // 3, so substring(4) gives "b".
            if (fullPath == true || fullPathDirs == true)
            {
                indent(level);
                out.println(filespec + "/");
            }
            else
            {
                indent(level);
                int offset = filespec.lastIndexOf("/");

                if (offset < 0)
                {
                    offset = 0;
                }

                final String f = filespec.substring(offset + 1, filespec.length()); 
                out.println(f + "/");
            }
        }

        // Get directory's file list, sort it, and process subdirectories.

        String list[] = dir.list();

        // Not a directory or not readable
        if (list == null)
        {
            // A path that is not a directory, or that cannot be listed, still has its header
            // printed but gets no children.
            return;
        }

        final ArrayList files = new ArrayList();

        for (int i = 0; i < list.length; i++ )
        {
            files.add(list[i]);
        }

        // Names sort in String natural order, so uppercase names come before lowercase ones.
        Collections.sort(files);

        for (final Iterator i = files.iterator(); i.hasNext(); )
        {
            final String filename = (String)i.next();
            final File df = file(filespec + "/" + filename);

            // Is it a directory?

            if (df.isDirectory())
            {
                // The depth is raised only for the recursive call, so siblings after a
                // subdirectory are indented as before.
                level++;
                walk(filespec + "/" + filename);
                level--;

                // A directory is counted after its whole subtree has been walked. For example, "."
                // holding directory "a" with one file gives "1 directory, 1 file".
                nDirs++;
            }
            else
            {
                // With -d, files are neither printed nor counted.
                if (dirsOnly == true)
                {
                    // skip it
                }
                else
                {
                    // Files print one level deeper than the directory line they belong to, which
                    // puts them at the same depth as subdirectory names. With -f, their parent
                    // path is printed in front of the name.
                    indent(level+1);
                    
                    String parentPath = "";

                    if (fullPath)
                    {
                        parentPath = filespec + "/";
                    }

                    out.println(parentPath + filename);

                    nFiles++;
                }
            }
        }
    }

    private void finish ()
    {
        out.println ();
        // The singular form is chosen only for a count of exactly one. Zero prints "0
        // directories".
        out.print (nDirs + " director" + ((nDirs == 1) ? "y" : "ies"));

        // With -d the file count is left out and the line is just ended.
        if (dirsOnly != true)
        {
            out.println ( ", " + nFiles + " file" + ((nFiles == 1) ? "" : "s"));
        }
        else
        {
            out.println ();
        }
    }

    private void indent(int level)
    {
        for (int i=0; i < level; i++)
        {
            out.print(INDENT);
        }
    }

    public String toString()
    {
        return "tree [-d] [-f] [-fd] [path] -- print directory tree\n" +
                       "  -d  show directories only\n" +
                       "  -f  show full path for files and dirs\n" +
                       "  -fd show full path for dirs only";
    }

    /** The path as the shell's current directory and mounts resolve it. */
    private static File file(String path)
    {
        return new File(FileMultiplexer.applyCWD(path));
    }
}
