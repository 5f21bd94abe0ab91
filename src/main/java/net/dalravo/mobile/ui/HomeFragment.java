/*
 * Home screen fragment that inflates the home layout and sizes the banner and recommendation
 * images to the screen width. It fills the module grid through HomeModelAdapter and shows the
 * kindergarten name and, for teacher and student accounts, the class name. Views are bound in
 * onViewCreated before onActivityCreated writes text into them. When mShowGrowf is set and the
 * application has no token, a background thread asks ApiService for one, and mHandler passes the
 * reply to TabFind.setToken.
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.HomeModelAdapter;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.TabFind;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;

/**
 * 首页
 */
public class HomeFragment extends Fragment{

	private MyApplication application ;
	private ActionBar mActionBar;
	
	private ImageView mHomeBg;//幼儿园班级名称show图片显示
	private TextView mGardenName;//幼儿园名称
	private TextView mClassName;//班级名称
	private CircleImageBorderView mGardenAvatar ;
	
	//gridview model status item
	private MyGridView mGridview;//model显示
	private HomeModelAdapter mHomeModelAdapter;//modelAdapter
	
	private ImageView mRecommendImg;//app推荐
	
	//核心数据 是否显示成长档案，默认隐藏  
	private boolean mShowGrowf = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, before onViewCreated, because initView passes it to HomeModelAdapter.
		application = (MyApplication) getActivity().getApplication();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//幼儿园名称
		mGardenName.setText(application.getUser_2().getLoginInfo().getGardenName());
		// Only teacher and student accounts set and show the class name.
		if (Role.TEACHER.equals(application.getAccountRole())||Role.STUDENT.equals(application.getAccountRole())) {
			mClassName.setText(application.getUser_2().getLoginInfo().getClassName());
			mClassName.setVisibility(View.VISIBLE);
		}
		
		//判断是否显示成长档案  进行获取token
		if(mShowGrowf && TextUtils.isEmpty(application.getToken())){
			getToken(application.getUser_2().getLoginInfo().getUserName(), mHandler, 1005);
		}
		
	}

	
	/**
	 * 1.actionbar 
	 * 2.幼儿园展示图片 班级名称 
	 * 3.  功能 --grid展示
	 * 4.底部app推荐 
	 */
	private void initView(View view) {
		
		mActionBar = (ActionBar) view.findViewById(R.id.action_bar);
		// The back action's performAction is empty, so tapping it does nothing.
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(getActivity()) {
			@Override
			public void performAction(View view) {
			}
		});
		
		//幼儿园名称 班级名称
		mHomeBg = (ImageView)view.findViewById(R.id.home_bg_img);
		//根据屏幕宽度 计算显示图片区域
		int imgWidth = Utils.getScreenWidth(getActivity());
		// Keeps a 641:300 ratio with integer division, e.g. width 1080 gives 324000 / 641 = 505.
		int imgHeight = imgWidth * 300 / 641;
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
		mHomeBg.setLayoutParams(mParams);
		
		//幼儿园名称 图标 班级名称
		mGardenName = (TextView)view.findViewById(R.id.home_garden_name_text);
		mClassName = (TextView)view.findViewById(R.id.home_class_name_text);
		mGardenAvatar = (CircleImageBorderView)view.findViewById(R.id.home_garden_avatar);
		
		//功能列表展示
		mGridview = (MyGridView)view.findViewById(R.id.home_model_gridview);
		mHomeModelAdapter = new HomeModelAdapter(getActivity(), application);
		mGridview.setAdapter(mHomeModelAdapter);
		
		//底部app推荐 图片 适应比例
		mRecommendImg = (ImageView)view.findViewById(R.id.recommend_img);
		// Same width with a 641:180 ratio, e.g. 1080 gives 194400 / 641 = 303.
		int imgRecommendHeight = imgWidth * 180 / 641;
		LinearLayout.LayoutParams mRecommendParams = new LinearLayout.LayoutParams(imgWidth, imgRecommendHeight);
		mRecommendImg.setLayoutParams(mRecommendParams);
		
	}

	/**
	 * 获取token
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Stops the progress dialog for every message, whatever its what code.
			CustomProgressDialog.stopProgressDialog();
			switch (msg.what) {
			// token
			case 1005:
				TabFind.setToken(msg, application);
				break;
			}
		}
	};
	
	/**
	 * Runs ApiService.getToken off the calling thread; request becomes the what code mHandler
	 * switches on, 1005 here.
	 */
	private void getToken(final String userName, final Handler mHandler,final int request) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				ApiService.getToken(userName, mHandler, request);
			}

		}.start();
	}
	
}
