/*
 * Gives access to a loaded Feed and a settable section name.
 */
package com.cyvotia.app471836.feed;

import com.cyvotia.app471836.feed.components.Feed;

public interface IFeedRef {

	public Feed getFeed();
	public String getSection();
	public void setSection(String section);
	
}
