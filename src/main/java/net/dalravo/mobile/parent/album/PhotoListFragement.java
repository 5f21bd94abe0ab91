/*
 * Shows one album's photos as a list of day groups, each group a grid of thumbnails, with
 * pull-down reload, pull-up load-more, and a selection mode whose bottom bar moves, copies or
 * deletes the chosen photos. The hosting PhotoList activity supplies the views, which are looked
 * up on it rather than on this fragment's own view. Every load replaces photolist, rebuilds the
 * fileKeyBoolean selection grid to the new shape and installs a fresh PhotolistAdapter. The grid
 * adapters write taps into fileKeyBoolean, and initSelectPhoto turns it into the comma-joined
 * filekeys sent to the delete call or to the move/copy screen. Any result returning under
 * PHOTOLIST_MOVE_COPE_UPLOAD triggers a reload.
 */
package net.dalravo.mobile.parent.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase.Mode;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.myself.IntegralUtil;
import net.dalravo.mobile.parent.bean.DeletePhotoData;
import net.dalravo.mobile.parent.bean.PhotoListData;
import net.dalravo.mobile.parent.bean.PhotoListData.DayData;
import net.dalravo.mobile.parent.bean.PhotoListData.DayData.SinglePhotoData;
import net.dalravo.mobile.parent.service.BBCAPI;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.ui.protal.AddPictureActivity;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

/**
 * Fragment that also acts as the click listener for the bottom bar's move/copy and delete areas,
 * told apart by view id in onClick.
 */
public class PhotoListFragement extends BaseFragment implements OnClickListener{
	MyApplication application;
	/**
	 * The host activity, cast once in onCreateView; used for view lookups, the action bar title
	 * and init() after a delete.
	 */
	PhotoList my;
	/**
	 * Latest loaded album page, replaced wholesale on each load; both adapters read it directly
	 * rather than the list passed to them.
	 */
	private PhotoListData photolist ;
	private PhotolistAdapter photolistAdapter;
    private IntegralUtil integralUtil;
	private BBCAPI api;
    /**
     * Selected file keys as an array, rebuilt by each initSelectPhoto call.
     */
    private String[] filekey;
	private LinearLayout bottomLinearLaout;
	
	protected PullToRefreshScrollView mRefreshView;
	protected MyListView  mListView;
	protected ProgressBar mProgressBar;
	protected ImageView   mNoContentRefreshImageView;
	
	private boolean isLoading ;
	private RelativeLayout moveRelativeLayout;
	private RelativeLayout deleteRelativeLayout;
	protected LinearLayout mrefresh;
	protected LinearLayout mProgressBarLinela;
	private static final String UmengPage = "图片列表： PhotoListFragement";
	private TextView moveTextView;
	Button parent_addphotobutton;
	View splite_parent_addphotobutton;
	private String parentId;
	private String memberId;
	
	/**
	 * Request code shared by the upload screen and the move/copy screen; onActivityResult reloads
	 * for it.
	 */
	public static final int PHOTOLIST_MOVE_COPE_UPLOAD = 2000;
	int albumid;
	/**
	 * Comma-joined keys of the selected photos, written by initSelectPhoto and read by the delete
	 * task and the move/copy extras.
	 */
	private String filekeys="";
    /**
     * Page index passed to every fetch; nothing in this fragment changes it from 1.
     */
    int page=1;//图册信息列表页码
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		// The cast means this fragment can only be hosted by a PhotoList activity.
		my=(PhotoList) getActivity();
 	    api = new BBCAPI(getActivity());
 	  
