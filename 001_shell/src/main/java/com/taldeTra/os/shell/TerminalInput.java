/*
 * Reads one line from a byte stream while echoing it to a writer, with in-line editing: cursor
 * moves by Ctrl keys or ANSI arrow sequences, backspace, erase to end of line and erase of the
 * whole line. Buffer and cursor position are kept in step with the terminal by writing backspaces
 * (8) to move left and reprinting the tail after each edit. Each readLine call clears both and
 * prints the prompt first. main echoes each line read from standard input.
 */
package com.taldeTra.os.shell;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

final class TerminalInput
{
	private static final int DEL = 0x7f;		// delete to left of the cursor
	private static final int ESC = 0x1b;		// arrow keys

	private static final int CTRL_A = 1;	// move to beginning of line
	private static final int CTRL_B = 2;	// move to left
	private static final int CTRL_E = 5;	// move to end of line
	private static final int CTRL_F = 6;	// move to right
	private static final int CTRL_K = 11; // delete to right of cursor
	private static final int CTRL_U = 21; // delete the whole line

	private InputStream is;
	private Writer os;

	private static final int DEFAULT_LINE_LENGTH = 80;

	private StringBuffer buf = new StringBuffer(DEFAULT_LINE_LENGTH);
	private int cursor_pos;
	/**
	 * When false, a typed character in the middle of the line replaces the one under the cursor
	 * instead of shifting the tail right.
	 */
	private boolean insert = true;

	
	TerminalInput(InputStream is, Writer os)
	{
		this.is = is;
		this.os = os;
	}


	/**
	 * Returns on CR or LF. At end of stream gives the unfinished line, or null if there is none.
	 */
	public String readLine(String prompt) throws IOException
	{
		buf.setLength(0);
		cursor_pos = 0;

		os.write(prompt);
		os.flush();

		for (;;)
		{
			int c;

			switch (c = is.read())
			{
				case ESC:
					// Only ESC followed by '[' starts an arrow sequence; any other byte after ESC
					// is consumed and dropped.
					if (is.read() != '[')
						break;
					handleArrows(is.read());
					break;

				case -1:
					// At end of stream a partly typed line is still returned, so its last command
					// is not lost.
					return buf.length() > 0 ? buf.toString() : null;

				case 8:				// ^H and DEL
				case 127:
					if (cursor_pos == 0)
						break;

					if (cursor_pos == buf.length())
					{
						// At the end of the line: step back, blank the character, step back again.
						buf.deleteCharAt(--cursor_pos);
						os.write(8);
						os.flush();
						os.write(' ');
						os.flush();
						os.write(8);
						os.flush();
					}
					else
					{
						// In the middle the tail is reprinted with one trailing blank to cover the
						// old last character, then the cursor backs up over it. For "abcd" with
						// cursor 2, 'b' goes, "cd " is printed and 3 backspaces return to column
						// 1.
						buf.deleteCharAt(--cursor_pos);
						os.write(8);
						os.flush();

						int i;
						for (i = cursor_pos; i<buf.length(); ++i) 
							os.write((int) buf.charAt(i));
						os.write(' ');
						os.flush();

						for (i = cursor_pos; i < buf.length() + 1; i++) 
							os.write(8);
						os.flush();
					}
					break;


				case '\r':
				case '\n':
					os.write('\n');
					os.flush();
					return buf.toString();

				case CTRL_B:
					if (cursor_pos == 0)
						break;

					--cursor_pos;
					os.write(8);
					os.flush();
					break;

				case CTRL_E:
				case CTRL_K:
					if (cursor_pos == buf.length())
						break;

					// CTRL_E prints the rest of the buffer to carry the terminal cursor to the
					// end; CTRL_K sends ESC [ K to erase to the end of line and truncates the
					// buffer, leaving the cursor where it is.
					if (c == CTRL_E)
					{
						for (int i = cursor_pos; i<buf.length(); ++i) 
							os.write((int) buf.charAt(i));
					}
					else
					{
						os.write(ESC); 
						os.write((int) '[');
						os.write((int) 'K');
						os.flush();
						buf.setLength(cursor_pos);
						break;
					}

					os.flush();
					cursor_pos = buf.length();
					break;


				case CTRL_A:
					if (cursor_pos == 0)
						break;

					for (int i=0; i < cursor_pos; ++i) 
						os.write(8);
					os.flush();
					cursor_pos = 0;
					break;


				case CTRL_U:
					if (buf.length() == 0)
						break;

					// The cursor backs up to column 0 first so ESC [ K erases the whole line, not
					// only its tail.
					for (int i=0; i < cursor_pos; ++i) 
						os.write(8);
					os.flush();

					os.write(ESC); 
					os.write((int) '[');
					os.write((int) 'K');
					os.flush();

					buf.setLength(0);
					cursor_pos = 0;
					break;


				case CTRL_F:
					if (cursor_pos == buf.length())
						break;
					os.write((int) buf.charAt(cursor_pos));
					os.flush();
					++cursor_pos;
					break;


				default: 
					if (cursor_pos == buf.length())
					{
						buf.append((char) c);
						os.write((char) c);
						os.flush();
						++cursor_pos;
					}
					else
					{
						if (insert)
						{
							// The new character and the shifted tail are printed, then backspaces
							// return the cursor. For "ac" with cursor 1, typing 'b' prints "bc",
							// then one backspace leaves the cursor at 2.
							buf.insert(cursor_pos++, (char) c);
							os.write((char) c);
							for (int i = cursor_pos; i<buf.length(); ++i) 
								os.write((int) buf.charAt(i));
							os.flush();
							int i;
							for (i = cursor_pos; i<buf.length(); ++i) 
								os.write(8);
							os.flush();
						}
						else 
						{
							buf.setCharAt(cursor_pos++, (char) c);
							os.write((char) c);
							os.flush();
						}
					}
					break;
			}
		}
	}


	private void handleArrows(int ch) throws IOException
	{
		switch (ch)
		{
			case 'C': // right
				if (cursor_pos == buf.length())
					break;
				os.write((int) buf.charAt(cursor_pos));
				os.flush();
				++cursor_pos;
				break;


			case 'D': // left
				if (cursor_pos == 0)
					break;
				--cursor_pos;
				os.write(8);
				os.flush();
				break;
		}
	}



	public static void main(String [] args) throws IOException
	{
		TerminalInput ti = new TerminalInput(System.in, new OutputStreamWriter(System.out));
		String line;

		while ((line = ti.readLine("prompt$ ")) != null)
			System.err.println("got <" + line + ">");
	}

}
