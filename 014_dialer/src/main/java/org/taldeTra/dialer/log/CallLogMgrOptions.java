package org.taldeTra.dialer.log;

/**
 * <p>
 * Options for how call log entries are placed into the model.
 * <p>
 */
public class CallLogMgrOptions {

  // Whether call log entries on the same calendar day are combined into one.
  protected static final boolean COMBINE_ENTRIES_THAT_ARE_ON_THE_SAME_DAY = false;

}
