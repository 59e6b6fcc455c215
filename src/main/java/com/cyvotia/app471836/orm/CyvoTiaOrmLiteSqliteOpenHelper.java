/*
 * Runs the app database's create and update SQL scripts through SqlLiteRunner, as ORMLite's open
 * helper. Android calls onCreate on a fresh database and onUpgrade when the stored version differs
 * from the constructor's version. Each hook gives a script name and the saved Context to a new
 * runner. Any DBException goes to ErrorHandler instead of being thrown.
 */
package com.cyvotia.app471836.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app471836.error.DBException;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.sql.SqlLiteRunner;
import com.cyvotia.app471836.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class CyvoTiaOrmLiteSqliteOpenHelper extends OrmLiteSqliteOpenHelper {

    private static final String SCRIPT_UPDATE_NAME = "db_update.xml";
    private static final String SCRIPT_CREATE_NAME = "db_create.xml";

    /**
     * Kept because a runner needs the Context only when it executes, not when it is built.
     */
    private Context context;
    private String databaseName;

    public CyvoTiaOrmLiteSqliteOpenHelper(Context context, String databaseName,
                                          SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        this.context = context;
        this.databaseName = databaseName;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);
        SqlLiteRunner sqllite = new SqlLiteRunner(sqLiteDatabase, SCRIPT_CREATE_NAME);
        try {
            sqllite.execute(context);
        } catch (DBException e) {
            // The failure is reported but not rethrown, so onCreate carries on and returns
            // normally.
            ErrorHandler.handleException(e);
        }
        onUpgrade(sqLiteDatabase, connectionSource, 1, 0);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
        // Only a higher new version runs the update script. For example, 3 over 2 runs it, while 2
        // over 2 only logs.
        if (newVersion > oldVersion) {
            SqlLiteRunner sqllite = new SqlLiteRunner(sqLiteDatabase, SCRIPT_UPDATE_NAME);
            try {
                sqllite.execute(context);
            } catch (DBException e) {
                ErrorHandler.handleException(e);
            }
        }
    }
}
