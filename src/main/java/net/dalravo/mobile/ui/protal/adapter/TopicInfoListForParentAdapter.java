/*
 * Turns each topic row into a button that opens the form matching the topic's type. The form gets
 * a TopicInfo built from the row and the topic's upload limit, and its result comes back under
 * request 20481; month header rows get no behaviour here.
 */
package net.dalravo.mobile.ui.protal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.model.TopicMonthInfo;
import net.dalravo.mobile.ui.protal.TopicImageAndWordActivity_;
import net.dalravo.mobile.ui.protal.TopicTableActivity_;
import net.dalravo.mobile.ui.protal.TopicVideoActivity_;

/** The topics a parent is to fill: a tap opens the form of the topic's type (request 20481). */
public class TopicInfoListForParentAdapter extends TopicInfoListAdapter {

	public TopicInfoListForParentAdapter(Context context) {
		super(context);
	}

	/**
	 * Month header rows get nothing added here.
	 */
	@Override
	public void initListViewFirst(HoldView holdView, TopicMonthInfo topicMonthInfo) {
	}

	@Override
	public void initListViewSecond(TopicInfoListViewAdapter.HoldView holdView, final TopicListInfo topicInfo) {
		holdView.topicInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Class<?> form;
				// All three table kinds share one form, video topics have their own, and every
				// other type falls to the picture-and-text form.
				switch (TopicInfo.TopicInfoType.StringToEnum(topicInfo.getTopicType())) {
				case TableScore:
				case TableMultiple:
				case TableAssess:
					form = TopicTableActivity_.class;
					break;
				case Video:
					form = TopicVideoActivity_.class;
					break;
				default:
					form = TopicImageAndWordActivity_.class;
					break;
				}
				// The adapter's context must be an Activity, since the form is started from it and
				// its result goes back to it.
				try {
					Jacksons json = new Jacksons();
					// Writes the row out as JSON and reads it back as a TopicInfo, so the form
					// gets the type it expects, filled from the row's matching fields.
					TopicInfo info = json.getObjectFromString(json.readAsString(topicInfo), TopicInfo.class);
					((Activity) context).startActivityForResult(new Intent(context, form).putExtra(
							"key_data_Serializable", info).putExtra("key_upload_limit", info.getLIMITZ()), 20481);
				} catch (Jacksons.JsonException e) {
					// On a conversion failure the trace is printed and no form opens.
					e.printStackTrace();
				}
			}
		});
	}
}
