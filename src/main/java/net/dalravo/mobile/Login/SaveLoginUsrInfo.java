/*
 * Writes one login_user row on a background thread: doInBackground first deletes any row with the
 * same userName and then inserts the new name, password and image URL. Saving a name again
 * therefore replaces its row instead of adding a second.
 */
package net.dalravo.mobile.Login;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import net.dalravo.mobile.db.DBHelper;

/**
 * Records the account that just logged in or registered (name, password, avatar URL) in the
 * login_user table that the login screen reads, replacing an earlier row of the same name.
 */
public class SaveLoginUsrInfo extends AsyncTask<Void, Void, Void> {

	private Context mContext;
	private String mName;
	private String mPwd;
	private String mImg;

	public SaveLoginUsrInfo(Context context, String name, String pwd, String img) {
		// The application context lives as long as the process, so the task keeps no Activity
		// alive.
		mContext = context.getApplicationContext();
		// A null name is stored and matched as an empty name, so the delete never gets a null
		// selection argument.
		mName = name == null ? "" : name;
		mPwd = pwd;
		mImg = img;
	}

	@Override
	protected Void doInBackground(Void... params) {
		SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
		db.delete("login_user", "userName = ?", new String[] { mName });
		ContentValues values = new ContentValues();
		values.put("userName", mName);
		values.put("pwd", mPwd);
		values.put("url", mImg);
		db.insert("login_user", null, values);
		return null;
	}
}
