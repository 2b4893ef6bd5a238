package org.taldeTra.email.client;

import static net.taldeTra.launcher.TestHost.*;

import java.util.Properties;

import org.junit.Test;

/** An account with an outgoing server but no address of its own can't send: the popup says so. */
public class EmailNoAddressTest {

    @Test
    public void warnsThatMailCantBeSentWithoutTheAddress() throws Exception {
        Properties noAddress = new Properties();
        noAddress.setProperty("emailAddress", "");
        MailServer server = new MailServer("pop3", noAddress);
        waitFor("the warning", () -> popups().contains("No outgoing mail server has been configured. You will not be able to send email."));
    }
}
