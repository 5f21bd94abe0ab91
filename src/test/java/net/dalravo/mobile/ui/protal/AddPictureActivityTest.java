/*
 * Drives AddPictureActivity under Robolectric in two ways: as the personal-album upload launched
 * from PhotoList, and as a timeline post built without an intent, plus its validation toasts.
 * Photos reach the activity's grid in two ways. The camera path writes a file at the EXTRA_OUTPUT
 * path before returning RESULT_OK. The picker path returns a path list under
 * upload_photos_url_list. Uploads finish asynchronously, so each test clicks and then polls
 * isFinishing with waitFor before checking toasts, result codes or server data. Every test calls
 * Screens.logIn before building any screen.
 */
package net.dalravo.mobile.ui.protal;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.parent.album.Screens.click;
import static net.dalravo.mobile.parent.album.Screens.clickInDialog;
import static net.dalravo.mobile.parent.album.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.parent.album.AlbumTest;
import net.dalravo.mobile.parent.album.PhotoList;
import net.dalravo.mobile.parent.album.PhotoListTest;
import net.dalravo.mobile.parent.album.Screens;

@RunWith(RobolectricTestRunner.class)
public class AddPictureActivityTest {

	/** Taps the add tile (the last cell) of the grid. */
	static void addTile(AddPictureActivity activity) {
		// The add tile is always the last adapter position, so with one photo in the grid the
		// count is 2 and the tile is index 1; getView without a convertView inflates a fresh cell,
		// and the click goes to its add button directly.
		GridView grid = (GridView) activity.findViewById(R.id.addpicture_gridview);
		int last = grid.getAdapter().getCount() - 1;
		grid.getAdapter().getView(last, null, grid).findViewById(R.id.photo_album_gridview_add).performClick();
	}

	/** Picks the phone's picture path through the photo picker. */
	static void pick(AddPictureActivity activity, String path) {
		addTile(activity);
		clickInDialog("从相册选择");
		// Choosing the album item starts an activity for a result, and the assertion proves it is
		// the picker screen and not the camera.
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PhotoAlbumFragmentActivity_.class.getName(), picker.getComponent().getClassName());
		// Delivering this result stands in for the picker finishing with a one-path list under
		// upload_photos_url_list, the same key the picker writes in PhotoPickTest.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("upload_photos_url_list", new ArrayList<String>(Arrays.asList(path))));
	}

	/**
	 * Drains the main looper and sleeps 20 ms, 25 times over (about half a second in all), so work
	 * posted back from other threads has landed before the next click.
	 */
	static void settle() throws Exception {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void uploadsCameraAndPhonePhotosIntoAPersonalAlbum() throws Exception {
		Screens.logIn();
		AlbumTest.create("上传到这里");
		PhotoList photos = PhotoListTest.open("上传到这里");
		PhotoListTest.days(photos, 0);
		photos.findViewById(R.id.parent_addphotobutton).performClick();
		// The intent PhotoList started from its add button is kept, because it builds
		// AddPictureActivity here and later carries the result back to PhotoList.
		Intent intent = started(photos);
		AddPictureActivity add = Robolectric.buildActivity(AddPictureActivity.class, intent).setup().get();

		addTile(add);
		clickInDialog("拍照");
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Nothing writes the camera file under Robolectric, so a picture is created at the
		// EXTRA_OUTPUT path before RESULT_OK is reported with a null data intent.
		Screens.picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		pick(add, Screens.picture(RuntimeEnvironment.getApplication().getCacheDir() + "/phone.jpg").getAbsolutePath());
		// Three cells are the camera shot, the phone picture and the trailing add tile.
		assertEquals(3, ((GridView) add.findViewById(R.id.addpicture_gridview)).getAdapter().getCount());
		// The looper is settled before the upload click so both photos are fully in place.
		settle();

		click(add, "上传");
		final AddPictureActivity adding = add;
		// Waits until the activity finishes, which is the signal that the upload has completed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adding.isFinishing();
			}
		});
		assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
		// 2000 is the result code set after an album upload; the test hands it to PhotoList with
		// an empty intent, as the system would.
		assertEquals(2000, shadowOf(add).getResultCode());
		shadowOf(photos).receiveResult(intent, 2000, new Intent());
		// After the refresh the list holds one day row, and that row's inner grid shows both
		// uploaded photos.
		ListView list = PhotoListTest.days(photos, 1);
		assertEquals(2, ((GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.parent_gv_photolist)).getAdapter().getCount());
	}

	@Test
	public void postsPhotosToTheChildsTimeLine() throws Exception {
		Screens.logIn();
		// Built with no intent, unlike the album case, so the post goes to the child's timeline
		// instead.
		AddPictureActivity add = Robolectric.buildActivity(AddPictureActivity.class).setup().get();
		pick(add, Screens.picture(RuntimeEnvironment.getApplication().getCacheDir() + "/day.jpg").getAbsolutePath());
		((EditText) add.findViewById(R.id.et_addpictureactivity)).setText("今天去公园");
		click(add, "发布");
		final AddPictureActivity adding = add;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adding.isFinishing();
			}
		});
		// The check goes through the server: the newest timeline post for person 30001 must carry
		// the typed text as Tag, its first photo's filepath must lie under the parent/30001/
		// folder of the file host, and that file must download with more than 100 characters.
		JsonArray posts = JsonParser.parseString(Screens.get("http://api.dalravo.net/photo.asmx/GetTimeAlbumPhotos?personid=30001&page=1&pagesize=5"))
				.getAsJsonObject().getAsJsonArray("Datas");
		assertEquals("今天去公园", posts.get(0).getAsJsonObject().get("Tag").getAsString());
		String url = posts.get(0).getAsJsonObject().getAsJsonArray("Datas").get(0).getAsJsonObject().get("filepath").getAsString();
		assertTrue(url.startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com/parent/30001/"));
		assertTrue(Screens.get(url).length() > 100);
	}

	@Test
	public void refusesAnUploadWithoutPhotosOrWithoutFittingText() throws Exception {
		Screens.logIn();
		AddPictureActivity add = Robolectric.buildActivity(AddPictureActivity.class).setup().get();
		// With the text empty, the empty-content toast comes first, before photos are looked at.
		click(add, "发布");
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		EditText text = (EditText) add.findViewById(R.id.et_addpictureactivity);
		// A char[71] array filled with one character gives 71 characters, one more than the 70 the
		// toast allows.
		text.setText(new String(new char[71]).replace('\0', '字'));
		click(add, "发布");
		assertEquals("内容不能超过70字!", ShadowToast.getTextOfLatestToast());
		// Valid text with no photo reaches the last check, so the order is empty text, text
		// length, then photos.
		text.setText("没有照片");
		click(add, "发布");
		assertEquals("请选择要上传的相片", ShadowToast.getTextOfLatestToast());
	}
}
