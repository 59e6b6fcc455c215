/*
 * Strategy for adjusting a WebView by platform version; WebViewFixer picks the implementation.
 */
package com.cyvotia.app471836.util;

import android.webkit.WebView;

public interface IWebViewFix {
    public void fix(WebView webView);
}
