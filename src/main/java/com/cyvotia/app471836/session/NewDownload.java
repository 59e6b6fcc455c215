/*
 * Download session saved under the fixed name "download"; destroy re-saves it with a "sent" key,
 * after which shouldSend returns false.
 */
package com.cyvotia.app471836.session;

import android.content.Context;

public class NewDownload extends Session {
    public NewDownload() {
        super("download", SessionType.DOWNLOAD);
    }

    @Override
    public boolean destroy(Context context) throws Exception {
        data.put("sent", "true");

        save(context);

        return false;
    }

    @Override
    public boolean shouldSend() {
        return !data.containsKey("sent");
    }
}
