/*
 * Swing document that refuses any insert that would make the text longer than maxLength.
 */
package org.taldeTra.sim_toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

class SizedTextDocument extends DefaultStyledDocument {

	int maxLength;

	public SizedTextDocument(int maxLength) {
		this.maxLength = maxLength;
	}

	public void insertString(int offset, String str, AttributeSet a)
			throws BadLocationException {
		// With maxLength 4 and a length of 3, inserting "ab" gives 5, so the whole insert is
		// rejected and nothing is truncated.
		if ((getLength() + str.length()) <= maxLength)
			super.insertString(offset, str, a);
		else
			throw new BadLocationException("Too big", offset);
	}
}
