/*
 * Lists video uploads from a shared list and turns row taps into handler messages that carry the
 * row position. getView binds a cover, a title, a progress bar and a status text for each item.
 * Status 103 shows the success text and hides the state button. Status 101 shows the uploading
 * text with its percentage and a pause icon. Any other status shows the upload text and a resume
 * icon.
 */
package net.dalravo.mobile.uploadvideo;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.uploadvideo.UploadVideoListData.VideoUploadData;

/**
 * The pending video uploads. A row's buttons send the fragment's handler 10002 (pause), 10003
 * (resume), 10004 (play) or 10005 (delete), with the row's position in arg1.
 */
public class UploadListAdapter extends BaseAdapter {

	private final Activity activity;
	private final Handler handler;
	private final ArrayList<VideoUploadData> list;

	public UploadListAdapter(Activity activity, Handler handler, ArrayList<VideoUploadData> list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is reused; every field and listener is set again below, so nothing from the
		// previous row carries over.
		View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.upload_list_data, parent, false);
		final VideoUploadData data = list.get(position);
		ImageLoader.getInstance().displayImage("file://" + data.getThumbPath(), (ImageView) view.findViewById(R.id.video_cover),
				ImageViewOptions.getSamplePicOptions());
		((TextView) view.findViewById(R.id.upload_title)).setText(data.getVideoTitle());
		((ProgressBar) view.findViewById(R.id.upload_progress)).setProgress(data.getProgress());
		final boolean uploading = data.getStatus() == 101;
		TextView info = (TextView) view.findViewById(R.id.upload_info);
		// For example, status 101 at progress 40 shows the uploading text followed by " 40%".
		info.setText(data.getStatus() == 103 ? activity.getString(R.string.upload_success)
				: uploading ? activity.getString(R.string.uploading) + " " + data.getProgress() + "%" : activity.getString(R.string.upload));
		ImageView state = (ImageView) view.findViewById(R.id.upload_state_button);
		state.setVisibility(data.getStatus() == 103 ? View.GONE : View.VISIBLE);
		state.setImageResource(uploading ? R.drawable.upload_pause : R.drawable.upload_resume);
		state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// uploading is fixed when the row is bound, so a click sends 10002 or 10003
				// according to the status shown at that time.
				send(uploading ? 10002 : 10003, position);
			}
		});
		view.findViewById(R.id.video_cover).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(10004, position);
			}
		});
		view.findViewById(R.id.upload_delete_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(10005, position);
			}
		});
		return view;
	}

	private void send(int what, int position) {
		// arg1 holds the position and arg2 is 0; the receiving handler must read that position
		// against this same list.
		handler.sendMessage(handler.obtainMessage(what, position, 0));
	}
}
