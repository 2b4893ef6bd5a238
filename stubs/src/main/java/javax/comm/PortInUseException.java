// Stand-in for the host platform: javax.comm.
package javax.comm;

public class PortInUseException extends Exception {
    public String currentOwner;

    PortInUseException(String owner) {
        super("port in use by " + owner);
        currentOwner = owner;
    }
}
