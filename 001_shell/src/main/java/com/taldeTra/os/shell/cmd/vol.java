/*
 * With an argument, sets the media volume through the audio controller. Without one, prints the
 * current media, phone and alert volumes.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.mmedia.AudioControllerFactory;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

public final class vol implements Cmd {

    /*
     * (non-Javadoc)
     * 
     * @see com.taldeTra.os.shell.Cmd#execute(com.taldeTra.os.shell.Env,
     *      java.util.StringTokenizer, java.io.InputStream,
     *      java.io.PrintStream, java.io.PrintStream)
     */
    public void execute(Env env, StringTokenizer st, InputStream in,
            PrintStream out, PrintStream err) throws Exception {

        int volume = 0;

        if (st.hasMoreTokens()) {

            // Only the first token is used; any further tokens are ignored.
            String vol_number = st.nextToken();

            // A non-numeric token makes the Integer constructor throw NumberFormatException out of
            // execute. The parsed value goes to setVolume unchanged, with no check here against
            // the 0 to 100 range named in the help text.
            volume = (new Integer(vol_number)).intValue();

            AudioControllerFactory.getAudioController().setVolume(volume);
        }
        else {
            // Each line fetches the controller again from the factory rather than reusing one
            // reference.
            out.println("media volume is " + AudioControllerFactory.getAudioController().getVolume());
            out.println("phone volume is " + AudioControllerFactory.getAudioController().getPhoneVolume());
            out.println("alert volume is " + AudioControllerFactory.getAudioController().getAlertVolume());
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.taldeTra.os.shell.Cmd#toString()
     */
    public String toString() {

        return "vol -- change system volume\n"
                + "Usage: vol [media_volume_percentage (between 0 and 100)]\n"
    			+ "Usage: vol (no argument prints the current system volumes)\n"; 

    }

}
