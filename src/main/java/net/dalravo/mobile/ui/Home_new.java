/*
 * Builds a home screen fragment that shows the selected child's name, school name and avatar above
 * a grid of feature entries. The child comes from the application's parent data via getChildInfo,
 * once in onCreate and again in every onResume, so the header follows the index stored in
 * preferences each time the fragment comes back. initView must run before initData, because
 * initData and onResume write to the views it looks up. Each grid cell gets its own touch
 * listener. Its gesture detector turns a single tap into a launch of the matching screen, for
 * every entry but the fifth only when the application has a class id.
 */
package net.dalravo.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.myself.MyChildSelectFragmentActivity;
import net.dalravo.mobile.parent.album.AlbumActivity;
import net.dalravo.mobile.recipe.GardenRecipeActivity_;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.ui.student.AttendanceFragmentActivity_;
import net.dalravo.mobile.ui.student.GrowFootprintAcitvity_;
import net.dalravo.mobile.ui.student.TimeMemoryActivity;
import net.dalravo.mobile.vacate.VacateActivity;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.xml.MyGridView2;
import net.dalravo.umeng.UmengAnalytics;

public class Home_new extends Fragment implements View.OnClickListener {

	/**
	 * Page name passed to UmengAnalytics in onResume and onPause, so the start and end events pair
	 * under one key.
	 */
	private static final String UmengPage = "首页： Home_new";

	private CircleImageBorderView person_avater;
	private TextView gardenName, childName;
	private MyGridView2 myGridView;

