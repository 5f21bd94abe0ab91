/*
 * Backs the grid of pictures chosen for a new friend-circle post. Each entry is a cloud picture, a
 * local file, or a trailing null that is drawn as the add button. getView binds each cell from
 * mUploadPicList and wires two clicks: the add icon on a null entry opens a camera-or-album sheet,
 * and the delete icon asks for confirmation before removing the entry. The list is the caller's
 * own object, so removals made here are seen by the caller, and the fragment is given each deleted
 * path before its entry goes. Cloud paths are mapped to an image host and given a size suffix
 * before loading.
 */
package net.dalravo.mobile.ui.friendcircle;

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
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.DialogContactService;

public class UploadFriendCircleTalkAdapter extends BaseAdapter {
	/**
	 * Entries to show, in order; a null entry stands for the add slot, which the delete and album
	 * logic expect at the end.
	 */
	private ArrayList<AlbumItemInfo> mUploadPicList  = new ArrayList<AlbumItemInfo>();
	/**
	 * Sizing suffix appended to every cloud picture URL; local files load by path without it.
	 */
	private String picSuffix = "@150w_150h_100q.jpg";
	private LayoutInflater mInflater;
	private FriendCircleTalkFragment fragment;
	private Activity activity;
	private AlbumThumbLoad mImageLoader;
	private int screenWidthDip;
	/**
	 * Cap on list entries, used both to restore the add slot after a delete and to tell the album
	 * how many more pictures it may return.
	 */
	private int mUploadNumLimit;
	private ImgInfo imgInfo;
	private ArrayList<ImgInfo> delList;
	private ArrayList<String> addList;
	public UploadFriendCircleTalkAdapter(FriendCircleTalkFragment mfragment,Activity activity,
			AlbumThumbLoad mImageLoader,ArrayList<AlbumItemInfo> mUploadPicList,
			int screenWidthDip,int mUploadNumLimit) {
		this.fragment=mfragment;
		this.activity=activity;
		this.mInflater = LayoutInflater.from(activity);
		this.mImageLoader = mImageLoader;
		// The caller's list itself is kept, not a copy, so the caller and this adapter share every
		// addition and removal.
		this.mUploadPicList = mUploadPicList;
		this.screenWidthDip  = screenWidthDip;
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
	public View getView(final int id, View convertView, ViewGroup parent) {
		final int position = id;
		PicHolder albumFileHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.photo_album_detail_item, parent, false);
			albumFileHolder = new PicHolder();
			convertView.setTag(albumFileHolder);
		} else {
			albumFileHolder = (PicHolder)convertView.getTag();
		}
		
		// Views are looked up again on every bind, recycled or not, so the holder saves only the
		// allocation, not the lookups.
		albumFileHolder.picture = (ImageView)convertView.findViewById(R.id.photo_album_gridview_imageview);
		albumFileHolder.addIcon = (ImageView)convertView.findViewById(R.id.photo_album_gridview_add);
		albumFileHolder.deleteIcon = (ImageView)convertView.findViewById(R.id.photo_album_gridview_check);
		albumFileHolder.uploadResult = (ImageView)convertView.findViewById(R.id.photo_album_upload_result);
		albumFileHolder.uploadProgress = (TextView)convertView.findViewById(R.id.photo_album_upload_progress);
		// Square cells a third of screenWidthDip on each side, e.g. 360 gives 120 by 120; integer
		// division drops any remainder.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(screenWidthDip/3, screenWidthDip/3);
		albumFileHolder.addIcon.setLayoutParams(mParams);
		albumFileHolder.picture.setLayoutParams(mParams);
		// Every entry but the last is treated as a picture; only the last may be the null add
		// slot, so only that branch checks for null.
		if(position != mUploadPicList.size()-1){
			
			albumFileHolder.picture.setVisibility(View.VISIBLE);
			albumFileHolder.addIcon.setVisibility(View.GONE);
			
			// A cloud entry's path is a storage URL; it is mapped to the image host and suffixed
			// before loading.
			if (mUploadPicList.get(position).isClouded()) {
				String url="";
				if (mUploadPicList.get(position) != null) {
					url = imageHostUrl(mUploadPicList.get(position).getPath());
				}
				ImageLoader.getInstance().displayImage(
						url + picSuffix, albumFileHolder.picture,ImageViewOptions.getSamplePicOptions());
			}else{
				String url = mUploadPicList.get(position).getPath();
				int status = Integer.parseInt(mUploadPicList.get(position).getId());
				// Local pictures load straight from disk through a file URI built from the stored
				// path.
				ImageLoader.getInstance().displayImage(
						"file://" + url, albumFileHolder.picture,ImageViewOptions.getSamplePicOptions());
			}
			
			albumFileHolder.deleteIcon.setImageResource(R.drawable.delete_pic);
			albumFileHolder.deleteIcon.setVisibility(View.VISIBLE);

		}else{
			// When the list is full, the last slot holds a real picture instead of the add slot,
			// and it is drawn like any other picture.
			if (mUploadPicList.get(position) != null) {
				albumFileHolder.picture.setImageResource(R.drawable.place_holder);
				albumFileHolder.picture.setVisibility(View.VISIBLE);
				albumFileHolder.addIcon.setVisibility(View.GONE);
				// A cloud picture loads from its image host, as on the other branch.
				if (mUploadPicList.get(position).isClouded()) {
					String url="";
					if (mUploadPicList.get(position) != null) {
						url = imageHostUrl(mUploadPicList.get(position).getPath());
					}
					ImageLoader.getInstance().displayImage(
							url + picSuffix, albumFileHolder.picture,ImageViewOptions.getSamplePicOptions());
				}else{
					String url = mUploadPicList.get(position).getPath();
					ImageLoader.getInstance().displayImage(
							"file://" + url, albumFileHolder.picture,ImageViewOptions.getSamplePicOptions());
				}
				
				albumFileHolder.deleteIcon.setImageResource(R.drawable.delete_pic);
				albumFileHolder.deleteIcon.setVisibility(View.VISIBLE);
			}else{
				// Null last entry: the picture and delete icon are hidden and the add button is
				// shown.
				albumFileHolder.picture.setVisibility(View.GONE);
				albumFileHolder.addIcon.setVisibility(View.VISIBLE);
				albumFileHolder.addIcon.setImageResource(R.drawable.add_picture);
				albumFileHolder.deleteIcon.setVisibility(View.GONE);
			}
		}
		
