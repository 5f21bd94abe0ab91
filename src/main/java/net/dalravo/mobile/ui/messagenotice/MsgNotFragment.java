/*
 * Hosts a two-page pager, with notices at index 0 and received messages at index 1, and two tab
 * labels whose clicks switch the page and restyle the tabs through setCurrentView. onResume
 * restores the remembered page. When the application has a child id, it also starts a daemon Timer
 * that posts message 10017 to mHandler every 30 seconds, after a first 30-second delay. The
 * handler then asks the notice page to reload its first page and the message page to run
 * timingMsg. onStop cancels the timer, so refreshing runs only between onResume and onStop.
 */
package net.dalravo.mobile.ui.messagenotice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.utils.Utils;

/**
 * 信息 通知
 */
public class MsgNotFragment extends Fragment implements View.OnClickListener{
	public IndexViewPager mViewPager;
	/** 当前选中的页卡编号 */
	public int mCurrentPager = 0;	
	public TextView tv_msg_fragment;
	public View tv_msg_num_fragment;
	public TextView tv_not_fragment;
	public MessageRecieveFragment mMessageRecieveFragment;	
	public NoticeFragment mNoticeFragment;
	public ArrayList<Fragment> mFragmentList;
	
	public MyApplication mApplication;
	public Timer mTimer;
	public MSGNOTTimeTask mMSGNOTTimeTask;
	public View tv_not_num_msfnotfragment;
	public String mLastSearchTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MyApplication) getActivity().getApplication();
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {		
		View view = inflater.inflate(R.layout.fragment_msgnot, null);
		return view;
	}	
	@Override
	public void onResume() {
		super.onResume();
		mLastSearchTime = Utils.getLastRequstTime(getActivity(), mApplication);
		// The pager is null until onViewCreated has run initView; once it exists, the remembered
		// page and the matching tab style are reapplied.
		if(mViewPager != null){
			mViewPager.setCurrentItem(mCurrentPager);
			setCurrentView(mCurrentPager);
		}
		if(mApplication.getIDOfChild() != null){
			// A non-null mTimer means refreshing is already scheduled, so repeated onResume calls
			// do not stack a second timer.
			if(mTimer == null){
				mTimer = new Timer(true);
				if(mMSGNOTTimeTask == null){
					mMSGNOTTimeTask = new MSGNOTTimeTask();
				}
				// The first tick comes after 30 s and then every 30 s; the daemon thread does not
				// keep the process alive.
				mTimer.schedule(mMSGNOTTimeTask, 30 * 1000,30 * 1000);

			}
		}
		
	}	
	 @Override
	 public void onStop() {
	 	super.onStop();
	 	if(mMSGNOTTimeTask!=null){
	 		// Dropping the task matters because a TimerTask cannot be scheduled again after its
	 		// Timer is cancelled, so onResume builds a fresh one.
	 		mMSGNOTTimeTask = null;
	 	}
	 	if(mTimer!=null){
	 		mTimer.cancel();
	 		mTimer = null;
	 	}
	 }
	 
	@Override
	public void onViewCreated(View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	/**
	 * 初始化View
	 */
	public void initView(View view){
		mViewPager = (IndexViewPager) view.findViewById(R.id.viewpager_msgnotfragment);
		
		tv_msg_fragment = (TextView) view.findViewById(R.id.tv_msg_msgnotfragment);
		tv_msg_num_fragment = view.findViewById(R.id.tv_msg_num_msfnotfragment);
		tv_not_fragment = (TextView) view.findViewById(R.id.tv_not_msgnotfragment);
		tv_not_num_msfnotfragment = view.findViewById(R.id.tv_not_num_msfnotfragment);
		tv_msg_fragment.setOnClickListener(this);
		tv_not_fragment.setOnClickListener(this);
		
		mFragmentList = new ArrayList<Fragment>();
		mNoticeFragment = new NoticeFragment();
		mMessageRecieveFragment = new MessageRecieveFragment();
		
		// Insertion order fixes the page indices: 0 is notices and 1 is messages, matching the
		// onClick cases and setCurrentView.
		mFragmentList.add(mNoticeFragment);
		mFragmentList.add(mMessageRecieveFragment);

		// With only two pages, a limit of 1 keeps both page fragments alive while either one is
		// shown.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), mFragmentList));
		mViewPager.setCurrentItem(0);
	}	
	public void showNotNum(int notnum){
		if(notnum > 0){
			tv_not_num_msfnotfragment.setVisibility(View.VISIBLE);	
		}else{
			// INVISIBLE keeps the badge's space, unlike showMsgNum, which uses GONE and lets the
			// layout collapse.
			tv_not_num_msfnotfragment.setVisibility(View.INVISIBLE);
		}
	}
	public void showMsgNum(int num){
		if(num > 0){
			tv_msg_num_fragment.setVisibility(View.VISIBLE);	
		}else{
			tv_msg_num_fragment.setVisibility(View.GONE);
		}		
	}
	public void setCurrentView(int index){
		// Index 0 gives the notice tab the filled, white-text style; any other index gives that
		// style to the message tab.
		if(index == 0){
			tv_not_fragment.setTextColor(getActivity().getResources().getColor(R.color.color_white));
			tv_not_fragment.setBackgroundResource(R.drawable.homefragment_title_left);
			
			tv_msg_fragment.setTextColor(getActivity().getResources().getColor(R.color.text_color_msgnotfragment));
			tv_msg_fragment.setBackgroundResource(R.drawable.homefragment_title_empty_right);
		}else{
			tv_not_fragment.setTextColor(getActivity().getResources().getColor(R.color.text_color_msgnotfragment));
			tv_not_fragment.setBackgroundResource(R.drawable.homefragment_title_empty_left);
			
			tv_msg_fragment.setTextColor(getActivity().getResources().getColor(R.color.color_white));
			tv_msg_fragment.setBackgroundResource(R.drawable.homefragment_title_right);
		}
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.tv_not_msgnotfragment:			
			mCurrentPager = 0;
			setCurrentView(0);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tv_msg_msgnotfragment:
			mCurrentPager = 1;
			setCurrentView(1);
			mViewPager.setCurrentItem(1);
			break;
		}
	}
	
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
			super(fm);

			// The list is held by reference, so the pages are exactly the entries initView added.
			fragmentsList = fragments;

		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentsList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}
		
	}

	/** 定时刷新信息和通知 */
	public class MSGNOTTimeTask extends TimerTask {
		@Override
		public void run() {
			// Posting through mHandler moves the refresh off the Timer's background thread onto
			// the thread whose looper the handler was created with.
			Message msg = mHandler.obtainMessage();
			msg.what = 10017;
			mHandler.sendMessage(msg);
		}
	}
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 信息和通知
			case 10017:
				// The null checks cover a tick that arrives before initView has created the pages.
				if(mNoticeFragment != null){
	        		
	        		mNoticeFragment.getFirstPageContent();
	        	}
				if(mMessageRecieveFragment != null){
					
					mMessageRecieveFragment.timingMsg();
			}
				break;	
				
			}
		};
	};
}
