/*
 * Shows a no-connection state. Fixed text goes into both the error text and the slider text, the
 * slider progress is hidden and refresh shown. Then the view system switches to the error view for
 * the view id and section from the message.
 */
package com.cyvotia.app471836.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.activity.BaseActivity;
import com.cyvotia.app471836.message.IMessageHandler;

/**
 * Handles connection problems when the feed cannot load because there is
 * no connectivity
 *
 */
public class FeedConnectionErrorMessageHandler implements IMessageHandler {

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        TextView txt = (TextView)activity.findViewById(R.id.slider_text);
        TextView error = (TextView)activity.findViewById(R.id.error_text);

        // Missing keys read as 0 and null from the Bundle and are passed to showView as they are.
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");

        String resultDescription = "No Internet Connection";

        error.setText(resultDescription);


        txt.setText(resultDescription);
        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        View progress = activity.findViewById(R.id.slider_progress);
        progress.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);
        SystemManager.getInstance().getViewSystem().showView(R.id.errorview,viewId,section);
    }
}
