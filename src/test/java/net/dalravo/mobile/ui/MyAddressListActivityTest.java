/*
 * Checks the address book of the logged-in seed parent. After the list adapter arrives, it shows a
 * contact count of 2, with the class teacher first and the head second. A tap on the first row
 * starts the chat with a message from 5001 to 20001. A profile screen built from a hand-made
 * contact shows the name and position in its title.
 */
package net.dalravo.mobile.ui;

import static net.dalravo.mobile.ui.MessagingSteps.await;
import static net.dalravo.mobile.ui.MessagingSteps.text;
import static net.dalravo.mobile.ui.MessagingSteps.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.obdevex.parent.R;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.protal.MyProfileFragmentActivity_;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity_;

@RunWith(RobolectricTestRunner.class)
public class MyAddressListActivityTest {

	@Test
	public void listsTheClassTeachersATapOpensTheChatAndAContactsProfileOpens() throws Exception {
		// The returned application is not used; the login only has to finish so the address book
		// has login data to load.
		MessagingSteps.logIn();
		final MyAddressListActivity_ book = Robolectric.buildActivity(MyAddressListActivity_.class).setup().get();
		final ListView list = (ListView) book.findViewById(R.id.mycontact_listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// The count sits outside the list, so it is read from the window's decor view.
		assertEquals("2", text(book.getWindow().getDecorView(), R.id.tv_mycontact));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("王老师(班主任)", text(first, R.id.contact_child_name));
		assertEquals("张园长(园长)", text(list.getAdapter().getView(1, null, list), R.id.contact_child_name));

		// performItemClick goes through the list's item-click listener as a tap would; position 0
		// and id 0 pick the first contact.
		list.performItemClick(first, 0, 0);
		Intent chat = shadowOf(book).getNextStartedActivity();
		assertEquals(SendMessageFragmentActivity_.class.getName(), chat.getComponent().getClassName());
		MessageData data = (MessageData) chat.getSerializableExtra("data");
		assertEquals("5001", data.getSendID());
		assertEquals("20001", data.getReceiverID());
		// Sender 5001 followed by receiver 20001 gives the parent id 500120001.
		assertEquals("500120001", data.getParentId());

		// The profile is opened directly with a contact built here under key_data_contact; its
		// title must join the name and position.
		ContactInfoParcelable contact = new ContactInfoParcelable();
		contact.setUserId(5001);
		contact.setContactName("王老师");
		contact.setTPos("班主任");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProfileFragmentActivity_.class)
				.putExtra("key_data_contact", contact);
		MyProfileFragmentActivity_ profile = Robolectric.buildActivity(MyProfileFragmentActivity_.class, intent).setup().get();
		assertEquals("王老师 班主任 的资料", title(profile));
	}
}
