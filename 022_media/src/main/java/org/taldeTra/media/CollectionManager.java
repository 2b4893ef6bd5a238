/*
 * Keeps one shared manager that finds or creates the media app's top-level collection for a media
 * type in the information service, then installs a list model for it on a JList. loadCollections
 * calls getCollections directly when that type was loaded before, and otherwise hands the call to
 * an AsynchLoader thread and returns null. getCollections fills the shared fields infoColl,
 * userHandle and model and marks the type as loaded. The other getters read those fields, so they
 * reflect whichever type was loaded last.
 */
package org.taldeTra.media;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InfoCollection;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.information.models.CollectionQuery;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.models.ModelLoader;

public class CollectionManager implements MediaConstants {
	/**
	 * Indexed by the mediaType value given to getCollections, so the order of these names must
	 * follow the numeric media type values.
	 */
	public static final String[] MEDIA_APP_COC_NAMES = new String[] {
		"MEDIA_APP_COLLECTION_COC_AUDIO",
		"MEDIA_APP_COLLECTION_COC_IMAGE",
		"MEDIA_APP_COLLECTION_COC_VIDEO"
	};

	/**
	 * Created on the first getInstance call and returned on every later one.
	 */
	private static CollectionManager manager = null;

	private InfoCollection infoColl;

	private Handle userHandle;

	private ListCellDataModel model;

	private int currentMediaType;

	/**
	 * One flag per media type, indexed by mediaType; a value outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException here and in loadCollections.
	 */
	private boolean[] collectionsLoaded = new boolean[3];

	public static CollectionManager getInstance() {
		if (manager == null)
			manager = new CollectionManager();
		return manager;
	}

	private CollectionManager() {
	}

	public InfoCollection getCollection() {
		return infoColl;
	}

	public Handle getUserHandle() {
		return userHandle;
	}

	/**
	 * Returns the collections directly if they are already loaded, otherwise
	 * starts a loader to load them in its own thread and returns null.
	 */
	public ListCellDataModel loadCollections(AsynchCallbacks callbacks,
			int mediaType, JList listUI) {
		// A loaded type is served on the caller's thread with the installed model; otherwise the
		// loader thread installs the model on listUI later.
		if (collectionsLoaded[mediaType]) {
			return getCollections(callbacks, mediaType, listUI);
		} else {
			AsynchLoader loader = new AsynchLoader();
			loader.startLoad(callbacks, mediaType, listUI);
			return null;
		}
	}

	/**
	 * Adds to infoColl the handle of the first tuple whose "name" attribute equals collectionName,
	 * then stops; if nothing matches, nothing is added. Errors are printed rather than rethrown,
	 * so one failed lookup does not stop the next add.
	 */
	private void addCollectionToCollection(Collection coll, String collectionName) {
		try {

			Iterator iterator = coll.iterator();
			while (iterator.hasNext()) {
				Tuple tuple = (Tuple) iterator.next();
				Handle h = tuple.getHandle();
				if (h.getAttribute("name").equals(collectionName)) {
					infoColl.add(h);
					return;
				}
			}
		} catch (IllegalArgumentException ie) {
			System.out
					.println("CollectorManager.addCollectionToCollection(), "
							+ "IllegalArgumentException: " + ie.getMessage());
		} catch (InformationServiceException ise) {
			System.out
					.println("CollectorManager.addCollectionToCollection(), "
							+ "InformationServiceException: "
							+ ise.getMessage());
		}
	}

