/*
 * Shows a fixed banner drawable instead of a network ad; each update reports success at once
 * without loading anything.
 */
package com.cyvotia.app471836.ads.debug;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.ads.IAdUpdateCallback;
import com.cyvotia.app471836.ads.IAdViewFactory;

public class DebugAdViewFactory implements IAdViewFactory<Object, ImageView> {

    public ImageView createAdView(Activity parentActivity, View parentView) {
        ImageView debugAdImageView = new ImageView(parentActivity);
        debugAdImageView.setImageResource(R.drawable.banner);
        return debugAdImageView;
    }

    /**
     * The view is never touched, so a null adView is accepted.
     */
    public void triggerAdUpdate(ImageView adView, IAdUpdateCallback callback) {
        if (null != callback) {
            callback.onAdUpdateSucceeded();
        }
    }

    public boolean isSupported() {
        return true;
    }
}
