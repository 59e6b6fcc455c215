/*
 * Turns the outcome of a feed load into Android Messages posted to the source activity's message
 * handler. onCompleteImmediate picks a message code from the result and bundles the load details.
 * On success it also posts the title text. onError posts the error code given at construction, and
 * onMessage posts status text. cancel() sets a flag that silences later completions and text
 * updates.
 */
package com.cyvotia.app471836.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.activity.BaseActivity;
import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.feed.components.Feed;
import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.util.StringUtils;

/**
 * Handles immediate callbacks on load
 *
 */
public class FeedLoadCallBack implements ICallback<Feed> {

    private BaseActivity source;
    private int listViewId;
    private int sectionViewId;
    private String section;
    private String url;
    /**
     * Code posted on success; on failure the code comes from the connection check in
     * onCompleteImmediate instead.
     */
    private int loadedMessage;
    private int errorMessage;
    /**
     * Set by cancel() and never cleared, so a cancelled callback cannot be resumed.
     */
    private boolean cancelled = false;
    private boolean recordHistory;

    public FeedLoadCallBack(BaseActivity source,
                            String url,
                            String section,
                            int listViewId,
                            int sectionViewId,
                            int loadedMessage,
                            int errorMessage,
                            boolean recordHistory) {
        this.source = source;
        this.section = section;
        this.url = url;
        this.listViewId = listViewId;
        this.sectionViewId = sectionViewId;
        this.loadedMessage = loadedMessage;
        this.errorMessage = errorMessage;
        this.recordHistory = recordHistory;
    }

    /**
     * Only suppresses onCompleteImmediate and onMessage. onError still posts its error message
     * after cancel(), though its leading "Error" text goes through onMessage and is dropped.
     */
    public final void cancel() {
        this.cancelled = true;
    }

    @Override
    public void onCompleteUI(Feed object, Integer result) {
        //In case we want to do something on UI Thread
    }

    @Override
    public void onCompleteImmediate(Feed object, Integer result) {
        if (cancelled) {
            return;
        }
        // Failure code: 10008 when result equals RESULT_FAIL_NO_CONNECTION exactly, 10006 for any
        // other result; a success overwrites it below.
        int msg;
        if (result == Result.RESULT_FAIL_NO_CONNECTION) {
            msg = 10008;

        }
        else {
            msg = 10006;
        }
        // Only a success code sends loadedMessage.
        if ((result & Result.MASK) == Result.SUCCESS) {
            msg = this.loadedMessage;
        } else {
            LogSystem.getLogger().warn("Feed load failed with error [" + Result.decode(result) + "]");
            //Check if we are allowing history to be recorded...
            if (this.recordHistory) {
                SystemManager.getInstance()
                             .getHistorySystem()
                             .popPrevious();
            }
        }



        //Send UI Message to load listener w/ data
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("section", section);
        data.putInt("view", listViewId);
        data.putInt("section_view", sectionViewId);
        data.putInt("result", result);
        Message message = new Message();
        message.setData(data);
        message.what = msg;

        this.source.getMessageHandler()
                   .sendMessage(message);

        // A second message with code 10099 follows only on success, carrying the text chosen by
        // getFeedTitleText.
        if ((result & Result.MASK) == Result.SUCCESS) {
            //Refresh title text to put in the slider header
            Bundle uiData = new Bundle();
            uiData.putString("text", getFeedTitleText(object));
            Message m = new Message();
            m.setData(uiData);
            m.what = 10099;
            this.source.getMessageHandler()
                       .sendMessage(m);
        }

    }

    @Override
    public void onMessage(String message) {
        if (cancelled) {
            //If this callback has been cancelled, do not bother notifying UI
            return;
        }
        Bundle data = new Bundle();
        data.putString("text", message);
        Message m = new Message();
        m.setData(data);
        m.what = 10099;

        this.source.getMessageHandler()
                   .sendMessage(m);

    }

    @Override
    public void onError(Exception e, Integer result) {
        onMessage("Error");
        ErrorHandler.handleException(e);
        Message m = new Message();
        m.what = this.errorMessage;
        Bundle data = new Bundle();
        data.putString("text", Result.getResultDescription(this.source, result));
        data.putInt("result", result);
        data.putInt("view", listViewId);
        data.putString("section", section);
        m.setData(data);
        this.source.getMessageHandler()
                   .sendMessage(m);
    }

    /**
     * Prefers the section; section "News" gives "News" whatever the feed title is. A null or empty
     * section falls back to feed.getTitle(), which needs a non-null feed.
     */
    private String getFeedTitleText(Feed feed) {
        String text;
        if (!StringUtils.isEmpty(this.section)) {
            text = this.section;
        } else {
            text = feed.getTitle();
        }
        return text;

    }

}
