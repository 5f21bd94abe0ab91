/*
 * Builds one list row per timeline entry: poster avatar, name, the first item's time, a cleaned
 * tag, a grid of the entry's media, and a delete control shown only for the logged-in parent's own
 * entries. Tapping a grid cell opens the first item's path in an external video viewer when
 * Utils.getPreFix returns "mp4" for it, and otherwise opens ViewPhotoActivity on the tapped cell.
 * Deleting runs through a confirm dialog, then getFileKeys, then DeleteTimeLine's POST. On success
 * a background thread waits three seconds and messages mHandler, which closes the progress dialog
 * and asks HomeFragment_new.instance to reload the timeline.
 */
package net.dalravo.mobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.parent.album.ViewPhotoActivity;
import net.dalravo.mobile.parent.bean.PhotoListData.DayData.SinglePhotoData;
import net.dalravo.mobile.ui.HomeFragment_new;
import net.dalravo.mobile.ui.bean.DownLoadTimeLineBean.DownLoadTimeLineBeanDetail;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogContactService;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;

public class TimelineAdaptor extends BaseAdapter {
	/**
	 * Caller's list, held by reference; addList appends to this same list, and getView reads it by
	 * position.
	 */
	public ArrayList<DownLoadTimeLineBeanDetail> mList;
	public Activity mActivity;
	/**
	 * Passed unchanged to every GridViewTimeLineAdaptor built in getView.
	 */
	public int mWidth;
	public MyApplication mApplication;
	/**
	 * Replaced on every getView call, so it only refers to the grid adapter of the most recently
	 * built row.
	 */
	public GridViewTimeLineAdaptor mAdaptor;
	/**
	 * Rebuilt from scratch by each getFileKeys call; DeleteTimeLine's parameter of the same name
	 * shadows it.
	 */
	private String filekeys = "";
	private Handler mHandler = null;
	@SuppressLint("HandlerLeak")
	public TimelineAdaptor(Activity activity,
			ArrayList<DownLoadTimeLineBeanDetail> list, int width,
			MyApplication application) {
		mActivity = activity;
		mList = list;
		mWidth = width;
		mApplication = application;
		// The no-argument Handler binds to the looper of the thread running this constructor, so
		// the adapter must be created on a thread that has one for the refresh message to be
		// delivered there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (mActivity != null) {
					switch (msg.what) {
					// Only what == 1, sent after a successful delete, is handled; it ends the
					// progress dialog that DeleteTimeLine started.
					case 1:
						CustomProgressDialog.stopProgressDialog();
						HomeFragment_new.instance.getTimeLine();
						break;
					}
				}
			}
		};
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addList(ArrayList<DownLoadTimeLineBeanDetail> list) {
		mList.addAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is discarded, so the listeners and
		// grid adapter below are built fresh for each row.
		convertView = LayoutInflater.from(mActivity).inflate(
				R.layout.timeline_listview, null);
		CircleImageBorderView circleview = (CircleImageBorderView) convertView
				.findViewById(R.id.circle_timeline_homefragment);
		TextView tv_name = (TextView) convertView
				.findViewById(R.id.tv_name_timeline_homefragment);
		TextView tv_time = (TextView) convertView
				.findViewById(R.id.tv_time_timeline_homefragment);
		TextView tv_tag = (TextView) convertView
				.findViewById(R.id.tv_tag_timeline_homefragment);
		TextView tv_delete = (TextView) convertView
				.findViewById(R.id.tv_time_timeline_delete);
		MyGridView gridview = (MyGridView) convertView
				.findViewById(R.id.gv_photo_timeline_homefragment);
		ImageLoader.getInstance().displayImage(
				mList.get(position).getOperLogo(), circleview,
				ImageViewOptions.getPersonPicOptions());
		tv_name.setText(mList.get(position).getOperName());
		// Requires each entry to have at least one data item; an empty list makes get(0) throw
		// here.
		tv_time.setText(mList.get(position).getDatas().get(0).getIntime());
		tv_tag.setText(stringFilter(mList.get(position).getTag()));
		// The delete control is hidden unless the logged-in parent's id equals the entry's
		// operator id; only matching rows get a click listener.
		if(mApplication.getParentsDetailedlistData().getData().getId() != mList.get(position).getOperId()){
			tv_delete.setVisibility(View.GONE);
		}else{
			tv_delete.setOnClickListener(new onDeleteClicklistner(position));
		}
		// The column count is the item count capped at three: 1 item gives 1 column, 2 give 2, and
		// 5 give 3.
		if (mList.get(position).getDatas().size() == 1) {
			gridview.setNumColumns(1);
		} else if (mList.get(position).getDatas().size() == 2) {
			gridview.setNumColumns(2);
		} else {
			gridview.setNumColumns(3);
		}
		mAdaptor = new GridViewTimeLineAdaptor(mActivity, mList.get(position)
				.getDatas(), mWidth);
		gridview.setAdapter(mAdaptor);
		gridview.setOnItemClickListener(new OnGridItemClicklistner(position));
		return convertView;
	}

	public class Viewholder {
		public CircleImageBorderView circleview;
		public TextView tv_name;
		public TextView tv_time;
		public MyGridView gridview;
		public TextView tv_tag;
		public TextView tv_delete;
	}
	
	/**
	 * Replaces full-width CJK brackets and punctuation with ASCII forms, then strips 『』 and trims.
	 * For example, "【通知】你好！" becomes "[通知]你好!". A null str throws on the first replaceAll.
	 */
	public static String stringFilter(String str) {
		String regEx = "【";
		String regEx1 = "】";
		String regEx2 = "！";
		String regEx3 = "：";
		String regEx4 = "；";
		String regEx5 = "，";
		String regEx6 = "。";
		String regEx7 = "5";
		str = str.replaceAll(regEx, "[").replaceAll(regEx1, "]")
				.replaceAll(regEx2, "!").replaceAll(regEx3, ":")
				.replaceAll(regEx4, ";").replaceAll(regEx5, ",")
				.replaceAll(regEx6, ".").replace(regEx7, "5");
		regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * mPosition is the timeline row; the position passed to onItemClick is the tapped cell inside
	 * that row's grid.
	 */
	public class OnGridItemClicklistner implements OnItemClickListener {
		private int mPosition;

		public OnGridItemClicklistner(int position) {
			mPosition = position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The branch depends only on the first item, so any tap in a row whose first path
			// yields "mp4" plays that first video, whichever cell was tapped.
			String nPath = Utils.getPreFix(mList.get(mPosition).getDatas()
					.get(0).getFilepath());
			if (nPath.equals("mp4")) {
				playVideo(mList.get(mPosition).getDatas().get(0).getFilepath());
			} else {
				ArrayList<SinglePhotoData> list = mList.get(mPosition)
						.getDatas();
				Intent mIntent = new Intent();
				mIntent.setClass(mActivity, ViewPhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("transfer_parent_photolist", list);
				// The tapped cell index lets the viewer open on that photo within the entry's full
				// list.
				bundle.putInt("transfer_parent_photoindex", position);
				mIntent.putExtras(bundle);
				mActivity.startActivity(mIntent);
			}

		}
	}

	private void playVideo(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = "video/*";
		Uri url = Uri.parse(path);
		intent.setDataAndType(url, type);
		mActivity.startActivity(intent);
	}

	/**
	 * Shows a progress dialog, then posts personid and the comma-joined filekeys. The response
	 * body is not read, so any success response triggers the delayed refresh, and any failure
	 * shows a toast.
	 */
	public void DeleteTimeLine(int userid,String filekeys) throws IOException, JSONException {
		CustomProgressDialog.startProgressDialog(mActivity, "删除中...");
		String url = Constants.Http.URL_BASE + "DeleteTimePhoto";
		final HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("personid", userid + "");
			params.addBodyParameter("filekeys", filekeys);
		} catch (Exception e) {
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (mActivity != null) {
							ToastFactory.showToast(mActivity, "请求失败");
						}
						// The dialog is stopped on failure too; on success it stays up until the
						// handler runs.
						CustomProgressDialog.stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The sleep runs on a new thread so the callback returns at once. The
						// refresh then reaches the handler's thread about three seconds after
						// success.
						new Thread() {
							public void run() {
								try {
									Thread.sleep(3000);
									Message msg = mHandler.obtainMessage();
									msg.what = 1;
									mHandler.sendMessage(msg);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							};
						}.start();
					}
				});
	}

	/**
	 * Joins the entry's file keys with commas and no trailing comma, then deletes them under the
	 * logged-in user's id. Keys a, b and c give "a,b,c"; one key gives "a"; an empty list gives
	 * "".
	 */
	public void getFileKeys(int position) {
		filekeys = "";
		for (int i = 0; i < mList.get(position).getDatas().size(); i++) {
			if (i == mList.get(position).getDatas().size() - 1) {
				filekeys = filekeys
						+ mList.get(position).getDatas().get(i).getFilekey();

			} else {
				filekeys = filekeys
						+ mList.get(position).getDatas().get(i).getFilekey()
						+ ",";
			}
		}
		try {
			DeleteTimeLine(mApplication.getUser_2().getLoginInfo().getUserid(),filekeys);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public class onDeleteClicklistner implements View.OnClickListener {
		private int mPosition;
		
		
		public onDeleteClicklistner(int position) {
			mPosition = position;
		}
		@Override
		public void onClick(View arg0) {
			// The analytics event is logged when the dialog opens, before the user confirms or
			// cancels.
			UmengAnalytics.onEvent(mActivity, "TimeLineDelete");
			DialogContactService.Builder mbuilder = new DialogContactService.Builder(mActivity);
			mbuilder.setTitle("确认删除");
			mbuilder.setCallNumber("确认删除吗？删除后不可恢复。");
			mbuilder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			mbuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// mPosition was captured when the row was built, so keys are read from
							// whichever entry sits at that index when the user confirms.
							getFileKeys(mPosition);
							dialog.dismiss();
						}
					});
			mbuilder.create().show();
		}
		
	}
}
