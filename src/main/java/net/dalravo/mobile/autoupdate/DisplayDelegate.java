/*
 * Receives a check's outcome: a newer Version to show, or none.
 */
package net.dalravo.mobile.autoupdate;

/**
 * 自定义的版本检查结果显示
 */
public interface DisplayDelegate {
	void showFoundLatestVersion(Version version);

	void showIsLatestVersion();
}
