/*
 * Builds Millennial Media banner views from configuration and asks the SDK for ads. getExtras
 * gathers the app id, ad type and size metadata into a MillennialExtras. createAdView passes these
 * to the MMAdView constructor, and triggerAdUpdate then requests an ad. The factory reports itself
 * supported only below Android Jelly Bean.
 */
package com.cyvotia.app471836.ads.millennial;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.ads.IAdUpdateCallback;
import com.cyvotia.app471836.ads.IAdViewFactory;
import com.cyvotia.app471836.config.SystemConfig;
import com.cyvotia.app471836.util.DisplayUtils;
import com.cyvotia.app471836.util.UIUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public class MillennialAdViewFactory implements IAdViewFactory<MillennialExtras, MMAdView> {

    public MMAdView createAdView(Activity parentActivity, View parentView) {
        MillennialExtras extras = getExtras();
        // getExtras never sets the refresh interval, so the MillennialExtras default of -1 is
        // passed.
        MMAdView millennialAdView = new MMAdView(parentActivity, extras.getAppId(), extras.getAdType(),
                extras.getRefreshInterval(), extras.getMetaData());

        // The banner's view id comes from UIUtils.getNextViewId for the parent view.
        int bannerId = UIUtils.getNextViewId(parentView);
        millennialAdView.setId(bannerId);
        return millennialAdView;
    }

    private MillennialExtras getExtras() {
        MillennialExtras extras = new MillennialExtras();

        SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
        // Without config, the type is MMBannerAdBottom and the raw height is 53, which goes
        // through DisplayUtils.getDIP into the height metadata.
        String type = sysConfig.getStringProperty("ads.millennial.type", "MMBannerAdBottom");
        int height = sysConfig.getIntProperty("ads.raw.height", 53);

        // The app config's ad tag serves as the Millennial app id.
        String adTag = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdTag();
        extras.setAppId(adTag);
        extras.setAdType(type);

        extras.setTestMode(true);

        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        // The width metadata comes from the device's screen width in pixels, passed through
        // DisplayUtils.getDIP.
        hashtable.put("width", String.valueOf(DisplayUtils.getDIP(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().widthPixels)));
        hashtable.put("height", String.valueOf(DisplayUtils.getDIP(height)));
        extras.setMetaData(hashtable);

        return extras;
    }

    public void triggerAdUpdate(MMAdView adView, IAdUpdateCallback callback) {
        // Success is reported right after callForAd returns, without waiting for an ad to arrive.
        adView.callForAd();
        if (null != callback) {
            callback.onAdUpdateSucceeded();
        }
    }

    public boolean isSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        } else {
            return false;
        }
    }

}
