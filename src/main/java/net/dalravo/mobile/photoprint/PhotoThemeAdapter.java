/*
 * Feeds the public theme list: each row shows a placeholder image sized to a square of mWidth
 * pixels, the theme name, and the text after the last "||" in its summary. Tapping a row fetches
 * that theme's pages by id and, if any come back, opens the preview screen with the parsed result;
 * the buy button opens the edit screen directly with the same id. The activity builds the adapter
 * from a first page, then calls addlist and notifyDataSetChanged to append later pages, so
 * positions index into one growing list.
 */
package net.dalravo.mobile.photoprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.ui.bean.PhotoThemeBean;
import net.dalravo.mobile.ui.bean.PhotoThemePreviewData;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class PhotoThemeAdapter extends BaseAdapter {
	/**
	 * Looked up by list position in getView; when a view is present, it is reused together with
	 * the holder in its tag.
	 */
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	
	/**
	 * Stored as the row view's tag so a reused row skips the findViewById lookups.
	 */
	public class ViewHolder {
		//背景
		public LinearLayout photoThemeLl;
		//缩略图
		public  ImageView photoThemeIv;    
		//名字
		public TextView photoThemeNameTv;
		//描述
		public TextView photoThemeIntroductionTv;
		//购买
		public Button photoThemeBt;
	}
	
	/**
	 * Rows in display order; the position passed to getView indexes straight into this list.
	 */
	public ArrayList<PhotoThemeBean.PhotoThemeDataBean> mList;
	public Context context;
	/**
	 * Side of the square thumbnail in pixels, passed by the activity as screen height / 8.
	 */
	public int mWidth;
	
	public PhotoThemeAdapter(PhotoThemeBean tt, Context context,int width) {
		this.mList = tt.getData();
		this.context = context;  
		this.mWidth=width;
	}
	
	/**
	 * Appends after the existing rows, so earlier positions keep their items.
	 */
	public void addlist(PhotoThemeBean tt){
		mList.addAll(tt.getData());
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		if (lmap.get(position) == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.photo_theme_listview_adapter,
					null);
			viewHolder.photoThemeIv = (ImageView) view
					.findViewById(R.id.photo_theme_listview_adapter_iv);
			viewHolder.photoThemeNameTv = (TextView) view
					.findViewById(R.id.photo_theme_listview_adapter_name);
			viewHolder.photoThemeIntroductionTv = (TextView) view
					.findViewById(R.id.photo_theme_listview_adapter_introduction);
			viewHolder.photoThemeBt = (Button) view
					.findViewById(R.id.photo_theme_listview_adapter_buy);
			viewHolder.photoThemeLl=(LinearLayout) view.findViewById(R.id.photo_theme_listview_adapter_ll);
			view.setTag(viewHolder);
		} else {
			view = lmap.get(position);
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// The image is always the bundled placeholder, and each bind resets its size to mWidth by
		// mWidth.
		viewHolder.photoThemeIv.setImageResource(R.drawable.book_sgjy);
		LinearLayout.LayoutParams lp=(android.widget.LinearLayout.LayoutParams) viewHolder.photoThemeIv.getLayoutParams();
		lp.height=mWidth;
		lp.width=mWidth;
		viewHolder.photoThemeIv.setLayoutParams(lp);
		// Listeners are created on each bind so that the captured position matches the row
		// currently shown.
		viewHolder.photoThemeLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPhotoOneTheme(mList.get(position).getId());
			}
		});
		
		viewHolder.photoThemeNameTv.setText(mList.get(position).getName());
		if (mList.get(position).getSummary() != null) {
			String sum = mList.get(position).getSummary();
			// The text after the last "||" is used only when the first "||" is past index 0. For
			// "a||b||c", lastIndexOf gives 4 and the substring from 6 is "c"; a summary that
			// starts with "||" is shown whole. A null summary leaves the text view unchanged.
			if (sum.indexOf("||") > 0) {
				viewHolder.photoThemeIntroductionTv.setText(sum.substring(
						sum.lastIndexOf("||") + 2, (sum.length())));
			} else {
				viewHolder.photoThemeIntroductionTv
						.setText(sum);
			}
		}
		viewHolder.photoThemeBt
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,PhotoEditActivity. class);
						intent.putExtra("id", mList.get(position).getId());
						context.startActivity(intent);
						
					}
				});
		return view;

	}
	/**
	 * Fetches one theme's preview pages and opens the preview screen only if the list is
	 * non-empty; on failure or an empty result, the dialog just closes.
	 */
	public   void getPhotoOneTheme(int id){
		HttpUtils_2 httputils = new HttpUtils_2(
				15 * 1000);
		httputils.configCurrentHttpCacheExpiry(5000);
		CustomProgressDialog.startProgressDialog(
				context, "加载中...");
		httputils.send(HttpRequest.HttpMethod.GET, getPhotoThemeOneURL(id), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				CustomProgressDialog.stopProgressDialog();
			
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				PhotoThemePreviewData tt=new Gson().fromJson(response.result, PhotoThemePreviewData.class);
				if(tt.getData().size()>0){
					Intent in=new Intent(context,PhotoPreviewActivity_.class);
					Bundle bundle=new Bundle();
					// The whole parsed object travels as a Serializable extra under "data".
					bundle.putSerializable("data", tt);
					in.putExtras(bundle);
					context.startActivity(in);
				}
				CustomProgressDialog.stopProgressDialog();
			}});
	}
	
	public String getPhotoThemeOneURL(int id){
		// Id 12 gives the base constant followed by tmplId=12, so the base must end where a
		// parameter can start.
		StringBuilder builder=new StringBuilder(ServerContents.URL_PHOTO_PAGE);
		builder.append("tmplId="+id);
		return builder.toString();
	}
	

}
