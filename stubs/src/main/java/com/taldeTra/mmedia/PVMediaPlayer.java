// Stand-in for the host platform: the player of the PacketVideo media engine, made for a DataSource. The host has
// no such engine: the player reads its source's streams to their end when started, and its engine unit tests
// report that there are none.
package com.taldeTra.mmedia;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.protocol.DataSource;
import javax.microedition.media.protocol.SourceStream;

public class PVMediaPlayer implements Player {
    private final DataSource source;
    private final List listeners = new ArrayList();
    private int state = UNREALIZED;
    private int loopCount = 1;
    private boolean unitTestMode;

    public PVMediaPlayer(DataSource source) {
        this.source = source;
    }

    public void enableUnitTestMode() {
        unitTestMode = true;
    }

    /** Runs the engine's unit tests named in args. */
    public void oscl_unit_test(String args) {
        System.out.println("engine unit tests (" + args + "): " + (unitTestMode ? "none in this engine" : "unit test mode is off"));
    }

    public synchronized void realize() throws MediaException {
        if (state != UNREALIZED)
            return;
        try {
            source.connect();
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
        state = REALIZED;
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED)
            state = PREFETCHED;
    }

    /** Reads the source's streams to their end, then tells the listeners the media ended. */
    public void start() throws MediaException {
        prefetch();
        synchronized (this) {
            state = STARTED;
        }
        post(PlayerListener.STARTED);
        try {
            source.start();
            SourceStream[] streams = source.getStreams();
            byte[] b = new byte[4096];
            for (int i = 0; streams != null && i < streams.length; i++)
                while (streams[i].read(b, 0, b.length) > 0)
                    ;
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
        synchronized (this) {
            state = PREFETCHED;
        }
        post(PlayerListener.END_OF_MEDIA);
    }

    public synchronized void stop() {
        if (state == STARTED)
            state = PREFETCHED;
    }

    public void close() {
        synchronized (this) {
            if (state == CLOSED)
                return;
            state = CLOSED;
        }
        source.disconnect();
        post(PlayerListener.CLOSED);
    }

    public synchronized int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public synchronized void setLoopCount(int count) {
        loopCount = count;
    }

    public String getContentType() {
        return source.getContentType();
    }

    public Control getControl(String controlType) {
        return source.getControl(controlType);
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    /** Plays always start at the beginning of the source. */
    public long setMediaTime(long now) throws MediaException {
        if (now != 0)
            throw new MediaException("a data source plays from its start only");
        return 0;
    }

    public synchronized void removePlayerListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public synchronized void addPlayerListener(PlayerListener listener) {
        listeners.add(listener);
    }

    private void post(String event) {
        Object[] all;
        synchronized (this) {
            all = listeners.toArray();
        }
        for (int i = 0; i < all.length; i++)
            ((PlayerListener) all[i]).playerUpdate(this, event, null);
    }
}
