/*
 * Fetches one page of time-line posts for the current child from GetTimeAlbumPhotos and lists
 * them. refresh builds the request URL from the child's id. On a reply with what 4, it parses the
 * reply with Gson into mPosts, which the inner Posts adapter reads directly, and then notifies the
 * adapter. onActivityCreated calls refresh once, after onCreateView has created mList and its
 * adapter.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.parent.bean.PhotoListData;
import net.dalravo.mobile.service.GetServerData;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.bean.DownLoadTimeLineBean;

/** The child's footprints: the posts of its time line (GetTimeAlbumPhotos), newest first. */
@EFragment
public class FootprintFragment extends Fragment {

	private ListView mList;
	/**
	 * Filled only by refresh and read by Posts; each successful load replaces its whole contents.
	 */
	private final ArrayList<DownLoadTimeLineBean.DownLoadTimeLineBeanDetail> mPosts = new ArrayList<DownLoadTimeLineBean.DownLoadTimeLineBeanDetail>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mList = new ListView(getActivity());
		mList.setAdapter(new Posts());
		return mList;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mList and its adapter exist by the time the reply arrives.
		refresh();
	}

	/** Loads the time line again. */
	public void refresh() {
		MyApplication app = (MyApplication) getActivity().getApplication();
		// Only page 1 is requested, with a page size of 20.
		GetServerData.getAsynData(Constants.Http.URL_BASE + "GetTimeAlbumPhotos?personid=" + app.getIDOfChild()
				+ "&page=1&pagesize=20", new NetworkResult() {
			@Override
			public void handleMessage(Message msg) {
				// Replies with any other what value are ignored and leave the current list in
				// place.
				if (msg.what == 4) {
					DownLoadTimeLineBean bean = new Gson().fromJson(msg.getData().getString(NetworkResult.data), DownLoadTimeLineBean.class);
					mPosts.clear();
					mPosts.addAll(bean.getDatas());
					((BaseAdapter) mList.getAdapter()).notifyDataSetChanged();
				}
			}
		});
	}

	/** A row per post: who posted it and its tag, then its photos. */
	private class Posts extends BaseAdapter {

		@Override
		public int getCount() {
			return mPosts.size();
		}

		@Override
		public Object getItem(int position) {
			return mPosts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is built on every call and convertView is ignored. The row is a vertical
			// layout holding the title text and a horizontal strip of 160x160 pixel thumbnails,
			// one per photo.
			DownLoadTimeLineBean.DownLoadTimeLineBeanDetail post = mPosts.get(position);
			LinearLayout row = new LinearLayout(getActivity());
			row.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(getActivity());
			// The title joins the poster's name and the post's tag with a full-width colon.
			title.setText(post.getOperName() + "：" + post.getTag());
			row.addView(title);
			LinearLayout photos = new LinearLayout(getActivity());
			for (PhotoListData.DayData.SinglePhotoData photo : post.getDatas()) {
				ImageView image = new ImageView(getActivity());
				ImageLoader.getInstance().displayImage(photo.getThumburl(), image, ImageViewOptions.getSamplePicOptions());
				photos.addView(image, new LinearLayout.LayoutParams(160, 160));
			}
			row.addView(photos);
			return row;
		}
	}
}
