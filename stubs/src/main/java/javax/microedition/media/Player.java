// Stand-in for the host platform (media; declared for callers).
package javax.microedition.media;

public interface Player {
    int UNREALIZED = 100, REALIZED = 200, PREFETCHED = 300, STARTED = 400, CLOSED = 0;

    long TIME_UNKNOWN = -1;

    void prefetch() throws MediaException;

    /** Microseconds, or TIME_UNKNOWN. */
    long getDuration();

    /** -1 = loop until stopped. */
    void setLoopCount(int count);

    String getContentType();

    void realize() throws MediaException;

    void start() throws MediaException;

    void stop() throws MediaException;

    void close();

    /** Gives back scarce resources (the stand-in players hold none). */
    default void deallocate() {
    }

    int getState();

    Control getControl(String controlType);

    void addPlayerListener(PlayerListener listener);

    void removePlayerListener(PlayerListener listener);

    /** The events of the same names in PlayerListener. */
    String ERROR = PlayerListener.ERROR, DURATION_UPDATED = PlayerListener.DURATION_UPDATED;
    /** Microseconds from the start, or TIME_UNKNOWN. */
    long getMediaTime();
    /** Moves to the media time (microseconds); returns the time reached. */
    long setMediaTime(long now) throws MediaException;
}
