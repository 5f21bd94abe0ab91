/*
 * Checks two groups of screens under Robolectric. The first is the photo comment flow:
 * PhotoCommentActivity opens PublicCommentFragmentActivity_, which posts the comment, and the
 * count then shows both on screen and on the server. The second is the periodical, subject and
 * garden-share screens, opened by their static startActivity helpers. Each target screen is built
 * from the intent that a plain host Activity started, so the extras those helpers put in the
 * intent are exactly what the screens receive.
 */
package net.dalravo.mobile.ui.protal;

import static net.dalravo.mobile.parent.album.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.obdevex.parent.R;
import net.dalravo.mobile.parent.album.Screens;
import net.dalravo.mobile.ui.GardenShareFragmentActivity_;
import net.dalravo.mobile.ui.SubjectFragmentAcvitity_;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.PageSubjectData;
import net.dalravo.mobile.ui.student.GrowFootprintTest;

@RunWith(RobolectricTestRunner.class)
public class CommentAndPeriodicalTest {

	@Test
	public void commentsOnAPhotoAndCountsIt() throws Exception {
		Screens.logIn();
		// Only Fuid, ForumCount and the thumbnail URL are set; ForumCount starts at 0, so the
		// later label 评论(1) and the server count of 1 come from this one comment.
		AlbumPhotoData.AlbumPhoto photo = new Gson().fromJson("{\"Fuid\":\"p101\",\"ForumCount\":0,\"ThumbnailWebUrl\":"
				+ "\"http://cloud-files.oss-cn-hangzhou.aliyuncs.com/album/1/p101.jpg\"}", AlbumPhotoData.AlbumPhoto.class);
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoCommentActivity.startActivity(from, photo);
		Intent intent = shadowOf(from).getNextStartedActivity();
		Activity photoScreen = Robolectric.buildActivity(PhotoCommentActivity_.class, intent).setup().get();
		click(photoScreen, "发表评论");
		Intent commenting = shadowOf(photoScreen).getNextStartedActivityForResult().intent;
		Activity comment = Robolectric.buildActivity(PublicCommentFragmentActivity_.class, commenting).setup().get();
		click(comment, "发送");
		// Sending while the field is empty is refused with a toast.
		assertEquals("内容不能为空~", ShadowToast.getTextOfLatestToast());
		((net.dalravo.mobile.ui.protal.fragment.CommentFragment) ((PublicCommentFragmentActivity_) comment)
				.getSupportFragmentManager().findFragmentById(R.id.content)).contentView.setText("笑得真甜");
		// Once text is in the contentView of the CommentFragment hosted in R.id.content, sending
		// succeeds and GrowFootprintTest.finished is applied to the comment screen.
		click(comment, "发送");
		GrowFootprintTest.finished(comment);
		// The result is passed back by hand with RESULT_OK; after that, the photo screen shows the
		// count label 评论(1).
		shadowOf(photoScreen).receiveResult(commenting, Activity.RESULT_OK, null);
		assertNotNull(Screens.find(photoScreen.getWindow().getDecorView(), "评论(1)"));
		assertTrue(Screens.post("http://api.school-cloud.example/photo.asmx/GetAlbumPhotoList", "albumid", "1", "page", "1",
				"pagesize", "20").contains("\"ForumCount\":1"));
	}

	@Test
	public void periodicalSubjectAndGardenShareScreensOpenByTheirIntents() throws Exception {
		Screens.logIn();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The content argument holds HTML, and the page must show it without tags, so 多喝<b>水</b>
		// is found as the text 多喝水.
		PageContentFragmentActivity.startActivity(from, "春季育儿", "多喝<b>水</b>");
		Activity page = Robolectric.buildActivity(PageContentFragmentActivity_.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		assertNotNull(Screens.find(page.getWindow().getDecorView(), "期刊内容"));
		assertNotNull(Screens.find(page.getWindow().getDecorView(), "多喝水"));
		// The subject is parsed with only subjectName set, and that name must appear inside
		// R.id.content.
		PageSubjectFragmentActivity.startActivity(from,
				new Gson().fromJson("{\"subjectName\":\"育儿周刊\"}", PageSubjectData.PageSubject.class));
		Activity subject = Robolectric.buildActivity(PageSubjectFragmentActivity_.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		assertNotNull(Screens.find(subject.findViewById(R.id.content), "育儿周刊"));
		// Built with no extras, the subject list shows its no-subscriptions text for the logged-in
		// user.
		Activity subjects = Robolectric.buildActivity(SubjectFragmentAcvitity_.class).setup().get();
		assertNotNull(Screens.find(subjects.getWindow().getDecorView(), "暂无订阅"));
		Activity share = Robolectric.buildActivity(GardenShareFragmentActivity_.class).setup().get();
		assertNotNull(Screens.find(share.getWindow().getDecorView(), "园区共享"));
		// Pressing back on the share screen finishes it.
		share.onBackPressed();
		assertTrue(share.isFinishing());
	}
}
