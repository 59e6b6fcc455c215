/*
 * IWebViewFix for Honeycomb and later that switches the given WebView to a software rendering
 * layer.
 */
package com.cyvotia.app471836.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebView;

public class Api11WebViewFix implements IWebViewFix {

    /**
     * setLayerType is an API 11 call; WebViewFixer only picks this class on API 11 and above.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void fix(WebView webView) {
        // force software rendering
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
    }
}
