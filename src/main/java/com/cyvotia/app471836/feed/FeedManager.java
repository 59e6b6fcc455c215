/*
 * Coordinates loading and refreshing of feeds: UI entry points start a FeedLoadCallBack against
 * the feed store, and update paths download a feed through the provider and merge it into the
 * ORMLite database. getAndMerge does the work for both the blocking update and the AsyncTask
 * update. It looks up the stored Feed by URL, fetches fresh data, creates the Feed row the first
 * time, merges entries through FeedEntryMerger, reloads the non-deleted entries and stamps the
 * update time. The single instance holds the callback of the last loadFeed call so that a newer
 * request can cancel it.
 */
package com.cyvotia.app471836.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.activity.BaseActivity;
import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.feed.callback.FeedLoadCallBack;
import com.cyvotia.app471836.feed.components.Entity;
import com.cyvotia.app471836.feed.components.Feed;
import com.cyvotia.app471836.feed.components.FeedEntity;
import com.cyvotia.app471836.feed.provider.FeedProviderResult;
import com.cyvotia.app471836.orm.IEntity;
import com.cyvotia.app471836.provider.SimpleUrlProvidable;
import com.cyvotia.app471836.section.SectionAdapter;
import com.cyvotia.app471836.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This is a singleton class in charge of
 * entries for a given feed.
 */
public final class FeedManager
{
	/**
	 * Created eagerly; every caller shares this instance and therefore currentCallback.
	 */
	private static final FeedManager instance = new FeedManager();
	public static final FeedManager getInstance()
	{
		return instance;
	}

	/**
	 * Set only by loadFeed; callbacks created by loadAlbum are not stored here, so loadFeed does
	 * not cancel them.
	 */
	private FeedLoadCallBack currentCallback;
	
	
	

