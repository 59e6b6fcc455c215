/*
 * Ends a reload attempt with an error: the slider progress is hidden, the refresh control is shown
 * again, and the message's "text" value appears in an error dialog.
 */
package com.cyvotia.app471836.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.activity.BaseActivity;
import com.cyvotia.app471836.message.IMessageHandler;
import com.cyvotia.app471836.util.DialogUtils;

public class FeedReloadErrorMessageHandler implements IMessageHandler {

    @Override
    public void handleMessage(BaseActivity activity, Message message) {

        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        View progress = activity.findViewById(R.id.slider_progress);
        progress.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        // A missing key reads as null and is passed to the dialog as is.
        String msg= message.getData().getString("text");
        DialogUtils.errorDialog(activity,msg);
    }
}
