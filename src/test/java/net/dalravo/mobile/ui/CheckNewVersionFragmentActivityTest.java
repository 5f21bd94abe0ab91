/*
 * Tests the version check screen. When the server offers a newer version, a FoundVersionDialog
 * appears, its update button starts DownloadService, and the finished download is installed only
 * when the archive's signatures equal the installed app's. The test plays the part of the system
 * download manager: it copies the published file to the requested destination and broadcasts
 * completion itself. sign sets both sides of the signature comparison on the shadow package
 * manager. setUp starts the server and resets the update service before each test, so one test's
 * check does not carry into the next.
 */
package net.dalravo.mobile.ui;

import static net.dalravo.mobile.ui.MessagingSteps.await;
import static net.dalravo.mobile.ui.MessagingSteps.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.autoupdate.internal.FoundVersionDialog;
import net.dalravo.mobile.service.DownloadService;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CheckNewVersionFragmentActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private static final String APK = "http://cloud-files.oss-cn-hangzhou.aliyuncs.com/app/parent-1.1.apk";

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		MessagingSteps.resetUpdateService();
	}

	private CheckNewVersionFragmentActivity_ open() {
		return Robolectric.buildActivity(CheckNewVersionFragmentActivity_.class).setup().get();
	}

	/** The installed app's signatures and the ones the package manager reads from the file. */
	private void sign(String path, String installed, String file) {
		// The installed package's signatures are replaced, and the archive info is registered for
		// this exact path, so the app's check compares the two sets given here.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature(installed) };
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { new Signature(file) };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, archive);
	}

	@Test
	public void aNewerVersionIsOfferedAndItsDownloadInstalledOnlyWhenSignedLikeTheApp() throws Exception {
		byte[] apk = "the published package".getBytes("UTF-8");
		// The package bytes are published at the APK URL with a PUT, so the download and the copy
		// below fetch these bytes.
		HttpURLConnection put = (HttpURLConnection) new URL(APK).openConnection();
		put.setRequestMethod("PUT");
		put.setDoOutput(true);
		try (OutputStream out = put.getOutputStream()) {
			out.write(apk);
		}
		assertEquals(200, put.getResponseCode());

		final CheckNewVersionFragmentActivity_ screen = open();
		assertEquals("当前版本 1.0", text(screen.getWindow().getDecorView(), R.id.check_version_name));
		// The version check runs in the background, so the test waits for the dialog before
		// reading the screen's update text.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof FoundVersionDialog;
			}
		});
		assertEquals("发现新版本 1.1", text(screen.getWindow().getDecorView(), R.id.update_text));
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("消息与通知更稳定；修正若干问题", text(dialog, R.id.feature));
		dialog.findViewById(R.id.update).performClick();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		// The service is created and started with the intent the dialog sent, with start id 1.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);

		// What the system's download manager does: fetch the file, save it where asked, report.
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = 0;
		while (shadowOf(downloads).getRequest(id) == null) id++;
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
		assertEquals(APK, request.getUri().toString());
		File saved = new File(request.getDestination().getPath());
		// The destination file is named after the last part of the download URL.
		assertEquals("parent-1.1.apk", saved.getName());
		saved.getParentFile().mkdirs();
		try (InputStream in = new URL(APK).openStream()) {
			Files.copy(in, saved.toPath());
		}
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);

		sign(saved.getPath(), "0a0b", "0c0d");
		app.sendBroadcast(done);
		shadowOf(Looper.getMainLooper()).idle();
		// Different signatures end in the failure toast, and no install screen is started.
		assertEquals(app.getString(R.string.download_failure), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		sign(saved.getPath(), "0a0b", "0a0b");
		// The same completion is broadcast again; now the signatures match, so the install goes
		// ahead.
		app.sendBroadcast(done);
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the saved file, which must hold exactly the published
		// bytes.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void theInstalledVersionIsTheLatest() throws Exception {
		// Setting the installed version to the one offered makes the check report that the app is
		// up to date, and no dialog is shown.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		final CheckNewVersionFragmentActivity_ screen = open();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(screen.getWindow().getDecorView(), R.id.update_text).equals("当前已是最新版本");
			}
		});
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof FoundVersionDialog));
	}
}
