/*
 * Sets up what the topic forms share: a storage bucket and this month's numbers for upload keys,
 * the form's views, and the pupils the answer is for. Subclasses call initTopic once their views
 * exist. A pupil account answers for itself, while other accounts open the pupil picker and get
 * the ids and names back through onActivityResult. Subclasses run hasStudents before sending, and
 * getObjectKey builds the storage path of an uploaded file.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import net.dalravo.mobile.change.listener.MaxLengthWatcherListener;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.SelectSutdentActivity_;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * The base of the topic forms (text, pictures, voice, students): the views of teacher_look, the
 * topic and the pupils an answer is for.
 */
@EFragment(R.layout.teacher_look)
public class TopicBaseFragmemt extends BaseFragment {

	static {
		// Runs once, when the class is first loaded and before any instance's onCreate, and sets
		// the storage client's global defaults.
		OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5, String type, String date,
					String ossHeaders, String resource) {
				// The string to sign joins method, content MD5, content type and date with
				// newlines; the OSS headers then run straight into the resource with no newline
				// between them.
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
				// Each request is signed on the device with the key pair given here.
				return OSSToolKit.generateToken("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET", content);
			}
		});
		// Sets the default storage host for the client.
		OSSClient.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
	}

	/**
	 * Request code of the pupil picker, matched in onActivityResult.
	 */
	private static final int SELECT_STUDENT = 20485;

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

	/** The topic being filled (argument key_data_Serializable, a TopicInfo). */
	protected TopicInfo mTopicInfo;
	/** The pupils the answer is for, comma-separated ids: the logged-in child, or those a teacher picks. */
	public String mStudentIdList;
	/**
	 * The activity handed to the upload tasks; initTopic sets it to the host activity, replacing
	 * any value from setActivity.
	 */
	protected Activity mActivity;

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The storage client gets the context before the bucket is created.
		OSSClient.setApplicationContext(getActivity());
		mSampleBucket = new OSSBucket("topic-files-test");
		Calendar today = Calendar.getInstance();
		mYear = today.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1: in March it is 2 and mMonth is 3. Both
		// values are read once here and stay fixed while the fragment lives.
		mMonth = today.get(Calendar.MONTH) + 1;
	}

	/**
	 * Shows the topic's form (call it from onActivityCreated): whom the answer is for, the text
	 * (at most 200 characters) with the answer's text when it is edited; no recording.
	 */
	protected void initTopic() {
		mActivity = getActivity();
		// The arguments must hold the topic under key_data_Serializable.
		mTopicInfo = (TopicInfo) getArguments().getSerializable("key_data_Serializable");
		User.LoginInfo login = application.getUser_2().getLoginInfo();
		// A pupil account answers for itself, so its own user id is the only pupil and no picker
		// is offered.
		if (Role.STUDENT.equals(application.getAccountRole())) {
			mStudentIdList = String.valueOf(login.getUserid());
			mStudentNameText.setText(login.getCname());
		} else {
			// Other accounts start with no pupils, so hasStudents fails until the picker returns a
			// choice.
			mStudentSelectTipText.setText("点击选择学生");
			mSendToStuLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker gets this fragment's arguments, topic included, and answers under
					// SELECT_STUDENT.
					startActivityForResult(new Intent(getActivity(), SelectSutdentActivity_.class).putExtras(getArguments()),
							SELECT_STUDENT);
				}
			});
		}
		// The text box starts from the topic's existing text.
		mDesEdit.setText(mTopicInfo.getDatadesc());
		mDesEdit.addTextChangedListener(new MaxLengthWatcherListener(200, mDesEdit, mDesCount));
		for (View v : new View[] { mVoiceLayout, mRecordTipLayout, mRecordInfoLayout, mRecordLayout }) {
			v.setVisibility(View.GONE);
		}
	}

	/** Whether pupils are chosen; tells the user to choose them when not. */
	protected boolean hasStudents() {
		// Null and empty both count as no pupils.
		if (TextUtils.isEmpty(mStudentIdList)) {
			ToastUtil.showMessage(getActivity(), "请选择学生");
			return false;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_STUDENT && resultCode == Activity.RESULT_OK) {
			// A pick replaces the whole choice; a cancelled pick keeps the previous one.
			mStudentIdList = data.getStringExtra("studentIdList");
			mStudentNameText.setText(data.getStringExtra("studentNames"));
		}
	}

	/**
	 * The key of a file uploaded for a topic: garden, user, year and month, then a unique name.
	 */
	protected String getObjectKey(String gardenId, int userId, int year, int month, String token, String guid) {
		// The month is not zero-padded: garden "12", user 5, month 3 and guid "abc" give
		// "topic/12/5/" + year + "/3/abc".
		return "topic/" + gardenId + "/" + userId + "/" + year + "/" + month + "/" + guid;
	}
}
