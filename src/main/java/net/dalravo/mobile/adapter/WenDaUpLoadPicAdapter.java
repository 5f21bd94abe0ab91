/*
 * Shows the pictures picked for a question as a grid with an add slot, and handles adding and
 * deleting them. The list is shared with the caller and kept in place. A null entry stands for the
 * "add" tile, and only the last position is ever drawn as that tile. Tapping the add tile opens a
 * chooser that starts the camera or the album screen for a result. Tapping a delete icon asks for
 * confirmation, removes the entry, and puts the add slot back when a full list drops below the
 * limit.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.album.AlbumThumbLoad;
import net.dalravo.mobile.ui.WendaQuestionFragment;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.DialogContactService;

public class WenDaUpLoadPicAdapter extends BaseAdapter {

	private AlbumThumbLoad mImageLoader;
	private LayoutInflater mInflater;
	private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();

	private int screenWidthDip;
	private WendaQuestionFragment fragment;
	private Activity activity;
	private ImgInfo imgInfo;
	private ArrayList<ImgInfo> delList;
	private int mUploadNumLimit;

	/**
	 * Keeps the caller's list itself, not a copy, so changes made here and by the caller are seen
	 * by both sides.
	 */
	public WenDaUpLoadPicAdapter(WendaQuestionFragment fragment, Activity activity,
			AlbumThumbLoad imageLoader,
			ArrayList<AlbumItemInfo> mUploadPicList, int screenWidthDip,
			int mUploadNumLimit) {
		this.fragment=fragment;
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		mImageLoader = imageLoader;
		this.mUploadPicList = mUploadPicList;
		this.screenWidthDip = screenWidthDip;
		this.mUploadNumLimit = mUploadNumLimit;
	}

	@Override
	public int getCount() {
		return mUploadPicList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUploadPicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View childView;
		PicHolder albumFileHolder;
		if (convertView == null) {

			childView = mInflater.inflate(R.layout.photo_album_detail_item,
					parent, false);
			albumFileHolder = new PicHolder();
			childView.setTag(albumFileHolder);
		} else {
			childView = convertView;
			albumFileHolder = (PicHolder) convertView.getTag();
		}

		// The views are looked up again on every bind, even when the holder is reused from
		// convertView.
		albumFileHolder.picture = (ImageView) childView
				.findViewById(R.id.photo_album_gridview_imageview);
		albumFileHolder.addIcon = (ImageView) childView
				.findViewById(R.id.photo_album_gridview_add);
		albumFileHolder.deleteIcon = (ImageView) childView
				.findViewById(R.id.photo_album_gridview_check);

		albumFileHolder.uploadResult = (ImageView) childView
				.findViewById(R.id.photo_album_upload_result);
		albumFileHolder.uploadProgress = (TextView) childView
				.findViewById(R.id.photo_album_upload_progress);
		// Both the picture and the add tile are sized to a third of screenWidthDip on each side;
		// 360 gives a 120 by 120 cell.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				screenWidthDip / 3, screenWidthDip / 3);
		albumFileHolder.addIcon.setLayoutParams(mParams);
		albumFileHolder.picture.setLayoutParams(mParams);

		// 添加图片

		if (position != mUploadPicList.size() - 1) {
			albumFileHolder.picture.setVisibility(View.VISIBLE);
			albumFileHolder.addIcon.setVisibility(View.GONE);

			if (mUploadPicList.get(position).isClouded()) {
				String url = "";
				if (mUploadPicList.get(position) != null) {
					url = mUploadPicList.get(position).getPath();
					// The three checks run in order, each on the result of the one before, and map
					// known storage hosts to the hosts used for display.
					if (url
							.startsWith("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com")) {
						url = url
								.replace(
										"http://topic-files-test.oss-cn-hangzhou.aliyuncs.com",
										"http://imgs.app.example");

					}
					if (url
							.startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com")) {
						url = url
								.replace(
										"http://cloud-files.oss-cn-hangzhou.aliyuncs.com",
										"http://img-cloud.app.example");
					}
					if (url
							.startsWith("http://cloud-files-test.oss-cn-hangzhou.aliyuncs.com")) {
						url = url
								.replace(
										"http://cloud-files-test.oss-cn-hangzhou.aliyuncs.com",
										"http://img-cloud.app.example");
					}

				}
				
				
				// picSuffix adds the resize parameters to the cloud URL, giving a 150 by 150
				// thumbnail.
				ImageLoader.getInstance().displayImage(
						url + picSuffix,
						albumFileHolder.picture,
						ImageViewOptions.getSamplePicOptions());

			} else {
				String url = mUploadPicList.get(position).getPath();
				Integer.parseInt((mUploadPicList
						.get(position).getId()));
				ImageLoader.getInstance().displayImage("file://" + url,
						albumFileHolder.picture,
						ImageViewOptions.getSamplePicOptions());

			}
			albumFileHolder.deleteIcon.setImageResource(R.drawable.delete_pic);
			albumFileHolder.deleteIcon.setVisibility(View.VISIBLE);
			
			
			
		}
		else {
			// A non-null last entry means the list is full and has no add slot, so the last cell
			// shows a picture too. Only a null entry gets the add tile.
			if (mUploadPicList.get(position) != null) {
				albumFileHolder.picture.setImageResource(R.drawable.place_holder);
				albumFileHolder.picture.setVisibility(View.VISIBLE);
				albumFileHolder.addIcon.setVisibility(View.GONE);
				/**
				 * 
				 * 添加图片显示云URL
				 */
				if (mUploadPicList.get(position).isClouded()) {
					// This branch rewrites only the first host prefix, unlike the three rewrites
					// used for earlier positions.
					String url = "";
					if (mUploadPicList.get(position) != null) {
						url = mUploadPicList.get(position).getPath();
						if (url
								.startsWith("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com")) {
							url = url
									.replace(
											"http://topic-files-test.oss-cn-hangzhou.aliyuncs.com",
											"http://imgs.app.example");

						}

					}
					
					ImageLoader.getInstance().displayImage(
							url + picSuffix,
							albumFileHolder.picture,
							ImageViewOptions.getSamplePicOptions());

				} else {
					String url = mUploadPicList.get(position).getPath();
					ImageLoader.getInstance().displayImage("file://" + url,
							albumFileHolder.picture,
							ImageViewOptions.getSamplePicOptions());

				}
				 
				albumFileHolder.deleteIcon
						.setImageResource(R.drawable.delete_pic);
				albumFileHolder.deleteIcon.setVisibility(View.VISIBLE);
				
			} else {
				albumFileHolder.picture.setVisibility(View.GONE);
				albumFileHolder.addIcon.setVisibility(View.VISIBLE);
				albumFileHolder.addIcon.setImageResource(R.drawable.add_picture);
				albumFileHolder.deleteIcon.setVisibility(View.GONE);

			}
		}

		albumFileHolder.addIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add icon reacts only when this position is the null add slot.
				if (mUploadPicList.get(position) == null) {
					showActionSheetDialog();
				}
			}
		});

		albumFileHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePicture(position);

			}
		});

		return childView;
	}

	
	/**
	 * Resize suffix added after cloud image URLs in getView.
	 */
	private String picSuffix = "@150w_150h_100q.jpg";

	
	/**
	 * 显示相机
	 */
	private void showActionSheetDialog() {
		ActionSheetDialog.stopDialog();
		// A TreeMap orders the two choices by their label strings, not by the order they are put
		// in.
		Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
		View.OnClickListener photographListener = new View.OnClickListener() {
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				// The camera result goes back to the activity with request code 10001.
				CameraUtil.takePhoto(activity, Utils.Camera_Footprint,
						CameraUtil.genFileName(),
						10001);
			}
		};
		View.OnClickListener albumListener = new View.OnClickListener() {
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				Intent intent = new Intent();
				intent.setClass(activity, PhotoAlbumFragmentActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putInt("key_teacher_look", 1);
				// The album may return only the free slots, which is the limit minus the real
				// pictures (size minus the null slot). A limit of 9 with 3 pictures plus the slot
				// gives 9 - 3 = 6.
				bundle.putInt("key_upload_size", (mUploadNumLimit)-(mUploadPicList.size()-1));
				bundle.putBoolean("key_picture_view", false);
				intent.putExtras(bundle);
				// The album result goes back to the activity's onActivityResult with request code
				// 10002.
				activity.startActivityForResult(intent,
						10002);
			}
		};
		 map.put(activity.getString(R.string.user_take_photos), photographListener);
		map.put(activity.getString(R.string.personal_album_photo), albumListener);
		ActionSheetDialog.startDialog(activity, map, null);

	}


	// 删除图片提示
	private void deletePicture(final int position) {
		DialogContactService.Builder builder = new DialogContactService.Builder(
				activity);
		builder.setTitle("确认删除");
		builder.setCallNumber("确认删除吗？删除后不可恢复。");

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mUploadPicList.get(position).getPath();
						// If the list is at the limit and its last entry is not null, it was full
						// with no add slot. Removing one picture then appends null to bring the
						// add tile back. In every other case the slot is already there and the
						// entry is just removed.
						if (mUploadPicList.size() == mUploadNumLimit) {
							if (mUploadPicList.get(mUploadPicList.size() - 1) != null) {
								mUploadPicList.remove(position);
								mUploadPicList.add(null);
							} else {
								mUploadPicList.remove(position);
							}
						} else {
							mUploadPicList.remove(position);
						}
						// Redraws the grid so the new positions and the add slot show up.
						notifyDataSetChanged();
					}
				});
		builder.create().show();
	}

	/**
	 * Caches the views of one grid cell between binds.
	 */
	public class PicHolder {
		public ImageView picture; // 图片
		public ImageView addIcon; // 添加图片
		public ImageView deleteIcon; // 删除图片
		public ImageView uploadResult;
		private TextView uploadProgress;
	}
}
