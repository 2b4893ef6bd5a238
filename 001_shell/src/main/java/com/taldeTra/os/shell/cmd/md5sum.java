/*
 * Computes MD5 digests of files or of the command's input stream, or checks files against a list
 * of digests. execute reads the leading options, then for each operand either hashes it through
 * md5_file or md5_stream and prints the result from bytes_to_string, or, with -c, passes it to
 * md5_check. Each printed line holds 32 hex digits, a space, a mode mark and the name, which is
 * the same layout md5_check parses back.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.File;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.StringTokenizer;

/**
* Implements MD5SUM command
*/

public final class md5sum
    implements Cmd
    {
    private static byte[] md5_stream(InputStream in) throws IOException
        {
        MessageDigest digest;
        // Every Java platform must provide MD5, so a missing algorithm is reported as an internal
        // error rather than as a checked exception.
        try { digest = MessageDigest.getInstance("MD5"); }
        catch (NoSuchAlgorithmException exc)
            { throw new InternalError(exc.getMessage()); }

        byte[] data = new byte[4096];
        // Blocks of up to 4096 bytes are read until end of stream, and only the filled part of
        // each block is fed to the digest; an empty stream yields the digest of no bytes.
        for (int len; (len = in.read(data)) > 0; digest.update(data, 0, len));
        return digest.digest();
        }

    private static byte[] md5_file(String path) throws IOException
        {
        InputStream in = new FileInputStream(file(path));
        byte[] md5 = md5_stream(in);
        in.close();
        return md5;
        }

    private static final char hex[] =
        { '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private static String bytes_to_string(byte[] bytes)
        {
        // Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xff turns a
        // negative byte such as -1 into 255, so it prints as ff instead of indexing outside the
        // table.
        StringBuffer sb = new StringBuffer(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++)
            {
            int v = bytes[i] & 0xff;
            sb.append(hex[v >> 4]);
            sb.append(hex[v & 0xF]);
            }
        return sb.toString();
        }

    /**
    * Verifies the files listed in a checksum file of
    * "md5 file" or "md5 *file" lines.
    */
    private static void md5_check
    (
    String path,
    boolean warn,
    PrintStream out,
    PrintStream err
    ) throws IOException
        {
        BufferedReader in = new BufferedReader(new FileReader(file(path)));
        try
            {
        String line;
        int line_num = 0, file_cnt = 0,
            ok_cnt = 0, fail_cnt = 0;

        while ((line = in.readLine()) != null)
            {
            ++line_num;
            // A valid line has at least 34 characters, its first space at index 32 and a space or
            // '*' at index 33. The digest is then the first 32 characters and the name starts at
            // index 34. Malformed lines are skipped, with a message only when -w was given.
            if (line.length() < 34 ||
                line.indexOf(' ') != 32 ||
                (line.charAt(33) != ' ' &&
                line.charAt(33) != '*'))
                {
                if (warn)
                    err.println("md5sum: " + path + ": " + line_num +
                        ": improperly formatted MD5 checksum line");
                continue;
                }

            String md5 = line.substring(0, 32),
                   file = line.substring(34);
            // file_cnt counts well-formed lines, so the gap between it and ok_cnt plus fail_cnt is
            // the number of files that could not be opened.
            ++file_cnt;
            try
                {
                String real_md5 = bytes_to_string(md5_file(file));
                out.print(file + ": ");
                // The comparison is exact, so a listed digest matches only when it is written in
                // lowercase hex.
                if (real_md5.equals(md5))
                    {
                    out.println("OK");
                    ++ok_cnt;
                    }
                else
                    {
                    out.println("FAILED");
                    ++fail_cnt;
                    }
                }
            catch (FileNotFoundException exc)
                {
                // Only a missing file is handled line by line; any other IOException leaves the
                // method once the finally block has closed the list.
                err.println("md5sum: " + file +
                    ": No such file or directory");
                out.println(file + ": FAILED open or read");
                }
        }

        if (ok_cnt + fail_cnt != file_cnt)
            err.println("md5sum: WARNING: " +
                (file_cnt - (ok_cnt + fail_cnt)) + " of " +
                file_cnt + " listed files could not be read");
        if (fail_cnt != 0)
            err.println("md5sum: WARNING: " +
                fail_cnt + " of " + (ok_cnt + fail_cnt) +
                " computed checksums did NOT match");
            }
        finally { in.close(); }
        }

    public void execute
    (
    Env env,
    StringTokenizer args,
    InputStream in,
    PrintStream out,
    PrintStream err
    ) throws IOException
        {
        boolean binary = false;
        boolean check = false;
        boolean warn = false;

        boolean params_ok = true;
        // With no operand, nothing is hashed or printed.
        while (args.hasMoreTokens())
            {
            String param = args.nextToken();
            // Options are read only before the first operand, and only by their second character.
            // -t and -b change just the mark printed between digest and name, not the bytes
            // hashed, and an unknown letter ends the command.
            if (params_ok && param.charAt(0) == '-' && param.length() > 1)
                {
                char c = param.charAt(1);
                if (c == 't') { binary = false; continue; }
                if (c == 'b') { binary = true; continue; }
                if (c == 'c') { check = true; continue; }
                if (c == 'w') { warn = true; continue; }
                err.println("md5sum: invalid option -- " + c);
                return;
                }
            else
            if (params_ok) params_ok = false;

            // With -c the operand must be the final token, otherwise the command stops with an
            // error; no digest of the list file itself is printed.
            if (check)
                {
                if (args.hasMoreTokens())
                    {
                    err.println("md5sum: only one argument may be specified when using --check");
                    return;
                    }
                md5_check(param, warn, out, err);
                continue;
                }

            try
                {
                byte[] md5;
                // An operand beginning with '-', such as a lone "-", is hashed from the command's
                // input stream instead of a file.
                if (param.charAt(0) == '-')
                    md5 = md5_stream(in);
                else
                    md5 = md5_file(param);
                out.print(bytes_to_string(md5));
                if (binary)
                    out.print(" *");
                else
                    out.print("  ");
                out.println(param);
                }
            catch (FileNotFoundException exc)
                {
                err.println("md5sum: " + param +
                    ": No such file or directory");
                }
            }
        }

    public String toString() {
        return
            "md5sum ([-tb] [FILE] ...) | (-c [-w] [FILE]) -- compute and check MD5 message digest";
    }
    

    /** The path as the shell's current directory and mounts resolve it. */
    private static File file(String path)
        {
        return new File(FileMultiplexer.applyCWD(path));
        }
}
