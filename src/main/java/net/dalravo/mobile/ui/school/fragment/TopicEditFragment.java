/*
 * Fills an edit form from the TopicListInfo in the fragment arguments, then sends the edited name
 * and description to the server. onActivityCreated stores that topic in mTopic and fills the
 * views. save() reads mTopic, so it only works after onActivityCreated has run. save() checks the
 * name, shows the progress handler and calls WebServer.EditGardenTopic. The handler's
 * handleMessage then shows a toast and, on success, finishes the activity.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;

import org.json.JSONObject;

import net.obdevex.parent.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * Edits a kindergarten topic that is not handed out (argument key_data_Serializable, a
 * TopicListInfo; key_grade_name, key_user_type): its name and description; save() keeps them.
 */
@EFragment(R.layout.table_edit)
public class TopicEditFragment extends BaseFragment {

	protected Jacksons jacksons;
	protected View mViewEvaluateNumberLimit;
	protected TextView mTopicKindText;
	protected EditText mTopicNameText;
	protected View mViewEvaluateValue;
	protected TextView mTopicTimeText;
	protected TextView mTextLimitText;
	protected ImageView mAddEvaluatePrjectImage;
	protected TextView mGiveToText;
	protected LinearLayout mEvaluateNumLimitLayout;
	protected LinearLayout mFitGradeLayout;
	protected View mViewPictureLimit;
	protected LinearLayout mGiveToLayout;
	protected TextView mFitGradeText;
	protected LinearLayout mTopicKindLayout;
	protected MyListView mValueListview;
	protected TextView mEvaluateValueText;
	protected LinearLayout mEvaluateLayout;
	protected LinearLayout mTopicTimeLayout;
	protected LinearLayout mEvaluateValueLayout;
	protected TextView mPictureLimitText;
	protected EditText mTopicDesText;
	protected EditText mAddEvaluateProgect;
	protected View mViewEvaluateProgect;
	protected TextView mEvaluateNumLimitText;
	protected LinearLayout mPictureLimitLayout;
	protected LinearLayout mTextLimitLayout;
	/**
	 * Set in onActivityCreated and read by save() for the topic id; until then it is null and
	 * save() would throw.
	 */
	private TopicListInfo mTopic;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A missing argument gives null, and the next line then throws; an argument of another
		// class fails the cast.
		mTopic = (TopicListInfo) getArguments().getSerializable("key_data_Serializable");
		mTopicNameText.setText(mTopic.getTitle());
		mTopicDesText.setText(mTopic.getDatadesc());
		mTopicKindText.setText(mTopic.getTopicType());
		mFitGradeText.setText(getArguments().getString("key_grade_name"));
		// Only the value 1 picks the first label. Any other value, including 0 from Bundle.getInt
		// when the key is missing, picks the second.
		mGiveToText.setText(getArguments().getInt("key_user_type") == 1 ? "家长编辑" : "老师编辑");
		// Shows answered pupils over pupils sent to: a DoneCount of 3 and a TotalCount of 25 read
		// "3/25".
		mTopicTimeText.setText(mTopic.getDoneCount() + "/" + mTopic.getTotalCount());
		// Hides the rows for evaluation, values, number limit, picture limit and text limit, so
		// only name and description stay editable.
		for (View v : new View[] { mEvaluateLayout, mEvaluateValueLayout, mEvaluateNumLimitLayout,
				mPictureLimitLayout, mTextLimitLayout }) {
			v.setVisibility(View.GONE);
		}
	}

	/** Keeps the name and description; the screen closes when the server took them. */
	public void save() {
		// Trimming makes a name of only spaces count as empty, so it is refused with a toast
		// before any request goes out.
		String name = mTopicNameText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showMessage(getActivity(), "主题名称不能为空");
			return;
		}
		// The handler carries the progress dialog's title and message; show() is called before the
		// request so the dialog is up while the call runs.
		NetworkResult handler = new NetworkResult(getActivity(), "正在保存主题", "请稍后……") {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				boolean ok = false;
				try {
					// ok is true only when the message code is 4 and the returned JSON has Success
					// true. A body that does not parse, or has no Success key, throws here and
					// leaves ok false, so the failure toast shows.
					ok = msg.what == 4 && new JSONObject(msg.getData().getString(NetworkResult.data)).getBoolean("Success");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The reply can arrive after the fragment has left its activity; getActivity() is
				// then null, and returning here avoids a crash in the toast.
				if (getActivity() == null) {
					return;
				}
				ToastUtil.showMessage(getActivity(), ok ? "保存成功" : "保存失败");
				if (ok) {
					// RESULT_OK is set before finish() so the activity that started this screen
					// receives it in onActivityResult.
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			}
		};
		handler.show();
		// The description is trimmed too, but it may be empty; only the name is checked.
		WebServer.EditGardenTopic(application.getToken(), mTopic.getTopicID(), name, mTopicDesText.getText()
				.toString().trim(), handler);
	}
}
