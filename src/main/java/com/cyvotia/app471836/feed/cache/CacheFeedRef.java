package com.cyvotia.app471836.feed.cache;

import android.content.Context;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.cache.remote.RemoteCachePersistable;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.feed.IFeedRef;
import com.cyvotia.app471836.feed.components.Feed;
import com.cyvotia.app471836.feed.provider.FeedProviderResult;
import com.cyvotia.app471836.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Represents a loadable feed in the FeedCache
 * 
 *
 */
public class CacheFeedRef extends RemoteCachePersistable implements IFeedRef {

	// reference to the details of the data
	private Feed feed;

	private FeedCache cache;

	private String title;


	/* 
	 * (non-Javadoc)
	 * @see com.cyvotia.app471836.feed.IFeedRef#getFeed()
	 */
	public Feed getFeed() {
		return feed;
	}

	/**
	 * The data is loaded if we have a Feed object.  
	 * 
	 * @param context
	 * @return
	 */
	@Override
	public boolean isDataLoaded(Context context) {
		return feed != null;
	}

	/* (non-Javadoc)
	 * @see com.cyvotia.app471836.cache.remote.RemoteCachePersistable#onRemove(android.content.Context, boolean)
	 */
	@Override
	public boolean onRemove(Context context, boolean destroy) {
	
		feed = null;
		
		return super.onRemove(context, destroy);
	}

	/* (non-Javadoc)
	 * @see com.cyvotia.app471836.cache.remote.RemoteCachePersistable#save(android.content.Context)
	 */
	public boolean save(Context context) throws Exception {
		
		// no-op
		return true;
		
	}
	
	/* (non-Javadoc)
	 * @see com.cyvotia.app471836.cache.remote.RemoteCachePersistable#loadFromLocalStore(android.content.Context, com.cyvotia.app471836.event.ICallback)
	 */
	@Override
	protected <T> int loadFromLocalStore(Context context, ICallback<T> callback) {
		
		// Every path below assigns retVal, and the caller reads it as a result code.
		int retVal;
		
		File f = getFile(context);
		
		LogSystem.getLogger().debug("Loading feed from [" + f.getAbsolutePath() + "]");
		
		if (f.exists()) {
			InputStream ins = null;
			
			try {
				
				ins = new FileInputStream(f);
				// url is inherited from the superclass and passed to the reader along with the
				// file contents.
				this.feed = cache.getFeedProvider().getReader().read(url, ins);
				// A feed with no entries is treated like a missing file rather than a successful
				// load.
				if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
					retVal = Result.RESULT_SUCCESS_FILE;

					// parse the Max Feed Life configuration and ensure that we can still use this way
					long maxFileLife = SystemManager.getInstance().getConfigSystem().getSysConfig().getLongProperty("feed.max.life", -1); // default is don't use
					
					// feed.max.life is in milliseconds; zero or the default of -1 turns the age
					// check off.
					if (maxFileLife > 0) {
						// we have a file stored and that store actually has a last modified date
						long lastMod = f.lastModified();
						long now = System.currentTimeMillis();
						long modDiff = now - lastMod;
						
						// Example: with a max life of 3600000, a file written two hours ago gives 7200000 >
						// 3600000, so retVal becomes RESULT_SUCCESS_EXPIRED even though feed stays set.
						if (modDiff > maxFileLife) {
							retVal = Result.RESULT_SUCCESS_EXPIRED;
						}
						
 					}
					
				} else {
					retVal = Result.RESULT_FAIL_NOT_FOUND;
				}
				
			} catch (FileNotFoundException e) {
				
				retVal = Result.RESULT_FAIL_NOT_FOUND;
				ErrorHandler.handleException(e);
				
			} catch (SAXException e) {
				retVal = Result.RESULT_FAIL_BAD_FEED;
				ErrorHandler.handleException(e);
			} catch (DOMException e) {
				retVal = Result.RESULT_FAIL_BAD_FEED;
				ErrorHandler.handleException(e);
			} catch (ParserConfigurationException e) {
				retVal = Result.RESULT_FAIL_INTERNAL_ERROR;
				ErrorHandler.handleException(e);
			} catch (IOException e) {
				retVal = Result.RESULT_FAIL_IO_ERROR;
				ErrorHandler.handleException(e);
			} catch (Exception e) {
				// Catch-all for reader failures not listed above, so this method never throws.
				retVal = Result.RESULT_FAIL_UNKNOWN;
				ErrorHandler.handleException(e);
				
			} finally {
				// The stream is closed on every path, including after a failed parse.
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException ioe) {
						ErrorHandler.handleException(ioe);
					}
				}
			}
		} else {
			LogSystem.getLogger().debug("File [" + f.getAbsolutePath() + "] does not exist");
			retVal = Result.RESULT_FAIL_NOT_FOUND;
			
		}
		
		return retVal;
	}

	/* (non-Javadoc)
	 * @see com.cyvotia.app471836.cache.remote.RemoteCachePersistable#loadFromProvider(android.content.Context, com.cyvotia.app471836.event.ICallback)
	 */
	@Override
	protected <T> int loadFromProvider(Context context, ICallback<T> callback) {
		
		int retVal;
		
		// Without a provider nothing can be fetched, so a distinct code is returned.
		if (cache.getFeedProvider() != null) {
			
			FeedProviderResult result = cache.getFeedProvider().getData(context, this, callback);
			
			retVal = result.getResult();

			// When the provider returns no data, its own result code is kept and any feed loaded
			// earlier stays in place.
			if (result.getData() != null) {
				feed = result.getData();
				
				// Data that has no entries replaces the feed but is reported as a parse-style
				// failure.
				if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
					retVal = Result.RESULT_SUCCESS;
				} else {
					retVal = Result.RESULT_FAIL_BAD_FEED;
				}
			}
		} else {
			retVal = Result.RESULT_FAIL_NO_PROVIDER;
		}
		
		return retVal;
	}
	
	// helper methods for caching
	public final FeedCache getCache() {return cache;}

	protected final void setCache(FeedCache cache) {this.cache = cache;}

	/* (non-Javadoc)
	 * @see com.cyvotia.app471836.feed.IFeedRef#getSection()
	 */
	public final String getSection() {
		// The section is stored in the title field.
		return title;
	}

	/* (non-Javadoc)
	 * @see com.cyvotia.app471836.feed.IFeedRef#setSection(java.lang.String)
	 */
	public final void setSection(String section) {
		this.title = section;
	}
	
	
}
