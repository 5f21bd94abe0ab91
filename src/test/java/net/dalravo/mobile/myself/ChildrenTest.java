/*
 * Tests the my-children list, the child picker, the list of a child's other parents with unbind
 * and invitation code, and the shuttle card list with its add form. The seeded parent 20001 starts
 * with child 30001 bound; bindSecondChild also binds 30002 on the server, and the lists only show
 * it after a pull or reload. The static helpers rows, row, text, back and selectChild are shared
 * with the other test classes in this package. Tests that change the selectChildren preference put
 * it back to 0 before they end.
 */
package net.dalravo.mobile.myself;

import static net.dalravo.mobile.AppTest.waitFor;
import static net.dalravo.mobile.parent.album.Screens.click;
import static net.dalravo.mobile.parent.album.Screens.pull;
import static net.dalravo.mobile.parent.album.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.userregister.RegisterChildrenActivity_;

@RunWith(RobolectricTestRunner.class)
public class ChildrenTest {

	/** Binds the seed's other child (赵小月, 30002) to the seed parent as its mother, on the stand-in. */
	static void bindSecondChild() throws Exception {
		// Keys are added as name and value pairs in array order; gainSignature runs after the last
		// key and before the list is read.
		RequestNamevaluePairList l = new RequestNamevaluePairList(RuntimeEnvironment.getApplication());
		String[] kv = { "Method", "Sga.PublicUser.BindChildParent", "PersonId", "30002", "UserId", "20001", "Relation", "Mother" };
		for (int i = 0; i < kv.length; i += 2) {
			l.addKey(kv[i], kv[i + 1]);
		}
		l.gainSignature();
		// Flattens the pairs into alternating names and values for Screens.post, so 5 pairs become
		// 10 strings; the reply must contain "Success":true or the test fails here.
		String[] form = new String[l.list.size() * 2];
		for (int i = 0; i < l.list.size(); i++) {
			form[2 * i] = l.list.get(i).getName();
			form[2 * i + 1] = l.list.get(i).getValue();
		}
		assertTrue(Screens.post(ServerContents.URL_NEW, form).contains("\"Success\":true"));
	}

