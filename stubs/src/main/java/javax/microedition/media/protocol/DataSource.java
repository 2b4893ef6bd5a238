// Stand-in for the host platform: MMAPI (JSR 135), where a player gets its media data from.
package javax.microedition.media.protocol;

import java.io.IOException;

import javax.microedition.media.Control;

public abstract class DataSource {
    private final String locator;

    public DataSource(String locator) {
        this.locator = locator;
    }

    public String getLocator() {
        return locator;
    }

    public abstract String getContentType();

    public abstract void connect() throws IOException;

    public abstract void disconnect();

    public abstract void start() throws IOException;

    public abstract void stop() throws IOException;

    public abstract SourceStream[] getStreams();

    public abstract Control[] getControls();

    public abstract Control getControl(String controlType);
}
