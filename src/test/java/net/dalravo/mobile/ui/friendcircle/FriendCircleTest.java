/*
 * Tests the class circle feed on MainActivity's photo tab: banner, attendance and check-in, notice
 * rows, likes, comments, deletion, posting with photos, the photo viewer, paging and banner links.
 * open logs in, builds MainActivity, switches tab and waits for a row count. It stores the
 * activity and its list in fields that rows, adapter and row then read, so every test must call
 * open first. post reads the feed straight from the server so tests can confirm what the app sent.
 * Row views are built by calling the adapter's getView directly, not through the list's layout.
 */
package net.dalravo.mobile.ui.friendcircle;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.parent.album.Screens.click;
import static net.dalravo.mobile.parent.album.Screens.clickInDialog;
import static net.dalravo.mobile.parent.album.Screens.get;
import static net.dalravo.mobile.parent.album.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.ui.WebViewActivity;
import net.dalravo.mobile.ui.student.GrowFootprintAcitvity_;
import net.dalravo.mobile.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class FriendCircleTest {

	/**
	 * First page of 10 entries for this login, student and class; post scans only this page, so an
	 * entry beyond it would read as absent.
	 */
	private static final String FEED = "http://api.kindergarten-cloud.example/photo.asmx/GetWeChatList?login_id=20001"
			+ "&studentid=30001&classid=1011&page=1&pagesize=10";

	/**
	 * Both fields are set by open and read by the helpers below; they stay null until open runs.
	 */
	private MainActivity main;
	private ListView list;

	/** Logs in, opens the baby circle tab and waits for count rows. */
	private MyApplication open(int count) throws Exception {
		Thread.sleep(1100); // the app keeps a feed reply for a second, maybe one of an earlier test
		MyApplication app = Screens.logIn();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, main.getString(R.string.tab_photo));
		// PullToRefreshListView wraps the real ListView; getRefreshableView gives the list whose
		// adapter the helpers read.
		list = ((PullToRefreshListView) main.findViewById(R.id.friend_circle_child_listview)).getRefreshableView();
		rows(count);
		return app;
	}

	private FriendCircleAdapter rows(final int count) throws Exception {
		// Polls until the adapter exists and reports exactly count, so a count left over from an
		// earlier load keeps waiting instead of passing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapter() != null && adapter().getCount() == count;
			}
		});
		return adapter();
	}

	private FriendCircleAdapter adapter() {
		// The list wraps its adapter in a HeaderViewListAdapter; unwrapping gives
		// FriendCircleAdapter, whose positions exclude the header views, so position 0 is the
		// first feed item.
		return list.getAdapter() == null ? null
				: (FriendCircleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private View row(int position) {
		// Builds a new row view each call, from the adapter's current data and with no view to
		// reuse.
		return adapter().getView(position, null, list);
	}

	/** The positive answer of the confirm dialog on screen. */
	private static void confirm() {
		// Idles the main looper so that a dialog posted by the last click exists before its
		// call_linela view is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.call_linela).performClick();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The post of the feed on the stand-in with the id. */
	private static JsonObject post(int id) throws Exception {
		// Scans datas for a matching WeChat_Id and returns null when none matches, which the
		// delete check relies on.
		for (Object e : JsonParser.parseString(get(FEED)).getAsJsonObject().getAsJsonArray("datas")) {
			if (((JsonObject) e).get("WeChat_Id").getAsInt() == id) {
				return (JsonObject) e;
			}
		}
		return null;
	}

	@Test
	public void showsTheFeedWithBannerAttendanceAndNotices() throws Exception {
		// open returns the application so its upload limit, expected to be 15, can be checked once
		// the feed has loaded.
		MyApplication app = open(7);
		assertEquals(15, app.getUploadLimitTime());
		assertEquals("入园：08:05", text(main.getWindow().getDecorView(), R.id.friend_circle_head_park_tv));
		assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager_homefragment)).getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.friend_circle_sign).getVisibility());

		final View notice = row(0);
		assertEquals("班级通知：家长开放日", text(notice, R.id.friend_circle_close_info));
		assertEquals(View.VISIBLE, notice.findViewById(R.id.friend_circle_close_red).getVisibility());
		// Opening a notice marks it read on the server and fills its content; both the red dot
		// going away and the content appearing are awaited.
		notice.findViewById(R.id.friend_circle_close_rl2).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notice.findViewById(R.id.friend_circle_close_red).getVisibility() == View.GONE
						&& text(notice, R.id.friend_circle_close_content).length() > 0;
			}
		});
		assertEquals("本周五下午三点开放日，请准时到园。", text(notice, R.id.friend_circle_close_content));
		assertTrue(post(1000003).get("WeChat_NoticeRead").getAsBoolean());
		assertEquals(View.GONE, row(6).findViewById(R.id.friend_circle_close_red).getVisibility());

		View photos = row(1);
		assertEquals("王老师", text(photos, R.id.friend_circle_dynamic_name));
		GridView grid = (GridView) photos.findViewById(R.id.friend_circle_dynamic_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.friend_circle_gridview_item_iv);
		Screens.shows(cell, cell.getLayoutParams().width, cell.getLayoutParams().height); // the copy sized to the cell
		assertEquals("王老师：孩子们玩得很开心。", ((TextView) ((ListView) photos.findViewById(R.id.friend_circle_dynamic_listview))
				.getAdapter().getView(0, null, null)).getText().toString());
		GridView video = (GridView) row(2).findViewById(R.id.friend_circle_dynamic_gridview);
		// A tap on position 0 of the video grid starts an ACTION_VIEW intent with the mp4 address,
		// not the photo viewer.
		video.performItemClick(null, 0, 0);
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://img-cloud.app.example/circle/1011/3.mp4", play.getDataString());
		// Row 5 leads to GrowFootprintAcitvity_ through its growth area click.
		row(5).findViewById(R.id.friend_circle_growth_rl2).performClick();
		assertEquals(GrowFootprintAcitvity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checksInLikesCommentsAndDeletesOwnPost() throws Exception {
		open(7);
		// Check-in shows a dialog that counts today's check-ins, 5 here; confirming it hides the
		// sign button.
		main.findViewById(R.id.friend_circle_sign).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "今日签到:5") != null;
			}
		});
		confirm();
		assertEquals(View.GONE, main.findViewById(R.id.friend_circle_sign).getVisibility());

		final View photos = row(1);
		// The like changes the count to 1, and the server then flags post 1 with
		// WeChat_PriceStatus.
		photos.findViewById(R.id.friend_circle_dynamic_click).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(photos, R.id.friend_circle_dynamic_click_number).equals("1");
			}
		});
		assertTrue(post(1).get("WeChat_PriceStatus").getAsBoolean());

		photos.findViewById(R.id.friend_circle_dynamic_comments).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.friend_circle_dynamic_comments_ll).getVisibility());
		((EditText) main.findViewById(R.id.friend_circle_dynamic_comments_et)).setText("好棒 & 加油 #1 100%");
		main.findViewById(R.id.friend_circle_dynamic_comments_send).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "评论成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Index 1, because post 1 already holds one comment; the last test counts that single
		// entry.
		JsonArray comments = post(1).getAsJsonArray("WeChat_CommentList");
		assertEquals("好棒 & 加油 #1 100%", comments.get(1).getAsJsonObject().get("Comment_Content").getAsString());
		assertEquals("李明", comments.get(1).getAsJsonObject().getAsJsonObject("From_UInfo").get("uname").getAsString());

		// Row 3 is the user's own post, id 4, which has a delete button; after confirming, the
		// feed reloads to 6 rows and post 4 is gone from the server.
		View own = row(3);
		assertEquals("小米今天学会了自己穿鞋。", text(own, R.id.friend_circle_dynamic_content));
		own.findViewById(R.id.friend_circle_dynamic_delete).performClick();
		confirm();
		rows(6);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, post(4));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // saving a photo decodes it again for the media store
	public void postsTextAndPhotosAndViewsThePhotos() throws Exception {
		open(7);
		click(main, "发动态");
		clickInDialog("说说");
		// The talk screen is started for a result; its intent is kept so the result can be handed
		// back to main later.
		Intent talkIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		final FriendCircleTalkActivity_ talk = Robolectric.buildActivity(FriendCircleTalkActivity_.class, talkIntent).setup().get();
		click(talk, "发布");
		// Publishing with neither text nor photos is refused on the device.
		assertEquals("说点什么或者添加图片吧！", ShadowToast.getTextOfLatestToast());

		GridView grid = (GridView) talk.findViewById(R.id.friend_circle_talk_gv);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_album_gridview_add).performClick();
		clickInDialog(talk.getString(R.string.personal_album_photo));
		Intent pick = shadowOf(talk).getNextStartedActivityForResult().intent;
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(Screens.picture(Utils.Camera_Footprint + "circle.jpg").getAbsolutePath());
		shadowOf(talk).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("upload_photos_url_list", paths));
		// Two cells: the chosen photo and the add cell.
		assertEquals(2, grid.getAdapter().getCount());
		((EditText) talk.findViewById(R.id.friend_circle_talk_et)).setText("周末去了动物园");
		click(talk, "发布");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return talk.isFinishing();
			}
		});
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		Thread.sleep(1100); // the feed's reply is kept for a second
		// Replaying the talk screen's result into main reloads the feed; the new post comes first
		// and makes 8 rows.
		shadowOf(main).receiveResult(talkIntent, Activity.RESULT_OK, null);
		rows(8);
		View mine = row(0);
		assertEquals("周末去了动物园", text(mine, R.id.friend_circle_dynamic_content));
		assertEquals("李小米的家长", text(mine, R.id.friend_circle_dynamic_parent));
		// Post 5 is the new one; its first image must sit under friendCircle/30001 and fetch to
		// more than 100 characters.
		String url = post(5).getAsJsonArray("WeChat_Imgs").get(0).getAsJsonObject().get("WeChat_ImgUrl").getAsString();
		assertTrue(url.startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com/friendCircle/30001/"));
		assertTrue(get(url).length() > 100);

		((GridView) mine.findViewById(R.id.friend_circle_dynamic_gridview)).performItemClick(null, 0, 0);
		// The viewer shows 1/1 for its single page and loads the bitmap asynchronously, so the
		// drawable is polled.
		Activity viewer = Robolectric.buildActivity(FriendCircleViewPhotoActivity_.class, started(main)).setup().get();
		assertTrue(Screens.find(viewer.getWindow().getDecorView(), "1/1") != null);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.parent_view_picture_viewpager);
		assertEquals(1, pager.getAdapter().getCount());
		final ImageView photo = (ImageView) pager.getChildAt(0).findViewById(R.id.view_touch_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return photo.getDrawable() instanceof BitmapDrawable;
			}
		});
		// A press released a second later counts as a long press, which saves the photo and toasts
		// where it went.
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 50, 50, 0));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
	}

	@Test
	public void refusedLikeEmptyCommentLastPageAndBannerLink() throws Exception {
		open(7);
		// Liked meanwhile from another phone: the server refuses the second like.
		get("http://api.kinderapp.example/photo.asmx/DoPriceWeChat?login_id=20001&login_utype=2&wechat_id=2");
		// Post 2 is already liked by the call above, so the server refuses this like and the app
		// toasts 点赞失败.
		row(2).findViewById(R.id.friend_circle_dynamic_click).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "点赞失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Post 1 in row 1 has another author, so its delete button stays hidden.
		assertEquals(View.GONE, row(1).findViewById(R.id.friend_circle_dynamic_delete).getVisibility());

		row(1).findViewById(R.id.friend_circle_dynamic_comments).performClick();
		((EditText) main.findViewById(R.id.friend_circle_dynamic_comments_et)).setText("  ");
		main.findViewById(R.id.friend_circle_dynamic_comments_send).performClick();
		assertEquals("评论失败,评论不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(1, post(1).getAsJsonArray("WeChat_CommentList").size());

		// A pull up asks for the next page, which the stand-in does not have.
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.friend_circle_child_listview);
		// Selecting the last item moves the list to its end, so the upward drag asks for the next
		// page instead of refreshing.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 100, 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "没有更多动态".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The empty next page leaves the 7 rows already shown untouched.
		assertEquals(7, adapter().getCount());

		// The advertisement links hold a query without "&": the parameters are joined with one.
		FriendCircleFragment.instance.list.get(0).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://publisher.schoolapp.example/v1/news/page?id=6&utype=2&uid=20001&sid=30001", web.getStringExtra("URL"));
		// Fetching the built link and finding 亲子游戏 shows that the server accepts the joined query.
		assertTrue(get(web.getStringExtra("URL")).contains("亲子游戏"));
	}
}
