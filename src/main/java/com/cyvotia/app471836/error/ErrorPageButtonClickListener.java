/*
 * Click handler for the error page's button. It first tries to step back through the history
 * system. When that does nothing, it shows a target view read from the error view's tag,
 * defaulting to the feed view.
 */
package com.cyvotia.app471836.error;

import android.view.View;
import android.widget.TextView;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.activity.BaseActivity;

public class ErrorPageButtonClickListener implements View.OnClickListener {
	private BaseActivity context;
	public ErrorPageButtonClickListener(BaseActivity ctx)
	{
		context = ctx;
	}
	@Override
	public void onClick(View v) {
		// sneakPrevious returning false means no history step was taken, so the fallback
		// navigation runs.
		if (!SystemManager.getInstance().getHistorySystem().sneakPrevious(context))
		{
			// default
			int targetView = R.id.feedview;
			View errorPage = SystemManager.getInstance().getViewSystem().getView(R.id.errorview);
			if(errorPage != null && errorPage.getTag() != null)
			{
				// When set, the tag must be an Object[] whose first element is an Integer view id
				// and whose optional second element is a String for R.id.slider_text; other shapes
				// fail the casts.
				Object[] data = (Object[])errorPage.getTag();
				targetView = (Integer)data[0];
				if(data.length > 1)
				{
					String text = (String)data[1];
					TextView txt = (TextView)context.findViewById(R.id.slider_text);
					txt.setText(text);
				}
				
			}
			SystemManager.getInstance().getViewSystem().showView(targetView);
		}
		
	}

}
