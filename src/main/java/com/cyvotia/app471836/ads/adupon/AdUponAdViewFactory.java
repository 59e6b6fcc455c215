/*
 * Shows AdUpon ads in a JavaScript-enabled WebView whose content comes from a URL built by
 * AdUponAdViewFactory's AdUponUrlBuilder. createAdView makes the view first. Each triggerAdUpdate
 * then rebuilds the URL, attaches a CustomAdViewClient when a callback is given, and loads the ad.
 * The app config's AdUpon display type picks the loading mode, and it must agree with the path
 * segment the builder chose.
 */
package com.cyvotia.app471836.ads.adupon;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.ads.IAdUpdateCallback;
import com.cyvotia.app471836.ads.IAdViewFactory;
import com.cyvotia.app471836.ads.custom.CustomAdViewClient;
import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.util.WebViewFixer;
import com.cyvotia.app471836.util.StringUtils;

import java.security.InvalidParameterException;

public class AdUponAdViewFactory implements IAdViewFactory<Void, WebView> {

    private final AdUponUrlBuilder builder =
            new AdUponUrlBuilder();

    /**
     * Holds the last URL built by triggerAdUpdate, or null when no view was given; each call
     * overwrites it.
     */
    String url = null;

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

        // With a null view no URL is built, and the method ends without calling the callback.
        url = null != adView ? builder.buildUrl(adView.getContext()) : null;

        if (null != adView && null != url) {

            if (LogSystem.getLogger().isDebugEnabled()) {
                LogSystem.getLogger().debug(
                        "Loading adupon url [" + url + "]");
            }

            // Without a callback the view keeps whatever WebViewClient it already had, and no
            // result is reported.
            if (null != callback) {
                WebViewClient client = new CustomAdViewClient(callback, adView.getContext());
                adView.setWebViewClient(client);
            }

            String adUponDisplayType = SystemManager
                    .getInstance().getConfigSystem()
                    .getAppConfig().getAdUponDisplayType();

            // An empty display type, or "JS" in any case, means script mode, which is the same
            // test the builder uses to choose its "j/" segment. The URL then becomes the src of a
            // script tag in a small centred page with no margins, loaded with an empty base URL.
            if (StringUtils.isEmpty(adUponDisplayType) || adUponDisplayType.equalsIgnoreCase("JS")) {
                adView.loadDataWithBaseURL(
                        "",
                        "<html><body style=\"margin:0px;padding:0px\"><div align=\"center\" style=\"margin:0px;padding:0px\"><script src=\""
                                + url + "\"></script></div></body></html>",
                        "text/html", "utf-8", null);
            } else {
                // Any other display type loads the URL as a full page, which matches the builder's
                // "f/" segment.
                adView.loadUrl(url);
            }

        }
    }

    public boolean isSupported() {
        return true;
    }

}
