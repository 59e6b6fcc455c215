/*
 * Builds a VIEW intent for a URL and starts it only when an installed activity can handle it,
 * reporting with a boolean whether anything was launched.
 */
package com.cyvotia.app471836.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtils
{
	public boolean goToLink(Context context, String url)
	{
		Intent i = getIntentForLink(context, url);
		if (i != null)
		{
			context.startActivity(i);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean goToLinkForResult(Activity context, String url, int requestCode)
	{
		Intent intent = getIntentForLink(context, url);
		if (intent != null)
		{
			context.startActivityForResult(intent, requestCode);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public Intent getIntentForLink(Context context, String url)
	{
        Uri webpage = Uri.parse(url);
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(webpage);
        // resolveActivity gives null when no installed activity handles the intent, and that null
        // lets both launch methods return false instead of starting an intent that nothing can
        // open.
        if (i.resolveActivity(context.getPackageManager()) == null)
        {
        	return null;
        }
        else
        {
        	return i;
        }
	}
}