		albumFileHolder.addIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// only the trailing empty slot opens the picker
				if (mUploadPicList.get(position) == null) {
					showActionSheetDialog();
				}
			}
		});
		
		// The position is captured at bind time; the notifyDataSetChanged after a delete rebinds
		// the cells, so the captured positions stay current.
		albumFileHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePicture(position);
			}
		});
		return convertView;
	}
	
	/**
	 * Per-cell view references, stored as the row's tag so that a recycled view can find its
	 * holder.
	 */
	public class PicHolder{
		public ImageView picture;
		public ImageView addIcon;
		public ImageView deleteIcon;
		public ImageView uploadResult;
		private TextView uploadProgress;
	}
	
	/**
	 * Builds a two-option sheet keyed by the localized labels. The camera option starts a capture
	 * with request code 10001, and the album option starts PhotoAlbumFragmentActivity_ with 10002,
	 * so their results reach the activity under those codes.
	 */
	private void showActionSheetDialog(){
		ActionSheetDialog.stopDialog();
		Map<String,View.OnClickListener> map=new TreeMap<String,View.OnClickListener>();
		map.put(activity.getString(R.string.user_take_photos), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActionSheetDialog.stopDialog();
				CameraUtil.takePhoto(activity, Utils.Camera_Footprint,CameraUtil.genFileName(), 10001);
			}
		});
		map.put(activity.getString(R.string.personal_album_photo), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActionSheetDialog.stopDialog();
				Intent intent = new Intent();
				intent.setClass(activity, PhotoAlbumFragmentActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putInt("key_teacher_look", 1);
				// Remaining room, assuming the last entry is the add slot: a limit of 9 with 3
				// pictures plus the null gives 9 - (4 - 1) = 6.
				bundle.putInt("key_upload_size", mUploadNumLimit - (mUploadPicList.size()-1));
				bundle.putBoolean("key_picture_view", false);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 10002);
			}
		});
		ActionSheetDialog.startDialog(activity, map,null);
	}
	
	/**
	 *功能：点击删除按钮需显示相关对话框提示
	 *参数：position带有需要删除照片的相关信息：姑且暂定path用来表示唯一性
	 */
	private void deletePicture(final int position) {
		// Shows a confirmation dialog; cancelling only dismisses it, and confirming removes the
		// entry.
		DialogContactService.Builder builder = new DialogContactService.Builder(
				activity);
			builder.setTitle("确认删除");
			builder.setCallNumber("确认删除吗？删除后不可恢复。");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The path is read and passed to the fragment before the removal, which would
					// shift the indexes.
					String imgurl=mUploadPicList.get(position).getPath();
					fragment.getdeleteimg(imgurl);
					//删除照片数组中对应的照片
					if (mUploadPicList.size() == mUploadNumLimit) {//达到上传图片的上线了
						if (mUploadPicList.get(mUploadPicList.size()-1) != null) {
							mUploadPicList.remove(position);
							mUploadPicList.add(null);
						}else{
							mUploadPicList.remove(position);
						}
					}else{
						// Below the limit the add slot is already present, so a plain removal is
						// enough.
						mUploadPicList.remove(position);
					}
					// Redraws the grid so that every cell rebinds at its new position.
					notifyDataSetChanged();
				}
			});
			builder.create().show();
	}

	/**
	 * Swaps a known storage host prefix for its image host. Each check sees the result of the
	 * previous one.
	 */
	private static String imageHostUrl(String url) {
		// A URL matching none of the prefixes is returned unchanged, and String.replace swaps
		// every occurrence of the matched prefix, not only the leading one.
		if (url.startsWith("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com")) {
			url = url.replace(
					"http://topic-files-test.oss-cn-hangzhou.aliyuncs.com", "http://imgs.app.example");
		}
		if (url.startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com")) {
			url = url.replace(
					"http://cloud-files.oss-cn-hangzhou.aliyuncs.com", "http://img-cloud.app.example");
		}
		if (url.startsWith("http://cloud-files-test.oss-cn-hangzhou.aliyuncs.com")) {
			url = url.replace(
					"http://cloud-files-test.oss-cn-hangzhou.aliyuncs.com", "http://img-cloud.app.example");
		}
		return url;
	}
}
