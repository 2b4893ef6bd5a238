package org.taldeTra.basickit.swing;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is a simple helper to assist with debugging the threads of
 * ThreadWorkerProxy, recording each thread together with the stack trace
 * at the time it was added.
 */
class ThreadDebug
{
	/**
	 * Create an empty thread debug object.
	 */
	ThreadDebug()
	{
		allThreads = new ArrayList();
		stackTraceMap = new HashMap();
	}

	/**
	 * Add a thread and its creation stack trace for later reference.
	 *
	 * @param thread     the thread to add
	 * @param stackTrace the stack trace
	 */
	void add(Thread thread, String stackTrace)
	{
		// The map is keyed by this exact reference object, so it and the list must stay in step.
		// The weak reference does not keep a finished thread reachable.
		WeakReference weakReference = new WeakReference(thread);
		allThreads.add(weakReference);
		stackTraceMap.put(weakReference, stackTrace);
	}

	/**
	 * Remove a thread and its creation stack trace.
	 *
	 * @param thread the thread to remove
	 */
	void remove(Thread thread)
	{
		WeakReference removedReference = null;
		for (Iterator i = allThreads.iterator(); i.hasNext();)
		{
			WeakReference weakReference = (WeakReference) i.next();
			// Compares by identity. A cleared reference yields null, so remove(null) drops the
			// first cleared entry.
			if ((Thread) weakReference.get() == thread)
			{
				removedReference = weakReference;
				break;
			}
		}
		if (removedReference != null)
		{
			allThreads.remove(removedReference);
			stackTraceMap.remove(removedReference);
		}
	}

	/**
	 * Print the threads and their stack traces to stdout, so that the user
	 * can see what state things are in.
	 */
	void debugPrint()
	{
		System.out.println(bar);
		for (Iterator i = allThreads.iterator(); i.hasNext();)
		{
			WeakReference weakReference = (WeakReference) i.next();
			Thread thread = (Thread) weakReference.get();
			if (thread != null)
			{
				String stackTrace = (String) stackTraceMap.get(weakReference);
				System.out.println("Thread " + thread + (stackTrace != null ? stackTrace : ""));
			}
			else
				System.out.println("(Thread weak reference missing.)");
		}
		System.out.println(bar);
	}

	ArrayList allThreads;
	HashMap stackTraceMap;
	static final String bar = "==========================";
}
