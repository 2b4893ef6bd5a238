// Stand-in for the host platform.
package net.taldeTra.information;

public class InformationServiceException extends Exception {
    public InformationServiceException(String message) {
        super(message);
    }
}
