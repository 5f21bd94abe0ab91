/*
 * Follows a card activation from a child's details screen: the child is opened from the child
 * list, the kindergarten row starts the activation screen, and a card number leads to kindergarten
 * confirmation. Confirming with a chosen class must store that class on the child and move on to
 * the child's edit screen. Each screen is built from the intent the previous one started, taken
 * with Screens.started, and the main looper is idled after building screens whose fields are used
 * next.
 */
package net.dalravo.mobile.userregister;

import static net.dalravo.mobile.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.myself.ChildrenDetailsEditFragmentActivity_;
import net.dalravo.mobile.myself.ChildrenDetailsFragmentActivity_;
import net.dalravo.mobile.myself.ChildrenTest;
import net.dalravo.mobile.myself.MyChildFragmentActivity_;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.wheelview.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class ShuttleCardTest {

	@Test
	public void activatesACardAndBindsTheKindergartenAndClass() throws Exception {
		// 就读幼儿园 in the details of a child without a kindergarten opens the card's activation.
		final MyApplication app = Screens.logIn("13766660002");
		MyChildFragmentActivity_ children = Robolectric.buildActivity(MyChildFragmentActivity_.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) children.findViewById(R.id.list_mychild);
		waitFor(ChildrenTest.rows(list, 1));
		ChildrenTest.row(list, 0).performClick();
		Activity details = Robolectric.buildActivity(ChildrenDetailsFragmentActivity_.class, Screens.started(children)).setup().get();
		details.findViewById(R.id.childrendetails_kindergarten_ll).performClick();
		Intent activate = Screens.started(details);
		assertEquals(ActivatedShuttleCardActivity_.class.getName(), activate.getComponent().getClassName());
		// The child id must arrive as a String extra named childrenId.
		assertEquals("30002", activate.getStringExtra("childrenId"));
		Activity card = Robolectric.buildActivity(ActivatedShuttleCardActivity_.class, activate).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) card.findViewById(R.id.activated_invitation_code_et)).setText("80000002");
		card.findViewById(R.id.activated_invitation_code_bt).performClick();
		Intent next = Screens.started(card);
		assertEquals(ConfirmKindergartenActivity_.class.getName(), next.getComponent().getClassName());

		final Activity confirm = Robolectric.buildActivity(ConfirmKindergartenActivity_.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming before a class is picked must be refused with a toast.
		confirm.findViewById(R.id.confirm_kindergarten_bt).performClick();
		assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());

		confirm.findViewById(R.id.confirm_class_ll).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.ww_relationshipdialog)).setCurrentItem(1);
		dialog.findViewById(R.id.tv_relationshipdialog_ok).performClick();
		// The class text is read from the screen after the wheel is confirmed, so the check does
		// not depend on which class index 1 holds.
		final String picked = ((TextView) confirm.findViewById(R.id.confirm_class_et)).getText().toString();
		confirm.findViewById(R.id.confirm_kindergarten_bt).performClick();
		// The stored parent data updates asynchronously, so the first child's class name is polled
		// until it equals the picked text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ParentsDetailedlistData.ChildrenInfoItem child = (ParentsDetailedlistData.ChildrenInfoItem)
						app.getParentsDetailedlistData().getData().getChildren().get(0);
				return picked.equals(child.getClassName());
			}
		});
		// Opened from the child's details, the flow goes on to the child's edit screen.
		assertEquals(ChildrenDetailsEditFragmentActivity_.class.getName(), Screens.started(confirm).getComponent().getClassName());
	}
}
