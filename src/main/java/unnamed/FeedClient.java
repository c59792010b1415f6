package unnamed;

import com.veltenia.cookbook.AbstractCookbookMIDlet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Class FeedClient manages requests for rss feeds, images and versions,
 * and notifies the waiting screens when replies arrive.
 */
public final class FeedClient extends MessageQueue {
	private final ImageCache store;
                                                                         private final AbstractCookbookMIDlet midlet;
 
	/**
	 * Ids of images requested and not yet answered, each stored as both key and value.
	 */
	private Hashtable pendingImages;

	/** The feeds indexed by feed id. */
	private Hashtable feeds;

	/** A table of versions we know about. */
	private Hashtable feedVersions;

	/**
	 * Screens waiting for a reply, each stored with its user data.
	 */
	private Vector queuedRequests;

	/**
	 * Instantiates a new feed client.
	 * 
	 * @param imageCache
	 *            the store to put downloaded images into
	 * @param url
	 *            the url passed to the queue
	 * @param cookbookMidlet
	 *            the midlet
	 */
	public FeedClient(final ImageCache imageCache, final String url,
			AbstractCookbookMIDlet cookbookMidlet) {
		super(url, cookbookMidlet);
		this.store = imageCache;
                                                                                this.midlet = cookbookMidlet;

		pendingImages = new Hashtable();
		feeds = new Hashtable();
		feedVersions = new Hashtable();
		queuedRequests = new Vector();

		MessageSerializer serializer = new MessageSerializer();
		// Each name is bound to a numeric id and a type byte used in encoding. Changing either
		// changes the encoded form of every message that uses that field.
		serializer.register(new RecordField("feedget", 0, (byte) 0));
		serializer.register(new RecordField("feedreply", 1, (byte) 0));
		serializer.register(new RecordField("imageget", 2, (byte) 0));
		serializer.register(new RecordField("imagereply", 3, (byte) 0));
		serializer.register(new RecordField("item", 4, (byte) 0));
		serializer.register(new RecordField("link", 5, (byte) 1));
		serializer.register(new RecordField("title", 6, (byte) 1));
		serializer.register(new RecordField("desc", 7, (byte) 1));
		serializer.register(new RecordField("image", 8, (byte) 1));
		serializer.register(new RecordField("id", 9, (byte) 1));
		serializer.register(new RecordField("stats", 10, (byte) 0));

		TypedField[] pageFields = { new TypedField("viewname", 1),
				new TypedField("viewtime", 3), new TypedField("viewcount", 2), };

		serializer.register(new RecordField("page", 11, (byte) 4, pageFields));
		serializer.register(new RecordField("imagedata", 12, (byte) 5));
		serializer.register(new RecordField("width", 13, (byte) 2));
		serializer.register(new RecordField("height", 14, (byte) 2));
		serializer.register(new RecordField("user", 15, (byte) 1));
		serializer.register(new RecordField("feedid", 16, (byte) 1));
		serializer.register(new RecordField("versionget", 17, (byte) 0));
		serializer.register(new RecordField("versionreply", 18, (byte) 0));
		serializer.register(new RecordField("url", 20, (byte) 1));
		serializer.register(new RecordField("message", 21, (byte) 1));
		serializer.register(new RecordField("new", 22, (byte) 2));

		// The custom stats fields use ids from 102 up, apart from the feed fields.
		serializer.register(new RecordField("customStatsMealTopList", 102, (byte)0));
		serializer.register(new RecordField("customStatsMeal", 103,  (byte) 4,
				new TypedField[] {
					new TypedField("customStatsMealName", 1),
					new TypedField("customStatsMealViewCount", 2), }));
		serializer.register(new RecordField("customStatsMealFavourites", 104, (byte)0));
		serializer.register(new RecordField("customStatsUserId", 105, (byte)1));
		
		// The shared stats fields are added to the same serializer before it replaces the
		// inherited one.
		MessageQueue.registerStats(serializer);

		this.serializer = serializer;
	}

