/*
 * Shares one ORMLite open helper across the process; it is created lazily from a factory and kept
 * until release closes it. getHelper uses double-checked locking on the volatile helper field.
 * release takes the same lock, so a helper is never built while another is being closed.
 */
package com.cyvotia.app471836.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class SingletonOpenHelperManager  {

    /**
     * Read only when the next helper is built, so a change has no effect on an existing helper
     * until release.
     */
    private OpenHelperManager.SqliteOpenHelperFactory factory;
    private volatile OrmLiteSqliteOpenHelper helper  = null;

    private static final SingletonOpenHelperManager instance = new SingletonOpenHelperManager();

    private SingletonOpenHelperManager() {
    }

    public static final SingletonOpenHelperManager getInstance() {
        return instance;
    }

    public final OpenHelperManager.SqliteOpenHelperFactory getFactory() {
        return factory;
    }

    public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory) {
        this.factory = factory;
    }

    public OrmLiteSqliteOpenHelper getHelper(Context ctx) {

        if (helper == null) {
            synchronized (this) {
                if (helper == null) {
                    if (factory == null) {
                        // Falls back to ORMLite's ClassNameProvidedOpenHelperFactory when no
                        // factory was set.
                        setFactory(new ClassNameProvidedOpenHelperFactory());
                    }
                    helper = factory.getHelper(ctx);
                }
            }
        }
        return helper;
    }

	/**
	 * Closes the shared helper, if any, so that the next call to getHelper creates a new one.
	 */
	public void release() {
        synchronized (this) {
    		if (helper != null) {
                try {
                    helper.close();
                } catch(NullPointerException ex) {
                    //if this happens we should just ignore, assume database is closed
                }
                // Cleared even when close threw, so the next getHelper builds a fresh helper.
                helper = null;
    		}
        }
	}
}
