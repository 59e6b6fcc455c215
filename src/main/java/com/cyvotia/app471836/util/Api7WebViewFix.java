/*
 * IWebViewFix used below Honeycomb; it leaves the WebView unchanged.
 */
package com.cyvotia.app471836.util;

import android.webkit.WebView;

public class Api7WebViewFix implements IWebViewFix {

    @Override
    public void fix(WebView webView) {

    }
}
