/*
 * Wraps one private SharedPreferences file, opened once in the constructor. Each getter returns
 * the stored value, or the given default when the key is absent. Each setter writes one key and
 * calls commit, which saves the file before it returns. A key stored with one type and read with
 * another fails in SharedPreferences with a ClassCastException.
 */
package net.dalravo.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Typed access to one named SharedPreferences file. */
public class SpUtil {
	private final SharedPreferences sp;

	public SpUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int getValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void setValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void setValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
