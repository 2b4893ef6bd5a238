/*
 * Runs an interactive command shell, either as a standalone program or as an Xlet. vmain
 * optionally runs a startup script, then reads edited lines from TerminalInput, handles exit,
 * comment lines and history recall, and passes each line to process_line. That method splits the
 * line at ; & | < > and connects streams for each command. process_cmd then tries, in order, the
 * source builtin, a Cmd class in the cmd package, alias expansion, and finally a program started
 * through JProc with a class path made from the current directory and the "base" variable.
 * Variables and aliases are created on first use and reach Cmd classes through the Env methods.
 */
package com.taldeTra.os.shell;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.jproc.JProc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;

public final class lsh
				implements Env, Xlet, Runnable
{
	/**
	 * A command name is appended to this to form a class name, so "ls" is looked up as
	 * com.taldeTra.os.shell.cmd.ls.
	 */
	private static final String cmdprefix = "com.taldeTra.os.shell.cmd.";
	private static final String cmdSeps = ";&|<>";

	private InputStream in;
	private PrintStream out, err;
	private String prompt;

	private Hashtable vars;
	private Alias alias_table;

	private History history;

	private XletContext context;
	private boolean running;

	public lsh()
	{
		in = System.in;
		out = System.out;
		err = System.err;
		prompt = "lsh% ";
	}


	public void vmain(String[] args)
	{
		TerminalInput ti = new TerminalInput(in, new OutputStreamWriter(out));

		try
		{
			String line;

			if (history == null)
				history = new History();

			// Setting the property to an empty string skips the startup script; filewait checks 4
			// times over about 1.5 seconds.
			String startupFile = System.getProperty("taldeTra.lsh.startup", "/cf0/lshrc");
			if (startupFile != null	&& startupFile.length() > 0)
			{
				if (filewait(startupFile))
					process_file(startupFile);
				else
					err.println("Error: could not run startup file:"+startupFile);
			}

			while ((line = ti.readLine(prompt)) != null)
			{
				if (line.length() <= 0)
					continue;

				// Only the exact text "exit" ends the shell; " exit" is run as a command.
				if ("exit".equals(line))
					break;

				if (line.startsWith("#"))
					continue;

				// Recall requests are not added to history, and the recalled line runs without
				// being added again; "/d" yields null, so nothing runs.
				if (line.equals("/") || line.equals("/d") || line.matches("/[0-9]+"))
				{
					if ((line = history.fromHistory(line)) == null)
						continue;
				}
				else
					history.addHistory(line);

				try
				{
					process_line(line);
				}
				catch (Exception e)
				{
					e.printStackTrace(err);
				}
			}

		}
		catch (Exception e)
		{
			err.println("lsh() received exception: " + e);
			e.printStackTrace(err);
		}

		System.out.println("exiting...");
	}


	/**
	 * Splits on ; & | < > and keeps the separators. Each command is run according to the separator
	 * that follows it.
	 */
	private void process_line(String line) throws Exception
	{
		// Each line starts reading from System.in; a pipe replaces this for the command that
		// follows it.
		InputStream in = System.in;

		// With returnDelims true, each separator comes back as its own token between command
		// texts.
		StringTokenizer cmds = new StringTokenizer(line, cmdSeps, true);
		while (cmds.hasMoreTokens())
		{
			String cmd = cmds.nextToken();
			if (cmd.equals(";"))
				continue;

			// The last command on a line has no separator after it and is treated as ended by ";".
			String sep = ";";
			if (cmds.hasMoreTokens())
			{
				sep = cmds.nextToken();
				if (!(sep.equals(";") || sep.equals("&") || sep.equals("|") || sep.equals("<") || sep.equals(">")))
					sep = ";";
			}

			// ";" runs the command and waits; "&" starts it and moves on. "<" is split out as a
			// token but reaches the final branch, which throws.
			if (sep.equals(";") && !cmd.equals(";"))
			{
				process_cmd(cmd, in, System.out, System.err, true);
				in = System.in;
			}
			else if (sep.equals("&"))
			{
				process_cmd(cmd, in, System.out, System.err, false);
				in = System.in;
			}
			else if (sep.equals("|"))
			{
				PipedInputStream pin = new PipedInputStream();
				final PrintStream pout = new PrintStream(new PipedOutputStream(pin), true);
				final String writer = cmd;
				final InputStream writerIn = in;

				// The writer runs on its own thread so the next command can read the pipe as it is
				// filled; the write end is closed when the writer ends, so the reader sees the end.
				new Thread(new Runnable()
				{
					public void run()
					{
						process_cmd(writer, writerIn, pout, System.err, true);
						pout.close();
					}
				}).start();
				in = pin;
			}
			else if (sep.equals(">"))
			{
				// ">>" arrives as two ">" tokens, so a second ">" means append. "ls >> out" gives
				// the tokens "ls ", ">", ">", " out".
				if (!cmds.hasMoreTokens())
					throw new UnsupportedOperationException("no filename for redirection");

				String filename = cmds.nextToken();
				boolean append = false;
				if (filename.equals(">"))
				{
					append = true;
					if (!cmds.hasMoreTokens())
						throw new UnsupportedOperationException("no filename for append redirection");
					filename = cmds.nextToken();
				}
				filename = filename.trim();

				// Only ";" or "&" may follow a redirection, and the end of the line counts as ";".
				String nextcmd = ";";
				if (cmds.hasMoreTokens())
					nextcmd = cmds.nextToken();

				boolean sync;
				if (nextcmd.equals(";"))
					sync = true;
				else if (nextcmd.equals("&"))
					sync = false;
				else
					throw new UnsupportedOperationException("invalid token after redirection");

				PrintStream pout = null;
				try
				{
					// The file name is resolved against the shell's current directory. The stream
					// has no autoflush, which is why the writer flushes before closing.
					pout = new PrintStream(new FileOutputStream(FileMultiplexer.applyCWD(filename), append), false);
				}
				catch (IOException e)
				{
					System.err.println("can't redirect output: " + e.getMessage());
					// Returning here drops every command after this one on the line.
					return;
				}
					
				// A background command runs on its own thread, and the file is closed when it ends.
				final PrintStream fout = pout;
				final String redirected = cmd;
				final InputStream rin = in;
				Runnable run = new Runnable()
				{
					public void run()
					{
						process_cmd(redirected, rin, fout, System.err, true);
						fout.flush();
						fout.close();
					}
				};
				if (sync)
					run.run();
				else
					new Thread(run).start();
				in = System.in;
			}
			else
				throw new UnsupportedOperationException("unsupported shell operation <" + sep + ">");
		}
	}


	private void process_cmd(String cmd, InputStream in, PrintStream out, PrintStream err, boolean wait)
	{
		final StringTokenizer args = new StringTokenizer(cmd);

		try
		{
			if (!args.hasMoreTokens())
				return;

			String c = args.nextToken();
			// Builtins come first, then Cmd classes, so a builtin or Cmd class hides an alias or
			// program of the same name.
			if (doShellBuiltin(c, args))
				return;
			else if (doShellExt(c, args, in, out, err, wait))
				return;

			if (alias_table == null)
				alias_table = new Alias();

			String alias = alias_table.getAlias(c);

			if (alias == null)
			{
				if (!execProgram(0, null, c, args, in, out, err, wait))
				{
					System.err.println("command not found");
				}
			}
			else
			{
				// The first word is replaced by the alias text and the rest is kept. For example,
				// alias ll="ls -l" turns "ll /tmp" into "ls -l /tmp", run with the same streams.
				String fullcmd = cmd.trim();
				c = c.trim();
				// The rest of the original text keeps its leading space, so the alias text joins
				// the arguments with that space between them.
				cmd = alias + fullcmd.substring(c.length());
				process_cmd(cmd, in, out, err, wait);
			}
		}
		catch (Throwable e)
		{
			// All failures, including errors, are reported here so a bad command does not end the
			// shell loop.
			if (err != null)
				err.println("command failed:" + e);
			e.printStackTrace();
		}
	}


	public boolean execProgram(
			int mode,
			Properties props,
			String cmd,
			StringTokenizer args, InputStream in,
			PrintStream out, PrintStream err,
			boolean wait) throws Exception
	{

		// Tokens after the command name become the program's argv.
		int i = 0, n = args.countTokens();
		String [] argv = new String[n];
		while (args.hasMoreTokens())
			argv[i++] = args.nextToken();


		// A jar path is taken from the shell's current directory.
		if (cmd.endsWith(".jar") && cmd.indexOf(':') < 0)
			cmd = "file://" + FileMultiplexer.applyCWD(cmd);

		JProc jp = JProc.newInstance(cmd, mode,	props, classPath(), cmd, argv, in, out, err, null, null);

		if (wait)
		{
			in = null; out = err = null;

			try
			{
				// A nonzero exit status is only reported; the call still returns true.
				int rc = jp.waitFor();
				if (rc != 0)
					System.out.println("command exited with status: " + rc);
			}
			catch (Throwable e)
			{
				// ThreadDeath is rethrown so a stopped thread is not reported as a command
				// failure.
				if (e instanceof ThreadDeath)
					throw (ThreadDeath) e; // propagate the Thread death.

				System.out.println("command exited with uncaught exception:");
				e.printStackTrace();
			}
		}

		return true;
	}


	/**
	 * Builds the class path from the current directory and the comma-separated "base" variable.
	 */
	private String[] classPath()
	{
		int i = 0, props_count = 0;
		StringTokenizer st = null;

		Object o = getVars().get("base");
		if (o != null)
		{
			String props = (String) o;
			st = new StringTokenizer(props, ",");
			props_count = st.countTokens();
		}

		String userdir = FileMultiplexer.getCWD();
		String [] cpath = null;

		if (userdir != null)
		{
			if (!userdir.endsWith("/"))
				userdir = userdir.concat("/");

			cpath = new String[props_count+1];
			cpath[i++] = "file://" + userdir;
		}
		else
			cpath = new String[props_count];

		if (st != null)
			while (st.hasMoreTokens())
			{
				String s = st.nextToken();

				if (s.indexOf(':') > 0)
					cpath[i++] = s; 
				else
					cpath[i++] = "file://" + s; 
			}

		return cpath;
	}


	private boolean doShellBuiltin(String cmd, StringTokenizer args)
	{
		// "." or "source" without a file name returns false, so lookup goes on to Cmd classes,
		// aliases and programs.
		if (".".equals(cmd)	|| "source".equals(cmd))
		{
			if (args.hasMoreTokens())
			{
				process_file(args.nextToken());
				return true;
			}
		}

		return false;
	}


	private boolean doShellExt(String cmd, final StringTokenizer args,
														 final InputStream in, final PrintStream out, final PrintStream err, boolean wait) throws Exception
	{
		// Names with a dot, such as jar names, are never looked up as Cmd classes.
		if (cmd.indexOf('.') >= 0)
			return false;

		boolean ret = false;

		try
		{
			// A missing, abstract or inaccessible class returns false so the caller tries other
			// lookups; other exceptions, such as a failed cast, go to process_cmd.
			final Cmd cmdobj = (Cmd) Class.forName(cmdprefix + cmd).newInstance();

			if (wait)
			{
				cmdobj.execute(this, args, in, out, err);
			}
			else
			{
				// A background Cmd runs on its own thread; its exceptions are printed there and
				// are not passed back to the shell.
				new Thread(new Runnable()
				{
					public void run()
					{
						try
						{
							cmdobj.execute(lsh.this, args, in, out, err);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}).start();
			}

			ret = true;
		}
		catch (ClassNotFoundException	e)
		{
		}
		catch (InstantiationException e)
		{
		}
		catch (IllegalAccessException	e)
		{
		}

		return ret;
	}

	private void process_file(String filename)
	{
		BufferedReader br = null;

		try
		{
			InputStream in = null;

			// A colon after the first character marks a URL; any other name is a file relative to
			// the current directory.
			if (filename.indexOf(':') > 0)
				in = new URL(null, filename).openStream();
			else
				in = new FileInputStream(FileMultiplexer.applyCWD(filename));

			br = new BufferedReader(new InputStreamReader(in));
			String line;

			while ((line = br.readLine()) != null)
			{
				if (line.length() <= 0 || line.startsWith("#"))
					continue;

				if ("exit".equals(line))
					break;

				// Each script line is handled like a typed line, and "exit" in a script stops only
				// the script.
				process_line(line);
			}
		}
		catch (FileNotFoundException e)
		{
			err.println("Error: could not find file:"+filename);
		}
		catch (Exception e)
		{
			err.println("Error: could not process command file: "+e.getMessage());
		}
		finally
		{
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{
					err.println("Error: closing file:"+filename);
				}
			}
		}
	}

	private boolean filewait(String filename)
	{
		int loop = 4;
		File f = new File(filename);
		while (!f.exists())
		{
			if (--loop<1)
			{
				return false;
			}
			try
			{
				Thread.sleep(500L);
			}
			catch (InterruptedException e)
			{
				return false;
			}
		}

		return true;
	}



	public String getCmdPath()
	{
		return cmdprefix;
	}

	public Hashtable getVars()
	{
		if (vars == null)
			vars = new Hashtable(4);

		return vars;
	}

	public Alias getAliasTable()
	{
		if (alias_table == null)
			alias_table = new Alias();

		return alias_table;
	}


	public static void main(String[] args)
	{
		lsh l = new lsh();
		l.vmain(args);
	}


	public void initXlet(XletContext context)
	{
		this.context = context;
	}

	public void startXlet()
	{
		// run checks running again, since the flag is set only once the new thread starts.
		if (!running)
			new Thread(this, "lsh").start();
	}

	public void pauseXlet()
	{
	}

	public void destroyXlet(boolean force)
	{
	}

	public void run()
	{
		if (running)
			return;

		running = true;
		String [] args = (String []) context.
								getXletProperty("javax.microedition.xlet.args");

		vmain(args);
		// When the shell loop ends, the Xlet reports to its context that it has been destroyed.
		context.notifyDestroyed();
	}
}
