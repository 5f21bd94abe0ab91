/*
 * Shows the logged-in student's growth record. A header holds the name, avatar and garden name
 * from the login info, and a ViewPager holds one TopicFinishFragment_ that loads topic pages
 * through this activity. The fragment calls getData to reload from page 1 or getNextData for the
 * next page. Each call sets type, which parserResult later reads to decide whether parsed topics
 * replace or extend the fragment's list; parserResult also advances currentPage after a full page.
 * getData also requests teacher alerts, and GetTeacherAlertHandler shows or hides the tip row from
 * that reply.
 */
package net.dalravo.mobile.ui.student;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;

import net.obdevex.parent.R;
import net.dalravo.mobile.adapter.FragmentAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoData;
import net.dalravo.mobile.model.TopicTipInfo;
import net.dalravo.mobile.model.TopicTipInfoData;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.TopicListForParentActivity_;
import net.dalravo.mobile.ui.protal.TopicListTipForParentActivity_;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshGetDataInterface;
import net.dalravo.mobile.ui.protal.fragment.TopicFinishFragment_;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.view_grow)
public class GrowFootprintAcitvity extends BaseFragmentActivity implements BasePullToRefreshGetDataInterface {
	
	private static final String UmengPage = "成长档案3.5： GrowFootprintAcitvity";
	private final String TAG = "GrowFootprintAcitvity ";
	/**
	 * Holds only the published-topics fragment; the list is given to FragmentAdapter.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;
	private TopicFinishFragment_ finishFragment_ = null;//已发布
	/**
	 * 1-based page sent to the server; getData resets it to 1, and only parserResult advances it,
	 * after a page of 10 or more topics.
	 */
	private int currentPage = 1;

	@ViewById(R.id.grow_head_image)
	public CircleImageBorderView headImage;
	@ViewById(R.id.grow_name_textView)
	public TextView nameTextView;
	@ViewById(R.id.grow_classname_textView)
	public TextView classTextView;
	@ViewById(R.id.grow_tip_layout)
	public LinearLayout tipLayout;
	@ViewById(R.id.grow_edit_layout)
	public LinearLayout editLayout;
	@ViewById(R.id.grow_review_layout)
	public LinearLayout reviewLayout;
	@Bean
	Jacksons jacksons;
	@ViewById(R.id.view_pager)
	public ViewPager viewPager;
	
	protected DisplayImageOptions options;
	/**
	 * Mode of the request in flight: 0 is refresh (replace the list), 1 is load more (append).
	 * getData and getNextData set it; parserResult reads it.
	 */
	int type = 0;
	private int pageSize = 10;//每页加载的数量
	
	
	@Override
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
		addBackAction();
		getMyActionBar().setTitle("成长档案");
		
