/*
 * Keeps the last 20 trimmed command lines, oldest first, and resolves recall requests against
 * them: "/" for the latest, "/n" for n entries back, and "/d" to print them all.
 */
package com.taldeTra.os.shell;

import java.util.Vector;

final class History
{
	private static final int HISTORY_MAXSIZE = 20;

	private Vector history;

	public History()
	{
		history = new Vector(HISTORY_MAXSIZE);
	}


	public synchronized void addHistory(String command)
	{
		if (history.size() >= HISTORY_MAXSIZE)
			history.remove(0);

		history.add(command.trim());
	}


	public synchronized String fromHistory(String op)
	{
		op = op.trim();

		// Any one-character op returns the latest entry, not only "/".
		if (op.length() == 1)
		{
			if (history.isEmpty())
				return null;
			return (String) history.lastElement();
		}

		if (op.equals("/d"))
		{
			// Entries are numbered by age, newest as 0, matching the index "/n" takes; with 3
			// entries the oldest prints as 2.
			for (int i=0; i < history.size(); i++)
				System.out.println((history.size()-1-i) + " : " + history.elementAt(i));
			return null;
		}

		try
		{
			int nth = Integer.parseInt(op.substring(1, op.length()));
			if (nth < 0 || nth >= history.size())
				return null;

			// With 5 entries, "/1" gives index 3, the one before the newest.
			return (String) history.get(history.size() - 1 - nth);
		}
		catch (NumberFormatException e)
		{
		}

		return null;
	}

}
