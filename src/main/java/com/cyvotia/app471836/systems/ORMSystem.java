/*
 * Opens the ORMLite database helper through SingletonOpenHelperManager, using a database name and
 * version read from the system config and a factory that builds the helper from them. Outside test
 * mode a FeedEntityPurgerTask starts once the helper exists. Destroy cancels that task, releases
 * the helper and clears the DAO cache. isAutoInit returns false, and test mode has to be set
 * before creation to have any effect.
 */
package com.cyvotia.app471836.systems;

import android.content.Context;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.feed.FeedEntityPurgerTask;
import com.cyvotia.app471836.orm.CyvoTiaOrmLiteSqliteOpenHelper;
import com.cyvotia.app471836.orm.SingletonOpenHelperManager;
import com.cyvotia.app471836.util.Base64;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

/**
 * Defines the ORM system
 * 
 * 
 */
public class ORMSystem extends BaseSystem {
	private String dbName;
	private int dbVersion;
	private OrmLiteSqliteOpenHelper helper;
	private FeedEntityPurgerTask purger = null;
	private boolean testMode = false;

	
	@Override
	public boolean isAutoInit() {
		return false;
	}

	@Override
	protected boolean doOnCreate(Context context) throws Exception {

		dbVersion = SystemManager.getInstance().getConfigSystem()
				.getSysConfig().getIntProperty("db.version", 1);

		if (testMode) {
			// Test mode uses the Base64 text of a Math.random() value as the name, so each run
			// gets its own database name instead of the configured one.
			dbName = Base64.encodeBytes(String.valueOf(Math.random()).getBytes());
		} else {
			dbName = SystemManager.getInstance().getConfigSystem()
					.getSysConfig().getStringProperty("db.name",
							"cyvotia.db");
		}

		// The factory reads dbName and dbVersion only when it is called, so both must already be
		// set when getHelper runs below.
		OpenHelperManager.SqliteOpenHelperFactory factory = new OpenHelperManager.SqliteOpenHelperFactory() {
			@Override
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				return new CyvoTiaOrmLiteSqliteOpenHelper(context, dbName,
						null, dbVersion);
			}
		};

		SingletonOpenHelperManager.getInstance().setFactory(factory);
		helper = SingletonOpenHelperManager.getInstance().getHelper(context);
		if (helper != null && !testMode) {
			// Cancels a purger left over from an earlier creation before starting a new one.
			if (purger != null) 
			{
				purger.cancel(true);
			}
			purger = new FeedEntityPurgerTask();
			purger.execute(context);
		}

		// Creation fails when no helper was returned.
		return helper != null;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		try {
			if (purger != null) {
				purger.cancel(true);
				purger = null;
			}
			SingletonOpenHelperManager.getInstance().release();
		} catch (Exception ex) {
			ErrorHandler.handleException(ex);
		} finally {
			// Placed in finally so the DAO cache is cleared even when cancelling or releasing
			// throws.
			DaoManager.clearCache();
		}
		super.doOnDestroy(context);
	}

	public final String getDbName() {
		return dbName;
	}

	public final int getDbVersion() {
		return dbVersion;
	}

	public final OrmLiteSqliteOpenHelper getHelper() {
		return helper;
	}

	public final boolean isTestMode() {
		return testMode;
	}

	public final void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}
