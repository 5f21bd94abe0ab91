/*
 * Binds a mixed class-circle feed to a list, picking one of three row layouts per entry by its
 * type: user posts with images or video, likes, comments, delete and share; notice-like items that
 * expand to content fetched on demand; and growth entries that open a footprint screen. Rows are
 * inflated anew on every getView, so per-entry state lives in SparseArrays keyed by entry id
 * (expanded flags, fetched content, grid adapters, comment adapters) and is reapplied whenever a
 * row is rebuilt. Like, delete, mark-read, fetch and comment each send an HttpUtils_2 GET request.
 * Their callbacks read the "commonreturn"/"boolvalue" flag, update the entry in datas and the
 * row's views, and stop the shared progress dialog. Sending a comment goes through the shared
 * input bar wired in the constructor, and it targets mPosition, which a post's comment icon sets
 * before the bar is shown.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.myself.IntegralUtil;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.ui.student.GrowFootprintAcitvity_;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogContactService;
import net.dalravo.mobile.widget.ShareDialog;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.ShareUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter positions map one-to-one onto datas; getItem and getItemId both return the position
 * itself, so getItem never yields the entry bean.
 */
public class FriendCircleAdapter extends BaseAdapter{

	private MyApplication application;
	private Context context;
	/**
	 * Screen metrics: heightPixels positions the commented row above the input bar, and the
	 * metrics are also handed to the child grid adapters.
	 */
	private DisplayMetrics dm;
	/**
	 * Entries shown by the adapter; addBean appends to this list, deleteWeChat removes from it,
	 * and request callbacks change entries in place so rebuilt rows show the new like, read or
	 * count state.
	 */
	private ArrayList<FriendCircleBean.FriendCircleInfoBean> datas;
	// 评论列表适配器集合
	private SparseArray<FriendCircleDynamicListviewAdapter> dynamicMap= new SparseArray<FriendCircleDynamicListviewAdapter>();
	/**
	 * Scratch reference to the comment adapter most recently bound in initTalk; the per-entry
	 * copies that persist are the ones in dynamicMap.
	 */
	private FriendCircleDynamicListviewAdapter friendCircleDynamicListviewAdapter;
	/**
	 * Created in the comment success callback only to serve as the outer instance needed to
	 * construct the inner CommentInfo classes.
	 */
	private FriendCircleBean friendCircleBean;
	
	//展开状态集合
	private SparseBooleanArray flodMap= new SparseBooleanArray();
	//展开内容适配器集合
	private SparseArray<WeChatContentGridviewAdapter> FlodAdapterMap=new SparseArray<WeChatContentGridviewAdapter>();
	//展开内容json集合
	private SparseArray<WeChatContentBean> FlodBeanMap=new SparseArray<WeChatContentBean>();
	
	/**
	 * Image count of the post row being built, set by judgeGridviewNum and read later in the same
	 * initTalk call to decide whether an image adapter is attached.
	 */
	private int gridImageSize;
	/**
	 * Position of the post whose comment icon was tapped last; the send button wired in the
	 * constructor reads it, so it must be set before a comment is sent.
	 */
	private int mPosition;
	/**
	 * Shared comment input bar, shown by a post's comment icon and hidden by the back key on the
	 * edit field.
	 */
	private RelativeLayout commentsRl;
	private EditText commentEt;
	private FriendCircleFragment.OnArticleSelectedListener mListener;
	/**
	 * Bottom bar that is hidden while the comment bar is shown.
	 */
	private LinearLayout bottonLl;
    /**
     * Parent pull-to-refresh list, used to scroll the commented row into view; it must be supplied
     * through setMyListView before any comment icon is tapped, because that handler dereferences
     * it.
     */
    private PullToRefreshListView myParentListView;
    /**
     * Reports point actions for likes and comments through executeTaskIntegral.
     */
    private IntegralUtil integralUtil;
    
	public PullToRefreshListView getMyListView() {
		return myParentListView;
	}

	/**
	 * Needed before comments can be started, since the comment icon handler scrolls this list.
	 */
	public void setMyListView(PullToRefreshListView myListView) {
		this.myParentListView = myListView;
	}
	
