package org.taldeTra.email;

import java.io.IOException;

import javax.mail.MessagingException;

/**
 * Common remote email API
 */
public interface RemoteAPI {

    //  ----------------------------------------------------------------------
    /**
     *  Determines whether a usable connection is available.
     *  @return  <code>true</code> if there is a connection available
     *  or <code>false</code> if not.
     */

    public boolean isConnectionAvailable();


    //  ----------------------------------------------------------------------
    /**
     *  Determine the number of messages waiting to be downloaded.
     *  @return  The number of messages waiting to be downloaded.
     *  @throws  EmailAuthenticationException  If there is a problem with the
     *  user name and/or password that need to authenticate with the server.
     *  @throws  EmailException  If there is a problem getting the count.
     */

    public int countNumEmailsToDownload()
    throws EmailAuthenticationException,
           org.taldeTra.email.EmailException,
           IOException;


    //  ----------------------------------------------------------------------
    /**
     *  Download the next waiting message from the server.  Always pick the
     *  oldest waiting message and download it.  Subsequent calls to this method
     *  return subsequently newer messages until all messages that were known
     *  about at the start have been downloaded.
     *  @return  The downloaded mail.
     *  @throws  EmailAuthenticationException  If there is a problem with the
     *  user name and/or password that need to authenticate with the server.
     *  @throws  EmailException  If there is a problem downloading the message.
     *  @throws  MessagingException  If there is a problem with the javax.mail API.
     */

    public Email downloadNextEmail()
    throws EmailAuthenticationException,
           org.taldeTra.email.EmailException,
           MessagingException,
           java.io.IOException;


    //  ----------------------------------------------------------------------
    /**
     *  Sends an email message.
     *
     *  @param  mail The email to send.
     *  @throws  EmailAuthenticationException  If there is a problem with the
     *  user name and/or password that need to authenticate with the server.
     *  @throws  EmailException  If there is a problem sending the message.
     *  @throws  MessagingException  If there is a problem with the javax.mail API.
     */

    public void sendEmail( Email mail )
    throws EmailAuthenticationException,
           org.taldeTra.email.EmailException,
           MessagingException;


    //  ----------------------------------------------------------------------
    /**
     *  Fetch the full email from the server given the summary data of
     *  the email.
     *
     *  @param  summary Summary information about the desired email.
     *  @return  Returns the desired mail.
     *  @throws  EmailAuthenticationException  If there is a problem with the
     *  user name and/or password that need to authenticate with the server.
     *  @throws  EmailNotFoundException If the message is not found on the server.
     */

    public org.taldeTra.email.Email fetchEmail( EmailSummary summary )
    throws EmailAuthenticationException,
           EmailNotFoundException,
           MessagingException,
           java.io.IOException;


    //  ----------------------------------------------------------------------
    /**
     *  Mark an email to be deleted from the server.  It is not deleted until
     *  the <code>close()</code> method is called.
     *
     *  @param  summary Summary information about the desired email.
     *  @param  undelete If <code>true</code> undelete the specified email instead of deleting it.
     *  @return   Returns <code>true</code>.
     *  @throws  org.taldeTra.email.EmailException If there is a problem.
     *  @throws IOException If there is a problem.
     */

    public boolean markEmailForDeletion( EmailSummary summary, boolean undelete )
    throws org.taldeTra.email.EmailException,
           IOException;



    //  ----------------------------------------------------------------------
    /**
     *  Close the connection to the given email service.  Should save the
     *  work (e.g. accept incoming messages ready for download).  Nothing
     *  should happen if there is no waiting work to do.
     *
     *  @throws  EmailAuthenticationException  If there is a problem with the
     *  user name and/or password that need to authenticate with the server.
     *  @throws  org.taldeTra.email.EmailException  If there is a problem closing the connection.
     *  @throws  IOException  If there is an I/O problem.
     */

    public void close()
    throws EmailAuthenticationException,
           org.taldeTra.email.EmailException,
           IOException;
}
