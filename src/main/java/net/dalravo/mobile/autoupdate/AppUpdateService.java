/*
 * Checks a server for a newer app version and lets the user or the caller choose to update. It
 * downloads the APK through the system DownloadManager and launches the installer only when the
 * download's signatures match the installed app. The static getAppUpdate(Context) creates a single
 * service instance and hands out its single AutoUpgradeDelegate, and VerifyTask reports back to
 * that delegate through onFoundLatestVersion or onCurrentIsLatest. The delegate, DownloadReceiver
 * and NetworkStateReceiver share downloadTaskId and the success map. Callers must pair
 * callOnResume with callOnPause so that the two receivers are registered only between them.
 */
package net.dalravo.mobile.autoupdate;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.autoupdate.internal.FoundVersionDialog;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.autoupdate.internal.ResponseCallback;
import net.dalravo.mobile.autoupdate.internal.VerifyTask;
import net.dalravo.mobile.autoupdate.internal.VersionDialogListener;
import net.dalravo.mobile.autoupdate.internal.VersionPersistent;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.DownloadService;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Utils;

/**
 * 应用在线更新服务类
 * @description
 * 	<p>提供应用更新服务接口</p>
 */
public class AppUpdateService {
	/**
	 * The first context passed to getAppUpdate(Context) is kept for the life of the instance;
	 * contexts passed later are ignored.
	 */
	public static AppUpdateService updateServiceInstance = null;
	private Context context;
	private DownloadManager downloader;
	private DownloadReceiver downloaderReceiver;
	private NetworkStateReceiver networkReceiver;

	private boolean updateDirectly = false;
	private boolean updateProm = false;
	/**
	 * 控制广播接收器的注册与解注册
	 */
	private boolean isRegistered = false;
	private static AutoUpgradeDelegate updateDelegate;
	/**
	 * The starting value is never a key of mIsDownloadSuccessHashMap, so until a download has been
	 * enqueued, downloadAndInstall always falls through to queuing a new one.
	 */
	private long downloadTaskId = -12306;//下载ID
	/**
	 * Maps each enqueued download id to whether DownloadReceiver has seen it complete. An entry is
	 * added as false on enqueue and set to true on completion.
	 */
	private HashMap<Long, Boolean> mIsDownloadSuccessHashMap = new HashMap<Long, Boolean>();

	private AppUpdateService(Context context) {
		LogHelper.i(TAG,"AppUpdateService");
		this.context = context;
		this.downloaderReceiver = new DownloadReceiver();
		this.networkReceiver = new NetworkStateReceiver();
	}

	/**
	 * Accepts the archive only if it has at least one signature and its signature array equals the
	 * installed package's, element by element and in order. An unreadable archive or a failed
	 * package lookup gives false.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private AppUpdate getAppUpdate() {
		if (updateDelegate == null) {
			LogHelper.i(TAG,"getAppUpdate");
			updateDelegate = new AutoUpgradeDelegate();
		}
		return updateDelegate;
	}

	/**
	 * Lazily creates the singleton and the static delegate. NetworkStateReceiver relies on
	 * updateDelegate having been created here.
	 */
	public static AppUpdate getAppUpdate(Context context) {
		LogHelper.i(TAG,"getAppUpdate");
		if (updateServiceInstance == null) {
			updateServiceInstance = new AppUpdateService(context);
		}
		return updateServiceInstance.getAppUpdate();
	}

	class AutoUpgradeDelegate implements AppUpdate, ResponseCallback, VersionDialogListener {
		private Version latestVersion;
		private DisplayDelegate customShowingDelegate;

		@Override
		public void checkLatestVersion(String url, ResponseParser responseParser) {
			checkVersion(url, responseParser, false);
		}

		/**
		 * updateProm decides whether onCurrentIsLatest shows a toast when no custom displayer is
		 * set.
		 */
		@Override
		public void checkLatestVersion(String url, ResponseParser responseParser, boolean updateProm) {
			checkVersion(url, responseParser, false);
			AppUpdateService.this.updateProm = updateProm;
		}

		@Override
		public void checkAndUpdateDirectly(String url, ResponseParser responseParser) {
			checkVersion(url, responseParser, true);
		}

		@Override
		public void checkAndUpdateDirectly(String url, ResponseParser responseParser, boolean updateProm) {
			checkVersion(url, responseParser, true);
			AppUpdateService.this.updateProm = updateProm;
		}

		/**
		 * Records the mode that onFoundLatestVersion reads, then runs VerifyTask asynchronously.
		 * With no network, nothing happens and no callback fires.
		 */
		void checkVersion(String url, ResponseParser responseParser, boolean directly) {
			AppUpdateService.this.updateDirectly = directly;

			if (isNetworkActive()) {
				VerifyTask task = new VerifyTask(context, responseParser, this);
				task.execute(url);
			}
		}

		@Override
		/**
		 * 下载最新版本的APP
		 */
		public void downloadAndInstallCurrent() {
			downloadAndInstall(latestVersion);
		}

