/*
 * Process-wide SQLiteOpenHelper for login.db, reached only through getInstance. getInstance builds
 * it once from the application context, so no activity is kept alive by it. The login_user table
 * is created on first open, and query returns every row of a named table.
 */
package net.dalravo.mobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Database of the accounts that logged in on this device (table login_user). */
public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper instance;

	private DBHelper(Context context) {
		super(context, "login.db", null, 1);
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT ids never reuse the id of a deleted row.
		db.execSQL("CREATE TABLE login_user (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " userName TEXT, pwd TEXT, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Every row of table. */
	public Cursor query(String table) {
		// The caller owns the returned Cursor and must close it; the shared helper keeps the
		// database open.
		return getReadableDatabase().query(table, null, null, null, null, null, null);
	}
}
