/*
 * Builds, on creation, a table from Message.what codes to IMessageHandler objects and dispatches
 * incoming messages through it. Feed and album each get their own adapter, built with their own
 * load callback, and each list's refresh handler wraps the same adapter as its load handler. The
 * remaining codes map to error handlers that take no adapter. handleMessage reports whether a
 * handler took the message, so the caller can handle it another way otherwise.
 */
package com.cyvotia.app471836.systems;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.activity.BaseActivity;
import com.cyvotia.app471836.album.AlbumAdapter;
import com.cyvotia.app471836.album.callback.AlbumLoadCallBack;
import com.cyvotia.app471836.feed.FeedAdapter;
import com.cyvotia.app471836.feed.handler.FeedConnectionErrorMessageHandler;
import com.cyvotia.app471836.feed.handler.FeedErrorMessageHandler;
import com.cyvotia.app471836.feed.handler.FeedListRefreshHandler;
import com.cyvotia.app471836.feed.handler.FeedLoadMessageHandler;
import com.cyvotia.app471836.feed.handler.FeedReloadErrorMessageHandler;
import com.cyvotia.app471836.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app471836.message.IMessageHandler;

import java.util.Map;
import java.util.TreeMap;

public class MessageSystem extends BaseSystem {
	private Map<Integer, IMessageHandler> handlers;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		// Recreated on each creation, so creating again discards the earlier handlers and
		// adapters.
		handlers = new TreeMap<Integer, IMessageHandler>();

		ThumbnailLoadCallBack feedCallback = new ThumbnailLoadCallBack(context);
		AlbumLoadCallBack albumCallback = new AlbumLoadCallBack(context);

		FeedAdapter feedAdapter = new FeedAdapter(context, 		feedCallback);
		AlbumAdapter albumAdapter = new AlbumAdapter(context, 	albumCallback);

		handlers.put(10001, 					new FeedLoadMessageHandler(context, feedAdapter, 	R.id.feedview));
		handlers.put(10003, 					new FeedLoadMessageHandler(context, albumAdapter, 	R.id.albumview));

		handlers.put(10004, 					new FeedListRefreshHandler(feedAdapter));
		handlers.put(10005, 					new FeedListRefreshHandler(albumAdapter));

		handlers.put(10006, 					new FeedErrorMessageHandler());
		handlers.put(10007, 					new FeedReloadErrorMessageHandler());
		handlers.put(10008, 					new FeedConnectionErrorMessageHandler());

		return true;
	}

	/**
	 * Returns false before creation or for a code with no entry, for example a what of 10002.
	 */
	public final boolean handleMessage(BaseActivity base, Message msg) {
		if (handlers != null) {
			IMessageHandler handler = handlers.get(msg.what);
			if (handler != null) {
				handler.handleMessage(base, msg);
				return true;
			}
		}

		return false;
	}
}