	public final boolean handleReply(final ElementBuilder reply) {
		final String rt = reply.name;

		if ("feedreply".equals(rt)) {
			storeFeed(reply);
			// A feed reply also wakes waiting screens, just as an image reply does.
			flushImageQueue();
		} else if ("imagereply".equals(rt)) {
			storeImage(reply);
			flushImageQueue();
		} else if ("versionreply".equals(rt)) {
			storeVersion(reply);
			flushVersionQueue();
		}

		// Every reply type returns false. Unknown types are ignored.
		return false;
	}

	/**
	 * Store image. Stores the image data under a rss prefixed identifier, or
	 * an empty image if no data came back.
	 * 
	 * @param imageReply
	 */
	private void storeImage(final ElementBuilder imageReply) {
		final byte[] data = (byte[]) imageReply.getField("imagedata").value;
		final String imageId = (String) imageReply.getField("id").value;

		// The key "rss:" + id is the one fetchImageOrQueue looks up. Empty data registers
		// "/empty.png" under it, so a later lookup finds an image and does not ask again.
		if (data.length > 0) {
			store.registerBytes("rss:" + imageId, data);
		} else {
			store.registerUrl("rss:" + imageId, "/empty.png");
		}

		removePending(imageId);
	}

	private void flushVersionQueue() {
		// The queue is swapped before screens are notified. A screen that queues again during its
		// callback lands in the new vector and is not visited in this pass.
		Vector q = queuedRequests;
		queuedRequests = new Vector();

		for (int i = 0; i < q.size(); i++) {
			Object[] o = (Object[]) q.elementAt(i);
			((MealPlannerScreen) o[0]).onVersionFetched();
		}
	}

	/**
	 * Flush image queue. Notifies all waiting screens.
	 */
	private void flushImageQueue() {
		Vector q = queuedRequests;
		queuedRequests = new Vector();

		for (int i = 0; i < q.size(); i++) {
			Object[] o = (Object[]) q.elementAt(i);
			((MealPlannerScreen) o[0]).onImageUpdated();
		}
	}

	/**
	 * Any failed slot clears every pending id, so the next fetch asks again for each missing
	 * image. All waiting screens are notified. A slot with a listener (stats) is also told and
	 * cleared by the base class.
	 */
	public final void failSlot(String reason, int slot) {
		if (listeners[slot] != null) {
			super.failSlot(reason, slot);
		}
		pendingImages.clear();
		flushImageQueue();
	}

	/**
	 * Store feed.
	 * 
	 * @param feedReply
	 *            the feed
	 */
	private void storeFeed(final ElementBuilder feedReply) {
		final ElementBuilder[] children = feedReply.children;
		// Sized for all children, then trimmed to the item count. Children of other types are
		// dropped.
		final FeedFieldRegistrar[] tmpItems = new FeedFieldRegistrar[children.length];
		int count = 0;

		for (int i = 0; i < children.length; i++) {
			if ("item".equals(children[i].name)) {
				tmpItems[count++] = new FeedFieldRegistrar(children[i]);
			}
		}

		final FeedFieldRegistrar[] items = new FeedFieldRegistrar[count];
		System.arraycopy(tmpItems, 0, items, 0, count);

		final String key = (String) feedReply.getField("id").value;
		final FeedData d = new FeedData(key, items);
		feeds.put(key, d);
		removePending(key);
	}

	/**
	 * Store version under its feed id.
	 * 
	 * @param versionReply
	 *            the version
	 */
	private void storeVersion(final ElementBuilder versionReply) {
		final String feedid = (String) versionReply.getField("feedid").value;
		final MessageInfo info = new MessageInfo(versionReply);
		// A later reply for the same feedid replaces the stored version.
		feedVersions.put(feedid, info);
	}

