/*
 * Captures the screen with an AWT Robot and writes it as an image file under /cf0, using the first
 * argument as the file name. The capture rectangle starts at the origin, and its size comes from
 * the system properties com.taldeTra.screen.width and com.taldeTra.screen.height. The image format
 * is taken from the file name's extension, defaulting to png, and ImageIO chooses the writer for
 * it. Progress messages and AWT or I/O failures go to System.out rather than to the command's out
 * stream.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

/**
 * dump a screen shot to a filename capable of holding it
 */
public final
class scrdump implements Cmd
{

  public
  void execute (Env env, StringTokenizer args,
                InputStream in, PrintStream out, PrintStream err)
       throws Exception
  {

    if (args.hasMoreTokens()) {
        String firstArg = args.nextToken();
        try {
            System.out.println("Allocating Robot");
            Robot robot = new Robot();
            // new Integer parses the property text. A missing or non-numeric property throws
            // NumberFormatException, which neither catch below handles, so it propagates out of
            // execute.
            int width = new Integer(System.getProperty("com.taldeTra.screen.width")).intValue();
            int height = new Integer(System.getProperty("com.taldeTra.screen.height")).intValue();
            System.out.println("Performing Screen Capture");
            BufferedImage image = 
            robot.createScreenCapture(new Rectangle(0,0, width, height));
            String devFile = firstArg;
            String type = "png";
            int suffix = firstArg.lastIndexOf(".");
            // suffix > 0 excludes a name that starts with a dot: "shot.jpg" gives type "jpg",
            // while ".jpg" keeps png.
            if (suffix > 0) {
                type = firstArg.substring(suffix+1);
            }
            System.out.println("Saving Screen Capture to /cf0/" +
                               devFile + " as type " + type +
                               " (takes a minute)");
            if (image != null) {
                // The name is prefixed with /cf0/ before the current-directory resolution is
                // applied.
                File outputFile = new File(FileMultiplexer.applyCWD("/cf0/" + devFile));
                if (!ImageIO.write(image, type.toLowerCase(), outputFile)) {
                    System.out.println("No image writer for type " + type);
                    return;
                }
            }                    
            System.out.println("Screen Capture complete");
        } catch (AWTException ae) {
            System.out.println("could not allocate Robot for screen capture");
            ae.printStackTrace();
        } catch (IOException ie) {
            System.out.println("Error in capture");
            ie.printStackTrace();
        }
    } else {
        out.println ("Missing filename parameter");
    }
  }

  public
  String toString ()
  {
    return "scrdump filename -- dump screen to /cf0/filename (default type is png)";
  }

}
