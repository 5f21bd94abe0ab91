/*
 * At most one of these is called per check, on the main thread.
 */
package net.dalravo.mobile.autoupdate.internal;

import net.dalravo.mobile.autoupdate.Version;

/**
 * VerifyTask 的检查结果
 */
public interface ResponseCallback {
	void onFoundLatestVersion(Version version);

	void onCurrentIsLatest();
}
