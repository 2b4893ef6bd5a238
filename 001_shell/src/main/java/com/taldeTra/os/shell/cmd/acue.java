package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.mmedia.AudioCueBase;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

import javax.microedition.media.MediaException;

import net.taldeTra.svc.theme.AudioCue;

/**
 * Shell command to start playing a WAV file, by creating an AudioCue object.
 *
 */
public final class acue implements Cmd {

   /**
    * The three fields are set by execute and read by play_wav_from_stream, so options reach
    * playback without extra parameters.
    */
   private String filename_s = null;            // name of WAV file

   private boolean verbose_b = false;           // -s verbose mode

   private boolean repeat_b = false;            // -r replay 20 times at 0.5sec intervals

   /**
    *  Read the WAV data from the given stream and play it through an AudioCue.
    *  If volume=-1 we use the public AudioCue play() method, else we
    *  use AudioCueBase.play(volume)
    *
    *  @param wavIS  InputStream containing WAV data
    *  @param wavLen number of bytes in the WAV data
    *  @param volume playback volume 0-100, or -1 for "please use play() defaults"
    */
   private void play_wav_from_stream(FileInputStream wavIS,
                                     int wavLen,
                                     int volume) {

       // first we read all the WAV data into a byte array
       byte wavData[] = new byte[wavLen];         // storage for WAV data

       try {        
          int off = 0, n;
          while (off < wavLen && (n = wavIS.read(wavData,off,wavLen-off)) > 0) off += n;
       }
       catch (Exception e) {
          System.out.println("Error, file I/O error while reading WAV data.");
          return;
       }

       // see whether we can get the data played by the AudioCue mechanism;
       // if the data can't be used, a MediaException is reported

       try {
          AudioCue newAudioCue;                     // new AudioCue object

          // A MediaException here means the bytes were not usable as audio, and nothing plays.
          newAudioCue = AudioCueBase.createAudioCue(wavData);
          if (verbose_b) System.out.println("Valid WAV data was detected, and ready to be started ");

          // different code paths depending on whether play() without volume parm
          // is to be used
          if (volume != -1) {
             ((AudioCueBase)newAudioCue).play( volume );
          }
          else {
             newAudioCue.play();
          }

          if (repeat_b) {
             if (verbose_b) {
                 System.out.println("replaying at 0.5sec intervals; each new play should"); 
                 System.out.println("abort previous play if still in progress");
             }
             // Twenty replays 500 ms apart, about 10 seconds in all. Each one restarts the same
             // cue, possibly while the previous play is still sounding.
             for (int i=0; i<20; i++) {
                // An interrupt is swallowed so the loop still runs its full count.
                try { Thread.sleep(500); } catch (InterruptedException ie) {}
                if (volume != -1) {
                   ((AudioCueBase)newAudioCue).play( volume );
                }
                else {
                   newAudioCue.play();
                }
             }
          }
       }
       catch (MediaException me) {
          System.out.println("Error: caught MediaException, problem with audio data.");
          return;
       }
   } // end play wav method


   /**
    * Usage help for this command. This method prints out usage information for this
    * command.
    *
    */
    private void error() {
       System.out.println("acue [-v %vol] [-sr] "+
                          "filename");
       System.out.println("  filename - name of WAV format file to play");
       System.out.println("  -v set playback volume 0-100 (else use AudioCue.play() method)");
       System.out.println("  -s turn on verbose mode");
       System.out.println("  -r repeat play, to test that unfinished previous play aborted properly");

       return;
    }

 /**
  *
  * @param env of the current shell
  * @param st the command and parameters
  * @param in is where input should be taken from
  * @param out is where output should be sent to
  */
 public void execute(Env env, StringTokenizer st, InputStream in, PrintStream out,
                     PrintStream err) throws Exception {

     int volume = -1;                 // volume to playback at
     // The first bare token sets this false and becomes the filename. A second bare token sets it
     // back true and stops parsing, which prints the usage text.
     boolean args_ok = true;          // true until exactly one filename was read without errors

     while (st.hasMoreTokens()) {
       String parm = st.nextToken();

       // deal with next parm if it's an optional flag letter
       if (args_ok && parm.length() > 1 && parm.charAt(0)=='-') {
          char opt = parm.charAt(1);

          // turn on verbose mode?
          if (opt=='s') verbose_b = true;

          // repeat test performed?
          if (opt=='r') repeat_b = true;

          // extract volume option?
          if (opt=='v' && st.hasMoreTokens()) {
             String vol_s = st.nextToken();
             // A non-numeric volume throws NumberFormatException out of execute.
             volume = Integer.parseInt( vol_s );

             // check volume is in legal range - 
             if (volume < 0 || volume > 100) {
                 System.out.println("ERROR - volume \""+vol_s+"\" is not inside legal range 0-100");
                 // Options are parsed only while args_ok is still true, so breaking here always
                 // ends in the usage text below.
                 break;
             }
          }
       } // end parse of options string
       else {
           if (args_ok) {
              args_ok = false;
              filename_s = parm;
           }
           else {
              args_ok = true;
              break;
           }
       }
     } // end while more tokens


   // no filename, or invalid command parms?
   if (args_ok) {
     error();
     return;
   }

   if (filename_s == null) {
       System.out.println("ERROR - No WAV data file was specified");
       return;
   }

   // check that WAV data file is readable, if not we give up
   FileInputStream wavIS;                     // input stream for WAV file
   File wavFile;

   wavFile = new File( FileMultiplexer.applyCWD(filename_s) );
   if ( wavFile.exists() ) {

      if (verbose_b) System.out.println("WAV data file <" +filename_s+ "> exists...");

      // An unreadable file returns without printing anything, unlike the missing-file case below.
      if ( !wavFile.canRead() ) {
         return;
      }
      if (verbose_b) System.out.println("WAV data file is readable...");
   }
   else {
      System.out.println("ERROR, could not find WAV data file <" +filename_s+ ">");
      return;
   }

   // get the WAV file's length
   long lenWav = wavFile.length();
   if (verbose_b) System.out.println("WAV data file length = " +lenWav);

   // create stream for the WAV file, ready to be played
   wavIS = new FileInputStream( wavFile );
   // -1 stands for "no -v given" here and in play_wav_from_stream.
   if (verbose_b && volume != -1) System.out.println("Playing at volume " +volume);
   if (verbose_b && volume == -1) System.out.println("Volume not specified, using public AudioCue interface");
   try {
      play_wav_from_stream( wavIS, (int) lenWav, volume );  // assumes file length is able to be cast down to an int type
   }
   finally {
      wavIS.close();
   }

   return;

 } // end execute

 /**
  * Returns a one-line description of the command. This may be used in
  * help commands.
  */
 public String toString() {
   return "acue - play a sound file, using the AudioCue mechanism";
 }

} // end AudioCue WAV command-line tester class
