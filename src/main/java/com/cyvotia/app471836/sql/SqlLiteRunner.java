/*
 * Applies a script from the app's assets to a database. execute opens the asset named at
 * construction and parses it as XML. It then passes each sql element's trimmed text to execSQL in
 * document order, logging each statement first; a script with no such elements commits an empty
 * transaction.
 */
package com.cyvotia.app471836.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app471836.error.DBException;
import com.cyvotia.app471836.systems.LogSystem;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Runs the SQL statements of an XML script in assets (each in a <sql> element, in order) in one
 * transaction.
 */
public class SqlLiteRunner {
	private final SQLiteDatabase db;
	private final String scriptName;

	public SqlLiteRunner(final SQLiteDatabase db, final String scriptName) {
		this.db = db;
		this.scriptName = scriptName;
	}

	public void execute(final Context context) throws DBException {
		db.beginTransaction();
		try {
			InputStream in = context.getAssets().open(scriptName);
			NodeList statements;
			try {
				statements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
						.getElementsByTagName("sql");
			} finally {
				// Closes the asset stream even when parsing fails, and always before any statement
				// runs.
				in.close();
			}
			for (int i = 0; i < statements.getLength(); i++) {
				String sql = statements.item(i).getTextContent().trim();
				LogSystem.getLogger().debug("Running [" + sql + "]");
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} catch (final Exception e) {
			// A failure in opening, parsing or any statement skips setTransactionSuccessful, so
			// endTransaction rolls back every statement already run.
			throw new DBException("Script [" + scriptName + "] failed", e);
		} finally {
			db.endTransaction();
		}
	}
}
