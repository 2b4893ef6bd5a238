package org.taldeTra.notes;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * ThreadWorkerProxy runs tasks in separate threads and keeps track of the
 * threads still running, so the Xlet can tell whether work is pending before
 * it is destroyed.
 */
class ThreadWorkerProxy {

	/**
	 * Synchronized because workers are added, removed and checked from the caller, companion and
	 * joiner threads.
	 */
	private final Set workerThreads = Collections
			.synchronizedSet(new HashSet());

	private static ThreadWorkerProxy proxyThread = null;

	private ThreadWorkerProxy() {
	}

	/**
	 * A single shared instance, created on first use.
	 */
	static ThreadWorkerProxy getInstance() {
		if (null == proxyThread) proxyThread = new ThreadWorkerProxy();
		return proxyThread;
	}

	public boolean isEmpty() {
		return workerThreads.isEmpty();
	}

	/**
	 * Add a new task to complete in a separate thread.
	 * 
	 * @param runnable
	 *            The task to run asynchronously.
	 */
	public void add(final Runnable runnable) {
		Thread t = new Thread(runnable);
		runRunner(t);
	}

	/**
	 * Start a thread that ends once all worker threads have ended, so that
	 * callers can join it.
	 * 
	 * @return The <tt>Thread</tt> object created to join.
	 */
	public Thread joiner() {
		// Polls every 100 ms at minimum priority and ends once no worker remains.
		Runnable joiner = new Runnable() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(100);
					}
					catch (InterruptedException ex) {}
					if (workerThreads.isEmpty()) break;
				}
			}
		};

		Thread jointhread = new Thread(joiner);
		jointhread.setPriority(Thread.MIN_PRIORITY);
		jointhread.start();

		return jointhread;
	}

	/**
	 * Starts the worker and a companion thread that removes the worker
	 * from the active thread list upon completion.
	 * @param worker
	 *            The associated <code>Thread</code> to remove from the list.
	 */
	private void runRunner(final Thread worker) {

		// The worker is added before it starts, so isEmpty can never miss a running worker.
		workerThreads.add(worker);

		worker.setPriority(Thread.NORM_PRIORITY);
		worker.start();

		Runnable endtask = new Runnable() {
			public void run() {
				// Wait for the worker, then drop it from the list
				try {
					// If this companion is interrupted, the worker stays in the set and isEmpty
					// stays false.
					worker.join();
					workerThreads.remove(worker);
				}
				catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		};
		Thread endthread = new Thread(endtask);
		endthread.setPriority(Thread.NORM_PRIORITY);
		endthread.start();
	}

}