	public synchronized ListCellDataModel getCollections(AsynchCallbacks callbacks,
			int mediaType, JList listUI) {
		// Cleared first, so a failed lookup cannot leave the previous type's collection in place.
		infoColl = null;
		userHandle = null;
		String newTemp = "";
		String mruTemp = "";
		String mfuTemp = "";
		// For an unsupported type the three system names stay empty, but the lookup below still
		// indexes MEDIA_APP_COC_NAMES with mediaType.
		switch (mediaType) {
		default:
			System.out.println("CollectionManager: unsupported media type");
			break;
		case MEDIA_TYPE_AUDIO: // audio
			newTemp = "SYS_AUDIO_LIB";
			mruTemp = "SYS_AUDIO_MRU";
			mfuTemp = "SYS_AUDIO_MFU";
			break;
		case MEDIA_TYPE_IMAGE: // image
			newTemp = "SYS_IMAGE_LIB";
			mruTemp = "SYS_IMAGE_MRU";
			mfuTemp = "SYS_IMAGE_MFU";
			break;
		case MEDIA_TYPE_VIDEO: // video
			newTemp = "SYS_VIDEO_LIB";
			mruTemp = "SYS_VIDEO_MRU";
			mfuTemp = "SYS_VIDEO_MFU";
		}

		try {

			// we are only interested in resultSet of the following type:
			String mediaType01 = "application/vnd.taldetra.collection";

			InformationService information = (InformationService) TaldeTraPlatform
					.getService(InformationService.class);
			Collection resultSet = information.getResultSet(mediaType01);

			if (resultSet != null) {
				Iterator iterator = resultSet.iterator();
				while (iterator.hasNext()) {
					Tuple tuple = (Tuple) iterator.next();
					// Overwritten for each tuple, so when no name matches it holds the last
					// tuple's handle until the create below replaces it.
					userHandle = tuple.getHandle();

					// check if user's top-level collection exists
					if (userHandle.getAttribute("name").equals(
							MEDIA_APP_COC_NAMES[mediaType])) {
						infoColl = (InfoCollection) userHandle
								.getTypedObject(InfoCollection.class);
						break;
					}

				}

				// No top-level collection exists yet, so one is created for this type and linked
				// to the system library, MRU and MFU collections found in the same result set.
				if (infoColl == null) {

					Properties prop = new Properties();
					prop.setProperty("name", MEDIA_APP_COC_NAMES[mediaType]);
					prop.setProperty("mime-types", mediaType01);

					// create the media app's top-level collection
					userHandle = information.create(mediaType01,
							2, prop);
					infoColl = (InfoCollection) userHandle
							.getTypedObject(InfoCollection.class);

					// add the three system top-level collections (library,
					// MRU, MFU) to the media app's top-level collection
					addCollectionToCollection(resultSet, newTemp);

					addCollectionToCollection(resultSet, mruTemp);

					addCollectionToCollection(resultSet, mfuTemp);

				}

				// The flag is set once a result set was returned. If an exception is thrown
				// earlier, it stays unset, and the next loadCollections call retries on a thread.
				collectionsLoaded[mediaType] = true;
				currentMediaType = mediaType;

				List<String> neednames = new ArrayList<String>();

				String tempq = "application/vnd.taldetra.collection; name=="
						+ MEDIA_APP_COC_NAMES[mediaType];

				neednames.add(tempq);

				if (infoColl != null) {
					// Installs a CollectionQuery over userHandle on listUI and keeps the model for
					// getUserCreatedCollectionsFromModel.
					model = (ListCellDataModel) ModelLoader
							.installModel(new CollectionQuery(userHandle,
									CollectionCellAdapter.INSTANCE, null, null),
									listUI);
					return model;
				} else
					return null;
			} else
				return null;
		} catch (IllegalArgumentException ie) {
			System.out.println("CollectionManager.getCollections, "
					+ "IllegalArgumentException: " + ie.getMessage());

			return null;
		} catch (InformationServiceException ise) {
			System.out
					.println("CollectionManager.getCollections, "
							+ "InformationServiceException: "
							+ ise.getMessage());

			return null;
		}
	}

	public int getCurrentMediaType() {
		return currentMediaType;
	}

	public boolean isCollectionsLoaded(int mediaType) {
		return collectionsLoaded[mediaType];
	}

	/**
	 * Return a list of all the user created collections. Excludes all System
	 * created collections.
	 */
	public List getUserCreatedCollections() {
		// Reads infoColl, so getCollections must have set it first; while it is null, the
		// getHandles call throws NullPointerException.
		List ret = new ArrayList();
		try {

			Collection handles = infoColl.getHandles();
			Iterator iter = handles.iterator();
			while (iter.hasNext()) {
				Handle tempH = (Handle) iter.next();

				boolean isUserCollection = MediaUtil
						.isUserCreatedCollection(tempH);

				if (isUserCollection) {
					ret.add(tempH);

				}

			}
		} catch (InformationServiceException ex) {
			ex.printStackTrace();
		}

		return ret;
	}

	public List getUserCreatedCollectionsFromModel() {
		List ret = new ArrayList();
		int count = 0;
		// Filters the installed list model rather than the service collection, so getCollections
		// must have installed one. Since count always equals ret.size(), each add appends.
		ListCellDataModel collections = model;

		for (int i = 0; i < collections.getSize(); i++) {
			Object tempObj = collections.getElementAt(i);
			Handle coll = (Handle) tempObj;
			boolean isUserCollection = MediaUtil.isUserCreatedCollection(coll);

			if (isUserCollection) {
				ret.add(count++, coll);
			}

		}
		return ret;

	}

	/**
	 * An inner class, so run works on the enclosing manager; the synchronized getCollections makes
	 * concurrent loaders run one after another. The returned model is dropped here, and the model
	 * field keeps it.
	 */
	public class AsynchLoader extends Thread {
		private JList listUI;

		private AsynchCallbacks callbacks;

		private int mediaType;

		public void startLoad(AsynchCallbacks callbacks, int mediaType,
				JList listUI) {
			this.callbacks = callbacks;
			this.mediaType = mediaType;
			this.listUI = listUI;

			setPriority(Thread.NORM_PRIORITY);
			start();
		}

		public void run() {
			getCollections(callbacks, mediaType, listUI);
		}
	}

}
