/*
 * An Xlet that, once started, builds a screen whose constructor opens a connection to a fixed URL,
 * reads one byte, prints the connection and then ends the Xlet. initXlet stores the context and
 * root container that exit() later needs, so it must run before startXlet. startXlet builds the
 * screen on the event thread and waits for it, while pauseXlet only waits for queued events to
 * finish.
 */
package org.taldeTra.netstart;

import java.awt.Container;
import java.awt.EventQueue;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JInternalFrame;

public class NetworkXlet implements Xlet {
  XletContext context;
  Container rootContainer;
  HelloScreen screen;
   
  public
  NetworkXlet() {
    System.out.println("NetworkXlet constructor");
  }
  
  public void
  initXlet(XletContext context)
    throws XletStateChangeException 
  {
    System.out.println("NetworkXlet.initXlet()");
    this.context = context;
    try {
      rootContainer = this.context.getContainer();
    } catch (UnavailableContainerException e) {
      System.out.println("Ouch ! could not get our container!");
      XletStateChangeException xscException = 
         new XletStateChangeException("Start aborted -- no container: " +
                                      e.getMessage());

      xscException.initCause(e);
      throw xscException;
     }
   
  }
  public void
  startXlet()
    throws XletStateChangeException
  {
    System.out.println("NetworkXlet.startXlet()");
    // The screen is built only once, so a startXlet after a pause does not build it again.
    if (screen == null) {
      try { 
        // invokeAndWait runs the constructor on the event thread and blocks until it returns, and
        // the catch below reports any failure from it.
        EventQueue.invokeAndWait(new Runnable() {
           public void run() {
            screen = new HelloScreen();
          } 
        });
      } catch (Exception e) {
          System.out.println("Ouch - exception in invokeAndWait()");
          e.printStackTrace();
          exit();
      }
   	}    

  }
  
  public void
  pauseXlet()
  {
    System.out.println("NetworkXlet.pauseXlet()");
    try { 
      // The empty task returns only after every event queued before it has run.
      EventQueue.invokeAndWait(new Runnable() {  public void run() { } });

   	} catch (InterruptedException e) {
       System.out.println("Ouch - InterruptedExceptionion invokeAndWait()");
       e.printStackTrace();
       exit();       
    } catch(InvocationTargetException e) {
       System.out.println("Ouch - InvocationTargetException exception in invokeAndWait()");
       e.printStackTrace();
       exit();
	   }
    
  }
  public void
  destroyXlet(boolean mustWait) 
    throws XletStateChangeException 
  {
    if (!mustWait) {        

      // When mustWait is false the Xlet refuses to be destroyed; when it is true it only logs.
      throw new XletStateChangeException("I want more time");
    } else {
      System.out.println("NetworkXlet.destroylet() - goodbye");
    }
  }
  
  private void
  exit() {
    // This needs the container and context set in initXlet.
    rootContainer.setVisible(false);
    context.notifyDestroyed();
 
  }
  
  private class HelloScreen extends JInternalFrame {
    public
    HelloScreen() {
    	
      // here's the actual call to get a URLConnection object
    	
    	URLConnection urlConnection = null;
    	URL url;
      try{url = new URL("http://host.example/bogus.html");
      URLConnection httpConnection = url.openConnection();
      urlConnection = httpConnection;

      // read a single byte to force the connection to be made

      InputStream inputStream = httpConnection.getInputStream();
      try {
        byte[] buff = new byte[1];
        inputStream.read(buff) ;
      } finally {
        inputStream.close();
      }

      } catch (MalformedURLException e) {System.out.println(e);
      } catch (IOException e) {
        System.out.println(e);
      }
     // Prints null if the URL or openConnection failed.
     System.out.println("urlConnection="+urlConnection);

      // exit runs inside invokeAndWait, so the Xlet reports itself destroyed before startXlet
      // returns.
      exit();

    }
  }
}
