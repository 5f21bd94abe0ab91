package net.dalravo.mobile.ui.protal;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.parent.album.Screens.click;
import static net.dalravo.mobile.parent.album.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.ui.ViewUploadPicture;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

	/** Puts pictures on the phone: files in two folders that the media store lists. */
	static String[] phonePictures() throws Exception {
		String root = Environment.getExternalStorageDirectory() + "/DCIM/";
		String[] paths = { root + "Camera/a.jpg", root + "Camera/b.jpg", root + "WeiXin/c.jpg" };
		// The columns are id, file path, size and modified time; rows get ids 1 to 3, size 100 and
		// time 0, and their paths point at the files just written.
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data", "_size", "date_modified" });
		for (int i = 0; i < paths.length; i++) {
			Screens.picture(paths[i]);
			cursor.addRow(new Object[] { i + 1, paths[i], 100, 0 });
		}
		Screens.PhoneMedia.cursor = cursor;
		return paths;
	}

	/**
	 * Polls until the picker grid holds exactly count cells, then returns it, because folder
	 * contents load asynchronously.
	 */
	static GridView grid(Activity activity, final int count) throws Exception {
		final GridView grid = (GridView) activity.findViewById(R.id.photo_album_gridview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == count;
			}
		});
		return grid;
	}

	@Test
	public void picksPhoneFoldersPicturesUpToTheLimit() throws Exception {
		Screens.logIn();
		String[] paths = phonePictures();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumFragmentActivity_.class)
				.putExtra("key_upload_size", 2).putExtra("key_picture_view", false);
		PhotoAlbumFragmentActivity_ picker = Robolectric.buildActivity(PhotoAlbumFragmentActivity_.class, intent).setup().get();
		GridView grid = grid(picker, 3);
		// All three cells are tapped: the first two are picked and the third is refused with the
		// limit toast.
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(null, i, i);
		}
		assertEquals("最多只能选择2张照片", ShadowToast.getTextOfLatestToast());
		// The folder dialog lists folder names with their counts; item 2 is the WeiXin folder with
		// one picture, and choosing it narrows the grid to one cell while the two picks are kept.
		picker.findViewById(R.id.photo_album_all_linela).performClick();
		assertEquals("WeiXin (1)", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(2));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		grid = grid(picker, 1);
		click(picker, "完成(2/2)"); // the label counts the pick
		// The result is RESULT_OK with both picks in tap order, even though the folder now shown
		// holds neither of them.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(Arrays.asList(paths[0], paths[1]),
				shadowOf(picker).getResultIntent().getStringArrayListExtra("upload_photos_url_list"));
	}

	@Test
	public void previewsThePickedPicturesInAPager() throws Exception {
		Screens.logIn();
		String[] paths = phonePictures();
		PhotoAlbumFragmentActivity_ picker = Robolectric.buildActivity(PhotoAlbumFragmentActivity_.class,
				new Intent().putExtra("key_muiti_upload", 3)).setup().get();
		GridView grid = grid(picker, 3);
		grid.performItemClick(null, 2, 2);
		grid.performItemClick(null, 0, 0);
		picker.findViewById(R.id.photo_album_view_linela).performClick();
		Intent preview = started(picker);
		assertEquals(Arrays.asList("file://" + paths[2], "file://" + paths[0]), preview.getStringArrayListExtra("photo_url_list"));
		ViewUploadPicture pager = Robolectric.buildActivity(ViewUploadPicture.class, preview).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.view_upload_picture_viewpager);
		// The pager has one page per picked picture and opens on the first.
		assertEquals(2, viewPager.getAdapter().getCount());
		assertEquals(0, viewPager.getCurrentItem());
	}
}