	/**
	 * Removes the pending.
	 * 
	 * @param feedId
	 *            the feed id
	 */
	private void removePending(String feedId) {
		pendingImages.remove(feedId);
	}

	/**
	 * Queue a request.
	 * 
	 * @param screen
	 *            the screen
	 * @param userData
	 *            the user data passed with the request
	 */
	private void queueRequest(final MealPlannerScreen screen, final Object userData) {
		if (!isQueued(screen, userData)) {
			queuedRequests.addElement(new Object[] { screen, userData });
		}
	}

	/**
	 * Checks if is queued.
	 * 
	 * @param screen
	 *            the screen
	 * @param userData
	 *            the user data passed with the request
	 * 
	 * @return true, if is queued
	 */
	private boolean isQueued(final MealPlannerScreen screen, final Object userData) {
		for (int i = 0; i < queuedRequests.size(); i++) {
			final Object[] o = (Object[]) queuedRequests.elementAt(i);

			// Both the screen and the user data are compared by identity, so equal but distinct
			// objects make separate entries.
			if (o[0] == screen && (userData == o[1])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Mark pending.
	 * 
	 * @param imageId
	 *            the image id
	 */
	private void markPending(String imageId) {
		pendingImages.put(imageId, imageId);
	}

	/**
	 * Checks if is pending.
	 * 
	 * @param imageId
	 *            the image id
	 * 
	 * @return true, if is pending
	 */
	private boolean isPending(String imageId) {
		// Hashtable.contains searches values. That works here only because markPending stores the
		// id as the value too.
		return pendingImages.contains(imageId);
	}

	/**
	 * Gets the locally known version of the feed.
	 * 
	 * @param feedId
	 *            the feed id
	 * 
	 * @return the version
	 */
	private MessageInfo getVersion(String feedId) {
		return (MessageInfo) feedVersions.get(feedId);
	}

	/**
	 * Request a version update if no version of the feed is known yet.
	 * 
	 * @param feedId
	 *            the feed id
	 * @param key
	 *            the unique identifier for the requesting object.
	 * @param screen
	 *            the screen
	 * @param userData
	 *            the object
	 * 
	 * @return the known version, or null
	 */
	public final MessageInfo fetchVersion(final String feedId,
			final String key, final MealPlannerScreen screen, final Object userData) {

		// 1. Try to get an object matching this id
		MessageInfo version = getVersion(feedId);

		// 2. We don't have the object cached, check with the server
		if (version == null) {
			// Ask the server for the version
			final ElementBuilder set = new ElementBuilder("versionget");
			set.addChild(new ElementBuilder("feedid").setValue(feedId));
			set.addChild(new ElementBuilder("id").setValue(key));

			// 3. Queue the request so we can notify the ui of version changes.
			if (screen != null) {
				queueRequest(screen, userData);
			}

			// Version requests are not marked pending, so each call made before the reply arrives
			// sends another request.
			enqueue(null, null, set, 60000L, 0);
		}

		return version;
	}

	/**
	 * Fetch image.
	 * 
	 * @param feedId
	 *            the feed id
	 * @param imageId
	 *            the image id
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @param screen
	 *            the screen
	 * @param userData
	 *            the user data passed with the request
	 * 
	 * @return the tiled image
	 */
	public final TiledImage fetchImage(final String feedId,
			final String imageId, final int width, final int height,
			final MealPlannerScreen screen, final Object userData) {
		return fetchImageOrQueue(feedId, imageId, width, height, screen, userData,
				true);
	}

	/**
	 * Fetch image or queue request.
	 * 
	 * @param feedId
	 *            the feed id
	 * @param screen
	 *            the screen to notify of changes
	 * @param userData
	 *            the user data passed with the request
	 * @param forceQueue
	 *            whether to request the image if it is not cached.
	 * 
	 * @return the tiled image
	 */
	public final TiledImage fetchImageOrQueue(final String feedId,
			final String imageId, final int width, final int height,
			final MealPlannerScreen screen, final Object userData,
			final boolean forceQueue) {
		// 1. Try to find a tiled image
		TiledImage image = store.getImage("rss:" + imageId);

		// 2. No image cached, download an image from the server.
		if (image == null) {
			// With forceQueue false this only checks the cache and never requests or queues.
			if (forceQueue) {
				// The screen is queued even when the image is already pending, so every waiting
				// screen is notified.
				queueRequest(screen, userData);

				// 3. Only ask for the image if it is not pending.
				if (!isPending(imageId)) {
					markPending(imageId);

					// Ask the server for the image
					final ElementBuilder set = new ElementBuilder("imageget");
					set.addChild(new ElementBuilder("feedid").setValue(feedId));
					set.addChild(new ElementBuilder("id").setValue(imageId));
					set.addChild(new ElementBuilder("width").setValue(new Integer(
							width)));
					set.addChild(new ElementBuilder("height")
							.setValue(new Integer(height)));
					enqueue(null, null, set, 60000L, 0);

					// Image requests are flushed at once; version requests only go out with the
					// next flush.
					flush();
				}
			}
		}

		return image;
	}

	public final void onStatsBuilt(ElementBuilder parent) {
		// The children are added in this order: user id, top meals, favourites.
		addUserId(parent);
		addTopMeals(parent);
		addFavourites(parent);
	}

	/**
	 * Adds the (at most 10) most viewed meals.
	 */
	private void addTopMeals(ElementBuilder parent) {
		Vector v = midlet.mealCounters;

		// Holds at most 10 entries. Each entry of mealCounters is {String name, Integer views}.
		Object[][] ar = new Object[v.size()<10?v.size():10][2];
		int count = 0;

		for (int i = 0; i < v.size(); i++) {
			Object[] o = (Object[])v.elementAt(i);
			String name = (String) o[0];
			int views = ((Integer)o[1]).intValue();

			// Once full, an entry with a higher view count replaces the current lowest; ties keep
			// the existing one. For example, if the lowest held count is 3, a 5 replaces it and a
			// 3 does not.
			if (count >= ar.length) {
				int min = Integer.MAX_VALUE;
				int minIndex = 0;

				for (int j = 0; j < count; j++) {
					int heldViews = ((Integer) ar[j][1]).intValue();

					if (heldViews < min) {
						min = heldViews;
						minIndex = j;
					}
				}

				if (min < views) {
					ar[minIndex] = new Object[] { name, new Integer(views), };

					if (count < ar.length) {
						count++;
					}
				}
			} else {
				// Until the table is full, the vector's own arrays are stored rather than copies.
				ar[count++] = o;
			}
		}

		ElementBuilder top = new ElementBuilder("customStatsMealTopList");

		// The top list is sent unsorted, in table order.
		for (int i = 0; i < count; i++) {
			Object[] o = ar[i];
			ElementBuilder t = new ElementBuilder("customStatsMeal");
			t.addField("customStatsMealName", o[0]);
			t.addField("customStatsMealViewCount", o[1]);
			top.addChild(t);
		}

		parent.addChild(top);
	}

	private void addFavourites(ElementBuilder parent) {
		ElementBuilder top = new ElementBuilder("customStatsMealFavourites");

		for (Enumeration e = midlet.favourites.elements(); e
				.hasMoreElements();) {
			SavedItem f = (SavedItem) e.nextElement();
			ElementBuilder t = new ElementBuilder("customStatsMeal");
			// Favourites carry only the name, with no view count.
			t.addField("customStatsMealName", f.name);
			top.addChild(t);
		}

		parent.addChild(top);
	}

	private void addUserId(ElementBuilder parent) {
		ElementBuilder uid = new ElementBuilder("customStatsUserId");
		uid.setValue(midlet.selectedKey);
		parent.addChild(uid);
	}
}
