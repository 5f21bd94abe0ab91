package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.Calendar;

import net.obdevex.parent.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * The base of the topic forms (text, pictures, voice, students): the views of teacher_look.
 */
@EFragment(R.layout.teacher_look)
public class TopicBaseFragmemt extends BaseFragment {

	static {
		OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5, String type, String date,
					String ossHeaders, String resource) {
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET", content);
			}
		});
		OSSClient.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
	}

	/** The bucket the topic's files go to, and the running upload. */
	protected OSSBucket mSampleBucket;
	protected TaskHandler mUploadHandler;
	/** Today's year and month, part of each file's key. */
	protected int mYear;
	protected int mMonth;

	@Bean
	public Jacksons jacksons;

	@ViewById(R.id.add_picture_tip)
	protected TextView mAddPictureTipText;
	@ViewById(R.id.aideo_ani_image)
	protected ImageView mAideoAnimaImage;
	@ViewById(R.id.record_info_delete_iamge)
	protected ImageView mDeleteRecordImage;
	@ViewById(R.id.des_count)
	protected TextView mDesCount;
	@ViewById(R.id.des_edittext)
	protected EditText mDesEdit;
	@ViewById(R.id.des_layout)
	protected LinearLayout mDesLayout;
	@ViewById(R.id.teacher_look_gridview)
	protected MyGridView mGridView;
	@ViewById(R.id.record_time_left_view)
	protected View mLeftView;
	@ViewById(R.id.add_picture_layout)
	protected LinearLayout mPictureLayout;
	@ViewById(R.id.playe_aideo_layout)
	protected LinearLayout mPlayAideoLayout;
	@ViewById(R.id.record_press_imageview)
	protected ImageView mRecordImageview;
	@ViewById(R.id.record_info_layout)
	protected LinearLayout mRecordInfoLayout;
	@ViewById(R.id.record_layout)
	protected LinearLayout mRecordLayout;
	@ViewById(R.id.record_info_time_text)
	protected TextView mRecordTime;
	@ViewById(R.id.record_time_layout)
	protected LinearLayout mRecordTimeLayout;
	@ViewById(R.id.record_time_text)
	protected TextView mRecordTimeText;
	@ViewById(R.id.record_tip_layout)
	protected LinearLayout mRecordTipLayout;
	@ViewById(R.id.record_tip_text)
	protected TextView mRecordTipText;
	@ViewById(R.id.record_time_rigth_view)
	protected View mRightView;
	@ViewById(R.id.send_student_listview)
	protected MyListView mSendStudentListview;
	@ViewById(R.id.send_to_stu)
	protected LinearLayout mSendToStuLayout;
	@ViewById(R.id.send_name_text)
	protected TextView mStudentNameText;
	@ViewById(R.id.send_name_tipc_text)
	protected TextView mStudentSelectTipText;
	@ViewById(R.id.voice_imagview)
	protected ImageView mVoiceImageview;
	@ViewById(R.id.voice_layout)
	protected LinearLayout mVoiceLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OSSClient.setApplicationContext(getActivity());
		mSampleBucket = new OSSBucket("topic-files-test");
		Calendar today = Calendar.getInstance();
		mYear = today.get(Calendar.YEAR);
		mMonth = today.get(Calendar.MONTH) + 1;
	}

	/**
	 * The key of a file uploaded for a topic: garden, user, year and month, then a unique name.
	 */
	protected String getObjectKey(String gardenId, int userId, int year, int month, String token, String guid) {
		return "topic/" + gardenId + "/" + userId + "/" + year + "/" + month + "/" + guid;
	}
}
