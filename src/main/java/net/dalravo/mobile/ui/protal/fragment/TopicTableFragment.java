/*
 * Shows a table topic as a list of rows and sends those rows back as JSON. onActivityCreated
 * copies the topic's content list into mRows and hands that same list to TopicTableBaseAdapter, so
 * the adapter and UpdateTopicTable share one list. UpdateTopicTable copies each row's typed text
 * into mRows, serializes the whole list and passes it as the text argument of FillTopicImageTask.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.adapter.TopicTableBaseAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.task.FillTopicImageTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyListView;

/** The form of a table topic: a row per item, with stars and/or text; UpdateTopicTable() sends it. */
@EFragment(R.layout.teacher_look)
public class TopicTableFragment extends TopicBaseFragmemt {

	protected MyListView mMassessmentContentListview;
	protected LinearLayout mMassessmentContentLayout;
	/**
	 * Shared with the adapter; it stays empty when the topic has no content list, which gives an
	 * empty table.
	 */
	private ArrayList<TopicInfoContent> mRows = new ArrayList<TopicInfoContent>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTopic();
		mPictureLayout.setVisibility(View.GONE);
		mMassessmentContentLayout.setVisibility(View.VISIBLE);
		if (mTopicInfo.getContentList() != null) {
			mRows.addAll(mTopicInfo.getContentList());
		}
		mMassessmentContentListview.setAdapter(new TopicTableBaseAdapter(getActivity(), mRows, mTopicInfo));
	}

	/** Sends the rows: their scores, and the texts as typed in the list. */
	public void UpdateTopicTable() {
		if (!hasStudents()) {
			return;
		}
		for (int i = 0; i < mMassessmentContentListview.getChildCount(); i++) {
			EditText text = (EditText) mMassessmentContentListview.getChildAt(i).findViewById(R.id.topic_table_edittext);
			// Each child row's EditText tag is cast to Integer and used as an index into mRows, so
			// the adapter must tag each row with its position.
			mRows.get((Integer) text.getTag()).setROW_CONTENT(text.getText().toString());
		}
		try {
			// If serializing throws JsonException, the method stops before the dialog opens, so
			// only the failure toast shows.
			String rows = jacksons.readAsString(mRows);
			CustomProgressDialog.startProgressDialog(getActivity(), "正在提交...");
			new FillTopicImageTask(mTopicInfo.getTopicID(), mStudentIdList, "", rows, "", false, true, false, 0,
					mActivity, serviceProvider, application, mTopicInfo.getTopicType()).execute();
		} catch (Jacksons.JsonException e) {
			ToastUtil.showMessage(getActivity(), "提交失败");
		}
	}
}
