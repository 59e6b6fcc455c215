package com.cyvotia.app471836.message;

import android.os.Message;

import com.cyvotia.app471836.activity.BaseActivity;

/**
 * Handles one kind of thread message on the UI thread of the given activity.
 */
public interface IMessageHandler {
	public void handleMessage(BaseActivity activity, Message message);
}