	/**
	 * Returns a condition for waitFor that stays false while the adapter is null; it needs the
	 * exact count, so waiting for 1 never ends once the list has 2.
	 */
	public static Callable<Boolean> rows(final AdapterView<?> list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		};
	}

	/**
	 * Passes no recycled view, so each call builds a new row from the adapter's current data;
	 * tests call it again after a change instead of keeping a row.
	 */
	public static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Sends only the key-down event, and straight to onKeyDown, so only the activity's own back
	 * handling runs.
	 */
	static void back(android.app.Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Writes the selected index under the key selectChildren in the preference file of the same
	 * name, committing synchronously so the next step reads it.
	 */
	static void selectChild(int index) {
		RuntimeEnvironment.getApplication().getSharedPreferences("selectChildren", 0).edit().putInt("selectChildren", index).commit();
	}

	@Test
	public void myChildrenRefreshOnPullOpenAddingAndSaveTheSelectedChildOnBack() throws Exception {
		final MyApplication app = Screens.logIn();
		// Keeps the cached list reference; a different reference shows that the activity's load
		// has replaced the cached data.
		final Object cached = app.getParentsDetailedlistData().getData().getChildren();
		MyChildFragmentActivity_ activity = Robolectric.buildActivity(MyChildFragmentActivity_.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.list_mychild);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getParentsDetailedlistData().getData().getChildren() != cached;
			}
		});
		assertEquals(1, list.getAdapter().getCount());
		bindSecondChild();
		// Dragging the scroll view down by 300 triggers a refresh, which picks up the child bound
		// just before.
		pull(activity.findViewById(R.id.mychild_pulltoRefreshScollView), 300);
		waitFor(rows(list, 2));
		assertEquals("赵小月", text(row(list, 1), R.id.child_name));

		activity.findViewById(R.id.addmychild_layout).performClick();
		assertEquals(RegisterChildrenActivity_.class.getName(), started(activity).getComponent().getClassName());
		// Opening the add screen sets this static flag; it is reset so later tests start with
		// false.
		assertTrue(MyChildFragment.mychildFragmentJudge);
		MyChildFragment.mychildFragmentJudge = false;

		// With index 1 selected, back makes the second child (30002) the user's current child and
		// finishes the activity.
		selectChild(1);
		back(activity);
		assertTrue(activity.isFinishing());
		assertEquals(30002, app.getUser_2().getLoginInfo().getUserid());
		assertEquals("赵小月", app.getUser_2().getLoginInfo().getCname());
		selectChild(0);
	}

	@Test
	public void thePickerKeepsTheTappedChildAndMakesItTheCurrentOne() throws Exception {
		MyApplication app = Screens.logIn();
		bindSecondChild();
		ActivityController<MyChildSelectFragmentActivity> c = Robolectric.buildActivity(MyChildSelectFragmentActivity.class).setup();
		AdapterView<?> grid = (AdapterView<?>) c.get().findViewById(R.id.list_mychild);
		// The picker first shows only the child bound at login; the second appears only after the
		// pull.
		waitFor(rows(grid, 1));
		pull(c.get().findViewById(R.id.mychild_pulltoRefreshScollView), 300);
		waitFor(rows(grid, 2));
		// With the preference still 0, the first row carries the selected marker.
		assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.childIsSelected).getVisibility());

		// Tapping stores the row index and moves the marker; rows are rebuilt here to see the new
		// state.
		row(grid, 1).performClick();
		assertEquals(1, app.getSharedPreferences("selectChildren", 0).getInt("selectChildren", 0));
		assertEquals(View.VISIBLE, row(grid, 1).findViewById(R.id.childIsSelected).getVisibility());
		assertEquals(View.GONE, row(grid, 0).findViewById(R.id.childIsSelected).getVisibility());
		back(c.get());
		// The picker sets result code 30 when it closes with back.
		assertEquals(30, shadowOf(c.get()).getResultCode());
		assertEquals(30002, app.getUser_2().getLoginInfo().getUserid());
		selectChild(0);
	}

	@Test
	public void theMainParentUnbindsAnotherAndOpensTheInvitationCode() throws Exception {
		Screens.logIn();
		// Lists the parents of child 30001; row 0 is the logged-in main parent, with no delete
		// button, and row 1 is another parent.
		Intent intent = new Intent().putExtra("childrenId", "30001");
		ChildrenOtherparentsFragmentActivity_ activity = Robolectric.buildActivity(ChildrenOtherparentsFragmentActivity_.class, intent).setup().get();
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.list_mychild_otherparents);
		waitFor(rows(list, 2));
		assertEquals("王兰(小米奶奶)", text(row(list, 1), R.id.item_mychild_otherparents_txt_name));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_mychild_otherparents_txt_delete).getVisibility());

		row(list, 1).findViewById(R.id.item_mychild_otherparents_txt_delete).performClick();
		// Confirming the dialog's positive button unbinds that parent, and the list reloads to one
		// row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(rows(list, 1));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.children_otherparents_btn).performClick();
		// The invitation screen is built from the intent started by the button; the code text
		// arrives after a load, hence the wait.
		final ChildrenInvitationCodeFragmentActivity_ code = Robolectric.buildActivity(ChildrenInvitationCodeFragmentActivity_.class, started(activity)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(code.getWindow().getDecorView(), R.id.childeCode).equals("孩子的邀请码：XM3001");
			}
		});
		assertNotNull(((ImageView) code.findViewById(R.id.erweimaImg)).getDrawable());
	}

	@Test
	public void aCardIsAddedToTheChildOfTheListAndTheListReloads() throws Exception {
		Screens.logIn();
		// The extras name the child, its school and person id; the list starts with the one seeded
		// card.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildrenShuttleCardFragment.class)
				.putExtra("MCHILEDID", "M30001").putExtra("schoolName", "阳光幼儿园").putExtra("childrenId", "30001");
		ActivityController<ChildrenShuttleCardFragment> c = Robolectric.buildActivity(ChildrenShuttleCardFragment.class, intent).setup();
		AdapterView<?> list = (AdapterView<?>) c.get().findViewById(R.id.Parents_info_listview);
		waitFor(rows(list, 1));
		assertEquals("卡号：80000001", text(row(list, 0), R.id.ID_Card));

		click(c.get(), "添加");
		Intent add = started(c.get());
		// The add screen receives 2 under parents, the slot the new card will take.
		assertEquals(2, add.getIntExtra("parents", 0));
		final ChildrenAddCardFragmentActivity form = Robolectric.buildActivity(ChildrenAddCardFragmentActivity.class, add).setup().get();
		((EditText) form.findViewById(R.id.input_Card)).setText("80000002");
		click(form, "提交");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming makes the card list reload, which shows the added card as the
		// second row.
		c.pause().resume();
		waitFor(rows(list, 2));
		assertEquals("持卡人：家长2", text(row(list, 1), R.id.ID_Carder));
	}

	/**
	 * Builds a card list for child 30001 with the given school name.
	 */
	static ChildrenShuttleCardFragment cards(String schoolName) {
		Intent intent = new Intent().putExtra("MCHILEDID", "M30001").putExtra("schoolName", schoolName).putExtra("childrenId", "30001");
		return Robolectric.buildActivity(ChildrenShuttleCardFragment.class, intent).setup().get();
	}

	@Test
	public void cardsAreRefusedWithoutAKindergartenWhenTakenOrUnknownAndPastFive() throws Exception {
		Screens.logIn();
		// A school name of one space counts as no kindergarten, so adding is refused before any
		// form opens.
		click(cards(" "), "添加");
		assertEquals("该孩子没有就读幼儿园,请绑定幼儿园", ShadowToast.getTextOfLatestToast());

		Intent intent = new Intent().putExtra("parents", 2).putExtra("childrenId", "30001");
		ChildrenAddCardFragmentActivity form = Robolectric.buildActivity(ChildrenAddCardFragmentActivity.class, intent).setup().get();
		// Each refused number leaves a toast; the loop waits for it before typing the next, and
		// the form stays open.
		for (String[] card : new String[][] { { "80000001", "该卡已被使用" }, { "123", "卡号不存在" } }) {
			((EditText) form.findViewById(R.id.input_Card)).setText(card[0]);
			click(form, "提交");
			final String refused = card[1];
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return refused.equals(ShadowToast.getTextOfLatestToast());
				}
			});
		}
		assertTrue(!form.isFinishing());

		// Adds cards 80000002 to 80000005 through the server, so with the seeded card the child
		// has 5, the limit both the screen and the server enforce.
		for (int card = 80000002; card <= 80000005; card++) {
			Screens.post(ADD, "personid", "30001", "cardnum", "" + card, "parentsn", "2");
		}
		ChildrenShuttleCardFragment list = cards("阳光幼儿园");
		waitFor(rows((AdapterView<?>) list.findViewById(R.id.Parents_info_listview), 5));
		click(list, "添加");
		assertEquals("接送卡已满,无法添加", ShadowToast.getTextOfLatestToast());
		// The server refuses a sixth card even when sent directly.
		assertTrue(Screens.post(ADD, "personid", "30001", "cardnum", "80000006", "parentsn", "5").contains("接送卡已满"));
	}

	static final String ADD = "http://api.school-cloud.example/photo.asmx/AddCardToStudent";

	@Test
	public void aParentWhoIsNotTheMainOneGetsNoDeleteButtons() throws Exception {
		Screens.logIn();
		bindSecondChild();
		// On child 30002 the seed parent is bound as mother, not as main parent, so neither of its
		// two rows shows a delete button.
		Intent intent = new Intent().putExtra("childrenId", "30002");
		ChildrenOtherparentsFragmentActivity_ activity = Robolectric.buildActivity(ChildrenOtherparentsFragmentActivity_.class, intent).setup().get();
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.list_mychild_otherparents);
		waitFor(rows(list, 2));
		for (int i = 0; i < 2; i++) {
			assertEquals(View.GONE, row(list, i).findViewById(R.id.item_mychild_otherparents_txt_delete).getVisibility());
		}
	}
}
