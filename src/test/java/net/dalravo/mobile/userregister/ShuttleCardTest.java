package net.dalravo.mobile.userregister;

import static net.dalravo.mobile.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.wheelview.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class ShuttleCardTest {

	@Test
	public void activatesACardAndBindsTheKindergartenAndClass() throws Exception {
		final MyApplication app = Screens.logIn();
		Activity card = Robolectric.buildActivity(ActivatedShuttleCardActivity_.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) card.findViewById(R.id.activated_invitation_code_et)).setText("80000002");
		card.findViewById(R.id.activated_invitation_code_bt).performClick();
		Intent next = Screens.started(card);
		assertEquals(ConfirmKindergartenActivity_.class.getName(), next.getComponent().getClassName());

		final Activity confirm = Robolectric.buildActivity(ConfirmKindergartenActivity_.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		confirm.findViewById(R.id.confirm_kindergarten_bt).performClick();
		assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());

		confirm.findViewById(R.id.confirm_class_ll).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.ww_relationshipdialog)).setCurrentItem(1);
		dialog.findViewById(R.id.tv_relationshipdialog_ok).performClick();
		final String picked = ((TextView) confirm.findViewById(R.id.confirm_class_et)).getText().toString();
		confirm.findViewById(R.id.confirm_kindergarten_bt).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ParentsDetailedlistData.ChildrenInfoItem child = (ParentsDetailedlistData.ChildrenInfoItem)
						app.getParentsDetailedlistData().getData().getChildren().get(0);
				return picked.equals(child.getClassName());
			}
		});
		assertEquals(MainActivity.class.getName(), Screens.started(confirm).getComponent().getClassName());
	}
}
