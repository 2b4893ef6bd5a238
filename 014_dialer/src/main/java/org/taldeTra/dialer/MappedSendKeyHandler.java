package org.taldeTra.dialer;

/**
 * Skeleton for Send Key Handlers via mapped key listener at the window level
 * 
 */
public interface MappedSendKeyHandler extends MappedKeyHandler {

}
