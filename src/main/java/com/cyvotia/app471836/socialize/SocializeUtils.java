package com.cyvotia.app471836.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.config.AppConfig;
import com.cyvotia.app471836.util.StringUtils;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.Socialize;
import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class SocializeUtils {

    /**
     * Never set to true here, so each lifecycle call runs the setup again.
     */
    static boolean initialized = false;

    public static void init(Activity context) {
        if (!initialized) {
            AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
            if (config != null && config.isSocializeEnabled()) {

                // The properties file is only written when it does not exist yet; the config setup
                // below runs on every launch.
                File file = context.getFileStreamPath("socialize.properties");
                if (!file.exists()) {
                    Properties props = new Properties();
                    // Properties is a Hashtable, so a null key or secret throws
                    // NullPointerException here.
                    props.put("socialize.consumer.key", config.getSocializeConsumerKey());
                    props.put("socialize.consumer.secret", config.getSocializeConsumerSecret());

                    if (!StringUtils.isEmpty(config.getFacebookAppId())) {
                        props.put("facebook.app.id", config.getFacebookAppId());
                    }

                    FileOutputStream out = null;
                    try
                    {
                        out = context.openFileOutput("socialize.properties", Context.MODE_PRIVATE);
                        // A failed write is only printed, and the config setup below still runs.
                        props.store(out, null);

                    } catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                String socializeConsumerKey = config.getSocializeConsumerKey();
                String socializeConsumerSecret = config.getSocializeConsumerSecret();
                String fbId = config.getFacebookAppId();

                // Settings are applied to the pre-init config so Socialize reads them when it
                // starts, including the entity loader that opens CyvoTia feed entries.
                SocializeConfig socializeConfig = ConfigUtils.getPreInitConfig();
                socializeConfig.setProperty("socialize.entity.loader", CyvoTiaEntityLoader.class.getName());
                socializeConfig.setSocializeCredentials(socializeConsumerKey, socializeConsumerSecret);
                socializeConfig.setFacebookAppId(fbId);
            }
        }
    }

    public static void onCreate(Activity context, Bundle savedInstanceState) {
        // Setup runs before each Socialize lifecycle call so the credentials are in place on
        // whichever callback comes first.
        init(context);
        Socialize.onCreate(context, savedInstanceState);
    }

    public static void onPause(Activity context) {
        init(context);
        Socialize.onPause(context);
    }

    public static void onResume(Activity context) {
        init(context);
        Socialize.onResume(context);
    }

    public static void onDestroy(Activity context) {
        init(context);
        Socialize.onDestroy(context);
    }

    /**
     * Attach actionbar
     *
     * @param layoutResId layout resource id
     * @param url feed url
     * @param entryUrl entry url
     * @param entryName title
     * @param context context
     * @return actionbar view, or "normal" layout if socialize is not enabled in the config
     */
    public View insertActionBar(Activity context, int layoutResId, String url, String entryUrl, String entryName) {
        try {
            AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();

            // A null config or any error while building the bar falls through to the plain layout.
            if (config.isSocializeEnabled()) {
                Entity entity = Entity.newInstance(entryUrl, entryName);
                // The feed URL goes into metadata so CyvoTiaEntityLoader can find the feed again.
                entity.setMetaData(url);
                ActionBarOptions options = new ActionBarOptions();
                options.setAddScrollView(false);
                return ActionBarUtils.showActionBar(context, layoutResId, entity, options, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so no parent layout parameters are applied.
        return inflater.inflate(layoutResId, null);
    }
}
