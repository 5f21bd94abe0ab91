/*
 * Shows one album photo, its comment count and a button to comment on it. The count starts from
 * the photo's ForumCount. Each comment reported back raises it locally by one, without asking the
 * server again.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.protal.PublicCommentFragmentActivity;

/**
 * A photo of an album (argument "data"; or photo_url_list at first_photo_index) with its number of
 * comments; 发表评论 comments on it (PublicCommentFragmentActivity, request 10081).
 */
@EFragment
public class PhotoCommentFragment extends Fragment {

	/**
	 * The photo whose id the comment button sends.
	 */
	private AlbumPhotoData.AlbumPhoto mPhoto;
	private TextView mCount;
	private int mComments;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mPhoto = (AlbumPhotoData.AlbumPhoto) getArguments().getSerializable("data");
		ArrayList<String> urls = getArguments().getStringArrayList("photo_url_list");
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(getActivity());
		image.setAdjustViewBounds(true);
		// When photo_url_list is present, the image is the list's entry at first_photo_index, or
		// at 0 when that argument is absent. Otherwise it is the photo's thumbnail URL, which
		// needs "data" to be set.
		ImageLoader.getInstance().displayImage(urls == null ? mPhoto.ThumbnailWebUrl
				: urls.get(getArguments().getInt("first_photo_index")), image, ImageViewOptions.getSamplePicOptions());
		root.addView(image);
		// A missing photo counts as zero comments.
		mComments = mPhoto == null ? 0 : mPhoto.ForumCount;
		mCount = new TextView(getActivity());
		mCount.setText("评论(" + mComments + ")");
		root.addView(mCount);
		Button comment = new Button(getActivity());
		comment.setText("发表评论");
		comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The comment screen is started from the host activity with the id from getFuid.
				PublicCommentFragmentActivity.startActivity(getActivity(), mPhoto.getFuid());
			}
		});
		root.addView(comment);
		return root;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 10081 with RESULT_OK counts, e.g. a count of 3 becomes "评论(4)"; cancelled
		// or other results leave it.
		if (requestCode == 10081 && resultCode == Activity.RESULT_OK) {
			mCount.setText("评论(" + (++mComments) + ")");
		}
	}
}
