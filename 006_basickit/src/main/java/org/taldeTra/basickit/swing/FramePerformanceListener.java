/*
 * Prints elapsed-time marks to standard error when internal frames open or activate. All instances
 * share one static stack of timers: each new listener pushes a timer, and the static methods
 * report from the top one, so nested phases can be timed and popped.
 */
package org.taldeTra.basickit.swing;

import java.util.EmptyStackException;
import java.util.Stack;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Reports timing of internal frame open and activation events to standard error.
 */
public class FramePerformanceListener extends InternalFrameAdapter
{
    private final static Stack timers = new Stack();

    public FramePerformanceListener()
    {
        super();
        FramePerformanceListener.timers.push(TimerUtil.createTimerUtil());
    }

    public void internalFrameOpened(final InternalFrameEvent e)
    {
        System.err.println("frameOpened: " + showDelta());
    }

    public void internalFrameActivated(final InternalFrameEvent e)
    {
        System.err.println("frameActivated: " + showDelta());
    }

    public final static String popDelta()
    {
        // Removes the top timer and reports its mark; an empty stack throws EmptyStackException
        // here.
        return ((TimerUtil) FramePerformanceListener.timers.pop()).showDelta();
    }

    public final static String pushDelta()
    {
        // Reports the top timer without resetting its mark, then starts a new nested timer.
        final String result = ((TimerUtil) FramePerformanceListener.timers.peek()).tprint();
        FramePerformanceListener.timers.push(TimerUtil.createTimerUtil());
        return result;
    }

    public final static String showDelta()
    {
        String output = "";
        try
        {
            output = ((TimerUtil) FramePerformanceListener.timers.peek()).showDelta();
        }
        catch (final EmptyStackException esi)
        {
            // With an empty stack the error is printed and an empty string is returned.
            esi.printStackTrace();
        }
        return output;
    }

    /**
     * Measures elapsed time since class load and since the last reported delta.
     */
    private final static class TimerUtil
    {
        /**
         * Set when the nested class is first initialised, on the first createTimerUtil call, so
         * every mark counts from then.
         */
        private final static long genesis = System.currentTimeMillis();

        private long delta = System.currentTimeMillis();

        static TimerUtil createTimerUtil()
        {
            return new TimerUtil();
        }

        public final String showDelta()
        {
            final long now = System.currentTimeMillis();
            final StringBuffer sb = new StringBuffer();
            // Formats total[since last mark]; e.g. 1500 ms since genesis and 200 since the last
            // mark gives 1500[200], then the mark moves to now.
            sb.append(now - TimerUtil.genesis).append("[").append(now - delta).append("]");
            delta = now;
            return sb.toString();
        }

        final String tprint()
        {
            final long now = System.currentTimeMillis();
            final StringBuffer sb = new StringBuffer();
            sb.append(now - TimerUtil.genesis).append("[").append(now - delta).append("]");
            return sb.toString();
        }
    }
}
