// Stand-in for the host platform (unchecked: callers read URIs outside any handler).
package net.taldeTra.information;

public class InformationServiceException extends RuntimeException {
    public InformationServiceException(String message) {
        super(message);
    }
}
