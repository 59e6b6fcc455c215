/*
 * Applies merge results for one feed to the local database, answering identifier queries and
 * writing Entity rows through ORMLite. Entities are keyed by URL: getAllIdentifiers sees only URLs
 * linked to the attached feed through FeedEntity, while getMatchingIdentifiers checks the whole
 * Entity table. create inserts each Entity plus its FeedEntity link, update rewrites rows with
 * staggered modification times, and both delete forms only flag rows as deleted. Each batch method
 * runs inside one transaction on the shared helper's connection, and SQL errors go to ErrorHandler
 * instead of propagating.
 */
package com.cyvotia.app471836.feed;

import android.content.Context;

import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.feed.components.Entity;
import com.cyvotia.app471836.feed.components.Feed;
import com.cyvotia.app471836.feed.components.FeedEntity;
import com.cyvotia.app471836.orm.EntityMerger;
import com.cyvotia.app471836.orm.IEntity;
import com.cyvotia.app471836.orm.SingletonOpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public class FeedEntryMerger extends EntityMerger<Entity, String>{

	/* Helpers *****************************************************************************/
	private Dao<Entity, String> entityDao;
	private Dao<FeedEntity, String> feedEntityDao;
	private OrmLiteSqliteOpenHelper helper;
	/**
	 * Set once in the constructor; getAllIdentifiers filters by its id and create links every new
	 * row to it.
	 */
	private Feed feed; // which feed this merger is currently attached to
	/**
	 * Wraps the helper's connection source so that all DAO calls made by one batch method commit
	 * or roll back together.
	 */
	private TransactionManager tx; 
	/**
	 * Passed to queryRaw when the SQL text carries no placeholders.
	 */
	private static final String[] EMPTY_ARGS = new String[0];
	
	/* Constructors ***********************************************************************/
	public FeedEntryMerger(Context context,
			Feed feed) throws SQLException
	{
		super();
		// The two DAOs and the transaction manager below are all derived from this one helper.
		this.helper = SingletonOpenHelperManager.getInstance().getHelper(context);
		this.entityDao = this.helper.getDao(Entity.class);
		this.feedEntityDao = this.helper.getDao(FeedEntity.class);
		this.feed = feed;
		tx = new TransactionManager(this.helper.getConnectionSource());
		
	}
	@Override
	public Collection<String> getAllIdentifiers() {
		GenericRawResults<String[]> result = null;
		Set<String> ret = null;
		try
		{
			// The join to Feed only re-checks the id already matched on FE.feed_id; the result is
			// every URL linked to this feed.
			String sql = "SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?";
			
			result = entityDao.queryRaw(sql, String.valueOf(feed.getId()));
			// A TreeSet drops duplicate URLs and keeps them sorted; if the query throws, ret stays
			// null and null is returned.
			ret = new TreeSet<String>();
			List<String[]> rows = result.getResults();
			for (int i = 0; i < rows.size(); i++)
			{
				ret.add(rows.get(i)[0]);
			}
		}
		catch (SQLException e)
		{
			ErrorHandler.handleException(e);
		}
		finally
		{
			try
			{
				if (result != null) result.close();
			} catch (SQLException e)
			{
				ErrorHandler.handleException(e);
			}
		}
		return ret;
	}
	
	@Override
	public Collection<String> getMatchingIdentifiers(Collection<Entity> others) {
		GenericRawResults<String[]> result = null;
		Set<String> ret = null;
		// Null or empty input skips the query and returns null, not an empty set.
		if (others != null && others.size() > 0)
		{
			try
			{
				StringBuilder sb = new StringBuilder();
				sb.append("SELECT E.url FROM Entity E WHERE E.url IN (");
				int i = 0;
				for (Entity e: others)
				{
					if (i > 0) sb.append(",");
					sb.append("'"); // quoted string literal, embedded quotes doubled
					// String.valueOf turns a null URL into the text null; a URL such as it's
					// becomes 'it''s' inside the IN list.
					sb.append(String.valueOf(e.getUrl()).replace("'", "''"));
					sb.append("'");
					i++;
				}
				sb.append(")");
				// Only URLs already present in Entity come back, whether or not they are linked to
				// this feed.
				result = entityDao.queryRaw(sb.toString(), EMPTY_ARGS);
				ret = new TreeSet<String>();
				List<String[]> rows = result.getResults();
				for (String[] row : rows)
				{
					ret.add(row[0]);
				
				}
			}
			catch (SQLException e)
			{
				ErrorHandler.handleException(e);
			}
			finally
			{
				try
				{
					if (result != null) result.close();
				} catch (SQLException e)
				{
					ErrorHandler.handleException(e);
				}
			}
		}
		return ret;
		
	}
	@Override
	public int update(final Collection<Entity> entities) 
	{
		int ret = 0;
		if (entities != null)
		{
			try
			{
				ret = tx.callInTransaction(new Callable<Integer>()
				{
					@Override
					public Integer call() throws Exception
					{
						int count = 0;
						Calendar c = Calendar.getInstance();
						for (Entity entry : entities)
						{
							// any changes merged in update the modification date
							c.add(Calendar.SECOND, 1);
							// Each entry gets a time one second later than the previous one,
							// starting one second after now, so three entries get now+1s, now+2s
							// and now+3s and modification order follows the collection's iteration
							// order.
							entry.setDateModified(c.getTime());
							// Only rows where exactly one record changed are counted; a missing
							// row adds nothing and does not stop the batch.
							boolean success = (entityDao.update(entry) == 1);
							if (success)
								count++;
						}
						return count;
					}
				});
			}
			catch (SQLException e)
			{
				// When the transaction fails, the error is reported and 0 is returned, whatever
				// count had been reached inside it.
				ErrorHandler.handleException(e);
			}
		}
		return ret;
	}
	@Override
	public int create(final Collection<Entity> newOnes) 
	{
		int ret = 0;
		if (newOnes != null)
		{
			try
			{
				ret = tx.callInTransaction(new Callable<Integer>()
				{
					@Override
					public Integer call() throws Exception
					{
						int count = 0;
						Calendar c = Calendar.getInstance();
						for (Entity entry : newOnes)
						{
							c.add(Calendar.SECOND, 1);
							// Creation times are staggered one second apart, the same way update
							// staggers modification times.
							entry.setDateCreated(c.getTime());
									boolean success = (entityDao.create(entry) == 1);
							FeedEntity fe = new FeedEntity();
							fe.setFeed(feed);
							fe.setEntity(entry);
							// An entry counts only if both the Entity insert and its FeedEntity
							// link affected one row each; the link is attempted even when the
							// first insert reported otherwise.
							success &= feedEntityDao.create(fe) == 1;
							if (success)
								count++;
						}
						return count;
					}
				});
			}
			catch (SQLException e)
			{
				ErrorHandler.handleException(e);
			}
		}
		return ret;
	}
	@Override
	public int delete(final Collection<String> urls) 
	{
		int ret = 0;
		if (urls != null)
		{
			try
			{
				ret = tx.callInTransaction(new Callable<Integer>()
				{
					@Override
					public Integer call() throws Exception
					{
						int count = 0;
						for (String url : urls)
						{
							boolean success = false;
							// Unknown URLs are skipped and not counted.
							Entity e = entityDao.queryForId(url);
							if (e != null)
							{
								// Rows are kept and only flagged; FeedEntryPurger removes flagged
								// rows and loadByFeed filters them out.
								e.setStatus(IEntity.STATUS_DELETED);
								e.setDateModified(new Date());
								success = entityDao.update(e) == 1;
							}
							if (success)
								count++;
						}
						return count;
					}
				});
			}
			catch (SQLException e)
			{
				ErrorHandler.handleException(e);
			}
		}
		return ret;
	}
	
	@Override
	public boolean delete(String url) 
	{
		try
		{
			// Same soft delete as the batch form but without a transaction; returns false for an
			// unknown URL or a reported SQL error.
			Entity e = entityDao.queryForId(url);
			if (e != null)
			{
				e.setStatus(IEntity.STATUS_DELETED);
				e.setDateModified(new Date());
				
				return entityDao.update(e) == 1;
			}
		} catch (java.sql.SQLException e)
		{
			ErrorHandler.handleException(e);
		}
		return false;
	}
}
