/*
 * Routes each URL a WebView tries to load to one of four callbacks, chosen by scheme prefix, and
 * always stops the WebView from loading the URL itself.
 */
package com.cyvotia.app471836.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewMediaLinkInterceptor extends WebViewClient
{
	private MediaLinkInterceptorHandler audioHandler;
	private MediaLinkInterceptorHandler videoHandler;
	private MediaLinkInterceptorHandler mapHandler;
	private MediaLinkInterceptorHandler linkHandler;
	
	public WebViewMediaLinkInterceptor(
			MediaLinkInterceptorHandler audioHandler,
			MediaLinkInterceptorHandler videoHandler,
			MediaLinkInterceptorHandler mapHandler,
			MediaLinkInterceptorHandler linkHandler)
	{
		super();
		this.audioHandler = audioHandler;
		this.videoHandler = videoHandler;
		this.mapHandler = mapHandler;
		this.linkHandler = linkHandler;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		String testUrl = url.toLowerCase().trim();
		if (testUrl.startsWith("playaudio://"))
		{
			this.audioHandler.handleUrl(url);
		}
		else if (testUrl.startsWith("playvideo://"))
		{
			this.videoHandler.handleUrl(url);
		}
		else if (testUrl.startsWith("showmap://"))
		{
			this.mapHandler.handleUrl(url);
		}
		else
		{
			// Anything without one of the three prefixes, including ordinary http links, lands
			// here.
			this.linkHandler.handleUrl(url);
		}
		
		// In any case, we've handled the link.
		return true;
	}
	
	public interface MediaLinkInterceptorHandler
	{
		public void handleUrl(String url);
	}	
}
