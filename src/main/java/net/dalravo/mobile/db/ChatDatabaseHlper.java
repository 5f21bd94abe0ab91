/*
 * Opens chat.db at schema version 1, creates the chat_data table on first open, and hands out one
 * cached DAO for ChatData. getChatDao and getChatDataDao return the same object.
 */
package net.dalravo.mobile.db;

import java.sql.SQLException;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/** Database of the conversation list (ChatData). */
public class ChatDatabaseHlper extends OrmLiteSqliteOpenHelper {

	private Dao<ChatData, Integer> chatDao;

	public ChatDatabaseHlper(Context context) {
		super(context, "chat.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, ChatData.class);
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

	public Dao<ChatData, Integer> getChatDataDao() throws SQLException {
		// The DAO is created on first request and reused on every later call to this helper.
		if (chatDao == null) {
			chatDao = getDao(ChatData.class);
		}
		return chatDao;
	}

	public Dao<ChatData, Integer> getChatDao() throws SQLException {
		return getChatDataDao();
	}
}
