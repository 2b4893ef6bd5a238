// Stand-in for the host platform.
package net.taldeTra.svc;

public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
