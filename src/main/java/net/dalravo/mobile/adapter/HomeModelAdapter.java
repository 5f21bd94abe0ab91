/*
 * Backs a home-screen grid of feature cells whose titles depend on the account role and whose
 * icons come from a fixed drawable array in the same order. The constructor picks the title array,
 * addBaseItems pairs each title with the icon at the same index, and getView binds each cell with
 * a click listener carrying its position. A click reaches initIntent, which checks the role again
 * and either starts a screen at once or, for token-gated screens with no stored token, asks
 * FindListviewAdapter.getToken for one and lets mHandler open the screen when a reply with the
 * matching what code arrives.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.recipe.GardenRecipeActivity_;
import net.dalravo.mobile.ui.GardenShareFragmentActivity_;
import net.dalravo.mobile.ui.bean.FindItem;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.TabFind;
import net.dalravo.mobile.ui.protal.TopicListForSchoolActivity_;
import net.dalravo.mobile.ui.protal.TopicListForTeacherActivity_;
import net.dalravo.mobile.ui.school.TopicManagerForSchoolActivity_;
import net.dalravo.mobile.ui.student.GrowFootprintAcitvity_;
import net.dalravo.mobile.ui.teacher.ClassAlbumListFragmentActivity_;
import net.dalravo.mobile.ui.teacher.TAttendanceFragmentActivity_;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class HomeModelAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private MyApplication application;
    private ArrayList<FindItem> mHomeModelList = new ArrayList<FindItem>();
    
    /**
     * Titles for the current role; their count decides how many real cells exist and must not
     * exceed mDrawable's eight entries, because addBaseItems indexes both arrays with the same
     * index.
     */
    String[] mTitle ;
    /**
     * Entry i is paired with title i, and cell positions also drive initIntent's switch, so the
     * order here, the title arrays' order and the case numbers there must stay aligned.
     */
    int [] mDrawable = {R.drawable.home_safe_check,R.drawable.home_grow_record,R.drawable.home_school_special,
    					R.drawable.home_student_food,R.drawable.home_class_album,
    					R.drawable.home_school_notice,R.drawable.home_school_share,R.drawable.home_data_statistics};
    					
    public HomeModelAdapter(Activity activity,MyApplication app){
    	this.activity = activity;
    	this.application = app;
		inflater = LayoutInflater.from(activity);
		
		// School and healthcare accounts share one title set, teacher has its own, and any other
		// role, a null role included, falls through to the student set.
		if(Role.SCHOOL.equals(application.getAccountRole())){
			mTitle = activity.getResources().getStringArray(R.array.home_school);
		}else if(Role.HEALTHCARE.equals(application.getAccountRole())){
			mTitle = activity.getResources().getStringArray(R.array.home_school);
		}else if(Role.TEACHER.equals(application.getAccountRole())){
			mTitle = activity.getResources().getStringArray(R.array.home_teacher);
		}else{
			mTitle = activity.getResources().getStringArray(R.array.home_student);
		}
		// Must run after mTitle is assigned, since the item list is built from it.
		addBaseItems();
    }
    
	@Override
	public int getCount() {
		// Pad the grid up to a full row of three cells
		if(mHomeModelList.size() > 0 && mHomeModelList.size() < 3){
			return 3;
		}else if(mHomeModelList.size() > 3 && mHomeModelList.size() < 6){
			return 6;
		}else if(mHomeModelList.size() > 6 && mHomeModelList.size() < 9){
			return 9;
		}
		// Sizes of exactly 0, 3, 6 or 9, and anything above nine, are returned unchanged; for
		// example 4 or 5 items report 6, while 10 items report 10.
		return mHomeModelList.size();
	}

	@Override
	public Object getItem(int index) {
		return mHomeModelList.get(index);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if(convertView == null){
			holdView = new HoldView();
			convertView = inflater.inflate(R.layout.home_model_item,null);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		initView(holdView,convertView);
		
		// Positions at or past the real item count are padding cells added by getCount; no icon or
		// title is set for them, and their listener holds -1, which onClick ignores.
		if(position < mHomeModelList.size()){
			holdView.modelIcon.setImageResource(mHomeModelList.get(position).getDrawableId());
			holdView.modelTitle.setText(mHomeModelList.get(position).getTitle());
			holdView.modelLayout.setOnClickListener(new IntentClickListener(position));
		}else{
			holdView.modelLayout.setOnClickListener(new IntentClickListener(-1));
		}
		
		return convertView;
	}
	
	/**
	 * Captures the cell position at bind time; -1 marks a padding cell with no action.
	 */
	private class IntentClickListener implements View.OnClickListener {
		int position;

		public IntentClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if(position != -1){
				initIntent(position);
			}
		}
	}

	/**
	 * Receives the token replies requested by initIntent; it is bound to the looper of the thread
	 * that builds the adapter, so the startActivity calls below run on that thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is dismissed for every reply before the what code is checked, so
			// even an unrecognized code closes it.
			CustomProgressDialog.stopProgressDialog();
			 switch (msg.what) {
				case 1001:
		            // TabFind.setToken is handed the reply and the application, and its boolean
		            // result gates the screen, so a failed request leaves the user on the grid.
		            if (TabFind.setToken(msg, application)) {
		                Intent intent = new Intent(activity, TopicListForSchoolActivity_.class);
		                activity.startActivity(intent);
		            }
					break;
				case 1002:
		            if (TabFind.setToken(msg, application)) {
		                Intent intent = new Intent(activity, TopicManagerForSchoolActivity_.class);
		                activity.startActivity(intent);
		            }
					break; 
				case 1003:
		            if (TabFind.setToken(msg, application)) {
		                Intent intent = new Intent(activity, TopicListForTeacherActivity_.class);
		                activity.startActivity(intent);
		            } 
					break;
				case 1004:
	                if (TabFind.setToken(msg, application)) {
	                	Intent intent = new Intent(activity, GrowFootprintAcitvity_.class);
	                	activity.startActivity(intent);
	                } 
					break;
				case 1005:
		            // This code only passes the reply to TabFind.setToken and opens no screen.
		            TabFind.setToken(msg, application);
					break;
			 	default:
					break;
			}
		}
		
	};
	
	/**
	 * Maps a cell position to a screen for the current role; the case numbers are indexes into
	 * that role's title array, and positions without a case, like every student or unrecognized
	 * role, do nothing.
	 */
	private void initIntent(int pos){
		if(Role.SCHOOL.equals(application.getAccountRole())){
			switch (pos) {
				case 1:
		            // With no stored token the screen is deferred: getToken is asked for one with
		            // what code 1001, and mHandler opens the same screen on success. For example,
		            // a school account tapping cell 1 with an empty token ends in the 1001 branch
		            // of handleMessage.
		            if (TextUtils.isEmpty(application.getToken())) {
		            	FindListviewAdapter.getToken(application.getUser_2().getLoginInfo().getUserName(), mHandler, 1001, activity);
		            } else {
		                Intent intent = new Intent(activity, TopicListForSchoolActivity_.class);
		                activity.startActivity(intent);
		            }
					break;
				case 2:
		            if (TextUtils.isEmpty(application.getToken())) {
		            	FindListviewAdapter.getToken(application.getUser_2().getLoginInfo().getUserName(), mHandler, 1002, activity);
		            } else {
		                Intent intent = new Intent(activity, TopicManagerForSchoolActivity_.class);
		                activity.startActivity(intent);
		            }
					break;
				case 3:
					Intent intent_1 = new Intent(activity, GardenRecipeActivity_.class);
					activity.startActivity(intent_1);
					break;
				case 5:
					Intent mIntent_1 = new Intent(activity, NoticeFragmentActivity.class);
					activity.startActivity(mIntent_1);
					break;
				default:
					break;
			}	
		}else if(Role.HEALTHCARE.equals(application.getAccountRole())){
			switch (pos) {
				case 3:
					Intent intent_1 = new Intent(activity, GardenRecipeActivity_.class);
					activity.startActivity(intent_1);
					break;
				case 5:
					Intent mIntent_1 = new Intent(activity, NoticeFragmentActivity.class);
					activity.startActivity(mIntent_1);
					break;
				default:
					break;
			} 
		}else if(Role.TEACHER.equals(application.getAccountRole())){
			switch (pos) {
				case 0:
					Intent intent = new Intent(activity, TAttendanceFragmentActivity_.class);
					activity.startActivity(intent);
					break;
				case 1:
		            // Teacher cell 1 uses code 1003, which mHandler maps to the teacher topic
		            // list.
		            if (TextUtils.isEmpty(application.getToken())) {
		            	FindListviewAdapter.getToken(application.getUser_2().getLoginInfo().getUserName(), mHandler, 1003, activity);
		            } else {
		                Intent intent_1 = new Intent(activity, TopicListForTeacherActivity_.class);
		                activity.startActivity(intent_1);
		            } 
					break;
				case 3:
					Intent intent_2 = new Intent(activity, GardenRecipeActivity_.class);
					activity.startActivity(intent_2);
					break;
				case 4:
					Intent intent_3 = new Intent(activity, ClassAlbumListFragmentActivity_.class);
					activity.startActivity(intent_3);
					break;
				case 5:
					Intent mIntent_1 = new Intent(activity, NoticeFragmentActivity.class);
					activity.startActivity(mIntent_1);
					break;
				case 6:
					Intent mIntent_2 = new Intent(activity, GardenShareFragmentActivity_.class);
					activity.startActivity(mIntent_2);
					break;
				default:
					break;
			}
		}else if(Role.STUDENT.equals(application.getAccountRole())){
			switch (pos) {
				default:
					break;
			}
		}
	}
	
	private void initView(HoldView holdView,View view){
		holdView.modelLayout = (LinearLayout) view.findViewById(R.id.home_model_layout);
		holdView.modelIcon = (ImageView) view.findViewById(R.id.home_model_icon);
		holdView.modelTitle = (TextView) view.findViewById(R.id.home_model_title);
	}
	
	/**
	 * Rebuilds the list from scratch, one FindItem per title; mDrawable[i] throws if the title
	 * array is longer than the icon array.
	 */
	private void addBaseItems(){
		mHomeModelList.clear();
		for(int i=0; i<mTitle.length; i++ ){
			FindItem findItem = new FindItem();
			findItem.setDrawableId(mDrawable[i]);
			findItem.setTitle(mTitle[i]);
			mHomeModelList.add(findItem);
		}
	}
	
	/**
	 * Caches the three child views of a cell and is stored as that view's tag.
	 */
	class HoldView {
		private LinearLayout modelLayout;
		private ImageView modelIcon;
		private TextView modelTitle;
	}
	
}
