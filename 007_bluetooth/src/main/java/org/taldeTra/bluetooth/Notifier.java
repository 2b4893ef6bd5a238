package org.taldeTra.bluetooth;

/**
 * Notifier description.
 */
public interface Notifier {

    /**
     * called by the transfer listener to stop the notifier
     */
    void stop();

    /**
     * must return the byte count set for the transfer
     * @return byte cout for the transfer
     */
    int getCount();

    /**
     * called by the transfer listener to set the byte count for the transfer
     * @param byteCount byte count for the transfer
     */
    void setCount(int byteCount);

    /**
     * called by the transfer listener to inform about the number of bytes received.
     * @param byteCount byte count done for the transfer
     */
    void setValue(int byteCount);
}
