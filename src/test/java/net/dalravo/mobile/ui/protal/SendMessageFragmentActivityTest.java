/*
 * Opens a chat thread in SendMessageFragmentActivity_ the way the message list would, from a
 * MessageData extra plus title extras. It then checks the loaded rows, sending a reply, the sender
 * profile and the text limits. The @Before method logs in through MessagingSteps and opens the
 * chat, so every test starts with chat and list set. openChat can be called again to rebuild the
 * screen, which reloads the thread from the server.
 */
package net.dalravo.mobile.ui.protal;

import static net.dalravo.mobile.ui.MessagingSteps.asmx;
import static net.dalravo.mobile.ui.MessagingSteps.await;
import static net.dalravo.mobile.ui.MessagingSteps.text;
import static net.dalravo.mobile.ui.MessagingSteps.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.ui.MessagingSteps;
import net.dalravo.mobile.ui.messagenotice.MessagerDtailActivity;

@RunWith(RobolectricTestRunner.class)
public class SendMessageFragmentActivityTest {

	private SendMessageFragmentActivity_ chat;
	private ListView list;

	/** Opens the thread with 王老师 as the message list does. */
	private void openChat() throws Exception {
		MessageData data = new MessageData();
		data.setReceiverID("20001");
		data.setReceiverName("李明");
		data.setSendID("5001");
		data.setSendName("王老师");
		// ParentId is the sender id followed directly by the receiver id.
		data.setParentId("500120001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMessageFragmentActivity_.class)
				.putExtra("data", data).putExtra("key_t_pos", "班主任").putExtra("key_class_name", "小一班")
				.putExtra("key_is_from_contact", true).putExtra("Is_Get_Message", true);
		// key_class_name and key_t_pos fill the parentheses after the sender's name in the title,
		// as the first test asserts.
		chat = Robolectric.buildActivity(SendMessageFragmentActivity_.class, intent).setup().get();
		list = (ListView) chat.findViewById(android.R.id.list);
	}

	/**
	 * Polls until the thread list shows exactly the given number of rows.
	 */
	private void awaitRows(final int rows) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == rows;
			}
		});
	}

	private void send(String text) {
		// The input box and send button live in the fragment hosted in R.id.content, and that
		// fragment's EditText also has the id content.
		View page = chat.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		((EditText) page.findViewById(R.id.content)).setText(text);
		page.findViewById(R.id.send_btn).performClick();
	}

	@Before
	public void logIn() throws Exception {
		MessagingSteps.logIn();
		openChat();
	}

	@Test
	public void showsTheThreadAndAReplyReachesBothSides() throws Exception {
		assertEquals("王老师(小一班 班主任)", title(chat));
		awaitRows(2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("小米今天午饭吃得很好，午睡也很安稳。", text(first, R.id.content_l));
		// Row 0 is incoming: its text is in content_l and the right-hand layout is hidden.
		assertEquals(View.GONE, first.findViewById(R.id.message_right_layout).getVisibility());

		send("好的，谢谢老师");
		awaitRows(3);
		assertEquals("发送成功~", ShadowToast.getTextOfLatestToast());
		// The reply is added as row 2 on the right side, and the server's new-message list for
		// user 5001 then contains it.
		assertEquals("好的，谢谢老师", text(list.getAdapter().getView(2, null, list), R.id.content_r));
		assertTrue(asmx("GetNewMessageList", "usertype=8&stime=&userid=5001").contains("好的，谢谢老师"));
		// Rebuilding the screen still shows three rows, so the reply came back from the server,
		// not from local state.
		openChat();
		awaitRows(3);

		// The action bar's right button, found by its tag, opens MessagerDtailActivity for the
		// sender; its phone field fills in asynchronously.
		chat.findViewById(R.id.action_bar).findViewWithTag("right").performClick();
		Intent profile = shadowOf(chat).getNextStartedActivity();
		assertEquals(MessagerDtailActivity.class.getName(), profile.getComponent().getClassName());
		final MessagerDtailActivity sender = Robolectric.buildActivity(MessagerDtailActivity.class, profile).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(sender.getWindow().getDecorView(), R.id.tv_messager_phone_messagerdetailactivity).equals("13900000001");
			}
		});
		assertEquals("班主任王老师", text(sender.getWindow().getDecorView(), R.id.tv_messager_career_messagerdetailactivity));
	}

	@Test
	public void refusesEmptyBlankAndOverlongText() throws Exception {
		awaitRows(2);
		// Each case is sent in turn and its toast checked: empty, spaces only, and 201 characters,
		// one over the limit.
		String[][] cases = { { "", "请输入消息内容~" }, { "   ", "不能只输入空格!" },
				{ new String(new char[201]).replace('\0', '好'), "输入字数超过200字，无法发送!" } };
		for (String[] c : cases) {
			send(c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// Exactly 200 characters is accepted and adds a third row, so the 200 limit is inclusive.
		send(new String(new char[200]).replace('\0', '好'));
		awaitRows(3);
	}
}
