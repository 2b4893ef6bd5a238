package com.taldeTra.os.shell;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

/**
 * lsh started by its main on a terminal made of a pipe: typed keys go to its standard input and
 * everything it prints is kept.
 */
final class LshSession
{
	private final PipedOutputStream keys = new PipedOutputStream();
	private final ByteArrayOutputStream screen = new ByteArrayOutputStream();
	private final Thread shell;
	private int seen, sent;

	LshSession() throws IOException
	{
		System.setIn(new PipedInputStream(keys, 1 << 16));
		PrintStream out = new PrintStream(screen, true);
		System.setOut(out);
		System.setErr(out);
		shell = new Thread(() -> lsh.main(new String[0]));
		shell.start();
		expect("lsh% ", 0);
	}

	/** Types the keys and a newline, then returns the output up to and with the next prompt. */
	String type(String line) throws IOException
	{
		send(line);
		return expect("lsh% ", seen);
	}

	void send(String line) throws IOException
	{
		sent = seen;
		keys.write((line + "\n").getBytes());
		keys.flush();
	}

	/** Waits up to 20 s for text to appear since the last line was typed; returns the output up to its end. */
	String expect(String text)
	{
		return expect(text, sent);
	}

	private String expect(String text, int from)
	{
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end)
		{
			String s = screen.toString();
			int i = s.indexOf(text, from);
			if (i >= 0)
			{
				String part = s.substring(from, i + text.length());
				seen = Math.max(seen, i + text.length());
				return part;
			}
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				break;
			}
		}
		throw new AssertionError("no \"" + text + "\" in:\n" + screen.toString().substring(seen));
	}

	/** Ends the input and checks that the shell ends. */
	void close() throws Exception
	{
		keys.close();
		shell.join(10000);
		assertTrue(screen.toString(), !shell.isAlive());
	}
}
