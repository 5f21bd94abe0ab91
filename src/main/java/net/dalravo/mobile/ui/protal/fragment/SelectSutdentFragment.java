/*
 * Loads the pupils of the teacher's class for a topic and splits them into those who have answered
 * and those who have not, each in its own multi-choice list. The ListViews keep the ticks
 * themselves, while mFinished and mUnfinished keep the pupils at the same positions.
 * finishSelectStudent reads both together to build the ids and names that go back to the calling
 * activity.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.adapter.SendStudentBaseAdapter;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.SendStudentInfoData;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * Picks the pupils of the teacher's class that a topic's answer is for (argument
 * key_data_Serializable): those who have answered and those who have not, each list with a
 * choose-all button. finishSelectStudent() returns studentIdList and studentNames.
 */
@EFragment(R.layout.select_student)
public class SelectSutdentFragment extends BaseFragment {

	protected ImageView mUnFinishAllImage;
	protected LinearLayout mUnFinishLayout;
	protected LinearLayout mLoadLayout;
	protected ImageView mFinishAllImage;
	protected LinearLayout mRoot;
	protected LinearLayout mFinishLayout;
	protected LinearLayout mSelectStudentLayout;
	protected MyListView mUnFinishListView;
	protected MyListView mFinishListView;
	private final ArrayList<SendStudentInfoData.SendStudentInfo> mFinished = new ArrayList<SendStudentInfoData.SendStudentInfo>();
	private final ArrayList<SendStudentInfoData.SendStudentInfo> mUnfinished = new ArrayList<SendStudentInfoData.SendStudentInfo>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments must hold the TopicInfo under key_data_Serializable; its id picks the
		// pupils and its type and limit go to the adapters.
		final TopicInfo topic = (TopicInfo) getArguments().getSerializable("key_data_Serializable");
		// The choose-all buttons are wired before the reply; a tap before it finds empty lists and
		// does nothing.
		chooseAll(mFinishAllImage, mFinishListView);
		chooseAll(mUnFinishAllImage, mUnFinishListView);
		WebServer.GetTopicStudents(application.getToken(), topic.getTopicID(), application.getUser_2().getLoginInfo()
				.getClassID(), new NetworkResult() {
			@Override
			public void handleMessage(Message msg) {
				// The loading layout is hidden whatever the reply.
				mLoadLayout.setVisibility(View.GONE);
				try {
					Students data = new Jacksons().getObjectFromString(msg.getData().getString(NetworkResult.data), Students.class);
					// Each pupil goes to exactly one of the two lists, by isFinish.
					for (SendStudentInfoData.SendStudentInfo s : data.Data) {
						(s.isFinish() ? mFinished : mUnfinished).add(s);
					}
				} catch (Exception e) {
					// On failure a toast is shown, and the lists below are still set up with
					// whatever pupils were added.
					ToastUtil.showMessage(getActivity(), "学生信息获取失败");
				}
				list(mFinishLayout, mFinishListView, mFinished, topic);
				list(mUnFinishLayout, mUnFinishListView, mUnfinished, topic);
			}
		});
	}

	private void list(LinearLayout layout, ListView list, ArrayList<SendStudentInfoData.SendStudentInfo> students, TopicInfo topic) {
		// An empty group hides its whole section.
		layout.setVisibility(students.isEmpty() ? View.GONE : View.VISIBLE);
		// Multiple choice lets the ListView keep one tick per row, which isItemChecked reads back.
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new SendStudentBaseAdapter(getActivity(), topic.getTopicType(), topic.getLIMITZ(), students));
	}

	/** The button chooses every pupil of the list, or none when all are chosen. */
	private void chooseAll(ImageView button, final ListView list) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// all is true only when every row is ticked: 3 of 5 ticked ticks all 5, while 5 of
				// 5 unticks all. An empty list gives 0 == 0, and the loop then does nothing.
				boolean all = list.getCheckedItemCount() == list.getCount();
				for (int i = 0; i < list.getCount(); i++) {
					list.setItemChecked(i, !all);
				}
			}
		});
	}

	public void finishSelectStudent() {
		StringBuilder ids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		// Finished pupils come first in both strings, then unfinished ones.
		collect(mFinishListView, mFinished, ids, names);
		collect(mUnFinishListView, mUnfinished, ids, names);
		// With nothing ticked the screen stays open and only a toast is shown.
		if (ids.length() == 0) {
			ToastUtil.showMessage(getActivity(), "请选择学生");
			return;
		}
		// These extra keys are the ones TopicBaseFragmemt reads back in its onActivityResult.
		getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("studentIdList", ids.toString())
				.putExtra("studentNames", names.toString()));
		getActivity().finish();
	}

	private void collect(ListView list, ArrayList<SendStudentInfoData.SendStudentInfo> students, StringBuilder ids,
			StringBuilder names) {
		for (int i = 0; i < students.size(); i++) {
			// Row i of the list is taken to be students.get(i), the order the adapter was given.
			if (list.isItemChecked(i)) {
				// Ids are joined with commas and names with "、"; e.g. ticked ids 3 and 8 give
				// "3,8".
				ids.append(ids.length() == 0 ? "" : ",").append(students.get(i).getStudentId());
				names.append(names.length() == 0 ? "" : "、").append(students.get(i).getStudentName());
			}
		}
	}

	/** A reply: the pupils. */
	static class Students {
		/**
		 * Filled from the reply's "Data" array by the JSON parser.
		 */
		ArrayList<SendStudentInfoData.SendStudentInfo> Data;
	}
}
