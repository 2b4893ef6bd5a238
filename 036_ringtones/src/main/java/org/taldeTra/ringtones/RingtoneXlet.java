package org.taldeTra.ringtones;

import java.awt.Container;
import java.awt.EventQueue;
import java.net.URI;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * Xlet that shows the ringtone screen when the content handler passes it a URI. It has one screen,
 * and cancelling ends the whole xlet.
 */
public class RingtoneXlet implements Xlet, ScreenOwner, ContentHandler{

    /** **************************************************************************
     **  Highest level handler for the xlet lifecycle.
     ** *************************************************************************
     */
    private XletContext xletContext;


    /** **************************************************************************
     **  Ringtones screen variables
     ** *************************************************************************
     */

    public static final String BOOT_CMD = "rtc_boot";
    public static final String RINGTONE_CMD = "rtc_tones";

    public static final int BOOT_SCREEN = 0;
    public static final int RINGTONES_SCREEN = 1;

    private ScreenState screenState;

    public static final int CANT_CREATE_PLAYER = 0;

    public static final int CANT_PLAY_MEDIA = 1;

    /**
     * Set up the xlet context.
     * {@param xletContext} the xlet's context.
     */
    public void initXlet(XletContext xletContext)
    throws XletStateChangeException {
        this.xletContext = xletContext;
    try{
            // State starts at BOOT_SCREEN. A missing container fails initialisation with
            // XletStateChangeException.
            screenState =
                new ScreenState(
                    this.xletContext,
                    BOOT_SCREEN,
                    RingtoneXlet.class
                );
        }catch(UnavailableContainerException e){
            throw new XletStateChangeException(
                "No container for xlet context while creating a Ringtone Screen");
        }
        // A registration failure is only printed. The xlet still initialises but receives no
        // content.
        try {
            registerContentHandler();
        } catch (ContentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Start the Xlet.
     */
    public void startXlet() {
        // this is a nullop
    }

    /**
     * Pause the Xlet.
     */
    public void pauseXlet() {
    }

    /**
     * Shutdown the Xlet.
     */
    public void destroyXlet(boolean unconditional)
    throws XletStateChangeException {
    }

    /* **************************************************************************
    ** CREATE AND DESTROY SCREENS
    ** *************************************************************************
    */

    /**
     * Synchronized transition method.
     * {@param command} the command initiating the call.
     * {@param arg} the argument for the command.
     */
    public synchronized void commandRequest(String command, Object arg){
        // Both states take the same transitions, so a boot command while the ringtone screen is
        // showing builds a fresh screen.
        switch (screenState.getState()){
            case BOOT_SCREEN:
            case RINGTONES_SCREEN:
                setRingtonesTransitions(command, arg);
                break;
            default:
                throw new IllegalStateException("Invalid SetClock state" + screenState);
        }
    }

    Container getContainer(){
        // This returns null when the context has no container, so callers must check.
        Container root = null;
        try{
            root = xletContext.getContainer();
        }catch(UnavailableContainerException e){
            // Container isn't available, so just return null.
        }
        return root;
    }

    /**
     * Transitions used for the set ringtones.
     * {@param command} the initiating command.
     * {@param arg} the argument for the command
     */
    private void setRingtonesTransitions(String command, Object arg){
        if(BOOT_CMD.equals(command)){
            final RingtoneScreen ringtoneScreen =
                new RingtoneScreen(this, arg);
            screenState.changeState(RINGTONES_SCREEN, ringtoneScreen,
                command, arg);
        }else if (RingtoneScreen.RTS_CANCEL_CMD.equals(command)) {
            // There is no earlier screen to return to, so cancel ends the xlet and the launch.
            if (tid != null) {
                try {
                    tid.done();
                } catch (ContentException e) {
                    e.printStackTrace();
                }
                tid = null;
            }
            xletContext.notifyDestroyed();
        }else
            ScreenState.unknownCmd(command);
    }

    /**
     * Register the content handler for ringtones.
     * @throws ContentException the content could not be handled.
     */
    private void registerContentHandler() throws ContentException {
        HandlerRegistrar registrar = (HandlerRegistrar)
            TaldeTraPlatform.
            getService(HandlerRegistrar.class);
            registrar.register(this);
    }

    /**
     * Handles the content in the CH.
     * {@param tid} the transaction id
     * {@param uri} the uri to handle
     * {@param mimeType} the mime type of the uri.
     */
    /** The launch being handled; done when the screen closes. */
    private TID tid;

    public void handleContent(TID tid,
                              final URI uri,
                              String mimeType,
                              String args) {
        // A null URI is ignored and no screen is built.
        if(uri!=null){
            synchronized (this) {
                // An earlier launch whose screen is replaced by this one is completed first.
                if (this.tid != null && this.tid != tid) {
                    try {
                        this.tid.done();
                    } catch (ContentException e) {
                        e.printStackTrace();
                    }
                }
                this.tid = tid;
            }
            final String uriText = uri.toString();
            try {
                // The window is raised before the screen is built. If no container exists, the
                // error is printed and the screen is still requested.
                SwingUtilities.getWindowAncestor(
                xletContext.getContainer()).
                toFront();
            } catch (UnavailableContainerException e) {
                e.printStackTrace();
            }
            // The transition runs later on the Swing event thread, where the screen's components
            // are created. commandRequest is synchronized.
            EventQueue.invokeLater(new Runnable(){
                public void run(){
                // The URI text becomes the screen argument, and any text before its first comma is
                // read as the profile name.
                commandRequest(BOOT_CMD, uriText);
                }
            });
        } // if uri
    }
    /** Static inner class for debug printing **/
     static final class Debug {
      static final boolean on = true;
    }

}
