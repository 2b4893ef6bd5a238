// Stand-in for the host platform (media; declared for callers).
package javax.microedition.media;

public interface Control {
}
