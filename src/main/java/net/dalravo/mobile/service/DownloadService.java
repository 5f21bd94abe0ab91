/*
 * Bridges a start intent to the update component: it reads the version, hands it on, and stops at
 * once. The download itself runs outside this service, so the service holds no state and does no
 * work of its own.
 */
package net.dalravo.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.dalravo.mobile.autoupdate.AppUpdateService;
import net.dalravo.mobile.autoupdate.Version;

/**
 * Downloads the version in extra "key_version". The download is queued through AppUpdateService,
 * so it goes to the system DownloadManager under the id that AppUpdateService follows: the file
 * lands in the public Downloads folder and DownloadManager's ACTION_DOWNLOAD_COMPLETE reaches
 * AppUpdateService's DownloadReceiver, which installs it.
 */
public class DownloadService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing extra is tolerated and only leads to stopping.
		Version v = intent == null ? null : (Version) intent.getSerializableExtra("key_version");
		if (v != null) {
			AppUpdateService.getAppUpdate(this).downloadAndInstall(v);
		}
		// Stopping by startId ends the service only if no newer start has arrived.
		// START_NOT_STICKY keeps the system from restarting it with a null intent after it is
		// killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
