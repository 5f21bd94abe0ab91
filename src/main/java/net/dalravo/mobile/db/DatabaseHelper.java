/*
 * Opens message.db at schema version 1, creates the MessageData table on first open, and hands out
 * one cached DAO for MessageData. getMessageDao and getMessageDataDao return the same object.
 */
package net.dalravo.mobile.db;

import java.sql.SQLException;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/** Database of the private messages (MessageData). */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private Dao<MessageData, Integer> messageDao;

	public DatabaseHelper(Context context) {
		super(context, "message.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, MessageData.class);
		} catch (SQLException e) {
			// Rethrowing makes a failed create abort opening the database, so it is never left
			// without its table.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The upgrade step is empty, so raising the version above 1 keeps the existing table exactly
	 * as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
	}

	public Dao<MessageData, Integer> getMessageDataDao() throws SQLException {
		// The DAO is created on first request and reused on every later call to this helper.
		if (messageDao == null) {
			messageDao = getDao(MessageData.class);
		}
		return messageDao;
	}

	public Dao<MessageData, Integer> getMessageDao() throws SQLException {
		return getMessageDataDao();
	}
}
