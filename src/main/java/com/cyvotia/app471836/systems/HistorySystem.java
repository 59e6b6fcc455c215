package com.cyvotia.app471836.systems;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.UiExtra;
import com.cyvotia.app471836.activity.BaseActivity;
import com.cyvotia.app471836.feed.FeedManager;
import com.cyvotia.app471836.history.History;
import com.cyvotia.app471836.history.HistoryLocation;
import com.cyvotia.app471836.messagepostage.MessagePostageActivity;
import com.cyvotia.app471836.phonegap.PhoneGapActivity;

/**
 * System for handling app's history stack.
 */
public class HistorySystem extends BaseSystem {

	private History history;
	/**
	 * The most recently navigated or popped location; it is null until the first navigation.
	 */
	private HistoryLocation last;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		history = new History();

		return true;
	}

	public boolean goToPrevious(BaseActivity source) {

		boolean succeeded = false;

		if (history != null) {
			// previous() moves the history position, while peekPrevious() below does not.
			final HistoryLocation prev = history.previous();

			if (prev != null) {
				last = prev; // store the last viewed item in the instance
								// field of HistorySystem object
				go(source, prev.url, prev.section, prev.view, false);

				succeeded = true;
			}
		}

		return succeeded;
	}

	/**
	 * Pops the previous item in the history stack, returning true if the pop
	 * was successful.
	 */
	public boolean popPrevious() {

		if (history != null) {
			final HistoryLocation prev = history.previous();

			if (prev != null) {
				last = prev; // store the last viewed item in the instance
							// field of HistorySystem object
				return true;
			}
		}

		return false;
	}

	/**
	 * Pops the top of the history stack, if it is the object given
	 *
	 * @return true if the top of the stack was removed
	 */
	public boolean popPrevious(String url) {
		if (history != null) {
			final HistoryLocation prev = history.peekPrevious();
			// Only pops when the previous entry matches this URL. A null stored URL would throw
			// here.
			if (prev != null && prev.url.equals(url)) {
				return popPrevious();
			}
		}
		return false;
	}

	/**
	 * This navigates to the previous entry without removing it from history.
	 */
	public boolean sneakPrevious(BaseActivity source) {

		boolean succeeded = false;

		if (history != null) {
			final HistoryLocation prev = history.peekPrevious();

			if (prev != null) {
				last = prev; // store the last viewed item in the instance
								// field of HistorySystem object
				go(source, prev.url, prev.section, prev.view, false);

				succeeded = true;
			}
		}

		return succeeded;
	}

	public final void go(BaseActivity source, HistoryLocation location) {
		// Always records the location in history.
		go(source, location.url, location.section, location.view);
	}

	public final void reload(BaseActivity source, String url, String section,
			int view) {
		// Navigates without recording, so a reload does not push a duplicate entry.
		go(source, url, section, view, false);
	}

	public final void go(BaseActivity source, String url, String section,
			int view) {
		go(source, url, section, view, true);
	}

	private final void go(BaseActivity source, String url, String section,
			int view, boolean record) {
		// Message postage and PhoneGap views are not recorded
		if (record) {
			if (view != ViewSystem.PHONEGAP
					&& view != ViewSystem.MESSAGE_POSTAGE) {
				// history.add returns the entry that becomes the last location; the message postage
				// and PhoneGap views never update it.
				last = history.add(url, section, view);
			}
		}

		switch (view) {
		case ViewSystem.MESSAGE_POSTAGE:
			Intent intentToPass = new Intent(source, MessagePostageActivity.class);
			intentToPass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intentToPass.putExtra(UiExtra.URL, url);
			source.startActivity(intentToPass);
			break;
		case ViewSystem.PHONEGAP:
			Intent intent = new Intent(source, PhoneGapActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Bundle extras = new Bundle();
			extras.putString("section", section);
			intent.putExtras(extras);
			source.startActivity(intent);
			break;
		// The record flag is passed on, so the feed and album loaders can decide about history
		// themselves.
		case R.id.feedview:
			FeedManager.getInstance().loadFeed(source, url, section, record);
			break;
		case R.id.albumview:
			FeedManager.getInstance().loadAlbum(source, url, section, record);
			break;
		default:
			// Any other value is treated as a view ID for the view system.
			SystemManager.getInstance().getViewSystem().showView(view);
			break;
		}
	}

	public final HistoryLocation getLast() {
		return last;
	}
}