		// message_avatar shows while loading, for an empty URL and on failure; images are cached
		// in memory and on disk and fade in over 200 ms.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.message_avatar)
		.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		// The activity itself handles these three clicks in onClick.
		tipLayout.setOnClickListener(this);
		reviewLayout.setOnClickListener(this);
		editLayout.setOnClickListener(this);
		//服务器返回的信息
		User.LoginInfo info = application.getUser_2().getLoginInfo();
		String studentName = info.getCname();
        String studentUrl = info.getLogo();
        String className = info.getGardenName();
        nameTextView.setText(studentName);
        ImageLoader.getInstance().displayImage(studentUrl, headImage, options);
        classTextView.setText(className);
		finishFragment_ = new TopicFinishFragment_();
		// Registering this activity is what routes the fragment's data requests and parsing to
		// getData, getNextData and parserResult here.
		finishFragment_.setGetDataInterface(this);
		mFragments.add(finishFragment_);
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),mFragments,this);
		viewPager.setAdapter(mFragmentAdapter);
		viewPager.setCurrentItem(0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any of these request codes makes the fragment reload from its first page; resultCode and
		// data are not checked, so returning by back reloads as well.
		switch(requestCode) {
		case 20481:
		case 20482:
		case 20483:
		case 20484:
			finishFragment_.getDataFirst();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()) {
		case R.id.grow_review_layout:
			intent = new Intent(this,GrowFootprintPreviewActivity_.class);
			startActivity(intent);
			break;
		case R.id.grow_edit_layout:
			intent = new Intent(this,TopicListForParentActivity_.class);
			// Both topic-list screens use 20484, which onActivityResult answers with a reload.
			startActivityForResult(intent, 20484);
			break;
		case R.id.grow_tip_layout:
			intent = new Intent(this,TopicListTipForParentActivity_.class);
			startActivityForResult(intent, 20484);
			break;
		}
		
	}
	
	
	
	@Override
	public void getData(BasePullToRefreshFragment.GetDataListHandler handler) {
		UmengAnalytics.onEvent(this, "GrowFootprintRefresh");
		// Paging restarts at page 1, and type 0 makes parserResult replace the list.
		currentPage = 1;
		type = 0;
		WebServer.GetStudentTopicContentList(application.getToken() ,pageSize, currentPage, handler);
		GetTeacherAlertHandler handler1 = new GetTeacherAlertHandler();
		// Alerts are requested with their own handler, on refresh only and not on load more.
		WebServer.GetTeacherAlert(application.getToken(), handler1);
	}
	
	@Override
	public void getNextData(BasePullToRefreshFragment.GetDataListHandler handler) {
		UmengAnalytics.onEvent(this, "GrowFootprintLoadMore");
		// currentPage is left as it is; it already names the next page, because parserResult
		// advanced it after the last full page.
		type = 1;
		WebServer.GetStudentTopicContentList(application.getToken() ,pageSize, currentPage, handler);
	}

	@Override
	public int parserResult(String result) {
		int isSuccess = 0;
		try {
			// The server sends each ContentList as a JSON string. It is read back into its list, so
			// "ContentList":"[{\"A\":1}]" becomes "ContentList":[{"A":1}], and "[]" an empty array.
			JsonObject reply = jacksons.getObjectFromString(result, JsonObject.class);
			// The rewrite runs only when Data is an array; otherwise result passes on unchanged.
			if (reply != null && reply.get("Data") instanceof JsonArray) {
				for (JsonElement topic : reply.getAsJsonArray("Data")) {
					JsonElement list = topic.getAsJsonObject().get("ContentList");
					// Only string-valued ContentList entries are parsed again; entries that are
					// absent or already arrays stay as they are.
					if (list != null && list.isJsonPrimitive()) {
						topic.getAsJsonObject().add("ContentList", jacksons.getObjectFromString(list.getAsString(), JsonElement.class));
					}
				}
				// Serialized back to text so the TopicInfoData parse below sees real arrays.
				result = reply.toString();
			}
			
			TopicInfoData data1 = jacksons.getObjectFromString(result, TopicInfoData.class);
			if(data1 != null) {
				ArrayList<TopicInfo> infos = data1.getData();
				if(infos != null && infos.size() > 0) {
					// 按最后更新时间排序
					Collections.sort(infos, new TopicInfo.SortLastUpdatedDate());
					if(type == 1) {
						if(!finishFragment_.addData(infos)) {
							isSuccess = 1;
						}
					} else if(type == 0 && !finishFragment_.setData(infos)) {
						isSuccess = 0;
					}
					// Example: a page of 7 topics gives 2 and leaves currentPage alone. A page of
					// 10 gives 3 and moves currentPage from 1 to 2, so the next getNextData asks
					// for page 2.
					if(infos.size() < 10){
						isSuccess = 2;
					}else{
						isSuccess = 3;
						currentPage ++;
					}
				} else {
					// An empty or missing Data list gives 1 on load more and 0 on refresh.
					if(type == 1) {
						isSuccess = 1;
					} else if(type == 0) {
						isSuccess = 0;
					}
				}
			} else {
				isSuccess = 0;
			}
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
			// A parse failure yields the same codes as an empty list.
			if(type == 1) {
				isSuccess = 1;
			} else if(type == 0) {
				isSuccess = 0;
			}
		}
		
		return isSuccess;
		
	}
	
	/**
	 * 提示日志的通知
	 */
	public class GetTeacherAlertHandler extends NetworkResult {
		
		@Override
		public void handleMessage(Message msg) {
			// The handler is an inner class, so it uses the activity's jacksons parser and
			// tipLayout directly.
			boolean isSuccess = false;
			// Only a message with what 4 carries a result string, under NetworkResult.data; 2 and
			// any other value leave the flag false.
			if (msg.what == 2) {
				isSuccess = false;
			} else if(msg.what == 4) {
				Bundle data = msg.getData();
				String result = data.getString(NetworkResult.data);
				try {
					TopicTipInfoData data1 = jacksons.getObjectFromString(result, TopicTipInfoData.class);
					if(data1 != null) {
						TopicTipInfo topicTipInfo = data1.getData();
						// The tip row shows only when the alert total is above zero; a failure, a
						// parse error or a zero total hides it.
						if(topicTipInfo != null && topicTipInfo.getTotal() > 0) {
							isSuccess = true;
						}
					}
				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
			}
			
			if(isSuccess) {
				tipLayout.setVisibility(View.VISIBLE);
			} else {
				tipLayout.setVisibility(View.GONE);
			}
			
			super.handleMessage(msg);
		}
	}

	
}
