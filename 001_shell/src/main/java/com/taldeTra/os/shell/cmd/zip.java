/*
 * Creates a zip archive from files and directories named on the shell command line. execute reads
 * the leading flags and takes the next token as the archive name. It keeps only the arguments that
 * exist and asks before overwriting an existing archive. zip then opens the stream through init,
 * walks each argument and closes the stream in finish. The fields carry the stream, the archive
 * name, the recursion flag, the copy buffer and the caller's streams to those private methods.
 * Every path is resolved through file.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;

public final class zip implements Cmd {
    private static final int BUFSIZE = 8*1024;

    private java.util.zip.ZipOutputStream zos = null;
    private java.io.FileOutputStream zipfile;
    private String                   zfilename;

    private boolean   recurseDirs = false;
    private byte[]    buf;

    InputStream   in;
    PrintStream   out;
    PrintStream   err;

    public void execute (Env env, java.util.StringTokenizer tokens, 
        InputStream in, java.io.PrintStream out, java.io.PrintStream err) 
    throws Exception {
        this.in  = in;
        this.out = out;
        this.err = err;

        // At least an archive name and one input are required, so fewer than two tokens prints
        // usage.
        if (tokens.countTokens() < 2) {
            usage();
            return;
        }

        buf = new byte[BUFSIZE];

        boolean first_cmd = true;
        String n = null;
        // Each leading token that starts with '-' and is longer than one character is a flag. Only
        // 'r' has an effect, and others are ignored. The first token that is not a flag ends the
        // loop and becomes the archive name, so "-r -q out a" turns recursion on and names the
        // archive "out".
        while (first_cmd) {
            n = tokens.nextToken();
            if (first_cmd && n.length() > 1 && n.charAt(0)=='-') {
                switch (n.charAt(1)) {
                    case 'r':
                        recurseDirs = true;
                        break;
                }
            }
            else {
                if (first_cmd) {
                    first_cmd = false;
                }
            }
        }

        String zipfile = n;
        // A name with no dot gets ".zip" appended, so "out" becomes "out.zip" while "out.jar" is
        // kept as given.
        if (zipfile.indexOf('.')<0) {
            zipfile += ".zip";
        }
        // Flags may have used up tokens, so the code checks again that at least one input follows
        // the archive name.
        if (tokens.countTokens() < 1) {
            usage();
            return;
        }

        // move tokens into list
        ArrayList files = new ArrayList();
        while (tokens.hasMoreTokens()) {
            String next = tokens.nextToken();
            // An argument equal to the archive name is dropped, so the archive is not added to
            // itself.
            if (next.equals (zipfile)) {
                continue;
            }

            File f = file (next);
            if (f.exists()) {
                files.add (next);
            }
            else {
                this.err.println ("warning: "+next+" does not exist");
            }
        }

        if (files.size() ==0) {
            this.err.println ("*** nothing to zip!");
            return;
        }

        if (file(zipfile).exists() && !overwrite(zipfile)) {
            return;
        }
        
        zip (zipfile, files);
    }

    private boolean overwrite (String zipfile) {
        err.print (zipfile + " exists: Overwrite [y] or n ?");
        try {
            BufferedReader d
                = new BufferedReader
                    (new InputStreamReader(System.in));
            // The reply comes from System.in. A reply starting with n or N keeps the existing
            // file, and any other reply, including an empty one, overwrites it. If input has
            // ended, readLine gives null, and the exception path returns false.
            String answer = d.readLine ();
            if (answer.startsWith ("n") || answer.startsWith ("N")) {
                return false;
            }
        }
        catch  (Exception e) {
            System.out.println (e);
            return false;
        }
        return true;
    }

    private void zip (String zipfile, ArrayList files) {
        this.zfilename = zipfile;
        if ((file(zipfile)).isDirectory()) {
            this.err.println ("error: "+zipfile+" is a directory");
            return;
        }
        init();
        // init leaves zos null when the output file cannot be opened, and in that case nothing is
        // written.
        if (zos == null) {
            return;
        }
        Iterator i = files.iterator();
        while (i.hasNext()) {
            String next = (String)i.next();
            if ((file(next)).exists()) {
                walk (next);
            }
            else {
                this.err.println ("error: "+next+" does not exist");
            }
        }
        finish();
        return;
    }

    private void init() {
        this.err.println ("### Creating " + zfilename);
        zos = null;
        try {
            zipfile  = new java.io.FileOutputStream (file(zfilename));
            zos      = new java.util.zip.ZipOutputStream (zipfile);
        }
        catch (Exception e) {
            this.err.println (e);
        }
    }

    private void finish () {
        try {
            zos.close();
        }
        catch (Exception e) {
            this.err.println (e);
        }
    }

    private boolean walk (String pathname) {
        File f = file(pathname);
        String s[] = null;
        ArrayList dirs  = new ArrayList();
        if (!f.isDirectory()) {
            addFile (pathname);
            return true;
        }
        out.println ("adding: "+pathname+"/");
        try {
            // The entry name ends in "/", which marks a directory in the zip format. Its time is
            // the directory's last-modified time.
            ZipEntry entry = new ZipEntry (pathname+"/");
            entry.setTime (file(pathname).lastModified());
            zos.putNextEntry (entry);
            zos.closeEntry();
        }
        catch (Exception e) {
            this.err.println (e);
        }
        // list returns null when the directory cannot be read, and the walk of that branch stops
        // there.
        s = f.list();
        if (s == null) {
            this.err.println ("error: cannot list "+pathname);
            return false;
        }
        ArrayList files = new ArrayList();
        for (int i=0; i<s.length; i++) {
            String name = pathname+"/"+s[i];
            if ((file(name)).isDirectory()) {
                dirs.add (name);
            }
            else {
                files.add (name);
            }
        }
        // Without -r, only the directory's own entry is written, not its contents. With -r,
        // subdirectories are walked before the plain files at this level.
        if (recurseDirs) {
                for (int i=0; i< dirs.size(); i++) {
                walk ((String)dirs.get(i));
            }
            for (int i=0; i< files.size(); i++) {
                String file = (String)files.get(i);
                // This skips the archive being written when it lies inside the walked directory,
                // matched by joined name such as "dir/out.zip".
                if (!file.equals (pathname+"/"+zfilename)) {
                    addFile (file);
                }
            }
        }
        return true;
    }

    private void addFile (String pathname) {
        out.println ("adding: "+pathname);
        try {
            ZipEntry entry = new ZipEntry (pathname);
            entry.setTime (file(pathname).lastModified());
            zos.putNextEntry (entry);
            // The file is copied through the shared 8 KB buffer. The input stream closes in
            // finally even if a write fails. Any exception is printed, and the next file is still
            // added.
            FileInputStream fis  = new FileInputStream (file(pathname));
            // bcopy
            int    len;
            int    total = 0;
            try {
                while ((len=fis.read(buf))>0) {
                    zos.write (buf, 0, len);
                }
            }
            finally {
                fis.close();
            }
            zos.closeEntry();
        }
        catch (Exception e) {
            this.err.println (e);
        }
    }

    private void usage() {
        this.err.println ("usage: " + toString());
    }

    public String toString () {
        return "zip [-r] [zipfile [file1 file2 ...]] -- create a zip archive\n"
                + "  -r  recurse into directories";
    }

    /** The path as the shell's current directory and mounts resolve it. */
    private static File file (String path) {
        return new File(FileMultiplexer.applyCWD(path));
    }
}
