package org.taldeTra.dialer;

/**
 * Skeleton for Record Key Handlers via mapped key listener at the window level
 *
 */
public interface MappedRecordKeyHandler extends MappedKeyHandler {

}
