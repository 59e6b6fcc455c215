/*
 * Picks a WebView adjustment once, at class load, from the SDK level: software rendering on API 11
 * and later, nothing before. fix applies it to a given view.
 */
package com.cyvotia.app471836.util;

import android.os.Build;
import android.webkit.WebView;

public class WebViewFixer {

    static IWebViewFix fixer;

    static {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            fixer = new Api11WebViewFix();
        } else {
            fixer = new Api7WebViewFix();
        }
    }

    public static void fix(WebView view) {
        fixer.fix(view);
    }
}