	public final FeedLoadCallBack loadFeed(BaseActivity activity, String url, String title, boolean addToHistory)
	{
		LogSystem.getLogger().info("Loading feed [" + url + "]");
		// Touches views, so it must run on the UI thread; the panel switches to the progress
		// indicator before the request starts.
		TextView textPanel = (TextView) activity
				.findViewById(R.id.slider_text);
		textPanel.setText("Loading...");
        View img = activity.findViewById(R.id.slider_refresh);
        View progress = activity.findViewById(R.id.slider_progress);
        progress.setVisibility(View.VISIBLE);
        img.setVisibility(View.GONE);
		
		// A load still in flight is cancelled on both the callback side and the store side before
		// the new one is registered.
		if (currentCallback != null)
		{
			currentCallback.cancel();
			SystemManager.getInstance().getFeedSystem().getFeedStore().cancelLast();
		}
		SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);
		currentCallback = new FeedLoadCallBack(activity,
				url,
				title,
				R.id.feedview,
				R.id.slider,
				10001,
				10006, addToHistory);
		SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, currentCallback);
		return currentCallback;
	}
	
	public final void loadAlbum(BaseActivity activity, String url, String title, boolean addToHistory)
	{
		LogSystem.getLogger().info("Loading album [" + url + "]");
		
		TextView textPanel = (TextView) activity
				.findViewById(R.id.slider_text);
		textPanel.setText("Loading...");
		
		SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);
		// Same flow as loadFeed but targets the album view, and neither cancels nor remembers any
		// earlier request.
		FeedLoadCallBack callback = new FeedLoadCallBack(activity,
				url,
				title,
				R.id.albumview,
				R.id.slider,
				10003,
				10006, addToHistory); 
		SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, callback);
	}
	
	public final Feed loadFeedByUrl(String feedUrl) throws SQLException
	{
		Dao<Feed, String> feedDao = getFeedDao();
		// Returns null when no Feed row has this URL; getAndMerge treats that as a first download.
		return feedDao.queryForFirst(feedDao.queryBuilder().where().eq("url", feedUrl).prepare());
	}
	
	public final Entity loadEntryByUrl(final String entryUrl) throws SQLException
	{
		Dao<Entity, String> entryDao = getFeedEntryDao();
		return entryDao.queryForFirst(entryDao.queryBuilder().where().eq("url", entryUrl).prepare());
	}
	
	public final Dao<Feed, String> getFeedDao() throws SQLException
	{
		OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
		return helper.getDao(Feed.class);
	}
	
	public final Dao<Entity, String> getFeedEntryDao() throws SQLException
	{
		OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
		return helper.getDao(Entity.class);
	}

	/**
	 * Returns the feed's entries minus soft-deleted ones (STATUS_DELETED), newest pubdate first,
	 * ties ordered by creation time.
	 */
	public final List<Entity> loadByFeed(final Feed feed) throws SQLException
	{
		OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
		Dao<Entity, String> entryDao = helper.getDao(Entity.class);
		Dao<FeedEntity, Integer> feDao = helper.getDao(FeedEntity.class);
		QueryBuilder<FeedEntity, Integer> fQB = feDao.queryBuilder();
		fQB.selectColumns("entity_id");
		fQB.where().eq("feed_id", feed.getId());
		QueryBuilder<Entity, String> qb = entryDao.queryBuilder();
		// The subquery yields the entity URLs linked to this feed through FeedEntity.
		qb.where().in("url", fQB).and().ne("status", IEntity.STATUS_DELETED);
		qb.orderBy("pubdate", false);
		qb.orderBy("dateCreated", true);
		return entryDao.query(qb.prepare());
	}
	
	public final Map<String, Entity> loadAsMap(final Feed feed) throws SQLException
	{
		Map<String, Entity> ret = null;
		List<Entity> entries = loadByFeed(feed);
		if (entries != null)
		{
			// Keyed by entry URL in a TreeMap, so iteration follows URL order rather than the
			// pubdate order of loadByFeed.
			ret = new TreeMap<String, Entity>();
			for (Entity entry: entries)
			{
				ret.put(entry.getUrl(), entry);
			}
		}
		return ret;
	}
	
	
	/**
	 * Update the feeds asynchronous.
	 * @param callback default; can be null
	 */
	public final void updateFeedAsync(Context context,
			final String url,
			final ICallback<Feed> callback)
	{
		// The task keeps the context and callback, and an AsyncTask instance can execute only
		// once, so each call builds a new one.
		FeedUpdateTask ts = new FeedUpdateTask(context, callback);
		ts.execute(url); // run as one-off background job off the UI thread
	}

    /**
     * Blocking method to update
     * @param context Should be either an activity or application context
     * @param callback default; can be null
     */
	public final FeedProviderResult updateFeed(Context context, 
			final String url, 
			final ICallback<Feed> callback)
	{
	    // Runs getAndMerge on the calling thread and blocks until the download and merge finish.
	    return getAndMerge(context, url, callback);
	}
	
	private final class FeedUpdateTask extends AsyncTask<String, Void, Feed>
	{
		private ICallback<Feed> callback;
		private Context context;
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards;
		 * getAndMerge never returns null, so the read has a value.
		 */
		private FeedProviderResult presult;
		
		public FeedUpdateTask(Context context, ICallback<Feed> callback)
		{
			this.callback = callback;
			this.context = context;
		}
		@Override
		protected Feed doInBackground(String... params)
		{
			presult = getAndMerge(context, params[0], callback);
			// This is the stored feed set by getAndMerge, or null when nothing was stored.
			return presult.getData();
		}
		
		@Override
		protected void onPostExecute(Feed result)
		{
			if (callback != null)
				callback.onCompleteUI(result, presult.getResult());			
		}
	}
	
	


    /**
     * Helper function
     */
	private final FeedProviderResult getAndMerge(final Context context,
			final String url,
			final ICallback<Feed> callback)
	{
		
		Feed recordedFeed = null;
		FeedProviderResult presult = null;
		try
		{
			// A null here means this URL has never been stored.
			recordedFeed = loadFeedByUrl(url);
			final SimpleUrlProvidable ref = new SimpleUrlProvidable(url);
			// Only the bits under Result.MASK decide success in the check below; other bits of the
			// code do not affect it.
			presult = SystemManager.getInstance().getFeedSystem().getProvider().getData(context, ref, callback);
			// if the result is not an error result
			if ((presult.getResult() & Result.MASK) == Result.SUCCESS)
			{
				if (callback != null)
					callback.onMessage("Saving...");
				Feed downloadedFeed = presult.getData();
				if (downloadedFeed != null)
				{
					if (recordedFeed == null)
					{
						// On a first download, the downloaded Feed object itself is inserted and
						// becomes the stored feed that entries are linked to.
						recordedFeed = downloadedFeed;
						OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
						Dao<Feed, String> feedDao = helper.getDao(Feed.class);
						feedDao.create(recordedFeed);
					}
					List<Entity> entries = downloadedFeed.getEntries();
					FeedEntryMerger m = new FeedEntryMerger(context, recordedFeed);
					// The merger gets recordedFeed, so entries attach to the stored row's id
					// whether it already existed or was just created.
					m.merge(entries, callback);
					
				}
				if (recordedFeed != null)
				{
					// Entries are reloaded from the database, not taken from the download, so the
					// feed holds the merged rows minus soft-deleted ones.
					recordedFeed.setEntries(loadByFeed(recordedFeed));
					recordedFeed.setLastUpdated(new Date());
					getFeedDao().update(recordedFeed);
				}
				// onCompleteImmediate fires on the calling thread; the async path later also calls
				// onCompleteUI.
				if (callback != null)
					callback.onCompleteImmediate(recordedFeed, presult.getResult());
			}
			else
			{
				if (callback != null)
				{
					// Failure codes are reported through onError with the decoded result, and
					// nothing is written to the database.
					callback.onError(new java.lang.Exception("Feed download failed with result [" + Result.decode(presult.getResult()) + "]"), presult.getResult());
				}
			}
		}catch (SQLException e)
		{
			ErrorHandler.handleException(e);
			if (callback != null)
			{
				callback.onError(e, Result.RESULT_FAIL_INTERNAL_ERROR);
			}
		}
		// When a provider result exists, its data is replaced by the stored feed, which may be
		// null. When an exception came before the provider answered, a NOT_FOUND result is built
		// so callers never get null.
		if (presult != null) presult.setData(recordedFeed); 
		else
		{
			presult = new FeedProviderResult();
			presult.setResult(Result.RESULT_FAIL_NOT_FOUND);
		}
		return presult;
	}

	
	/**
	 * Loads the sections for this activity.
	 * Also intializes the onclick action for each section
	 */
	public final void loadSections(BaseActivity activity,
			AdapterView.OnItemClickListener callback)
	{
		// Binds a fresh SectionAdapter to the section list and forwards taps to the given
		// listener.
		final ListView sectionList = (ListView) activity
				.findViewById(R.id.section_list);
		SectionAdapter sectionAdapter = new SectionAdapter(activity);
		sectionList.setAdapter(sectionAdapter);
		sectionList
				.setOnItemClickListener(callback);
		
	}
};
