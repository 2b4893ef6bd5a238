package org.taldeTra.basickit.swing;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *  Starts worker threads and keeps track of them until they finish, so
 *  that callers can wait for all of them to complete.
 *  <p>
 *  The threads are expected to run to completion: their execution must
 *  have a <em>beginning</em> and an <em>end</em>, otherwise {@code join}
 *  will not return.
 */
public class ThreadWorkerProxy
{
	private static final boolean DEBUG = false;

	private ThreadWorkerProxy()
	{}

	/**
	 *  Supports a <em>singleton</em> pattern model, by supplying
	 *  the only source of an instance of a ThreadWorkerProxy.
	 *
	 *  @return a ThreadWorkerProxy object.
	 */
	public static synchronized ThreadWorkerProxy getInstance()
	{
		// Created lazily under the class lock, so only one instance is made.
		if (proxyThread == null)
			proxyThread = new ThreadWorkerProxy();
		return proxyThread;
	}

	/**
	 *  Returns <code>true</code> if none of the threads added to this
	 *  <code>ThreadWorkerProxy</code> is still running.
	 *
	 *  @return  <code>true</code> if this ThreadWorkerProxy has nothing to do.
	 */
	public boolean isEmpty()
	{
		boolean empty;
		// workerThreads is the lock for the list; removeFinishedThreads takes it again, which Java
		// locks allow.
		synchronized(workerThreads)
		{
			removeFinishedThreads();
			empty = workerThreads.isEmpty();
		}
		return empty;
	}

	/**
	 *  <p>
	 *  Starts a thread and keeps track of it.
	 *
	 *  @param  inThread  The thread to run; it must not be started yet.
	 */
	public void add(Thread inThread)
	{
		if (inThread == null)
			throw new IllegalArgumentException("\"Thread inThread\" has illegal value: null");
		// Only rejects a running thread; a finished one passes here and start throws
		// IllegalThreadStateException.
		if (inThread.isAlive())
			throw new IllegalArgumentException("\"Thread inThread\" is already alive - must not be started yet");
		removeFinishedThreads();
		synchronized (workerThreads)
		{
			//  Set the priority.
			inThread.setPriority(Thread.NORM_PRIORITY);

			//  Start the thread while holding the lock, so that being
			//  started is consistent with being on the workerThreads list.
			inThread.start();
			// Held weakly so the list does not keep finished threads reachable.
			workerThreads.add(new WeakReference(inThread));

			if (DEBUG)
				recordDebugThread(inThread);
		}
	}

	/**
	 *  Removes all threads that have finished or been garbage collected.
	 */
	private void removeFinishedThreads()
	{
		synchronized (workerThreads)
		{
			boolean removed = true;
			// The scan restarts after each removal because removing shifts the indices.
			while (removed)
			{
				removed = false;
				for (int i=0; i < workerThreads.size(); i++)
				{
					WeakReference wr = (WeakReference)workerThreads.get(i);
					Thread t = (Thread)wr.get();

					//  Reference is null or thread not alive: remove
					//  and re-start the checking process.
					if (t == null || !t.isAlive())
					{
						workerThreads.remove(wr);
						if (DEBUG)
							threadDebug.remove(t);
						removed = true;
						break;
					}
				}
			}

			//  Dispose of the informative thread debugging object if
			//  cleanup is complete.
			if (DEBUG && workerThreads.size() == 0)
				threadDebug = null;
		}
	}

	/**
	 *  Waits for all proxied threads to complete.
	 */
	public final void join() throws InterruptedException
	{
		while (true)
		{
			//  Get a hold of the first thread to join.
			WeakReference wr;
			Thread t;
			synchronized (workerThreads)
			{
				removeFinishedThreads();
				if (workerThreads.size() == 0)
					break;
				// The lock is released before joining, so add can still run while this waits.
				wr = (WeakReference)workerThreads.get(0);
				t = (Thread)wr.get();
			}

			//  Drop the thread from the list once it has finished.
			try
			{
				// If interrupted, a thread that is still running stays on the list.
				t.join();
			}
			finally
			{
				synchronized (workerThreads)
				{
					if (!t.isAlive())
					{
						workerThreads.remove(wr);
						if (DEBUG)
							threadDebug.remove(t);
					}
				}
			}
		}

		if (DEBUG)
		{
			synchronized (workerThreads)
			{
				if (workerThreads.size() != 0)
				{
					println("final size != 0");
					if (threadDebug != null)
						threadDebug.debugPrint();
				}
			}
		}
	}

	/**
	 * Utility for simplifying println's.
	 */
	private static void println(Object o)
	{
		System.err.println("basickit.swing.ThreadWorkerProxy." + o);
	}

	/**
	 * Utility for recording thread run trace for debug.
	 */
	private static String captureStackTrace()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Bytes go through the default charset, both here and in the String below.
		PrintStream ps = new PrintStream(baos);
		(new Throwable()).printStackTrace(ps);
		String stackTrace = new String(baos.toByteArray());
		return stackTrace;
	}

	/**
	 * Utility for recording thread run trace for debug.
	 */
	private static void recordDebugThread(Thread thread)
	{
		//  Create a thread debugger the first time.
		if (threadDebug == null)
			threadDebug = new ThreadDebug();

		//  Capture the stack trace.
		String stackTrace = captureStackTrace();

		//  Record the thread with its stack trace.
		threadDebug.add(thread, stackTrace);
	}

	// ===========
	//  Variables.
	// ===========

	//  Weak references to the started threads.
	private final List workerThreads = new ArrayList();

	/**
	 *  Only one instance of this should ever exist, created by
	 *  the getInstance() method.
	 */
	private static ThreadWorkerProxy proxyThread;

	//  For debugging only.
	private static ThreadDebug threadDebug = null;
}