	/**
	 * Keeps references to the shared comment bar views and wires their listeners once, so every
	 * post row shares one input field and send button.
	 */
	public FriendCircleAdapter(Context context, DisplayMetrics dm,
			MyApplication application,FriendCircleBean bean,RelativeLayout commentsRl,final EditText commentEt,
			TextView commentsSend,LinearLayout bottonLl,FriendCircleFragment.OnArticleSelectedListener mListener){
		this.context=context;
		this.dm=dm;
		this.application=application;
		this.commentsRl=commentsRl;
		this.commentEt=commentEt;
		this.bottonLl=bottonLl;
		this.mListener=mListener;
		// The adapter works on the list returned by the bean, and every later change goes through
		// datas.
		datas=bean.getDatas();
		
		integralUtil=new IntegralUtil(application);
		
		// The back key only hides the comment bar; returning false lets the key event continue to
		// its default handling as well.
		commentEt.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// A repeat count of 0 restricts this to the first press, so holding the key does
				// not re-run it.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
					commentsRl.setVisibility(View.GONE);
				}
				return false;
			}
		});
		commentsSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Text that is empty or only whitespace is rejected with a toast; otherwise the
				// trimmed text is sent.
				if(commentEt.getText().toString().trim().equals("")){
					Toast.makeText(context, "评论失败,评论不能为空", Toast.LENGTH_SHORT).show();
				}
				else{
					// The comment is addressed to the author (uid and utype) of the post at
					// mPosition, and parentCommentId is always 0 from this button.
					doCommentWeChat(datas.get(mPosition).getWeChat_Uid(),
							datas.get(mPosition).getWeChat_Utype(),
							datas.get(mPosition).getWeChat_Id(), 0,
							commentEt.getText().toString().trim());
				}
				
			}
		});
		
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	/**
	 * Appends a further page of entries without notifying the list; the caller has to call
	 * notifyDataSetChanged afterwards.
	 */
	public void addBean(FriendCircleBean circleBean){
		datas.addAll(circleBean.getDatas());
	}

    
	/**
	 * switchType maps the entry to a builder. convertView is never reused (initGrowth receives it
	 * but inflates anyway), so all per-entry display state has to come from datas and the id-keyed
	 * maps.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View childView = null;
		// switchType only returns 1, 2 or 3, so one of the three cases always assigns childView.
		int type = switchType(position);
		switch (type) {
		case 1:
			childView = initTalk(position, parent);
			break;
		case 2:
			childView = initOther(position, parent);
			break;
		case 3:
			childView = initGrowth(position, convertView,parent);
			break;
		}
		return childView;
	}
          
	/**
	 * Builds a growth row that shows the date part of the creation time and the content text;
	 * tapping it opens the growth footprint screen.
	 */
	private View initGrowth(int position,View convertView,ViewGroup parent){
		View view=LayoutInflater.from(context).inflate(R.layout.friend_circle_growth,null);
		LinearLayout relativeLayout=(LinearLayout)view.findViewById(R.id.friend_circle_growth_rl2);
		TextView growthInfo=(TextView)view.findViewById(R.id.friend_circle_growth_info);
		TextView growthDate1=(TextView)view.findViewById(R.id.friend_circle_growth_date);
		
		// The creation time is expected to contain a space, and only the text before the first
		// space (a[0]) is shown as the date; a value without a space makes a[1] throw.
		String[] a = datas.get(position).getWeChat_CreateTime().split(" ");
		growthDate1.setText(a[0]);
		a[1].split(":");
		datas.get(position).getWeChat_Content().split("：");
		growthInfo.setText(datas.get(position).getWeChat_Content()+" ");
		
		relativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The footprint screen opens only when a class is set on the application;
				// otherwise a toast asks the user to choose the child's kindergarten.
				if(application.getClassId()!=null){
					Intent intent=new Intent(context,GrowFootprintAcitvity_.class);
					context.startActivity(intent);
				}
				else{
					ToastFactory.showToast(context, "请为孩子选择相应幼儿园");
				}
			}
		});
		
		return view;
		
	}
	
	/**
	 * Builds a notice-like row that toggles between a collapsed summary and an expanded panel. The
	 * expanded panel holds the full text and a grid that are fetched once and then cached by entry
	 * id.
	 */
	private View initOther(int position, ViewGroup parent) {
		View childView = LayoutInflater.from(context).inflate(
				R.layout.friend_circle_close, parent, false);
		
		MyGridView otherGridview = (MyGridView) childView
				.findViewById(R.id.friend_circle_close_gridview);
		
		final TextView otherContent = (TextView) childView
				.findViewById(R.id.friend_circle_close_content);
		TextView otherTime = (TextView) childView
				.findViewById(R.id.friend_circle_close_time);
		final TextView otherDate1 = (TextView) childView
				.findViewById(R.id.friend_circle_close_date);
		final TextView otherDate2 = (TextView) childView
				.findViewById(R.id.friend_circle_close_date_2);
		TextView otherInfo = (TextView) childView
				.findViewById(R.id.friend_circle_close_info);
		TextView otherFlodTv=(TextView) childView
				.findViewById(R.id.friend_circle_close_flod_tv);
		final ImageView redImg=(ImageView)childView
				.findViewById(R.id.friend_circle_close_red);
		final LinearLayout otherRelativeLayoutInfo=(LinearLayout)childView
				.findViewById(R.id.friend_circle_close_rl2);
		final RelativeLayout otherRelativeLayoutFlod=(RelativeLayout)childView
				.findViewById(R.id.friend_circle_close_rl_flod);
		// With a creation time like "D 08:15:30", a[0] is "D" for both date views, and b becomes
		// ["08","15","30"], so the time shows "08:15".
		String[] a = datas.get(position).getWeChat_CreateTime().split(" ");
		otherDate1.setText(a[0]);
		otherDate2.setText(a[0]);
		String[] b = a[1].split(":");
		otherTime.setText(b[0] + ":" + b[1]);
		otherInfo.setText(datas.get(position).getWeChat_Content());
		// The red unread dot is visible only for a ClassNotice or GardenNotice that has not been
		// read; every other type hides it.
		if(datas.get(position).isWeChat_NoticeRead()==true || 
				!(datas.get(position).getWeChat_Type().equals("ClassNotice") || 
						datas.get(position).getWeChat_Type().equals("GardenNotice"))){
			redImg.setVisibility(View.GONE);
		}
		else {
			redImg.setVisibility(View.VISIBLE);
		}
		// The background colour pair follows the type: notices yellow, ClassVideo green, Recipe
		// red, anything else blue. The first drawable of each pair is for the collapsed view and
		// the second ("big") for the expanded one.
		if(datas.get(position).getWeChat_Type().equals("ClassNotice")
				|| datas.get(position).getWeChat_Type().equals("GardenNotice")){
			otherRelativeLayoutInfo.setBackgroundResource(R.drawable.msg_bg_yellow);
			otherRelativeLayoutFlod.setBackgroundResource(R.drawable.msg_bg_yellow_big);
		}
		else if(datas.get(position).getWeChat_Type().equals("ClassVideo")){
			otherRelativeLayoutInfo.setBackgroundResource(R.drawable.msg_bg_green);
			otherRelativeLayoutFlod.setBackgroundResource(R.drawable.msg_bg_green_big);
		}
		else if(datas.get(position).getWeChat_Type().equals("Recipe")){
			otherRelativeLayoutInfo.setBackgroundResource(R.drawable.msg_bg_red);
			otherRelativeLayoutFlod.setBackgroundResource(R.drawable.msg_bg_red_big);
		}
		else{
			otherRelativeLayoutInfo.setBackgroundResource(R.drawable.msg_bg_blue);
			otherRelativeLayoutFlod.setBackgroundResource(R.drawable.msg_bg_blue_big);
		}
		
		Log.i("other", "talk" + position);
		// SparseBooleanArray returns false for ids it has never seen, so rows start collapsed. An
		// entry is marked expanded only after its content is in FlodAdapterMap, so the cached
		// adapter and bean can be re-bound here without a new request.
		if(flodMap.get(datas.get(position).getWeChat_Id())==true){
			otherDate1.setVisibility(View.GONE);
			otherDate2.setVisibility(View.VISIBLE);
			otherRelativeLayoutInfo.setVisibility(View.GONE);
			otherRelativeLayoutFlod.setVisibility(View.VISIBLE);
			otherGridview.setVisibility(View.VISIBLE);
			
			if(FlodAdapterMap.get(datas.get(position).getWeChat_Id())!=null){
				WeChatContentBean contentBean=FlodBeanMap.get(datas.get(position).getWeChat_Id());
				
				// ClassVideo entries hide the text view, and their grid shows the video item
				// instead of pictures.
				if(!datas.get(position).getWeChat_Type().equals("ClassVideo")){
					otherContent.setText(contentBean.getWeChatContent());
					int gridImageSize = 0;
					if(contentBean.getImgs()!=null){
						gridImageSize=contentBean.getImgs().size();
					}
					// Columns follow the image count: 0 hides the grid, 1 uses a single column,
					// and 2 or more use three columns (for example, 5 images fill two rows of
					// three).
					if (gridImageSize == 0) {
						otherGridview.setVisibility(View.GONE);
					} else if (gridImageSize == 1) {
						otherGridview.setVisibility(View.VISIBLE);
						otherGridview.setNumColumns(1);
					} else {
						otherGridview.setVisibility(View.VISIBLE);
						otherGridview.setNumColumns(3);
					}
				}
				else{
					otherContent.setVisibility(View.GONE);
				}
				otherGridview.setOnItemClickListener(new OnFlodGridItemClicklistner(contentBean,datas.get(position).getWeChat_Type()));
				otherGridview.setAdapter(FlodAdapterMap.get(datas.get(position).getWeChat_Id()));
			}
		}
		else{
			otherDate1.setVisibility(View.VISIBLE);
			otherDate2.setVisibility(View.GONE);
			otherRelativeLayoutInfo.setVisibility(View.VISIBLE);
			otherRelativeLayoutFlod.setVisibility(View.GONE);
		}
		// Tapping the summary switches the views to the expanded state at once, then fills them
		// from the cache or starts a fetch. It also marks an unread notice as read.
		otherRelativeLayoutInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				otherDate1.setVisibility(View.GONE);
				otherDate2.setVisibility(View.VISIBLE);
				otherRelativeLayoutInfo.setVisibility(View.GONE);
				otherRelativeLayoutFlod.setVisibility(View.VISIBLE);
				if(FlodAdapterMap.get(datas.get(position).getWeChat_Id())!=null){
					otherGridview.setVisibility(View.VISIBLE);
					
					WeChatContentBean contentBean=FlodBeanMap.get(datas.get(position).getWeChat_Id());
					if(!datas.get(position).getWeChat_Type().equals("ClassVideo")){
						int gridImageSize = 0;
						if(contentBean.getImgs()!=null){
							gridImageSize=contentBean.getImgs().size();
						}
						if (gridImageSize == 0) {
							otherGridview.setVisibility(View.GONE);
						} else if (gridImageSize == 1) {
							otherGridview.setVisibility(View.VISIBLE);
							otherGridview.setNumColumns(1);
						} else {
							otherGridview.setVisibility(View.VISIBLE);
							otherGridview.setNumColumns(3);
						}
					}
					otherGridview.setAdapter(FlodAdapterMap.get(datas.get(position).getWeChat_Id()));
					
					// On the cached path the expanded flag is set here; on the fetch path
					// getWeChatContent sets it only on success, so after a failed fetch a rebuilt
					// row comes back collapsed.
					flodMap.put(datas.get(position).getWeChat_Id(), true);
				}
				else {
					getWeChatContent(datas.get(position).getWeChat_Id(),otherContent,otherGridview,datas.get(position).getWeChat_Type());
				}
				// A read request is sent only for unread GardenNotice or ClassNotice entries, with
				// status 1; the callback hides the dot and records the read state.
				if(datas.get(position).isWeChat_NoticeRead()==false && (datas.get(position).getWeChat_Type().equals("GardenNotice")
						|| datas.get(position).getWeChat_Type().equals("ClassNotice"))){
					updateNoticeReceiver(application.getUser_2().getLoginInfo().getUserid(), 
							datas.get(position).getWeChat_Value(),1,redImg,position);
				}
			}
		});
		
		// Collapsing only switches views and clears the flag; the cached content stays in the
		// maps, so expanding again sends no new request.
		otherFlodTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				otherDate1.setVisibility(View.VISIBLE);
				otherDate2.setVisibility(View.GONE);
				otherRelativeLayoutInfo.setVisibility(View.VISIBLE);
				otherRelativeLayoutFlod.setVisibility(View.GONE);
				flodMap.put(datas.get(position).getWeChat_Id(), false);
			}
		});
		
		return childView;
	}

	/**
	 * Builds a user post row with author header, tagged text, image or video grid, like count,
	 * comment list and delete and share actions. Every listener captures the position this row was
	 * built for.
	 */
	private View initTalk(final int position, ViewGroup parent) {
		View childView = LayoutInflater.from(context).inflate(
				R.layout.friend_circle_dynamic, parent, false);
		
		View viewHead = childView.findViewById(R.id.view1);
		MyGridView gridview = (MyGridView) childView
				.findViewById(R.id.friend_circle_dynamic_gridview);
		TextView content = (TextView) childView
				.findViewById(R.id.friend_circle_dynamic_content);
		CircleImageBorderView circleImageBorderView = (CircleImageBorderView) childView
				.findViewById(R.id.friend_circle_dynamic_head);
		ImageView imageArrow = (ImageView) childView
				.findViewById(R.id.friend_circle_dynamic_arrow);
		TextView name = (TextView) childView
				.findViewById(R.id.friend_circle_dynamic_name);
		TextView time = (TextView) childView
				.findViewById(R.id.friend_circle_dynamic_time);
		final TextView clickNumber = (TextView) childView
				.findViewById(R.id.friend_circle_dynamic_click_number);
		TextView relation = (TextView) childView
				.findViewById(R.id.friend_circle_dynamic_parent);
		ImageView imageShare=(ImageView)childView.findViewById(R.id.friend_circle_dynamic_share);
		ImageView imageComments=(ImageView)childView.findViewById(R.id.friend_circle_dynamic_comments);
		ImageView imageDelete=(ImageView)childView.findViewById(R.id.friend_circle_dynamic_delete);
		ImageView view=(ImageView)childView.findViewById(R.id.friend_circle_dynamic_view2);
		final ImageView imageClick=(ImageView)childView.findViewById(R.id.friend_circle_dynamic_click);
		MyListView myListView = (MyListView) childView
				.findViewById(R.id.friend_circle_dynamic_listview);
		
		// The top divider stays hidden on the first row, and later rows show it when the preceding
		// entry is not null.
		if(position>0){
			if(datas.get(position-1)!=null){
				viewHead.setVisibility(View.VISIBLE);
			}
		}

		// Splitting the full creation time on ':' and joining the first two pieces keeps
		// everything up to the minutes. For example, "D 08:15:30" gives "D 08" and "15", shown as
		// "D 08:15".
		String[] b = datas.get(position).getWeChat_CreateTime().split(":");
		time.setText(b[0] + ":" + b[1]);
		name.setText(datas.get(position).getWeChat_UName());
		
		// Author type 2 shows the relation followed by the parent suffix; types 4, 8 and 16 clear
		// the text, and any other type keeps the layout's default text.
		if(datas.get(position).getWeChat_Utype()==2){
			relation.setText(datas.get(position).getWeChat_Relation()+"的家长");
		}
		else if(datas.get(position).getWeChat_Utype()==4){
			relation.setText("");
		}
		else if(datas.get(position).getWeChat_Utype()==8){
			relation.setText("");
		}
		else if(datas.get(position).getWeChat_Utype()==16){
			relation.setText("");
		}
		clickNumber.setText(datas.get(position).getWeChat_PriceCount()+"");
		if(!datas.get(position).getWeChat_Content().equals("")){
			// When the post has a tag, the text starts with "#name#" in the tag colour, built as
			// HTML. The colour, name and content are escaped with htmlEncode, so characters such
			// as '<' in the content show as they are.
			if(datas.get(position).getWeChat_Tag().getTag_Name()!=null){
				content.setText(Html.fromHtml("<font color=\"#"+TextUtils.htmlEncode(String.valueOf(datas.get(position).getWeChat_Tag().getTag_Color()))+"\">#"+TextUtils.htmlEncode(datas.get(position).getWeChat_Tag().getTag_Name())+"#</font>"+TextUtils.htmlEncode(datas.get(position).getWeChat_Content())));
			}
			else{
				content.setText(datas.get(position).getWeChat_Content());
			}
			
		}
		else{
			content.setVisibility(View.GONE);
		}
		// A post that is already liked gets the filled icon and no click listener, so it cannot be
		// liked twice. Otherwise the listener sends the like with the count as it was when the row
		// was bound.
		if(datas.get(position).isWeChat_PriceStatus()==true){
			imageClick.setImageResource(R.drawable.friend_circle_dynamic_click);
		}
		else{
			imageClick.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getClick(imageClick,clickNumber,datas.get(position).getWeChat_Id(),datas.get(position).getWeChat_PriceCount(),position);
				}
			});
		}
		
		Log.i("test", "talk" + position);

		// The avatar is loaded only for a non-empty logo URL; otherwise the view keeps its layout
		// image.
		if (datas.get(position).getWeChat_ULogo() != null
				&& !datas.get(position).getWeChat_ULogo().equals("")) {
			ImageLoader.getInstance().displayImage(datas.get(position).getWeChat_ULogo(),
					circleImageBorderView, ImageViewOptions.getSamplePicOptions());
		}
		 // Only image posts (empty WeChat_Value) get their grid visibility and columns set here;
		 // video posts return 0 and are handled just below.
		 gridImageSize = judgeGridviewNum(position, gridview);
		
		imageComments.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Records which post the shared send button will comment on.
				mPosition=position;
	    		commentsRl.setVisibility(View.VISIBLE);
				commentEt.setFocusable(true);
				commentEt.setFocusableInTouchMode(true);
				commentEt.requestFocus();
				commentEt.setText("");
				// Passing false tells the fragment's listener that the comment bar is taking over
				// the bottom area.
				mListener.onArticleSelected(false);
				bottonLl.setVisibility(View.GONE);
	    		InputMethodManager inputManager =
	                    (InputMethodManager)commentEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    		inputManager.showSoftInput(commentEt, 0);
	    		
	    		// 列表头部占3项，滚动使被评论的条目位于输入框上方
	    		int visibleListviewPosition=((ListView) myParentListView.getRefreshableView()).getFirstVisiblePosition();
	    		View view=((ListView) myParentListView.getRefreshableView()).getChildAt(mPosition-visibleListviewPosition+3);
	    		// getChildAt returns null when the row is not currently laid out, and then no
	    		// scrolling happens.
	    		if(view!=null){
	    			int viewHeight=view.getHeight();
		    		if(viewHeight>dm.heightPixels/2){
		    			((ListView) myParentListView.getRefreshableView()).setSelectionFromTop(mPosition+3, 0);
		    		}
		    		else{
		    			((ListView) myParentListView.getRefreshableView()).setSelectionFromTop(mPosition+3
		    					, dm.heightPixels/2-viewHeight-commentsRl.getHeight());
		    		}
	    		}
			}
		});
		
		gridview.setOnItemClickListener(new OnGridItemClicklistner(position));
		// A non-empty WeChat_Value marks a video post: the grid is always shown and its adapter
		// gets the value. Image posts get an adapter only when they have at least one image.
		if(!(datas.get(position).getWeChat_Value().equals(""))){
			gridview.setVisibility(View.VISIBLE);
			gridview.setAdapter(new FriendCircleGridviewAdapter(context,dm,application,
					datas.get(position).getWeChat_Imgs(),datas.get(position).getWeChat_Value()));
		}
		else if(gridImageSize!=0){
			gridview.setAdapter(new FriendCircleGridviewAdapter(context,dm,application,
					datas.get(position).getWeChat_Imgs(),""));
		}

		  //新的listview适配器
		if(dynamicMap.get(datas.get(position).getWeChat_Id())!=null){
			view.setVisibility(View.VISIBLE);
			myListView.setVisibility(View.VISIBLE);
			
			friendCircleDynamicListviewAdapter=dynamicMap.get(datas.get(position).getWeChat_Id());
			myListView.setAdapter(friendCircleDynamicListviewAdapter);
			
		}
		//数据中有评论动态
		else if(datas.get(position).getWeChat_CommentList()!=null
				&& datas.get(position).getWeChat_CommentList().size()!=0){
			view.setVisibility(View.VISIBLE);
			myListView.setVisibility(View.VISIBLE);
			
			friendCircleDynamicListviewAdapter=new FriendCircleDynamicListviewAdapter(context,datas.get(position).getWeChat_CommentList());
			myListView.setAdapter(friendCircleDynamicListviewAdapter);
			dynamicMap.put(datas.get(position).getWeChat_Id(), friendCircleDynamicListviewAdapter);
		
		}
		else {
			view.setVisibility(View.GONE);
			myListView.setVisibility(View.GONE);
			imageArrow.setVisibility(View.GONE);
		}
		
		// The delete icon appears only on posts whose author uid equals the logged-in parent's id.
		if(application.getParentsDetailedlistData().getData().getId()==datas.get(position).getWeChat_Uid()){
			imageDelete.setVisibility(View.VISIBLE);
		}
		else{
			imageDelete.setVisibility(View.GONE);
		}
		
		// Deletion needs confirmation in a dialog; confirming starts the progress dialog, which
		// deleteWeChat's callbacks stop, and passes this row's bound position.
		imageDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogContactService.Builder builder = new DialogContactService.Builder(context);
				builder.setTitle("确认删除");
				builder.setCallNumber("确认删除吗？删除后不可恢复。");
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								CustomProgressDialog.startProgressDialog(context, "删除中...");
								deleteWeChat(datas.get(position).getWeChat_Id(),
										datas.get(position).getWeChat_Uid(),
										datas.get(position).getWeChat_Utype(),
										position);
								dialog.dismiss();
							}
						});
				builder.create().show();
				
			}
		});
		
		// Shares a fixed title, text and link; the context is cast to Activity, so the adapter
		// must be created with an Activity.
		imageShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareDialog mShareDialog = new ShareDialog(context);
				ShareUtils.getInstance(context).initShareDialog(
						(Activity) context, "https://www.kinderhome.example/",
						"小树苗家长端", "小树苗大家庭欢迎您的加入！", mShareDialog);
				mShareDialog.show();
			}
		});

		return childView;
	}

	/**
	 * Sets grid visibility and columns only for image posts and returns their image count; a null
	 * image list counts as 0, and video posts always return 0 without touching the grid.
	 */
	private int judgeGridviewNum(int position, MyGridView gridview) {
		int gridImageSize = 0;
		if (datas.get(position).getWeChat_Value().equals("")) {
			if(datas.get(position).getWeChat_Imgs()!=null){
				gridImageSize = datas.get(position).getWeChat_Imgs()
						.size();
			}
			if (gridImageSize == 0) {
				gridview.setVisibility(View.GONE);
			} else if (gridImageSize == 1) {
				gridview.setVisibility(View.VISIBLE);
				gridview.setNumColumns(1);
			} else {
				gridview.setVisibility(View.VISIBLE);
				gridview.setNumColumns(3);
			}
		} 
		return gridImageSize;
	}

	/**
	 * WeChat and WeChatVideo give type 1 (post row) and Growth gives 3; every other type,
	 * including notices, ClassVideo and Recipe, gives 2 (collapsible row).
	 */
	private int switchType(int position) {
		return datas.get(position).getWeChat_Type().equals("WeChat")
				|| datas.get(position).getWeChat_Type().equals("WeChatVideo") ? 1
				: (datas.get(position).getWeChat_Type().equals("Growth") ? 3
						: 2);
	}

	public class GrowthHolder{
		 RelativeLayout relativeLayout;
		 TextView growthDate1;
		 TextView growthTime;
	}

	/**
	 * Handles taps on a post's grid using the row position fixed at bind time; this mPosition is
	 * separate from the outer field used for commenting.
	 */
	public class OnGridItemClicklistner implements AdapterView.OnItemClickListener{
		private int mPosition;
		public OnGridItemClicklistner(int position){
			mPosition=position;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// A video post plays WeChat_Value. An image post opens the photo viewer with the full
			// image list and the index of the tapped cell.
			if(!(datas.get(mPosition).getWeChat_Value().equals(""))){
				playVideo(datas.get(mPosition).getWeChat_Value());
			}
			else{
				Intent intent = new Intent();
				intent.setClass(context, FriendCircleViewPhotoActivity_.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("transfer_parent_photolist",
						datas.get(mPosition).getWeChat_Imgs());
				bundle.putInt("transfer_parent_photoindex", position);
				intent.putExtras(bundle);

				context.startActivity(intent);
			}
			
		}
		
	}
	
	/**
	 * Handles taps in an expanded notice grid: for ClassVideo the fetched content string is played
	 * as a video path, and for other types the fetched images open in the photo viewer at the
	 * tapped index.
	 */
	public class OnFlodGridItemClicklistner implements AdapterView.OnItemClickListener{
		private WeChatContentBean bean;
		private String type;
		public OnFlodGridItemClicklistner(WeChatContentBean bean,String type){
			this.bean=bean;
			this.type=type;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			if(type.equals("ClassVideo")){
				
			playVideo(bean.getWeChatContent());
			}
			else{
				Intent intent = new Intent();
				intent.setClass(context, FriendCircleViewPhotoActivity_.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("transfer_parent_photolist",
						bean.getImgs());
				bundle.putInt("transfer_parent_photoindex", position);
				intent.putExtras(bundle);

				context.startActivity(intent);
			}
			
		}
		
	}

	private void playVideo(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = "video/*";
		Uri uri = Uri.parse(path);
		intent.setDataAndType(uri, type);
		context.startActivity(intent);
	}

	/**
	 * Sends a like for the post. On a true flag it awards points for action 18, shows the filled
	 * and disabled icon, and stores count + 1 and the liked status on the entry, so a row like 7
	 * becomes 8 and stays liked after a rebuild.
	 */
	public void getClick(final ImageView imageView,final TextView textView,int wechat_id,int clickNumber,final int position) {
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(5000);
		final int number=clickNumber;
		
		httputils.send(HttpRequest.HttpMethod.GET, getClickURL(wechat_id),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						CustomProgressDialog.stopProgressDialog();
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
					     int num=number;
						JSONObject jsonObject;
						try {
							
							jsonObject = new JSONObject(arg0.result);
							JSONObject jsonObject_map=jsonObject.getJSONObject("commonreturn");
							boolean flag=jsonObject_map.getBoolean("boolvalue");
							if(flag==true){
								// The garden id is stored as a string and is parsed for the points
								// request; 0 is sent when the user has none.
								if(application.getUser_2().getLoginInfo().getGardenID()!=null){
								    executeTaskIntegral(Integer.valueOf(application.getUser_2().getLoginInfo()
										     .getGardenID()),18);
								}else {
									 executeTaskIntegral(0,18);
								}
								    imageView.setImageResource(R.drawable.friend_circle_dynamic_click);
								    imageView.setEnabled(false);
								    num=number+1;
								    datas.get(position).setWeChat_PriceCount(num);
								    datas.get(position).setWeChat_PriceStatus(true);
								    textView.setText(num+"");
							}
							else{
								Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						CustomProgressDialog.stopProgressDialog();
					}
					
		});
	}
	
	/**
	 * Builds the delete request from the entry id and the author's uid and utype, which initTalk
	 * passes as the login values.
	 */
	public String deleteWeChatURL(int wechat_id,int login_uid,int login_utype) {
		
		String WeChat_Id = "wechat_id=" + wechat_id + "&";
		String Login_Id = "login_uid=" + login_uid + "&";
		String Login_Utype ="login_utype=" +login_utype ;
		return "http://api.kinderapp.example/photo.asmx/DeleteWeChat?"+ WeChat_Id +Login_Id+ Login_Utype;
	}
	
	/**
	 * Deletes the post on the server. On success it removes the entry at the position captured
	 * when the row was built and refreshes the list; either result toast also stops the progress
	 * dialog.
	 */
	public void deleteWeChat(int wechat_id,int login_uid,int login_utype,final int position) {
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(5000);
		httputils.send(HttpRequest.HttpMethod.GET, deleteWeChatURL(wechat_id,login_uid,login_utype),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						CustomProgressDialog.stopProgressDialog();
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg0.result);
							JSONObject jsonObject_map=jsonObject.getJSONObject("commonreturn");
							boolean flag=jsonObject_map.getBoolean("boolvalue");
							if(flag==true){
								    datas.remove(position);
								    notifyDataSetChanged();
								    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
								    CustomProgressDialog.stopProgressDialog();
							}
							else{
								Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
								CustomProgressDialog.stopProgressDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
		});
	}
	
	/**
	 * Builds the request that sets the notice receiver status for a person; the notice id is the
	 * entry's WeChat_Value.
	 */
	public String updateNoticeReceiverURL(int personid,String noticeid,int status) {
		
		String Personid = "personid=" + personid + "&";
		String Noticeid = "noticeid=" + noticeid + "&";
		String Status ="status=" +status ;
		return "http://api.kinderapp.example/photo.asmx/UpdateNoticeReceiver?"+ Personid +Noticeid+ Status;
	}
	
	//ClassNotice 和GardenNotice
	public void updateNoticeReceiver(int personid,String noticeid,int status,final ImageView redImg,final int position){
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(5000);
		httputils.send(HttpRequest.HttpMethod.GET, updateNoticeReceiverURL(personid,noticeid,status),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						CustomProgressDialog.stopProgressDialog();
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg0.result);
							JSONObject jsonObject_map=jsonObject.getJSONObject("commonreturn");
							boolean flag=jsonObject_map.getBoolean("boolvalue");
							if(flag==true){
								redImg.setVisibility(View.GONE);
								datas.get(position).setWeChat_NoticeRead(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
		});
	}
	

	/**
	 * The like is sent as the logged-in parent's id with user type fixed at 2.
	 */
	public String getClickURL(int wechat_id) {

		String UId = "login_id=" + application.getParentsDetailedlistData().getData().getId() + "&";
		String UType = "login_utype=" + 2 + "&";
		String WechatID = "wechat_id=" + wechat_id;

		return "http://api.kinderapp.example/photo.asmx/DoPriceWeChat?" + UId
				+ UType + WechatID;
	}

	/**
	 * Fetches and parses the full content of a collapsible entry, fills the text and grid passed
	 * in, and caches the adapter and bean under the entry id together with the expanded flag. This
	 * cache is what initOther re-binds on rebuilds.
	 */
	public void getWeChatContent(int wechat_id,final TextView content, final MyGridView gridview,final String type) {

		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(5000);
		
		httputils.send(HttpRequest.HttpMethod.GET, getWeChatContentURL(wechat_id),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						CustomProgressDialog.stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						WeChatContentBean bean=new Gson().fromJson(arg0.result, WeChatContentBean.class);
						int gridImageSize=0;
						    // For ClassVideo the grid is always shown and the text hidden; for
						    // other types the grid uses the same rule as elsewhere, with 0 images
						    // hidden, 1 in one column and more in three.
						    if(type.equals("ClassVideo")){
							      gridview.setVisibility(View.VISIBLE);
						         }
						      else{
						    	  if(bean.getImgs()!=null){
						    	      gridImageSize=bean.getImgs().size();
						         }
						        if (gridImageSize == 0) {
							          gridview.setVisibility(View.GONE);
						         } else if (gridImageSize == 1) {
							         gridview.setVisibility(View.VISIBLE);
							         gridview.setNumColumns(1);
						           } else {
							         gridview.setVisibility(View.VISIBLE);
							         gridview.setNumColumns(3);
						           }
						      }
						if(type.equals("ClassVideo")){
							 content.setVisibility(View.GONE);
						}
						else{
							content.setText(bean.getWeChatContent());
						}
						WeChatContentGridviewAdapter adapter=new WeChatContentGridviewAdapter(context,dm,application,bean,type);
						gridview.setAdapter(adapter);
						gridview.setOnItemClickListener(new OnFlodGridItemClicklistner(bean,type));
						// These three puts happen together and only here or in the cached path,
						// which keeps a true expanded flag paired with a cached adapter and bean.
						FlodAdapterMap.put(wechat_id, adapter);
						flodMap.put(wechat_id,true);
						FlodBeanMap.put(wechat_id, bean);
						CustomProgressDialog.stopProgressDialog();
					}
					
		});
	}
	
	public String getWeChatContentURL(int wechat_id) {
		String WechatID = "wechat_id=" + wechat_id;
		return "http://api.kinderapp.example/photo.asmx/GetWeChatContent?"
				+ WechatID;
	}

	/**
	 * Posts a comment. On a true flag it awards points for action 19, appends the comment locally
	 * to the post's comment adapter and rebuilds the rows, without reloading the feed.
	 */
	public void doCommentWeChat(int uid, int utype, int wechatId,
			int parentCommentId, String content) {
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(5000);
		httputils.send(HttpRequest.HttpMethod.GET, doCommentWeChatURL(uid,
				utype, wechatId, parentCommentId, content),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						CustomProgressDialog.stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg0.result);
							JSONObject jsonObject_map = jsonObject
									.getJSONObject("commonreturn");
							boolean flag = jsonObject_map
									.getBoolean("boolvalue");
							if (flag == true) {

								if (context != null) {
									Toast.makeText(context, "评论成功",
											Toast.LENGTH_SHORT).show();
									
									if(application.getUser_2().getLoginInfo().getGardenID()!=null){
									    executeTaskIntegral(Integer.valueOf(application.getUser_2().getLoginInfo()
											     .getGardenID()),19);
									}else {
										 executeTaskIntegral(0,19);
									}
									
									// The cached adapter is reused when there is one; otherwise an
									// empty adapter is created and cached, so the next initTalk
									// shows the list even for a post that had no comments before.
									FriendCircleDynamicListviewAdapter adapter;
									if (dynamicMap.get(wechatId) != null) {
										adapter = dynamicMap.get(wechatId);
									} else {
										ArrayList<FriendCircleBean.FriendCircleInfoBean.CommentInfo> commentDatalist = new ArrayList<FriendCircleBean.FriendCircleInfoBean.CommentInfo>();
										adapter = new FriendCircleDynamicListviewAdapter(
												context, commentDatalist);
									}
									friendCircleBean = new FriendCircleBean();
									// The inner CommentInfo and UInfo classes need enclosing
									// instances, hence the throwaway FriendCircleBean; the local
									// comment carries only the sender's name and the text.
									FriendCircleBean.FriendCircleInfoBean.CommentInfo commentInfo = friendCircleBean.new FriendCircleInfoBean().new CommentInfo();
									FriendCircleBean.FriendCircleInfoBean.CommentInfo.UInfo uInfo = commentInfo.new UInfo();
									uInfo.setUname(application.getParentsDetailedlistData().getData().getName());
									commentInfo.setComment_Content(content);
									commentInfo.setFrom_UInfo(uInfo);
									adapter.addItem(commentInfo);
									dynamicMap.put(wechatId, adapter);
									// Rebuilding every row makes initTalk bind the updated adapter
									// from dynamicMap.
									notifyDataSetChanged();
								
								}
							} else {
								if (context != null) {
									Toast.makeText(context, "评论失败",
											Toast.LENGTH_SHORT).show();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						CustomProgressDialog.stopProgressDialog();

					}

				});

	}

	/**
	 * The login id comes from the parent details and the login type is fixed at 2, while uid and
	 * utype name the receiver. Only the content passes through Uri.encode; the final replace calls
	 * percent-encode any double quotes and braces left anywhere in the URL.
	 */
	public String doCommentWeChatURL(int uid, int utype, int wechatId,
			int parentCommentId, String content) {
		String UId = "login_id=" + application.getParentsDetailedlistData().getData().getId() + "&";
		String UType = "login_utype=" + 2 + "&";
		String Touid = "to_uid=" + uid + "&";
		String ToUType = "to_utype=" + utype + "&";
		String WeChatId = "wechat_id=" + wechatId + "&";
		String ParentCommentId = "parent_comment_id=" + parentCommentId + "&";
		String Content = "content=" + Uri.encode(content);

		return ("http://api.kinderapp.example/photo.asmx/DoCommentWeChat?" + UId
				+ UType + Touid + ToUType + WeChatId + ParentCommentId + Content)
				.replace("\"", "%22").replace("{", "%7B").replace("}", "%7D");
	}
	
	/**
	 * Runs integralUtil.OperPoint for the garden and action type off the UI thread through
	 * SafeAsyncTask. The returned rule is not used, and exceptions go to the base handler, so the
	 * like or comment that triggered it is unaffected.
	 */
	public void executeTaskIntegral( final int gardenid, final int actionType) {
		new SafeAsyncTask<PointRuleBean>() {
			@Override
			protected void onPreExecute() throws Exception {
			}

			@Override
			public PointRuleBean call() throws Exception {
				PointRuleBean PointRuleBean=integralUtil.OperPoint(gardenid, actionType);
				return PointRuleBean;
			}

			@Override
			protected void onSuccess(PointRuleBean pointRuleBean) throws Exception {
			}

			@Override
			protected void onException(final Exception e) throws RuntimeException {
				super.onException(e);
			}
		}.execute();
	}
}
