/*
 * Drives the parent's album screens under Robolectric: listing, creating an album with a cropped
 * cover, renaming, deleting, and paging with pull to refresh. Each test logs in through
 * Screens.logIn first, which also starts the server that both the screens and these helpers talk
 * to. The helpers albums, total and name read the list's adapter and the server's JSON, so each
 * test compares what the screen shows with what the server holds. Albums pile up across tests,
 * because create adds them and only one test deletes, so expected row counts come from total()
 * rather than fixed numbers.
 */
package net.dalravo.mobile.parent.album;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.obdevex.parent.R;
import net.dalravo.mobile.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	/** The album list once it shows count rows. */
	static ListView albums(final Activity activity, final int count) throws Exception {
		// The list view exists once the activity is set up, but its adapter is filled later by a
		// load, so the lambda checks for a null adapter before its count.
		final ListView list = (ListView) activity.findViewById(R.id.parent_childalbum_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count must match exactly, so a list that overshoots keeps the wait going
				// just as one that falls short does.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	/** The number of albums that the stand-in holds for the seed child (other tests add some). */
	static int total() throws Exception {
		// A page size of 100 gets every album in one reply; the result is the length of the
		// "albums" array, so a child with 7 albums gives 7.
		return JsonParser.parseString(Screens.get(LIST + "100")).getAsJsonObject().getAsJsonArray("albums").size();
	}

	/**
	 * The URL ends at pagesize= so callers append the size: LIST + "1" returns only the first
	 * album in server order, and LIST + "100" returns the whole list.
	 */
	static final String LIST = "http://api.school-cloud.example/photo.asmx/GetUserAlbumByParent?personid=30001&classid=1011&page=1&pagesize=";

	public static void create(String name) throws Exception {
		// Posts the form straight to the server with no screen involved, so a test can set up an
		// album before opening any activity.
		Screens.post("http://api.school-cloud.example/photo.asmx/CreateAlbum", "strName", name, "strDesc", "",
				"strType", "U", "strCoverUrl", "", "personid", "30001", "operid", "30001", "memberid", "M30001");
	}

	static String name(ListView list, int row) {
		// getView is called with no recycled view, so each call inflates a fresh row for that
		// position and reads its title TextView.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_parent_childalbumtitle)).getText().toString();
	}

	@Test
	public void listsTheChildsAlbumsAndCreatesOneWithACover() throws Exception {
		Screens.logIn();
		int before = total();
		AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		// The first load shows at most 5 rows, so with 3 albums the wait is for 3 rows and with 12
		// it is for 5.
		ListView list = albums(activity, Math.min(before, 5));
		// Row 0 must be the album that a page of size 1 returns, so the screen keeps the server's
		// order.
		assertEquals(JsonParser.parseString(Screens.get(LIST + "1")).getAsJsonObject().getAsJsonArray("albums").get(0)
				.getAsJsonObject().get("Name").getAsString(), name(list, 0));

		click(activity, "新建");
		// The create screen is built from the intent the list screen actually started, so any
		// extras it needs arrive as they would on a device.
		final CreateAlbumActivity create = Robolectric.buildActivity(CreateAlbumActivity.class, started(activity)).setup().get();
		click(create, "保存");
		// An empty name must be refused with a toast, and the test stays on the create screen.
		assertEquals("相册名称不能为空", ShadowToast.getTextOfLatestToast());

		create.findViewById(R.id.Album_Image1).performClick();
		// Tapping the cover box opens an action sheet, and choosing "个人相册" launches a GET_CONTENT
		// pick for result.
		clickInDialog("个人相册");
		Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A real JPEG is written under Utils.Camera_Footprint, because the file URI returned to
		// the screen must point at a readable picture.
		String picked = Screens.picture(Utils.Camera_Footprint + "picked.jpg").getAbsolutePath();
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + picked)));
		Intent crop = shadowOf(create).getNextStartedActivityForResult().intent;
		// After the pick, the screen asks for a crop that writes to the URI in its "output" extra.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// No cropper runs under Robolectric, so the test writes the cropped picture to that output
		// path itself before reporting RESULT_OK.
		Screens.picture(((Uri) crop.getParcelableExtra("output")).getPath());
		shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent());

		((EditText) create.findViewById(R.id.Album_Name)).setText("六一儿童节");
		// Save is pressed only once the latest dialog has closed, so the press never lands while
		// the screen is still handling the cover.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		click(create, "保存");
		// A successful save returns to AlbumActivity and shows the success toast.
		Intent back = started(create);
		assertEquals(AlbumActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		// A fresh list screen reloads from the server and should show one row more than before,
		// still capped at 5.
		list = albums(Robolectric.buildActivity(AlbumActivity.class).setup().get(), Math.min(before + 1, 5));
		assertEquals("六一儿童节", name(list, 0));
		JsonObject album = JsonParser.parseString(Screens.get(LIST + "1")).getAsJsonObject()
				.getAsJsonArray("albums").get(0).getAsJsonObject();
		assertTrue(album.get("Cover").getAsString().startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com/avatar/"));
		// Fetching the cover URL must return more than 100 characters, so the picture's content
		// reached storage rather than an empty entry.
		assertTrue(Screens.get(album.get("Cover").getAsString()).length() > 100);
	}

	@Test
	public void editsAndDeletesAPersonalAlbum() throws Exception {
		Screens.logIn();
		// The new album is the newest, so it appears in row 0 of the list.
		create("周末出游");
		AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		ListView list = albums(activity, Math.min(total(), 5));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		PhotoList photos = Robolectric.buildActivity(PhotoList.class, started(activity)).setup().get();
		click(photos, "更多");
		clickInDialog("编辑相册");
		// This intent is kept because the deletion step later reopens the editor with the same
		// intent.
		Intent edit = started(photos);
		UpdateAlbumActivity update = Robolectric.buildActivity(UpdateAlbumActivity.class, edit).setup().get();
		assertEquals("周末出游", ((EditText) update.findViewById(R.id.Album_Name)).getText().toString());
		((EditText) update.findViewById(R.id.Album_Name)).setText("  ");
		click(update, "保存");
		// A name of only spaces is refused, even though it is not empty.
		assertEquals("不能只输入空格!", ShadowToast.getTextOfLatestToast());
		((EditText) update.findViewById(R.id.Album_Name)).setText("周末去海边");
		click(update, "保存");
		assertEquals(AlbumActivity.class.getName(), started(update).getComponent().getClassName());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// A fresh list screen shows the new name in row 0.
		assertEquals("周末去海边", name(albums(Robolectric.buildActivity(AlbumActivity.class).setup().get(), Math.min(total(), 5)), 0));

		update = Robolectric.buildActivity(UpdateAlbumActivity.class, edit).setup().get();
		update.findViewById(R.id.Del_Album).performClick();
		// The deletion starts a screen, and started consumes its intent so the toast checked next
		// belongs to the deletion.
		started(update);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The full list of up to 100 albums no longer contains the renamed album.
		assertTrue(!Screens.get(LIST + "100").contains("周末去海边"));
	}

	@Test
	public void pullingDownReloadsAsManyAlbumsAsArePulledUp() throws Exception {
		Screens.logIn();
		// At least 7 albums guarantee a second page beyond the first 5; each name includes the
		// current count, so the names stay distinct.
		while (total() < 7) {
			create("相册" + total());
		}
		int all = total();
		AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		albums(activity, 5);
		// Each pass runs the main looper and then sleeps, giving background loads time to post
		// their results before the pull.
		for (int i = 0; i < 25; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A negative dy is a pull up at the bottom, which loads the next page of 5.
		Screens.pull(activity.findViewById(R.id.class_album_listview_refreshview), -500);
		for (int i = 0; i < 25; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// After the second page, the list holds min(all, 10) rows; with 7 albums that is 7.
		albums(activity, Math.min(all, 10));
		final com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase<?> refresh =
				(com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase<?>) activity.findViewById(R.id.class_album_listview_refreshview);
		Screens.pull(refresh, 500);
		// A downward pull of 500 must start a refresh at once.
		assertTrue(refresh.isRefreshing());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !refresh.isRefreshing();
			}
		});
		// The refresh reloads as many rows as were shown before it, min(all, 10), and does not
		// drop back to the first 5.
		assertEquals(Math.min(all, 10), ((ListView) activity.findViewById(R.id.parent_childalbum_listview)).getAdapter().getCount());
	}
}
