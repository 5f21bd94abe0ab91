/*
 * Lets the user pick one photo from a grid fetched from a remote service, then returns its URL to
 * the caller. onCreate starts a background request for an API token, and mHandler receives the
 * reply. gainToken stores the token and starts the photo-list request, whose reply mHandler passes
 * to gainUrl; gainUrl fills mList and attaches the grid adapter. Tapping a cell posts to the
 * adapter's handler, which marks that cell, unmarks the previous one and records its URL in
 * imgURL. The action-bar button returns imgURL with result code 1 once a photo has been chosen.
 */
package net.dalravo.mobile.photoprint;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.widget.xml.MyGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoKinderActivity extends BaseActivity {
	
	private ActionBar mActionBar;
	//参数
	private String mUnameString;
	private String mTokenString;
	
	/**
	 * Starts empty so the confirm action can tell that nothing has been picked yet.
	 */
	private String imgURL="";
	/**
	 * Adapter index of the last marked cell, which updateItem reads to clear its mark when another
	 * cell is picked. It starts at the int default of 0.
	 */
	private int oldGridviewPosition;
	/**
	 * Photo URLs in grid order. Index i in this list is adapter position i, and gainUrl appends to
	 * it.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	
	protected MyGridView myGridView;
	private SelectPhotoGridviewAdapter adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_growphoto);
		application = (MyApplication) getApplication();
		mUnameString = application.getUser_2().getLoginInfo().getUserName();
		//获取控件
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this){
			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
		mActionBar.setTitle("选择照片");
		// mHandler is created with this activity on the main thread, so the token reply and
		// everything it triggers are handled there after onCreate returns.
		getBBCAPIToekn();
		mActionBar.addEnableAction(new ActionBar.IntentAction(this,R.drawable.actionbar_menu_selector,"确定"){
			
			@Override
			public void performAction(View view) {
				if(imgURL.equals("")){
					Toast.makeText(getApplicationContext(), "请选择一张照片", 0).show();
				}else {
					Intent intent = new Intent();
					intent.putExtra("imageURL", imgURL);
					// Uses the same result code and "imageURL" extra key as
					// PhotoPrintSelectPhotoActivity.
					setResult(1, intent);
					finish();
				}
			}
		});
		
		
	}

	@Override
	protected void afterViews() {
		
	}
	
	public void getBBCPhoto(){
		new Thread(){
			@Override
			public void run() {
				// Runs off the main thread and passes mHandler with code 10018, which
				// handleMessage routes to gainUrl.
				ApiService.getBBCPhoto(mTokenString, mHandler, 10018);
			}
		}.start();
		
	}
	
	public void getBBCAPIToekn(){
		new Thread(){
			public void run() {
				ApiService.getBBCAPIToken(mUnameString, mHandler, 10016);
			};
		}.start();
	}
	/**
	 * Reads Data.Token only when Success is true, then starts the photo request. If Success is
	 * false or the JSON is malformed, mTokenString stays unset and no photos are requested.
	 */
	public void gainToken(String tokenJson){
		try {
			JSONObject jsonObject = new JSONObject(tokenJson);
			if(jsonObject.getBoolean("Success")){
				JSONObject dataObj = jsonObject.getJSONObject("Data");
				mTokenString = dataObj.getString("Token");
				getBBCPhoto();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each Data element adds its Url to mList; for example, a Data array of three objects yields
	 * three grid cells. The grid and adapter are bound only after a successful parse.
	 */
	protected void gainUrl(String urlJson) {
		try {
			JSONObject jsonObject = new JSONObject(urlJson);
			if (jsonObject.getBoolean("Success")) {
				JSONArray arr = jsonObject.getJSONArray("Data");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = (JSONObject) arr.get(i);
					String url = obj.getString("Url");
					mList.add(url);
				}
				myGridView = (MyGridView) findViewById(R.id.select_photo_listview_gv);
				adapter = new SelectPhotoGridviewAdapter();
				myGridView.setAdapter(adapter);
				myGridView.setOnItemClickListener(new onItemClickListener());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public class SelectPhotoGridviewAdapter extends BaseAdapter{
		@SuppressLint("HandlerLeak")
		private Handler han = new Handler() {
			public void handleMessage(android.os.Message msg) {
				updateItem(msg.arg1);
			};
		};
		//使用的是Map集合来显示GridViem的中View
		@SuppressLint("UseSparseArrays")
		HashMap<Integer,View> lmap=new HashMap<Integer, View>();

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
		public void updateItemData(int position) {
			// should update via mainthread
			Message msg = Message.obtain();
			msg.arg1 = position;
			han.sendMessage(msg);
		}
		/**
		 * getChildAt takes an on-screen index, so adapter positions are offset by the first
		 * visible position. For example, if position 9 is tapped while position 6 is first
		 * visible, child 3 is marked.
		 */
		private void updateItem(int index) {
			if (myGridView != null) {
				int visibleGridviewPosition = myGridView
						.getFirstVisiblePosition();

				View view = myGridView.getChildAt(index
						- visibleGridviewPosition);
				
				ImageView imageview_select = (ImageView) view
						.findViewById(R.id.select_photo_gridview_item_iv_id);
				imageview_select.setImageResource(R.drawable.photo_select);
				// The previous cell is unmarked only if it is still on screen. For a scrolled-away
				// cell getChildAt returns null, and the cell is skipped.
				if ((oldGridviewPosition != index) && (oldGridviewPosition != -1)) {
					int oldvisibleGridviewPosition = myGridView
							.getFirstVisiblePosition();
					View oldview = myGridView.getChildAt(oldGridviewPosition
							- oldvisibleGridviewPosition);
					if (oldview != null) {
						ImageView oldimageviewSelect = (ImageView) oldview
								.findViewById(R.id.select_photo_gridview_item_iv_id);
						oldimageviewSelect.setImageResource(R.drawable.photo_not_select);
					}
				}
				oldGridviewPosition = index;
				imgURL=mList.get(index);

			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			final ViewHolder holder;
			if (lmap.get(position)==null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(PhotoKinderActivity.this).inflate(R.layout.photo_grow, null);
				holder.imageview = (ImageView) view.findViewById(R.id.select_photo_gridview_item_iv);
				holder.imageviewSelect = (ImageView) view
						.findViewById(R.id.select_photo_gridview_item_iv_id);
				view.setTag(holder);

			} else {
				view = lmap.get(position);
				holder = (ViewHolder) view.getTag();
			}
			// Runs on every getView call. ImageLoader loads the URL at this position into
			// holder.imageview using the shared sample options.
			ImageLoader.getInstance().displayImage(mList.get(position),
					holder.imageview, ImageViewOptions
							.getSamplePicOptions());
			
			return view;
		}
		public class ViewHolder {
			
			public ImageView imageview;
			public ImageView imageviewSelect;
			}
	}
	
	public class onItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Posting through the adapter's handler moves the mark update into a later message
			// rather than running it inside the click callback.
			adapter.updateItemData(position);
		}
	}
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dispatches the two request replies by their what code. Each reply carries the
			// response body under NetworkResult.data in the message bundle, and other codes are
			// ignored.
			switch (msg.what) {
			case 10016:
				Bundle b = msg.getData();
				String tokenString = b.getString(NetworkResult.data);
				gainToken(tokenString);
				break;
			case 10018:
				Bundle b1 = msg.getData();
				String urlJson = b1.getString(NetworkResult.data);
				gainUrl(urlJson);
				break;

			default:
				break;
			}
		}
	};
	
}
