/*
 * Declares the update operations: checking a URL whose answer a ResponseParser turns into a
 * Version, prompting or updating directly, downloading and installing a Version, and setting a
 * DisplayDelegate for check results.
 */
package net.dalravo.mobile.autoupdate;

/**
 * 应用更新接口, 由 AppUpdateService.getAppUpdate(Context) 提供
 */
public interface AppUpdate {
	void checkLatestVersion(String url, ResponseParser responseParser);

	void checkLatestVersion(String url, ResponseParser responseParser, boolean updateProm);

	void checkAndUpdateDirectly(String url, ResponseParser responseParser);

	void checkAndUpdateDirectly(String url, ResponseParser responseParser, boolean updateProm);

	void downloadAndInstallCurrent();

	void downloadAndInstall(Version latestVersion);

	void callOnResume();

	void callOnPause();

	void setCustomDisplayer(DisplayDelegate displayer);

	Version getLatestVersion();
}
