/*
 * Shows a load failure. The description for the message's result code fills the error text, and
 * the slider header reads a fixed "Aw Snap!". The progress indicator is hidden, refresh is shown,
 * and the error view is switched in for the message's view id and section.
 */
package com.cyvotia.app471836.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.activity.BaseActivity;
import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.message.IMessageHandler;

public class FeedErrorMessageHandler implements IMessageHandler {

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        TextView txt = (TextView)activity.findViewById(R.id.slider_text);
        TextView error = (TextView)activity.findViewById(R.id.error_text);
        // Reads the same result, view and section keys that FeedLoadCallBack.onError puts in its
        // bundle.
        int errorCode = message.getData().getInt("result");
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");

        String resultDescription = Result.getResultDescription(activity,errorCode);

        error.setText(resultDescription);


        txt.setText("Aw Snap!");
        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        View progress = activity.findViewById(R.id.slider_progress);
        progress.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);
        SystemManager.getInstance().getViewSystem().showView(R.id.errorview,viewId,section);
    }
}
