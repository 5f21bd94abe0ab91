/*
 * Shows a grid of the photos in one album, fetched a page at a time, and lets the user copy a list
 * of photos that came in through the fragment arguments into that same album. onCreate reads the
 * album ("data") and the photos to copy ("photo_data"). onActivityCreated builds the image
 * options, loads page 1 through executeTask, and wires the load-more bar and the move button.
 * loadMore appends later pages using the shared index counter. The move button joins the photo
 * IDs, calls transferSavePhoto with the album ID, and on success returns to PhotoList.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.obdevex.parent.R;
import net.dalravo.mobile.db.comparator.AlbumPhotoCompara;
import net.dalravo.mobile.parent.album.PhotoList;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;

@EFragment
public class MoveClassPhotoFragment extends BaseFragment implements
		View.OnClickListener {
	public GridAdapter adapter;
	@ViewById(R.id.foot_move_grid_view)
	public MyGridView mGridView;
	@ViewById(R.id.foot_move_load_more_progress)
	protected ProgressBar loadMoreBar;

	@ViewById(R.id.foot_move_load_more_linela)
	protected LinearLayout loadMoreLine;
	@ViewById(R.id.foot_move_load_more_text)
	protected TextView loadMoreTextView;

	@ViewById(R.id.move_class_photo)
	protected TextView moveClassPhoto;
	/**
	 * Photos passed in under the "photo_data" argument. The move button sends these, not the
	 * photos shown in the grid.
	 */
	private ArrayList<AlbumPhotoData.AlbumPhoto> albumPhotoData;

	/**
	 * Album from the "data" argument. Its ID is the album the grid lists and also the destination
	 * of the transfer.
	 */
	UserAlbumData.UserAlbum data;
	/**
	 * Computed from the screen width but not read anywhere in this class.
	 */
	public int pictureWidth;
	@Bean
	protected MyServiceProvider serviceProvider;
	/**
	 * Next page number to request, starting at 1. It is advanced only after a successful fetch, so
	 * a failed request is retried with the same page.
	 */
	private int index = 1;
	/**
	 * The list the grid shows. executeTask replaces it with page 1 and loadMore appends later
	 * pages to it.
	 */
	private List<AlbumPhotoData.AlbumPhoto> albumPhotos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int space = Utils.Dp2Px(getActivity(), 2.0F);
		// For example, a 1080 px wide screen at density 3 gives a 2 dp gap of 6 px, so
		// pictureWidth is 1074.
		pictureWidth = dm.widthPixels - space;
		data = (UserAlbumData.UserAlbum) getArguments().getSerializable("data");
		albumPhotoData = (ArrayList<AlbumPhotoData.AlbumPhoto>) getArguments()
				.getSerializable("photo_data");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.foot_photo_move_grid, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// options must be set before executeTask runs, because GridAdapter.update passes it to
		// ImageLoader for every cell.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true).build();
		loadMoreLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});

		executeTask();
		moveClassPhoto.setOnClickListener(this);
	}

	/**
	 * Reloads from the first page and builds a new adapter. Any pages loaded earlier are dropped.
	 */
	public void executeTask() {
		new SafeAsyncTask<AlbumPhotoData>() {
			@Override
			protected void onPreExecute() throws Exception {
				hide(true);
				// Resetting index here makes a reload start at page 1 even after several loadMore
				// calls.
				index = 1;
			}

			@Override
			public AlbumPhotoData call() throws Exception {
				AlbumPhotoData albumPhotoData = serviceProvider
						.getMyService(application).getAlbumPhotoList(data.ID,
								index);
				return albumPhotoData;
			}

			@Override
			protected void onSuccess(AlbumPhotoData albumPhotoData)
					throws Exception {
				hide(false);
				// The page is sorted in place with AlbumPhotoCompara before the grid sees it, so
				// the first page shows in comparator order.
				Collections.sort(albumPhotoData.getPhotofileinfos(),
						new AlbumPhotoCompara());
				albumPhotos = albumPhotoData.getPhotofileinfos();
				// After page 1 the index is 2, so the first loadMore requests page 2.
				index++;
				adapter = new GridAdapter(getActivity(),
						R.layout.grid_itme_move_photo);
				adapter.setItems(albumPhotos);
				mGridView.setAdapter(adapter);

				/******************** 分页 *********************/
				if (albumPhotos.size() < albumPhotoData.getTotalcount()) {
					loadMoreTextView.setText("查看更多");
					loadMoreLine.setVisibility(View.VISIBLE);
				} else
					loadMoreLine.setVisibility(View.GONE);
			}
		}.execute();
	}

	/**
	 * Fetches the page at the current index and merges it into albumPhotos. It relies on
	 * executeTask having already set albumPhotos and adapter.
	 */
	private void loadMore() {
		/********************* 加载更多 **************************/
		new SafeAsyncTask<AlbumPhotoData>() {
			@Override
			protected void onPreExecute() throws Exception {
				loadMoreTextView.setText("正在加载更多...");
				loadMoreBar.setVisibility(View.VISIBLE);
			}

			@Override
			public AlbumPhotoData call() throws Exception {
				AlbumPhotoData albumPhotoData = serviceProvider
						.getMyService(application).getAlbumPhotoList(data.ID,
								index);
				return albumPhotoData;
			}

			@Override
			protected void onSuccess(AlbumPhotoData albumPhotoData)
					throws Exception {
				index++;
				ArrayList<AlbumPhotoData.AlbumPhoto> photofileinfos = albumPhotoData
						.getPhotofileinfos();
				int photofileinfosize = photofileinfos.size();
				for (int i = 0; i < photofileinfosize; i++) {
					albumPhotos.add(photofileinfos.get(i));
				}
				// The whole list is re-sorted, so new items are merged in comparator order rather
				// than simply added at the end.
				Collections.sort(albumPhotos, new AlbumPhotoCompara());

				// The same list instance is handed back so the adapter redraws with the merged
				// items.
				adapter.setItems(albumPhotos);
				loadMoreBar.setVisibility(View.GONE);
				/******************** 分页 *********************/
				if (albumPhotos.size() < albumPhotoData.getTotalcount()) {
					loadMoreTextView.setText("查看更多");
					loadMoreLine.setVisibility(View.VISIBLE);
				} else
					loadMoreLine.setVisibility(View.GONE);
			}
		}.execute();
	}

	/**
	 * Binds each photo to a grid cell. Child view 0 is the forum-count text and child view 1 is
	 * the thumbnail.
	 */
	public class GridAdapter extends
			SingleTypeAdapter<AlbumPhotoData.AlbumPhoto> {

		public GridAdapter(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			return new int[] { R.id.move_photo_pcount, R.id.move_photo_image };
		}

		@SuppressLint("NewApi")
		@Override
		protected void update(int position, AlbumPhotoData.AlbumPhoto item) {
			// Concatenating with "" turns ForumCount into text for setText.
			setText(0, item.ForumCount + "");

			final ImageView pictureImage = (ImageView) view(1);

			// Loads the thumbnail through the shared options, with memory and disk caching and the
			// loading drawable as stub, empty-URI and failure image.
			ImageLoader.getInstance().displayImage(item.ThumbnailWebUrl,
					pictureImage, options);

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private DisplayImageOptions options;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.move_class_photo: {
			int toalbumid = data.ID; // 转存ID
			String fuids = ""; // 图片ID

			// Joins the fuids with commas and no trailing comma. For example, fuids 7, 9 and 12
			// give "7,9,12", and an empty list gives "".
			for (int i = 0; i < albumPhotoData.size(); i++) {
				if (i < albumPhotoData.size() - 1) {
					fuids += albumPhotoData.get(i).getFuid() + ",";
				} else
					fuids += albumPhotoData.get(i).getFuid();
			}
			final String finalFuids = fuids;
			new SafeAsyncTask<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					boolean isSuccess = serviceProvider.getMyService(
							application).transferSavePhoto(finalFuids,
							toalbumid);
					return isSuccess;
				}

				@Override
				protected void onPreExecute() throws Exception {
					CustomProgressDialog.startProgressDialog(getActivity(),
							"转存中...");
				}

				@Override
				protected void onSuccess(Boolean aBoolean) throws Exception {
					CustomProgressDialog.stopProgressDialog();
					if (aBoolean) {
						ToastUtil.showMessage(getActivity(), "转存成功~");
						Intent intent = new Intent(getActivity(),
								PhotoList.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 如果栈中有该Activity,先清空该Activity上的其他Activity，然后执行onNewIntent
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 如果顶部是该Activity就执行onNewIntent
						startActivity(intent);
						// Finishing the host activity after starting PhotoList keeps the move
						// screen off the back stack.
						getActivity().finish();
					} else
						ToastUtil.showMessage(getActivity(), "转存失败~");
				}

				@Override
				protected void onException(Exception e) throws RuntimeException {
					// A thrown exception is reported with the same failure toast as a false
					// result, after dismissing the dialog.
					CustomProgressDialog.stopProgressDialog();
					ToastUtil.showMessage(getActivity(), "转存失败~");
				}
			}.execute();
		}
			break;
		default:
			break;
		}
	}
}
