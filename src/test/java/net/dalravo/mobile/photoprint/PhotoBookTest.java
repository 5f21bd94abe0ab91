/*
 * Covers the photo-book flow: browsing themes from TimeMemoryActivity, previewing a theme, filling
 * each page's single box from one of two photo pickers, generating the book and ordering it, and
 * refusing to finish while a box is empty. until is this file's wait loop, and unlike the list
 * waits it also advances the looper's clock, which the editor's layout and timers need. fill
 * drives the editor and a picker together: it taps the box, chooses the picker, builds the picker
 * from the editor's intent, selects the first photo, confirms, and hands the picker's result back
 * to the editor.
 */
package net.dalravo.mobile.photoprint;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.parent.album.Screens.click;
import static net.dalravo.mobile.parent.album.Screens.clickInDialog;
import static net.dalravo.mobile.parent.album.Screens.find;
import static net.dalravo.mobile.parent.album.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.parent.video.ProOrderData;
import net.dalravo.mobile.ui.ali.ProBuyActivity;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.student.TimeMemoryActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoBookTest {

	/** The list, once its adapter holds count rows. */
	public static ListView rows(final View screen, int id, final int count) throws Exception {
		// Works on any root view and list id, so it serves both the theme screen's tabs.
		final ListView list = (ListView) screen.findViewById(id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	/** Runs the main looper, its clock too (layout, timers), until the condition holds. */
	public static void until(Callable<Boolean> condition) throws Exception {
		// There are at most 200 passes of 50 ms of looper time plus a 20 ms sleep, about 10
		// seconds of looper time in all.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// The condition is checked once more, so a timeout fails with an assertion instead of
		// passing silently.
		assertTrue(condition.call());
	}

	/** The pages that the preview shows, once they are there. */
	static int pages(final Activity preview) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The pages container may not be inflated yet, so null counts as not ready.
				View pages = preview.findViewById(R.id.photo_preview_pages);
				return pages != null && ((LinearLayout) pages).getChildCount() > 0;
			}
		});
		return ((LinearLayout) preview.findViewById(R.id.photo_preview_pages)).getChildCount();
	}

	/** The editor once the page it is on (frame and one empty box) is shown. */
	static ZoomImageView page(final PhotoEditActivity edit) throws Exception {
		final ZoomImageView zoom = (ZoomImageView) edit.findViewById(R.id.zoom_image_view);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Ready means the frame bitmap is loaded, the page has exactly one box, the box is
				// still empty, and the box belongs to the page at PhotoEditActivity.currentnumber,
				// so after "下一页" the previous page's box is not taken.
				return zoom.frameBitmap != null && zoom.shapeList.size() == 1 && zoom.shapeList.get(0).getImage_bitmap() == null
						&& zoom.shapeList.get(0).getPage_id() == edit.pagelist.get(PhotoEditActivity.currentnumber).getId();
			}
		});
		return zoom;
	}

	/** Taps the box of the page and fills it with the first photo of the picker named. */
	static void fill(PhotoEditActivity edit, String picker) throws Exception {
		final ZoomImageView zoom = page(edit);
		final PhotoEditActivity.ShapeData box = zoom.shapeList.get(0);
		// The tap goes to the box centre in view coordinates, which is the frame offset plus the
		// box centre scaled by frameRatio; offset 20, box_x 100, box_w 200 and ratio 0.5 give 20 +
		// 200 × 0.5 = 120.
		float x = zoom.frameTranslateX + (box.box_x + box.box_w / 2) * zoom.frameRatio;
		float y = zoom.frameTranslateY + (box.box_y + box.box_h / 2) * zoom.frameRatio;
		zoom.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		zoom.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		clickInDialog(picker);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The plain started-activity queue is emptied, so the picker launch is not returned again
		// by a later started(edit).
		while (shadowOf(edit).getNextStartedActivity() != null) {
		}
		@SuppressWarnings("unchecked")
		final Activity picked = Robolectric.buildActivity((Class<Activity>) Class.forName(pick.getComponent().getClassName()), pick).setup().get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				View list = picked.findViewById(R.id.photo_prit_select_photo_listview);
				// One picker nests its grid in the first row of a list and the other shows a grid
				// directly, so both layouts are tried.
				View grid = list == null ? picked.findViewById(R.id.select_photo_listview_gv)
						: ((ListView) list).getChildCount() == 0 ? null : ((ListView) list).getChildAt(0).findViewById(R.id.photo_prit_select_photo_listview_gv);
				if (grid == null || ((GridView) grid).getChildCount() == 0) return false;
				((GridView) grid).performItemClick(((GridView) grid).getChildAt(0), 0, 0);
				return true;
			}
		});
		if (picked instanceof FragmentActivity) {
			// A fragment-based picker must hold exactly one fragment after the selection.
			assertEquals(1, ((FragmentActivity) picked).getSupportFragmentManager().getFragments().size());
		}
		click(picked, "确定");
		// The picker's result intent is delivered to the editor as the answer to its pick request,
		// with result code 1.
		shadowOf(edit).receiveResult(pick, 1, shadowOf(picked).getResultIntent());
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The box's bitmap is set only after the editor handles the result, so the wait
				// ends once the photo is in place.
				return box.getImage_bitmap() != null;
			}
		});
	}

	@Test
	public void themesOfTimeMemoryAndAThemesPreview() throws Exception {
		Screens.logIn();
		TimeMemoryActivity memory = Robolectric.buildActivity(TimeMemoryActivity.class).setup().get();
		memory.findViewById(R.id.sgjy_photo_theme_bt).performClick();
		PhotoThemeActivity themes = Robolectric.buildActivity(PhotoThemeActivity.class, started(memory)).setup().get();
		// The "my books" list starts empty.
		rows(themes.getWindow().getDecorView(), R.id.photo_theme_my_make_listview, 0);

		click(themes, "主题模板");
		ListView list = rows(themes.getWindow().getDecorView(), R.id.photo_theme_public_listview, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("快乐童年", ((TextView) row.findViewById(R.id.photo_theme_listview_adapter_name)).getText().toString());
		row.findViewById(R.id.photo_theme_listview_adapter_ll).performClick();
		final PhotoPreviewActivity_ preview = Robolectric.buildActivity(PhotoPreviewActivity_.class, started(themes)).setup().get();
		// The single public theme previews as two pages, matching the two pages filled in the next
		// test.
		assertEquals(2, pages(preview));

		click(preview, "开始制作");
		Intent edit = started(preview);
		assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("id", 0));
		// Starting to make a book finishes the preview, and the editor gets the theme's id 1.
		assertTrue(preview.isFinishing());
	}

	@Test
	public void makesABookFromClassAndGrowthPhotosAndOrdersIt() throws Exception {
		Screens.logIn();
		// The editor is opened directly with theme id 1, skipping the theme screens.
		final PhotoEditActivity edit = Robolectric.buildActivity(PhotoEditActivity.class, new Intent().putExtra("id", 1)).setup().get();
		fill(edit, "在园照片");
		click(edit, "下一页");
		fill(edit, "成长档案");
		click(edit, "完成制作");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "生成") != null;
			}
		});
		((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "生成").getParent()).performClick();
		Intent finished = started(edit);
		@SuppressWarnings("unchecked")
		ArrayList<ImgInfo> pages = (ArrayList<ImgInfo>) finished.getSerializableExtra("editdata");
		assertEquals(2, pages.size());
		// The second page's picture has been uploaded, so its path is a storage URL under the
		// parent's folder.
		assertTrue(pages.get(1).getFilePath().startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com/parent/30001/"));

		PhotoPreviewActivity_ preview = Robolectric.buildActivity(PhotoPreviewActivity_.class, finished).setup().get();
		assertEquals(2, pages(preview));
		click(preview, "立即订购");
		Intent buy = started(preview);
		assertEquals(ProBuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("成长照片书", ((ProOrderData) buy.getSerializableExtra("data")).getProdName());
		assertTrue(buy.getBooleanExtra("isFormPhoto", false));
		// The book's otherId is passed unchanged from the finished intent to the order screen.
		assertEquals(finished.getIntExtra("otherId", 0), buy.getIntExtra("otherId", -1));
	}

	@Test
	public void aBookWithAnEmptyBoxIsNotFinished() throws Exception {
		Screens.logIn();
		PhotoEditActivity edit = Robolectric.buildActivity(PhotoEditActivity.class, new Intent().putExtra("id", 1)).setup().get();
		// The first page is only waited for and left empty, so finishing must be refused with the
		// toast.
		page(edit);
		click(edit, "下一页");
		fill(edit, "成长档案");
		click(edit, "完成制作");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "您还没编辑完，请编辑完再提交。".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
