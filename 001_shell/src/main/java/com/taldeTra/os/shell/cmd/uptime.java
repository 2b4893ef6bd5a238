/*
 * Reads the system uptime in milliseconds, splits it into days, hours, minutes and seconds, and
 * prints them.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

public final class uptime implements Cmd 
{

    /* (non-Javadoc)
     * @see com.taldeTra.os.shell.Cmd#execute(com.taldeTra.os.shell.Env, java.util.StringTokenizer, java.io.InputStream, java.io.PrintStream, java.io.PrintStream)
     */
    public void execute(Env env, StringTokenizer st, InputStream in, PrintStream out, PrintStream err) throws Exception 
    {
        
        long milli = com.taldeTra.os.System.getUpTime();
        
        // Each step peels off one unit by remainder and carries the quotient up. For example,
        // 90061000 ms gives 90061 s, s=1, 1501 min, m=1, 25 hours, h=1, d=1, printed as "up 1 days
        // 1:1:1".
        int ms = (int)(milli % 1000);
        long sec = milli / 1000;
        
        int s = (int)(sec % 60);
        long min = sec / 60;
        
        int m = (int)(min % 60);
        long hours = min / 60;
        
        int h = (int)(hours % 24);
        
        int d = (int)(hours / 24);
        
        // The fields are not zero-padded, so one minute and five seconds prints as "1:5" rather
        // than "01:05".
        out.println("up " + d + " days " + h + ":" + m + ":"  + s);
        
    }

    /* (non-Javadoc)
     * @see com.taldeTra.os.shell.Cmd#toString()
     */
    public String toString() {
        
        return "uptime  -- display system uptime";
        
    }

}
