/*
 * Subclass of PhotoAlbumFragment that wires its dependencies and views at fixed points of the
 * fragment lifecycle. onCreate fills application and serviceProvider before the parent's onCreate
 * runs. onCreateView keeps the parent's root view, and onViewCreated then looks up each named view
 * inside that root. The builder creates an instance with an empty argument bundle.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

public final class PhotoAlbumFragment_ extends PhotoAlbumFragment {

	private View contentView_;

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	public static class FragmentBuilder_ {

		private Bundle args_;

		private FragmentBuilder_() {
			args_ = new Bundle();
		}

		public PhotoAlbumFragment build() {
			PhotoAlbumFragment_ fragment_ = new PhotoAlbumFragment_();
			fragment_.setArguments(args_);
			return fragment_;
		}
	}

	/**
	 * Runs before super.onCreate so the parent's onCreate can already use application and
	 * serviceProvider; the fragment must be attached to an activity by this point.
	 */
	private void init_(Bundle savedInstanceState) {
		this.application = ((MyApplication) getActivity().getApplication());
		this.serviceProvider = MyServiceProvider_.getInstance_(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Runs only after super.onViewCreated returns, so the parent's onViewCreated cannot rely on
	 * these fields. The provider's afterSetContentView_ is called last, once every view is bound.
	 */
	private void afterSetContentView_() {
		this.viewText = ((TextView) findViewById(R.id.photo_album_view_text));
		this.mPhotoAlbumNoPicLinela = ((LinearLayout) findViewById(R.id.photo_album_no_pic_linela));
		this.mPhotoAlbumViewLinela = ((LinearLayout) findViewById(R.id.photo_album_view_linela));
		this.mPhotoAlbumBottom = ((RelativeLayout) findViewById(R.id.photo_album_bottom_linela));
		this.photoAlbumName = ((TextView) findViewById(R.id.photo_album_all_text));
		this.mPhotoAlbumGridview = ((GridView) findViewById(R.id.photo_album_gridview));
		this.mPhotoAlbumAllLinela = ((LinearLayout) findViewById(R.id.photo_album_all_linela));
		this.progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
		this.root = findViewById(R.id.root);
		((MyServiceProvider_) this.serviceProvider).afterSetContentView_();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.contentView_ = super.onCreateView(inflater, container,
				savedInstanceState);
		return this.contentView_;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		afterSetContentView_();
	}

	/**
	 * Returns null until onCreateView has stored the root view, so lookups made before that point
	 * give null fields.
	 */
	public View findViewById(int id) {
		return this.contentView_ == null ? null : this.contentView_
				.findViewById(id);
	}
}
