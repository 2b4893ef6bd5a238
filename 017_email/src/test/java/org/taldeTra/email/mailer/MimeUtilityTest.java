/*
 * Checks that MimeUtility.getHeaderText decodes RFC 2047 encoded words inside header text. It also
 * checks that adjacent encoded words are joined without the space between them, that a word may
 * begin with an escaped byte, and that a word never closed is left as written.
 */
package org.taldeTra.email.mailer;

import static org.junit.Assert.*;

import org.junit.Test;

public class MimeUtilityTest {

    @Test
    public void decodesEncodedWordsKeepingTheTextAroundThem() {
        assertEquals("Re: café menu", MimeUtility.getHeaderText("Re: =?UTF-8?Q?caf=C3=A9?= menu"));
        assertEquals("A café", MimeUtility.getHeaderText("A =?UTF-8?Q?caf=C3=A9?="));
        assertEquals("cafécafé", MimeUtility.getHeaderText("=?UTF-8?Q?caf=C3=A9?= =?UTF-8?Q?caf=C3=A9?="));
    }

    @Test
    public void decodesAWordThatBeginsWithAnEscapedByte() {
        assertEquals("été", MimeUtility.getHeaderText("=?UTF-8?Q?=C3=A9t=C3=A9?="));
    }

    @Test
    public void keepsAWordThatIsNeverClosed() {
        assertEquals("Hi =?UTF-8?Q?caf", MimeUtility.getHeaderText("Hi =?UTF-8?Q?caf"));
    }
}
