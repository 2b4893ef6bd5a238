// Stand-in for the host platform (media; declared for callers).
package javax.microedition.media;

public interface PlayerListener {
    /**
     * Declares only some of MMAPI's events: VOLUME_CHANGED, SIZE_CHANGED and the buffering and
     * device events are absent.
     */
    String STARTED = "started", STOPPED = "stopped", END_OF_MEDIA = "endOfMedia", ERROR = "error",
        CLOSED = "closed";

    void playerUpdate(Player player, String event, Object eventData);
    String STOPPED_AT_TIME = "stoppedAtTime", RECORD_STARTED = "recordStarted", RECORD_STOPPED = "recordStopped";
    String DURATION_UPDATED = "durationUpdated", RECORD_ERROR = "recordError";
}
