package org.taldeTra.messaging;

import java.awt.Container;

import net.taldeTra.information.Handle;

import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * This screen plays a SMIL file...
 *
 */
public abstract class SMILFilePlayerScreen extends AbstractSMILPlayerScreen {

    /**
     * @param handle handle of the SMIL file; must be of the SMIL MIME type
     * @param owner component which will contain this screen
     * @param container Xlet container
     */
    public SMILFilePlayerScreen(Handle handle, ScreenOwner owner, Container container) {
        // The superclass constructor must run first. A handle of the wrong type therefore throws
        // only after the base screen is constructed.
        super(handle, owner, container);

        String type = handle.getType();

        if (!"application/smil".equals(type))
            throw new IllegalArgumentException("Handle is not SMIL MIME type: " + type);

        // The media player is initialized only after the type check passes.
        initMediaPlayer(handle.getURI());
    }

    /*
     * @see org.taldeTra.messaging.AbstractSMILPlayerScreen#play()
     */
    protected void play() {
        playSMIL();
    }


}
