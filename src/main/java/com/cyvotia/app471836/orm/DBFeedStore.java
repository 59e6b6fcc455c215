/*
 * Reads feeds from the local database through the FeedManager singleton, either synchronously or
 * on an AsyncTask. The synchronous getters return null on failure after passing the exception to
 * ErrorHandler, and the shallow one skips the entries. The asynchronous getFeed keeps one task at
 * a time and cancels the previous one. When the database has no feed and the network is up, it
 * asks FeedManager to fetch it. Results reach the callback in two steps: onCompleteImmediate on
 * the worker thread, then onCompleteUI or onError on the main thread.
 */
package com.cyvotia.app471836.orm;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.feed.FeedManager;
import com.cyvotia.app471836.feed.IFeedStore;
import com.cyvotia.app471836.feed.components.Entity;
import com.cyvotia.app471836.feed.components.Feed;
import com.cyvotia.app471836.feed.provider.FeedProviderResult;
import com.cyvotia.app471836.util.ConnectionUtils;

import java.sql.SQLException;
import java.util.List;

public class DBFeedStore implements IFeedStore  {

    private Context context;
    /**
     * The last started task; getFeed replaces it, and cancelLast and waitForGet act on it.
     */
    private LoadDBFeedTask task;

    public DBFeedStore(Context ctx) {
        context = ctx;
    }

    @Override
    public Feed getFeed(String url) {
        Feed feed = null;
        try {
            feed = loadFeedFromDB(url, false);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        return feed;
    }


    @Override
    public Feed getFeedShallow(String url) {
        Feed feed = null;
        try {
           feed = loadFeedFromDB(url, true);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        return feed;
    }

    @Override
    public Entity getFeedEntry(String url, String entryId) {
        Entity entity = null;
        try {
            // The entry is looked up by entryId alone; the url argument plays no part.
            entity = FeedManager.getInstance().loadEntryByUrl(entryId);
        } catch (SQLException e) {
            ErrorHandler.handleException(e);
        }
        return entity;
    }

    @Override
    public void getFeed(String url, ICallback<Feed> callback) {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the superseded
        // callback receives no main-thread result.
        if (task != null) {
            cancelLast();
        }
        task = new LoadDBFeedTask(context, callback);
        task.execute(url);
    }

    private final Feed loadFeedFromDB(String url, boolean shallow) throws Exception {
        Feed feed = FeedManager.getInstance().loadFeedByUrl(url);
        // A shallow load returns the feed without entries. A full load fetches the entries with a
        // second query and attaches them.
        if (feed != null && !shallow) {
            List<Entity> entries = FeedManager.getInstance().loadByFeed(feed);
            feed.setEntries(entries);
        }
        return feed;
    }

    /**
     * The Integer it returns is a Result code, which onPostExecute tests against Result.MASK.
     */
    private final class LoadDBFeedTask extends AsyncTask<String, Void, Integer> {

        private ICallback<Feed> callback;
        private Feed feed;
        /**
         * Set either by the fetch callback's onError or by any exception caught in doInBackground.
         */
        private Exception error;
        private Context context;
        public LoadDBFeedTask(Context ctx, ICallback<Feed> callback) {
            this.callback = callback;
            context = ctx;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // This is the default result code, returned when the fetch gives no result; a feed
            // found in the database is a success.
            int result = Result.RESULT_FAIL_NOT_FOUND;
            try {
                feed = loadFeedFromDB(params[0], false);
                FeedProviderResult updateResult = null;
                if (feed != null) {
                    result = Result.SUCCESS;
                } else {
                    // A database miss triggers a network fetch only when a connection exists.
                    // Without one, the code becomes RESULT_FAIL_NO_CONNECTION and there is no
                    // feed.
                    if (ConnectionUtils.isNetworkAvailable(context)) {
                        ICallback<Feed> feedLoadCallback = null;
                        if (callback != null) {
                            // The wrapper passes progress messages through, stores errors and
                            // drops completion calls, because this task reports completion itself
                            // below. With no caller callback, updateFeed receives null.
                            feedLoadCallback = new ICallback<Feed>() {

                                @Override
                                public void onMessage(String message) {
                                        callback.onMessage(message);
                                }

                                @Override
                                public void onError(Exception ex, Integer result) {
                                    error = ex;
                                }

                                @Override
                                public void onCompleteUI(Feed object, Integer result) {

                                }

                                @Override
                                public void onCompleteImmediate(Feed object, Integer result) {

                                }
                            };
                        }
                        updateResult = FeedManager.getInstance().updateFeed(context, params[0], feedLoadCallback);
                        if (updateResult != null) {
                            // A null updateResult leaves the code at RESULT_FAIL_NOT_FOUND.
                            result = updateResult.getResult();
                        }

                    } else {
                        result = Result.RESULT_FAIL_NO_CONNECTION;
                    }
                }


                // Delivery here runs on the worker thread. Any feed counts as success. If the
                // fetch returned no data and stored no error, the fetch's own code is passed. If
                // it stored an error, nothing is sent here and the outcome is left to
                // onPostExecute.
                if (callback != null) {

                    if (feed != null) {
                        callback.onCompleteImmediate(feed, Result.SUCCESS);
                    } else if (updateResult != null) {
                        // Stored in the field so onPostExecute can pass the fetched feed to
                        // onCompleteUI.
                        feed = updateResult.getData();
                        if (feed != null) {
                            callback.onCompleteImmediate(feed, Result.SUCCESS);
                        } else if (error == null) {
                            callback.onCompleteImmediate(null, updateResult.getResult());
                        }
                    } else {
                        callback.onCompleteImmediate(null, result);

                    }
                }
            } catch (Exception ex) {
                error = ex;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Only a success code passes the mask. The default RESULT_FAIL_NOT_FOUND takes the error
            // branch instead.
            if ((result & Result.MASK) == Result.SUCCESS) {
                // A success code with no feed still completes, carrying RESULT_FAIL_NOT_FOUND as
                // its code.
                if ( callback != null  ) {
                    if  (feed != null) {
                        callback.onCompleteUI(feed, Result.SUCCESS);
                    } else {
                        callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
                    }
                }
            } else if (error != null) {
                if (callback != null) {
                    callback.onError(error,  result);
                }
            }
        }
    }

    @Override
    public void cancelLast() {
        if (task != null) {
            // Interrupts the worker if it is running and drops the reference, so a later
            // waitForGet does nothing.
            task.cancel(true);
            task = null;
        }
    }

    /**
     * Blocks the calling thread until a running task's doInBackground ends. A task that is still
     * pending, or already finished, is not waited for.
     */
    public final void waitForGet() {
        if (task != null) {
            if (task.getStatus().equals(AsyncTask.Status.RUNNING)) {
                try {
                    task.get();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


}
