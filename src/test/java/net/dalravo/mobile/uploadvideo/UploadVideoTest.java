/*
 * Exercises the video upload screens under Robolectric: publishing a recorded, tagged video to the
 * circle list, and resuming or deleting uploads that sit paused in the application's upload list.
 * recorded fakes what a recording leaves behind by writing a file and registering its metadata and
 * frames with ShadowMediaMetadataRetriever. paused builds a paused upload entry on top of it, and
 * press clicks a row button and drains the main looper. Screens that would start one another are
 * built by hand from the intents the previous screen started, and results are handed back with
 * receiveResult.
 */
package net.dalravo.mobile.uploadvideo;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.parent.album.Screens.click;
import static net.dalravo.mobile.parent.album.Screens.clickInDialog;
import static net.dalravo.mobile.parent.album.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.myself.MySettingFragmentActivity_;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.ui.friendcircle.TagListActivity_;
import net.dalravo.mobile.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class UploadVideoTest {

	/** What the camera records: a file, and the frames the phone reads from it. */
	static void recorded(String path) throws Exception {
		// Writes 50000 zero bytes so the file exists with a non-zero length; the retriever shadow
		// answers only from the metadata and frames registered below, never from these bytes.
		FileOutputStream out = new FileOutputStream(path);
		out.write(new byte[50000]);
		out.close();
		// The DataSource key is built from the same path string the app is expected to pass to the
		// retriever, so the metadata and frames are found only when that path matches exactly.
		DataSource source = DataSource.toDataSource(path);
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		// The duration is a string in milliseconds, as the retriever returns it, so 2000 describes
		// a two-second clip.
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// Frames are registered at 0 and 1000000 microseconds and at -1, the time getFrameAtTime
		// uses when called without one, so any of these requests returns the same 64x48 bitmap.
		for (long t : new long[] { 0, 1000000, -1 }) {
			ShadowMediaMetadataRetriever.addFrame(source, t, frame);
		}
	}

	@Test
	public void recordsTagsAndPublishesAVideoToTheBabyCircle() throws Exception {
		Screens.logIn();
		UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
		// Publishing before anything was recorded must be refused with a toast.
		click(upload, "发布");
		assertEquals("请先录制视频", ShadowToast.getTextOfLatestToast());

		upload.findViewById(R.id.uploadvideo_label).performClick();
		// The tag picker is opened for a result; the same intent is later handed to receiveResult
		// so the upload screen matches the reply to its own request.
		Intent tags = shadowOf(upload).getNextStartedActivityForResult().intent;
		TagListActivity_ tagList = Robolectric.buildActivity(TagListActivity_.class, tags).setup().get();
		final ListView list = (ListView) tagList.findViewById(R.id.friend_circle_tag_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});
		// Item 1 of the three loaded tags is clicked; the picker must finish with result code
		// 1000, which the upload screen then shows as the tag label.
		list.performItemClick(null, 1, 1);
		assertEquals(1000, shadowOf(tagList).getResultCode());
		shadowOf(upload).receiveResult(tags, 1000, shadowOf(tagList).getResultIntent());
		assertEquals("#活动标签#学习", ((TextView) upload.findViewById(R.id.uploadvideo_label_tag)).getText().toString());

		upload.findViewById(R.id.add_uploadvideo_layout).performClick();
		clickInDialog("拍摄视频");
		Intent record = shadowOf(upload).getNextStartedActivityForResult().intent;
		UploadVideoRecordActivity recorder = Robolectric.buildActivity(UploadVideoRecordActivity.class, record).setup().get();
		recorder.findViewById(R.id.imageButton_record).performClick();
		assertEquals(View.GONE, recorder.findViewById(R.id.button2_record).getVisibility());
		// Advances the recorder's delayed work by one second before the file is written and the
		// stop button, hidden right after starting, is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The file is written at the path the upload screen put in EXTRA_OUTPUT, so the recorder
		// and the upload screen both find it.
		recorded(record.getStringExtra(MediaStore.EXTRA_OUTPUT));
		recorder.findViewById(R.id.button2_record).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		shadowOf(upload).receiveResult(record, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
		assertEquals(View.VISIBLE, upload.findViewById(R.id.video_play_layout).getVisibility());

		((TextView) upload.findViewById(R.id.video_desc)).setText("画画 & #1 sports");
		// The description typed above mixes Chinese text, an ampersand and a hash sign, and the
		// final check proves it comes back from the server unchanged.
		click(upload, "发布");
		Intent publish = started(upload);
		// Publishing starts the upload list screen and closes this one; the success toast is
		// awaited only after the list screen has been built from that intent.
		assertTrue(upload.isFinishing());
		Robolectric.buildActivity(UploadVideoListActivity_.class, publish).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "发视频成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The circle list for the same parent, student and class is read back one item per page,
		// and the newest entry's content must equal the typed description exactly.
		assertEquals("画画 & #1 sports", com.google.gson.JsonParser.parseString(Screens.get("http://api.kindergarten-cloud.example/photo.asmx/GetWeChatList?"
				+ "login_id=20001&studentid=30001&classid=1011&page=1&pagesize=1")).getAsJsonObject().getAsJsonArray("datas")
				.get(0).getAsJsonObject().get("WeChat_Content").getAsString());
	}

	/**
	 * Builds an upload entry with a real video file and thumbnail in the cache directory, an
	 * object key ending in the name, and status 102, and appends it to the application's upload
	 * list so the list screen shows it.
	 */
	static UploadVideoListData.VideoUploadData paused(MyApplication app, String name) throws Exception {
		UploadVideoListData.VideoUploadData data = new UploadVideoListData.VideoUploadData();
		data.setVideoPath(app.getCacheDir() + "/" + name + ".mp4");
		new FileOutputStream(data.getVideoPath()).close();
		recorded(data.getVideoPath());
		data.setThumbPath(Screens.picture(app.getCacheDir() + "/" + name + ".png").getAbsolutePath());
		data.setVideoTitle(name);
		data.setObjectKey("topic/101/30001/2026/12/" + name + ".mp4");
		data.setStatus(102);
		app.getUploadList().add(data);
		return data;
	}

	/**
	 * getView with a null convertView builds a fresh row for the current adapter data, and idling
	 * the main looper afterwards runs any dialog, toast or list refresh the click posted.
	 */
	static void press(ListView list, int row, int button) {
		list.getAdapter().getView(row, null, list).findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void resumesPausedUploadsAndDeletesOnlyPausedOnes() throws Exception {
		MyApplication app = Screens.logIn();
		paused(app, "first");
		paused(app, "second");
		// Logout keeps the paused uploads; the same parent's next login lists them again.
		Robolectric.buildActivity(MainActivity.class).setup();
		Activity settings = Robolectric.buildActivity(MySettingFragmentActivity_.class).setup().get();
		click(settings, "退出登录");
		clickInDialog("退出帐号");
		// The in-memory list must be empty after logout, so the two entries seen after the next
		// login can only come from what was saved for this parent.
		assertEquals(0, app.getUploadList().size());
		app = Screens.logIn();
		// The second entry is kept to check its status once its upload ends; after row 0 is
		// deleted it becomes row 0.
		UploadVideoListData.VideoUploadData second = app.getUploadList().get(1);
		UploadVideoListActivity_ activity = Robolectric.buildActivity(UploadVideoListActivity_.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.upload_listView);
		assertEquals(2, list.getAdapter().getCount());

		press(list, 0, R.id.upload_delete_button);
		// The delete asks for confirmation; pressing the positive button and idling runs the
		// deletion, which must remove the row and show a success toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("视频删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());

		// The stand-in answers one request at a time: holding it keeps the resumed upload running.
		synchronized (stubserver.StubServer.class) {
			// Row 0 now holds the second upload: its state button resumes it, and deleting it
			// while it runs must be refused with a toast asking to pause first.
			press(list, 0, R.id.upload_state_button);
			press(list, 0, R.id.upload_delete_button);
			assertEquals("请先暂停要删除视频", ShadowToast.getTextOfLatestToast());
		}
		// Once the lock is released the upload can complete, and a finished upload leaves the
		// list, so an empty adapter marks the end.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 0;
			}
		});
		// The finished entry's status must now be 103 and its video URL must serve content.
		assertEquals(103, second.getStatus());
		assertTrue(Screens.get(second.getVideoUrl()).length() > 0);
		new java.io.File(Utils.VideoListPath, "video_upload_list_20001").delete(); // no later test's login reads it
	}
}
