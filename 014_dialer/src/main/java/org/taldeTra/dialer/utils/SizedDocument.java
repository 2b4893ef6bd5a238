/*
 * Styled Swing text document that caps its total length, rejecting any insertion that would push
 * the character count past the limit given at construction.
 */
package org.taldeTra.dialer.utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class SizedDocument extends DefaultStyledDocument {
    int maxLength;

    public SizedDocument(int maxLength) {
        super();
        this.maxLength = maxLength;
    }

    public void insertString(int offset, String insertedString, AttributeSet attrSet) throws BadLocationException {
        // All or nothing: with a limit of 5 and length 3, "ab" fits but "abc" throws.
        if (this.getLength() + insertedString.length() <= maxLength) {
            super.insertString(offset, insertedString, attrSet);
        } else {
            throw new BadLocationException("Too big", offset);
        }
    }
}
