package com.cyvotia.app471836.feed;

import android.widget.AbsListView;

/**
 * Holds back adapter reloads while the list scrolls and runs a pending one when it comes to rest.
 */
public class FeedListScrollListener implements AbsListView.OnScrollListener {
	private AbstractFeedAdapter<?> adapter;

	public FeedListScrollListener(AbstractFeedAdapter<?> adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch scrolling and flinging both hold reloads back.
		if (scrollState == SCROLL_STATE_IDLE) {
			adapter.setCanReload(true);
			if (adapter.isPendingReload()) {
				// Cleared before notifying so the pending reload runs once.
				adapter.clearReloadPending();
				adapter.notifyDataSetChanged();
			}
		} else {
			adapter.setCanReload(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
