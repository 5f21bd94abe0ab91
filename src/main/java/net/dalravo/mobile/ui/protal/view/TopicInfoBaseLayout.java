/*
 * Builds a vertical stack with one view per content entry of a TopicInfo; each subclass's item
 * method decides what that view is.
 */
package net.dalravo.mobile.ui.protal.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;

/** The part of a topic entry's row that depends on its type: one view per part of the answer. */
public abstract class TopicInfoBaseLayout extends LinearLayout {

	public TopicInfoBaseLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setTopicInfo(TopicInfo info) {
		// Clears the old views so a reused layout shows only the new topic; a null content list
		// leaves the layout empty.
		removeAllViews();
		if (info.getContentList() != null) {
			for (TopicInfoContent content : info.getContentList()) {
				addView(item(content));
			}
		}
	}

	protected abstract View item(TopicInfoContent content);
}
