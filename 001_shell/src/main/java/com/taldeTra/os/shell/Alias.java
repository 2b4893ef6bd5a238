/*
 * Keeps a table of shell command aliases in a Properties object, built on first use from a bundled
 * default resource and then from a per-user file whose path is resolved once for the JVM. Each add
 * or delete writes the whole table back to that file, so the file follows the in-memory state
 * after every change. Lookups, listings and extra loads from other files or streams all go through
 * the same lazily built table.
 */
package com.taldeTra.os.shell;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

public class Alias
				extends Properties
{
	private static final String ARESOURCE = "com/taldeTra/os/shell/aliasdefault.txt";
	private static final String COMMENT = "taldeTra alias table";

	private Properties aliases;
	private static String afilename;

	/**
	 * Resolved once: the taldeTra.lsh.aliastable property, else alias.txt under user.home, which
	 * defaults to /cf0.
	 */
	private static synchronized String getFName()
	{
		if (afilename == null)
				afilename = System.getProperty("taldeTra.lsh.aliastable", System.getProperty("user.home", "/cf0") + "/alias.txt");
		return afilename;
	}


	private Properties getTable()
	{
		if (aliases == null)
		{
			// Passing null gives the table no defaults, so getProperty sees only keys that were
			// actually loaded.
			aliases = new Properties(null);

			try
			{
				// The resource is loaded before the user file, so a key present in both takes the
				// user's value. If the user file is absent, the exception is swallowed and the
				// resource entries stay; the table is already non-null, so loading is not tried
				// again.
				InputStream is = ClassLoader.getSystemResourceAsStream(ARESOURCE);

				if (is != null)
				{
					aliases.load(is);
					is.close();
				}

				is = new FileInputStream(getFName());
				aliases.load(is);
				is.close();
			}
			catch (IOException e)
			{
			}
		}

		return aliases;
	}


	private boolean storeTable()
	{
		try
		{
			// The file is overwritten on each call with every entry, headed by COMMENT.
			FileOutputStream fo = new FileOutputStream(getFName());
			try
			{
				aliases.store(fo, COMMENT);
			}
			finally
			{
				fo.close();
			}
		}
		catch (IOException e)
		{
			// False means only that the file could not be written; the in-memory change stays in
			// effect.
			return false;
		}

		return true;
	}


	public void loadAlias()
	{
		loadAlias(getFName());
	}


	public void loadAlias(String filename)
	{
		try
		{
			FileInputStream fi = new FileInputStream(filename);
			try
			{
				// Defaults and the user file are loaded first, so entries from the named file
				// override them.
				if (aliases == null)
					aliases = getTable();

				aliases.load(fi);
			}
			finally
			{
				fi.close();
			}
		}
		catch (IOException e)
		{
			System.out.println("warning: file \"" + filename + "\" not found");
		}
	}


	public void loadAlias(InputStream in)
	{
		try
		{
			getTable().load(in);
		}
		catch (IOException e)
		{
			System.out.println("warning: unable to load aliases from stream: " + e);
		}
	}


	public boolean addAlias(String key, String def)
	{
		getTable().put(key, def);
		return storeTable();
	}


	public boolean deleteAlias(String key)
	{
		boolean existed = getTable().remove(key) != null;
		// storeTable runs first, so the table is saved even when the key was absent.
		return storeTable() && existed;
	}


	public String getAlias(String key)
	{
		return getTable().getProperty(key);
	}


	public void listAlias(PrintStream out)
	{
		getTable().list(out);
	}

}
