/*
 * Creates an ad view, loads an ad into it, and says whether this ad source can run.
 */
package com.cyvotia.app471836.ads;

import android.app.Activity;
import android.view.View;

public interface IAdViewFactory<T, V extends View> {

    V createAdView(Activity parentActivity, View parentView);

    void triggerAdUpdate(V adView, IAdUpdateCallback callback);

    boolean isSupported();
}
