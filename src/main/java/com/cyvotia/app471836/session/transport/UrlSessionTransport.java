package com.cyvotia.app471836.session.transport;

import android.content.Context;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.config.AppConfig;
import com.cyvotia.app471836.session.ISessionTransport;
import com.cyvotia.app471836.session.Session;
import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.util.HashUtils;
import com.cyvotia.app471836.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends sessions via URL.
 */
public class UrlSessionTransport implements ISessionTransport {
    private String downloadUrl;
    private String openUrl;
    private boolean sendOk = true;

    /**
     * Perform required setup.
     * @param context context
     */
    public void init(Context context) {
        // Setup must run before send, otherwise the URLs are still null.
        final AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

        // if we aren't enabled, or we don't have any host specified,
        // don't send anything
        if (!SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("session.enabled", true) || StringUtils.isNull(appConfig.getCyvotiaHost())) {
            // While sendOk is false, send reports every session as delivered and it leaves the
            // queue.
            this.sendOk = false;
        }
        else {
            String md5Secret = "YOUR_MD5_SECRET";
            String deviceID = appConfig.getDeviceID();
            int appID = appConfig.getAppID();
            String appBuild = appConfig.getBuildID();
            // The key is the upper-case MD5 hex of the secret, device ID and app ID joined
            // together, in that order, so the server can check the device and app parameters.
            String k = HashUtils.getMd5Hash(md5Secret + deviceID + appID).toUpperCase();

            // The device ID and build are added to the URL without encoding.
            downloadUrl = appConfig.getCyvotiaHost()+
                    SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("download.url.root", "/analytics/log_application_new_user")+
                    "?udid="+deviceID+"&app="+appID+
                    "&build="+appBuild+"&k="+k;
            openUrl = appConfig.getCyvotiaHost()+
                    SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("session.url.root", "/analytics/log_application_session")+
                    "?udid="+deviceID+"&app="+appID+
                    "&build="+appBuild+"&k="+k;
        }
    }

    /**
     * Send the session data.  This will make a GET request to the servers specified by downloadUrl and openUrl.
     * @param context context
     * @param session session
     * @return true if the HTTP request is 200 OK, false otherwise.
     * @throws Exception on failure
     */
    @Override
    public boolean send(Context context, Session session) throws Exception {
        if (sendOk) {
            DefaultHttpClient httpclient = null;
            try {
                httpclient = new DefaultHttpClient();
                // Any type other than DOWNLOAD uses the open URL.
                String url = openUrl;
                switch (session.getSessionType()) {
                    case DOWNLOAD:
                        url = downloadUrl;
                        break;
                    case OPEN:
                    default:
                        // no change
                }

                LogSystem.getLogger().info("Calling session api ["+url+"]");
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                Integer statusCode = response.getStatusLine().getStatusCode();
                // A status other than 200 returns false, and the caller can keep the session
                // queued.
                if (statusCode != 200) {
                    LogSystem.getLogger().warn("Session api responded with ["+statusCode+"].  Session will be queued");
                    return false;
                }

                return true;
            } finally {
                // The client is shut down after every request, whether it succeeded or failed.
                httpclient.getConnectionManager().shutdown();
            }
        }
        else {
            // just return true and move on
            return true;
        }

    }
}
