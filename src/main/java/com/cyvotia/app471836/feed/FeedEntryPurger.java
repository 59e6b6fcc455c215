/*
 * Physically deletes Entity rows that were flagged as deleted, together with their FeedEntity
 * links, once there are enough of them to pass a retention limit. purge reads the flagged URLs
 * through a raw cursor, keeps the leading rows, then deletes the rest in one ORMLite transaction
 * on the shared helper's connection.
 */
package com.cyvotia.app471836.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app471836.feed.components.Entity;
import com.cyvotia.app471836.feed.components.FeedEntity;
import com.cyvotia.app471836.orm.IEntity;
import com.cyvotia.app471836.orm.SingletonOpenHelperManager;
import com.cyvotia.app471836.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Helper class to purge feed entries of which exceed some max value
 */
public final class FeedEntryPurger
{
	/* Helpers *****************************************************************************/
	private Dao<Entity, String> entityDao;
	private Dao<FeedEntity, String> feedEntityDao;
	private OrmLiteSqliteOpenHelper helper;
	private TransactionManager tx; 
	/* Constructors ***********************************************************************/
	public FeedEntryPurger(Context context) throws SQLException
	{
		this.helper = SingletonOpenHelperManager.getInstance().getHelper(context);
		this.entityDao = this.helper.getDao(Entity.class);
		this.feedEntityDao = this.helper.getDao(FeedEntity.class);
		tx = new TransactionManager(this.helper.getConnectionSource());
	}
	
	/**
	 * Hard-deletes soft-deleted entries (STATUS_DELETED) beyond the first max-1 rows of the cursor,
	 * returning the number of Entity rows removed.
	 */
	public final int purge(final int max) throws SQLException
	{
		// The statement sets no ORDER BY, so which flagged rows survive follows the order in which
		// SQLite returns them.
		String sql = "SELECT E.url FROM Entity E where E.status=?";
		 Cursor cursor = null;
		 try
		 {
	        SQLiteDatabase db = helper.getReadableDatabase();
	        Set<String> entries = null;
	        cursor = db.rawQuery(sql, new String [] {String.valueOf(IEntity.STATUS_DELETED)});
	        // skip the first N we want to keep
	        if (cursor.getCount() >= max)
	        {
		        // With fewer flagged rows than max, nothing is purged. Otherwise the cursor starts
		        // before the first row, so max moves leave it on index max-1, and the do-while
		        // collects that row onward. With max 3 and 5 rows, rows 0 and 1 are kept and rows
		        // 2, 3 and 4 are purged; with exactly 3 rows, only row 2 is purged.
		        int i = 0;
		        for(;i < max; i++)
		        {
		        	if(!cursor.moveToNext())
		        		break;
		        }
		        if(!cursor.isAfterLast()) 
		        {
		        	entries = new HashSet<String>();
		        	do
			        {
			        	entries.add(cursor.getString(0));
			        } while (cursor.moveToNext());
		        }
	        }
	        // Closed and nulled before the transaction so the finally block does not close it
	        // twice; the finally still closes it if the query or a read throws.
	        cursor.close();
	        cursor = null;
	        if (entries != null && entries.size() > 0)
	        {
	        	final Set<String> finalEntries = entries;
		        return tx.callInTransaction(new Callable<Integer>()
				{
					@Override
					public Integer call() throws Exception
					{
						int i = 0;
						for(String url : finalEntries)
						{
							LogSystem.getLogger().info("FeedEntryPurger purging entry " + url);
							// Link rows for a URL are removed before its Entity row, inside the
							// same transaction.
							PreparedDelete<FeedEntity> fed = (PreparedDelete<FeedEntity>) feedEntityDao.deleteBuilder().where().eq("entity_id", url).prepare();
							feedEntityDao.delete(fed);
							PreparedDelete<Entity> ed = (PreparedDelete<Entity>) entityDao.deleteBuilder().where().eq("url", url).prepare();
							// Only Entity deletions add to the returned count; removed FeedEntity
							// rows are not counted.
							i += entityDao.delete(ed);
						}
						return i;
					}
				});
	        }
		 }
		 finally
		 {
			 if (cursor != null && !cursor.isClosed())
				 cursor.close();
		 }
		 return 0;
	}

}
