/*
 * Loads one contact photo on a background thread, scaled to a bounding box, and tells registered
 * listeners when it is done. The state moves from NOT_STARTED_YET through LOADING_IN_PROGRESS to
 * LOAD_FINISHED. Changing the URI or the box resets the state, so the next startLoading fetches
 * again. A load whose URI or box changes while it runs is discarded rather than stored or
 * announced.
 */
package org.taldeTra.phone.components;

import java.awt.Dimension;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.swing.Icon;

import org.taldeTra.phone.home.StartupXlet;
import org.taldeTra.phone.utils.CallUtils;

public class ImageLoader
 {
	protected static final boolean DEBUG = false;	

	
	public static final int NOT_STARTED_YET = 1;
	public static final int LOADING_IN_PROGRESS = 2;
	public static final int LOAD_FINISHED = 3;

		
	protected String myURI = null;
	/**
	 * Default of 64 by 64 until setBoundingBox changes it.
	 */
	protected Dimension myImageBoundingBox = ourDefaultBoundingBox;
	protected int myState = NOT_STARTED_YET;
	
	protected Icon myLoadedImage = null;
	protected Thread myLoadingThread = null;
	protected Vector myListeners = new Vector();
	
	
	protected static final Dimension ourDefaultBoundingBox = new Dimension(64, 64);
	

	public void addLoadFinishedListener(ImageLoadListener listener)
	{
		synchronized (myListeners)
		{
			if (myListeners.contains(listener) == false)
				myListeners.add(listener);
		}	
	}
	
	
	protected void handleLoadedImage(Icon image)
	{
		synchronized (myListeners)
		{
			// The count is taken once; notification runs while holding the listener lock, so add
			// and remove calls wait until every listener has been told.
			for (int listenerCount = myListeners.size(), i = 0; i < listenerCount; i++)
			{
				ImageLoadListener listener = (ImageLoadListener)myListeners.elementAt(i);
				listener.handleLoadedImage(image);
			}
		}
	}
	

	public void removeLoadFinishedListener(ImageLoadListener listener)
	{
		synchronized (myListeners)
		{
			if (myListeners.contains(listener))
				myListeners.remove(listener);
		}
	}

	
	public int getState()
	{
		return myState;
	}
	
	
	public Icon getImage()
	{
		return myLoadedImage;
	}

	
	public synchronized void setImageURI(String URI)
	{
		if (URI == null)
		{
			// Clearing a URI that was set forces a new load; clearing one already null, or setting
			// the same URI again, keeps the state, so a finished load is not repeated.
			if (myURI != null)		// was set and is now cleared
				myState = NOT_STARTED_YET;
		}
		else if (myURI == null || !myURI.equals(URI)) // reload only when the URI changes
			myState = NOT_STARTED_YET;
		myURI = URI;
	}
	

	public void setImageUriFromContact(Contact contact)
	{
		if (contact == null)
		{
			setImageURI(null);
		}
		else
		{
			String photoURI = CallUtils.getUrlOfContactsPhoto(contact);
			setImageURI(photoURI);
		}
	}
	
	
	public synchronized void setBoundingBox(Dimension newBoundingBox)
	{
		Dimension d = newBoundingBox;
		// Null means the 64 by 64 default; only a real change of width or height resets the state.
		if (d == null)
			d = ourDefaultBoundingBox;
		if (d.width != myImageBoundingBox.width ||
			d.height != myImageBoundingBox.height)
		{
			myImageBoundingBox = d;
			myState = NOT_STARTED_YET;
		}
	}
	
	
	public void startLoading(String threadName)
	{
		// Runs one step below the phone app's default thread priority.
		startLoading(threadName,
			StartupXlet.getPhoneAppDefaultThreadPriority() - 1);
	}
	
	
	public synchronized void startLoading(String threadName, int threadPriority)
	{
		if (myState == LOADING_IN_PROGRESS)
			return;
		
		if (myState == LOAD_FINISHED)
			return;

		// With no URI, the load finishes at once and listeners get null on the calling thread,
		// without starting a thread.
		if (myURI == null)
		{
			myState = LOAD_FINISHED;
			handleLoadedImage(null);
			return;
		}
		
		// Copies are taken under the lock so later setter calls cannot change what this thread
		// fetches.
		final String uri = myURI;
		final Dimension box = myImageBoundingBox;
		myLoadingThread = new Thread(threadName)
		{
			public void run()
			{
				Icon image = CallUtils.getIconFromURL(uri, box);
				synchronized (ImageLoader.this)
				{
					// A newer thread has replaced this one, so this result is dropped.
					if (myLoadingThread != this)
						return;
					myLoadingThread = null;
					// A setter reset the state during the fetch, so the image belongs to an old
					// URI or box and is not kept.
					if (myState != LOADING_IN_PROGRESS)
						return;
					myLoadedImage = image;
					myState = LOAD_FINISHED;
				}
				// Listeners are called outside the loader's own lock.
				handleLoadedImage(image);
			}
		};
		myLoadingThread.setPriority(threadPriority);
		myState = LOADING_IN_PROGRESS;
		myLoadingThread.start();
	}
}
