/*
 * Screen where the user records a video, adds a description and a tag, and then publishes them.
 * Tapping the add area opens an action sheet whose only entry starts UploadVideoRecordActivity
 * with request code 1011, a duration limit and a timestamped output path. The result handler reads
 * the recorded path, writes a PNG thumbnail and shows a scaled preview. Tapping the tag row starts
 * TagListActivity_ with code 1000 and keeps the returned tag name and id. The publish action
 * passes the path, thumbnail, text and tag id to UploadVideoListActivity_ and finishes, but only
 * when a video path is set.
 */
package net.dalravo.mobile.uploadvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.IntentAction;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.ui.friendcircle.TagListActivity_;
import net.dalravo.mobile.ui.protal.fragment.MyProfileFragment;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 视频上传：录制界面
 */
public class UploadVideoActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * The same page name is passed to onPageStart in onResume and to onPageEnd in onPause, so the
	 * two calls pair up.
	 */
	private static final String UmengPage = "视频上传： UploadVideoActivity";
	private ActionBar mActionBar;

	/**
	 * Stays empty until a recording result arrives, and the publish action checks it with
	 * TextUtils.isEmpty.
	 */
	private String mVideoFilePath = "";
	/**
	 * Set in onActivityResult to the PNG thumbnail written next to the video, and sent as
	 * THUMB_PATH.
	 */
	private String mVideoThumbPath = "";

	private ImageView video_play_icon;
	private LinearLayout video_play_layout;
	private LinearLayout add_uploadvideo_layout;
	private RelativeLayout play_uploadvideo_layout;
	MyApplication application;
	private EditText video_desc;

	// 标签列表
	private TextView tagTextview;
	private RelativeLayout tagReltiveLayout;
	/**
	 * Stays empty until the tag list returns an id, and is sent as the "tagId" extra even when
	 * empty.
	 */
	private String tagId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadvideo);
		application = (MyApplication) getApplication();
		initview();
	}

	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	@Override
	protected void afterViews() {

	}

	public void initview() {
		addBackAction();
		mActionBar = getMyActionBar();
		mActionBar.setTitle("发动态");

		mActionBar.addEnableAction(new IntentAction(this,
				R.drawable.actionbar_menu_selector, "发布") {

			@Override
			public void performAction(View view) {

				// Finishing after startActivity removes this screen from the back stack, so
				// pressing back on the list screen does not return here.
				if (!TextUtils.isEmpty(mVideoFilePath)) {
					// 发布
					Intent intent = new Intent(UploadVideoActivity.this,
							UploadVideoListActivity_.class);

					intent.putExtra("VIDEO_PATH", mVideoFilePath);
					intent.putExtra("THUMB_PATH", mVideoThumbPath);
					intent.putExtra("VIDEO_CONTENT", video_desc.getText()
							.toString());
					intent.putExtra("tagId", tagId);
					startActivity(intent);
					UploadVideoActivity.this.finish();
				} else {
					Toast.makeText(UploadVideoActivity.this, "请先录制视频",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		video_play_icon = (ImageView) findViewById(R.id.video_play_icon);
		video_play_layout = (LinearLayout) findViewById(R.id.video_play_layout);
		add_uploadvideo_layout = (LinearLayout) findViewById(R.id.add_uploadvideo_layout);
		play_uploadvideo_layout = (RelativeLayout) findViewById(R.id.play_uploadvideo_layout);

		video_desc = (EditText) findViewById(R.id.video_desc);

		tagTextview = (TextView) this.findViewById(R.id.uploadvideo_label_tag);
		tagReltiveLayout = (RelativeLayout) this
				.findViewById(R.id.uploadvideo_label);

		play_uploadvideo_layout.setOnClickListener(this);
		add_uploadvideo_layout.setOnClickListener(this);
		// Hidden until onActivityResult receives a recording and makes it visible.
		video_play_layout.setVisibility(View.GONE);

		tagReltiveLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_uploadvideo_layout:
			if (!TextUtils.isEmpty(mVideoFilePath)) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + mVideoFilePath),
						"video/mp4");
				startActivity(intent);
			} else {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + mVideoFilePath),
						"video/mp4");
				startActivity(intent);

			}

			break;
		case R.id.add_uploadvideo_layout:

			showActionSheetDialog();
			break;
		case R.id.uploadvideo_label:
			// 标签列表
			Intent intent = new Intent(getApplicationContext(),
					TagListActivity_.class);
			// Code 1000 is matched in onActivityResult, which reads "tag" and "tagId".
			startActivityForResult(intent, 1000);
			break;
		}
	}

	/**
	 * Does nothing unless MyProfileFragment.hasSdcard() returns true; stopDialog runs first to
	 * close any sheet already open.
	 */
	private void showActionSheetDialog() {
		if (MyProfileFragment.hasSdcard()) {
			ActionSheetDialog.stopDialog();
			Map<String, OnClickListener> menuItem = new TreeMap<String, OnClickListener>();
			menuItem.put("拍摄视频", new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();

					// Checks again that external storage is mounted before the video directory is
					// created.
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(UploadVideoActivity.this, "请插入SD卡!",
								Toast.LENGTH_SHORT).show();
						return;
					}

					File mVideoDir = new File(Utils.VideoPath);
					if (!mVideoDir.exists()) {
						mVideoDir.mkdirs();
					}

					// The pattern gives eight date digits, an underscore and six time digits, so
					// two recordings started in the same second get the same file name.
					String currentTimeStamp = new SimpleDateFormat(
							"yyyyMMdd_HHmmss").format(new Date());
					String mVideoFileName = "video_" + currentTimeStamp
							+ ".mp4";

					File mVideoFile = new File(mVideoDir, mVideoFileName);
					String outputPath = mVideoFile.getAbsolutePath();

					Intent intent = new Intent(UploadVideoActivity.this,
							UploadVideoRecordActivity.class);
					// The limit comes from the application and the output is passed as a String
					// path, not a Uri.
					intent.putExtra(
							MediaStore.EXTRA_DURATION_LIMIT,
							application.getUploadLimitTime() + 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, outputPath);
					startActivityForResult(intent, 1011);

				}
			});
			ActionSheetDialog.startDialog(UploadVideoActivity.this, menuItem,
					null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1011:
			if (resultCode == Activity.RESULT_OK) {
				try {
					// The recorded path is read from the "uri" extra. If the bundle is null, the
					// previous path is kept; any exception is caught and only printed.
					Bundle bundle = data.getExtras();

					if (bundle != null) {
						mVideoFilePath = bundle.getString("uri");
					}

					// createVideoThumbnail can return null when no frame can be read, in which
					// case createScaledBitmap below throws into the catch.
					final Bitmap videoThumb = ThumbnailUtils
							.createVideoThumbnail(mVideoFilePath,
									MediaStore.Images.Thumbnails.MICRO_KIND);

					// A new timestamp is taken here, so the thumbnail's suffix can differ from the
					// video's; both go in Utils.VideoPath.
					String currentTimeStamp = new SimpleDateFormat(
							"yyyyMMdd_HHmmss").format(new Date());
					String mVideoThumbFileName = "video_thumb_"
							+ currentTimeStamp + ".png";
					String videoThumbDirPath = Utils.VideoPath;

					File mVideoThumbDir = new File(videoThumbDirPath);
					if (!mVideoThumbDir.exists()) {
						mVideoThumbDir.mkdirs();
					}

					File saveVideoThumbFile = new File(mVideoThumbDir,
							mVideoThumbFileName);
					mVideoThumbPath = saveVideoThumbFile.getAbsolutePath();

					video_play_layout.setVisibility(View.VISIBLE);

					Utils.saveVideoThumb(videoThumb, mVideoThumbPath);
					// Scaled to a fixed 320x320 with filtering, ignoring the video's aspect ratio.
					Bitmap bitmap = Bitmap.createScaledBitmap(videoThumb, 320,
							320, true);
					video_play_icon.setImageBitmap(bitmap);
				} catch (Exception e) {

					e.printStackTrace();

				}
			}
			break;

		case 1000:

			// Without returned data, the current tag text and id stay unchanged; resultCode is not
			// examined.
			if (data != null) {

				// The name and the id are read separately, so either one can update on its own;
				// the label becomes "#活动标签#" plus the name.
				if (data.getExtras().getString("tag") != null) {
					tagTextview.setText("#活动标签#"
							+ data.getExtras().getString("tag"));
				}

				if (data.getExtras().getString("tagId") != null) {
					tagId = data.getExtras().getString("tagId");

				}

			}

			break;
		}
	};
}
