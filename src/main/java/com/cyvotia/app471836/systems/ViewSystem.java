package com.cyvotia.app471836.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app471836.R;

import java.util.Map;
import java.util.TreeMap;

public class ViewSystem extends BaseSystem {
	
	//Special views
	public static final int PHONEGAP 	= -100;
	public static final int MESSAGE_POSTAGE = -101;
	
	//Visible Settings
	public static final int ALBUM 		= R.id.albumview;
	public static final int FEED 		= R.id.feedview;
	
	public static final int FEED_ERROR = R.id.errorview;

	public static final int LOADING 	= R.id.loaderview;
	
	
	private static final Map<String, Integer> sectionMap = new TreeMap<String, Integer>();
	 
	/**
	 * Section type names map to view ids; unknown or null types fall back to FEED in
	 * getViewForType.
	 */
	static
	{
		sectionMap.put("album", ALBUM);
		sectionMap.put("rss", FEED);
		sectionMap.put("message", MESSAGE_POSTAGE);
		sectionMap.put("html", PHONEGAP);
	}

	
	
	
	private Activity context;
	private ViewFlipper flipper;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		boolean result = false;
		// Only an Activity can look up the flipper, so create fails for any other context.
		if (context instanceof Activity) {
			this.context = (Activity) context;
			
			this.flipper = (ViewFlipper)this.context.findViewById(R.id.main_content_flipper);
			
			if(this.flipper != null) {
				this.flipper.setInAnimation(context, android.R.anim.fade_in);
				this.flipper.setOutAnimation(context, android.R.anim.fade_out);
			}
			
			result = this.flipper != null;
		}
		
		return result;
	}

	/**
	 * Shows the specified view id in the view
	 * @param viewId
	 */
	public final View showView(int viewId) {
		return showView(viewId, (Object[]) null);
	}
	
	/**
	 * Shows the specified view id in the view
	 * @param viewId
	 */
	public final View showView(int viewId, Object... data) {
		// Retries the lookup in case the flipper was absent when the system was created.
		assertFlipper();
		
		View view = getView(viewId);
		
		// Passing no data keeps the view's existing tag.
		if(data != null) {
			view.setTag(data);
		}
		
		// If the view is not a child of the flipper the index is -1.
		int childIndex = flipper.indexOfChild(view);
		LogSystem.getLogger().info("Showing view "  + viewId + " at index " + childIndex);
		
		flipper.setDisplayedChild(childIndex);
		return view;
	}
	
	/**
	 * Returns the view for the given id
	 * @param viewId
	 */
	public final View getView(int viewId) {
		assertFlipper();
		return flipper.findViewById(viewId);
	}
	
	
	/**
	 * Returns the view id for the given type text
	 * @param type
	 * @return
	 */
	public final int getViewForType(String type)
	{
		if(type!= null && sectionMap.containsKey(type))
		{
			return sectionMap.get(type);
		}
		return FEED;
	}
	
	
	/**
	 * Allow access to the flipper
	 */
	public final ViewFlipper getFlipper() {
		return flipper;
	}
	
	
	/**
	 * Looks the flipper up again if it was not found yet
	 */
	private final void assertFlipper() {
		if(this.flipper == null && context != null) {
			this.flipper = (ViewFlipper) context.findViewById(R.id.main_content_flipper);
		}
	}

	

}
