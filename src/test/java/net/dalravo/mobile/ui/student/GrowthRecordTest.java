/*
 * Tests a parent's growth record screens: the term list opening gallery pages and their catalogue,
 * the footprint list reloading on a refresh intent, and forwarding picked photos into an album.
 * list(Activity, int) polls the content view until its first ListView has the expected row count.
 * That list is found depth-first by list(View). post() seeds footprints through the upload
 * endpoint before or between screen loads.
 */
package net.dalravo.mobile.ui.student;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.parent.album.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import net.obdevex.parent.R;
import net.dalravo.mobile.parent.album.PhotoList;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.ui.GrowthRecordGallery;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;

@RunWith(RobolectricTestRunner.class)
public class GrowthRecordTest {

	@Before
	public void logIn() throws Exception {
		Screens.logIn();
	}

	static ListView list(final Activity screen, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The lookup is repeated on each poll, since the list may only be attached after
				// setup.
				ListView list = list(screen.findViewById(R.id.content));
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
		return list(screen.findViewById(R.id.content));
	}

	/** The first list under view. */
	static ListView list(View view) {
		// Depth-first in child order; the loop condition also checks for a ViewGroup, so a leaf
		// that is not a list gives null.
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			ListView list = list(((android.view.ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	static void post(String tag) throws Exception {
		// Uploads one photo with the given tag as a footprint of the child; each call adds one
		// footprint row.
		Screens.post("http://api.school-cloud.example/photo.asmx/UploadTimeAlbumPhotos", "personid", "30001", "operid", "20001",
				"opername", "李明", "strTag", tag, "strFileInfos",
				"[{\"FilePath\":\"http://cloud-files.oss-cn-hangzhou.aliyuncs.com/album/1/p101.jpg\"}]");
	}

	@Test
	public void showsTheTermsAndTheirPagesWithTheCatalogue() throws Exception {
		Activity record = Robolectric.buildActivity(GrowthRecordActivity_.class).setup().get();
		ListView terms = list(record, 2);
		// Each term row is itself a TextView, so its text is read directly.
		assertEquals("2027年 上学期", ((TextView) terms.getAdapter().getView(0, null, terms)).getText().toString());
		// Clicking a term starts the gallery with the session and muid extras checked below.
		terms.performItemClick(null, 0, 0);
		Intent intent = shadowOf(record).getNextStartedActivity();
		assertEquals("上学期", intent.getStringExtra("session"));
		assertEquals("M30001", intent.getStringExtra("muid"));

		final GrowthRecordGallery gallery = Robolectric.buildActivity(GrowthRecordGallery.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery_main_pager);
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 2;
			}
		});
		ViewPager pages = (ViewPager) gallery.findViewById(R.id.gallery_main_pager);
		Screens.shows((android.widget.ImageView) pages.getChildAt(0).findViewById(R.id.touch_view), 240, 180); // a seeded page
		click(gallery, "目录");
		// The catalogue opens in a popup window, so its grid is found through the latest popup's
		// content view.
		GridView catalogue = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.growth_catalogue_popwindow_gridview);
		assertEquals("我的老师", catalogue.getAdapter().getItem(1));
		// Picking catalogue item 1 must move the pager to page 1.
		catalogue.performItemClick(null, 1, 1);
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.gallery_main_pager)).getCurrentItem());

		// The second term of the school year that ends in 2026 began in February 2026.
		assertEquals("2026年 下学期", ((TextView) terms.getAdapter().getView(1, null, terms)).getText().toString());
		// The second term's gallery is expected to hold one page.
		terms.performItemClick(null, 1, 1);
		final GrowthRecordGallery second = Robolectric.buildActivity(GrowthRecordGallery.class, shadowOf(record).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) second.findViewById(R.id.gallery_main_pager);
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 1;
			}
		});
	}

	@Test
	public void listsTheFootprintsAndReloadsThemWhenAsked() throws Exception {
		post("散步");
		// Keeping the controller lets the test send a new intent to the same activity later.
		ActivityController<FootprintFragmentActivity_> controller = Robolectric.buildActivity(FootprintFragmentActivity_.class).setup();
		ListView posts = list(controller.get(), 1);
		View row = posts.getAdapter().getView(0, null, posts);
		// The row's first child shows the author and the tag joined by a full-width colon.
		assertEquals("李明：散步", ((TextView) ((android.view.ViewGroup) row).getChildAt(0)).getText().toString());
		post("画画");
		// A new intent with key_refresh set makes the list reload and pick up the second post,
		// giving 2 rows.
		controller.newIntent(new Intent().putExtra("key_refresh", true));
		list(controller.get(), 2);
	}

	@Test
	public void copiesPickedPhotosIntoAnAlbumOfTheChild() throws Exception {
		ArrayList<AlbumPhotoData.AlbumPhoto> picked = new ArrayList<AlbumPhotoData.AlbumPhoto>();
		for (String key : new String[] { "p101", "p102" }) {
			// Gson builds each photo with only its Fuid set.
			picked.add(new Gson().fromJson("{\"Fuid\":\"" + key + "\"}", AlbumPhotoData.AlbumPhoto.class));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForwardFragmentActivity_.class).putExtra("data", picked);
		final Activity forward = Robolectric.buildActivity(ForwardFragmentActivity_.class, intent).setup().get();
		ListView albums = list(forward, 2);
		albums.performItemClick(null, 0, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View move = forward.findViewById(R.id.move_class_photo);
				// Waits until the move button exists and the grid has an adapter; the grid is then
				// expected to be empty.
				return move != null && ((GridView) forward.findViewById(R.id.foot_move_grid_view)).getAdapter() != null;
			}
		});
		assertEquals(0, ((GridView) forward.findViewById(R.id.foot_move_grid_view)).getAdapter().getCount());
		// The move button forwards the picks; the activity then finishes, shows a success toast
		// and starts PhotoList.
		forward.findViewById(R.id.move_class_photo).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return forward.isFinishing();
			}
		});
		assertEquals("转存成功~", ShadowToast.getTextOfLatestToast());
		assertEquals(PhotoList.class.getName(), shadowOf(forward).getNextStartedActivity().getComponent().getClassName());
		// The album with id 3 must then report two photos, one for each picked key.
		assertTrue(Screens.post("http://api.school-cloud.example/photo.asmx/GetAlbumPhotoList", "albumid", "3", "page", "1",
				"pagesize", "20").contains("\"totalcount\":2"));
	}
}
