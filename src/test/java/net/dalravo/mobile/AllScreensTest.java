/*
 * Walks the activity list in the app's own package info and opens each activity through
 * Robolectric's setup. It catches whatever each one throws, so a single run reports every failing
 * screen. Names are matched without the "net.dalravo.mobile." prefix: listed screens are skipped,
 * screens with an entry in extras get that intent, and the rest get an empty one. All screens open
 * in one test after one Screens.logIn, so state left behind by one screen is seen by the next.
 */
package net.dalravo.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.ui.bean.NoticeClassInfo;

/** Every screen that the manifest declares opens, logged in, with the extras that its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {

	/** Screens that need their caller's extras and that a job test opens through that caller. */
	static final List<String> OPENED_BY_JOB_TESTS = Arrays.asList("ui.protal.SendMessageFragmentActivity_",
			"parent.album.PhotoList", "parent.album.ViewPhotoActivity", "ui.protal.PhotoAlbumFragmentActivity_",
			"ui.WendaMainActivity", "ui.WendaViewPhotoActivity", "ui.friendcircle.FriendCircleViewPhotoActivity_",
			"ui.protal.NoticeDetailActivity", "photoprint.PhotoPreviewActivity_", "ui.ShowPhotoToDetailActivcity",
			"ui.ali.ProDetailActivity", "ui.ali.ProOrderActivity", "ui.ali.SureOrderActivity",
			"ui.protal.TopicImageAndWordActivity_", "ui.protal.TopicTableActivity_", "ui.protal.TopicVideoActivity_",
			"ui.protal.TopicActivity_", "ui.protal.SelectSutdentActivity_", "ui.school.TopicEditActivity_",
			"ui.protal.NoticeReceiverSelecterActivity_", "ui.GrowthRecordGallery", "ui.protal.PageContentFragmentActivity_",
			"ui.protal.PageSubjectFragmentActivity_", "ui.protal.PhotoCommentActivity_", "ui.protal.PublicCommentFragmentActivity_");

	/** The extras of the screens that need them and that no job test opens. */
	static Map<String, Intent> extras() {
		// Built fresh on each call; the keys use the same prefix-free names as
		// OPENED_BY_JOB_TESTS.
		Map<String, Intent> extras = new HashMap<String, Intent>();
		extras.put("ui.ShowPhotoActivcity", new Intent().putStringArrayListExtra("SHOWURL",
				new ArrayList<String>(Arrays.asList("http://parent.album.schoolapp.example/v1/pages/1.png"))));
		// Gson fills a NoticeClassInfo from the JSON field names, and the object goes in as a
		// Serializable extra under key_serializable.
		extras.put("ui.school.ClassNotifyDetailActivity_", new Intent().putExtra("key_serializable", new Gson().fromJson(
				"{\"ClassName\":\"小一班\",\"SendName\":\"王老师\",\"Content\":\"明天春游\"}", NoticeClassInfo.class)));
		return extras;
	}

	@Test
	public void everyDeclaredScreenOpensWithWhatItsCallersPass() throws Exception {
		Screens.logIn();
		Context app = RuntimeEnvironment.getApplication();
		Map<String, Intent> extras = extras();
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo screen : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			// For example, "net.dalravo.mobile.ui.MainActivity" becomes "ui.MainActivity";
			// Class.forName below still uses the full name.
			String name = screen.name.substring("net.dalravo.mobile.".length());
			if (OPENED_BY_JOB_TESTS.contains(name)) {
				continue;
			}
			Intent intent = extras.containsKey(name) ? extras.get(name) : new Intent();
			try {
				// setup drives the activity through create, start, post-create, resume and
				// visible. Idling 300 ms of looper time then runs the tasks it posted or delayed
				// by up to that much.
				Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class), intent).setup();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			} catch (Throwable t) {
				// Throwable is caught, not only Exception, so errors such as a failed class load
				// are reported too. Only the top stack frame is kept, to keep the report short.
				StackTraceElement at = t.getStackTrace().length > 0 ? t.getStackTrace()[0] : null;
				failed.add(screen.name + ": " + t + " at " + at);
			}
		}
		// Lets tasks delayed up to two more seconds run before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Comparing with the empty string shows every failure, one per line, in a single message.
		assertEquals("", String.join("\n", failed));
	}
}
