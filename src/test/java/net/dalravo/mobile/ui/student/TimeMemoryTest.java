/*
 * Drives the product list of TimeMemoryActivity under Robolectric: one row's button must open the
 * product detail screen for its product, and another row's booking button opens a template
 * preview. Paying from that preview must be confirmed by a dialog and recorded on the server.
 * Screens.logIn runs first so every later screen and request acts for a logged-in parent. The
 * helpers rows, until, started, find and get come from other test classes and are relied on here
 * only through their results.
 */
package net.dalravo.mobile.ui.student;

import static net.dalravo.mobile.parent.album.Screens.find;
import static net.dalravo.mobile.parent.album.Screens.started;
import static net.dalravo.mobile.photoprint.PhotoBookTest.rows;
import static net.dalravo.mobile.photoprint.PhotoBookTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import net.obdevex.parent.R;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.parent.video.ProOrderData;
import net.dalravo.mobile.ui.ShowPhotoToDetailActivcity;
import net.dalravo.mobile.ui.ali.ProDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class TimeMemoryTest {

	@Test
	public void opensAProductAndBooksATemplateAfterItsPreview() throws Exception {
		Screens.logIn();
		TimeMemoryActivity memory = Robolectric.buildActivity(TimeMemoryActivity.class).setup().get();
		// rows is given the decor view, the list id and 2, and the test then reads positions 0 and
		// 1 of the returned list.
		ListView list = rows(memory.getWindow().getDecorView(), R.id.lv_shiguangjiyi_homefragment, 2);
		// getView with a null convertView builds a fresh row view bound to position 1, so clicking
		// its button runs that row's click handler without the row being laid out on screen.
		list.getAdapter().getView(1, null, list).findViewById(R.id.tv_module_buy_item_shiguangjiyi).performClick();
		Intent intent = started(memory);
		assertEquals(ProDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The extra "data" is cast to ProOrderData, so the started intent must carry a
		// Serializable of that type, and row 1 must carry product id 2.
		assertEquals(2, ((ProOrderData) intent.getSerializableExtra("data")).getProId().intValue());

		Button book = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_module_buy_item_shiguangjiyi);
		assertEquals("预订", book.getText().toString());
		book.performClick();
		intent = started(memory);
		assertEquals(1, intent.getIntExtra("TEMPLATEID", 0));
		final ShowPhotoToDetailActivcity preview = Robolectric.buildActivity(ShowPhotoToDetailActivcity.class, intent).setup().get();
		final ViewPager pages = (ViewPager) preview.findViewById(R.id.viewpager_showphotoactivity);
		// The preview fills its pager later, so the test polls until the adapter exists and holds
		// exactly two pages before it looks for the page counter "1/2".
		until(new Callable<Boolean>() {
			public Boolean call() {
				return pages.getAdapter() != null && pages.getAdapter().getCount() == 2;
			}
		});
		assertNotNull(find(preview.getWindow().getDecorView(), "1/2"));
		preview.findViewById(R.id.bt_pay).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals("订购成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Hiding the pay button is part of the expected outcome, alongside the success dialog.
		assertEquals(View.GONE, preview.findViewById(R.id.bt_pay).getVisibility());
		// The first module of parent 20001 is fetched one item per page, and its downloaded flag
		// must be true, so the order must have reached the backend and not only changed the
		// screen.
		JsonObject booked = JsonParser.parseString(Screens.get(ServerContents.URL_MODULE + "parentId=20001&page=1&limit=1"))
				.getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
		assertTrue(booked.get("downloaded").getAsBoolean());
	}
}
