/*
 * Opens a comment screen for one album photo. Both startActivity overloads serialize the photo
 * under "data"; the longer one also passes a list of photo URLs and the index to begin at.
 * afterViews gives all extras to the comment fragment unchanged, so the fragment works with
 * whichever keys are present.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.protal.fragment.PhotoCommentFragment_;

@EActivity(R.layout.actionbar_layout)
public class PhotoCommentActivity extends BaseFragmentActivity {
	private PhotoCommentFragment_ fragment_;

	public static void startActivity(Context context,
			AlbumPhotoData.AlbumPhoto albumPhoto) {
		Intent intent = new Intent(context, PhotoCommentActivity_.class);
		Bundle args = new Bundle();
		args.putSerializable("data", albumPhoto);
		intent.putExtras(args);
		context.startActivity(intent);
	}

	/**
	 * firstPhotoIndex is stored as given, with no range check against photoUrlList. The shorter
	 * overload leaves both of these keys out of the bundle.
	 */
	public static void startActivity(Context context,
			AlbumPhotoData.AlbumPhoto albumPhoto,
			ArrayList<String> photoUrlList, int firstPhotoIndex) {
		Intent intent = new Intent(context, PhotoCommentActivity_.class);
		Bundle args = new Bundle();
		args.putSerializable("data", albumPhoto);
		args.putStringArrayList("photo_url_list", photoUrlList);
		args.putInt("first_photo_index", firstPhotoIndex);
		intent.putExtras(args);
		context.startActivity(intent);
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new PhotoCommentFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}

		addBackAction();

		getMyActionBar().setTitle("评论");

	}

}
