/*
 * Background task that trims stored feed entries to a configured maximum, using FeedEntryPurger
 * with the first Context argument.
 */
package com.cyvotia.app471836.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.error.ErrorHandler;

import java.sql.SQLException;

public class FeedEntityPurgerTask extends AsyncTask<Context,Void,Void>{
    @Override
    protected Void doInBackground(Context... args) {
        try {
            FeedEntryPurger purger = new FeedEntryPurger(args[0]);
            // Falls back to 100 entries when max.entries is not configured.
            int max = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("max.entries", 100);
            purger.purge(max);
        } catch(SQLException e) {
            ErrorHandler.handleException(e);
        }

        return null;
    }

}