		Bundle bundle = getArguments();
		// Without arguments albumtype stays null and the albumtype.equals checks in onViewCreated
		// would throw, so callers are expected to pass these keys.
		if(bundle != null) {
			 albumid = bundle.getInt("albumid");
			 personId = bundle.getInt("PersonID");
			 albumname = bundle.getString("albumname");
			 albumtype = bundle.getString("albumtype");
			 parentId = bundle.getString("parentId");
			 memberId = bundle.getString("memberId");
		}
        return inflater.inflate(R.layout.parent_photolist, container, false);
    }
	
	 /**
	  *页面统计
	  */
	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}
	
	/**
	 * Wires views, sets the title and add-button visibility by album type, registers listeners and
	 * starts the first load; it relies on onCreateView having read albumtype and albumname.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		parent_addphotobutton = (Button) my.findViewById(R.id.parent_addphotobutton);
		splite_parent_addphotobutton = my.findViewById(R.id.splite_parent_addphotobutton);
		
		mProgressBarLinela = (LinearLayout) getActivity().findViewById(R.id.parent_photolist_load_linela);
		mrefresh = (LinearLayout) getActivity().findViewById(R.id.parent_photolist_refresh_layout);
		mProgressBar = (ProgressBar)getActivity().findViewById(R.id.parent_photolist_loading);
		mListView=(MyListView) getActivity().findViewById(R.id.parent_photolist_listview);
		mRefreshView = (PullToRefreshScrollView)getActivity().findViewById(R.id.parent_photolist_listview_refreshview);
		mNoContentRefreshImageView=(ImageView)getActivity().findViewById(R.id.parent_photolist_refresh_imageview);

		bottomLinearLaout=(LinearLayout)getActivity().findViewById(R.id.parent_photolist_bottom_linearLayout);
		moveRelativeLayout=(RelativeLayout)getActivity().findViewById(R.id.parent_photolist_bottom_rl_move);
		deleteRelativeLayout=(RelativeLayout)getActivity().findViewById(R.id.parent_photolist_bottom_rl_delete);
		moveTextView=(TextView)getActivity().findViewById(R.id.parent_photolist_bottom_move_tv);
		moveRelativeLayout.setOnClickListener(this);
		deleteRelativeLayout.setOnClickListener(this);
		
		// Mode.BOTH enables both gestures: pull-down reloads through executeTask, pull-up grows
		// the page through doLoadMore.
		mRefreshView.setMode(Mode.BOTH);
		my.getmActionBar().setTitle(albumname);
		if(albumtype.equals("个人相册")){
			parent_addphotobutton.setVisibility(View.VISIBLE);
		}else{
			parent_addphotobutton.setVisibility(View.GONE);
		}
		application=(MyApplication) getActivity().getApplication();
		integralUtil = new IntegralUtil(application);
		// Opening a "班级相册" album fires point action 12 for the user's garden, falling back to id 0
		// when the login info has none; Integer.valueOf throws on a non-numeric id.
		if(albumtype.equals("班级相册")){
			if(application.getUser_2().getLoginInfo().getGardenID()!=null){
				executeTaskIntegral(Integer.valueOf(application.getUser_2().getLoginInfo().getGardenID()),12);
		    }else{
		    	executeTaskIntegral(0,12);
		    }
		}
		mRefreshView.setOnRefreshListener(new OnRefreshListener2 <ScrollView>() {	
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {//下拉刷新
		                isLoading = true;
		                executeTask();
						UmengAnalytics.onEvent(getActivity(), "PhotoListRefresh");
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {//上拉刷新
                  isLoading = true;
		          doLoadMore();
				UmengAnalytics.onEvent(getActivity(), "PhotoListLoadMore");
			} 	
			});
		// Tapping the empty-state image hides the list, shows the progress layout and retries the
		// same load.
		mNoContentRefreshImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mListView.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mProgressBarLinela.setVisibility(View.VISIBLE);
				mrefresh.setVisibility(View.GONE);
				executeTask();
			}
		});
		executeTask();
		
         
	}
	
    /**
     * 增加或者减少积分
     * @param gardenid	园所ID
     * @param actionType 积分动作类型
     */
	public void executeTaskIntegral(int gardenid, int actionType) {
		  int IntegralID=gardenid;
		    int IntegralActionID=actionType;
		new SafeAsyncTask<PointRuleBean>() {
			@Override
			protected void onPreExecute() throws Exception {
			}
			@Override
			public PointRuleBean call() throws Exception {		
				  return integralUtil.OperPoint(IntegralID, IntegralActionID);
			    
				
			}

			@Override
			protected void onSuccess(PointRuleBean pointRuleBean) throws Exception {
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);			
			}
		}.execute();
	}
	
	/**
	 * 底部话出现
	 */
	public void showBottom(){
		parent_addphotobutton.setVisibility(View.GONE);
		splite_parent_addphotobutton.setVisibility(View.GONE);
		bottomLinearLaout.setVisibility(View.VISIBLE);
		if(albumtype.equals("个人相册")){
			moveRelativeLayout.setVisibility(View.VISIBLE);
			deleteRelativeLayout.setVisibility(View.VISIBLE);
		}else{
			moveTextView.setText("复制到");
			moveRelativeLayout.setVisibility(View.VISIBLE);
		}
		// A new grid clears any earlier selection: one row per day group, one column per photo in
		// that group.
		fileKeyBoolean=new boolean[photolist.getDatas().size()][];
		for(int i=0;i<photolist.getDatas().size();i++){
			fileKeyBoolean[i]=new boolean[photolist.datas.get(i).getDatas().size()];
		}
		photolistAdapter = new PhotolistAdapter(photolist.datas, getActivity(),true); 
		mListView.setAdapter(photolistAdapter);		
	}
	
	/**
	 * 底部话消失
	 */
	public void showBottomDismiss(){
		parent_addphotobutton.setVisibility(albumtype.equals("个人相册")?View.VISIBLE:View.GONE);
		splite_parent_addphotobutton.setVisibility(View.VISIBLE);
		bottomLinearLaout.setVisibility(View.GONE);
		if(albumtype.equals("个人相册")){
			moveRelativeLayout.setVisibility(View.GONE);
			deleteRelativeLayout.setVisibility(View.GONE);
		}else{
			moveTextView.setText("复制到");
			moveRelativeLayout.setVisibility(View.GONE);
		}
		photolistAdapter = new PhotolistAdapter(photolist.datas, getActivity(),false); 
		mListView.setAdapter(photolistAdapter);
	}
	
	/**
	 * Reloads the album with page size 5, replacing whatever doLoadMore had grown the list to. On
	 * success the list view becomes visible, the selection grid and adapter are rebuilt and the
	 * pull-to-refresh spinner is stopped. On failure the retry layout is shown instead.
	 */
	private void executeTask() {
		isLoading = true;
		new SafeAsyncTask<PhotoListData>() {
			@Override
			protected void onPreExecute() throws Exception {	
			}	
			@Override
			public PhotoListData call() throws Exception {
				PhotoListData list=api.GetPhotoByAlbumid(albumid,page,5);	
				return list;
			}

			@Override
			protected void onSuccess(PhotoListData photolist) throws Exception {
				if(albumtype.equals("班级相册")){
					parent_addphotobutton.setVisibility(View.GONE);
					splite_parent_addphotobutton.setVisibility(View.GONE);	
				}
				PhotoListFragement.this.photolist = photolist;
				mListView.setVisibility(View.VISIBLE);
				mRefreshView.setVisibility(View.VISIBLE);				
				mProgressBarLinela.setVisibility(View.GONE);
				mrefresh.setVisibility(View.GONE);
				fileKeyBoolean=new boolean[photolist.getDatas().size()][];
				for(int i=0;i<photolist.getDatas().size();i++){
					fileKeyBoolean[i]=new boolean[photolist.datas.get(i).getDatas().size()];
				}
				// The adapter shows non-selection mode, so any load exits selection mode visually.
				photolistAdapter = new PhotolistAdapter(PhotoListFragement.this.photolist.datas, getActivity(),false); 
				mListView.setAdapter(photolistAdapter);	
				onRefreshSuccess();
				// The add-button listener is set only after a successful load, so the button does
				// nothing before then; it opens AddPictureActivity for this album and reloads on
				// return via the shared request code.
				parent_addphotobutton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in=new Intent(getActivity(),AddPictureActivity.class);
						Bundle b=new Bundle();
						b.putBoolean("judgeSelfAlbumAdd", true);
						b.putString("albumname", albumname);
						b.putInt("personId", personId);
						b.putInt("albumid", albumid);
						b.putInt("timeJudge",3);
						b.putString("memberId", memberId);
						in.putExtras(b);
						startActivityForResult(in, PHOTOLIST_MOVE_COPE_UPLOAD);
					}
				});

			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				LogHelper.i("PhotoListFragement","error");
				mListView.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);				
				mProgressBarLinela.setVisibility(View.GONE);
				mrefresh.setVisibility(View.VISIBLE);
			    // The spinner is stopped on failure too, otherwise a pull gesture would stay in
			    // its refreshing state.
			    onRefreshSuccess();
				
			}
		}.execute();
	}
	int personId;
	String albumtype;//相册类型
	String albumname;//相册名称
	/**
	 * Deletes the photos listed in filekeys, which onClick fills through initSelectPhoto just
	 * before calling this. parentId must be a numeric string for Integer.valueOf. On a true server
	 * result it shows a toast, asks the activity to re-init, hides the add button and reloads with
	 * executeTask.
	 */
	private void executeTask1() {
		new SafeAsyncTask<DeletePhotoData>() {
			@Override
			protected void onPreExecute() throws Exception {	
			}	
			@Override
			public DeletePhotoData call() throws Exception {
				DeletePhotoData list=api.deletePhoto(filekeys,Integer.valueOf(parentId));	
				return list;
			}

			@Override
			protected void onSuccess(DeletePhotoData deletePhotoData) throws Exception {
				if(deletePhotoData.getCommonreturn().isBoolvalue()){
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "删除照片成功", Toast.LENGTH_SHORT).show();
					}
					((PhotoList)getActivity()).init();
					parent_addphotobutton.setVisibility(View.GONE);
					splite_parent_addphotobutton.setVisibility(View.GONE);
					executeTask();
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				LogHelper.i("PhotoListFragement","error");
				mListView.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);				
				mProgressBarLinela.setVisibility(View.GONE);
				mrefresh.setVisibility(View.VISIBLE);
			}
		}.execute();
	}
	/**
	 * Grows by Onlysize on every pull-up and is never reset here, so load-more keeps widening even
	 * after a pull-down reload went back to 5.
	 */
	private int pagesize = 5;//页面大小	
	private int Onlysize = 5;//每页数量
	/**
	 * Load-more refetches the same page with a larger size instead of appending: starting at 5,
	 * the first pull-up asks for 10 items, the second for 15, and the reply replaces photolist
	 * entirely.
	 */
	public void doLoadMore() {
		
		isLoading = true;
		new SafeAsyncTask<PhotoListData>() {
			@Override
			public PhotoListData call() throws Exception {
				
				pagesize=pagesize+Onlysize;
			    return api.GetPhotoByAlbumid(albumid,page,pagesize);
						
				
			}

			@Override
			protected void onSuccess(PhotoListData userAlbums) throws Exception {
				super.onSuccess(userAlbums);

				photolist =  userAlbums;
				
				fileKeyBoolean=new boolean[photolist.getDatas().size()][];
				for(int i=0;i<photolist.getDatas().size();i++){
					fileKeyBoolean[i]=new boolean[photolist.datas.get(i).getDatas().size()];
				}
				photolistAdapter = new PhotolistAdapter(photolist.datas, getActivity(),false); 

				mListView.setAdapter(photolistAdapter);
				
			}

			// onFinally stops the spinner whether the fetch succeeded or failed.
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				onRefreshSuccess();
			}
		}.execute();
	}
	/**
	 * Clears the loading flag and ends the pull-to-refresh animation only when one is in progress.
	 */
	public void onRefreshSuccess() {
		isLoading = false;

		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
	}
	 /**
	  * Outer list adapter: one row per day group, showing the date and a nested grid. The
	  * constructor's list is not stored, so counts and rows always come from the current photolist
	  * field.
	  */
	 public class PhotolistAdapter extends BaseAdapter{
			private LayoutInflater inflater;
			/**
			 * True while in selection mode; passed down to every nested grid adapter.
			 */
			private boolean state;
			public PhotolistAdapter(ArrayList<DayData> photoAlbumList,Context context,boolean state) {
				inflater = LayoutInflater.from(context);
				this.state=state;
			}

			@Override
			public int getCount() {
				return photolist.datas.size();
			}

			@Override
			public Object getItem(int position) {
				return photolist.datas.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			
			public class ItemHolder{  	
				public TextView title;
				public MyGridView gv;
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final ItemHolder holder;
				if(convertView == null){
					convertView = inflater.inflate(R.layout.list_parent_photolist, parent, false);
					holder = new ItemHolder();
					convertView.setTag(holder);
				}else{
					holder = (ItemHolder) convertView.getTag();
				}


				// Views are looked up again on every bind, so the holder saves no lookups but
				// still carries the recycled row's views.
				holder.title = (TextView) convertView.findViewById(R.id.tv_parent_photoday);
				holder.gv = (MyGridView) convertView.findViewById(R.id.parent_gv_photolist);
				holder.title.setText(photolist.datas.get(position).getIndate());
				
				// A new grid adapter per bind, given this row's index so grid taps can address
				// fileKeyBoolean[row][column].
				DaylistAdapter daylistadapter=new DaylistAdapter(photolist.datas.get(position).getDatas(), getActivity(),state,position);
				holder.gv.setAdapter(daylistadapter); 
			
				
				return convertView;
			}	
	    }
	 /**
	  * Grid adapter for one day's photos. In selection mode a tap toggles the check mark and the
	  * matching fileKeyBoolean cell; otherwise a tap opens the viewer for that day's photos
	  * starting at the tapped one.
	  */
	 public class DaylistAdapter extends BaseAdapter{
			private LayoutInflater inflater;
			private boolean state;
			/**
			 * Row index of the day group in photolist, the first index into fileKeyBoolean.
			 */
			private int parentPosition;
			private ArrayList<SinglePhotoData>  singlePhotoDatas;
			
			public DaylistAdapter(ArrayList<SinglePhotoData> singlePhotoDatas,Context context,boolean state,int parentPosition) {
				inflater = LayoutInflater.from(context);
				this.singlePhotoDatas = singlePhotoDatas;
				this.state=state;
				this.parentPosition=parentPosition;
			}

			@Override
			public int getCount() {
				return singlePhotoDatas.size();
			}

			@Override
			public Object getItem(int position) {
				return singlePhotoDatas.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			
            public ArrayList<SinglePhotoData> getPhotoList(){
            	return this.singlePhotoDatas;
            }
			public class ItemHolder{  
				public ImageView img;
				public ImageView imgSelect;
			}
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final ItemHolder holder;
				if(convertView == null){
					convertView = inflater.inflate(R.layout.list_parent_singlephoto, parent, false);
					holder = new ItemHolder();
					convertView.setTag(holder);
				}else{
					holder = (ItemHolder) convertView.getTag();
				}

				holder.img = (ImageView) convertView.findViewById(R.id.parent_showsinglephoto);
				holder.imgSelect=(ImageView)convertView.findViewById(R.id.selected_image_id);
				// Thumbnails load asynchronously through the shared ImageLoader instance.
				ImageLoader.getInstance().displayImage(singlePhotoDatas.get(position).getThumburl(), holder.img, ImageViewOptions.getSamplePicOptions());
				
				if(state==true){
					holder.imgSelect.setVisibility(View.VISIBLE);
					// Each bound cell also sets the bottom bar's visibility, keeping it in step
					// with the mode of the adapter being drawn.
					bottomLinearLaout.setVisibility(View.VISIBLE);
					final ItemHolder holder1=holder;
					holder.img.setOnClickListener(new OnClickListener() {

						// The toggle flag lives in the listener, which is created fresh on each
						// bind with true, so the first tap after a bind always marks the photo
						// selected.
						boolean select=true;
						@SuppressLint("NewApi")
						@Override
						public void onClick(View view) {
							if(select==true){
								holder1.imgSelect.setImageResource(R.drawable.photo_select);
								fileKeyBoolean[parentPosition][position]=true;
								select=false;
							}else{
								holder1.imgSelect.setImageResource(R.drawable.photo_not_select);
								fileKeyBoolean[parentPosition][position]=false;
								select=true;
							}	
					}
			     });
				}else{
					holder.img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// Passes only this day group's photos and the tapped index, so the
							// viewer pages within that day.
							ArrayList<SinglePhotoData> photolist = getPhotoList();
							Intent intent = new Intent();
				            intent.setClass(getActivity(), ViewPhotoActivity.class);
				            
				            Bundle bundle = new Bundle();
				            bundle.putSerializable("transfer_parent_photolist",photolist);
				            bundle.putInt("transfer_parent_photoindex", position);
				            intent.putExtras(bundle);
				            startActivity(intent);
						}
					});
	
					holder.imgSelect.setVisibility(View.GONE);
					bottomLinearLaout.setVisibility(View.GONE);
				}
				return convertView;
			}		
	    }
	 
	/**
	 * Selection state indexed [day group][photo], shaped to match photolist and recreated on every
	 * load and on entering selection mode; null until the first load succeeds.
	 */
	private boolean[][] fileKeyBoolean=null;
	@Override
	public void onClick(View v) {
		switch(v.getId()){		
		case R.id.parent_photolist_bottom_rl_move:
			String s=initSelectPhoto();	
			Bundle b = new Bundle();
			// The label decides the operation: showBottom sets "复制到" for non-personal albums, so
			// any other text leads to a "复制" request instead of "移动".
			if(moveTextView.getText().toString().trim().equals("移动到")){
				if(s.equals("")){
					if(getActivity()!=null){
						Toast.makeText(getActivity(), "至少选择一张照片", Toast.LENGTH_SHORT).show();
					}
				}else{
					Intent in=new Intent(getActivity(),SelectPhotoActivity_.class);				
					b.putInt("albumid",albumid);
					// The extras read the filekeys field, which initSelectPhoto has just refreshed
					// to the same value as s.
					b.putString("filekeys",filekeys);
					b.putString("type","移动");
					in.putExtras(b);
					startActivityForResult(in,PHOTOLIST_MOVE_COPE_UPLOAD);	
					}
			}else{
				if(s.equals("")){
					if(getActivity()!=null){
						Toast.makeText(getActivity(), "至少选择一张照片", Toast.LENGTH_SHORT).show();
					}
				}else{		
					Intent in=new Intent(getActivity(),SelectPhotoActivity_.class);				
					b.putInt("albumid",albumid);
					b.putString("filekeys",filekeys);
					b.putString("type","复制");
					in.putExtras(b);
					startActivityForResult(in,PHOTOLIST_MOVE_COPE_UPLOAD);	
				}
			}
			break;
		case R.id.parent_photolist_bottom_rl_delete:
			String s1=initSelectPhoto();
			if(s1.equals("")){
				if(getActivity()!=null){
					Toast.makeText(getActivity(), "至少选择一张照片", Toast.LENGTH_SHORT).show();
				}
			}else{
				executeTask1();	
			}		
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case PHOTOLIST_MOVE_COPE_UPLOAD: 
			executeTask();
			break;
		}	
	}
	
	/**
	 * 得到选中图片的filekeys
	 */
	private String initSelectPhoto() {
		ArrayList<String> filekey_list = new ArrayList<String>();
		for(int i=0;i<fileKeyBoolean.length;i++){
			for(int j=0;j<fileKeyBoolean[i].length;j++){
				if(fileKeyBoolean[i][j]&&fileKeyBoolean!=null){
					filekey_list.add(photolist.getDatas().get(i).getDatas().get(j).getFilekey());
				}
			}
		}

		filekey=new String[filekey_list.size()];
		filekey=filekey_list.toArray(filekey);
	    filekeys="";
		for(int j =0; j<filekey.length; j++){	
			// The last key gets no trailing comma.
			if(j==filekey.length-1){
				filekeys+=filekey[j];		
			}else{
				filekeys+=filekey[j] + ","; 
			}
		
		}
		return filekeys;	
	}
	
}
