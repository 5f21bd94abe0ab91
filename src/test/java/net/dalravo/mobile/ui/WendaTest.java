/*
 * Tests the question-and-answer screens: showing a question with its answers and liking one, and
 * asking a question with a photo. Both flows log in, drive the activities under Robolectric and
 * poll with waitFor for network work. They then check the server's JSON directly through
 * Screens.get or through the package-visible post helper, which WebViewActivityTest also calls.
 */
package net.dalravo.mobile.ui;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.parent.album.Screens.click;
import static net.dalravo.mobile.parent.album.Screens.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class WendaTest {

	/** The reply of a form POST to the stand-in. */
	static JsonObject post(String url, String form) throws Exception {
		// Opens a plain HttpURLConnection; setDoOutput before getOutputStream turns the request
		// into a POST with the form as its body.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		// The form must already be URL-encoded; it is sent as UTF-8 bytes to match the content
		// type set above.
		out.write(form.getBytes("UTF-8"));
		out.close();
		// The \A delimiter makes Scanner return the whole body as one token; an empty body throws
		// NoSuchElementException, and a reply that is not a JSON object fails in getAsJsonObject.
		return JsonParser.parseString(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
	}

	@Test
	public void showsAQuestionsAnswersAndLikesOne() throws Exception {
		Screens.logIn();
		// The extras fill the question header directly; createTime is an ISO timestamp with an
		// offset, and the header is expected to show it cut to minutes with a space between date
		// and time.
		Intent intent = new Intent().putExtra("id", "1").putExtra("from", "wendaall").putExtra("userName", "李明")
				.putExtra("text", "三岁半，每天要玩到十点多才睡。").putExtra("createTime", "2026-12-10T20:30:00+08:00")
				.putExtra("images", new ArrayList<String>(Arrays.asList("http://img-cloud.app.example/question/1/1.jpg")));
		WendaMainActivity activity = Robolectric.buildActivity(WendaMainActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.wenda_main_listview);
		// Answers load asynchronously, so the list is polled until its adapter exists and reports
		// 3 items.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});
		assertEquals("2026-12-10 20:30", ((TextView) activity.findViewById(R.id.question_create)).getText().toString());
		// The row is built from the wrapped adapter outside the list's layout; its click listeners
		// still run, and the like updates this same view.
		final View first = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(1, null, list);
		assertEquals("王老师", ((TextView) first.findViewById(R.id.person_userName)).getText().toString());
		assertEquals("0", ((TextView) first.findViewById(R.id.wenda_likecount)).getText().toString());
		first.findViewById(R.id.wenda_liked).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) first.findViewById(R.id.wenda_likecount)).getText().toString().equals("1");
			}
		});
		// The answers are fetched again from the server to confirm that the like was stored; entry
		// 1 of data is the answer liked above.
		assertTrue(JsonParser.parseString(Screens.get("http://publisher.schoolapp.example/v1/answers?uIdI=20001&questionId=1&limit=10&page=1"))
				.getAsJsonObject().getAsJsonArray("data").get(1).getAsJsonObject().get("liked").getAsBoolean());

		GridView images = (GridView) activity.findViewById(R.id.questionimages);
		// Tapping the first question image starts WendaViewPhotoActivity; its intent is replayed
		// into a real instance to check the pager has exactly one page.
		images.getAdapter().getView(0, null, images).findViewById(R.id.gridimage).performClick();
		Activity viewer = Robolectric.buildActivity(WendaViewPhotoActivity.class, Screens.started(activity)).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.parent_view_picture_viewpager);
		assertEquals(1, pager.getAdapter().getCount());
		Screens.shows((ImageView) pager.getChildAt(0).findViewById(R.id.view_touch_view), 240, 180); // the seed's picture
	}

	@Test
	public void asksAQuestionWithAPhotoAndRefusesOneWithoutTitle() throws Exception {
		Screens.logIn();
		final WendaQuestionActivity activity = Robolectric.buildActivity(WendaQuestionActivity.class).setup().get();
		// Submitting with an empty title is refused on the device with a toast, before any upload.
		click(activity, "提交");
		assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());

		GridView grid = (GridView) activity.findViewById(R.id.question_gv);
		// While no photo is chosen, position 0 of the grid is the add cell.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_album_gridview_add).performClick();
		clickInDialog(activity.getString(R.string.personal_album_photo));
		// The picker is never run: its result is faked with one path under upload_photos_url_list,
		// pointing at a file written by Screens.picture.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(Screens.picture(Utils.Camera_Footprint + "question.jpg").getAbsolutePath());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("upload_photos_url_list", paths));
		((EditText) activity.findViewById(R.id.question_title)).setText("孩子总咬指甲");
		((EditText) activity.findViewById(R.id.question_content)).setText("怎么改掉这个习惯？");
		click(activity, "提交");
		// Submit uploads the photo and then posts the question; the activity finishing marks
		// success.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// The pageview call for id 2 returns the question just created, so its title, author id
		// 20001 and uploaded image address can be checked.
		JsonObject asked = post("http://publisher.schoolapp.example/v1/questions/invoke/pageview", "id=2&PersonId=20001&UserType=2");
		assertEquals("孩子总咬指甲", asked.get("title").getAsString());
		assertEquals(20001, asked.get("personId").getAsInt());
		String image = asked.getAsJsonArray("images").get(0).getAsString();
		assertTrue(image.startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com/question/20001/"));
		// Fetching the image and getting more than 100 characters shows that real content was
		// stored, not just an address.
		assertTrue(Screens.get(image).length() > 100);
	}
}