		/**
		 * Reuses the previous download when it can. If DownloadManager still has a row with a
		 * local URI for downloadTaskId and that id is in the map, a completed download is
		 * installed (or queued again if its file is gone), and an unfinished one reports progress.
		 * In every other case a new request is enqueued to the public Downloads folder.
		 */
		@Override
		@SuppressLint("NewApi")
		/**
		 * 先判断是否已经下载好，若是已下载好直接安装，反之执行下载即可
		 */
		public void downloadAndInstall(Version latestVersion) {
			LogHelper.i(TAG,"downloadAndInstall");
			if (latestVersion == null) {
				return;
			}
			if (isNetworkActive()) {
				downloader = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadTaskId);
				Cursor cur = downloader.query(query);
				if (cur != null && cur.moveToNext()) {
					String apkPath = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					LogHelper.i(TAG,"apkPath:" + apkPath);
					if (!TextUtils.isEmpty(apkPath)) {
						boolean isContain = mIsDownloadSuccessHashMap.containsKey(downloadTaskId);
						LogHelper.i(TAG,"isContain:" + isContain);
						if (isContain) {
							// A true value means DownloadReceiver saw the completion broadcast for
							// this id.
							boolean isDownSuccess = mIsDownloadSuccessHashMap.get(downloadTaskId);
							if (isDownSuccess) {
								File apkFile = new File(Uri.parse(apkPath).getPath());
								if (apkFile.exists()) {
									if (isSignedLikeThisApp(apkFile)) {
										Utils.openFile(context,apkFile);
									} else {
										Toast.makeText(context, R.string.download_failure, Toast.LENGTH_SHORT).show();
									}
								} else {
									DownloadManager.Request task = new DownloadManager.Request(Uri.parse(latestVersion.targetUrl));
									String apkName = extractName(latestVersion.targetUrl);
									String title = String.format("%s - v%s", apkName, latestVersion.name);
									task.setTitle(title);
									task.setDescription(latestVersion.feature);
									task.setShowRunningNotification(true);
									task.setVisibleInDownloadsUi(true);
									task.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
									task.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
									task.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
									downloadTaskId = downloader.enqueue(task);
									mIsDownloadSuccessHashMap.put(downloadTaskId,false);
								}
							} else {

								// Completion was not recorded, which happens when the broadcast
								// arrives while the receivers are unregistered, so progress
								// decides what happens. For example, 3,000,000 of 6,000,000 bytes
								// gives 300,000,000 / 6,000,000 = 50 and a background toast, while
								// equal sizes give 100 and an install.
								int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
								int downloadColumnIndex = cur.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
								int fileSize = cur.getInt(columnIndex);
								int bytesDL = cur.getInt(downloadColumnIndex);
								// The 100L multiplier makes the product long arithmetic, so
								// bytesDL * 100 cannot overflow int for files above about 21 MB.
								int process = (int) (bytesDL * 100L / fileSize);
								LogHelper.i(TAG,"bytesDL：" + bytesDL + " fileSize:" + fileSize+" process:"+process);
								if (process < 100) {
									ToastFactory.showToast(context,"正在后台下载!");
								} else {
									File apkFile = new File(Uri.parse(apkPath).getPath());
									if (apkFile.exists()) {
										if (isSignedLikeThisApp(apkFile)) {
											Utils.openFile(context,apkFile);
										} else {
											Toast.makeText(context, R.string.download_failure, Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
							// Returning here means a download that is still tracked is never
							// queued a second time.
							return;
						}
					}
				}

				Uri uri = Uri.parse(latestVersion.targetUrl);    //需要更新的apk的网址
				LogHelper.e(TAG,"uri--"+uri);
				DownloadManager.Request task = new DownloadManager.Request(Uri.parse(latestVersion.targetUrl));
				String apkName = extractName(latestVersion.targetUrl);
				String title = String.format("%s - v%s", apkName, latestVersion.name);
				task.setTitle(title);
				task.setDescription(latestVersion.feature);
				task.setShowRunningNotification(true);
				task.setVisibleInDownloadsUi(true);
				task.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
				task.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
				task.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
				// The new id replaces the old one, so the receivers and later calls track only
				// this latest download.
				downloadTaskId = downloader.enqueue(task);
				mIsDownloadSuccessHashMap.put(downloadTaskId,false);
			}
		}

		/**
		 * Network type 0 means no connection, so checks and downloads are skipped while offline.
		 */
		boolean isNetworkActive() {
			// 0: no network
			return NetworkUtil.getNetworkType(context) != 0;
		}

		/**
		 * The last path segment is used only when the final five characters contain a dot. For
		 * example, a URL ending in /app.apk has the tail p.apk and gives app.apk; otherwise the
		 * name is _temp@ followed by the URL's hash. The URL must be at least five characters long
		 * for the substring call.
		 */
		String extractName(String url) {
			String name = "_temp@" + url.hashCode();
			boolean ok = url.substring(url.length() - 5, url.length()).contains(".");
			if (ok) {
				name = url.substring(url.lastIndexOf(File.separator) + 1);
			}
			return name;
		}

		@Override
		public void onFoundLatestVersion(Version v) {
			latestVersion = v;
			// Direct mode downloads at once and shows a toast with the version name. Otherwise a
			// custom displayer, if one is set, takes precedence over the built-in dialog, which
			// gets this delegate as its listener.
			if (updateDirectly) {
				downloadAndInstall(latestVersion);
				String latestVTitleFormat = context.getResources().getString(R.string.update_latest_version_title);
				Toast.makeText(context, String.format(latestVTitleFormat, latestVersion.name), Toast.LENGTH_LONG).show();
			} else {
				if (customShowingDelegate != null) {
					customShowingDelegate.showFoundLatestVersion(latestVersion);
				} else {
					LogHelper.i(TAG,"feature:"+v.feature);
					FoundVersionDialog dialog = new FoundVersionDialog(context, latestVersion, this);
					dialog.show();
				}
			}
		}

		@Override
		public void onCurrentIsLatest() {
			if (customShowingDelegate != null) {
				customShowingDelegate.showIsLatestVersion();
			} else if (updateProm) {
				Toast.makeText(context, R.string.is_latest_version_label, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		/**
		 * 注册
		 */
		public void callOnResume() {
			LogHelper.e(TAG,"callOnResume--isRegistered:"+isRegistered);
			// The flag keeps registration paired, so a receiver is never registered twice or
			// unregistered when it is not registered, which would throw IllegalArgumentException.
			if (!isRegistered) {
				isRegistered = true;
				LogHelper.e(TAG,"callOnResume--");
				context.registerReceiver(downloaderReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			}
		}

		@Override
		public void callOnPause() {
			if (isRegistered) {
				isRegistered = false;
				LogHelper.e(TAG,"callOnPause--isRegistered:"+isRegistered);
				context.unregisterReceiver(downloaderReceiver);
				context.unregisterReceiver(networkReceiver);
			}
		}

		@Override
		public void setCustomDisplayer(DisplayDelegate displayer) {
			customShowingDelegate = displayer;
		}

		@Override
		public Version getLatestVersion() {
			return latestVersion;
		}

		@Override
		public void doUpdate(boolean inBackground) {
			// A foreground update hands the version to DownloadService. A background update only
			// persists the version, so that NetworkStateReceiver can start the download on the
			// next wifi connection.
			if (!inBackground) {
				Intent service = new Intent(context, DownloadService.class);
				service.putExtra("key_version", latestVersion);
				context.startService(service);
			} else {
				VersionPersistent persistent = new VersionPersistent(context);
				persistent.save(latestVersion);
			}
		}

		@Override
		public void doIgnore() {

		}
	}

	/**
	 * Acts only on the completion broadcast for downloadTaskId and ignores the broadcasts of other
	 * downloads.
	 */
	class DownloadReceiver extends BroadcastReceiver {
		@Override
		/**
		 *下载完成就会执行。
		 */
		@SuppressLint("NewApi")
		public void onReceive(Context c, Intent intent) {
			LogHelper.i(TAG,"DownloadReceiver");
			if (downloader != null) {
				long completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				if (completeDownLoadId == downloadTaskId) {
					// The flag is set for any completion, whatever the status checked below.
					mIsDownloadSuccessHashMap.put(downloadTaskId,true);
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(downloadTaskId);
					Cursor cur = downloader.query(query);
					if (cur.moveToFirst()) {
						int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
						if (DownloadManager.STATUS_SUCCESSFUL == cur.getInt(columnIndex)) {
							VersionPersistent persistent = new VersionPersistent(context);
							// A successful download clears the persisted version, so it is not
							// downloaded again on the next wifi connection.
							persistent.clear();

							// startInstall
							String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							File apkfile = new File(Uri.parse(uriString).getPath());
							if (isSignedLikeThisApp(apkfile)) {
								// 通过非activity启动activity的方式，需要设置该flag
								Intent installIntent = new Intent();
								installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
								installIntent.setAction(Intent.ACTION_VIEW);
								installIntent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
								context.startActivity(installIntent);
							} else {
								Toast.makeText(AppUpdateService.this.context, R.string.download_failure, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(AppUpdateService.this.context, R.string.download_failure, Toast.LENGTH_SHORT).show();
						}
					}
					cur.close();
				}
			}
		}
	}

	/**
	 * When connectivity returns on the network type the code marks as wifi (1), a version saved by
	 * doUpdate(true) is downloaded through the static delegate.
	 */
	class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogHelper.i(TAG,"NetworkStateReceiver");
			boolean noConnected = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			if (!noConnected) {
				// 1: wifi
				if (NetworkUtil.getNetworkType(context) == 1) {
					VersionPersistent persistent = new VersionPersistent(context);
					Version v = persistent.load();
					if (v != null) {
						Toast.makeText(context, R.string.later_update_tip, Toast.LENGTH_SHORT).show();
						updateDelegate.downloadAndInstall(v);
					}
				}
			}
		}
	}

	private static final String TAG ="AppUpdateService";
}
