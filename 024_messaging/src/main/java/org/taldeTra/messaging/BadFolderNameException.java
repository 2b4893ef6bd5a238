package org.taldeTra.messaging;

/**
 * A mailbox name that can't be used; the message tells the user why.
 */
public class BadFolderNameException extends Exception {

    public BadFolderNameException(String msg) {
        super(msg);
    }
}
