package com.taldeTra.os.shell.cmd;

import com.taldeTra.mmedia.VoiceTagControlImpl;
import com.taldeTra.mmedia.VoiceTagControlPlatform;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;
import com.taldeTra.svc.ServiceRegistry;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import net.taldeTra.media.control.VoiceTagControl;

public final class voicetag implements Cmd {
    /**
     * Default recording duration passed to train or recognize when no positive time is given; -a
     * always uses it.
     */
    private static final int TRAIN_TIME = 3;

    /**
     * Next tag id to hand out; it starts at 100 and is static, so numbering continues across
     * invocations.
     */
    private static int ID = 100;

    /**
     * Ids this command has stored. -d looks only here, so tags created elsewhere cannot be deleted
     * by id.
     */
    private static Vector tags = new Vector();

    /**
     * Returns the current counter, then increments it; the first call gives "100", the next "101".
     * Synchronization keeps two concurrent callers from getting the same id.
     */
    private static synchronized String nextId() {
        return Integer.toString(ID++);
    }

    /* (non-Javadoc)
     * @see com.taldeTra.os.shell.Cmd#execute(com.taldeTra.os.shell.Env, java.util.StringTokenizer, java.io.InputStream, java.io.PrintStream, java.io.PrintStream)
     */
    public void execute(Env env, StringTokenizer st, InputStream in,
            PrintStream out, PrintStream err) throws Exception {

        int trainTime = TRAIN_TIME;

        // Printed before any option is parsed, so it always shows the default rather than a time
        // given on the command line.
        out.println("Setting time to " + TRAIN_TIME + "sec");

        // With no arguments at all, nextToken throws NoSuchElementException, which leaves execute.
        String str = st.nextToken();
        if (str.equals("-t")) {

            Player vtPlayer = Manager.createPlayer("capture://voicetag");

            // In this mode the listener only reports events; training is driven by the calls
            // below.
            vtPlayer.addPlayerListener(new PlayerListener() {

                /*
                 * (non-Javadoc)
                 * 
                 * @see javax.microedition.media.PlayerListener#playerUpdate(javax.microedition.media.Player,
                 *      java.lang.String, java.lang.Object)
                 */
                public void playerUpdate(Player player, String event, Object data) {

                    if (event.equals("error")) {
                        err.println((String) data);
                    } else if (event.equals("partially trained")) {
                        out.println((String) data);
                    } else if (event.equals("fully trained")) {
                        out.println((String) data);
                    } else if (event.equals("started")) {
                        out.println("Player Started");
                    } else if (event.equals("stopped")) {
                        out.println("Player Stopped");
                    } else {
                        err.println("Unknown error " + event);
                    }

                }
            });

            vtPlayer.start();

            VoiceTagControl vtc = (VoiceTagControl) vtPlayer
                    .getControl("VoiceTagControl");

            // An optional token follows -t: either "all", or a time that may itself be followed by
            // "all". For "-t 5 all", trainTime is 5 and str becomes "all". For "-t abc", the parse
            // fails, tmpTime stays 0 and trainTime falls back to 3 below. For a bare "-t", str
            // keeps the value "-t" and one tag is trained.
            if (st.hasMoreTokens()) {
                trainTime = 0;
                str = st.nextToken();
                if (!str.equals("all")) {
                    int tmpTime = 0;
                    try {
                        tmpTime = Integer.parseInt(str);
                    } catch (NumberFormatException e) {
                        err.println("Invalid argument for trainTime");
                    }
                    if (tmpTime > 0)
                        trainTime = tmpTime;
                    if (st.hasMoreTokens())
                        str = st.nextToken();
                }
            }
            // Restores the default whenever no positive time was parsed, including after trainTime
            // was zeroed above.
            if (trainTime <= 0)
                trainTime = TRAIN_TIME;

            // Makes ten attempts, each training twice and then storing one tag. A training failure
            // skips that attempt with continue, before any id is consumed.
            if (str.equals("all")) {
                for (int i = 0; i < 10; i++) {
                    try {
                        vtc.train(trainTime);
                        vtc.train(trainTime);
                    } catch (javax.microedition.media.MediaException e) {
                        err.println("Training failed with the error "
                                + e.getMessage());
                        continue;
                    }

                    try {

                        byte[] tag = vtc.getTag();
                        String tag_id = new String(nextId());

                        // The id is recorded before setTag, so it stays in tags even when setTag
                        // throws.
                        tags.add(tag_id);

                        vtc.setTag(tag_id, tag);

                        out.println("Tag added to database with ID " + tag_id
                                + "\n");

                    } catch (javax.microedition.media.MediaException e) {
                        err.println("Tag Creation failed with error "
                                + e.getMessage() + "\n");
                    }
                }

            } else {

                try {
                    // The prompt goes to the JVM's System.out, not to the shell's out stream.
                    System.out.println("----------- Talk after 1 second ----------");
                    Thread.sleep(800);
                    // Two train calls feed one tag, matching the pairs in the "all" loop.
                    vtc.train(trainTime);
                    System.out
                            .println("----------- Talk after 1 second ----------");
                    Thread.sleep(800);
                    vtc.train(trainTime);
                } catch (java.lang.InterruptedException e) {

                } catch (javax.microedition.media.MediaException e) {
                    // On a training failure the player is closed here, because the return skips
                    // the close at the end of this branch.
                    err.println("Training failed with the error "
                            + e.getMessage());
                    vtPlayer.close();
                    return;
                }

                try {

                    // An interrupt during a sleep above skips the remaining train calls, but
                    // execution still reaches getTag.
                    byte[] tag = vtc.getTag();

                    String tag_id = new String(nextId());

                    tags.add(tag_id);

                    vtc.setTag(tag_id, tag);

                    out.println("Tag added to database with ID " + tag_id
                            + "\n");

                } catch (javax.microedition.media.MediaException e) {
                    err.println("Tag Creation failed with error "
                            + e.getMessage() + "\n");
                }
            }
            // Closes the player for both the "all" and the single-tag paths once tag storage has
            // been tried.
            vtPlayer.close();

        } else if (str.equals("-a")) {

            // The player and control are final so the anonymous listener below can use them. All
            // training in this mode happens inside that listener.
            final Player vtPlayer = Manager.createPlayer("capture://voicetag");

            final VoiceTagControl vtc = (VoiceTagControl) vtPlayer
                    .getControl("VoiceTagControl");

            vtPlayer.addPlayerListener(new PlayerListener() {

                /*
                 * (non-Javadoc)
                 * 
                 * @see javax.microedition.media.PlayerListener#playerUpdate(javax.microedition.media.Player,
                 *      java.lang.String, java.lang.Object)
                 */
                public void playerUpdate(Player player, String event, Object data) {

                    // Each callback either drives the next step or ends the session: "started"
                    // begins training, "partially trained" trains again, and "fully trained"
                    // stores the tag. "error" and a failed train close the player.
                    if (event.equals("error")) {
                        err.println((String) data);
                        vtPlayer.close();
                    } else if (event.equals("partially trained")) {
                        out.println((String) data);
                        // try again
                        try {
                            System.out
                                    .println("----------- Talk after 1 second ----------");
                            Thread.sleep(800);
                            vtc.train(TRAIN_TIME);
                        } catch (java.lang.InterruptedException e) {

                        } catch (javax.microedition.media.MediaException e) {
                            err.println("Training failed with the error "
                                    + e.getMessage());
                            vtPlayer.close();
                            // This return only leaves the callback; the player is already closed.
                            return;
                        }
                    } else if (event.equals("fully trained")) {
                        out.println((String) data);
                        try {
                            byte[] tag = vtc.getTag();
                            String tag_id = new String(
                                    nextId());
                            tags.add(tag_id);
                            vtc.setTag(tag_id, tag);
                            out.println("Tag added to database with ID "
                                    + tag_id + "\n");
                        } catch (javax.microedition.media.MediaException e) {
                            err.println("Tag Creation failed with error "
                                    + e.getMessage() + "\n");
                        }
                        // Closes the player once storage has been tried, so no further events
                        // drive training.
                        vtPlayer.close();
                    } else if (event.equals("started")) {
                        out.println("Player Started");
                        // start training immediately
                        try {
                            System.out.println("----------- Talk after 1 second ----------");
                            Thread.sleep(800);
                            vtc.train(TRAIN_TIME);
                        } catch (java.lang.InterruptedException e) {

                        } catch (javax.microedition.media.MediaException e) {
                            err.println("Training failed with the error "
                                    + e.getMessage());
                            vtPlayer.close();
                            return;
                        }
                    } else if (event.equals("stopped")) {
                        out.println("Player Stopped");
                    } else {
                        err.println("Unknown error " + event);
                    }
                }
            });

            // execute returns right after start; the result arrives later through the listener's
            // output.
            vtPlayer.start();

        } else if (str.equals("-r")) {

            // Recognition reuses the same player setup. The optional token is a recording time,
            // with the same fallback to the default as in -t.
            Player vtPlayer = Manager.createPlayer("capture://voicetag");

            VoiceTagControl vtc = (VoiceTagControl) vtPlayer
                    .getControl("VoiceTagControl");

            vtPlayer.start();

            if (st.hasMoreTokens()) {
                int tmpTime = 0;
                try {
                    tmpTime = Integer.parseInt(st.nextToken());
                } catch (NumberFormatException e) {
                    err.println("Invalid argument for trainTime");
                }
                if (tmpTime > 0)
                    trainTime = tmpTime;
            }
            if (trainTime <= 0)
                trainTime = TRAIN_TIME;
            try {
                System.out.println("----------- Talk after 1 second ----------");
                Thread.sleep(800);
            } catch (java.lang.InterruptedException e) {
            }
            try {
                // recognize returns the id of the matched tag, which is printed as is.
                String tagID = vtc.recognize(trainTime);

                out.println("Recognized tag with id " + tagID + "\n");
            } catch (javax.microedition.media.MediaException e) {

                err.println("Recognition failed with error " + e.getMessage()
                        + "\n");
            }
            // Closed whether recognition succeeded or threw a MediaException.
            vtPlayer.close();

        } else if (str.equals("-d")) {

            // Check to make sure some tags exist first
            if (tags.size() > 0) {

                // Nothing is printed when no tags have been recorded.
                if (st.hasMoreTokens()) {
                    String tagID_str = st.nextToken();
                    if (tagID_str.equals("all")) {
                        // Deletion goes through the platform service rather than the player's
                        // control, so no player is opened for -d.
                        VoiceTagControlPlatform vtcp = (VoiceTagControlPlatform) ServiceRegistry
                                .getService(VoiceTagControlPlatform.class);
                        Enumeration all_tags = tags.elements();
                        while (all_tags.hasMoreElements()) {
                            vtcp.deleteTag((String) all_tags.nextElement());
                        }
                        // The Vector is cleared only after every id has been passed to deleteTag.
                        tags.removeAllElements();
                        out.println("Deleted all tags\n");
                    } else {
                        VoiceTagControlPlatform vtcp = (VoiceTagControlPlatform) ServiceRegistry
                                .getService(VoiceTagControlPlatform.class);
                        Enumeration all_tags = tags.elements();
                        while (all_tags.hasMoreElements()) {
                            String tag_id = (String) all_tags.nextElement();
                            // Removing from the Vector during enumeration is followed at once by a
                            // return, so the enumeration is not advanced again.
                            if (tag_id.equals(tagID_str)) {
                                vtcp.deleteTag(tag_id);
                                tags.removeElement(tag_id);
                                out.println("Deleted tag with ID " + tag_id
                                        + "\n");
                                return;
                            }
                        }
                        out.println("Unable to delete tag " + tagID_str
                                + ", does not exist\n");
                    }
                } else {
                    VoiceTagControlPlatform vtcp = (VoiceTagControlPlatform) ServiceRegistry
                            .getService(VoiceTagControlPlatform.class);
                    // With no argument, the current time modulo the count picks a tag. For
                    // example, 1000003 ms with 4 tags gives index 3, the last one.
                    int index = (int) (System.currentTimeMillis() % tags.size());
                    String tag_id = (String) tags.elementAt(index);
                    vtcp.deleteTag(tag_id);
                    tags.removeElement(tag_id);
                    out.println("Deleted tag with ID " + tag_id + "\n");
                }

            }

        } else if (str.equals("-l")) {

            out.println("---- List of tags ----");
            // Only the header and the trailing blank line go to out; the listing itself is
            // produced by VoiceTagControlImpl.listTags.
            VoiceTagControlImpl.listTags();
            out.println("");

        } else if (str.equals("-c")) {

            // tests our capture
            System.out.println("----------- Talk after 1 second ----------");
            try {
                Thread.sleep(800);
            } catch (java.lang.InterruptedException e) {
            }
            // Pauses 800 ms after the prompt, then runs the capture test in VoiceTagControlImpl.
            VoiceTagControlImpl.capture();

        } else {
            // Any unrecognised first token ends here without side effects.
            err.println("Error, invalid option " + str + "\n");
        }

    }

    /* (non-Javadoc)
     * @see com.taldeTra.os.shell.Cmd#toString()
     */
    public String toString() {
        // Help text returned to the shell as the command's description.
        String description = "voicetag -- train, recognize, delete and list voicetags\n"
                + "\n"
                + "usage: voicetag [-t [trainTime all]] [-r [trainTime]] [-d [ID/all]] [-l]\n"
                + "\n"
                + " t : train a voice tag from a list of voice recordings in sequential order\n"
                + " \t all : train all the tags\n"
                + " \t trainTime : max duration of voice recording allowed\n"
                + " a : train a voice tag like an application (i.e event driven)\n"
                + " r : recognize a randomly chosen voice recording (be careful, the tag may not yet have been created)\n"
                + " d : delete a randomly chosen tag\n"
                + " \t ID : ID of the tag to delete\n"
                + " \t all : delete all tags\n"
                + " l : list all tag IDs curently stored\n";

        return description;
    }

}
