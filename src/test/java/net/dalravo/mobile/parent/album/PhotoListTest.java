/*
 * Exercises an album's photo list: photos grouped into day rows, the paging full-screen viewer,
 * and the batch delete, move and copy actions that go through the album chooser. open searches the
 * album list page by page for an album by name, days waits for the day rows, and tap clicks one
 * photo in a day's grid. id and count read the server's JSON, so each action can be checked
 * against what the server stores. The delete/move/copy test first creates two albums and uploads
 * three photos straight to the server, then drives the UI.
 */
package net.dalravo.mobile.parent.album;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.parent.album.Screens.click;
import static net.dalravo.mobile.parent.album.Screens.clickInDialog;
import static net.dalravo.mobile.parent.album.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.parent.bean.PhotoListData.DayData.SinglePhotoData;

@RunWith(RobolectricTestRunner.class)
public class PhotoListTest {

	/**
	 * The album id is appended to this URL; a single page of up to 50 photos is requested.
	 */
	private static final String PHOTOS = "http://api.school-cloud.example/photo.asmx/GetAlbumPhotos?page=1&pagesize=50&albumid=";

	/** Opens the album named name from the album list, pulling up for more until it shows. */
	public static PhotoList open(final String name) throws Exception {
		AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		int total = AlbumTest.total();
		// The loop has no upper bound: each pass waits for 5 more rows, capped at total, so with
		// 12 albums it waits for 5, then 10, then 12; the named album must exist.
		for (int size = 5;; size += 5) {
			ListView list = AlbumTest.albums(albums, Math.min(total, size));
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (AlbumTest.name(list, i).equals(name)) {
					// Clicking the row starts PhotoList, and the photo screen is then built from
					// the intent it started.
					list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
					return Robolectric.buildActivity(PhotoList.class, started(albums)).setup().get();
				}
			}
			// A pull up (negative dy) loads the next page before the next pass searches again.
			Screens.pull(albums.findViewById(R.id.class_album_listview_refreshview), -500);
		}
	}

	/** The day rows of the photo list once it shows days of them. */
	public static ListView days(Activity activity, final int days) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.parent_photolist_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == days;
			}
		});
		return list;
	}

	/** Taps photo of the day row. */
	static void tap(ListView list, int day, int photo) {
		// Each day row holds a GridView of that day's photos, and the tap goes to the cell's
		// parent_showsinglephoto view, not the grid item.
		GridView grid = (GridView) list.getAdapter().getView(day, null, list).findViewById(R.id.parent_gv_photolist);
		grid.getAdapter().getView(photo, null, grid).findViewById(R.id.parent_showsinglephoto).performClick();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void showsAnAlbumsPhotosByDayAndPagesThroughThemInTheViewer() throws Exception {
		Screens.logIn();
		PhotoList photos = open("小米的成长");
		// This seeded album has photos on two days.
		ListView list = days(photos, 2);
		assertEquals("2026-12-05", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_parent_photoday)).getText());
		// Taps the second photo of the second day, so the viewer should get that day's list and
		// index 1.
		tap(list, 1, 1);
		Intent view = started(photos);
		ArrayList<SinglePhotoData> day = (ArrayList<SinglePhotoData>) view.getSerializableExtra("transfer_parent_photolist");
		assertEquals(2, day.size());
		assertEquals(1, view.getIntExtra("transfer_parent_photoindex", -1));

		final ViewPhotoActivity viewer = Robolectric.buildActivity(ViewPhotoActivity.class, view).setup().get();
		// Idling lets the pager lay out its pages before its current item and counter are read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.parent_view_picture_viewpager);
		assertEquals(1, pager.getCurrentItem());
		// The counter is 1-based, so index 1 of 2 photos shows "2/2".
		assertTrue(Screens.find(viewer.getWindow().getDecorView(), "2/2") != null);
		pager.setCurrentItem(0);
		assertTrue(Screens.find(viewer.getWindow().getDecorView(), "1/2") != null);
		final View photo = pager.getChildAt(0).findViewById(R.id.view_touch_view);
		// The long press is only tried once the page holds a loaded bitmap, since a page without
		// one has nothing to save.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((android.widget.ImageView) photo).getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
			}
		});
		photo.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
		// The clock moves 1 second between down and up, so the gesture counts as a long press,
		// which saves the picture and reports it in a toast.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		photo.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1000, android.view.MotionEvent.ACTION_UP, 50, 50, 0));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
	}

	/** The id of the newest album named name. */
	static String id(String name) throws Exception {
		// Albums are scanned in server order and the first with an equal "Name" wins; the method
		// returns null when none matches.
		for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(Screens.get(AlbumTest.LIST + "100"))
				.getAsJsonObject().getAsJsonArray("albums")) {
			if (e.getAsJsonObject().get("Name").getAsString().equals(name)) {
				return e.getAsJsonObject().get("ID").getAsString();
			}
		}
		return null;
	}

	static int count(String albumId) throws Exception {
		// Counts occurrences of "filekey" in the reply: split gives one more piece than there are
		// occurrences, so 3 photos give 4 pieces and a count of 3.
		return Screens.get(PHOTOS + albumId).split("filekey").length - 1;
	}

	/** Picks the photos on the list's first day, then presses the bottom button. */
	static void pickAndPress(PhotoList photos, String batch, int button, int... picks) throws Exception {
		// The album must show exactly one day row before batch mode is entered through the "更多"
		// menu.
		ListView list = days(photos, 1);
		click(photos, "更多");
		clickInDialog(batch);
		for (int p : picks) {
			tap(list, 0, p);
		}
		// With no picks, the button is pressed on an empty selection, which is how the test checks
		// the refusal toast.
		photos.findViewById(button).performClick();
	}

	/** Picks the album named target in the album chooser that photos opened, and confirms. */
	static SelectPhotoActivity_ choose(PhotoList photos, final String target) throws Exception {
		// The chooser is built from the intent PhotoList started when the move or copy button was
		// pressed.
		final SelectPhotoActivity_ select = Robolectric.buildActivity(SelectPhotoActivity_.class, started(photos)).setup().get();
		final ListView list = (ListView) select.findViewById(R.id.select_photo_album_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends only when a row showing the target name exists, since the chooser
				// loads albums after it opens.
				return list.getAdapter() != null && row(list, target) != null;
			}
		});
		// The row's container is what selects the album; "确定" then confirms the choice.
		row(list, target).findViewById(R.id.select_photo_album_listview_item_rl).performClick();
		click(select, "确定");
		return select;
	}

	static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are inflated fresh for each position and searched for the exact text; the
			// method returns null when no row shows it.
			View row = list.getAdapter().getView(i, null, list);
			if (Screens.find(row, name) != null) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void deletesMovesAndCopiesPickedPhotos() throws Exception {
		Screens.logIn();
		AlbumTest.create("批量乙");
		AlbumTest.create("批量甲");
		String from = id("批量甲"), to = id("批量乙");
		// Three photos go into the source album on a single day, so the photo list shows one day
		// row with three cells.
		Screens.post("http://api.photo-cloud.example/photo.asmx/UploadPhotos", "albumid", from, "personid", "30001",
				"memberid", "M30001", "strTag", "", "strFileInfos",
				"[{\"FilePath\":\"http://x.example/1.jpg\"},{\"FilePath\":\"http://x.example/2.jpg\"},{\"FilePath\":\"http://x.example/3.jpg\"}]");
		PhotoList photos = open("批量甲");
		pickAndPress(photos, "批量管理相册", R.id.parent_photolist_bottom_rl_delete);
		// Pressing delete with nothing picked only shows the toast and deletes nothing.
		assertEquals("至少选择一张照片", ShadowToast.getTextOfLatestToast());

		tap(days(photos, 1), 0, 0);
		photos.findViewById(R.id.parent_photolist_bottom_rl_delete).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "删除照片成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The server now holds 2 photos in the source album.
		assertEquals(2, count(from));
		final PhotoList shown = photos;
		// The screen reloads after the delete, so the test waits until the first day's grid shows
		// 2 cells as well.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				ListView list = days(shown, 1);
				return ((GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.parent_gv_photolist)).getAdapter().getCount() == 2;
			}
		});

		pickAndPress(photos, "批量管理相册", R.id.parent_photolist_bottom_rl_move, 0);
		final SelectPhotoActivity_ select = choose(photos, "批量乙");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return select.isFinishing();
			}
		});
		assertEquals("移动照片成功", ShadowToast.getTextOfLatestToast());
		// The chooser finishes with result code 2000 after a move.
		assertEquals(2000, shadowOf(select).getResultCode());
		assertEquals(1, count(from));
		// A move takes the photo out of the source album and adds it to the target album.
		assertEquals(1, count(to));

		PhotoList classAlbum = open("小一班的日常");
		// The target count is read before copying, so the check after the copy does not depend on
		// earlier moves.
		int before = count(to);
		ListView list = days(classAlbum, 2);
		click(classAlbum, "更多");
		clickInDialog("复制相册");
		tap(list, 0, 0);
		tap(list, 1, 0);
		// In copy mode the move button is relabelled "复制到", and that same button starts the copy.
		assertEquals("复制到", ((TextView) classAlbum.findViewById(R.id.parent_photolist_bottom_move_tv)).getText().toString());
		classAlbum.findViewById(R.id.parent_photolist_bottom_rl_move).performClick();
		choose(classAlbum, "批量乙");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "复制照片成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(before + 2, count(to));
		// The class album still holds its 2 photos, so a copy leaves the source untouched.
		assertEquals(2, count(id("小一班的日常")));
	}
}
