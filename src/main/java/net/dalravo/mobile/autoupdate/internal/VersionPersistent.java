/*
 * Stores one Version in a private preferences file under fixed keys, overwriting any earlier one;
 * load rebuilds it, and clear empties the whole file.
 */
package net.dalravo.mobile.autoupdate.internal;

import android.content.Context;
import android.content.SharedPreferences;

import net.dalravo.mobile.autoupdate.Version;

/**
 * 保存一个等待 wifi 时下载的版本
 */
public class VersionPersistent {
	private SharedPreferences prefs;

	public VersionPersistent(Context context) {
		prefs = context.getSharedPreferences("autoupdate_version", Context.MODE_PRIVATE);
	}

	public void save(Version v) {
		// commit writes synchronously, so the version is on disk when save returns.
		prefs.edit().putString("name", v.name).putString("feature", v.feature)
				.putString("targetUrl", v.targetUrl).commit();
	}

	/**
	 * @return the saved version, or null when none is saved
	 */
	public Version load() {
		String name = prefs.getString("name", null);
		// Only name decides whether a version is saved; feature and targetUrl may still come back
		// null.
		if (name == null) {
			return null;
		}
		return new Version(name, prefs.getString("feature", null), prefs.getString("targetUrl", null));
	}

	public void clear() {
		prefs.edit().clear().commit();
	}
}
