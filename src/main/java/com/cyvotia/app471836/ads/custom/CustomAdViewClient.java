/*
 * Watches a WebView ad so that link taps go to outside apps instead of loading in the view. The
 * first page-finished or error event is reported once to the IAdUpdateCallback. Its flag is never
 * reset, so each instance reports for a single load only.
 */
package com.cyvotia.app471836.ads.custom;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app471836.ads.IAdUpdateCallback;
import com.cyvotia.app471836.systems.LogSystem;

public class CustomAdViewClient extends WebViewClient {

    private final IAdUpdateCallback callback;
    private final Context             activityContext;

    /**
     * Set by whichever of onPageFinished or onReceivedError runs first; later events are then
     * ignored, so the callback fires at most once.
     */
    boolean isBasicDataLoaded = false;

    public CustomAdViewClient(IAdUpdateCallback callback,
                              Context activityContext) {
        super();
        this.callback = callback;
        this.activityContext = activityContext;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Intent intentToPass = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intentToPass.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component leaves the system to pick the app that opens the link.
        intentToPass.setComponent(null);
        try {
            activityContext.startActivity(intentToPass);
        } catch (ActivityNotFoundException e) {
            // No installed app handles this link, so it is not opened.
            LogSystem.getLogger().warn("No activity for ad link [" + url + "]");
        }

        // Returning true stops the WebView from loading the link itself, even when no app could
        // open it.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!isBasicDataLoaded) {
            isBasicDataLoaded = true;
            callback.onAdUpdateSucceeded();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        // If an error arrives before page-finished, only the failure is reported.
        if (!isBasicDataLoaded) {
            isBasicDataLoaded = true;
            callback.onAdUpdateFailed(errorCode, description);
        }
    }


}