	/**
	 * Fetched in onCreate; getChildInfo and the tap handlers read it, so it must be set before
	 * either runs.
	 */
	private MyApplication application;
	/**
	 * Null until getChildInfo finds at least one child; the header views are only written while it
	 * is set.
	 */
	private ParentsDetailedlistData.ChildrenInfoItem childrenInfoItem;
	/**
	 * Each entry holds a "name" string and an "imageId" drawable resource id, and the adapter
	 * reads both by position.
	 */
	private ArrayList<HashMap<String, Object>> gridData = new ArrayList<HashMap<String, Object>>(); 
	private MyHomeGridAdapter adapter;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
		// Runs before any view exists, so it only picks the child; the views are filled later in
		// initData.
		getChildInfo();
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		initView(view);
		// Relies on initView having looked up the views first.
		initData();
		return view;
	}

	private void initView(View view) {
		person_avater = (CircleImageBorderView) view.findViewById(R.id.person_avatar);
		gardenName = (TextView) view.findViewById(R.id.garden_name);
		childName = (TextView) view.findViewById(R.id.child_name);
		myGridView = (MyGridView2) view.findViewById(R.id.home_gridview);
	}
	private void initData() {
		// Cleared first because onCreateView can run again for the same fragment instance and
		// getGridData appends; a second call without this would leave sixteen entries.
		gridData.clear();
		getGridData();
		adapter = new MyHomeGridAdapter();
		myGridView.setAdapter(adapter);
		// The fragment itself handles avatar taps in onClick.
		person_avater.setOnClickListener(this);
		
		if (childrenInfoItem!=null) {
			childName.setText(childrenInfoItem.getName());
			gardenName.setText(childrenInfoItem.getSchoolName());
			ImageLoader.getInstance().displayImage(
					childrenInfoItem.getImg(), person_avater, ImageViewOptions.getPersonPicOptions());
		}
	}
	/**
	 * The selected child index comes from the "selectChildren" preferences and defaults to 0. An
	 * index at or beyond the size of the children list falls back to 0. An empty list leaves
	 * childrenInfoItem as it was, possibly null.
	 */
	private void getChildInfo() {
		SharedPreferences sp = getActivity().getSharedPreferences("selectChildren", Context.MODE_PRIVATE);
		int temp = 0;
		temp = sp.getInt("selectChildren", temp);
		if (temp >= application.getParentsDetailedlistData().getData().getChildren().size()) {
			temp = 0;
		}
		
		if(application.getParentsDetailedlistData().getData().getChildren().size() > 0){
			childrenInfoItem = application.getParentsDetailedlistData().getData().getChildren().get(temp);
		}
	}
 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	
	@Override
	public void onPause() {
		super.onPause();
 		UmengAnalytics.onPageEnd(UmengPage);
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		// Re-reads the stored index on every resume, so a selection made in another screen shows
		// up here on return.
		getChildInfo();
		if (childrenInfoItem!=null) {
			childName.setText(childrenInfoItem.getName());
			gardenName.setText(childrenInfoItem.getSchoolName());
			ImageLoader.getInstance().displayImage(
					childrenInfoItem.getImg(), person_avater, ImageViewOptions.getPersonPicOptions());
		}
	}
	
	/**
	 * Appends the entries in the order the switch in onSingleTapUp expects: position 0 opens the
	 * album and position 7 opens the leave screen. Reordering here without changing that switch
	 * would open the wrong screens.
	 */
	private void getGridData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("name", "宝宝相册");
		map.put("imageId", R.drawable.icon_gallery_3x);
		gridData.add(map);
		
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "园所动态");
		map2.put("imageId", R.drawable.icon_dynamic_3x);
		gridData.add(map2);
		
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "在园饮食");
		map3.put("imageId", R.drawable.icon_food_3x);
		gridData.add(map3);
		
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("name", "园所通知");
		map4.put("imageId", R.drawable.icon_notice_3x);
		gridData.add(map4);
		
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("name", "时光记忆");
		map5.put("imageId", R.drawable.icon_time_3x);
		gridData.add(map5);
		
		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("name", "入离园情况");
		map6.put("imageId", R.drawable.icon_park_3x);
		gridData.add(map6);
		
		HashMap<String, Object> map7 = new HashMap<String, Object>();
		map7.put("name", "成长档案");
		map7.put("imageId", R.drawable.icon_file_3x);
		gridData.add(map7);
		
		HashMap<String, Object> map8 = new HashMap<String, Object>();
		map8.put("name", "请假");
		map8.put("imageId", R.drawable.parent_leave);
		gridData.add(map8);
	}

	/**
	 * Adapter over gridData that binds each cell to a fresh MyOnTouchListener carrying that cell's
	 * position.
	 */
	class MyHomeGridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A fixed count of nine, one more than getGridData adds. The grid therefore renders a
			// cell at position 8, which getView binds to position -1 without setting an image or
			// label.
			return 9;
		}

		@Override
		public Object getItem(int position) {
			return gridData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with a null parent, so the grid does not apply the layout_* attributes
				// of the item layout's root.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.home_grid_item, null);
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemlayout);
				holder.imageView = (ImageView) convertView.findViewById(R.id.itemimage);
				holder.textView = (TextView) convertView.findViewById(R.id.itemname);
				// The holder stored in the tag lets a recycled cell skip the findViewById lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// cells past the last entry get a listener that does nothing on tap
			if (position < gridData.size()) {
				// imageId is stored as an Integer in an Object map; it is turned into a string and
				// parsed back to get the int resource id.
				holder.imageView.setImageResource(Integer.parseInt(String
						.valueOf(gridData.get(position).get("imageId"))));
				holder.textView.setText(gridData.get(position).get("name").toString());
				// A new listener replaces the old one on every bind, so a recycled cell carries
				// the position it currently shows.
				holder.itemLayout.setOnTouchListener(new MyOnTouchListener(position, holder.itemLayout));
			} else {
				holder.itemLayout.setOnTouchListener(new MyOnTouchListener(-1, holder.itemLayout));
			}
			return convertView;
		}
		
		
		class ViewHolder {
			LinearLayout itemLayout;
			ImageView imageView;
			TextView textView;
		}
		
		/**
		 * Acts as both the touch listener and the gesture listener. onTouch forwards every event
		 * to its own GestureDetector, which calls back into this same object.
		 */
		private class MyOnTouchListener implements  
        View.OnTouchListener, GestureDetector.OnGestureListener{
			GestureDetector mGestureDetector = new GestureDetector(this);
			/**
			 * Index into gridData, or -1, which matches no case in onSingleTapUp.
			 */
			int position;
			View itemLayout;
			public MyOnTouchListener(int position,View itemLayout) {
				this.position = position;
				this.itemLayout = itemLayout;
			}
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on the down event makes onTouch consume it, so the view keeps
				// receiving the rest of the gesture and onSingleTapUp can fire. Returning false
				// would drop the sequence after its first event.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Each case matches the entry that getGridData added at the same position.
				switch (position) {
				case 0:
					// A null class id blocks navigation, and showHint's toast is shown instead.
					if (application.getClassId() != null) {
						Intent chooseAlbum = new Intent(getActivity(),
								AlbumActivity.class);
						startActivity(chooseAlbum);
					} else {
						showHint();
					}
					break;
				
				case 1:
					if (application.getClassId() != null) {
						Intent chooseAlbum = new Intent(getActivity(),
								ThrendListActivity.class);
						startActivity(chooseAlbum);
					} else {
						showHint();
					}
					break;
				case 2:
					if (application.getClassId() != null) {
						Intent garden = new Intent(getActivity(),
								GardenRecipeActivity_.class);
						startActivity(garden);
					} else {
						showHint();
					}
					break;
				case 3:
					if (application.getClassId() != null) {
						((MainActivity)getActivity()).enterNoticeMsg();
					} else {
						showHint();
					}
					break;
					
				case 4:
					// The only entry that opens without a class id check.
					Intent timeMemory = new Intent(getActivity(),
							TimeMemoryActivity.class);
					startActivity(timeMemory);
					break;
					
				case 5:
					if (application.getClassId() != null) {
						Intent attendance = new Intent(getActivity(),
								AttendanceFragmentActivity_.class);
						startActivity(attendance);
					} else {
						showHint();
					}
					break;
					
				case 6:
					if (application.getClassId() != null) {
						Intent weiboTourist = new Intent(getActivity(),
								GrowFootprintAcitvity_.class);
						startActivity(weiboTourist);
					} else {
						showHint();
					}
					break;
					
				case 7:
					if (application.getClassId() != null) {
						Intent questLeave = new Intent(getActivity(),
								VacateActivity.class);
						startActivity(questLeave);
					} else {
						showHint();
					}
					break;

				}
				
				// The tap is reported as consumed even when the position matches no case.
				return true;
			}
			
			private void showHint() {
				ToastFactory.showToast(getActivity(), "请为孩子选择相应幼儿园");
			}
       }
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.person_avatar:
			// Opens the child selection screen; onResume re-reads the stored index when the user
			// returns.
			intent = new Intent(getActivity(),MyChildSelectFragmentActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	
	
	
}
