/*
 * Fills a photo grid with local images for upload, where a null list entry stands for an "add
 * picture" tile. Entries with a path load from the file system through Universal Image Loader with
 * a placeholder shown first. Tapping the add tile either starts the camera (request code 10001),
 * opens the album picker (request code 10002), or shows an action sheet offering both, depending
 * on timeJudge. The remaining upload allowance sent to the album picker assumes the null tile is
 * the last entry, so callers must keep only real picks before it.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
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
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;

public class SelectLocalImgAdapter extends BaseAdapter {

	private ArrayList<AlbumItemInfo> mAlbumItemInfoList;
	private LayoutInflater mInflater;
	private Activity mActivity;
	private int screenWidth;
	private int mUploadNumLimit;// 本地选择上传的图片张数上限
	/**
	 * Chooses the add tile's action: 1 takes a photo, 2 opens the album, 3 shows a choice sheet;
	 * any other value makes the tile do nothing.
	 */
	private int timeJudge;
	public SelectLocalImgAdapter(Activity activity,
			ArrayList<AlbumItemInfo> albumItemInfoList, int screenWidth, int uploadNumLimit, int timeJudge) {
		mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		mAlbumItemInfoList = albumItemInfoList;
		this.screenWidth = screenWidth;
		mUploadNumLimit = uploadNumLimit;
		this.timeJudge = timeJudge;
	}

	@Override
	public int getCount() {
		return mAlbumItemInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAlbumItemInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View childView = null;
		PicHolder albumFileHolder = null;
		// Only new inflations get a PicHolder; recycled cells reuse the one in their tag.
		if (convertView == null) {
			childView = mInflater.inflate(
					R.layout.photo_album_detail_item, parent, false);
			albumFileHolder = new PicHolder();
			childView.setTag(albumFileHolder);
		} else {
			childView = convertView;
			albumFileHolder = (PicHolder) childView.getTag();
		}
		// 初始化
		albumFileHolder.picture = (ImageView) childView
				.findViewById(R.id.photo_album_gridview_imageview);
		albumFileHolder.addIcon = (ImageView) childView
				.findViewById(R.id.photo_album_gridview_add);
		
		albumFileHolder.uploadResult = (ImageView) childView
				.findViewById(R.id.photo_album_upload_result);// 上传结果
		albumFileHolder.uploadProgress = (TextView) childView
				.findViewById(R.id.photo_album_upload_progress);// 上传进度
		
		// Both image views share one square LayoutParams whose side is the screenWidth value
		// passed in, so cells are square at that size.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				screenWidth, screenWidth);
		albumFileHolder.addIcon.setLayoutParams(mParams);
		albumFileHolder.picture.setLayoutParams(mParams);
		// Every entry but the last is treated as a real image and needs a non-null item, since
		// getPath() is called on it directly.
		if (position != mAlbumItemInfoList.size() - 1) {
			albumFileHolder.picture
					.setImageResource(R.drawable.place_holder);
			albumFileHolder.picture.setVisibility(View.VISIBLE);
			albumFileHolder.addIcon.setVisibility(View.GONE);
			String url = mAlbumItemInfoList.get(position).getPath();
			ImageLoader.getInstance().displayImage("file://" + url,
					albumFileHolder.picture,
					ImageViewOptions.getSamplePicOptions());
		} else {
			// The last cell may hold a real image or the null add marker; only the marker shows
			// the add icon.
			if (mAlbumItemInfoList.get(position) != null) {
				albumFileHolder.picture
						.setImageResource(R.drawable.place_holder);
				albumFileHolder.picture.setVisibility(View.VISIBLE);
				albumFileHolder.addIcon.setVisibility(View.GONE);
				String url = mAlbumItemInfoList.get(position).getPath();
				ImageLoader.getInstance().displayImage("file://" + url,
						albumFileHolder.picture,
						ImageViewOptions.getSamplePicOptions());
			} else {
				albumFileHolder.picture.setVisibility(View.GONE);
				albumFileHolder.addIcon.setVisibility(View.VISIBLE);
				albumFileHolder.addIcon.setImageResource(R.drawable.add_picture);
				
			}
		}

		// The null check at click time keeps a tap from acting on a cell that now holds an image
		// after recycling.
		albumFileHolder.addIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mAlbumItemInfoList.get(position) == null) {
					switch (timeJudge) {
					case 1:
						CameraUtil.takePhoto(mActivity, Utils.Camera_Footprint, CameraUtil.genFileName(), 10001);
						break;
					case 2://到相册选照片
						Intent intent = new Intent();
						intent.setClass(mActivity, PhotoAlbumFragmentActivity_.class);
						Bundle bundle = new Bundle();
						bundle.putInt("key_teacher_look", 1);// 是我的还是老师给我的
						// Passes how many more pictures may be chosen: with a limit of 9 and 4
						// picks plus the add tile (size 5), 9 - 4 = 5 is sent.
						bundle.putInt("key_upload_size", mUploadNumLimit - (mAlbumItemInfoList.size() - 1));	
						bundle.putBoolean("key_picture_view", false);
						intent.putExtras(bundle);
						mActivity.startActivityForResult(intent, 10002);
						break;
					case 3:
						showActionSheetDialog();
						break;
					}
				}
				
			}
		});
		return childView;
	}

	public class PicHolder {
		public ImageView picture;
		public ImageView addIcon;
		public ImageView uploadResult;
		private TextView uploadProgress;
	}
	
	/**
	 * Builds a two-option sheet whose handlers close the sheet first and then run the same camera
	 * and album actions as timeJudge 1 and 2.
	 */
	private void showActionSheetDialog() {
		ActionSheetDialog.stopDialog();
		// TreeMap orders the options by their label text, not by the order they are put in.
		Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
		map.put(mActivity.getString(R.string.user_take_photos),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						CameraUtil.takePhoto(mActivity, Utils.Camera_Footprint, CameraUtil.genFileName(), 10001);
					}
				});
		map.put(mActivity.getString(R.string.personal_album_photo),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						Intent intent = new Intent();
						intent.setClass(mActivity, PhotoAlbumFragmentActivity_.class);
						Bundle bundle = new Bundle();
						bundle.putInt("key_teacher_look", 1);// 是我的还是老师给我的
						bundle.putInt("key_upload_size", mUploadNumLimit - (mAlbumItemInfoList.size() - 1));	
						bundle.putBoolean("key_picture_view", false);
						intent.putExtras(bundle);
						mActivity.startActivityForResult(intent, 10002);
						
					}
				});
		ActionSheetDialog.startDialog(mActivity, map, null);
	}
}
