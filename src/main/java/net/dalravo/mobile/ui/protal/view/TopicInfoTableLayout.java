/*
 * Renders each table row of an answer as one line of text built from the row's name, score and
 * content.
 */
package net.dalravo.mobile.ui.protal.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.dalravo.mobile.model.TopicInfoContent;

/** The rows of a table answer: "name: score/total" and the row's text when it has one. */
public class TopicInfoTableLayout extends TopicInfoBaseLayout {

	public TopicInfoTableLayout(Context context) {
		super(context);
	}

	@Override
	protected View item(TopicInfoContent content) {
		TextView row = new TextView(getContext());
		String text = content.getROW_NAME() + ":";
		// The score appears only when TOTAL_SCORE is above zero. For example, name A, score 3,
		// total 5 and content ok give "A: 3/5 ok", while a total of 0 gives "A: ok".
		if (content.getTOTAL_SCORE() > 0) {
			text += " " + content.getSCORE() + "/" + content.getTOTAL_SCORE();
		}
		if (!TextUtils.isEmpty(content.getROW_CONTENT())) {
			text += " " + content.getROW_CONTENT();
		}
		row.setText(text);
		return row;
	}
}
