/*
 * Drives WebViewActivity under Robolectric through three flows: liking and sharing a news article,
 * joining a campaign and posting with its tag, and editing page shapes through the page's
 * JavaScript interface. Each test logs in with Screens.logIn and builds the activity from an
 * Intent whose extras choose what the screen offers. It then polls with waitFor for the replies
 * that arrive off the main thread. Checks read views, toasts, started intents and the server's
 * JSON. Server state carries from step to step within a test, so later checks rely on earlier
 * clicks having reached the server.
 */
package net.dalravo.mobile.ui;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.parent.album.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import net.obdevex.parent.R;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.ui.friendcircle.FriendCircleTalkActivity_;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	/**
	 * Base of the news service: pages are addressed as page?id=N and the like toggle as
	 * invoke/togglelike, so every URL in these tests shares this prefix.
	 */
	private static final String NEWS = "http://publisher.schoolapp.example/v1/news/";

	@Test
	public void likesAndSharesAnArticle() throws Exception {
		Screens.logIn();
		// The extras carry the article's id and title plus FROM 1001 and LIKE 0; one click is
		// expected to make the label read 喜欢 1, so the count for this id starts from zero.
		Intent intent = new Intent().putExtra("URL", NEWS + "page?id=3").putExtra("FROM", 1001).putExtra("LIKE", 0)
				.putExtra("id", "3").putExtra("title", "和孩子一起读绘本的五个方法");
		final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		activity.findViewById(R.id.ll_xihuan).performClick();
		// The like reaches the server off the main thread, so the label is polled rather than read
		// right after the click.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) activity.findViewById(R.id.tv_xihuan)).getText().toString().equals("喜欢 1");
			}
		});
		// Liked by the parent on the stand-in: a second toggle by the same parent takes it back.
		assertFalse(WendaTest.post(NEWS + "invoke/togglelike", "Id=3&PersonId=20001&UserType=2").get("liked").getAsBoolean());

		// Clears earlier toasts so that the zero count asserted after sharing covers only the
		// share.
		ShadowToast.reset();
		activity.findViewById(R.id.ll_fenxiang).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Screens.clickInDialog("QQ");
		// Drains the main-thread work queued by the dialog click before the dialog state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The share service is not reachable here, and the code reports only a success.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void joinsACampaignOnceAndPostsWithItsTag() throws Exception {
		Screens.logIn();
		// FROM 1002 with an addition JSON holding id 1 brings up the join button; that id comes
		// back later as the tagid extra of the post screen.
		Intent intent = new Intent().putExtra("URL", NEWS + "page?id=6").putExtra("FROM", 1002).putExtra("id", "1")
				.putExtra("type", "wechat").putExtra("addition", "{\"id\":\"1\"}");
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		click(activity, "我要参加");
		// Screens.started returns the intent the activity launched; the join's success toast is
		// already shown by then.
		Intent talk = Screens.started(activity);
		assertEquals("参与活动成功", ShadowToast.getTextOfLatestToast());
		assertEquals(FriendCircleTalkActivity_.class.getName(), talk.getComponent().getClassName());
		assertEquals("1", talk.getStringExtra("tagid"));
		final FriendCircleTalkActivity_ post = Robolectric.buildActivity(FriendCircleTalkActivity_.class, talk).setup().get();
		((EditText) post.findViewById(R.id.friend_circle_talk_et)).setText("小米的新年装");
		click(post, "发布");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return post.isFinishing();
			}
		});
		// Reads back the newest feed entry (page 1, pagesize 1) to confirm that the post reached
		// the server with the campaign's tag, named 生活.
		JsonObject mine = JsonParser.parseString(Screens.get("http://api.kindergarten-cloud.example/photo.asmx/GetWeChatList?"
				+ "login_id=20001&studentid=30001&classid=1011&page=1&pagesize=1")).getAsJsonObject().getAsJsonArray("datas")
				.get(0).getAsJsonObject();
		assertEquals("小米的新年装", mine.get("WeChat_Content").getAsString());
		assertEquals("生活", mine.getAsJsonObject("WeChat_Tag").get("Tag_Name").getAsString());

		// A second join of the same campaign fails on the server because of the first join, and
		// the toast reads Bad Request; this step depends on the order within the test.
		click(activity, "我要参加");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Bad Request".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void editsThePagesShapesThroughItsJavaScriptBridge() throws Exception {
		Screens.logIn();
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("URL", NEWS + "page?id=1"))
				.setup().get();
		// The activity registers itself under the name external3, so calling editShapeResource on
		// that object acts like the page's script calling the bridge.
		final ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.wv));
		WebViewActivity page = (WebViewActivity) web.getJavascriptInterface("external3");
		// A textbox shape starts WebEditActivity for a result and passes the shape id 22 in the id
		// extra.
		page.editShapeResource("22", "textbox", "快乐童年", 1);
		Intent text = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("22", text.getStringExtra("id"));
		final WebEditActivity edit = Robolectric.buildActivity(WebEditActivity.class, text).setup().get();
		((EditText) edit.findViewById(R.id.ed_web_dialog)).setText("新年快乐");
		edit.findViewById(R.id.bt_pay).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		// Robolectric does not pass results between activities by itself, so the edit screen's
		// result code and intent are handed back here; the web view then reloads once.
		shadowOf(activity).receiveResult(text, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals(1, web.getReloadInvocations());

		// An id the server does not know, 99, makes the save fail: the error toast shows and the
		// edit screen stays open.
		WebEditActivity unknown = Robolectric.buildActivity(WebEditActivity.class, new Intent().putExtra("id", "99")).setup().get();
		unknown.findViewById(R.id.bt_pay).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "服务异常，请检查网络".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(unknown.isFinishing());

		// Below API 30 the framework hands the camera's file address to the media store, which
		// Robolectric lacks; the camera here takes the file address as it is.
		activity.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
		// An imagebox with empty text shows a source dialog instead of the edit screen; the camera
		// choice starts a capture for a result with a file Uri in EXTRA_OUTPUT.
		page.editShapeResource("21", "imagebox", "", 1);
		Screens.clickInDialog("用户拍照");
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Writes a picture at the path the camera would have filled, so that the upload after
		// RESULT_OK finds a real file.
		Screens.picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The upload and reload run asynchronously; a count of 2, including the textbox reload,
		// marks that they are done.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return web.getReloadInvocations() == 2;
			}
		});
	}
}
