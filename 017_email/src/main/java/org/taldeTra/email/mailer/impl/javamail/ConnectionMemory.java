package org.taldeTra.email.mailer.impl.javamail;

/**
 * This class remembers whether a connection is still valid.
 * All calls to methods of this class are synchronized.
 */
class ConnectionMemory
{
  /**
   * Starts valid. Only setValidity changes it, under the same lock as the read.
   */
  private boolean _isValid  = true;


  synchronized void setValidity( boolean validity)
  {
    _isValid = validity;
  }


  synchronized boolean connectionValid()
  {
    return _isValid;
  }
}
