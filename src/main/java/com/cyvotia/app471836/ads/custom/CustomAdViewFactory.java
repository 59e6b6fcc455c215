/*
 * Shows a custom ad from an HTML asset bundled with the app, in a JavaScript-enabled WebView. When
 * a callback is given, it reports the load result through CustomAdViewClient.
 */
package com.cyvotia.app471836.ads.custom;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app471836.ads.IAdUpdateCallback;
import com.cyvotia.app471836.ads.IAdViewFactory;
import com.cyvotia.app471836.util.WebViewFixer;

import java.security.InvalidParameterException;

public class CustomAdViewFactory implements IAdViewFactory<Object, WebView> {
    /**
     * The same asset page is loaded on every update.
     */
    public static final String CUSTOM_AD_URL = "file:///android_asset/custom_ad_tag.html";

    public WebView createAdView(Activity parentActivity, View parentView) {
        if (null == parentActivity) {
            throw new InvalidParameterException();
        }
        WebView adView = new WebView(parentActivity);
        WebViewFixer.fix(adView);
        adView.getSettings().setJavaScriptEnabled(true);
        return adView;
    }

    public void triggerAdUpdate(WebView adView, IAdUpdateCallback callback) {
        // Unlike the AdUpon factory, which ignores a null view, this factory rejects it with an
        // exception.
        if (null == adView) {
            throw new InvalidParameterException();
        }

        if (null != callback) {
            WebViewClient client = new CustomAdViewClient(callback, adView.getContext());
            adView.setWebViewClient(client);
        }

        adView.loadUrl(CUSTOM_AD_URL);
    }

    public boolean isSupported() {
        return true;
    }
}
