/*
 * Renders each content part as a 播放视频 label; a tap asks the system to view the part's TEXT as a
 * video URI.
 */
package net.dalravo.mobile.ui.protal.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import net.dalravo.mobile.model.TopicInfoContent;

/** The video of an answer (the part's TEXT is its address): a tap plays it in the phone's player. */
public class TopicInfoVideoLayout extends TopicInfoBaseLayout {

	public TopicInfoVideoLayout(Context context) {
		super(context);
	}

	@Override
	protected View item(final TopicInfoContent content) {
		TextView video = new TextView(getContext());
		video.setText("播放视频");
		video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row's listener captures its own content, so a tap opens that part's address
				// and no other.
				getContext().startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(content.getTEXT()), "video/*"));
			}
		});
		return video;
	}
}
