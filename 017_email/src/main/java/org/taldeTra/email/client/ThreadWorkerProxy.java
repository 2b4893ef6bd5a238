package org.taldeTra.email.client;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs Runnables as threads in the background, keeping
 *   a reference to currently running threads. Also contains
 *   a meta thread that finishes when all threads are finished.
 *    
 */
class ThreadWorkerProxy
{
    final private Set workerThreads = Collections.synchronizedSet( new HashSet() );
    static private ThreadWorkerProxy proxyThread = null;
    
    private  ThreadWorkerProxy()
    {}
    
    
    /**
     * Creates the single shared instance on first call.
     */
    static ThreadWorkerProxy getInstance()
    {
      if( null == proxyThread )
      {
        proxyThread = new ThreadWorkerProxy();
      }
      
      return proxyThread;
    }
    
    public boolean isEmpty()
    {
      return workerThreads.isEmpty();
    }

    /**
     * Spawns and adds a new thread that runs run.
     */
    public void add( final Runnable run )
    {
      final Thread th = new Thread( run );
      runRunner( th );
    }
    
    /**
     * Spawn a thread that Thread.sleep's until all
     *    threads added to it are dead. 
     */
    public Thread joiner()
    {
      final Thread joinMeta = new Thread( new Runnable(){
        public void run()
        {
          // Polls every 100 ms rather than joining, so workers added later are still waited for.
          // Interrupts are swallowed, so only an empty set ends the loop, about 100 ms after it is
          // seen empty.
          while( true )
          {
            try
            {
              Thread.sleep( 100 );
            }
            catch ( InterruptedException e ) 
            {
            }
            
              // check thread status here
            if( workerThreads.isEmpty() ) return;
          }
        }
      });
      joinMeta.setPriority( Thread.MIN_PRIORITY );
      joinMeta.start();
      return joinMeta;
    }
    
    // add a thread to be running and joined
    private void runRunner( final Thread worker )
    {
      // The worker joins the set before it starts, so isEmpty is false as soon as add returns,
      // even if the run ends at once.
      workerThreads.add( worker );
      worker.setPriority( Thread.NORM_PRIORITY );
      worker.start();
      // Each worker gets one companion thread that waits for it to die and then drops it from the
      // set. If that wait is interrupted, the worker stays in the set.
      final Thread joinThread = new Thread( new Runnable()
      {
        public void run()
        {
            try
          {
            worker.join();
            workerThreads.remove( worker );
          } catch ( InterruptedException e )
          {
            e.printStackTrace();
          }
        }
        
      });
      joinThread.setPriority( Thread.NORM_PRIORITY );
      joinThread.start();
    }
  }
